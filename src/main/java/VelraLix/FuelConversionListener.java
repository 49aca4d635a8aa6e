/*
 * Handles the FuelConversion screen's commands: Back calls mainMenu, four commands pick a fuel
 * type through static FuelConversion methods, two copy the converted amount into FuelWeight's fuel
 * stations, Clear clears the selected field, and fill calls FillFuelTanks. Every command then sets
 * needsSetup on the instance and the static needsRepaint before repainting.
 */
package VelraLix;

import Common.Aircraft;

import ElvaVex.FuelWeight;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class FuelConversionListener implements CommandListener {

	private final FuelConversion localInstance;
    
	FuelConversionListener( FuelConversion instance ) { 
		localInstance = instance; 
	}
    
	// Applications use commandAction to respond to commands.
	public final void commandAction( Command c, Displayable d ) {

		if (c == FuelConversion.backCommand) {
			localInstance.mainMenu();
		}
		
		if (c == FuelConversion.avgasCommand) {
			FuelConversion.AvGas();
		}

		if (c == FuelConversion.jetFuelCommand) {
			FuelConversion.JetFuel();
		}

		if (c == FuelConversion.dieselCommand) {
			FuelConversion.DieselFuel();
		}

		if (c == FuelConversion.mogasCommand) {
			FuelConversion.MogasFuel();
		}

		// The amount is fetched in kilos or pounds according to Aircraft.iUnits and written
		// straight into FuelWeight.iFuel1; tank 2 does the same with iFuel2, and each shows a
		// confirming alert.
		if (c == FuelConversion.tank1XferCommand) {
			FuelWeight.iFuel1 = FuelConversion.getFuelKilosOrPounds( Aircraft.iUnits );
			localInstance.showAlert( "Transferred to Fuel station 1", 3);
		}

		if (c == FuelConversion.tank2XferCommand) {
			FuelWeight.iFuel2 = FuelConversion.getFuelKilosOrPounds( Aircraft.iUnits );
			localInstance.showAlert( "Transferred to Fuel station 2", 3);
		}
    	
		if (c == FuelConversion.clearCommand) {
			FuelConversion.clearField( FuelConversion.selectedField ) ;			
		}

		if (c == FuelConversion.fillTanksCommand) {
			FuelConversion.FillFuelTanks() ;
			localInstance.showAlert( "Maximum Fuel loaded", 3 );
		}

		localInstance.needsSetup = true;
		FuelConversion.needsRepaint = true;
		localInstance.repaint();
    }
}
