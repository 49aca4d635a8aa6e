/*
 * Runs the calculator: it builds the function menu, checks activation, and sends menu and
 * airport-list selections to the calculator screens. Each screen is made new when it is chosen and
 * receives functionMenu and display, so it can return to the menu by itself. menuState is 1 while
 * the airport list is showing and 0 for the function menu, and commandAction uses it to route Back
 * and Select. startApp must run before any menu method because it assigns display and
 * functionMenu.
 */
package VelraLix;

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

public class VelraLix extends MIDlet implements CommandListener
{
   /**
    * 0 while the function menu is showing, 1 while the airport list is showing.
    */
   private int menuState=0;
   private Display display = null;
   private AboutCanvas aboutScreen = null;
   private Xwind crossWindScreen = null;
   private HeadingGs headingGsScreen = null;
   private Distances distancesScreen = null;
   private List functionMenu = null;
   private List airportList = null;
   private Ticker ticker = new Ticker("AviatorCalc " + AboutCanvas.Copyright);
   private boolean aircraftReady; 
   private Airport airport;
   static private Command backCommand = new Command("Back", Command.BACK, 0);
   static private Command selectCommand = new Command("Select", Command.SCREEN, 0);
   static private Command selectAirportCommand = new Command("Select", Command.SCREEN, 0);
   /**
    * While set, every command other than Back opens the About screen.
    */
   static private boolean trialMode=false;
   private SystemRecord systemRecord;

public VelraLix()
{
	aircraftReady = true;
	new Aircraft(aircraftReady);
	airport = new Airport();
	systemRecord = new SystemRecord ();
}
public void startApp() 
{
	display = Display.getDisplay(this);
    // The order of these entries gives the indexes that commandAction's switch uses; adding or
    // moving an entry means changing the switch too.
    functionMenu = new List("Select function", Choice.IMPLICIT);
    functionMenu.append("About", null);
    functionMenu.append("Help", null);
    functionMenu.append("Select airfield", null);
    functionMenu.append("Fuel burn", null);
    functionMenu.append("Fuel conversions", null);
    functionMenu.append("Cross wind", null);
    functionMenu.append("Heading GS", null);
    functionMenu.append("Leg time", null);
    functionMenu.append("MACH and TAS", null);
    functionMenu.append("CAS and TAS", null);
    functionMenu.append("True altitude", null);
    functionMenu.append("Density altitude", null);
    functionMenu.append("Pressure altitude", null);
    functionMenu.append("Distances", null);
    functionMenu.append("Speeds", null);
    functionMenu.append("Course Correction", null);
    functionMenu.addCommand (selectCommand);
    functionMenu.addCommand (backCommand);
    functionMenu.setCommandListener (this);
    // The ticker is built again on each start because pauseApp clears it.
    ticker = new Ticker("AviatorCalc " + AboutCanvas.Copyright);
    functionMenu.setTicker (ticker);
    // Trial mode is on whenever the activation code check fails.
    if (systemRecord.ActivationCodeOk())
    {
    	trialMode=false;
    } else {
    	trialMode=true;
    }
    mainMenu ();
}
    
    public void pauseApp() 
    {
    	// startApp assigns display, functionMenu and ticker again before mainMenu uses them, so a
    	// resume after a pause gets working references.
    	display = null;
    	functionMenu = null;
    	ticker = null;
    	crossWindScreen = null;
    }

    /**
     * Resetting menuState makes the next Select go to the function dispatch, not to airport
     * selection.
     */
    public void mainMenu ()
    {
    	menuState =0;
    	display.setCurrent (functionMenu);
    }


    public void destroyApp(boolean unconditional) 
    {
    	  notifyDestroyed();
    }

    /**
     * Keeps only the whole part, truncated toward zero by Float.Int: 18.8 gives 18.
     */
    public int GetUnits (Henson.midp.Float value)
    {
	Henson.midp.Float calc = Henson.midp.Float.Int (value);

	return ((int) calc.toLong());
    }

    public void About ()
    {
    	aboutScreen = new AboutCanvas (functionMenu, display, trialMode);
    	Display.getDisplay(this).setCurrent (aboutScreen);
    }

    public void HelpScreen ()
    {
    	Help helper;

    	helper = new Help ((short) 3);
    	helper.showHelp (display);
    }

    public void Xwind ()
    {
    	crossWindScreen = new Xwind (functionMenu, display);
    	Display.getDisplay(this).setCurrent (crossWindScreen);
    }
    
    public void HeadingGs ()
    {
    	headingGsScreen = new HeadingGs (functionMenu, display);
    	Display.getDisplay(this).setCurrent (headingGsScreen);
    }

    public void FuelBurn ()
    {
    	FuelBurn fuelBurnScreen = new FuelBurn (functionMenu, display);
    	Display.getDisplay(this).setCurrent (fuelBurnScreen);
    }

