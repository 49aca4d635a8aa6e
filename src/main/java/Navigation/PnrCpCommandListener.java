/*
 * Handles the PnrCp screen's commands by changing its static fields or calling its static helpers
 * with this instance. Every command, Back included, then sets needsRedraw and repaints.
 */
package Navigation;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class PnrCpCommandListener implements CommandListener
{

    private final PnrCp pnrcp;

    PnrCpCommandListener(PnrCp pnrcp)
    {
        this.pnrcp = pnrcp;
    }

    public final void commandAction(Command c, Displayable d)
    {
        if(c == PnrCp.backCommand)
        {
          // Hands the wind to Weather before going back to the main menu.
          Weather.setWindVector(PnrCp.windDirection, PnrCp.windSpeed);
          pnrcp.mainMenu();
        }
        
        if(c == PnrCp.clearCommand)
        {
          // Clears only the field currently selected by selectedField.
          PnrCp.clearFieldFor(pnrcp, PnrCp.selectedField);
        }
        
        if(c == PnrCp.reciprocalCommand)
        {
          PnrCp.track = PnrCp.reciprocalOf(PnrCp.track);
        }
        
        if(c == PnrCp.zeroWindCommand)
        {
          // Zeroes the speed only; windDirection is left as it was.
          PnrCp.windSpeed = 0;
        }

        if(c == PnrCp.toggleCommand)
        {
        	PnrCp.toggleCpModeFor(pnrcp);
        }

        pnrcp.needsRedraw = true;
  	    pnrcp.repaint();      
     }
}
