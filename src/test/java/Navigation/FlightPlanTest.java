/*
 * Drives the Flight Plan screen through the emulator helper Phone and checks the painted text, the
 * alerts and the emailed plan file. The static navigation and display are shared by every case. On
 * its first call, open() sets cruise speed and fuel burn in the BrineRen setup MIDlet, saves them
 * and launches Navigation. Every call then reopens the screen through Navigation.FlightPlan().
 * Record stores persist between cases, so later cases see the waypoints, plans and system record
 * that earlier ones left. One case clears the plan store on its way out, so plan 1 is made again.
 */
package Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Phone;
import Common.SystemRecord;
import Common.WaypointItem;

import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;


import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import planner.PlannerHost;

/**
 * The Flight Plan screen, opened as Navigation's FlightPlan() opens it (the MIDlet is not
 * activated). Fresh stores: plan 1 is KLAX to KJFK; Weather 050/15; the aircraft, set in Aircraft
 * and Setup before Navigation starts, cruises at TAS 100 and burns 12.1 an hour.
 */
public class FlightPlanTest {

	/**
	 * Key code Phone.keys sends for the down key; the -8 used below is the clear key.
	 */
	private static final int DOWN = -2;
	private static Navigation navigation;
	private static Display display;

	/**
	 * The aircraft fields are found by label, not by index. Navigation is launched only after the
	 * save alert has gone, so it starts with TAS 100 and a burn of 12.1.
	 */
	private static FlightPlanScreen open() throws Exception {
		if (navigation == null) {
			BrineRen.BrineRen setup = (BrineRen.BrineRen) Phone.launch(BrineRen.BrineRen.class);
			setup.AircraftDB();
			Form form = (Form) Phone.current(setup);
			for (int i = 0; i < form.size(); i++) {
				if ("Cruise speed".equals(form.get(i).getLabel())) ((TextField) form.get(i)).setString("100");
				if ("FPH".equals(form.get(i).getLabel())) ((TextField) form.get(i)).setString("12.1");
			}
			Phone.command(form, "Save");
			while (Phone.current(setup) instanceof Alert) {
				Thread.sleep(100); // "Record saved" shows for 2 s; then Aircraft and Setup is left alone
			}
			navigation = (Navigation) Phone.launch(Navigation.class);
			display = Display.getDisplay(navigation);
		}
		// The cast requires that Navigation.FlightPlan() leaves the Flight Plan screen current.
		Navigation.FlightPlan();
		return (FlightPlanScreen) Phone.current(display);
	}

	/**
	 * Newlines are removed, so an expected string may run across painted lines, as "KLAX->KJFKKORD
	 * " does below.
	 */
	private static String text(FlightPlanScreen screen) throws Exception {
		return Phone.paint(screen).replace("\n", "");
	}

	/**
	 * Casting fails with ClassCastException when no Alert is showing, which fails the case.
	 */
	private static String alert() throws InterruptedException {
		return ((Alert) Phone.current(display)).getString();
	}

	private static void assertShows(String expected, String text) {
		assertTrue(expected + " in " + text, text.indexOf(expected) >= 0);
	}

	/** Picks the first waypoint matching the search on the selection form now showing. */
	private static void pick(String search) throws Exception {
		Form select = (Form) Phone.current(display);
		TextField field = (TextField) select.get(0);
		field.setString(search); // typed: the form's listener searches again
		// MIDP's setString does not notify the item state listener. The private listener field is
		// therefore fetched by reflection and told of the change, so the selection form searches
		// as it would for a typing user.
		java.lang.reflect.Field listener = Form.class.getDeclaredField("itemStateListener");
		listener.setAccessible(true);
		((javax.microedition.lcdui.ItemStateListener) listener.get(select)).itemStateChanged(field);
		Phone.command(select, "Choose");
		// After Choose, item 1 is the WaypointItem list; firing its select command takes its first
		// row, the first match.
		WaypointItem item = (WaypointItem) select.get(1);
		item.commandAction(WaypointItem.selectCommand, item);
	}

