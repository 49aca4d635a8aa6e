/*
 * Runs the application's entry menu. startApp builds a four-item list and shows it, and
 * commandAction opens the screen matching the highlighted entry. Each screen it opens is given the
 * list and display so it can return there. Back from the list ends the application. The waypoint
 * database is created once and kept in a static field, while the locator screen is built anew on
 * each visit and starts its own refresh timer and fix thread.
 */
package Locator;

import Common.AboutCanvas;
import Common.Aircraft;
import Common.Airport;
import Common.Help;
import Common.SystemRecord;

import Navigation.WaypointDB;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class Locator extends MIDlet implements CommandListener {
	 /** Display */
	  private  static Display display = null;
	  
	  /**
	   * Passed to the Aircraft constructor; it is not changed anywhere in this class.
	   */
	  private boolean initialFlag = true;
	  
	  /** Index in the main menu */
	  private int menuIndex = 0;
	    
	    /** About canvas */
	  private AboutCanvas aboutCanvas;
	  
	  /** 
	    * Waypoint DB object
	    */
	    public static WaypointDB WaypointDB;
	    
	  private static List mainList = null;
	  
	  /**
	   * Holds the most recently opened locator screen; it is replaced each time GPS Locator is
	   * chosen.
	   */
	  public static LocatorScreen LocatorCanvas;
	  
	  
	  private Ticker ticker;
	  
	  private static Command selectCommand = new Command("Select", Command.SCREEN, 0);
	  private static Command backCommand = new Command("Back", Command.BACK, 0);
	  private static boolean ready;
	  
	  static {
	    new Command("Select", Command.SCREEN, 0);
	    ready = false;
	    new SystemRecord();
	  }
	  
	 public Locator()
	 {
	    // Constructed for their side effects; the instances are not kept.
	    new Aircraft(initialFlag);
	    new Airport();

	
	    aboutCanvas = null;
	
	    ticker = new Ticker("AviatorCalc " + AboutCanvas.Copyright);

	 }
	

	    /**
	     * Called at launch and again on resume. The display, list and ticker that pauseApp clears
	     * are rebuilt here each time.
	     */
	    public void startApp() {
	        display = Display.getDisplay(this);
	        ticker = new Ticker("AviatorCalc " + AboutCanvas.Copyright);

	        mainList = new List("Select function", List.IMPLICIT);
	        
	        mainList.append("About", null);
	        mainList.append("Help", null);
	        mainList.append("GPS Locator", null);
	        mainList.append("Waypoints Database", null);

	        mainList.addCommand(selectCommand);
	        mainList.addCommand(backCommand);
	        // This listener serves only the main list; the screens opened from it install their
	        // own.
	        mainList.setCommandListener(this);
	        mainList.setTicker(ticker);

	        mainMenu();
	    }
	    
	    public void pauseApp()
	    {
	    	display=null;
	    	mainList=null;
	    	ticker=null;    
	    }

	    public void mainMenu() {
	    	menuIndex = 0;
	    	display.setCurrent(mainList);
	    }
	    
	    public void destroyApp(boolean unconditional) {
	        notifyDestroyed();
	    }
	      
	  /**
	   * Keeps only the integer part, e.g. 1234.7 gives 1234.
	   */
	  public int GetUnits (Henson.midp.Float Alt)
	  {
	  	Henson.midp.Float f = Henson.midp.Float.Int(Alt);
		return (int) f.toLong();
	  }
	  
	 public void About()
	 {
		 	// Given the main list and display so the About screen can lead back to the menu.
		 	aboutCanvas = new AboutCanvas(mainList, display, false);
		
	    	Display.getDisplay(this).setCurrent(aboutCanvas);
	 }
	 
	 public void HelpScreen()
	 {
		 Help help = new Help(Help.LOCATOR);
		 help.showHelp(display); 
	 }
	 
     public void LocatorScreen()
     {
    	// A new screen on each visit starts another repeating timer and an immediate fix thread in
    	// its constructor.
    	LocatorCanvas = new LocatorScreen(mainList,display);

	    Display.getDisplay(this).setCurrent(LocatorCanvas);

     }
      
         public void Waypoints()
         {
         	 // Created on first use and reused afterwards, so its form keeps its state between
         	 // visits.
         	 if (WaypointDB == null)
         	 {
                 WaypointDB = new WaypointDB(mainList, display);
         	}
         	
         	Display.getDisplay(this).setCurrent(Navigation.WaypointDB.WaypointForm);        
         }
          
        
         
         public void showAlert(String string, int timeout)
         {
             Alert alert = new Alert("Alert");
             
             // A zero timeout keeps the alert until it is dismissed. Otherwise the timeout is in
             // seconds, e.g. 5 gives 5000 ms.
             if (timeout==0)
            {
            	alert.setType(AlertType.CONFIRMATION);
            	alert.setTimeout(Alert.FOREVER);
            }
            else
            {
             	alert.setType(AlertType.INFO);
             	alert.setTimeout(timeout * 1000);
            }
             
             alert.setString(string);
             display.setCurrent(alert);
         }
         
         
         
         public void commandAction(Command c, Displayable s) {
             // Back exits the application rather than returning to another screen.
             if (c == backCommand) {
                 destroyApp(true);
                 return;
                       
               }
             
             List currentScreen;
             // The cast relies on the main list being current, since only the list uses this
             // listener. Any command other than Back, including the list's implicit selection, is
             // routed by the highlighted index.
             currentScreen = (List) display.getCurrent();

             switch(currentScreen.getSelectedIndex()){
                 case 0: 
                	    
                     About();
                     break;
        
                 case 1: 
                      HelpScreen();
        	                 break;     
                 case 2:
                	 LocatorScreen();
                	 break;
                 case 3:
                	 Waypoints();
            }
           
        }
}
