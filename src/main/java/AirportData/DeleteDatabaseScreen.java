/*
 * Deletes the whole airport record store once the user types the word delete and chooses Delete.
 * The constructor opens the store, creating it when absent, and caches its record count. That
 * count gates deletion and is cleared afterwards, so a repeat Delete reports that nothing is left.
 * The store handle and return list are static, so each new screen replaces those of the last one.
 */
package AirportData;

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

/*
 * Screen that deletes the airport record store after the user types "delete"
 */
final class DeleteDatabaseScreen implements CommandListener  {
	private String dbName = "AirportDB";
	private static RecordStore rs;
	Form form = new Form(dbName);
	private int recordCount=0;
	private static List parentList=null;
	private Display display=null;
	
	private static Command backCommand 		= new Command("Back",	   Command.BACK,0);
	private static Command deleteCommand 	= new Command("Delete",	   Command.SCREEN,0);
	private StringItem statusItem = new StringItem("Delete","Select delete to delete database or exit");
	private TextField deleteField = new TextField("Enter delete", "", 15, TextField.ANY);
	
	public DeleteDatabaseScreen(List parentList, Display d){
		// Open the record store
		DeleteDatabaseScreen.parentList = parentList;
		display = d;
		try {
			// Opening with create set to true turns a missing store into an empty one, which gives
			// a count of 0 and so leads only to the No records path.
			rs = RecordStore.openRecordStore(dbName, true);
			recordCount = rs.getNumRecords(); 
		} catch (RecordStoreException e) {
			throw new RuntimeException("Cannot open record store; reason: "+e);
		}
		form.addCommand(backCommand);
		form.addCommand(deleteCommand);
		form.append(statusItem);
		form.append(deleteField);
		form.setCommandListener(this);
	}
	
	private void resetForm() {
		deleteField.setLabel("");
		deleteField.setString("Done");
		// Zeroing the count sends any later Delete to the No records branch.
		recordCount = 0;
	}
	public final void commandAction(Command command, Displayable dis){
		if (command == backCommand) {
			try {
				// Leaving closes the store this screen opened; a failed close is ignored, as when
				// Delete has closed it already.
				rs.closeRecordStore();
			}
			catch (RecordStoreException e) {}
			display.setCurrent(parentList);
		} else if ((command == deleteCommand) && (recordCount > 0)) {
			try {
				// The store is closed first because RecordStore.deleteRecordStore fails on a store
				// that is still open.
				rs.closeRecordStore();
			}
			catch (RecordStoreException e) {}

			try {
				String dv = deleteField.getString();
				// The match ignores case, so Delete or DELETE also work, while other text leaves
				// the form as it was. For example, with 12 records the status reads Deleted 12
				// fields.
				if (dv.toLowerCase().equals("delete")) {
					RecordStore.deleteRecordStore(dbName);
					statusItem.setLabel("Done");
					statusItem.setText("Deleted " +  recordCount + " fields");
					recordCount=0;
					resetForm();
				}
			}
			catch (RecordStoreException e) {
				throw new RuntimeException("Cannot delete record store; "
				 + dbName + "  reason:" +e);
			}
		} else {
			// Reached when the count is 0, including after a successful delete, and for any other
			// command.
			statusItem.setLabel("Error");
			statusItem.setText("No records to delete");
			resetForm();
		}
	}
}
