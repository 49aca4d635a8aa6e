/*
 * Handles the crosswind screen's commands: Back passes the instance's wind direction and speed to
 * Weather.setWindVector before mainMenu, and Reciprocal replaces the static Xwind.heading with its
 * reciprocal runway number. Every command then sets redrawPending and repaints, and that repaint
 * is what lets paint carry out mainMenu's GoBack switch.
 */
package VelraLix;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class XwindListener implements CommandListener {

	private final Xwind localInstance;
    
	XwindListener( Xwind instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
    	if (c == Xwind.backCommand) {
    		Weather.setWindVector( localInstance.windDirection , localInstance.windSpeed );
    		localInstance.mainMenu();
    	}
    	if (c == Xwind.reciprocalCommand) {
			Xwind.heading = localInstance.reciprocalHeading( Xwind.heading );    		
    	}
    	
		localInstance.redrawPending = true;
		localInstance.repaint();
    }
}
