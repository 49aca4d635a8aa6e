/*
 * Opens Course & Distance through Navigation's static Rhumbline() and drives RhumblineScreen with
 * raw key codes, digit keys and commands. The painted text, with newlines removed, is searched for
 * the waypoints, true course and distance. Navigation is launched once and its Display kept in a
 * static field, so both tests share it. Stored waypoints give a course of 79° over 2165 NM. Typed
 * waypoints, shown stored ones and a waypoint picked from the Select form each lead to a
 * recomputed result.
 */
package Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Phone;
import Common.WaypointItem;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;


import org.junit.Test;

/**
 * Course & Distance, opened as Navigation's Rhumbline() opens it (the MIDlet is not activated).
 */
public class CourseDistanceTest {

	/**
	 * Raw key codes for Up, Down, Right and Fire, as Phone.keys sends them.
	 */
	private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5;
	private static Display display;

	private static RhumblineScreen open() throws Exception {
		// Only the first call launches the MIDlet. Later calls reuse its Display.
		if (display == null) display = Display.getDisplay(Phone.launch(Navigation.class));
		Navigation.Rhumbline();
		return (RhumblineScreen) Phone.current(display);
	}

	private static String text(RhumblineScreen screen) throws Exception {
		return Phone.paint(screen).replace("\n", "");
	}

	private static void type(RhumblineScreen screen, String digits) throws Exception {
		// Each digit char widens to its code, e.g. '4' to 52, the MIDP KEY_NUM4 code.
		for (int i = 0; i < digits.length(); i++) Phone.keys(screen, digits.charAt(i));
	}

	private static void assertShows(String expected, String text) {
		assertTrue(expected + " in " + text, text.indexOf(expected) >= 0);
	}

	@Test
	public void storedWaypointsGiveCourseAndDistance() throws Exception {
		RhumblineScreen screen = open();
		String text = text(screen);
		assertShows("KLAX", text);
		assertShows("True course 79 Degrees", text);
		// 2165 NM × 1.852 ≈ 4010 km.
		assertShows("Distance 2165 NM  4010 KM", text);
		// FIRE changes the second distance unit from kilometres to statute miles: 2165 × 1.1508 ≈
		// 2491.
		Phone.keys(screen, FIRE);
		assertShows("Distance 2165 NM  2491 MI", text(screen));
		Phone.keys(screen, FIRE);
		// Toggle accuracy shows two decimals. Toggling it again returns to whole numbers before
		// Reciprocal is checked.
		Phone.command(screen, "Toggle accuracy");
		text = text(screen);
		assertShows("True course 79.32 Degrees", text);
		assertShows("Distance 2164.58 NM", text);
		Phone.command(screen, "Toggle accuracy");
		// Reciprocal adds 180: 79 + 180 = 259. A second Reciprocal gives back 79.
		Phone.command(screen, "Reciprocal");
		assertShows("True course 259 Degrees", text(screen));
		Phone.command(screen, "Reciprocal");
		assertShows("True course 79 Degrees", text(screen));
	}

	/** Types both waypoints, then brings back one stored waypoint, then picks one from the list. */
	@Test
	public void typedWaypointsThenStoredOnesAreRecomputed() throws Exception {
		RhumblineScreen screen = open();
		text(screen);
		// Two Enter waypoint commands put both waypoints into typed entry before the digits go in.
		Phone.command(screen, "Enter waypoint");
		Phone.command(screen, "Enter waypoint");
		text(screen);
		// waypoint 2 from its latitude degrees field (11), then on round to waypoint 1 (2)
		type(screen, "49");
		Phone.keys(screen, DOWN, DOWN);
		type(screen, "35");
		Phone.keys(screen, DOWN, DOWN);
		type(screen, "2");
		Phone.keys(screen, DOWN);
		type(screen, "32");
		Phone.keys(screen, DOWN);
		type(screen, "55");
		Phone.keys(screen, DOWN, RIGHT, DOWN);
		type(screen, "51");
		Phone.keys(screen, DOWN);
		type(screen, "28");
		Phone.keys(screen, DOWN);
		type(screen, "39");
		Phone.keys(screen, DOWN, DOWN, DOWN);
		type(screen, "27");
		Phone.keys(screen, DOWN);
		type(screen, "41");
		String text = text(screen);
		assertShows("WPT1 51 28 39N", text);
		assertShows("WPT2 49 00 35N", text);
		assertShows("True course 142 Degrees", text);
		// 188 NM × 1.852 ≈ 348 km.
		assertShows("Distance 188 NM  348 KM", text);

		// Show waypoints from a waypoint 1 field brings back stored waypoint 1 only
		Phone.command(screen, "Show waypoints");
		text = text(screen);
		assertShows("KLAX", text);
		assertShows("WPT2", text);
		assertShows("True course 80 Degrees", text);
		assertShows("Distance 5472 NM", text);

		// Select waypoint from a waypoint 2 field: KJFK, the first in the list
		Phone.command(screen, "Select waypoint");
		// Select waypoint opens a Form of stored waypoints. Item 1's select command is fired
		// directly, as a press on it would.
		Form select = (Form) Phone.current(display);
		Phone.command(select, "Choose");
		WaypointItem item = (WaypointItem) select.get(1);
		item.commandAction(WaypointItem.selectCommand, item);
		// Selecting a waypoint returns to the course screen with it in place.
		assertEquals(screen, Phone.current(display));
		text = text(screen);
		assertShows("KJFK", text);
		assertShows("True course 79 Degrees", text);
		assertShows("Distance 2165 NM", text);

		// Waypoint 2 typed again, then Select waypoint and Back: stored KJFK comes back, recomputed
		Phone.command(screen, "Enter waypoint");
		text(screen);
		// Typing into waypoint 2 replaces the stored KJFK there, so the distance changes to 5360
		// NM.
		type(screen, "49");
		assertShows("Distance 5360 NM", text(screen));
		Phone.command(screen, "Select waypoint");
		// Back from the Select form restores the stored waypoint and recomputes, giving 2165 NM
		// again.
		Phone.command((Form) Phone.current(display), "Back");
		text = text(screen);
		assertShows("KJFK", text);
		assertShows("Distance 2165 NM", text);
	}
}
