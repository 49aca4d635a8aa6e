/*
 * Handles the Distances screen's commands: Back calls mainMenu, Clear clears
 * Distances.selectedField, and the distance and speed commands switch the screen's mode through
 * static setters that are given this instance.
 */
package VelraLix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class DistancesListener implements CommandListener {

	private final Distances localInstance;
    
	DistancesListener( Distances instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {

    	if (c == Distances.backCommand) {
    		localInstance.mainMenu();
    	}
    	
		if (c == Distances.clearCommand) {
			Distances.clearFieldFor(localInstance, Distances.selectedField) ;			
		}

		if (c == Distances.distanceCommand) {
			Distances.setDistanceModeFor(localInstance) ;						
		}

		if (c == Distances.speedCommand) {
			Distances.setSpeedModeFor(localInstance) ;
		}

		// Set for every command, matched or not, so the following paint always sees needsSetup
		// before the repaint request.
		localInstance.needsSetup = true;
		localInstance.repaint();
    }
    
}
