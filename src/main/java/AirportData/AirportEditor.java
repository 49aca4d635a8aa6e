/*
 * Shows one airport's details as a form of text fields and keeps them in step with the static
 * fields of the Airport class, which hold the current record. Calls on an Airport instance create,
 * select and save records. populateFields copies the static values into the form, and the Save
 * command copies the edited form back after checking the numbers. The Airports command swaps in a
 * list of names, and listMode tracks whether that list or the form is showing, so Back and the
 * selection go to the right screen. User edits set a dirty flag that Back checks before leaving.
 */
package AirportData;

import Common.Airport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

final class AirportEditor implements CommandListener, ItemStateListener {
	// Class fields
	private String databaseName = "AirportDB";
	/**
	 * 0 while the form is showing and 1 while the airport selection list is showing; commandAction
	 * routes Back and the list's selection by this value.
	 */
	private int listMode = 0;
	/**
	 * Static, so the screen that Back returns to is shared by every AirportEditor, and the last
	 * constructor call sets it.
	 */
	private static List parentList = null;
	private Display display = null;
	private List airportList = null;
	private Airport airport = null;
	/**
	 * One Alert is reused for every message; showAlert resets its type, timeout and text each
	 * time.
	 */
	private Alert alert = new Alert("Alert");
	private String offsetStepError = "Error: Invalid UTC offset. Decimal value of 0.5 hours only allowed.";
	private String offsetRangeError = "Error: Invalid UTC offset. Must be between -12.0 and +14.0.";
	private String numberError = "Error: Elevation, Active RWY and UTC offset must be numbers.";
	
	/**
	 * Field initialisers run in declaration order, so databaseName is already set when the form
	 * takes it as its title.
	 */
	Form form = new Form(databaseName);
	private TextField nameField = new TextField("Airport name","",25,TextField.ANY);
	private TextField icaoField = new TextField("ICAO code","",4,TextField.ANY);
	private TextField elevationField = new TextField("Elevation ft","",5,TextField.NUMERIC);
	private TextField activeRwyField = new TextField("Active RWY","",2,TextField.NUMERIC);
	private TextField approachField = new TextField("Approach", "", 8,TextField.DECIMAL);
	private TextField towerField = new TextField("Tower", "", 8,TextField.DECIMAL);
	private TextField groundField = new TextField("Ground", "", 8,TextField.DECIMAL);
	private TextField atisField = new TextField("ATIS", "", 8,TextField.DECIMAL);
	private TextField nav1Field = new TextField("Navaid 1", "",30,TextField.ANY);
	private TextField nav2Field = new TextField("Navaid 2", "",30,TextField.ANY);
	private TextField rwy1Field = new TextField("RWY1", "",35,TextField.ANY);
	private TextField rwy2Field = new TextField("RWY2", "",35,TextField.ANY);
	private TextField rwy3Field = new TextField("RWY3", "",35,TextField.ANY);
	private TextField rwy4Field = new TextField("RWY4", "",35,TextField.ANY);
	private TextField rwy5Field = new TextField("RWY5", "",35,TextField.ANY);
	private TextField utcOffsetField = new TextField("UTC Offset", "", 5,TextField.DECIMAL);
	private TextField notesField = new TextField("Notes","",40,TextField.ANY);

	private static Command backCommand = new Command("Back",Command.BACK,0);
	private static Command airportsCommand = new Command("Airports",Command.SCREEN,1);
	private static Command saveCommand = new Command("Save",Command.SCREEN,3);
	private static Command newCommand = new Command("New",Command.SCREEN,4);
	private static Command selectCommand = new Command("Select",Command.SCREEN,5);

	/**
	 * Set by itemStateChanged on a user edit; cleared by a successful save or by the first Back
	 * after an edit.
	 */
	private boolean dirty = false;
	private Form prompt = new Form("Save");

	/* ----------------------------------------------------------------------------------------
	 * Class Methods
	 * ----------------------------------------------------------------------------------------
	 */
    public AirportEditor(List parentList, Display display) {
        super();
        
        AirportEditor.parentList = parentList;
        this.display = display;
        airport = new Airport();
		// Fills the fields from whatever the static Airport fields hold now, before any field is
		// put on the form.
		populateFields();

		// Add each field
		form.append(nameField);
		form.append(icaoField);
		form.append(elevationField);
		form.append(utcOffsetField);
		form.append(activeRwyField);
		form.append(approachField);
		form.append(towerField);
		form.append(groundField);
		form.append(atisField);
		form.append(nav1Field);
		form.append(nav2Field);
		form.append(rwy1Field);
		form.append(rwy2Field);
		form.append(rwy3Field);
		form.append(rwy4Field);
		form.append(rwy5Field);
		form.append(notesField);
		
		// ICAO code field accepts any characters; it is upper-cased on save
		icaoField.setConstraints(TextField.ANY);
		
		addCommands();
        // The same object handles the form's commands and its field edits; without these listeners
        // neither commandAction nor itemStateChanged would fire for the form.
        form.setCommandListener(this);
        form.setItemStateListener(this);

     }

