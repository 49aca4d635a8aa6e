package Navigation;

import static org.junit.Assert.assertTrue;

import Common.Airport;
import Common.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * Sunrise & Sunset, created as Navigation's menu entry creates it, for waypoint 1 (KLAX in a
 * fresh waypoint store) and the airport KLAX stored at UTC -8.
 */
public class SunCanvasTest {

	private static final int UP = -1, DOWN = -2, RIGHT = -4, CLEAR = -8;

	/** Presses the keys, painting after each as the phone does; returns the last paint's text. */
	private static String press(Canvas canvas, String keys) {
		String text = "";
		for (int i = 0; i < keys.length(); i++) {
			char key = keys.charAt(i);
			Phone.keys(canvas, new int[] {key == 'v' ? DOWN : key == '^' ? UP : key == '>' ? RIGHT : key == 'c' ? CLEAR : key});
			text = Phone.paint(canvas).replace('\n', '|');
		}
		return text;
	}

	@Test
	public void sunriseAndSunsetForWaypointOne() throws Exception {
		Display display = Phone.display();
		List menu = new List("Select function", List.IMPLICIT);
		Airport airport = new Airport();
		Airport.IcaoCode = "KLAX";
		Airport.UtcOffset = -8.0;
		airport.SaveRecord();
		if (Navigation.WaypointDB == null) Navigation.WaypointDB = new WaypointDB(menu, display);
		SunCanvas sun = new SunCanvas(menu, display);
		Phone.paint(sun);
		// Day 21, month 6, year 2024; the offset comes from the airport.
		String text = press(sun, "021v6v2024");
		assertTrue(text, text.indexOf("|KLAX| (APT)|Los Angeles|") >= 0 && text.indexOf("|UTC|-8.0|") >= 0
				&& text.indexOf("|Rises |Fri Jun 21 04:43|Sets   |Fri Jun 21 19:08|") >= 0);
		text = press(sun, "vc");
		assertTrue(text, text.indexOf("|UTC|+0.0|") >= 0
				&& text.indexOf("|Rises |Fri Jun 21 12:43|Sets   |Sat Jun 22 03:08|") >= 0);
		text = press(sun, "8#v>");
		assertTrue(text, text.indexOf("|UTC|-8.0|DST Y/N |Y|") >= 0
				&& text.indexOf("|Rises |Fri Jun 21 05:43|Sets   |Fri Jun 21 20:08|") >= 0);
		Phone.command(sun, "UTC times");
		text = Phone.paint(sun).replace('\n', '|');
		assertTrue(text, text.indexOf("|Rises |Fri Jun 21 12:43|Sets   |Sat Jun 22 03:08|") >= 0);
		Phone.command(sun, "Local times");
		Phone.command(sun, "Toggle description");
		text = Phone.paint(sun).replace('\n', '|');
		assertTrue(text, text.indexOf("|KLAX||   |33|") >= 0 && text.indexOf("|118|") >= 0);
		Phone.command(sun, "Enter Lat/Long");
		text = press(sun, "c40");
		assertTrue(text, text.indexOf("|Lat: ||   |40|") >= 0 && text.indexOf("|Rises |Fri Jun 21 05:21|") >= 0);
		// The Clear command clears the selected field as the clear key does, and the times follow.
		Phone.command(sun, "Clear");
		text = Phone.paint(sun).replace('\n', '|');
		assertTrue(text, text.indexOf("|Lat: ||   |00|") >= 0 && text.indexOf("|Rises |Fri Jun 21 06:50|") >= 0);
		Phone.command(sun, "Reload waypoint");
		Phone.command(sun, "Toggle description");
		text = Phone.paint(sun).replace('\n', '|');
		assertTrue(text, text.indexOf("|KLAX| (APT)|Los Angeles|") >= 0
				&& text.indexOf("|Rises |Fri Jun 21 05:43|") >= 0);
		// Back returns to the menu once: shown again, as Select waypoint's return shows it, the
		// screen stays.
		Phone.command(sun, "Back");
		Phone.paint(sun);
		assertTrue(Phone.current(display) == menu);
		display.setCurrent(sun);
		Phone.paint(sun);
		Phone.current(display);
		assertTrue(Phone.current(display) == sun);
		Phone.command(sun, "Select waypoint");
		assertTrue(Phone.current(display) == WaypointSelect.WaypointSelectForm);
	}
}
