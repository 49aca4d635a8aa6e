/*
 * Handles the CasTas screen's commands by comparing each against its static Command objects. Back
 * passes CasTas.oatCelsius to Weather.setTemperature before calling mainMenu, and Clear clears
 * CasTas.selectedField. Every command, matched or not, then sets needsLayout and repaints.
 */
package VelraLix;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CasTasListener implements CommandListener {

	private final CasTas localInstance;
    
	CasTasListener( CasTas instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
		if (c == CasTas.backCommand) {
			Weather.setTemperature( CasTas.oatCelsius );
    		localInstance.mainMenu();
    	}

		if (c == CasTas.clearCommand) {
			CasTas.clearFieldOf(localInstance, CasTas.selectedField) ;			
		}
		localInstance.needsLayout = true;
		localInstance.repaint();
    }
}
