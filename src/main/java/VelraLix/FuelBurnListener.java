/*
 * Handles the FuelBurn screen's commands: Back calls mainMenu, two commands choose the fuel mode,
 * and Clear passes FuelBurn.mode to clearFieldOf. Every command then sets needsLayout and
 * repaints.
 */
package VelraLix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class FuelBurnListener implements CommandListener {

	private final FuelBurn localInstance;
    
	FuelBurnListener( FuelBurn instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {

    	if (c == FuelBurn.backCommand) {
    		localInstance.mainMenu();
    	}
    	
		// Choosing endurance sets fuelMode 1 and swaps its own command for fphCommand, so the menu
		// offers only the other mode; fphCommand does the reverse with fuelMode 2.
		if (c == FuelBurn.enduranceCommand) {
			FuelBurn.fuelMode = 1;
			localInstance.removeCommand( FuelBurn.enduranceCommand );
			localInstance.addCommand( FuelBurn.fphCommand );
		}

		if (c == FuelBurn.fphCommand) {
			FuelBurn.fuelMode = 2;
			localInstance.removeCommand( FuelBurn.fphCommand );
			localInstance.addCommand( FuelBurn.enduranceCommand );
		}
    	
		if (c == FuelBurn.clearCommand) {
			FuelBurn.clearFieldOf(localInstance, FuelBurn.mode) ;			
		}

		localInstance.needsLayout = true;
		localInstance.repaint();
    }
}