	@Test
	public void defaultPlanShowsItsLegAndReverses() throws Exception {
		FlightPlanScreen screen = open();
		String text = text(screen);
		assertShows("FP 1 Leg 1 of 1 KLAX->KJFK", text);
		assertShows("TRK 079T", text);
		// With wind 050/15 on track 079 the wind is 29 degrees off the nose. That gives a headwind
		// part of 13.1 and a crosswind part of 7.3, so GS is sqrt(100² - 7.3²) - 13.1, about 87.
		assertShows("TAS 100  GS 87", text);
		// 2165NM at 87 knots takes 24.88 hours, shown as 24:53.
		assertShows("Leg 2165NM 4010KM 24:53", text);
		assertShows("Tot 2165NM 4010KM 24:53", text);
		Phone.command(screen, "Delete Waypoint");
		// A one-leg plan refuses to delete its only leg.
		assertEquals("Deletion of last leg not allowed", alert());
		Phone.command(screen, "Reverse plan");
		assertEquals("Flight plan 1 reversed", alert());
		assertShows("FP 1 Leg 1 of 1 KJFK->KLAX", text(screen));
		Phone.command(screen, "Reverse plan");
		assertShows("FP 1 Leg 1 of 1 KLAX->KJFK", text(screen));
	}

	@Test
	public void insertDeleteAndNewPlanKeepTheTotals() throws Exception {
		// This case can run before any other, so it launches Navigation itself when open() has not
		// done so yet.
		navigation = navigation == null ? (Navigation) Phone.launch(Navigation.class) : navigation;
		display = Display.getDisplay(navigation);
		navigation.Waypoints();
		Form form = WaypointDB.WaypointForm;
		Phone.command(form, "New");
		((TextField) form.get(0)).setString("KORD");
		((TextField) form.get(3)).setString("41");
		((TextField) form.get(4)).setString("58");
		((TextField) form.get(7)).setString("87");
		((TextField) form.get(8)).setString("54");
		// Saves KORD with latitude 41 58 and longitude 87 54 in fields 3, 4, 7 and 8, leaving the
		// other fields as New set them.
		Phone.command(form, "Save");

		FlightPlanScreen screen = open();
		text(screen);
		Phone.command(screen, "Insert Waypoint");
		pick("KORD");
		String text = text(screen);
		// The plan's title keeps its first and last waypoints; only the leg count grows.
		assertShows("FP 1 Leg 1 of 2 KLAX->KJFK", text);
		assertShows("Leg 1518NM", text);
		assertShows("Tot 2160NM", text);
		Phone.command(screen, "Next leg");
		text = text(screen);
		assertShows("FP 1 Leg 2 of 2 KLAX->KJFKKORD ", text);
		assertShows("Leg 641NM", text);

		// Leg 2 at altitude 55 with its TAS cleared: computing the totals on leg 1 keeps leg 1's values
		Phone.keys(screen, DOWN, DOWN, DOWN, '5', '5', DOWN, DOWN, DOWN, -8);
		// A55 is the altitude typed for KORD. The closing -8 cleared the field three steps below
		// it.
		assertShows("KORD A55 ", text(screen));
		Phone.command(screen, "Previous leg");
		text(screen);
		// Leg 1's own waypoint still shows altitude 0 after the totals were computed there.
		assertShows("FP 1 Leg 1 of 2 KLAX->KJFKKLAX KLAX A0 ", text(screen));

		Phone.keys(screen, DOWN);
		Phone.command(screen, "Delete Waypoint");
		// With the selection moved down one field, Delete Waypoint removes a leg and the plan is
		// back to one leg.
		assertEquals("Leg 1 deleted", alert());
		assertShows("FP 1 Leg 1 of 1 KLAX->KJFK", text(screen));

		Phone.command(screen, "New Flight Plan");
		assertEquals("New Flght Plan 2 created", alert());
		assertShows("FP 2 Leg 1 of 1 KLAX->KJFK", text(screen));
		Phone.command(screen, "Select Flight Plan");
		List plans = (List) Phone.current(display);
		// A new plan starts with the same KLAX->KJFK leg, so the list tells plans apart only by
		// number.
		assertEquals("1 KLAX->KJFK|2 KLAX->KJFK", plans.getString(0) + "|" + plans.getString(1));
		plans.setSelectedIndex(0, true);
		// Select on row 0 returns to the screen showing plan 1.
		Phone.command(plans, "Select");
		assertShows("FP 1 Leg 1 of 1 KLAX->KJFK", text((FlightPlanScreen) Phone.current(display)));

		// JUnit runs this method last: the waypoint store deleted from the menu leaves a bad waypoint
		// in the plan, and Email refuses the plan
		navigation.DelWaypointDB();
		form = (Form) Phone.current(display);
		((TextField) form.get(1)).setString("delete");
		Phone.command(form, "Delete");
		screen = open();
		// After the waypoint store is emptied, the plan's stored waypoints are no longer found and
		// the screen paints this warning.
		assertShows("Bad waypoint in flight plan", text(screen));
		Phone.command(screen, "Email Flight Plan");
		assertEquals("Flight plan 1 not sent: bad waypoint in flight plan", alert());
	}

