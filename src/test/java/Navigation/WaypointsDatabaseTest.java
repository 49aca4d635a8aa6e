/*
 * Exercises the Waypoints Database form through the emulator helper Phone. It covers creating,
 * listing, loading, renaming and deleting waypoints, downloading rows from a local PlannerHost,
 * and opening other screens afterwards. open() launches Navigation once into the shared static
 * fields. On every call it reopens the form through Waypoints() and keeps WaypointDB.WaypointForm
 * in form, which field() and choice() read by index. The list helpers use reflection to reach
 * private emulator and item members: edit() delivers a typed change to a form's listener, and
 * paint() captures the strings a WaypointItem draws.
 */
package Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Common.Phone;
import Common.SystemRecord;
import Common.WaypointItem;

import java.awt.Graphics2D;
import java.io.File;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import com.sun.net.httpserver.HttpServer;

import planner.PlannerHost;

/**
 * The Waypoints Database form, opened as Navigation's Waypoints() opens it (the MIDlet is not
 * activated). Fresh store: KLAX and KJFK, both in flight plan 1.
 */
public class WaypointsDatabaseTest {

	/**
	 * Launched once and shared by every case. Record store changes also carry over between cases,
	 * so each case makes the waypoints it relies on.
	 */
	private static Navigation navigation;
	private static Display display;
	private static Form form;

	private static void open() throws Exception {
		if (navigation == null) {
			navigation = (Navigation) Phone.launch(Navigation.class);
			display = Display.getDisplay(navigation);
		}
		// form is reread after each Waypoints() call rather than kept from the first.
		navigation.Waypoints();
		form = WaypointDB.WaypointForm;
		Phone.current(display);
	}

	private static String alert() throws InterruptedException {
		return ((Alert) Phone.current(display)).getString();
	}

	private static TextField field(int index) {
		return (TextField) form.get(index);
	}

	/**
	 * Index of the selected entry in the ChoiceGroup at that position of the form.
	 */
	private static int choice(int index) {
		return ((ChoiceGroup) form.get(index)).getSelectedIndex();
	}

	/** Types the text into a form's field as the user does: the form's listener hears of it. */
	private static void edit(Form owner, TextField field, String text) throws Exception {
		field.setString(text);
		// MIDP's setString does not notify the item state listener. The private listener is
		// fetched and told of the change, which makes the selection form search again.
		java.lang.reflect.Field listener = Form.class.getDeclaredField("itemStateListener");
		listener.setAccessible(true);
		((ItemStateListener) listener.get(owner)).itemStateChanged(field);
	}

