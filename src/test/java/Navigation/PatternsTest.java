package Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Phone;
import Common.Weather;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Circuit Pattern, Holding Pattern and PNR and CP, created as Navigation's menu entries create
 * them, with Weather 050/15.
 */
public class PatternsTest {

	private static final int UP = -1, DOWN = -2, CLEAR = -8;

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	private static List menu() throws Exception {
		new Weather();
		Weather.setWindVector(50, 15);
		return new List("Select function", List.IMPLICIT);
	}

	/** What the canvas paints, one string per '|'. */
	private static String shown(Canvas canvas) {
		return Phone.paint(canvas).replace('\n', '|');
	}

	/** Presses each key, painting after each as the phone does, so the next key meets the new fields. */
	private static String press(Canvas canvas, int[] keys) {
		String text = shown(canvas);
		for (int i = 0; i < keys.length; i++) {
			Phone.keys(canvas, new int[] {keys[i]});
			text = shown(canvas);
		}
		return text;
	}

	/** Clears the selected field and types the digits into it. */
	private static String enter(Canvas canvas, String digits) {
		press(canvas, new int[] {CLEAR});
		int[] keys = new int[digits.length()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = digits.charAt(i);
		}
		return press(canvas, keys);
	}

	@Test
	public void circuitsShowsTheFourLegHeadings() throws Exception {
		Circuits circuits = new Circuits(menu(), Phone.display());
		// Upwind 360 -> 007, then downwind 180 -> 173, crosswind 090 -> 084 and base 270 -> 276:
		// corrections from the left (-7.3 and -6.2) round to -7 and -6.
		String text = shown(circuits);
		assertTrue(text, text.indexOf("HDG |360| |007|") >= 0 && text.indexOf("TAS |90|173|084|276|") >= 0);
		Phone.command(circuits, "Left Hand");
		assertTrue(shown(circuits).indexOf("TAS |90|173|276|084|") >= 0);
		Phone.command(circuits, "Right Hand");
		press(circuits, new int[] {DOWN});
		enter(circuits, "270");
		press(circuits, new int[] {DOWN});
		text = enter(circuits, "20");
		assertTrue(text, text.indexOf("HDG |360| |347|") >= 0 && text.indexOf("TAS |90|193|090|270|") >= 0);
		Phone.command(circuits, "Reciprocal");
		assertTrue(shown(circuits).indexOf("HDG |180| |193|") >= 0);
		// '#' and '*' reverse the runway as Reciprocal does.
		assertTrue(press(circuits, new int[] {'#'}).indexOf("HDG |360| |347|") >= 0);
		assertTrue(press(circuits, new int[] {'*'}).indexOf("HDG |180| |193|") >= 0);
		Phone.command(circuits, "Zero wind");
		assertTrue(shown(circuits).indexOf("HDG |180| |180|") >= 0);
		Phone.command(circuits, "Back");
		assertEquals(270, Weather.getWindDirection());
		assertEquals(0, Weather.getWindSpeed());
	}

	@Test
	public void calcHeadingCorrectsForTheCrossWindAndKeepsTheCorrection() {
		// Head and tail wind: no correction, ground speed TAS -/+ wind.
		assertEquals(360, Circuits.CalcHeading(100, 360, 20, 360));
		assertEquals(80, Circuits.GetGroundSpeed());
		assertEquals(0, Circuits.windCorrection);
		assertEquals(90, Circuits.CalcHeading(100, 270, 20, 90));
		assertEquals(120, Circuits.GetGroundSpeed());
		// Cross wind from the right and from the left: asin(20/100) = 11.5 degrees, rounded.
		assertEquals(12, Circuits.CalcHeading(100, 90, 20, 360));
		assertEquals(12, Circuits.windCorrection);
		assertEquals(98, Circuits.GetGroundSpeed());
		assertEquals(348, Circuits.CalcHeading(100, 270, 20, 360));
		assertEquals(-12, Circuits.windCorrection);
		// No wind: the course comes back and the correction is 0 again.
		assertEquals(90, Circuits.CalcHeading(100, 270, 0, 90));
		assertEquals(0, Circuits.windCorrection);
		assertEquals(100, Circuits.GetGroundSpeed());
	}

	@Test
	public void holdingShowsHeadingsAndEntry() throws Exception {
		Holding holding = new Holding(menu(), Phone.display());
		String text = shown(holding);
		assertTrue(text, text.indexOf("|276|084|") >= 0 && text.indexOf("|Direct|") >= 0);
		Phone.command(holding, "Reciprocal");
		assertTrue(shown(holding).indexOf("|084|276|") >= 0);
		// '#' and '*' reverse the inbound course as Reciprocal does.
		assertTrue(press(holding, new int[] {'#'}).indexOf("276|084|") >= 0);
		assertTrue(press(holding, new int[] {'*'}).indexOf("084|276|") >= 0);
		Phone.command(holding, "Bicycle Chain");
		// Outbound is the reciprocal plus three times the inbound correction: 270 + 3 x 6.
		text = shown(holding);
		assertTrue(text, text.indexOf("|084|288|") >= 0 && text.indexOf("|x3|") >= 0);
		// Inbound 355 with the heading across north at 002: the correction is 7 to the right, so
		// the outbound is 175 - 3 x 7.
		press(holding, new int[] {UP});
		text = enter(holding, "355");
		press(holding, new int[] {DOWN});
		assertTrue(text, text.indexOf("002|154|") >= 0);
		Phone.command(holding, "Back");
		assertEquals(50, Weather.getWindDirection());
	}