	/** Fuel at the aircraft's 12.1 an hour; the distance unit stays. */
	@Test
	public void toggleFuelShowsFuelAtTheAircraftsRate() throws Exception {
		FlightPlanScreen screen = open();
		text(screen);
		Phone.command(screen, "Toggle fuel/HDG");
		String text = text(screen);
		assertShows(" Fuel: ", text);
		// The fuel figure is roughly the 24:53 leg time multiplied by the burn of 12.1.
		assertShows("Leg 2165NM 4010KM 301.08USG", text);
		Phone.command(screen, "Toggle fuel/HDG");
		assertShows("Leg 2165NM 4010KM 24:53", text(screen));
	}

	@Test
	public void planListKeepsTheLegAndPreviousPlanWrapsToTheLast() throws Exception {
		FlightPlanScreen screen = open();
		text(screen);
		Phone.command(screen, "New Flight Plan");
		text(screen);
		Phone.command(screen, "Insert Waypoint");
		pick("KLAX");
		text(screen);
		Phone.command(screen, "Next leg");
		assertShows("Leg 2 of 2", text(screen));
		Phone.command(screen, "Select Flight Plan"); // plan 1, one leg, is listed too
		Phone.command(Phone.current(display), "Back");
		// Back from the plan list returns to the screen with the current leg unchanged.
		assertShows("Leg 2 of 2", text((FlightPlanScreen) Phone.current(display)));
		FlightPlanScreen.FlightPlan.SetFlightPlan(1);
		FlightPlanScreen.FlightPlan.previousPlan(); // to the plan just made, the last
		// Moving to another plan shows its first leg.
		assertShows("Leg 1 of 2", text(screen));

		// Delete Flight Plans clears the store and plan 1 is made again, fresh for the other cases
		FlightPlanScreen.FlightPlan.SetFlightPlan(1);
		// The delete screen gets a null menu here; only its Delete command is used.
		FlightPlanDeleteScreen delete = new FlightPlanDeleteScreen(null, display);
		((TextField) delete.form.get(1)).setString("delete");
		Phone.command(delete.form, "Delete");
	}

	@Test
	public void emailSendsThePlanWithMagneticHeadings() throws Exception {
		open();
		navigation.Waypoints();
		Form form = WaypointDB.WaypointForm;
		Phone.command(form, "List waypoints");
		// Selects KLAX and sets its variation to 13 East through field 11 and the choice at 13.
		pick("KLAX");
		((TextField) form.get(11)).setString("13");
		((ChoiceGroup) form.get(13)).setSelectedIndex(0, true); // East
		Phone.command(form, "Save");

		// The stub host writes each received plan into this temporary directory.
		File plans = java.nio.file.Files.createTempDirectory("plans").toFile();
		// Port 0 lets the server take a free port; the port it got is read back below.
		HttpServer host = PlannerHost.start(0, new File("stubs/planner"), plans);
		try {
			SystemRecord setup = new SystemRecord();
			// Stores the stub's address in the system record, so Email sends the plan to the stub.
			setup.setURL("localhost:" + host.getAddress().getPort());
			setup.writeRecord();
			FlightPlanScreen screen = open();
			String text = text(screen);
			assertShows("KLAX A0 13E 050/15", text);
			// True heading 75 is track 79 less the 4-degree correction for the 7.3-knot crosswind
			// from the left, since asin(7.3/100) is about 4.2. The magnetic heading subtracts 13
			// East: 75 - 13 = 62.
			assertShows("HDG 75T 062M", text);
			Phone.command(screen, "Email Flight Plan");
			assertEquals("Flight plan 1 sent: stored as plan-1.xml: KLAX->KJFK, KLAX-KJFK, legs 1, total 2165NM", alert());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			host.stop(0);
		}
		String plan = new String(java.nio.file.Files.readAllBytes(new File(plans, "plan-1.xml").toPath()), "UTF-8");
		assertShows("<LABEL>KLAX</LABEL>", plan);
		assertShows("<VARIATION>13E</VARIATION>", plan);
		assertShows("<RECORD>2</RECORD>", plan);
		assertShows("<HDG>75</HDG>", plan);
		assertShows("<MHDG>62</MHDG>", plan);
		assertShows("<TOTAL_DISTANCE>2165NM</TOTAL_DISTANCE>", plan);
	}
}
