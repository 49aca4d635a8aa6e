package ElvaVex;

import VelraLix.FuelConversion;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Fuel weight command action listener.
 *
 */
final class FuelWeightCommands implements CommandListener {
    /**
     * The fuel weight canvas.
     */
    private final FuelWeight fuelWeight;

    
    /**
     * Construct the command action listener.
     *
     * @param fuelWeight The fuel weight canvas.
     */
    FuelWeightCommands(FuelWeight fuelWeight) {
        this.fuelWeight = fuelWeight;
    }
    
    
    /**
     * Respond to commands.
     */
    public final void commandAction(Command command, Displayable displayable) {
      
        if (command == FuelWeight.backCommand) {
           fuelWeight.mainMenu();
        }
        if (command == FuelWeight.clearCommand) {
           FuelWeight.clearFieldOn(fuelWeight,FuelWeight.selected);
        }
         
         if (command == FuelWeight.fillCommand) {
            // Order matters: the tanks are filled before LoadFuelTanks reloads this screen, and
            // only then does the alert confirm it.
            FuelConversion.FillFuelTanks();
            fuelWeight.LoadFuelTanks();
            fuelWeight.showAlert("Maximum Fuel loaded", 3);
        }
        // Every command, including Back, flags a redraw and repaints.
        fuelWeight.needsRedraw=true;
        fuelWeight.repaint();
    }
}
