/*
 * Tests of the Airport Data screens on the emulated phone that Phone provides. The first enters an
 * airport through AirportEditor, saves it, and checks that it shows in the airport list and in the
 * painted airport view. The second feeds edge values to the UTC offset, elevation and runway
 * fields and checks the alert each Save shows. The third deletes the database and counts the list
 * afterwards. Screens are built directly from a menu list and a display, commands go through
 * Phone.command into the display's event queue, and results are read with Phone.current, which
 * waits for queued setCurrent calls to take effect.
 */
package AirportData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Common.Airport;
import Common.Phone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * Airport Data screens, created as AirportData's menu entries create them (behind the activation
 * check).
 */
public class AirportDataTest {

	/**
	 * Matches the label exactly and casts the item to TextField. An unknown label throws
	 * IllegalArgumentException carrying that label, so a renamed field fails the test at the
	 * lookup.
	 */
	private static TextField field(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) return (TextField) form.get(i);
		}
		throw new IllegalArgumentException(label);
	}

	/**
	 * The cast assumes Save always ends on an Alert, whether the record was saved or refused; any
	 * other screen fails with ClassCastException.
	 */
	private static String save(AirportEditor editor, Display display) throws InterruptedException {
		Phone.command(editor.form, "Save");
		return ((Alert) Phone.current(display)).getString();
	}

	@Test
	public void airportDetailsThenViewAirport() throws Exception {
		// Launching runs startApp, so the current screen afterwards is the MIDlet's menu list,
		// which the editor is given as the screen to return to.
		AirportData midlet = (AirportData) Phone.launch(AirportData.class);
		Display display = Display.getDisplay(midlet);
		List menu = (List) Phone.current(display);
		AirportEditor editor = new AirportEditor(menu, display);
		Phone.command(editor.form, "New");
		String[][] typed = {{"Airport name", "Testfield"}, {"ICAO code", "egxx"}, {"Elevation ft", "250"},
				{"UTC Offset", "1"}, {"Active RWY", "27"}, {"Approach", "120.5"}, {"Tower", "118.3"},
				{"RWY1", "27/09 1200m asphalt"}};
		for (int i = 0; i < typed.length; i++) field(editor.form, typed[i][0]).setString(typed[i][1]);
		assertEquals("Airport record saved", save(editor, display));
		Phone.command(editor.form, "Back");
		// Back from the editor must land on the very list passed to its constructor.
		assertEquals(menu, Phone.current(display));
		midlet.SelectAirportMenu(); // View Airport
		List airports = (List) Phone.current(display);
		// Entry 1 is the second airport, numbered from 1, with the code shown as EGXX although
		// egxx was typed.
		assertEquals("2 EGXX Testfield", airports.getString(1));
		// Selecting through Airport with the same index as the list entry makes this airport the
		// active one that ViewAirport draws.
		new Airport().SelectRecord(1); // what selecting the entry does, then it shows the airport
		midlet.ViewAirport();
		// Phone.paint returns each drawn string on its own line, so the checks below use indexOf
		// and ignore layout and order.
		String text = Phone.paint((javax.microedition.lcdui.Canvas) Phone.current(display));
		String[] lines = {"EGXX Testfield", "Elevation 250 ft", "UTC+1.0 hours", "Runway 27 selected",
				"APP 120.5  TWR 118.3", "RWY 27/09 1200m asphalt"};
		// Each expected line comes from one typed value; for example, a UTC offset of 1 is shown
		// as UTC+1.0 hours.
		for (int i = 0; i < lines.length; i++) assertTrue(text, text.indexOf(lines[i]) >= 0);
	}

	@Test
	public void utcOffsetIsAHalfHourStepWithinRangeAndElevationWhole() throws Exception {
		Display display = Phone.display();
		// The editor runs without AirportData, on the display of an idle MIDlet, with a new list
		// as its menu.
		AirportEditor editor = new AirportEditor(new List("Select function", List.IMPLICIT), display);
		field(editor.form, "UTC Offset").setString("5.25");
		// 5.25 is inside the range but not a multiple of 0.5, so the step rule rejects it first.
		assertEquals("Error: Invalid UTC offset. Decimal value of 0.5 hours only allowed.", save(editor, display));
		field(editor.form, "UTC Offset").setString("15");
		assertEquals("Error: Invalid UTC offset. Must be between -12.0 and +14.0.", save(editor, display));
		// Both ends of the range, -12.0 and 14, are accepted, so the bounds are inclusive.
		field(editor.form, "UTC Offset").setString("-12.0");
		assertEquals("Airport record saved", save(editor, display));
		field(editor.form, "UTC Offset").setString("14");
		assertEquals("Airport record saved", save(editor, display));
		String numbers = "Error: Elevation, Active RWY and UTC offset must be numbers.";
		// An empty field counts as not a number. Each field is set valid again before the next is
		// emptied, so every Save tests one field alone.
		field(editor.form, "UTC Offset").setString("");
		assertEquals(numbers, save(editor, display));
		field(editor.form, "UTC Offset").setString("1");
		field(editor.form, "Elevation ft").setString("");
		assertEquals(numbers, save(editor, display));
		field(editor.form, "Elevation ft").setString("250");
		field(editor.form, "Active RWY").setString("");
		assertEquals(numbers, save(editor, display));
		field(editor.form, "Active RWY").setString("27");
		assertEquals("Airport record saved", save(editor, display));
		try {
			field(editor.form, "Elevation ft").setString("250.5");
			// Passes only if the Elevation field itself refuses 250.5 with
			// IllegalArgumentException, as a TextField does for text its constraints exclude.
			fail("Elevation takes a decimal that Save cannot read");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void viewAirportAfterDeleteDatabase() throws Exception {
		AirportData midlet = (AirportData) Phone.launch(AirportData.class);
		Display display = Display.getDisplay(midlet);
		DeleteDatabaseScreen delete = new DeleteDatabaseScreen((List) Phone.current(display), display);
		((TextField) delete.form.get(1)).setString("delete");
		Phone.command(delete.form, "Delete");
		Phone.command(delete.form, "Back");
		midlet.SelectAirportMenu(); // View Airport
		// After the delete and Back, the airport list holds exactly one entry.
		assertEquals(1, ((List) Phone.current(display)).size());
	}
}
