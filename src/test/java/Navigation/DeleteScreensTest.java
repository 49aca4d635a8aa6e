/*
 * Tests that each delete screen removes its record store only when the confirmation field holds
 * the word delete, typed as delete or Delete. The test builds WaypointDB and FlightPlan over a
 * shared menu and display. For each screen it types into field 1 of the screen's form and issues
 * Delete. It then reads the form's first StringItem and the phone's list of record stores. In the
 * flight plan half, a FlightPlanScreen is painted before each delete, so its plans were read
 * before the store goes.
 */
package Navigation;

import static org.junit.Assert.assertEquals;

import Common.FlightPlan;
import Common.Phone;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Delete Waypoint DB and Delete Flight Plans, created as Navigation's DelWaypointDB() and
 * DelFlightPlanDB() create them, on fresh stores (3 records each).
 */
public class DeleteScreensTest {

	/**
	 * Joins every record store name with a trailing space, so searching for "WaypointDB " matches
	 * that whole name and not a longer one that starts with it. A null listing gives an empty
	 * string.
	 */
	private static String stores() {
		String[] names = RecordStore.listRecordStores();
		String all = "";
		for (int i = 0; names != null && i < names.length; i++) {
			all += names[i] + " ";
		}
		return all;
	}

	/**
	 * The delete screen reports its outcome in the label and text of the form's first item, for
	 * example "Done / Deleted 3 fields".
	 */
	private static String info(javax.microedition.lcdui.Form form) {
		StringItem item = (StringItem) form.get(0);
		return item.getLabel() + " / " + item.getText();
	}

	@Test
	public void onlyTheWordDeleteDeletesTheStore() throws Exception {
		Display display = Phone.display();
		List menu = new List("Select function", List.IMPLICIT);
		Navigation.WaypointDB = new WaypointDB(menu, display);
		new FlightPlan();

		WaypointDeleteScreen waypoints = new WaypointDeleteScreen(menu, display);
		((TextField) waypoints.form.get(1)).setString("remove");
		Phone.command(waypoints.form, "Delete");
		assertEquals("Delete / Select delete to delete Waypoint database or exit ", info(waypoints.form));
		// A word other than delete only changes the message; the store is still listed.
		assertEquals(true, stores().indexOf("WaypointDB ") >= 0);
		((TextField) waypoints.form.get(1)).setString("delete");
		Phone.command(waypoints.form, "Delete");
		// 3 is the record count a fresh store starts with.
		assertEquals("Done / Deleted 3 fields", info(waypoints.form));
		assertEquals(false, stores().indexOf("WaypointDB ") >= 0);

		// Another word leaves the store open for Flight Plan, whose plans were read before.
		Phone.paint(new FlightPlanScreen(menu, display));
		FlightPlanDeleteScreen plans = new FlightPlanDeleteScreen(menu, display);
		((TextField) plans.form.get(1)).setString("remove");
		Phone.command(plans.form, "Delete");
		Phone.paint(new FlightPlanScreen(menu, display));
		((TextField) plans.form.get(1)).setString("Delete");
		Phone.command(plans.form, "Delete");
		assertEquals("Done / Deleted 3 fields", info(plans.form));
		// Flight Plan then shows plan 1 of a new store.
		assertEquals(true, Phone.paint(new FlightPlanScreen(menu, display)).indexOf("KLAX->KJFK\n") >= 0);
	}
}
