package VelraLix;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import Common.Phone;

/**
 * Fuel conversions, in a JVM of its own: the screen is the first one painted after the MIDlet
 * starts, with the fresh tank load.
 */
public class FuelConversionTest {

	private List menu;

	@Before
	public void start() {
		Phone.start();
		menu = new List("Select function", List.IMPLICIT);
	}

	@Test
	public void openedFirstConvertsTheTankLoadThenLitres() throws Exception {
		FuelConversion screen = new FuelConversion(menu, Phone.display(), false);
		FlightComputerTest.shows(FlightComputerTest.press(screen, ""), new String[] {"AVGAS SG=|0.72",
				"Litres |189|.|25", "Gallons |50|.|0", "Kilos |136|.|26", "Pounds |300|.|45"});
		// Litres: the first Clear empties the whole part, the Clear command then the decimals.
		FlightComputerTest.shows(FlightComputerTest.press(screen, "UUC"), new String[] {"Litres |0|.|25"});
		Phone.command(screen, "Clear");
		FlightComputerTest.shows(FlightComputerTest.press(screen, "100"), new String[] {"Litres |100|.|0",
				"Gallons |26|.|40", "Kilos |72|.0|0", "Pounds |158|.|76"});
		// Computed hundredths below ten keep their leading zero, and are read back as hundredths
		// when their unit is edited: 31.03 kg, not 31.3, gives 37.84 litres of JET fuel.
		FlightComputerTest.shows(FlightComputerTest.press(screen, "DDCC10"), new String[] {"Gallons |10|.|0",
				"Pounds |60|.0|9"});
		Phone.command(screen, "JET Fuel");
		FlightComputerTest.shows(FlightComputerTest.press(screen, "DDC31"), new String[] {"Kilos |31|.0|3",
				"Litres |37|.|84"});
		Phone.command(screen, "AVGAS");
		FlightComputerTest.shows(FlightComputerTest.press(screen, "DDCC100"), new String[] {"Pounds |100|.|0",
				"Litres |63|.0|5"});
	}

	@Test
	public void fillAndTransferCommandsConfirmWithAnAlert() throws Exception {
		Display display = Phone.display();
		FuelConversion screen = new FuelConversion(menu, display, false);
		// Offered with an aircraft; there is none in a fresh store.
		screen.addCommand(FuelConversion.fillTanksCommand);
		screen.addCommand(FuelConversion.tank1XferCommand);
		Phone.command(screen, "Fill tank(s)");
		assertEquals("Maximum Fuel loaded", ((Alert) Phone.current(display)).getString());
		Phone.command(screen, "Tank 1 Xfer");
		assertEquals("Transferred to Fuel station 1", ((Alert) Phone.current(display)).getString());
	}
}
