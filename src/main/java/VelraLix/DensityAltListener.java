/*
 * Handles the DensityAlt screen's commands: Back calls mainMenu first and only then passes
 * DensityAlt.temperature to Weather.setTemperature, and Clear clears DensityAlt.selectedField.
 * Every command ends with a repaint and sets no layout flag.
 */
package VelraLix;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class DensityAltListener implements CommandListener {

	private final DensityAlt localInstance;
    
	DensityAltListener( DensityAlt instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
     	
    	if (c == DensityAlt.backCommand) {
    		localInstance.mainMenu();
        	Weather.setTemperature( DensityAlt.temperature );
    	}

		if (c == DensityAlt.clearCommand) {
			DensityAlt.clearFieldOf(localInstance, DensityAlt.selectedField) ;			
		}
		localInstance.repaint();
    }
}
