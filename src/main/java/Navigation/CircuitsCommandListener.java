/*
 * Handles the circuit screen's commands. Each matching command updates the shared Circuits state.
 * Every command, including Back, then sets refresh and needsRedraw and repaints. The left-hand and
 * right-hand commands swap each other out, so the menu only offers the side not in use.
 */
package Navigation;

import Common.Weather;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CircuitsCommandListener implements CommandListener
{

    private final Circuits circuits;

    CircuitsCommandListener(Circuits circuits)
    {
        this.circuits = circuits;
    }

    public final void commandAction(Command c, Displayable d)
    {
        if(c == Circuits.backCommand)
        {
          // Hands this screen's wind direction and speed to Weather before returning to the main
          // menu.
          Weather.setWindVector(Circuits.windDirection, Circuits.windSpeed);
          circuits.mainMenu();
        }
        
        if(c == Circuits.reciprocalCommand)
        {
          Circuits.runwayHeading = Circuits.reciprocalOf(Circuits.runwayHeading);
        }
        
        if(c == Circuits.leftHandCommand)
        {
          Circuits.sideIndex = 1;
          
          circuits.removeCommand(Circuits.leftHandCommand);
          circuits.addCommand(Circuits.rightHandCommand);           
        }        
        
        if(c == Circuits.rightHandCommand)
        {
          Circuits.sideIndex = 0;

          circuits.removeCommand(Circuits.rightHandCommand);
          circuits.addCommand(Circuits.leftHandCommand);                     
        }

        if (c == Circuits.zeroWindCommand)
        {
        	// Only the speed is zeroed; windDirection keeps its value.
        	Circuits.windSpeed = 0;
        }

        circuits.refresh = true;
        circuits.needsRedraw = true;
  	    circuits.repaint();      	    
     }
}