	@Test
	public void holdingEntrySectorsSwapWithTheSide() throws Exception {
		Holding holding = new Holding(menu(), Phone.display());
		String[] approach = {"030", "100", "020", "019", "199", "200"};
		String[] right = {"Tear drop", "Parallel", "Tear drop", "Direct", "Parallel", "Direct"};
		String[] left = {"Parallel", "Tear drop", "Parallel", "Parallel", "Direct", "Direct"};
		for (int side = 0; side < 2; side++) {
			for (int i = 0; i < approach.length; i++) {
				String text = enter(holding, approach[i]);
				String entry = (side == 0 ? right : left)[i];
				assertTrue(approach[i] + " " + text, text.indexOf("|" + entry + "|") >= 0);
			}
			Phone.command(holding, side == 0 ? "Left Hand" : "Right Hand");
		}
	}

	/** Moves to PNR and CP's field (1 track .. 9 total distance) and enters the digits. */
	private static String enter(PnrCp pnrCp, int field, String digits) {
		for (int i = 0; PnrCp.selectedField != field && i < 9; i++) {
			press(pnrCp, new int[] {DOWN});
		}
		return enter(pnrCp, digits);
	}

	/** PNR mode with TRK 090, wind 360/20, TAS 120/120, fuel 100 and burn 10.0. */
	private static PnrCp pnrCp() throws Exception {
		PnrCp pnrCp = new PnrCp(menu(), Phone.display());
		if (shown(pnrCp).indexOf("Total distance") >= 0) {
			Phone.command(pnrCp, "Toggle PNR/CP");
		}
		enter(pnrCp, 1, "90");
		enter(pnrCp, 2, "360");
		enter(pnrCp, 3, "20");
		enter(pnrCp, 4, "120");
		enter(pnrCp, 5, "120");
		enter(pnrCp, 6, "100");
		enter(pnrCp, 7, "10");
		enter(pnrCp, 8, "0");
		return pnrCp;
	}

	@Test
	public void pnrCpShowsThePointOfNoReturnAndTheCriticalPoint() throws Exception {
		PnrCp pnrCp = pnrCp();
		String text = shown(pnrCp);
		assertTrue(text, text.indexOf("GS out |118| back |118|") >= 0
				&& text.indexOf("Endurance |10|:|00|PNR |05|:|00| Dist |590|") >= 0);
		Phone.command(pnrCp, "Toggle PNR/CP");
		text = enter(pnrCp, 9, "300");
		assertTrue(text, text.indexOf("CP for") >= 0 && text.indexOf("CP Time |01|:|16| Distance |150|") >= 0);
		// Clear empties the selected field, total distance here.
		Phone.command(pnrCp, "Clear");
		assertTrue(shown(pnrCp).indexOf("CP Time |00|:|00| Distance |0|") >= 0);
		Phone.command(pnrCp, "Toggle PNR/CP");
		Phone.command(pnrCp, "Reciprocal");
		text = shown(pnrCp);
		assertTrue(text, text.indexOf("PNR for") >= 0 && text.indexOf("TRK |270|") >= 0);
		Phone.command(pnrCp, "Back");
		assertEquals(360, Weather.getWindDirection());
		assertEquals(20, Weather.getWindSpeed());
	}

	@Test
	public void pnrCpWithoutWindSplitsAtHalfway() throws Exception {
		PnrCp pnrCp = pnrCp();
		Phone.command(pnrCp, "Zero wind");
		String text = shown(pnrCp);
		assertTrue(text, text.indexOf("GS out |120| back |120|") >= 0 && text.indexOf("PNR |05|:|00| Dist |600|") >= 0);
		// A tail wind out: slower back, so the PNR comes sooner and the CP lies beyond halfway.
		enter(pnrCp, 2, "270");
		text = enter(pnrCp, 3, "20");
		assertTrue(text, text.indexOf("GS out |140| back |100|") >= 0 && text.indexOf("PNR |04|:|10| Dist |584|") >= 0);
		Phone.command(pnrCp, "Toggle PNR/CP");
		text = enter(pnrCp, 9, "240");
		assertTrue(text, text.indexOf("CP Time |00|:|42| Distance |100|") >= 0);
		// The next visit keeps CP mode, and its banner says so.
		text = shown(new PnrCp(menu(), Phone.display()));
		assertTrue(text, text.indexOf("CP for") >= 0 && text.indexOf("PNR for") < 0);
	}
}