	/**
	 * removeCommands takes off exactly this set, and the record operations in commandAction run
	 * between the two calls.
	 */
	private void addCommands() {
		form.addCommand(backCommand);
		form.addCommand(airportsCommand);
		form.addCommand(newCommand);
		form.addCommand(saveCommand);
    }
    
	private void removeCommands() {
		form.removeCommand(backCommand);
		form.removeCommand(airportsCommand);
		form.removeCommand(newCommand);
		form.removeCommand(saveCommand);
    }

	/**
	 * TextField.setString throws IllegalArgumentException when a value exceeds the field's maximum
	 * size or breaks its constraint, so, for example, a name over 25 characters fails here. Calls
	 * to setString do not fire itemStateChanged, so refilling leaves dirty unchanged.
	 */
	private void populateFields() {
		nameField.setString(Airport.Name);
		icaoField.setString(Airport.IcaoCode);
		String elevation = String.valueOf(Airport.Elevation);
		elevationField.setString(elevation);
		
		String activeRwy = String.valueOf(Airport.ActiveRWY);
		// Pads a single-digit runway, so 9 is shown as 09.
		if (Airport.ActiveRWY < 10)
			activeRwy = "0" + activeRwy;
		activeRwyField.setString(activeRwy);
		approachField.setString(Airport.APP);
		towerField.setString(Airport.TWR);
		groundField.setString(Airport.GND);
		atisField.setString(Airport.ATIS);
		nav1Field.setString(Airport.NAV1);
		nav2Field.setString(Airport.NAV2);
		// Runways must hold at least five entries.
		rwy1Field.setString(Airport.Runways[0]);
		rwy2Field.setString(Airport.Runways[1]);
		rwy3Field.setString(Airport.Runways[2]);
		rwy4Field.setString(Airport.Runways[3]);
		rwy5Field.setString(Airport.Runways[4]);
		// Double.toString always includes a decimal point, so 5.5 shows as 5.5 and 0 as 0.0.
		String utcOffset = Double.toString(Airport.UtcOffset);
		utcOffsetField.setString(utcOffset);
		notesField.setString(Airport.Notes);

	}

	/**
	 * With secs 0 the alert stays until the user dismisses it; otherwise it closes after secs
	 * seconds, so 2 gives 2000 ms. Once it closes, the screen that was current before it comes
	 * back.
	 */
	private void showAlert(String alertString,int secs) {
		// If secs is 0 then show a confirmation alert
		if ( secs == 0) {
			alert.setType(AlertType.CONFIRMATION);
			// Infinite timer until user acknowledges the confirmation
			alert.setTimeout(Alert.FOREVER);
		} else {
			alert.setType(AlertType.INFO);
			alert.setTimeout(secs * 1000);
		}
		alert.setString(alertString);
		display.setCurrent(alert);
	}

