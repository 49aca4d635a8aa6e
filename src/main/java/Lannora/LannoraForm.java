package Lannora;

import Common.AboutCanvas;
import Common.Aircraft;
import Common.Airport;
import Common.GetSoapObject;
import Common.ScrollableScreen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Weather lookup screen; state 0 means the main form is showing and 1 means the airport menu is
 * showing.
 */
public class LannoraForm implements Runnable, CommandListener {
	private int state=0;

	Form mainForm = new Form("Lannora");

	// Entry field for the airport search text
	public static TextField textAirportCode = new TextField(
		"Enter search ", "", 16, TextField.ANY);


	private String searchCode;

    // Application state
    private Display display; 
	private Alert weatherAlert;

    // Commands
    private Command backCommand;
    private Command getReportCommand;
    private Command viewLastCommand;
	private Command selectAirportCommand;
	private Command selectCommand;
	private Command onlyUsCommand;
	private Command showAllCommand;
	private Command omitUsCommand;

	private String report="";

    private static Font myFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN , Font.SIZE_MEDIUM);

	// Decode options
	public static ChoiceGroup ChoiceDecode = new ChoiceGroup ("Select",
			Choice.EXCLUSIVE, 
            new String[]{ "Get METAR & TAF",
						  "ICAO Decode", 
						  "Weather Text", 
						  "Search by name" }, null);

	/**
	 * Static, so the filter chosen here carries over to every later instance; it is appended only
	 * to "Search by name" requests.
	 */
	private static String filterMode = "";

	private boolean skipWeightData = true;
	private Aircraft aircraft = new Aircraft(skipWeightData);
	private Airport airport = new Airport();
	private static List listScreen = null;
	private List airportMenu = null;
    private Alert countdown = new Alert("Error");
	private Ticker ticker = new Ticker("AviatorCalc "+AboutCanvas.Copyright);

   /**
    * Stores the caller's list in a static field; Back from the main form returns to it. The caller
    * shows mainForm, once: shown twice, the phone leaves no item focused and a key fails.
    */
   public LannoraForm(List list, Display d) {
		this.listScreen = list;
		this.display = d;

		// Setup the weather alert for display
		weatherAlert = new Alert("Weather Status", null, null, AlertType.INFO);
		// Stays on screen until the user dismisses it.
		weatherAlert.setTimeout(Alert.FOREVER);
		
        // Create commands
        getReportCommand = new Command("Get report", Command.SCREEN, 0);
		viewLastCommand = new Command("View last report", Command.SCREEN, 0);
        selectAirportCommand = new Command("Select airport", Command.SCREEN, 0);
        omitUsCommand = new Command("Omit US airports", Command.SCREEN, 0);
        onlyUsCommand = new Command("Only US airports", Command.SCREEN, 0);
		showAllCommand = new Command("Show all airports", Command.SCREEN, 0);
		selectCommand = new Command("Select", Command.SCREEN, 0);
        backCommand = new Command("Back",Command.BACK , 0);

        // Create the main search form
        mainForm.addCommand(getReportCommand);
		mainForm.addCommand(viewLastCommand);
        mainForm.addCommand(selectAirportCommand);
		mainForm.addCommand(omitUsCommand);
		mainForm.addCommand(onlyUsCommand);
		mainForm.addCommand(showAllCommand);
        mainForm.addCommand(backCommand);

		// Set ICAO code from default airport
		showIcaoCode();
		// These items are static and an item can belong to only one form at a time, so the Back
		// handler's deleteAll must release them before another instance appends them.
		mainForm.append(textAirportCode);

        mainForm.append(ChoiceDecode);
		mainForm.setCommandListener(this);
    }

	public void run() {
		getLannoraSoap();
	} // End run

	public void getLannoraSoap() {
		display.setCurrent(mainForm);
		mainForm.setCommandListener(this);
	}

    public void pauseApp() {
    } //pauseApp

	// Show the airport selection menu
	public void AirportMenu() {
		// The loop below stops at the first empty string, so the array must contain one before it
		// ends.
		String airportStrings[] = airport.GetAirportList(false); 

		int i = 0;
		String str = "";
		airportMenu = new List("Select airport", Choice.IMPLICIT);
		while (airportStrings[i].length() > 0) {
			str = airportStrings[i++];
			airportMenu.append(str, null);
		}
		airportMenu.addCommand(selectCommand);
        airportMenu.addCommand(backCommand);
    	display.setCurrent(airportMenu);
		state = 1; // On airport menu
		listScreen.setTicker(ticker);
		airportMenu.setCommandListener(this);
	} // End of AirportMenu

	// Display the main form
	public void DisplayForm() {
		display.setCurrent(mainForm);
		state = 0;
		mainForm.setCommandListener(this);
	}

	// Sets the ICAO code from the default airport
	private void showIcaoCode() {
		textAirportCode.setString(Airport.IcaoCode);
	} // End of showIcaoCode

	// Display alert, timeout = 0 (forever) timeout = seconds
	public void showAlert(String msg, int timeout) {
		Alert alert = new Alert("Alert");
		if (timeout == 0) {
			alert.setType(AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
		} else {
			alert.setType(AlertType.INFO);
			alert.setTimeout(timeout * 1000);
		}
		alert.setString(msg);
		display.setCurrent(alert);
	}

	// Show the selected airport details 
	private void showSelectedAirport() {
		// The cast holds only while the airport menu is current, so callers must check state 1
		// first.
		List list = (List)display.getCurrent();
		int airportIndex = list.getSelectedIndex();
		airport.SelectRecord(airportIndex);
		showIcaoCode();
		showAlert("Airport details loaded for "+Airport.IcaoCode+" "+Airport.Name, 2);
		} // End of showSelectedAirport

    /**
     * Selecting an airport and opening the airport menu return early; every other command falls
     * through to the state check at the end.
     */
    public void commandAction(Command c, Displayable d) {
		if (c == selectAirportCommand) {
			AirportMenu(); 
			return;
		} else if ((c == selectCommand) && (state == 1)) {
			showSelectedAirport();
			return;
		} else if (c == getReportCommand) {
			// Upper-cased before sending, so "kjfk" is looked up as "KJFK".
			searchCode = textAirportCode.getString().toUpperCase();
			final int selectedButton = ChoiceDecode.getSelectedIndex();
			// Stays as the report if no case below runs.
			report = "Server Error";
			showAlert("Getting online report for " + searchCode, 3);
			// The request runs in its own thread, so the event thread stays free to show the alert.
			new Thread() { public void run() {
            GetSoapObject soap = new GetSoapObject();
			switch (selectedButton) {
                case 0: //Get METAR and TAF
                    report = (String)soap.callService(searchCode,"getLannora",GetSoapObject.LANNORA);
                    break;
				case 1:
					//Decode ICAO
					report = (String)soap.callService(searchCode,"getIcaoDecode",GetSoapObject.LANNORA);
					break;
               	 case 2: //Decode Weather
                	report = (String)soap.callService(searchCode,"getMetarDecode",GetSoapObject.LANNORA);
                	break;
                case 3: //Search by name
					// The filter is joined straight onto the search text, so "LONDON" with "Omit
					// US" selected becomes "LONDON:omit US".
					report = (String)soap.callService(searchCode+filterMode,"getByName",GetSoapObject.LANNORA);
                	break;
            	} // End switch
				// callService gives null when the request fails.
				if (report == null) report = "Server Error";

				ScrollableScreen screen = 
					new ScrollableScreen(display, mainForm, listScreen, report, (short) 0);
                display.setCurrent(screen);
			} }.start();

		} else if (c == viewLastCommand) {
			// The report starts empty, so before the first fetch this placeholder is shown
			// instead.
			if (report.length() <= 0) report = "No report available";
			ScrollableScreen rawTextScreen = 
					new ScrollableScreen(display, mainForm, this.listScreen, report, (short) 0);
                display.setCurrent(rawTextScreen);

		
		} else if (c == backCommand) {
			// Back from the airport menu returns to the form. Back from the form clears its items
			// so the static fields can be appended again, then leaves.
			if (state == 1) {
				DisplayForm();
			} else {
				mainForm.deleteAll();
				display.setCurrent(this.listScreen);
			}
		} else if (c == omitUsCommand) {
			filterMode = ":omit US";
			showAlert("US airfields will be omited from search results", 3);
		} else if (c == onlyUsCommand) {
			filterMode = ":US only";
			showAlert("Only US airfields will be shown in search results", 3);
		} else if (c == showAllCommand) {
			filterMode = "";
			showAlert("All airfields will be shown in search results", 3);
		}

		// DisplayForm sets state to 0 first, so Back from the menu never reaches this reload.
		if (state == 1) showSelectedAirport();
    
	} // commandAction

   
}
