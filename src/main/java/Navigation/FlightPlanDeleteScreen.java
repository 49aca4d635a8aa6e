/*
 * Offers a form that deletes the whole "FlightPlan" record store once the user types delete and
 * picks Delete. The constructor opens the store, creating it if absent, and counts its records;
 * that count gates the Delete command. Back returns to the list passed in. After a deletion the
 * count is set to zero, so a second Delete reports that there is nothing to delete.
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

final class FlightPlanDeleteScreen implements CommandListener {
	private String databaseName = "FlightPlan";
	/**
	 * Static, as is returnList, so each new screen replaces the store handle and return list of
	 * the one before.
	 */
	private static RecordStore recordStore; 
	Form form = new Form(databaseName);
	/**
	 * Record count taken when the store is opened. When it is zero, Delete shows the error instead
	 * of deleting.
	 */
	private int recordCount = 0;
	  
	private static List returnList = null;
	private Display display = null;
	    
	private static Command backCommand = new Command("Back", Command.BACK, 0);    
	private static Command deleteCommand = new Command("Delete", Command.SCREEN, 0);
	
	private StringItem infoItem = new StringItem("Delete", "Select delete to delete Flight Plan database or exit");
    private TextField deleteField = new TextField("Enter delete", "", 15, TextField.ANY);
                        
    public FlightPlanDeleteScreen(List fileList, Display d) 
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
      		// A store that cannot be opened aborts construction with an unchecked exception, so no
      		// form is built.
      		throw new RuntimeException("Cannot open Flight Plan record store; reason: " + rse);
    	}
    	
    	// Set up form
    	form.addCommand(backCommand);
    	form.addCommand(deleteCommand);
         
    	form.append(infoItem);
    	form.append(deleteField);
        
    	form.setCommandListener(this); 
    }
    
  /**
   * Replaces the text field's label and content with Done and clears the count. Used both after a
   * successful delete and after the no-records error.
   */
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
      if((command == deleteCommand) && (recordCount > 0))
      {
    	  try
    	  {
    		String entry = deleteField.getString();
    		// The match ignores case, so "Delete" and "DELETE" are accepted. Any other text leaves
    		// the store open, for Flight Plan's reads, and not deleted, with no message.
    		String parse = entry.toLowerCase();
    		if (parse.equals("delete"))
    		{	    		
    		  try
    		  {
    			  // The store is closed before it is deleted. A failure to close is ignored, and
    			  // the delete is still tried.
    			  recordStore.closeRecordStore();
    		  }
    		  catch (RecordStoreException rse){ }

    		  RecordStore.deleteRecordStore(databaseName);
    		  // Flight Plan and the waypoint checks read the store through Common.FlightPlan's
    		  // static handle, so a new store is opened at once, with plan 1 as on a first start.
    		  new Common.FlightPlan();
    		
    		  infoItem.setLabel("Done");
    		  infoItem.setText("Deleted " + recordCount + " fields");
    		  recordCount = 0;
      		  resetDeleteForm();
    		}
    	  }
   	   
    	  catch (RecordStoreException rse)
    	  {
    		throw new RuntimeException("Cannot delete record store; " + databaseName + "  reason:" + rse);
          }
      }
      
      else
      {
    	  infoItem.setLabel("Error");
		  infoItem.setText("No records to delete");
		  resetDeleteForm();
      }
    }
  }
}
