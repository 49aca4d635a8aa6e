/*
 * Handles the HeadingGs screen's commands as one else-if chain, so at most one branch runs. Back
 * passes HeadingGs.windDirection and windSpeed to Weather.setWindVector before mainMenu,
 * Reciprocal replaces the static track with its reciprocal, Scaling flips autoScale and Clear
 * clears HeadingGs.fieldIndex. Every command then sets needsSetup and needsRecalc and repaints.
 */
package VelraLix;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class HeadingGsListener implements CommandListener {

	private final HeadingGs localInstance;
    
	HeadingGsListener( HeadingGs instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
		if (c == HeadingGs.backCommand) {
			Weather.setWindVector( HeadingGs.windDirection , HeadingGs.windSpeed );
			localInstance.mainMenu();
    	}
    	
		else if (c == HeadingGs.reciprocalCommand) {
			HeadingGs.track = localInstance.reciprocal( HeadingGs.track );
    	}

		else if (c == HeadingGs.scalingCommand) {
			if (localInstance.autoScale) {
				localInstance.autoScale = false;
			}
			else {
				localInstance.autoScale = true;
			}
		}
    	else if (c == HeadingGs.clearCommand) {
    		localInstance.clearField( HeadingGs.fieldIndex ) ;			
    	}
		localInstance.needsSetup = true;
		localInstance.needsRecalc = true;
		localInstance.repaint();
    }
}
