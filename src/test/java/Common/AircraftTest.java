/*
 * Tests of Aircraft's static data. One test types decimal and negative arms into BrineRen's
 * aircraft form, saves, and checks that each Float field prints exactly as typed and that the COG
 * range is the aft limit minus the forward limit. The other sets the static fields directly and
 * checks what CheckDatabase returns and the reasons GetBadDataReason gives as single fields are
 * broken in turn.
 */
package Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Henson.midp.Float;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * Aircraft's rules: arms read back from the stored text, and the reasons CheckDatabase gives.
 */
public class AircraftTest {

	@Test
	public void armsReadBackAsTyped() throws Exception {
		MIDlet setup = Phone.launch(BrineRen.BrineRen.class);
		((BrineRen.BrineRen) setup).AircraftDB();
		Form form = (Form) Phone.current(setup);
		String[][] arms = {{"Forward COG", "82.05"}, {"Aft COG limit", "93.005"}, {"Basic arm", "-5.5"},
				{"Third row", "-0.25"}};
		// Each form item is compared with every label in arms, and only matching TextFields are
		// filled in.
		for (int i = 0; i < form.size(); i++) {
			for (int j = 0; j < arms.length; j++) {
				if (arms[j][0].equals(form.get(i).getLabel())) ((TextField) form.get(i)).setString(arms[j][1]);
			}
		}
		Phone.command(form, "Save"); // stores the text, then reads it back through Aircraft
		assertEquals("82.05 93.005 -5.5 -0.25", Aircraft.floatForwardLimit + " " + Aircraft.floatAftLimit + " "
				+ Aircraft.floatBasicArm + " " + Aircraft.floatRowArm3);
		// 93.005 minus 82.05 is 10.955, which must print with no rounding.
		assertEquals("10.955", Aircraft.floatCogRange.toString());
	}

	/**
	 * Joins the check's true or false result and the reason text with one space.
	 */
	private static String check(Aircraft aircraft) {
		return aircraft.CheckDatabase() + " " + aircraft.GetBadDataReason();
	}

	@Test
	public void checkDatabaseGivesEveryReason() throws Exception {
		Phone.start();
		Aircraft aircraft = new Aircraft(false);
		// A consistent set: basic 1540 is below utility 2020, max 2 1950 and max TOW 2440, and
		// both COGs lie within 83 to 94.
		Aircraft.iBasicWeight = 1540;
		Aircraft.iMaxWeight = 2440;
		Aircraft.iUtilityWeight = 2020;
		Aircraft.floatUtilityCog = new Float(94);
		Aircraft.iMaxWeight2 = 1950;
		Aircraft.floatCogLimit2 = new Float(88);
		Aircraft.floatForwardLimit = new Float(83);
		Aircraft.floatAftLimit = new Float(94);
		Aircraft.iFuelCapacity1 = 48;
		Aircraft.iFuelArm1 = 95;
		assertEquals("true Data OK!", check(aircraft));
		// 2450 is above max TOW 2440, utility 2020 and max 2 1950, which gives three reasons.
		Aircraft.iBasicWeight = 2450;
		assertEquals("false Basic weight >= Max TOW, Utility weight < Basic weight, Max Weight 2 < Basic weight, ",
				check(aircraft));
		Aircraft.iBasicWeight = 0;
		Aircraft.floatCogLimit2 = Float.ZERO;
		Aircraft.floatUtilityCog = new Float(95);
		Aircraft.iFuelArm1 = 0;
		// Here the basic weight is 0, max 2 is set with COG limit 2 at zero, utility COG 95 is
		// beyond aft 94, and fuel arm 1 is 0.
		assertEquals("false Basic weight = 0,Max weight 2 defined but COG Limit 2 is zero, Utility COG > Aft COG, "
				+ "No COG limit for Fuel tanks 1 ", check(aircraft));
		// These are the reverse cases: COG limit 2 without max 2, utility COG without utility
		// weight, and forward 95 beyond aft 94.
		Aircraft.iUtilityWeight = 0;
		Aircraft.iMaxWeight2 = 0;
		Aircraft.floatCogLimit2 = new Float(82);
		Aircraft.floatForwardLimit = new Float(95);
		// Only the start is compared, because the reason text may go on past these four reasons.
		assertTrue(check(aircraft), check(aircraft).startsWith("false Basic weight = 0,COG Limit 2 defined but Max weight 2 is zero, "
				+ "Forward COG > Aft COG, Utility COG defined but Utility weight is zero, "));
	}
}
