package VelraLix;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Command handler for TasMach. After any command it flags a full repaint.
 */
final class TasMachListener implements CommandListener {

	private final TasMach localInstance;
    
	TasMachListener( TasMach instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {
        	
	    if (c == TasMach.backCommand) {
    		Weather.setTemperature( TasMach.oat );
	    	localInstance.mainMenu();
	    }

	    //	Select method of speed display
	    //  Set up the display for METRIC/IMPERIAL settings according to mode chosen by the user 
	    if (c == TasMach.kilometresCommand) {
    		// Speed is shown by multiplying knots by unitsPerKnot. The suffix and label are switched
    		// together, so the value and its units stay matched.
    		localInstance.unitsPerKnot = TasMach.kmhPerKnot;
        	localInstance.speedSuffix = localInstance.kmhSuffix;
    		localInstance.speedLabel = localInstance.kmhLabel;
	    	TasMach.mode = 1;
	    	localInstance.needsRefresh = true;
        }
    	
	    if (c == TasMach.milesCommand) {
    		// The same field now holds the knots-to-mph factor.
    		localInstance.unitsPerKnot = TasMach.knotsToMph;
        	localInstance.speedSuffix = localInstance.mphSuffix;
        	localInstance.speedLabel = localInstance.mphLabel;
        	TasMach.mode = 1;
        	localInstance.needsRefresh = true;
        }

	    if (c == TasMach.clearCommand) {
	    	TasMach.resetModeField(localInstance, TasMach.mode) ;			
	    }

	    localInstance.repaintAll = true;
		localInstance.repaint();
    }
	
}
