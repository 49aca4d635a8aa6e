/*
 * Tests the GPS Locator screen against positions read from a one-line file of latitude, longitude
 * and altitude, whose path is set in the location.file system property. open() builds the screen,
 * waits for its first location fetch and cancels its refresh timer, so the only refreshes
 * afterwards are the ones a test runs. refresh() runs a LocationUpdateThread on the test thread
 * and returns the painted text, which assertShows searches for a label followed by its value.
 */
package Locator;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.List;

import org.junit.Test;

import Common.Phone;
import Common.Waypoint;

/**
 * GPS Locator: the fix from the JSR-179 stand-in (the file named by location.file) gives the
 * track, distance and position to the selected waypoint (KLAX, no variation, in a fresh store).
 */
public class LocatorScreenTest {

	/** Writes the position file and names it in location.file, as start.sh does. */
	private static void position(String line) throws Exception {
		// The property is set only after the line is written and the file closed. deleteOnExit
		// removes the file when the JVM ends.
		File file = File.createTempFile("position", ".txt");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(line + "\n");
		out.close();
		System.setProperty("location.file", file.getPath());
	}

	/**
	 * Opens the screen as the GPS Locator entry does, waits for its first fetch and shows it once.
	 * That first paint drops back to "initialising" (a new waypoint), so the fix shows from the
	 * next refresh.
	 */
	private static LocatorScreen open() throws Exception {
		javax.microedition.lcdui.Display display = Phone.display();
		LocatorScreen screen = new LocatorScreen(new List("Select function", List.IMPLICIT), display);
		// Joining the location thread and cancelling the timer stops background updates from
		// changing the screen between a refresh and its paint.
		LocatorScreen.getLocationThread().join();
		LocatorScreen.getTimer(screen).cancel();
		Phone.paint(screen);
		return screen;
	}

	/** The next refresh, as RefreshTimerTask starts it, then the screen's text. */
	private static String refresh(LocatorScreen screen) {
		// run() rather than start() does the update on this thread, so the fix is in place before
		// the paint.
		new LocationUpdateThread(screen).run();
		return Phone.paint(screen);
	}

	private static void assertShows(String text, String label, String value) {
		assertTrue(text, text.indexOf(label + "\n" + value + "\n") >= 0);
	}

	@Test
	public void locatorShowsTrackDistanceAndPositionToTheWaypoint() throws Exception {
		position("34.0 -118.0 100");
		LocatorScreen screen = open();
		String text = refresh(screen);
		assertShows(text, "Track: ", "262 \u00BA(T)");
		// 20.18 NM is the distance from the fix to the waypoint; in kilometres it is 20.18 × 1.852
		// ≈ 37.38.
		assertShows(text, "Dist : ", "20.18  NM");
		assertShows(text, "Lat: ", "34 00 00 N");
		assertShows(text, "Lon: ", "118 00 00 W");
		assertShows(text, "Status: ", "Established");
		Phone.command(screen, "Toggle Alt");
		// The altitude is in metres: 100 m × 3.28 ≈ 328 ft.
		assertShows(Phone.paint(screen), "Alt: ", "328 Feet");

		Phone.command(screen, "Stop");
		assertTrue(Phone.paint(screen).indexOf("Locator stopped") >= 0);
		// Start launches a new location thread and timer, so they are joined and cancelled again,
		// as in open().
		Phone.command(screen, "Start");
		LocatorScreen.getLocationThread().join();
		LocatorScreen.getTimer(screen).cancel();
		// 33.95 is the waypoint's own latitude (33 57 00), so the track is due west, 270.
		position("33.95 -118.0 100");
		text = refresh(screen);
		assertShows(text, "Track: ", "270 \u00BA(T)");
		assertShows(text, "Lat: ", "33 57 00 N");
		assertShows(text, "Status: ", "Established");
	}

	@Test
	public void coordinatesShowTheirHemisphereAndPaddedDegrees() throws Exception {
		// 5.5125° is 5°, 0.5125 × 60 = 30.75' gives 30', and 0.75 × 60 = 45". Latitude is padded
		// to two digits and longitude to three.
		position("-5.5125 8.75 0");
		LocatorScreen screen = open();
		String text = refresh(screen);
		assertShows(text, "Lat: ", "05 30 45 S");
		assertShows(text, "Lon: ", "008 45 00 E");
		position("-33.5 98.25 0");
		text = refresh(screen);
		assertShows(text, "Lat: ", "33 30 00 S");
		assertShows(text, "Lon: ", "098 15 00 E");
	}

	@Test
	public void unitsToggleBetweenNauticalMilesAndFeetAndKilometresAndMetres() throws Exception {
		position("34.0 -118.0 100");
		LocatorScreen screen = open();
		refresh(screen);
		Phone.command(screen, "Toggle Alt");
		Phone.command(screen, "Toggle units");
		String text = Phone.paint(screen);
		assertShows(text, "Dist : ", "37.38  KM");
		assertShows(text, "Alt: ", "100 Metres");
		Phone.command(screen, "Toggle units");
		text = Phone.paint(screen);
		assertShows(text, "Dist : ", "20.18  NM");
		assertShows(text, "Alt: ", "328 Feet");
	}

	@Test
	public void magneticTrackAddsWestVariationAndWrapsAt360() throws Exception {
		position("34.0 -118.0 100");
		LocatorScreen screen = open();
		Waypoint klax = LocatorScreen.getWaypoint();
		try {
			klax.setDegVariation(12);
			klax.setVariationEW(Waypoint.WEST);
			// West variation is added: 262 + 12 = 274.
			assertShows(refresh(screen), "Track: ", "262 \u00BA(T) 274 \u00BA(M)");
			screen.setTrack("355", 355.5F);
			// 355 + 12 = 367 wraps to 007. With east variation, 5 - 12 = -7 becomes 353.
			assertShows(Phone.paint(screen), "Track: ", "355 \u00BA(T) 007 \u00BA(M)");
			klax.setVariationEW(Waypoint.EAST);
			screen.setTrack("005", 5.5F);
			assertShows(Phone.paint(screen), "Track: ", "005 \u00BA(T) 353 \u00BA(M)");
		} finally {
			// The waypoint is shared by later screens, so the finally block puts back zero
			// variation whatever the assertions do.
			klax.setDegVariation(0);
			klax.setVariationEW(Waypoint.WEST);
		}
	}

	@Test
	public void noPositionShowsTheErrorWithTheStandInsMessage() throws Exception {
		// Creating and then deleting the file gives a path that surely does not exist.
		File missing = File.createTempFile("position", ".txt");
		missing.delete();
		System.setProperty("location.file", missing.getPath());
		LocatorScreen screen = open();
		String text = refresh(screen);
		assertTrue(text, text.indexOf("No GPS signal\n\nNo position: cannot read " + missing.getPath()) >= 0);
		assertShows(text, "Status: ", "Error");
		// "west" is not a number, so the line cannot be parsed and the screen shows the bad-line
		// message.
		position("34.0 west 100");
		text = refresh(screen);
		assertTrue(text, text.indexOf("No GPS signal\n\nNo position: bad line in ") >= 0);
		assertShows(text, "Status: ", "Error");
	}
}
