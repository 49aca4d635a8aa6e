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
        cogGraph.bNewSize_ = true;
               
        if (command == CogGraph.commandBack) {
           cogGraph.mainMenu();
        }
        
        if (command == CogGraph.commandCogGraphType) {
            // Both view commands pass the graph's current view mode, which switchView toggles.
            CogGraph.switchView(cogGraph, cogGraph.iViewMode_);
        }
        
         if (command == CogGraph.commandSummaryType) {
            CogGraph.switchView(cogGraph, cogGraph.iViewMode_);
        }
        
        cogGraph.repaint();
    }
}
