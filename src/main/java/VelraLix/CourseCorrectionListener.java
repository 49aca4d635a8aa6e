/*
 * Handles the CourseCorrection screen's commands by reference comparison: Back calls mainMenu and
 * Clear clears CourseCorrection.selectedField through clearFieldOf. Every command ends in a
 * repaint, and no layout or setup flag is set first.
 */
package VelraLix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CourseCorrectionListener implements CommandListener {

	private final CourseCorrection localInstance;
    
	CourseCorrectionListener( CourseCorrection instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
    	if (c == CourseCorrection.backCommand) {
    		localInstance.mainMenu();
    	}

    	if (c == CourseCorrection.clearCommand) {
    		CourseCorrection.clearFieldOf(localInstance, CourseCorrection.selectedField) ;			
    	}
		localInstance.repaint();
    }
}
