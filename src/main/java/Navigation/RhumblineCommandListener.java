/*
 * Handles the rhumb line screen's commands through independent if checks, most of them calling
 * static RhumblineScreen helpers with the screen. FirstDisplay is set before and after dispatch,
 * and the screen is repainted for every command.
 */
package Navigation;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class RhumblineCommandListener implements CommandListener
{

    private final RhumblineScreen screen;

    RhumblineCommandListener(RhumblineScreen rhumblineCanvas)
    {
        this.screen = rhumblineCanvas;
    }

    public final void commandAction(Command c, Displayable d)
    {
      RhumblineScreen.FirstDisplay = true;

      if(c == RhumblineScreen.backCommand)
      {
        this.screen.mainMenu();
      }

      if(c == RhumblineScreen.clearCommand)
      {
    	RhumblineScreen.commandClear(screen, RhumblineScreen.fieldIndex);
      }
        
      if(c == RhumblineScreen.reciprocalCommand)
      {
  		RhumblineScreen.commandReciprocal(screen);
      }
            
      if(c == RhumblineScreen.enterWaypointCommand)
      {
  	    RhumblineScreen.showDescriptions = false;
  	    this.screen.needsRecalc = true;
        // Each press clears the active waypoint and hands activity to the other one. With
        // activeWaypoint 1, WPT1 is cleared, fieldIndex moves to 2 and activeWaypoint becomes 10.
        // The next press clears WPT2, sets fieldIndex to 11 and makes 1 active again.
        if (RhumblineScreen.activeWaypoint == 1)
        {
        	RhumblineScreen.waypoint1.clearAll("WPT1");
        	RhumblineScreen.fieldIndex = 2;
        	RhumblineScreen.activeWaypoint = 10;
  		    RhumblineScreen.wp1Selected = false;
        }
        
        else
        {
    	    RhumblineScreen.waypoint2.clearAll("WPT2");
    	    RhumblineScreen.fieldIndex = 11;
        	RhumblineScreen.wp2Selected = false;
	        RhumblineScreen.activeWaypoint = 1;
         }
      }

      if(c == RhumblineScreen.showWaypointsCommand)
      {
    	// Show stored descriptions/waypoints for waypoint currently selected
        
        if (RhumblineScreen.fieldIndex > 10)
        {
        	RhumblineScreen.wp2Selected = true;
        	RhumblineScreen.activeWaypoint = 10;
        }
            
        if (RhumblineScreen.fieldIndex < 10)
        {
            RhumblineScreen.wp1Selected = true;
            RhumblineScreen.activeWaypoint = 1;
        }
        this.screen.needsRecalc = true;
        
        // If descriptions were showing, they are hidden and the toggle command is added back to
        // the menu.
        if (RhumblineScreen.showDescriptions == true)
        {
        	RhumblineScreen.showDescriptions = false;
          
        	// Select Toggle descriptions Commands
        	this.screen.addCommand(RhumblineScreen.toggleDescriptionsCommand);
        }
      }

      if(c == RhumblineScreen.selectWaypointCommand)
      {
    	RhumblineScreen.commandSelectWaypoint(screen);
      }

      if(c == RhumblineScreen.toggleDescriptionsCommand)
      {
    	RhumblineScreen.commandToggleDescriptions(screen);
      }

      if(c == RhumblineScreen.toggleAccuracyCommand)
      {
    	RhumblineScreen.commandToggleAccuracy(screen);
      }
 
      RhumblineScreen.FirstDisplay = true;
	  this.screen.repaint();
     }
}
