/*
 * Offers a form that deletes the whole "WaypointDB" record store after the user types delete and
 * picks Delete. The constructor opens or creates the store and counts its records. A count of zero
 * turns Delete into an error message. Back returns to the list passed in.
 */
package Navigation;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class WaypointDeleteScreen implements CommandListener {
	private String databaseName = "WaypointDB";
	/**
	 * Static, as is returnList, so each new screen replaces the store handle and return list of
	 * the one before.
	 */
	private static RecordStore recordStore; 
	Form form = new Form(databaseName);
	private int recordCount = 0;
	  
	private static List returnList = null;
	private Display display = null;
	    
	private static Command backCommand = new Command("Back", Command.BACK, 0);    
	private static Command deleteCommand = new Command("Delete", Command.SCREEN, 0);
	
	private StringItem infoItem = new StringItem("Delete", "Select delete to delete Waypoint database or exit ");
	private StringItem countItem = new StringItem("Information", " ");
    private TextField deleteField = new TextField("Enter delete", "", 15, TextField.ANY);
                        
    public WaypointDeleteScreen(List fileList, Display d) 
    {
    	returnList = fileList;
    	display = d;
    	
    	try 
    	{
    		recordStore = RecordStore.openRecordStore(databaseName, true );
    		recordCount = recordStore.getNumRecords();       	
    	}
    	
    	catch (RecordStoreException rse)
    	{
      		throw new RuntimeException("Cannot open Waypoint record store; reason: " + rse);
    	}
    	
    	// Set up form
    	form.addCommand(backCommand);
    	form.addCommand(deleteCommand);
         
    	countItem.setText("iRecords = " + recordCount);
    	
    	form.append(infoItem);
    	form.append(deleteField);
        
    	form.setCommandListener(this); 
    }
    
  private void resetDeleteForm()
  {
	  deleteField.setLabel("");
	  deleteField.setString("Done");
	  recordCount = 0;
  }	
    
  public final void commandAction(Command command, Displayable d) 
  {
	    
    if (command == backCommand) 
    {
      display.setCurrent(returnList);
    }
    
    else
    {
      // Delete only acts while the count taken at open time is above zero; a successful deletion
      // sets it to zero.
      if((command == deleteCommand) && (recordCount > 0))
      {
    	  try
    	  {
    		  // The store is closed before the typed text is checked, so an entry other than
    		  // delete leaves it closed but not deleted. A later close failure is ignored.
    		  recordStore.closeRecordStore();    		  
          }
    	  
    	  catch (RecordStoreException rse){ }
    	  
    	  try
    	  {
    		String entry = deleteField.getString();
    		// Lower-casing makes the match ignore case, so Delete and DELETE both work.
    		String parse = entry.toLowerCase();
    		if (parse.equals("delete"))
    		{	    		
    		  RecordStore.deleteRecordStore(databaseName);
    		
    		  infoItem.setLabel("Done");
    		  infoItem.setText("Deleted " + recordCount + " fields");
    		  recordCount = 0;
      		  resetDeleteForm();
    		}
    	  }
   	   
    	  catch (RecordStoreException rse)
    	  {
    		// A failure to delete becomes an unchecked exception that names the store.
    		throw new RuntimeException("Cannot delete record store; " + databaseName + "  reason:" + rse);
          }
      }
      
      else
      {
    	  // Reached only for Delete with a zero count, since Back and Delete are the form's only
    	  // commands.
    	  infoItem.setLabel("Error");
		  infoItem.setText("No records to delete");
		  resetDeleteForm();
      }
    }
  }
}
