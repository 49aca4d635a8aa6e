package ElvaVex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Pax weights command action listener
 *
 */
final class PaxWeightsCommands implements CommandListener {
    /**
     * The Pax weights canvas.
     */
    private final PaxWeights paxWeights;

    
    /**
     * Construct the command action listener.
     *
     * @param paxWeights The Pax weights canvas.
     */
    PaxWeightsCommands(PaxWeights paxWeights) {
        this.paxWeights = paxWeights;
    }
    
    
    /**
     * Respond to commands.
     */
    public final void commandAction(Command command, Displayable displayable) {
       
       
       if (command == paxWeights.backCommand) {
           // This only flags the return; paint switches to the menu on the repaint below.
           paxWeights.mainMenu();
        }
       if (command == paxWeights.clearCommand) {
           paxWeights.clearSeatOf(paxWeights,paxWeights.selectedSeat);
        }
       
        // Every command rebuilds the layout and the totals.
        paxWeights.fullRedraw=true;
        paxWeights.needsRedraw=true;
            
        paxWeights.repaint();
    }
}
