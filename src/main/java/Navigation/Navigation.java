/*
 * Starts the aviation calculator: builds the main function list, checks activation and sends each
 * list selection to the screen it names. menuState tells commandAction whether the current list is
 * the main menu (0) or the airport list (1), and Back either returns from the airport list or ends
 * the MIDlet. The display and main list are static so the static screen launchers can use them
 * once startApp has run, and WaypointDB is created on first need and then shared.
 */
package Navigation;

import Common.AboutCanvas;
import Common.Aircraft;
import Common.Airport;
import Common.Help;
import Common.SystemRecord;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * The Navigation MIDP 2.0 MIDlet.
 */
public class Navigation extends MIDlet implements CommandListener {

	private static Display display = null;
	private boolean firstRun = true;
	/**
	 * 0 while the main list is showing and 1 while the airport list is showing; commandAction
	 * reads it to decide what Select and Back do.
	 */
	private int menuState = 0;
	private Circuits circuitsScreen = null;
	private Holding holdingScreen = null;
	private PnrCp pnrCpScreen = null;
	private Airport airport;
	private AboutCanvas aboutScreen;

	public static RhumblineScreen RhumblineCanvas = null;
	public static FlightPlanScreen FlightPlanCanvas = null;
	public static SunCanvas SunCanvas = null; 
	
	/**
	 * Created by the first launcher that needs it and reused after that.
	 */
	public static WaypointDB WaypointDB;

	private List airportList;
	private static List mainList = null;
	private Ticker ticker;

	private static Command selectCommand = new Command("Select", Command.SCREEN,0);
	private static Command backCommand = new Command("Back", Command.BACK,0);
	private static Command selectAirportCommand = new Command("Select", Command.SCREEN, 0);

	// Set when the installation has no valid activation code
	private static boolean notActivated = false;

	private SystemRecord systemRecord;

	public Navigation() {
		new Aircraft(firstRun);
		airport = new Airport();
		aboutScreen = null;
		airportList = null;
		ticker = new Ticker("AviatorCalc " + AboutCanvas.Copyright);
		systemRecord = new SystemRecord();
	}

	/**
	 * Initialize and start the application.
	 */
	public void startApp() 
	{
		display = Display.getDisplay(this);
		// The order of entries must match the option numbers in commandAction, from 0 for About to
		// 11 for Delete Flight Plans.
		mainList = new List("Select function", Choice.IMPLICIT);
		mainList.append("About",null);
		mainList.append("Help",null);
		
		mainList.append("Waypoints Database",null);
		mainList.append("Course & Distance",null);
		mainList.append("Flight Plan",null);

		mainList.append("Select Airport",null);
		mainList.append("Circuit Pattern",null);
		mainList.append("Holding Pattern",null);
		mainList.append("PNR and CP",null);

		mainList.append("Sunrise & Sunset", null);
		mainList.append("Delete Waypoint DB",null);
		mainList.append("Delete Flight Plans",null);

		mainList.addCommand(selectCommand);
		mainList.addCommand(backCommand);
		mainList.setCommandListener(this);
		ticker = new Ticker("AviatorCalc " + AboutCanvas.Copyright);
		mainList.setTicker(ticker);

		// Check that installation is activated
		if (systemRecord.ActivationCodeOk())
			notActivated = false;
		else
			notActivated = true;
		
		
		mainMenu();
	}

	/**
	 * Pause the application.
	 */
	public void pauseApp() 
	{
		// startApp builds the display, list and ticker again when the MIDlet is resumed.
		display = null;
		mainList = null;
		ticker = null;
		circuitsScreen = null;
	}

	public void mainMenu()
	{
		menuState = 0;
		display.setCurrent(mainList);
	}


	/**
	 * Dispose of the application.
	 */
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	/**
	 * Converts the altitude through Float.Int and narrows the resulting long to int.
	 */
	public int GetUnits(Henson.midp.Float altitude) 
	{
		Henson.midp.Float floatFeet = Henson.midp.Float.Int(altitude);
		return (int) (floatFeet.toLong());
	}
	
	public void About()
	{
		// Passes the activation state on to the About screen.
		aboutScreen = new AboutCanvas(mainList, display, notActivated);
		Display.getDisplay(this).setCurrent(aboutScreen);
	}

	public void HelpScreen() {
		Help helpScreen = new Help((short) 4);
		helpScreen.showHelp(display);
	}
	
	public void Circuits()
	{
		// Each launcher builds a new screen on every call and hands it the main list to return to.
		circuitsScreen = new Circuits(mainList, display);
		Display.getDisplay(this).setCurrent(circuitsScreen);
	}
	
