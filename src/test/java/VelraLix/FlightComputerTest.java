package VelraLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import Common.Field;
import Common.Phone;

/**
 * Each Flight computer job, on the screen its menu entry creates (behind the activation check),
 * fed keys and commands as the phone does, then the rules the jobs rest on.
 */
public class FlightComputerTest {

	private List menu;

	@Before
	public void start() {
		Phone.start();
		menu = new List("Select function", List.IMPLICIT);
	}

	/**
	 * Paints, then sends each key and paints again, as the phone repaints after every key: digits,
	 * C = Clear (-8), U/D/L/R = the d-pad, # = '#'. Returns the last paint, one string per '|'.
	 */
	static String press(Canvas canvas, String keys) {
		String text = Phone.paint(canvas);
		for (int i = 0; i < keys.length(); i++) {
			char k = keys.charAt(i);
			int code = k == 'U' ? -1 : k == 'D' ? -2 : k == 'L' ? -3 : k == 'R' ? -4 : k == 'C' ? -8 : k;
			Phone.keys(canvas, new int[] {code});
			text = Phone.paint(canvas);
		}
		return "|" + text.replace('\n', '|');
	}

	static void shows(String text, String[] parts) {
		for (int i = 0; i < parts.length; i++) {
			assertTrue(parts[i] + " in " + text, text.indexOf("|" + parts[i] + "|") >= 0);
		}
	}

	@Test
	public void fuelBurnGivesTotalAndEndurance() throws Exception {
		FuelBurn.mode = 1;
		FuelBurn screen = new FuelBurn(menu, Phone.display());
		shows(press(screen, "C1DC30"), new String[] {"Fuel required ", "Time |01|:|30", "Gallons/hour |7|.|6", "Total fuel |11|.|40"});
		Phone.command(screen, "FPH");
		Phone.command(screen, "Endurance");
		shows(press(screen, "DDDCC50"), new String[] {"Endurance ", "Time |06|:|34", "Total fuel |50|.|0"});
		// With no fuel per hour there is no division: the endurance is 0.
		shows(press(screen, "UUCCDD5"), new String[] {"Time |00|:|00", "Total fuel |5|.|0"});
	}

	@Test
	public void crossWindOnRunwayAndReciprocal() throws Exception {
		Xwind screen = new Xwind(menu, Phone.display());
		shows(press(screen, "C27DC300DC20"), new String[] {"27|HDG |270", "300|/|20", "Head  |17|Right |10"});
		Phone.command(screen, "Reciprocal");
		shows(press(screen, ""), new String[] {"09|HDG |090", "Tail  |-17|Left  |-10"});
		// A value typed just before a move to the next field is still computed.
		press(screen, "C");
		Phone.keys(screen, new int[] {'1', '0', -1});
		shows(press(screen, ""), new String[] {"/|10", "Tail  |-9|Left  |-5"});
	}

	@Test
	public void headingAndGroundSpeedFromTrackTasAndWind() throws Exception {
		HeadingGs.fieldIndex = 1;
		HeadingGs screen = new HeadingGs(menu, Phone.display());
		shows(press(screen, "C360DC110DC45DC25"), new String[] {"GS |91|HDG |009"});
		shows(press(screen, "UC360"), new String[] {"GS |85|HDG |360", "Head  |25"});
		// Wind from the left: the crab of -9.25 rounds to -9, not -8.
		shows(press(screen, "C315"), new String[] {"HDG |351"});
		// A reciprocal just before a move to the next field is still computed.
		Phone.command(screen, "Reciprocal");
		Phone.keys(screen, new int[] {-2});
		shows(press(screen, ""), new String[] {"GS |126|HDG |189", "Tail |-18"});
	}

	@Test
	public void legTimeAndDistance() throws Exception {
		LegTime.selectedField = 1;
		LegTime screen = new LegTime(menu, Phone.display());
		shows(press(screen, "C150DC120"), new String[] {"Total distance |150", "Elapsed Time |01|:|15"});
		shows(press(screen, "DC1DC30"), new String[] {"Elapsed Time |01|:|30", "Total distance |180"});
	}

	@Test
	public void machAndTasFromOat() throws Exception {
		TasMach.mode = 1;
		TasMach screen = new TasMach(menu, Phone.display());
		press(screen, "DDC5UUC300");
		Phone.command(screen, "Miles/ph");
		shows(press(screen, ""), new String[] {"TAS |300| Kts ||346| Mph", "OAT |5| C  |41| F", "Mach |0|.|462"});
		Phone.command(screen, "Kilometres/ph");
		shows(press(screen, ""), new String[] {"556| Kmh"});
		// Below zero the temperatures round away from zero too: -72 gives -40 F, -5 gives -5 C.
		shows(press(screen, "DDC40#"), new String[] {"OAT |-40| C  |-40| F"});
		shows(press(screen, "DC23"), new String[] {"OAT |-5| C  |23| F"});
	}