	/** The rows the waypoint list paints. */
	private static String paint(WaypointItem item) throws Exception {
		// A 240x320 image gives the item a real Graphics. The anonymous subclass overrides
		// drawString to collect each string as a line instead of drawing it.
		J2SEMutableImage image = new J2SEMutableImage(240, 320);
		final StringBuffer text = new StringBuffer();
		J2SEDisplayGraphics g = new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('\n');
			}
		};
		// WaypointItem's paint is not accessible from here, so it is looked up and called by
		// reflection with a width of 240 and a height of 200.
		java.lang.reflect.Method paint = WaypointItem.class.getDeclaredMethod("paint",
				new Class[] {javax.microedition.lcdui.Graphics.class, int.class, int.class});
		paint.setAccessible(true);
		paint.invoke(item, new Object[] {g, new Integer(240), new Integer(200)});
		// An empty string means the item drew no rows.
		return text.toString();
	}

	/** Paints the canvas on the phone's event thread, where its own repaints run too. */
	private static String paintOnPhone(final Canvas canvas) throws Exception {
		// A one-slot array carries the result out of the Runnable. A RuntimeException is stored
		// rather than thrown on the event thread, then rethrown here so it fails the case.
		final Object[] result = new Object[1];
		display.callSerially(new Runnable() {
			public void run() {
				try {
					result[0] = Phone.paint(canvas);
				} catch (RuntimeException e) {
					result[0] = e;
				}
			}
		});
		Phone.current(display);
		if (result[0] instanceof RuntimeException) throw (RuntimeException) result[0];
		return (String) result[0];
	}

	/** List waypoints, search, choose the first row and paint the list: its commands follow. */
	private static Form list(String search) throws Exception {
		Phone.command(form, "List waypoints");
		Form select = (Form) Phone.current(display);
		edit(select, (TextField) select.get(0), search);
		Phone.command(select, "Choose");
		// The item is painted once after Choose, before its commands are used.
		paint((WaypointItem) select.get(1));
		return select;
	}

	@Test
	public void newWaypointIsSavedListedAndLoaded() throws Exception {
		open();
		Phone.command(form, "New");
		assertEquals("New record created", alert());
		// The code is typed in lower case; the save alert shows it upper-cased.
		field(0).setString("egll");
		field(1).setString("London Heathrow");
		((ChoiceGroup) form.get(2)).setSelectedIndex(0, true);
		field(3).setString("51");
		field(4).setString("28");
		field(5).setString("39");
		field(7).setString("0");
		field(8).setString("27");
		field(9).setString("41");
		((ChoiceGroup) form.get(10)).setSelectedIndex(1, true);
		field(11).setString("1");
		Phone.command(form, "Save");
		assertTrue(alert().startsWith("Waypoint EGLL saved"));

		Phone.command(form, "List waypoints");
		Form select = (Form) Phone.current(display);
		edit(select, (TextField) select.get(0), "lon");
		// Searching "lon" finds EGLL by its name, so the search covers names as well as codes. The
		// row shows code, type and name.
		assertEquals("EGLL apt London Heathrow\n", paint((WaypointItem) select.get(1)));

		select = list("KJ");
		Phone.command(select, "Select");
		// Select returns to the form, now loaded with KJFK's fields.
		assertEquals(form, Phone.current(display));
		assertEquals("KJFK", field(0).getString());
		assertEquals("JFK airport", field(1).getString());
		assertEquals("40", field(3).getString());
	}

	@Test
	public void saveRenameAndDeleteRefusals() throws Exception {
		open();
		Phone.command(list("KLAX"), "Select");
		field(0).setString("KLAX2");
		Phone.command(form, "Save");
		assertEquals("Cannot rename KLAX as it is used in Flight Plan 1 as Waypoint 1", alert());
		// After a refused rename the field shows the stored code again.
		assertEquals("KLAX", field(0).getString());
		Phone.command(list("KLAX"), "Delete");
		assertEquals("Cannot delete KLAX as it is waypoint 1 in flight plan 1", alert());

		Phone.command(form, "New");
		field(0).setString("KJFK");
		Phone.command(form, "Save");
		assertTrue(alert().startsWith("Cannot save this waypoint as KJFK because already exists."));
		// After a refused duplicate the field is reset to WPT.
		assertEquals("WPT", field(0).getString());
		field(0).setString("TEMP");
		Phone.command(form, "Save");
		assertTrue(alert().startsWith("Waypoint TEMP saved"));
		Phone.command(list("TEMP"), "Delete");
		assertTrue(alert().startsWith("Deleted record waypoint TEMP "));
		Phone.command(form, "List waypoints");
		Form select = (Form) Phone.current(display);
		edit(select, (TextField) select.get(0), "TEMP");
		// Nothing is drawn, so the deleted TEMP is no longer in the store.
		assertEquals("", paint((WaypointItem) select.get(1)));
	}

	/** Back on the form leaves the store open for the waypoints of the other screens. */
	@Test
	public void screensKeepWorkingAfterTheFormInAnyOrder() throws Exception {
		open();
		Navigation.Rhumbline();
		Canvas rhumbline = (Canvas) Phone.current(display);
		Phone.command(rhumbline, "Back");
		// Painting after Back checks that the canvas still paints once it is no longer current.
		paintOnPhone(rhumbline);
		open();
		Phone.command(form, "Back");
		Navigation.Rhumbline();
		rhumbline = (Canvas) Phone.current(display);
		// The form's Back must not close the store that the Rhumbline screen reads.
		assertTrue(paintOnPhone(rhumbline).indexOf("Distance") >= 0);
		Phone.command(rhumbline, "Back");
		open();
		Phone.command(form, "Back");
		Navigation.FlightPlan();
		assertTrue(paintOnPhone((Canvas) Phone.current(display)).indexOf("FP ") >= 0);
	}

	@Test
	public void downloadedRowFillsTheForm() throws Exception {
		HttpServer host = PlannerHost.start(0, new File("stubs/planner"), new File("target/plans-issue6"));
		try {
			SystemRecord setup = new SystemRecord();
			setup.setURL("localhost:" + host.getAddress().getPort());
			setup.writeRecord();
			open();
			// A navaid with a frequency is loaded first; the downloaded row brings no frequency
			Phone.command(form, "New");
			field(0).setString("OCK");
			((ChoiceGroup) form.get(2)).setSelectedIndex(1, true);
			// Field 14 holds the frequency, which the downloaded row must replace.
			field(14).setString("115.3");
			Phone.command(form, "Save");
			Phone.command(list("OCK"), "Select");
			assertEquals("115.3", field(14).getString());
			field(0).setString("egll");
			Phone.command(form, "Download");
			Canvas rows = (Canvas) Phone.current(display);
			String text = Phone.paint(rows).replace('\n', ' '); // the row wraps on the screen
			assertTrue(text, text.startsWith("(EGLL) LONDON HEATHROW 51-28-39N 000-27-41W "));
			// Key -5 selects the row, copies it into the form and returns to the form.
			Phone.keys(rows, new int[] {-5});
			Phone.paint(rows);
			assertEquals(form, Phone.current(display));
			// 51-28-39N fills fields 3 to 5 with choice 0, and 000-27-41W fills fields 7 to 9 with
			// choice 1. Field 14 ends up empty, so OCK's 115.3 is not carried over.
			assertEquals("EGLL|LONDON HEATHROW|0|51|28|39|0|000|27|41|1|01|00|1|", field(0).getString() + "|"
					+ field(1).getString() + "|" + choice(2) + "|" + field(3).getString() + "|" + field(4).getString()
					+ "|" + field(5).getString() + "|" + choice(6) + "|" + field(7).getString() + "|"
					+ field(8).getString() + "|" + field(9).getString() + "|" + choice(10) + "|"
					+ field(11).getString() + "|" + field(12).getString() + "|" + choice(13) + "|" + field(14).getString());
		} finally {
			host.stop(0);
		}
	}

	/** Deleting a listed waypoint other than the form's own leaves the other rows and the form as they are. */
	@Test
	public void deletingAnotherWaypointKeepsTheListAndTheForm() throws Exception {
		open();
		String[] names = {"AAA", "BBB"};
		for (int i = 0; i < names.length; i++) {
			Phone.command(form, "New");
			field(0).setString(names[i]);
			Phone.command(form, "Save");
		}
		Form select = list("AAA");
		Phone.command(select, "Delete");
		assertTrue(alert().startsWith("Deleted record waypoint AAA "));
		String rows = paint((WaypointItem) select.get(1));
		// KLAX appearing once checks that the delete left no repeated row.
		assertTrue(rows, rows.indexOf("BBB wpt New waypoint\n") >= 0 && rows.indexOf("KLAX") == rows.lastIndexOf("KLAX"));
		Phone.command(select, "Back");
		// The form still holds BBB, the last waypoint saved, so Save stores BBB again.
		Phone.command(form, "Save");
		assertTrue(alert().startsWith("Waypoint BBB saved"));
	}

	/** Down and the list's Choose on a search that found nothing leave nothing to select or delete. */
	@Test
	public void chooseOnAnEmptySearchOffersNoDelete() throws Exception {
		open();
		Form select = list("K");
		WaypointItem item = (WaypointItem) select.get(1);
		edit(select, (TextField) select.get(0), "ZZZ");
		Phone.command(select, "Down");
		assertEquals("", paint(item));
		try {
			// Phone.command throws IllegalArgumentException when the form has no Delete command;
			// that exception is the passing outcome.
			Phone.command(select, "Delete");
			fail("Delete offered on an empty list");
		} catch (IllegalArgumentException e) {
		}
		item.commandAction(WaypointItem.selectCommand, item);
		// Select on an empty list leaves the selection form showing.
		assertEquals(select, Phone.current(display));
		Phone.command(select, "Back");
	}

	/** A new search after scrolling a long list shows its matches from the top. */
	@Test
	public void searchAfterScrollingShowsTheMatches() throws Exception {
		open();
		for (int i = 1; i <= 7; i++) {
			Phone.command(form, "New");
			field(0).setString("SC" + i);
			Phone.command(form, "Save");
		}
		Form select = list("SC");
		// Seven Down commands scroll past all seven SC rows.
		for (int i = 0; i < 7; i++) Phone.command(select, "Down");
		edit(select, (TextField) select.get(0), "SC1");
		// Only SC1 matches, and it is drawn even though the list had been scrolled seven rows
		// down.
		assertEquals("SC1 wpt New waypoint\n", paint((WaypointItem) select.get(1)));
		Phone.command(select, "Back");
	}

	/** A row with fewer fields than the full format is shown as the host sent it; no answer, as such. */
	@Test
	public void downloadShowsAShortRowAndNoAnswer() throws Exception {
		File data = java.nio.file.Files.createTempDirectory("planner").toFile();
		java.nio.file.Files.write(new File(data, "waypoints.txt").toPath(),
				"EGLL|0|LONDON HEATHROW|512839N|0002741W|0100W|\nEGXX|2|NO COORDINATES\n".getBytes("UTF-8"));
		// The same temporary directory is served from and written to.
		HttpServer host = PlannerHost.start(0, data, data);
		try {
			open();
			SystemRecord setup = new SystemRecord();
			setup.setURL("localhost:" + host.getAddress().getPort());
			setup.writeRecord();
			// The prefix eg matches both rows.
			field(0).setString("eg");
			Phone.command(form, "Download");
			String text = Phone.paint((Canvas) Phone.current(display)).replace('\n', ' ');
			// The full row is formatted into coordinates; the short row appears exactly as sent.
			assertTrue(text, text.startsWith("(EGLL) LONDON HEATHROW 51-28-39N 000-27-41W EGXX|2|NO COORDINATES"));
		} finally {
			host.stop(0);
		}
		// The host is stopped but the stored URL still points at it, so this Download gets no
		// answer.
		open();
		Phone.command(form, "Download");
		assertTrue(Phone.paint((Canvas) Phone.current(display)).startsWith("No data returned from server\n"));
	}
}