	public void Holding()
	{
		holdingScreen = new Holding(mainList, display);
		Display.getDisplay(this).setCurrent(holdingScreen);
	}
	
	public void PnrCp()
	{
		pnrCpScreen = new PnrCp(mainList, display);
		Display.getDisplay(this).setCurrent(pnrCpScreen);
	}

	public void Waypoints()
	{
		// Created once and then shared with the course, flight plan and sunrise screens.
		if (WaypointDB == null) WaypointDB = new WaypointDB(mainList, display);
		
		Display.getDisplay(this).setCurrent(WaypointDB.WaypointForm);
	}
	

	/**
	 * Static so other classes can call it; it depends on startApp having set display and mainList.
	 */
	public static void Rhumbline()
	{
		if (WaypointDB == null) WaypointDB = new WaypointDB(mainList, display);
		
		RhumblineCanvas = new RhumblineScreen(mainList, display);
		display.setCurrent(RhumblineCanvas);
	}
	
	public static void FlightPlan()
	{
		if (WaypointDB == null) WaypointDB = new WaypointDB(mainList, display);
		
		FlightPlanCanvas = new FlightPlanScreen(mainList, display); 
		display.setCurrent(FlightPlanCanvas);   

	}

	public static void SunRiseSet()
	{			
		if (WaypointDB == null) WaypointDB = new WaypointDB(mainList, display);
		
		SunCanvas = new SunCanvas(mainList, display);
		
		display.setCurrent(SunCanvas);   
	}

	public void DelWaypointDB()
	{
		WaypointDeleteScreen WaypointDeleteForm = new WaypointDeleteScreen(mainList, display);
		Display.getDisplay(this).setCurrent(WaypointDeleteForm.form);   
	}

	public void DelFlightPlanDB()
	{
		FlightPlanDeleteScreen FlightPlanDeleteForm = new FlightPlanDeleteScreen(mainList, display);
		Display.getDisplay(this).setCurrent(FlightPlanDeleteForm.form);
	}

	public void AirportMenu()
	{
		// The loop stops at the first empty name, so the array must hold an empty entry after the
		// last airport.
		String tempList[] = airport.GetAirportList(false);
		airportList = new List("Select airport", Choice.IMPLICIT);
		int tempCounter = 0;
		while (tempList[tempCounter].length() > 0)
		{
			airportList.append(tempList[tempCounter++],null);
		}

		airportList.addCommand(selectCommand);
		airportList.addCommand(backCommand);
		display.setCurrent(airportList);
		// From here on, Select and Back in commandAction apply to the airport list.
		menuState = 1;
		airportList.setCommandListener(this);
	}    

	public void showAlert(String displayString, int seconds)
	{
		Alert alert = new Alert ("Alert");

		// Zero seconds keeps the alert until it is dismissed; otherwise the timeout is in
		// milliseconds, so 2 gives 2000.
		if (seconds == 0) 	
		{
			alert.setType(AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
		}
		else
		{
			alert.setType(AlertType.INFO);
			alert.setTimeout(seconds * 1000);
		}

		alert.setString(displayString);
		display.setCurrent(alert);
	}

	
	public void commandAction(Command c, Displayable s) {

		if (c == backCommand)
		{
			// Back from the airport list returns to the main menu; Back from the main list exits.
			if (menuState == 1) {
				mainMenu();
				return;
			}
			else
			{
				destroyApp(true);
				return;
			}
		}

		// Without activation, every command other than Back opens the About screen.
		if (notActivated) { About(); return;  }	
		if (c == selectAirportCommand) { AirportMenu(); return; }
	
		if (menuState == 1) {
			// The selected row indexes the same list that AirportMenu built, and the alert shows
			// the loaded ICAO code for two seconds.
			List current = (List) display.getCurrent();
			int recordIndex = current.getSelectedIndex();
			airport.SelectRecord(recordIndex);
			showAlert("Airport details loaded for " + Airport.IcaoCode, 2);
		}
		else {        
			List current = (List) display.getCurrent();
			int option  = current.getSelectedIndex();

			switch (option)
			{
			case 0: 
				About();
				break;
			case 1:
				HelpScreen();
				break;
			case 2:     
				Waypoints();
			break;
			case 3:		
				Rhumbline();
				break;
				case 4: 
				FlightPlan();
				default:
					break;
			case 5: 
				AirportMenu();
				break;
			case 6:
				Circuits();
				break;
			case 7:
				Holding();
				break;
			case 8:
				PnrCp();
				break;

			case 9:
				SunRiseSet();
				break;
			case 10:
				DelWaypointDB();
				break;
			case 11:
				DelFlightPlanDB();
				break;
			}
		}
	}
}