	@Test
	public void casToTasAtIsaTemperature() throws Exception {
		CasTas.selectedField = 1;
		CasTas screen = new CasTas(menu, Phone.display());
		shows(press(screen, "C100DC5000"), new String[] {"OAT |5| C  |41| F||  (ISA)", "TAS |107| Kts  Mach |0.165"});
		shows(press(screen, "C10000"), new String[] {"OAT |-5| C  |23| F||  (ISA)"});
		shows(press(screen, "DC25#"), new String[] {"OAT |-25| C  |-13| F"});
		shows(press(screen, "DC14"), new String[] {"OAT |-10| C  |14| F"});
	}

	@Test
	public void trueAltitudeFromOat() throws Exception {
		TrueAlt.screenMode = 1;
		Display display = Phone.display();
		TrueAlt screen = new TrueAlt(menu, display);
		shows(press(screen, "C15DDC1000"), new String[] {"Indicated Alt |1000", "True altitude |1007"});
		shows(press(screen, "DC13"), new String[] {"True altitude |1000| (ISA)"});
		// In Fahrenheit the altitude uses the Celsius shown: 50 F is 10 C whichever field is selected.
		shows(press(screen, "DC50DC5000"), new String[] {"True altitude |5088"});
		shows(press(screen, "UC50"), new String[] {"OAT |10| C  |50| F", "True altitude |5088"});
		shows(press(screen, "C4#"), new String[] {"OAT |-20| C  |-4| F"});
		// A new screen starts from the stored OAT, not from the Fahrenheit left selected.
		CasTas.selectedField = 3;
		CasTas cas = new CasTas(menu, display);
		press(cas, "C7");
		Phone.command(cas, "Back");
		screen = new TrueAlt(menu, display);
		shows(press(screen, ""), new String[] {"OAT |7| C  |45| F"});
		// A tap on the fields opens the keypad on the selected one, the altitude after Fahrenheit.
		screen.pointerPressed(60, 60);
		Phone.paint(screen);
		press(screen, "D");
		screen.pointerPressed(60, 60);
		Phone.paint(screen);
		shows("|" + Phone.paint((Canvas) Phone.current(display)).replace('\n', '|'), new String[] {"Indicated Alt "});
	}

	@Test
	public void densityAltitudeFromElevationAndOat() throws Exception {
		DensityAlt.selectedField = 1;
		Display display = Phone.display();
		DensityAlt screen = new DensityAlt(menu, display);
		shows(press(screen, "C25DDC5000"), new String[] {"OAT |25| C  |77| F", "Density ALT |7360"});
		shows(press(screen, "UUC19#"), new String[] {"OAT |-19| C  |-2| F"});
		shows(press(screen, "DC4#"), new String[] {"OAT |-20| C  |-4| F"});
		// A new screen starts from the stored OAT, not from the Fahrenheit left selected.
		CasTas.selectedField = 3;
		CasTas cas = new CasTas(menu, display);
		press(cas, "C7");
		Phone.command(cas, "Back");
		screen = new DensityAlt(menu, display);
		shows(press(screen, ""), new String[] {"OAT |7| C  |45| F"});
		// A tap on the fields opens the keypad on the selected one, the elevation after Fahrenheit.
		screen.pointerPressed(60, 60);
		Phone.paint(screen);
		press(screen, "D");
		screen.pointerPressed(60, 60);
		Phone.paint(screen);
		shows("|" + Phone.paint((Canvas) Phone.current(display)).replace('\n', '|'), new String[] {"APT Elevation "});
	}

	@Test
	public void pressureAltitudeFromQnhAndElevation() throws Exception {
		PressureAlt.selectedField = 1;
		PressureAlt screen = new PressureAlt(menu, Phone.display());
		shows(press(screen, "C1003DC25DDDC500"), new String[] {"hPa |1003|.|25", "Inches |29|.|62", "APT Elevation |500", "Pressure Alt ft. |773"});
		// Computed hundredths below ten keep their leading zero, on screen and when read back.
		shows(press(screen, "UUC29"), new String[] {"hPa |1003|.0|9", "Inches |29|.|62"});
		shows(press(screen, "UUC984DC48"), new String[] {"hPa |984|.|48", "Inches |29|.0|7"});
		shows(press(screen, "DC29"), new String[] {"hPa |984|.|46", "Inches |29|.0|7", "Pressure Alt ft. |1286"});
	}

	@Test
	public void distancesFromNauticalMiles() throws Exception {
		Distances.selectedField = 1;
		shows(press(new Distances(menu, Phone.display(), 0), "C100"), new String[] {"Distances", "Nautical miles |100|.|0",
				"Kilometres |185|.|2", "Miles |115|.|0779", "Feet |607600"});
	}

	@Test
	public void speedsFromKnots() throws Exception {
		Distances.selectedField = 1;
		shows(press(new Distances(menu, Phone.display(), 1), "C100"), new String[] {"Speeds", "Knots |100|.|0",
				"Km/hour |185|.|2", "Miles/hour |115|.|0779", "Metres/sec |51|.|4444"});
	}

