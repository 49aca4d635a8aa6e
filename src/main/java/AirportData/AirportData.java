/*
 * Runs the airport data MIDlet. startApp builds a five-entry main menu and checks the activation
 * code, and commandAction routes each command through a state value: 0 for the main menu, 1 for
 * the airport list and 2 for the airport view. Main menu choices open the about, editor, airport
 * list, delete and help screens, and each is handed mainList so it can return there. Picking from
 * the airport list selects that record in the shared Airport object and shows its details in a
 * scrollable screen. pauseApp drops the display, menu and ticker, so startApp must run again
 * before any screen is shown.
 */
package AirportData;

import Common.AboutCanvas;
import Common.Aircraft;
import Common.Airport;
import Common.Help;
import Common.ScrollableScreen;
import Common.SystemRecord;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class AirportData extends MIDlet implements CommandListener {
	private	short					state = 0;  // 0 = Main menu 1 = select airport 2 = view airport
	private static Airport 	airport = null;
	private Display			display = null;
	private AboutCanvas			aboutCanvas = null;
	/**
	 * Passed to the Aircraft built in the constructor and never changed afterwards.
	 */
	private boolean			skipWeightData = true;

	private List			mainList;
	private List			airportList;

    private Ticker ticker;

	private static Command backCommand 		= new Command("Back",	Command.BACK,0);
	private static Command selectCommand 	= new Command("Select",	Command.SCREEN,0);
	
	// Application flags
	private	static boolean needsActivation = false;
	private	SystemRecord				systemRecord;

	public AirportData() { 
		Aircraft aircraft = new Aircraft(skipWeightData);
		mainList = null;
		airportList = null;
    	ticker = new Ticker("AviatorCalc "+AboutCanvas.Copyright);
		systemRecord = new SystemRecord();
		airport = new Airport();
	}

	public void startApp() {
		display = Display.getDisplay(this);
		// The order of these five entries fixes the indexes that the main menu switch in
		// commandAction maps to screens.
		mainList = new List("Select function", Choice.IMPLICIT);
		mainList.append("About", null);
		mainList.append("Airport details",null);
		mainList.append("View Airport",null);
		mainList.append("Delete database",null);
		mainList.append("Help", null);
        mainList.addCommand(selectCommand);
        mainList.addCommand( backCommand );
		mainList.setCommandListener(this);
		// pauseApp drops the ticker, so it is built again for the rebuilt menu.
		ticker = new Ticker("AviatorCalc "+AboutCanvas.Copyright);
		mainList.setTicker(ticker);

		if (systemRecord.ActivationCodeOk()) {
			needsActivation = false;
		} else {
			needsActivation = true;
		}

		mainMenu();
	}

	public void pauseApp() {
		display=null;
		mainList=null;
		ticker=null;
		aboutCanvas=null;
	} //pauseApp

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	} //destroyApp

	// Show about screen
	public void About() {
		aboutCanvas = new AboutCanvas(mainList, display, needsActivation);
		Display display = Display.getDisplay(this);
     	display.setCurrent(aboutCanvas);
	} // end of About

	// Airport data acccess
	public void AirportDB() {
		AirportEditor	airportEditor = new AirportEditor(mainList, display);
		Display d = Display.getDisplay(this);
      	d.setCurrent(airportEditor.form);
	}

	// Delete the database screen
	public void DeleteDB() {
		DeleteDatabaseScreen	delete = new DeleteDatabaseScreen(mainList, display);
		Display d = Display.getDisplay(this);
      	d.setCurrent(delete.form);
	}

	// Help screen
	public void HelpScreen() {
		Help help = new Help(Help.AIRPORT);
		help.showHelp(display);
	}

	// Show the main menu
	public void mainMenu() {
		state = 0;
		display.setCurrent(mainList);
	}

	// Show the select airport menu
	public void SelectAirportMenu() {
		state = 1;
		// Reopened as the editor does, since Delete database may have deleted the store.
		airport = new Airport();
		String airportStrings[] = airport.GetAirportList(false); 

		int i = 0;
		airportList = new List("View airport",Choice.IMPLICIT);
		// Entries are read until the first empty string, so the array from GetAirportList must end
		// with one; records are listed in array order.
		while (airportStrings[i].length() > 0) {
			airportList.append(airportStrings[i++], null);
		}
		
		airportList.addCommand(selectCommand);
		airportList.addCommand(backCommand);
    	display.setCurrent(airportList);
		airportList.setCommandListener(this);
	}

	// View the airport details
	public void ViewAirport() {
		state = 2;
	
		String info = airport.GetAirportInfo();
		
		ScrollableScreen infoScreen = new ScrollableScreen(display, null, mainList, info, (short) 0);
		display.setCurrent(infoScreen);

	} // End of ViewAirport

	// Main menu command list handler
    public void commandAction(Command c, Displayable s) {
		// Back leaves the application from the main menu or view state, and goes back to the main
		// menu from the airport list.
		if (c == backCommand) {
			if ((state == 0) || (state == 2)) {
				destroyApp( true );
				return;
			}
			mainMenu();
			return;
		}

		// Checked after Back, so a user who is not activated can still exit.
		if (needsActivation) {
			About();
			return;
		}

		if (state==0) {
			List selectList = (List)display.getCurrent();
			int index = selectList.getSelectedIndex();
			// The index follows the append order in startApp: 0 About, 1 editor, 2 airport list, 3
			// delete, 4 help.
			switch(index) {
				case 0: About();
					break;
				case 1: AirportDB();
					break;
				case 2: SelectAirportMenu();
					break;
				case 3: DeleteDB();
					break;
				case 4: HelpScreen();
					break;
				default:
			}
		} else if (state == 1) {
			List list = (List)display.getCurrent();
			int index = list.getSelectedIndex();
			// The list index goes straight to SelectRecord, which relies on the list holding
			// records in GetAirportList order.
			airport.SelectRecord(index);
			ViewAirport();
			// Setting 0 here replaces the 2 that ViewAirport set, so the next command is handled
			// as a main menu choice.
			state = 0;
		} else if (state == 2) {
			SelectAirportMenu();
		}
	} // commandAction

}
