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
		shows(press(screen, "C1DC30"), new String[] {"Fuel required ", "Time ", "01", "30", "7", "6", "Total fuel ", "11", "40"});
		Phone.command(screen, "FPH");
		Phone.command(screen, "Endurance");
		shows(press(screen, "DDDCC50"), new String[] {"Endurance ", "06", "34", "Total fuel ", "50"});
	}

	@Test
	public void crossWindOnRunwayAndReciprocal() throws Exception {
		Xwind screen = new Xwind(menu, Phone.display());
		shows(press(screen, "C27DC300DC20"), new String[] {"27", "300", "20", "Head  ", "17", "Right ", "10"});
		Phone.command(screen, "Reciprocal");
		shows(press(screen, ""), new String[] {"09", "Tail  ", "-17", "Left  ", "-10"});
	}

	@Test
	public void headingAndGroundSpeedFromTrackTasAndWind() throws Exception {
		HeadingGs.fieldIndex = 1;
		HeadingGs screen = new HeadingGs(menu, Phone.display());
		shows(press(screen, "C360DC110DC45DC25"), new String[] {"HDG ", "009", "GS ", "91"});
		shows(press(screen, "UC360"), new String[] {"HDG ", "360", "GS ", "85", "Head  ", "25"});
	}

	@Test
	public void legTimeAndDistance() throws Exception {
		LegTime.selectedField = 1;
		LegTime screen = new LegTime(menu, Phone.display());
		shows(press(screen, "C150DC120"), new String[] {"Total distance ", "150", "Elapsed Time ", "01", "15"});
		shows(press(screen, "DC1DC30"), new String[] {"Elapsed Time ", "01", "30", "Total distance ", "180"});
	}

	@Test
	public void machAndTasFromOat() throws Exception {
		TasMach.mode = 1;
		TasMach screen = new TasMach(menu, Phone.display());
		press(screen, "DDC5UUC300");
		Phone.command(screen, "Miles/ph");
		shows(press(screen, ""), new String[] {"TAS ", "300", "346", "OAT ", "5", "41", "Mach ", "0", "462"});
		Phone.command(screen, "Kilometres/ph");
		shows(press(screen, ""), new String[] {"556", " Kmh"});
	}

	@Test
	public void casToTasAtIsaTemperature() throws Exception {
		CasTas.selectedField = 1;
		CasTas screen = new CasTas(menu, Phone.display());
		shows(press(screen, "C100DC5000"), new String[] {"OAT ", "5", "  (ISA)", "TAS ", "107", "0.165"});
	}

	@Test
	public void trueAltitudeFromOat() throws Exception {
		TrueAlt.screenMode = 1;
		TrueAlt screen = new TrueAlt(menu, Phone.display());
		shows(press(screen, "C15DDC1000"), new String[] {"Indicated Alt ", "1000", "True altitude ", "1007"});
		shows(press(screen, "DC13"), new String[] {"True altitude ", "1000", " (ISA)"});
	}

	@Test
	public void densityAltitudeFromElevationAndOat() throws Exception {
		DensityAlt.selectedField = 1;
		DensityAlt screen = new DensityAlt(menu, Phone.display());
		shows(press(screen, "C25DDC5000"), new String[] {"77", "Density ALT ", "7360"});
	}

	@Test
	public void pressureAltitudeFromQnhAndElevation() throws Exception {
		PressureAlt.selectedField = 1;
		PressureAlt screen = new PressureAlt(menu, Phone.display());
		shows(press(screen, "C1003DC25DDDC500"), new String[] {"Inches ", "29", "62", "Pressure Alt ft. ", "773"});
	}

	@Test
	public void distancesAndSpeeds() throws Exception {
		Distances.selectedField = 1;
		Display display = Phone.display();
		shows(press(new Distances(menu, display, 0), "C100"), new String[] {"Distances", "185", "2", "115", "0779", "607600"});
		shows(press(new Distances(menu, display, 1), ""), new String[] {"Speeds", "185", "2", "115", "0779", "51", "4444"});
	}

	@Test
	public void courseCorrectionOffTrack() throws Exception {
		CourseCorrection.selectedField = 1;
		CourseCorrection screen = new CourseCorrection(menu, Phone.display());
		shows(press(screen, "C90DC30DC2DC5"), new String[] {"NM to go ", "60", " TE ", "5", " CA ", "2.5", "HDG change +/- ", "7.5"});
	}
}