	@Test
	public void courseCorrectionOffTrack() throws Exception {
		CourseCorrection.selectedField = 1;
		CourseCorrection screen = new CourseCorrection(menu, Phone.display());
		shows(press(screen, "C90DC30DC2DC5"), new String[] {"NM to go |60| TE |5| CA |2.5|HDG change +/- |7.5"});
		// Clearing the leg distance clears every result, the heading change too.
		shows(press(screen, "UUUC"), new String[] {"NM to go |0| TE |0| CA |0|HDG change +/- |0"});
	}

	@Test
	public void selectAirfieldListsTheStoredAirfields() throws Exception {
		VelraLix midlet = (VelraLix) Phone.launch(VelraLix.class);
		midlet.AirportMenu();
		List airports = (List) Phone.current(midlet);
		assertEquals("Select airport", airports.getTitle());
		assertEquals(1, airports.size());
		assertEquals("1  New airfield", airports.getString(0));
		// The suite is not activated, so Select opens About instead of loading the airfield.
		Phone.command(airports, "Select");
		assertTrue(Phone.current(midlet) instanceof Common.AboutCanvas);
	}

	@Test
	public void fieldsWrapAtTheirLimitsAndDigitsRestartPastTheMaximum() throws Exception {
		Field speed = new Field("/", 0, 0, 1, 99, 99);
		assertEquals(1, speed.Increment());
		assertEquals(99, speed.Decrement());
		assertEquals(5, speed.Update(5));
		assertEquals(59, speed.Update(9));
		assertEquals(4, speed.Update(4));
		Field track = new Field("TRK ", 0, 0, 0);
		assertEquals(360, track.GetInteger());
		assertEquals(1, track.Increment());
		assertEquals(360, track.Decrement());
		assertEquals(5, track.Update(5));
		assertEquals(57, track.Update(7));
		assertEquals(6, track.Update(6));
		Field runway = new Field(0, 0, 36);
		assertEquals(1, runway.Increment());
		assertEquals(36, runway.Decrement());
		assertEquals(2, runway.Update(2));
		assertEquals(27, runway.Update(7));
		assertEquals(3, runway.Update(3));
		assertEquals(7, runway.Update(7));
		// On a screen: the selection wraps from the first field to the last.
		HeadingGs.fieldIndex = 1;
		shows(press(new HeadingGs(menu, Phone.display()), "U"), new String[] {"Enter |w/v"});
	}

	@Test
	public void clearEmptiesTheSelectedField() throws Exception {
		CasTas.selectedField = 1;
		CasTas screen = new CasTas(menu, Phone.display());
		press(screen, "C100DC5000");
		Phone.command(screen, "Clear");
		shows(press(screen, ""), new String[] {"CAS |100", "Pressure ALT ft |0", "OAT |15| C  |59"});
		HeadingGs.fieldIndex = 1;
		HeadingGs heading = new HeadingGs(menu, Phone.display());
		press(heading, "C90DC110DC360DC25");
		Phone.command(heading, "Clear");
		shows(press(heading, ""), new String[] {"TRK |090", "GS |110", "/|0"});
	}

	@Test
	public void reciprocalTurnsTheTrackAroundWithin1To360() throws Exception {
		HeadingGs.fieldIndex = 1;
		HeadingGs screen = new HeadingGs(menu, Phone.display());
		shows(press(screen, "C180#"), new String[] {"TRK |360"});
		Phone.command(screen, "Reciprocal");
		shows(press(screen, ""), new String[] {"TRK |180"});
		shows(press(screen, "C270#"), new String[] {"TRK |090"});
	}

	@Test
	public void windFromBehindIsATailwindAtPlusAndMinus180() throws Exception {
		HeadingGs.fieldIndex = 1;
		HeadingGs screen = new HeadingGs(menu, Phone.display());
		shows(press(screen, "C90DC110DC270DC25"), new String[] {"GS |135|HDG |090", "Tail  |-25"});
		shows(press(screen, "UUUC270DDC90DC25"), new String[] {"GS |135|HDG |270", "Tail  |-25"});
	}

	@Test
	public void fahrenheitFollowsIsaWhileAltitudeIsSelected() throws Exception {
		CasTas.selectedField = 2;
		CasTas screen = new CasTas(menu, Phone.display());
		shows(press(screen, "C5000"), new String[] {"OAT |5| C  |41| F", "  (ISA)"});
		String text = press(screen, "DC10");
		shows(text, new String[] {"OAT |10| C  |50| F"});
		assertTrue(text, text.indexOf("(ISA)") < 0);
	}

	@Test
	public void backStoresWindAndOatForTheNextScreen() throws Exception {
		Display display = Phone.display();
		HeadingGs.fieldIndex = 3;
		HeadingGs heading = new HeadingGs(menu, display);
		press(heading, "C270DC30");
		Phone.command(heading, "Back");
		shows(press(new Xwind(menu, display), ""), new String[] {"270|/|30"});
		CasTas.selectedField = 3;
		CasTas cas = new CasTas(menu, display);
		press(cas, "C7");
		Phone.command(cas, "Back");
		shows(press(new TrueAlt(menu, display), ""), new String[] {"OAT |7| C  "});
	}
}
