/*
 * Edits waypoint records through one form whose fields, commands and parsed download results are
 * all static, so the form, the shared current waypoint and the last downloaded rows outlive any
 * one instance. The constructor loads the current or first record into the static waypoint, copies
 * it into the fields with UpdateFields, and makes this instance the command and item listener.
 * Save and New go through applyFields, which normalises field text, writes it into the record and
 * stores it with SaveRecord, while itemStateChanged clamps numbers and marks the form dirty.
 * Download fetches text rows from a web service, and parseRecord splits a row into static fields
 * that downloadWaypoint and setLabel then read. Static helpers such as showAlert use the display
 * set by the constructor, so an instance must be built before they run.
 */
package Navigation;

import Common.GetSoapObject;
import Common.Leg;
import Common.ScrollableScreen;
import Common.SearchRecord;
import Common.SystemRecord;
import Common.Waypoint;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class WaypointDB implements CommandListener, ItemStateListener {

	/**
	 * Name of the record store, also used as the form title.
	 */
	public static String StoreName = "WaypointDB";

	/**
	 * 1 while the list built by WaypointMenu is on screen and 0 while the form is; Back uses it to
	 * choose between returning to the form and leaving to the parent list.
	 */
	private int listShown = 0;
	/**
	 * Set by the constructor; static so the static methods can reach it, and it is passed on to
	 * the download result screen and WaypointSelect.
	 */
	private static List parentList = null;
	/**
	 * Set by the constructor and used by static showAlert, so showAlert needs a WaypointDB to have
	 * been built first.
	 */
	private static Display display = null;
	private List waypointList = null;
	/**
	 * The record being shown and edited; public and static, and replaced with the record read from
	 * the store by the constructor, getWaypoint and a refused Save.
	 */
	public static Waypoint waypoint = new Waypoint("KLAX", "Los Angeles", 0, 33, 57, 0, 
			0, 118, 24, 0, 1, "");
	/**
	 * Set to the waypoint object each time one is loaded or saved; Save reads its label as the old
	 * name for the flight-plan check and falls back to it when a rename is refused.
	 */
	private static Waypoint savedWaypoint;
	static {
		new Waypoint("KJFK", "JFK airport", 0, 40, 38, 0, 0, 73, 47, 0, 1, "");
		savedWaypoint = waypoint;
	}
	/**
	 * Record id of the shown waypoint; applyFields saves into it, and Save accepts a duplicate
	 * label only when the match has this id.
	 */
	public static int iCurrentRecord = 1;
	
	/**
	 * Cleared by Save and by the first Back that warns about it.
	 */
	private boolean dirty = false;      // set to true whenever any data field is modified

	/**
	 * One alert reused by every showAlert call; each call resets its type, timeout and text.
	 */
	private static Alert alert = new Alert("Alert");
	/**
	 * The third TextField argument is the maximum length, so the label takes at most 10 characters
	 * and parseRecord cuts descriptions to this field's 25.
	 */
	private static TextField labelField = new TextField("Waypoint name", "WPT", 10, TextField.ANY);
	private static TextField descriptionField = new TextField("Description", "New waypoint:", 25, TextField.ANY);
	/**
	 * The selected index is stored as the waypoint's type by applyFields and is set from getType
	 * by UpdateFields.
	 */
	private static ChoiceGroup typeGroup = new ChoiceGroup("Type", ChoiceGroup.EXCLUSIVE,
		new String[]{"Airfield", "Navaid", "Waypoint"}, null);
	private static TextField latDegField = new TextField("Degrees Latitude", "0", 2, TextField.NUMERIC);
	private static TextField latMinField = new TextField("Minutes Latitude", "0", 2, TextField.NUMERIC);
	private static TextField latSecField = new TextField("Seconds Latitude", "0", 2, TextField.NUMERIC);
	/**
	 * Index 0 is North and 1 is South; setLabel maps a parsed "N" to 0 and anything else to 1.
	 */
	private static ChoiceGroup hemisphereGroup = new ChoiceGroup("Hemisphere",
		ChoiceGroup.EXCLUSIVE, new String[] { "North", "South" }, null);
	/**
	 * Three digits, because longitude degrees run up to the 180 that itemStateChanged clamps to.
	 */
	private static TextField longDegField = new TextField("Degrees Longitude", "0", 3, TextField.NUMERIC);
	private static TextField longMinField = new TextField("Minutes Longitude", "0", 2, TextField.NUMERIC);
	private static TextField longSecField = new TextField("Seconds Longitude", "0", 2, TextField.NUMERIC);
	private static ChoiceGroup eastWestGroup = new ChoiceGroup("East or West",
		ChoiceGroup.EXCLUSIVE, new String[] { "East", "West" }, null);
	private static TextField magDegField = new TextField("Degrees Magnetic Variation", "0",2,TextField.NUMERIC);
	private static TextField magMinField = new TextField("Minutes Magnetic Variation", "0",2,TextField.NUMERIC);
	private static ChoiceGroup magEastWestGroup = new ChoiceGroup("Variation East or West",
		ChoiceGroup.EXCLUSIVE, new String[] { "East", "West" }, null);
	/**
	 * Blank means no frequency, and UpdateFields shows a stored 0 as blank.
	 */
	private static TextField frequencyField = new TextField("Navaid Frequency","",7,TextField.DECIMAL);
	public static RecordStore WaypointStore;
	
	public static Form WaypointForm = new Form(StoreName);
    private SystemRecord systemRecord;
	
	/**
	 * The form and the waypoint list share these commands; commandAction tells them apart by
	 * reference.
	 */
	private static Command backCommand = new Command ("Back", Command.BACK, 0);
	private static Command listCommand = new Command("List waypoints", Command.SCREEN , 2);
	private static Command saveCommand = new Command("Save", Command.SCREEN , 3);
	private static Command newCommand = new Command("New", Command.SCREEN , 3);
	private static Command downloadCommand = new Command("Download",Command.SCREEN , 3);
	/**
	 * Raw rows from the last download, filled from index 0; setLabel stops at the first null, so
	 * it finds nothing until downloadWaypoint has run.
	 */
	private static String[] waypointLines = new String[200];
	/**
	 * Outputs of parseRecord, overwritten by each call; setLabel copies them into the form right
	 * after parsing the matching row.
	 */
	private static String parsedLabel, parsedDescription, parsedLat, latDeg, latMin, latSec, parsedNS, parsedLon, lonDeg,
	  lonMin, lonSec, parsedEW, magDeg, magMin, magEW, frequency;
	private static int parsedType;

	public WaypointDB(List parentL, Display d) {
		systemRecord = new SystemRecord();

		parentList = parentL;
		display = d;

		// With no current record, it falls back to the first record, then makes that both the
		// shown and the saved waypoint.
		Waypoint current = waypoint.GetCurrentRecord();

		if(current == null){
			waypoint.GetFirstRecordNumber();
			current = waypoint.GetCurrentRecord();
		}
		waypoint = current;
    	
		iCurrentRecord = waypoint.getRecordNumber();
		savedWaypoint = waypoint;
		
    	systemRecord.ActivationCodeOk();
			
		// Fields are filled before they are appended, so the form first appears with the loaded
		// record.
		UpdateFields();
				
		// Add the form fields
		WaypointForm.append(labelField);
		WaypointForm.append(descriptionField);
		WaypointForm.append(WaypointDB.typeGroup);
		WaypointForm.append(WaypointDB.latDegField);
		WaypointForm.append(WaypointDB.latMinField);
		WaypointForm.append(WaypointDB.latSecField);
		WaypointForm.append(WaypointDB.hemisphereGroup);
		WaypointForm.append(WaypointDB.longDegField);
		WaypointForm.append(WaypointDB.longMinField);
		WaypointForm.append(WaypointDB.longSecField);
		WaypointForm.append(WaypointDB.eastWestGroup);
		WaypointForm.append(WaypointDB.magDegField);
		WaypointForm.append(WaypointDB.magMinField);
		WaypointForm.append(WaypointDB.magEastWestGroup);
		WaypointForm.append(WaypointDB.frequencyField);
		
		// The label takes any text; applyFields uppercases it only when saving.
		WaypointDB.labelField.setConstraints(TextField.ANY);
		
		WaypointForm.addCommand(backCommand);
		WaypointForm.addCommand(newCommand);
		WaypointForm.addCommand(saveCommand);
		WaypointForm.addCommand(listCommand);
		WaypointForm.addCommand(downloadCommand);
		// This instance handles both the form's commands and each field edit, which drives the
		// dirty flag and clamping.
		WaypointForm.setCommandListener(this);
		WaypointForm.setItemStateListener(this);
		
	}

	/**
	 * Copies every property of the shared waypoint into its field; setString from code does not
	 * fire itemStateChanged, so dirty is left as it is. The ChoiceGroup calls need getType, getNS,
	 * getEW and getVariationEW to return an index that exists in their group.
	 */
	public static void UpdateFields(){
		labelField.setString(WaypointDB.waypoint.getLabel());
    	descriptionField.setString(""+WaypointDB.waypoint.getDescription());
    	int WaypointType = WaypointDB.waypoint.getType();
    	typeGroup.setSelectedIndex(WaypointType,true);

    	latDegField.setString(""+WaypointDB.waypoint.getLatDeg());
    	latMinField.setString(""+WaypointDB.waypoint.getLatMin());
    	latSecField.setString(""+WaypointDB.waypoint.getLatSec());

    	int selectedIndex = WaypointDB.waypoint.getNS();
    	hemisphereGroup.setSelectedIndex(selectedIndex,true);
    	
    	longDegField.setString(""+WaypointDB.waypoint.getLongDeg());
    	longMinField.setString(""+WaypointDB.waypoint.getLongMin());
    	longSecField.setString(""+WaypointDB.waypoint.getLongSec());

    	selectedIndex = WaypointDB.waypoint.getEW();
    	eastWestGroup.setSelectedIndex(selectedIndex,true);
    	
    	magDegField.setString(""+WaypointDB.waypoint.getDegVariation());
    	magMinField.setString(""+WaypointDB.waypoint.getMinVariation());

    	selectedIndex = WaypointDB.waypoint.getVariationEW();
    	magEastWestGroup.setSelectedIndex(selectedIndex,true);
    	// Frequency passes through a string so a stored 0 can be shown blank: "0" becomes "".
    	frequency = ""+WaypointDB.waypoint.getFrequency();
    	if(frequency.equals("0")) //don't display zero
    		frequency = "";
    	frequencyField.setString(frequency);

	}

	
	/**
	 * Reads the record through GetRecord, takes GetCurrentRecord's result as the new shared
	 * waypoint as the constructor does, and makes it the saved one.
	 */
	public static void getWaypoint(int recordNumber){
		//gets waypoint from record store and displays it
		WaypointDB.waypoint.GetRecord(recordNumber);
    	WaypointDB.waypoint = WaypointDB.waypoint.GetCurrentRecord();
    	iCurrentRecord = WaypointDB.waypoint.getRecordNumber();
    	savedWaypoint = waypoint;
	    UpdateFields();
	}
	/**
	 * Builds a fresh list each call, appending names until the first empty string;
	 * GetWaypointList's array must hold an empty entry after the last name, or the loop runs past
	 * its end.
	 */
	public void WaypointMenu(){

		String name;
		String[] sList = waypoint.GetWaypointList();
		
		waypointList = new List("Select waypoint", List.IMPLICIT );
		int i = 0;
		while (sList[i].length() > 0){
			name = sList[i++];
			waypointList.append(name, null);
		}
		
		waypointList.addCommand(listCommand);
		waypointList.addCommand(backCommand);
		display.setCurrent(waypointList);
		listShown = 1;
		waypointList.setCommandListener(this);
	}
	
	/**
	 * Refreshes the fields from the shared waypoint before showing the form, so field edits that
	 * were not applied are replaced.
	 */
	public void DisplayForm(){
		UpdateFields();
		display.setCurrent(WaypointForm);
		listShown = 0;
		WaypointForm.setCommandListener(this);
	}
    

    /**
     * time is in seconds: 0 gives a confirmation alert that stays until dismissed, otherwise an
     * info alert, e.g. 2 becomes a 2000 ms timeout. The one-argument setCurrent returns to the
     * previous screen when the alert closes.
     */
    public static void showAlert(String message, int time){
		
		if(time == 0){
			alert.setType(AlertType.CONFIRMATION);
			
			alert.setTimeout(Alert.FOREVER);
		}
		else {
			alert.setType(AlertType.INFO);
			
			alert.setTimeout(time * 1000);
			}
		
		alert.setString(message);
		display.setCurrent(alert);
		
	}

	/**
	 * Closes the shared store, turning a RecordStoreException into an unchecked RuntimeException
	 * that carries the reason.
	 */
	public void CloseStore(){
		try {
			   WaypointStore.closeRecordStore();
			   }
			   catch (RecordStoreException e) {
			   throw new RuntimeException("Cannot close waypoint DB; reason: " + e);
			   }
	}

	/** Returns the trimmed value of a form field, or the literal "0"
	 *  when the field is blank or a lone minus sign. */
	private static String trimOrZero(String value) {
	    String trimmed = value.trim();
	    // For example " 07 " yields "07", which parseNumber reads as 7; a lone "-" is replaced
	    // because Integer.valueOf would throw on it.
	    return trimmed.length() > 0 && !trimmed.equals("-") ? trimmed : "0";
	}

	/** Copies every UI field into the record passed in and saves it
	 *  as the current record. */
	private void applyFields(Waypoint wp) {
		// Label is stored trimmed and uppercased.
		String rawLabel   = labelField.getString();
		// For example " klax " becomes "KLAX"; Save compares labels in this same form.
		String upperLabel = rawLabel.trim().toUpperCase();
		wp.setLabel(upperLabel);

		wp.setDescription(descriptionField.getString());
		wp.setType(typeGroup.getSelectedIndex());

		String s;
		// Each numeric field is normalised, parsed and written back, so the screen shows what was
		// stored, e.g. a blank seconds field is saved and shown as 0.
		s = trimOrZero(latDegField.getString());
		wp.setLatDeg(parseNumber(s));
		latDegField.setString(s);

		s = trimOrZero(latMinField.getString());
		wp.setLatMin(parseNumber(s));
		latMinField.setString(s);

		s = trimOrZero(latSecField.getString());
		wp.setLatSec(parseNumber(s));
		latSecField.setString(s);

		wp.setNS(hemisphereGroup.getSelectedIndex());

		s = trimOrZero(longDegField.getString());
		wp.setLongDeg(parseNumber(s));
		longDegField.setString(s);

		s = trimOrZero(longMinField.getString());
		wp.setLongMin(parseNumber(s));
		longMinField.setString(s);

		s = trimOrZero(longSecField.getString());
		wp.setLongSec(parseNumber(s));
		longSecField.setString(s);

		wp.setEW(eastWestGroup.getSelectedIndex());

		s = trimOrZero(magDegField.getString());
		wp.setDegVariation(parseNumber(s));
		magDegField.setString(s);

		s = trimOrZero(magMinField.getString());
		wp.setMinVariation(parseNumber(s));
		magMinField.setString(s);

		wp.setVariationEW(magEastWestGroup.getSelectedIndex());

		// Frequency is kept as text, not parsed; a blank field is stored as "0", which
		// UpdateFields later shows blank again.
		s = trimOrZero(frequencyField.getString());
		wp.setFrequency(s);
		frequencyField.setString(s);

		// SaveRecord's result becomes the current record id that later saves and duplicate checks
		// compare against.
		iCurrentRecord = wp.SaveRecord(iCurrentRecord);

	    // The flight-plan screen's waypoint list is refreshed only when
	    // Navigation.FlightPlanCanvas is set.
	    if(Navigation.FlightPlanCanvas !=null){
    		FlightPlanScreen.UpdateCurrent(); //update list of waypoints
	    }
	}

	/** Returns the record id whose label exactly matches, or 0. */
	private static int findRecordId(String label, SearchRecord[] records) {
	    // Scans until the array ends or the first null and compares labels exactly, case included;
	    // callers read a returned 0 as no match.
	    for (int i = 0; i < records.length && records[i] != null; i++) {
	        if (records[i].getLabel().compareTo(label) == 0) {
	            return records[i].getRecordID();
	        }
	    }
	    return 0;
	}

	/** Clamps a numeric TextField to an upper bound.  No-op on a
	 *  blank field or a lone minus sign; replaces an over-limit value with the bound. */
	private static void clampField(TextField field, int max) {
	    String raw = field.getString();
	    String trimmed = raw.trim();
	    if (trimmed.length() <= 0 || trimmed.equals("-")) return;
	    // Example: 95 in latDegField becomes 88; negative values are below every bound and stay;
	    // any other non-digit text makes Integer.valueOf throw.
	    Integer n = Integer.valueOf(trimmed);
	    if (n.intValue() > max) {
	        field.setString(String.valueOf(max));
	    }
	}

	/** Parses the trimmed string as an int. */
	private static int parseNumber(String s) {
	    // Throws NumberFormatException on text that is not an integer, so callers pass trimOrZero
	    // output.
	    return Integer.valueOf(s.trim()).intValue();
	}

	/**
	 *  Parses a single downloaded record of the form
	 *  LABEL|TYPE|DESCRIPTION|LAT|LON|VARIATION|...
	 *
	 *  Populates the parsed* fields on success; returns false if the
	 *  line lacks a field's separator.
	 */
	private static boolean parseRecord(String entry) {
	    // Expects a row like "KLAX|0|Los Angeles|335700N|1182400W|1200E|": after the first '|',
	    // every field up to and including the variation must end with '|', or the row is not parsed.
	    // The results go into shared static fields that setLabel reads afterwards.
	    int totalLen = entry.length();
	    // Trace of the example row: label "KLAX", type 0, description "Los Angeles", latitude
	    // 33-57-00 N, longitude 118-24-00 W, variation 12-00 E.
	    int columnEnd = entry.indexOf('|');
	    if (columnEnd < 0) return false;

	    parsedLabel = entry.substring(0, columnEnd);
	    String trailing = entry.substring(columnEnd + 1, totalLen);

	    columnEnd = trailing.indexOf('|');
	    if (columnEnd < 0) return false;
	    // A non-numeric type column makes Integer.valueOf throw NumberFormatException, which is
	    // not caught here.
	    parsedType = Integer.valueOf(trailing.substring(0, columnEnd)).intValue();
	    trailing = trailing.substring(columnEnd + 1, trailing.length());

	    columnEnd = trailing.indexOf('|');
	    if (columnEnd < 0) return false;
	    // Descriptions are cut to the field's maximum size, 25 here, so setString on
	    // descriptionField cannot overflow; the cut does not change where the next column starts.
	    int maxLen = descriptionField.getMaxSize();
	    int descLen = columnEnd;
	    if (descLen > maxLen) descLen = maxLen;
	    parsedDescription = trailing.substring(0, descLen);
	    trailing = trailing.substring(columnEnd + 1, trailing.length());

	    columnEnd = trailing.indexOf('|');
	    if (columnEnd < 0) return false;
	    // Latitude is fixed width, two digits each for degrees, minutes and seconds, then the
	    // hemisphere letter; fewer than six characters throws StringIndexOutOfBoundsException.
	    parsedLat = trailing.substring(0, columnEnd);
	    latDeg = parsedLat.substring(0, 2);
	    latMin = parsedLat.substring(2, 4);
	    latSec = parsedLat.substring(4, 6);
	    // An "N" anywhere after position 0 means north; any other value is south.
	    if (parsedLat.indexOf('N') > 0) parsedNS = "N"; else parsedNS = "S";
	    trailing = trailing.substring(columnEnd + 1, trailing.length());

	    columnEnd = trailing.indexOf('|');
	    if (columnEnd < 0) return false;
	    // Longitude has three degree digits, so each later slice starts one position further than
	    // in latitude.
	    parsedLon = trailing.substring(0, columnEnd);
	    lonDeg = parsedLon.substring(0, 3);
	    lonMin = parsedLon.substring(3, 5);
	    lonSec = parsedLon.substring(5, 7);
	    if (parsedLon.indexOf('E') > 0) parsedEW = "E"; else parsedEW = "W";
	    trailing = trailing.substring(columnEnd + 1, trailing.length());

	    columnEnd = trailing.indexOf('|');
	    if (columnEnd < 0) return false;
	    // Variation has two degree and two minute digits; text after its closing '|' is never
	    // read.
	    String varField = trailing.substring(0, columnEnd);
	    magDeg = varField.substring(0, 2);
	    magMin = varField.substring(2, 4);
	    if (varField.indexOf('E') > 0) magEW = "E"; else magEW = "W";
	    return true;
	}

	/**
	 * Sends the label, uppercased only for the request, to the getWaypoint service, splits the
	 * reply into rows and shows one readable line per row on a scrollable screen.
	 */
	private void downloadWaypoint() {
	    String result = "";
	    String label = labelField.getString().toUpperCase();

	    GetSoapObject waypointData = new GetSoapObject();
	    String NavData = (String) waypointData.callService(label, "getWaypoint", (short) 2);

	    // callService answers null when the host cannot be reached.
	    if (NavData != null && NavData.length() > 0) {
	        String remaining = NavData;
	        // A fresh array drops rows from any earlier download, so setLabel searches only the
	        // latest reply.
	        waypointLines = new String[200];
	        int maxEntries = waypointLines.length;
	        int index = 0;
	        int newline;

	        // Only text ending in '\n' becomes a row; at most 200 rows are kept, and text after
	        // the last newline is not stored.
	        while (index < maxEntries
	                && (newline = remaining.indexOf('\n')) >= 0) {
	            String line = remaining.substring(0, newline);
	            waypointLines[index] = line;
	            remaining = remaining.substring(newline + 1);
	            index++;
	        }

	        // The loop stops at the first unused slot, since rows fill the array from index 0.
	        int loadedCount = waypointLines.length;
	        for (int i = 0; i < loadedCount && waypointLines[i] != null; i++) {
	            if (parseRecord(waypointLines[i])) {
	                // For the example row in parseRecord this builds "(KLAX) Los Angeles 33-57-00N
	                // 118-24-00W".
	                String lat = latDeg + "-" + latMin + "-" + latSec + parsedNS;
	                String lon = lonDeg + "-" + lonMin + "-" + lonSec + parsedEW;
	                String formatted = "(" + parsedLabel + ") "
	                        + parsedDescription + " " + lat + " " + lon + '\n';
	                result += formatted;
	            } else {
	                // Rows that don't parse are shown as received.
	                result += waypointLines[i];
	            }
	        }
	    } else {
	        result = "No data returned from server\n";
	    }

	    ScrollableScreen waypointFound = new ScrollableScreen(
	            display, WaypointForm, parentList, result, (short) 1);
	    display.setCurrent(waypointFound);
	}

	public static void setLabel(String label, String selection) {
		// ignore labels shorter than 2 characters
		if (label.length() > 1){
			String entry;
			labelField.setString(label); // don't uppercase when typed. just before download
			// When selection starts with "(label)", that prefix and the next character are
			// dropped, e.g. "(KLAX) Los Angeles 33-57-00N" becomes "Los Angeles 33-57-00N".
			String navData = selection;
			entry = "("+label +")";
			if(navData.startsWith(entry))
				navData = navData.substring(navData.indexOf(")")+2);

			int maxEntries = waypointLines.length;
			int record = -1;
			for(int i = 0; i < maxEntries; i++){
				if(waypointLines[i]!= null){
			  		entry = waypointLines[i];
			  		int separatorPos;

			  		// Skips the label and type columns by jumping past two '|'; the description
			  		// then runs to the next '|' or the end of the row.
			  		separatorPos = entry.indexOf('|');
			  		entry = entry.substring(separatorPos + 1);
			  		separatorPos = entry.indexOf('|');
			  		entry = entry.substring(separatorPos + 1);

			  		separatorPos = entry.indexOf('|');
			  		if(separatorPos < 0)
			  			separatorPos = entry.length();
			  		String description = entry.substring(0, separatorPos);
			  		// For example, a description "Los Angeles" (11 characters) cuts the selection
			  		// to its first 11 characters before the prefix test.
			  		int lengthNavData = navData.length();
			  		int lengthDescription = description.length();
			  		String mynavData = navData;
			  		// always use minimum length.
			  		if(lengthNavData > lengthDescription)
			  			mynavData = navData.substring(0, lengthDescription);
			  		//look for a downloaded entry whose description matches the selection
			  		if(description.startsWith(mynavData)){
			  			record = i;
			  			break;
			  		}
			  	}
				else
					break;
			}
			if(record >= 0){
				// Re-parses the matched row so the shared parsed fields describe it, not the last
				// row downloadWaypoint parsed.
				parseRecord(waypointLines[record]);// parse info from that entry

				labelField.setString(label); // don't uppercase when typed
				typeGroup.setSelectedIndex(parsedType,true);
				descriptionField.setString(parsedDescription);
				latDegField.setString(latDeg);
				latMinField.setString(latMin);
				latSecField.setString(latSec);

				// Only an exact "N" selects North; E/W and variation use the same mapping below.
				if(parsedNS.compareTo("N")== 0)
					hemisphereGroup.setSelectedIndex(0,true);
				else
					hemisphereGroup.setSelectedIndex(1,true);

				longDegField.setString(lonDeg);
				longMinField.setString(lonMin);
				longSecField.setString(lonSec);

				if(parsedEW.compareTo("E")== 0)
					eastWestGroup.setSelectedIndex(0,true);
				else
					eastWestGroup.setSelectedIndex(1,true);

				magDegField.setString(magDeg);
				magMinField.setString(magMin);

				if(magEW.compareTo("E")== 0)
					magEastWestGroup.setSelectedIndex(0,true);
				else
					magEastWestGroup.setSelectedIndex(1,true);

				// parseRecord supplies no frequency, so the last waypoint's frequency is cleared.
				frequencyField.setString("");

			}
		}
	}

	public void commandAction(Command c,Displayable s) {

		// The first Back after an edit only warns and clears the flag, so a second Back leaves
		// without saving.
		if (c == backCommand) {
			if(dirty){
				dirty = false;
				showAlert("The waypoint information may have been changed. If so use the Save option to save the changes ",0);
				return;
			}
			
			if(listShown == 1){
				DisplayForm();                         
			}
			else{
				// The waypoint store stays open: the other screens' waypoints share it.
				display.setCurrent(parentList);
			}
		}
		else if(c == newCommand){
			// In trial mode a count above 5 from getNextRecord refuses the new record.
			int numUnlocked = waypoint.getNextRecord();
			if(numUnlocked > 5 && systemRecord.isTrial()){
				showAlert("No more than 5 waypoints allowed in the trial version.", 0);
			}
			else{
				int numRecords = waypoint.GetNumRecords(); //get the number of available records
				// New is refused once the store holds 200 records.
				if (numRecords >= 200) {
				    showAlert("Cannot create new waypoint because maximum of "
				            + 200 + " reached", 0);
				} else {
				    // New records always start as "WPT", so New is refused while a record labelled
				    // WPT exists.
				    String newWaypointLabel = "WPT";
				    int matchingRecordID =
				            findRecordId(newWaypointLabel,
				                         waypoint.getRecords(newWaypointLabel));
				    if (matchingRecordID != 0) { // waypoint already exists
				        showAlert("Cannot create new waypoint because "
				                + newWaypointLabel
				                + " already exists. Load "
				                + newWaypointLabel
				                + " first then modify or download a waypoint and then save.", 0);
				    } else {
				        // Creates the record, clears the shared waypoint under that label, shows
				        // it, and stores the cleared fields into the new id through applyFields.
				        iCurrentRecord = waypoint.CreateNewRecord(newWaypointLabel);
				        WaypointDB.waypoint.clearAll(newWaypointLabel);
				        UpdateFields();
				        applyFields(WaypointDB.waypoint);
				        savedWaypoint = WaypointDB.waypoint; //so database has it
				        showAlert("New record created", 2);
				    }
				}
			}
		}
		else if(c == saveCommand){
			dirty = false;
			String textLabel = labelField.getString();
			// Labels are compared trimmed and uppercased, the same form applyFields stores.
			String newLabel = textLabel.trim().toUpperCase();

			String oldLabel = savedWaypoint.getLabel(); //label of the last saved waypoint

			Leg leg;
			// A rename is refused when the old label is used by a flight-plan leg; saving under
			// the same label passes even then.
			if((leg = FlightPlanScreen.FlightPlan.CheckLegs(oldLabel))!=null && (newLabel.compareTo(oldLabel)!= 0)){//don't modify loaded waypoint if it is used in a flight plan
				int flightPlanNum = leg.getFlightPlanNum();
				// The leg value is divided by 10 for display, e.g. a leg of 30 is reported as
				// waypoint 3.
				int pos = leg.getLeg()/10;
				showAlert("Cannot rename "+ oldLabel+ " as it is used in Flight Plan "+ flightPlanNum+ " as Waypoint "+ pos, 0);
				waypoint = savedWaypoint; //go back to saved waypoint
				UpdateFields();
			}
			 else { // name of saved waypoint OK
				int matchingRecordID = findRecordId(newLabel,
				        waypoint.getRecords(newLabel));
				// A match on another record id means the new label belongs to a different
				// waypoint.
				if(matchingRecordID == iCurrentRecord || matchingRecordID == 0){ // its our own record or a new unique record
					applyFields(WaypointDB.waypoint);
					savedWaypoint = WaypointDB.waypoint; //so database has it
					labelField.setString(newLabel);
					showAlert("Waypoint " + newLabel + " saved record ", 2);
				} //end of valid save
				else{
					// Reloads the stored current record, discarding the field edits, before the
					// refusal alert.
					WaypointDB.waypoint.GetRecord(iCurrentRecord);
					WaypointDB.waypoint = WaypointDB.waypoint.GetCurrentRecord(); //restore current record
					UpdateFields(); // restore screen

					waypoint.getRecords(oldLabel);
					showAlert("Cannot save this waypoint as " +newLabel+ " because already exists. "+
							"Load "+newLabel+ " first then modify or download waypoint and then save.",0);
				}// end else illegal save because label already exists
			}// end of else old label was not in a flight plan
			String tempLabel = labelField.getString();
			labelField.setString(tempLabel); // don't uppercase when typed
		}//end saveCommand

		else if(c == listCommand){
			// WaypointSelect's static form is shown right after construction.
			new WaypointSelect(parentList,display, (short)0, (short)0); //parent is Navigation screen
			display.setCurrent(WaypointSelect.WaypointSelectForm);
		
		}
		else if(c == downloadCommand){
			downloadWaypoint();      // internet download
		}
	}

	public void itemStateChanged(Item item) {
		// Called only for user edits, so the dirty flag marks changes made by hand.
		dirty = true; // any change sets it.

		// Clamp each numeric field to its upper bound.
		if (item == latDegField)  clampField(latDegField,   88);
		if (item == latMinField)  clampField(latMinField,   59);
		if (item == latSecField)  clampField(latSecField,   59);
		if (item == longDegField) clampField(longDegField,  180);
		if (item == longMinField) clampField(longMinField,  59);
		if (item == longSecField) clampField(longSecField,  59);
		if (item == magMinField)  clampField(magMinField,   59);

		// Navaid frequency entry only makes sense on navaid-type
		// waypoints.  typeGroup.getSelectedIndex() == 1 is the navaid
		// row; 0 = airfield, 2 = waypoint.
		if (item == frequencyField) {
			String entry = frequencyField.getString();
			if (entry.equals(""))
				return;
			// An entered 0 is cleared, matching how UpdateFields hides a stored 0.
			if (entry.equals("0")) { // clear it, don't store zero
				frequencyField.setString("");
				return;
			}
			// Airfield and waypoint types warn and clear a typed frequency; navaid (index 1) keeps
			// it.
			switch (typeGroup.getSelectedIndex()) {
			case 0:
				showAlert("Use the Airport database program to set radio frequencies for airports. Navaid frequency field is only valid for navaids", 0);
				frequencyField.setString("");
				break;
			case 2:
				showAlert("You cannot set a frequency for a waypoint. Navaid frequency field is only valid for navaids", 0);
				frequencyField.setString("");
				return;
			default:
				break;
			}
		}
	}

}
