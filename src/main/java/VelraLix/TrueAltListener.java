/*
 * Handles the TrueAlt screen's commands: Back passes TrueAlt.oatCelsius to Weather.setTemperature
 * before mainMenu, and Clear hands TrueAlt.screenMode to resetFieldOf. Every command, matched or
 * not, then sets fullRedraw and repaints.
 */
package VelraLix;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class TrueAltListener implements CommandListener {

	private final TrueAlt localInstance;
    
	TrueAltListener( TrueAlt instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
     	
    	if (c == TrueAlt.backCommand) {
    		Weather.setTemperature( TrueAlt.oatCelsius );
    		localInstance.mainMenu();
    	}

		if (c == TrueAlt.clearCommand) {
			TrueAlt.resetFieldOf(localInstance, TrueAlt.screenMode) ;			
		}

		localInstance.fullRedraw = true;
		localInstance.repaint();
    }
}
