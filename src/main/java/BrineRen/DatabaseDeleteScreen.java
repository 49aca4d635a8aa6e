/*
 * Lets the user delete the "AircraftDB" record store from a form. The constructor opens the store
 * to count its records; Delete closes it and deletes it only when the typed text equals "delete",
 * ignoring case. Back closes the store and returns to the parent list.
 */
package BrineRen;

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

/**
 *  Screen that deletes the aircraft record store after the user
 *  confirms by typing "delete".
 */
 //************************************************************
final class DatabaseDeleteScreen implements CommandListener
//************************************************************
{
   private String recordStoreName = "AircraftDB";
   private static RecordStore recordStore; //aircraft data store
   Form form = new Form(recordStoreName);
   private int recordCount = 0;
   private static List parentList = null;
   private Display display = null;

   //Commands
   private static Command backCommand = new Command("Back", Command.BACK, 0);
   private static Command deleteCommand = new Command("Delete", Command.SCREEN, 0);

   private StringItem statusItem = new StringItem("Delete", "Select delete to delete database or exit");
   private TextField confirmField = new TextField("Enter delete", "", 15, TextField.ANY);

//--------------------------------------------------------------------
public DatabaseDeleteScreen(List parent, Display disp)
//--------------------------------------------------------------------
{
	parentList = parent;
	display = disp;
    try
    {
       //Open, creating it if none exists
       recordStore = RecordStore.openRecordStore(recordStoreName, true);
       // Opening with create set to true makes a missing store empty, so the count is 0 and Delete
       // only reports an error.
       recordCount = recordStore.getNumRecords();
    }
    catch (RecordStoreException e)
    {
	 	 throw new RuntimeException("Cannot open record store; reason: " + e);
    }

    form.addCommand(backCommand);
    form.addCommand(deleteCommand);

    form.append(statusItem);
    form.append(confirmField);
    form.setCommandListener(this);
    return;
}

//=====================================================
private void resetFields()
{
	// The "Done" text left in the field would not match "delete" if compared again.
	confirmField.setLabel("");
    confirmField.setString("Done");
    recordCount = 0;
    return;
}

//=====================================================
// The CommandListener.
// =====================================================
public final void commandAction(Command c, Displayable s)
{
	//initial screen back or exit command
	if (c == backCommand)
	{
		try
		{
			// Leaving closes the store this screen opened. A close failure is ignored, as when
			// Delete has closed it already.
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
		display.setCurrent(parentList);
		return;
	}
	else if (c == deleteCommand && recordCount > 0)
	{
		try
		{
			// RMS will not delete a store that is still open, so it is closed first; when the text
			// does not match, the store stays closed and the screen is left unchanged.
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}

		try
		{
			String ds = confirmField.getString();
			// Lowercasing accepts "Delete" or "DELETE" as well.
			ds = ds.toLowerCase();
			if (ds.equals("delete"))
			{
				RecordStore.deleteRecordStore(recordStoreName);
				statusItem.setLabel("Done");
			    // The count reported is the one taken when the constructor opened the store.
			    statusItem.setText("Deleted " + recordCount + " fields");
			    recordCount = 0;
				resetFields();
			}
		 }
		 catch (RecordStoreException e)
		 {
			throw new RuntimeException("Cannot delete record store; " + recordStoreName + "  reason:" + e);
		 }
	}
	else
	{
	  	statusItem.setLabel("Error");
    	statusItem.setText("No records to delete");
    	resetFields();
	}
}
}
