/*
 * Handles the PressureAlt screen's commands: Back calls mainMenu and Clear clears
 * PressureAlt.selectedField through clearFieldOf. Every command, matched or not, then sets
 * m_NeedsLayout and repaints.
 */
package VelraLix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class PressureAltListener implements CommandListener {

	private final PressureAlt localInstance;
    
	PressureAltListener( PressureAlt instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
    	if (c == PressureAlt.backCommand) {
    		localInstance.mainMenu();
    	}

    	if (c == PressureAlt.clearCommand) {
    		PressureAlt.clearFieldOf(localInstance, PressureAlt.selectedField) ;			
    	}
		localInstance.m_NeedsLayout = true;
		localInstance.repaint();
    }
}
