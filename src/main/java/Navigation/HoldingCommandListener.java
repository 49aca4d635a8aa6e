/*
 * Handles the holding screen's commands. Matching commands change the holding's course, side or
 * turn mode. Every command then sets redrawAll and needsRecalc and repaints. The side and
 * turn-mode commands each swap themselves for their opposite, so the menu only offers the setting
 * not in use.
 */
package Navigation;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class HoldingCommandListener implements CommandListener
{

    private final Holding holding;

    HoldingCommandListener(Holding holding)
    {
        this.holding = holding;
    }

    public final void commandAction(Command c, Displayable d)
    {

        if(c == Holding.backCommand)
        {
 	      // Hands the holding wind to Weather before returning to the main menu.
 	      Weather.setWindVector(Holding.windDirection, Holding.windSpeed);
          this.holding.mainMenu();
        }
        if(c == Holding.reciprocalCommand)
        {
          // Unlike Circuits, the inbound course lives on the instance and is flipped with
          // Holding.reciprocal.
          this.holding.inboundCourse = Holding.reciprocal(this.holding.inboundCourse);           
        }

        if(c == Holding.leftHandCommand)
        {
          this.holding.side = 1;
          this.holding.removeCommand(Holding.leftHandCommand);
          this.holding.addCommand(Holding.rightHandCommand);
          
        }        
        if(c == Holding.rightHandCommand)
        {
          this.holding.side = 0;
          this.holding.removeCommand(Holding.rightHandCommand);
          this.holding.addCommand(Holding.leftHandCommand);
        }

        if(c == Holding.bicycleChainCommand)
        {
           this.holding.turnMode = 2;
           this.holding.removeCommand(Holding.bicycleChainCommand);
           this.holding.addCommand(Holding.racetrackCommand);
           
        }

        if(c == Holding.racetrackCommand)
        {
           this.holding.turnMode = 1;
           this.holding.removeCommand(Holding.racetrackCommand);
           this.holding.addCommand(Holding.bicycleChainCommand);
           
        }

        // Runs after Back too, so the holding is recalculated and repainted even as the main menu
        // is shown.
        this.holding.redrawAll = true;
        this.holding.needsRecalc = true;
  	    this.holding.repaint();      
     }
}
