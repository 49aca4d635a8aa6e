/*
 * Builds and drives a shared form for picking a waypoint, reused by several screens. The
 * constructor records which screen to return to and fills the static form with a search field and
 * a WaypointItem over the stored records. Typing in the search field refilters the item, and
 * commands pass selection, stepping and deletion on to that item. The form, item, search field and
 * return screen are static, so each construction and each static call acts on the one shared form.
 */
package Navigation;

import Common.Aircraft;
import Common.SearchRecord;
import Common.Waypoint;
import Common.WaypointItem;

import Locator.Locator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class WaypointSelect implements CommandListener, ItemStateListener
{
  private static List list = null;
  private Display display = null;
    
  public static Form WaypointSelectForm = new Form("Select waypoint");

  private SearchRecord[] records;
  private Waypoint waypoint = new Waypoint("WPT", "New waypoint", 0, 0, 0, 0, 0, 0, 0, 0, 0, "");

  private static WaypointItem waypointItem;
	
  private static Command backCommand = new Command("Back", Command.BACK, 0);    
  private static Command searchCommand = new Command("Search", Command.SCREEN, 0);
  private static Command selectCommand = new Command("Select", Command.SCREEN, 0);
  private static Command chooseCommand = new Command("Choose", Command.SCREEN, 0);
  private static Command upCommand = new Command("Up", Command.SCREEN, 0);
  private static Command downCommand = new Command("Down", Command.SCREEN, 0);
  private static Command deleteCommand = new Command("Delete", Command.SCREEN, 1);
  
  private static TextField searchField = new TextField("Enter search", "", 15, TextField.ANY);
  private Font font = Aircraft.GetFont();
  private short mode = 0;
  public static final short DATABASE = 0;
  public static final short RHUMBLINE = 1;
  public static final short FLIGHTPLAN = 2;
  public static final short FLIGHTPLAN_INSERT = 3;
  public static final short LOCATORSCREEN = 4;
  public static final short SUNRISESET = 5;

  /**
   * Runs once when the class loads, so an Aircraft exists before any instance's font field calls
   * Aircraft.GetFont().
   */
  static
  {
    new Aircraft(true);
  }

  public static short ReturnScreen = RHUMBLINE;
  
  /**
   * Record number read from the fresh waypoint at construction. Back from the database screen
   * reloads this record with GetRecord.
   */
  private int savedRecordNumber;
  
   /**
     * Creates the waypoint selection form.
     * 
     * @param mainList Main MIDlet screen to return to
     * @param d Reference to the MIDlet display object
     */
    public WaypointSelect(List mainList, Display d, short mode, short screen) 
    {
    	list = mainList;
    	display = d;
    	this.mode = mode;
    	ReturnScreen = screen;
    	savedRecordNumber = waypoint.getRecordNumber();

    	 
    	// Set up Search form
      WaypointSelectForm.addCommand(backCommand);
      // addCommand ignores a command already on the form, so running the constructor again on the
      // shared form does not duplicate Back or Choose.
      WaypointSelectForm.addCommand(chooseCommand);
        
      refreshList();
         
      WaypointSelectForm.setCommandListener(this); 
      WaypointSelectForm.setItemStateListener(this);       
    }

     /**
     * Refresh the search list.
     */
    private void refreshList() 
    {
      // Clearing the form and the search field, then searching with an empty string, rebuilds the
      // item. The new WaypointItem replaces the static one, so later static calls use it.
      WaypointSelectForm.deleteAll();
      searchField.setString("");
      WaypointSelectForm.append(searchField);
       
      String search = "";
      records = waypoint.getRecords(search);

      waypointItem = new WaypointItem("Select waypoint",display, font, records, waypoint, list, mode);        
      WaypointSelectForm.append(waypointItem);
      
      return;
    }
  
    /**
     * Standard MIDlet command handling method
     * 
     * @param command Command received
     * @param d Displayable of command
     */
    public void commandAction(Command command, Displayable d) 
    {
        if(command == backCommand) 
        {
          WaypointSelectForm.removeCommand(upCommand);
          WaypointSelectForm.removeCommand(downCommand);
          WaypointSelectForm.addCommand(chooseCommand);

          // FLIGHTPLAN and FLIGHTPLAN_INSERT return to the same canvas. A ReturnScreen outside the
          // listed constants leaves the display unchanged.
          switch (ReturnScreen) 
          {
          	case DATABASE:
          		waypoint.GetRecord(savedRecordNumber);          		
          	  display.setCurrent(WaypointDB.WaypointForm);
          	  break;
          	  
          	case RHUMBLINE:
            	display.setCurrent(Navigation.RhumblineCanvas);
            	break;

          	case FLIGHTPLAN:
          	case FLIGHTPLAN_INSERT:
           	  display.setCurrent(Navigation.FlightPlanCanvas);
          	  break;
          	  
          	case LOCATORSCREEN:
              display.setCurrent(Locator.LocatorCanvas);
              break;

          	case SUNRISESET:
              display.setCurrent(Navigation.SunCanvas);
              break;
          }        	    
        }
        
        if(command == searchCommand)
        {
          // Search rebuilds the list through refreshList, which empties the search text. Filtering
          // by typed text happens in itemStateChanged.
          refreshList();
        }

        if (command == selectCommand)
        {
        	waypointItem.SelectWaypoint();
        }

        if (command == chooseCommand)
        {
          waypointItem.setLabel("Choose waypoint");
          
          // Choose is replaced by Down and Up, and the first step is taken downward at once. Back
          // restores Choose.
          WaypointSelectForm.removeCommand(chooseCommand);
          WaypointSelectForm.addCommand(downCommand);
          WaypointSelectForm.addCommand(upCommand);

          waypointItem.ChooseWaypoint(Canvas.DOWN);
        }

        if (command == upCommand)
        {
          waypointItem.ChooseWaypoint(Canvas.UP);
        }

        if (command == downCommand)
        {
          waypointItem.ChooseWaypoint(Canvas.DOWN);          
        }

        if (command == deleteCommand)
        {
        	waypointItem.DeleteWaypoint();
        }
    }
    
    /**
     * Uses the static waypointItem, so a WaypointSelect must have been constructed first. Delete
     * is offered only when returning to the database screen.
     */
    public static void addCommands()
    {
      WaypointSelectForm.addCommand(selectCommand);
      waypointItem.setDefaultCommand(WaypointItem.selectCommand);

    	WaypointSelectForm.addCommand(searchCommand);

    	if (ReturnScreen == DATABASE)
    	{
    		WaypointSelectForm.addCommand(deleteCommand);
    	
    	}
    }
    
    public static void removeCommands()
    {
      WaypointSelectForm.removeCommand(selectCommand);

    	WaypointSelectForm.removeCommand(searchCommand);
    	
    	if (ReturnScreen == DATABASE)
    	{
    		WaypointSelectForm.removeCommand(deleteCommand);
    	}
    	
    }
    
    public static void nullSearch(int record)
    {
      searchField.setString("");
      
      // The WaypointDB view resets to its first record when the given record is the one it shows,
      // or when its current record number is below 2. For example, with current record 5,
      // nullSearch(5) resets it and nullSearch(3) does not.
      int cRecord = WaypointDB.iCurrentRecord;
    
  	  if ((record == cRecord) || (cRecord < 2))
  	  {
  		  WaypointDB.waypoint.GetFirstRecordNumber();
  		  WaypointDB.UpdateFields();
  	  }
    }

    public void itemStateChanged(Item item)
    {
    	if (item == searchField)
    	{
    		// Runs on every edit of the search field. The item loses focus, and the records
    		// matching the new text replace its contents.
    		waypointItem.deFocus();
    		String search = searchField.getString();
    		records = waypoint.getRecords(search);

    	  waypointItem.UpdateRecords(records);
      }
    }    
}
