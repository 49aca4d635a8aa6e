/*
 * Handles the LegTime screen's commands: Back calls mainMenu and Clear passes this instance and
 * LegTime.selectedField to LegTime.clearField. A repaint follows every command, with no layout
 * flag set.
 */
package VelraLix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class LegTimeListener implements CommandListener {

	private final LegTime localInstance;
    
	LegTimeListener( LegTime instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
    	if (c == LegTime.backCommand) {
    		localInstance.mainMenu();
    	}

    	if (c == LegTime.clearCommand) {
    		LegTime.clearField(localInstance, LegTime.selectedField) ;			
    	}
		localInstance.repaint();
    }
}
