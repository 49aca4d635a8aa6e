package ElvaVex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * COG Graph command action listener
 *
 */
final class CogGraphCommands implements CommandListener {
    /**
     * The COG Graph
     */
    private final CogGraph cogGraph;

    
    /**
     * Construct the command action listener.
     *
     * @param cogGraph COG Graph
     */
    CogGraphCommands(CogGraph cogGraph) {
        this.cogGraph = cogGraph;
    }
    
    
    /**
     * Respond to commands.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Every command forces a new layout before the repaint below.
        cogGraph.needsLayout = true;
               
        if (command == cogGraph.backCommand) {
           cogGraph.mainMenu();
        }
        
        if (command == cogGraph.graphCommand) {
            // Both view commands pass the graph's current viewMode unchanged to setViewMode.
            cogGraph.setViewMode(cogGraph.viewMode);
        }
        
         if (command == cogGraph.summaryCommand) {
            cogGraph.setViewMode(cogGraph.viewMode);
        }
        
        cogGraph.repaint();
    }
}
