/*
 * Tests of BrineRen's aircraft editor, aircraft database delete screen and setup form, each built
 * directly on a Phone display. The first checks that opening AircraftEditor saves a default
 * aircraft into the static Aircraft fields. It then checks that a template loads the C172, that a
 * too-heavy basic weight is refused with each broken rule, and that New adds a second aircraft.
 * The second checks that the AircraftDB record store is cleared only after the confirmation word
 * is typed. The third checks that the font size and URL are read back by a new SetupForm. Record
 * stores and Aircraft statics persist within one JVM, so record counts depend on which tests ran
 * first.
 */
package BrineRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Common.Aircraft;
import Common.Phone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Aircraft and Setup screens, created as BrineRen's menu entries create them.
 */
public class BrineRenTest {

	/**
	 * Returns the item whose label matches exactly, or throws IllegalArgumentException with the
	 * label. Callers cast the item to the type they expect.
	 */
	private static Item item(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			if (label.equals(form.get(i).getLabel())) return form.get(i);
		}
		throw new IllegalArgumentException(label);
	}

	/**
	 * Reads the text of the current Alert once the queued events have run.
	 */
	private static String alert(Display display) throws InterruptedException {
		return ((Alert) Phone.current(display)).getString();
	}

	@Test
	public void aircraftDetailsSavesTemplatesAndRejectsBadData() throws Exception {
		Display display = Phone.display();
		// Constructing the editor is enough to save a record and load its default values.
		AircraftEditor editor = new AircraftEditor(new List("Select function", List.IMPLICIT), display);
		assertEquals("Record saved", alert(display));
		assertEquals("New Aircraft", Aircraft.Name);
		assertEquals(48, Aircraft.iFuelCapacity1);
		assertEquals(1540, Aircraft.iBasicWeight);
		// Float fields are compared through toString, so 86.75 must print with exactly these
		// digits.
		assertEquals("86.75", Aircraft.floatBasicArm.toString());
		assertEquals(2440, Aircraft.iMaxWeight);
		assertEquals("80.5 118.1 95 142.8", Aircraft.floatRowArm1 + " " + Aircraft.floatRowArm2 + " "
				+ Aircraft.floatFuelArm1 + " " + Aircraft.floatBagArm1);
		Phone.command(editor.mainForm, "Templates");
		List templates = (List) Phone.current(display);
		assertEquals("Cessna C172", templates.getString(0));
		templates.setSelectedIndex(0, true);
		// Select on the first template loads C172, and the Save below stores it under that name.
		Phone.command(templates, "Select");
		Phone.command(editor.mainForm, "Save");
		assertEquals("Record saved", alert(display));
		assertEquals("C172", Aircraft.Name);
		((TextField) item(editor.mainForm, "Basic weight")).setString("2400");
		Phone.command(editor.mainForm, "Save");
		assertEquals("Invalid data entered!\n Basic weight >= Max TOW, Utility weight < Basic weight, "
				+ "Max Weight 2 < Basic weight, ", alert(display));
		// New, from the form: it saves, then says so once, and the alert goes back to the form.
		display.setCurrent(editor.mainForm);
		Phone.command(editor.mainForm, "New");
		assertEquals("New record created", alert(display));
		// OK on the confirmation alert must lead back to the form, which is checked by identity.
		Phone.command(Phone.current(display), "OK");
		assertTrue(Phone.current(display) == editor.mainForm);
		Phone.command(editor.mainForm, "Select Aircraft");
		// The new record is listed second as 2=> followed by the default name.
		assertEquals("2=> New Aircraft", ((List) Phone.current(display)).getString(1));
	}

	@Test
	public void deleteDatabaseWantsTheWordDelete() throws Exception {
		Display display = Phone.display();
		List menu = new List("Select function", List.IMPLICIT);
		new AircraftEditor(menu, display);
		// 48 fields for one aircraft, 73 once the other test has added a second.
		int fields = RecordStore.openRecordStore("AircraftDB", false).getNumRecords();
		DatabaseDeleteScreen delete = new DatabaseDeleteScreen(menu, display);
		((TextField) item(delete.form, "Enter delete")).setString("remove");
		Phone.command(delete.form, "Delete");
		assertEquals(fields, RecordStore.openRecordStore("AircraftDB", false).getNumRecords());
		((TextField) item(delete.form, "Enter delete")).setString("Delete");
		Phone.command(delete.form, "Delete");
		// The Done item reports how many records were removed, which must equal the count read
		// before.
		assertEquals("Deleted " + fields + " fields", ((StringItem) item(delete.form, "Done")).getText());
		// Opening with create set to true gives an empty store instead of an exception if the
		// store is gone.
		RecordStore store = RecordStore.openRecordStore("AircraftDB", true);
		assertEquals(0, store.getNumRecords());
		store.closeRecordStore();
		// Back on a fresh delete screen must close the store, because the delete on the next line
		// fails otherwise. It also leaves no AircraftDB for later tests.
		Phone.command(new DatabaseDeleteScreen(menu, display).form, "Back");
		RecordStore.deleteRecordStore("AircraftDB"); // refused while the screen leaves the store open
	}

	@Test
	public void setupKeepsFontAndUrl() throws Exception {
		Display display = Phone.display();
		List menu = new List("Select function", List.IMPLICIT);
		SetupForm setup = new SetupForm(menu, display);
		((ChoiceGroup) item(setup.setupForm, "Font size")).setSelectedIndex(2, true);
		((TextField) item(setup.setupForm, "Communications URL")).setString("localhost:8080");
		Phone.command(setup.setupForm, "Save");
		assertEquals("Setup saved", alert(display));
		// A second SetupForm has to read the values from storage, since it shares no state with
		// the first.
		Form again = new SetupForm(menu, display).setupForm;
		assertEquals(2, ((ChoiceGroup) item(again, "Font size")).getSelectedIndex()); // Large
		assertEquals("localhost:8080", ((TextField) item(again, "Communications URL")).getString());
	}
}
