/*
 * Handles the sun screen's commands. needsSetup is raised before dispatch, and each matching
 * command changes the canvas's mode, field selection or waypoint source. Afterwards needsRedraw
 * and needsSetup are set and the canvas is repainted. The UTC and local commands swap each other
 * out, so the menu only offers the mode not in use.
 */
package Navigation;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class SunCanvasCommandListener implements CommandListener
{

    private final SunCanvas canvas;

    SunCanvasCommandListener(SunCanvas sunCanvas)
    {
        this.canvas = sunCanvas;
    }

    public final void commandAction(Command c, Displayable d)
    {
    	canvas.needsSetup = true;
        
        if(c == SunCanvas.backCommand)
        {
        	SunCanvas.waypointChanged = true;	
            canvas.mainMenu();
        }        

        if(c == SunCanvas.clearCommand)
        {
        	canvas.clearField();
        }

        if(c == SunCanvas.enterLatLongCommand)
        {
        	canvas.needsRedraw = true;
        	// Switches to typed coordinates and moves the selection to field 1.
        	SunCanvas.useWaypoint = false;
        	SunCanvas.selectedField = 1;
        }
        
        if(c == SunCanvas.utcCommand)
        {
           canvas.utcMode = true;
           canvas.removeCommand(SunCanvas.utcCommand);
           canvas.addCommand(SunCanvas.localCommand);

           // Entering UTC mode moves a selection beyond field 11 back to field 9; lower fields are
           // kept.
           if (SunCanvas.selectedField > 11)
           {
        	   SunCanvas.selectedField = 9;
           }
        }

        if(c == SunCanvas.localCommand)
        {
           canvas.utcMode = false;
           canvas.removeCommand(SunCanvas.localCommand);
           canvas.addCommand(SunCanvas.utcCommand);
        }

        if(c == SunCanvas.selectCommand)
        {
          SunCanvas.openWaypointSelect(canvas);
        }

        if(c == SunCanvas.reloadCommand)
        {
          // Reload switches back to the waypoint and flags it as changed.
          SunCanvas.useWaypoint = true;	
          SunCanvas.waypointChanged = true;	
        }
        
        if (c == SunCanvas.toggleDescriptionCommand)
        {
          SunCanvas.toggleDescriptionFor(canvas);
        }

        canvas.needsRedraw = true;
        canvas.needsSetup = true;
  	    canvas.repaint();      
     }
}