	/*
	 ***************************************************************
	 * LCDUI command action handlers
	 ***************************************************************
	 */
    public final void commandAction(Command c,Displayable d) {
        if (c == backCommand) {
			// The first Back after an edit only clears the flag and shows the reminder over the
			// form; a second Back, with dirty now false, leaves.
			if (dirty) {
				 dirty = false;
				 showAlert(
				 "The waypoint information may have been changed. If so use the Save option to save the changes ",
				 0);
			} else if (listMode == 1) { // Select airport back
                 display.setCurrent(form);
                 listMode = 0;
                 form.setCommandListener(this);
			 } else {
				 // The record store stays open: it is shared with the MIDlet's own Airport.
				 display.setCurrent(parentList);
			 }
        } else if (c == airportsCommand) {
			// The copy loop stops at the first empty string, so the returned array must hold an
			// empty entry after the last name.
			String[] aplist = airport.GetAirportList(false);
			airportList = new List("Select airport",List.IMPLICIT);
			/* Copy the string array to a lcdui list */
			int listIndex = 0;
			while (aplist[listIndex].length() > 0) {
				airportList.append(aplist[listIndex++],null);
			}
			airportList.addCommand(selectCommand);
			airportList.addCommand(backCommand);
			display.setCurrent(airportList);
			// With listMode at 1, this list's Back returns to the form and its selection reaches
			// the last branch below.
			listMode = 1;
			airportList.setCommandListener(this);
		} else if (c == newCommand) {
			// Resets the static values before CreateNewRecord, so the new record starts from these
			// defaults.
			removeCommands();
			// Set default values
			Airport.Name = "New";
			Airport.IcaoCode = "";
			Airport.Elevation = 0;
            Airport.UtcOffset = 0;
            Airport.ActiveRWY = 36;
			Airport.APP = "";
			Airport.TWR = "";
			Airport.GND = "";
			Airport.ATIS = "";
			Airport.NAV1 = "";
			Airport.NAV2 = "";
			Airport.Notes = "";
			airport.CreateNewRecord();
			populateFields();
			showAlert("New record created",2);
			addCommands();
        } else if (c == saveCommand) {
			// Validate offset
			String offsetString = utcOffsetField.getString();
			offsetString = offsetString.trim();
			// The numbers are checked before anything is copied; an empty or non-numeric entry
			// leaves testOffset 0, so the number alert is the only one shown.
			double testOffset = 0;
			boolean OK = true;
			try {
				Integer.valueOf(elevationField.getString());
				Integer.valueOf(activeRwyField.getString());
				testOffset = Double.valueOf(offsetString);
			} catch (NumberFormatException e) {
				showAlert(numberError,0);
				OK = false;
			}
			// Any exact multiple of 0.5 passes: 5.5 % 0.5 is 0, while 5.25 leaves 0.25 and is
			// refused. The range check runs only when the step check passes.
			if ( (testOffset % 0.5) != 0) {
					showAlert(offsetStepError,0);
					OK = false;
			} else if (testOffset < -12.0 || testOffset > 14.0) {
					showAlert(offsetRangeError,0);
					OK = false;
			}
			// Fields are copied only after all three checks pass, so a refused save leaves the
			// static Airport values untouched.
			if (OK == true) {
				removeCommands();
				Airport.Name = nameField.getString();
				Airport.IcaoCode = icaoField.getString();
				// Upper-cases the code, so abcd is stored as ABCD.
				Airport.IcaoCode = Airport.IcaoCode.toUpperCase();
	            Airport.Elevation = Integer.valueOf(elevationField.getString()).intValue();
    	        Airport.ActiveRWY = Integer.valueOf(activeRwyField.getString()).intValue();
        	    // The numeric field accepts a minus sign, so -9 is stored as 9.
        	    if (Airport.ActiveRWY < 0)
            	    Airport.ActiveRWY = 0 - Airport.ActiveRWY;
        		Airport.APP = approachField.getString();
        		Airport.TWR = towerField.getString();
        		Airport.GND = groundField.getString();
        		Airport.ATIS = atisField.getString();
        		Airport.NAV1 = nav1Field.getString();
        		Airport.NAV2 = nav2Field.getString();
        		Airport.Runways[0] = rwy1Field.getString();
        		Airport.Runways[1] = rwy2Field.getString();
        		Airport.Runways[2] = rwy3Field.getString();
        		Airport.Runways[3] = rwy4Field.getString();
        		Airport.Runways[4] = rwy5Field.getString();
        		String offset = utcOffsetField.getString();
        		offset = offset.trim();
        		// The same trimmed text was already parsed without error above, so this conversion
        		// succeeds.
        		Airport.UtcOffset = Double.valueOf(offset).doubleValue();
        		Airport.Notes = notesField.getString();
				airport.SaveRecord();
				showAlert("Airport record saved",2);
				addCommands();
				// Clearing dirty lets the next Back leave without the reminder.
				dirty = false;
			}
		} else if (listMode == 1) {
			removeCommands();
			List current = (List)display.getCurrent();
			int listIndex = current.getSelectedIndex();
			// The list position is passed straight to SelectRecord, and populateFields then reads
			// the static values it leaves behind.
			airport.SelectRecord(listIndex);
			populateFields();
			// The alert returns to the list and listMode stays 1, so Back is what brings the
			// refilled form up.
			showAlert("Airport details loaded for " + Airport.IcaoCode,2);
			addCommands();
		}
	}

	/**
	 * Fires only for edits the user makes to a form item, not for setString calls, so a user
	 * change marks the record as unsaved.
	 */
	public final void itemStateChanged(Item item) {
		dirty = true;
	}

}