    public void FuelConversion ()
    {
    	FuelConversion conversionScreen = new FuelConversion (functionMenu, display, false);
    	Display.getDisplay(this).setCurrent (conversionScreen);
    }

    public void LegTime ()
    {
    	LegTime timeScreen = new LegTime (functionMenu, display);
    	Display.getDisplay(this).setCurrent (timeScreen);
    }

    public void TasMach ()
    {
    	TasMach machScreen = new TasMach (functionMenu, display);
    	Display.getDisplay(this).setCurrent (machScreen);
    }

    public void CasTas ()
    {
    	CasTas casScreen = new CasTas (functionMenu, display);
    	Display.getDisplay(this).setCurrent (casScreen);
    }

    public void TrueAlt ()
    {
    	TrueAlt altScreen = new TrueAlt (functionMenu, display);
    	Display.getDisplay(this).setCurrent (altScreen);
    }

    public void DensityAlt ()
    {
    	DensityAlt densityScreen = new DensityAlt (functionMenu, display);
    	Display.getDisplay(this).setCurrent (densityScreen);
    }

    public void PressureAlt ()
    {
    	PressureAlt pressureScreen = new PressureAlt (functionMenu, display);
    	Display.getDisplay(this).setCurrent (pressureScreen);
    }

    public void Distances (int bearingTabNo)
    {
    	distancesScreen = new Distances (functionMenu, display, bearingTabNo);
    	Display.getDisplay(this).setCurrent (distancesScreen);
    }

    public void CourseCorrection ()
    {
    	CourseCorrection correctionScreen = new CourseCorrection (functionMenu, display);
    	Display.getDisplay(this).setCurrent (correctionScreen);
    }
    /**
     * Lists airport names until the first zero-length entry, so the array returned must have one
     * after the last name. menuState becomes 1 so that Select picks an airport and Back returns to
     * the function menu.
     */
    public void AirportMenu ()
    {
    	String recordList[] = airport.GetAirportList (false);
    	int posX = 0;

    	airportList = new List ("Select airport", Choice.IMPLICIT);
    	while (recordList[posX].length() > 0)
    	{
    		airportList.append(recordList[posX++], null);
    	}
    	airportList.addCommand (selectCommand);
    	airportList.addCommand (backCommand);
    	display.setCurrent (airportList);
    	menuState =1;
    	airportList.setCommandListener (this);

    }
    
	/**
	 * A time of 0 gives a confirmation that stays until it is dismissed; otherwise time is in
	 * seconds, so 2 gives a 2000 ms info alert.
	 */
	public void showAlert(String message, int time)
	{
		Alert alert = new Alert("Alert");
		
		if (time == 0)
		{ 
		alert.setType(AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
		} else {
			alert.setType(AlertType.INFO);
			alert.setTimeout(time * 1000);
		}
		alert.setString(message);
		display.setCurrent(alert);
	}


    public void commandAction(Command command, Displayable screen) 
    {
        // Back from the airport list returns to the function menu; Back from the function menu
        // ends the MIDlet.
        if (command == backCommand) 
        {
        	if (menuState == 1)
        	{
        		mainMenu ();
        	} else {
        		destroyApp(true);
        	}

        } else 
        {
        	if (trialMode)
        	{
        		About ();
        	} else {
        		if (command == selectAirportCommand)
        		{
        			AirportMenu ();
        		} else {
        		if (menuState == 1)
        		{
        			int index;
        			List menu;

        			// The current list is the one that raised the command, so its selected index
        			// picks the entry.
        			menu = (List) display.getCurrent();
        			index = menu.getSelectedIndex();
        			airport.SelectRecord (index);
        			// The alert replaces the airport list on screen for 2 seconds.
        			showAlert ("Airport details loaded for " + Airport.IcaoCode, 2);
        		} else {

        			int index;
        			List menu;

        			menu = (List) display.getCurrent();
        			index = menu.getSelectedIndex();
        				// Index 13 (Distances) and index 14 (Speeds) both open the Distances
        				// screen, on tab 0 or tab 1.
        				switch (index)
        				{
        				case 0:
        					About ();
        					break;
        				case 1:
        					HelpScreen ();
        					break;
        				case 2:
        					AirportMenu (); 
        					break;
        				case 3:
        					FuelBurn ();
        					break;
        				case 4:
        					FuelConversion ();
        					break;
        				case 5:
        					Xwind ();
        					break;
        				case 6:
        					HeadingGs ();
        					break;
        				case 7:
        					LegTime ();
        					break;
        				case 8:
        					TasMach ();
        					break;
        				case 9:
        					CasTas ();
        					break;
        				case 10:
        					TrueAlt ();
        					break;
        				case 11:
        					DensityAlt ();
        					break;
        				case 12:
        					PressureAlt ();
        					break;
        				case 13:
        					Distances (0);
        					break;
        				case 14:
        					Distances (1);
        					break;
        				case 15:
        					CourseCorrection ();
        					break;
        				}
        		}
        	}
        }
    }
    }


}
