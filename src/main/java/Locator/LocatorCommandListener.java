/*
 * Handles the locator screen's soft commands. Start and Stop swap which of the two commands is
 * offered. Start creates a new repeating timer and a fix thread; Stop cancels the timer and sets
 * the stopped status. The other commands toggle units or altitude display, open waypoint
 * selection, or return to the main menu. Every branch ends in a repaint so the change shows at
 * once.
 */
package Locator;

import Navigation.WaypointSelect;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class LocatorCommandListener implements CommandListener {

	private final LocatorScreen locatorScreen;
	
	LocatorCommandListener(LocatorScreen input)
	{
		locatorScreen = input;
	}
	
	public final void commandAction(Command c, Displayable s) {
        
    	// Commands are matched by identity, so only the screen's own Command instances are
    	// recognised.
    	if (c==locatorScreen.startCommand)
    	{
    		locatorScreen.removeCommand(locatorScreen.startCommand);
    		locatorScreen.addCommand(locatorScreen.stopCommand);
    		// Status 1 makes the new fetch show the initialising message instead of Updating.
    		locatorScreen.StartTimer(locatorScreen.updateIntervalSeconds, false);
    		locatorScreen.status=1;
    		LocatorScreen.setLocationThread(new LocationUpdateThread(locatorScreen));
    		LocatorScreen.getLocationThread().start();
    	}
    	else if (c==LocatorScreen.selectWaypointCommand)
        { 
        	// WaypointSelect is told it was opened from the locator screen and is given the main
        	// menu and display.
        	new WaypointSelect (LocatorScreen.menu, locatorScreen.display, (short) 0, WaypointSelect.LOCATORSCREEN);
        	locatorScreen.display.setCurrent(WaypointSelect.WaypointSelectForm);                                                          
	     }
	    else if (c==locatorScreen.stopCommand)
	    {
	    	// Only the timer is cancelled; a fetch already running finishes and is held back by
	    	// the status check below.
	    	LocatorScreen.getTimer(locatorScreen).cancel();
	    	locatorScreen.removeCommand(locatorScreen.stopCommand);
		    locatorScreen.addCommand(locatorScreen.startCommand);
	    	// A fetch still in progress sees status 0 and leaves the stopped state and its fields
	    	// alone; the lock keeps Stop from falling between its check and its update.
	    	synchronized (locatorScreen)
	    	{
	    		locatorScreen.status=0;
	    	}
	    }
	    else if(c==locatorScreen.toggleUnitsCommand)
	    {
	    	if(locatorScreen.iUnits == 0)    
	    		locatorScreen.iUnits = 1; //0 = nm, 1=km
	    	else
	    		locatorScreen.iUnits = 0;
	    }
	    else if(c==locatorScreen.toggleAltCommand)
	    {
	    	// Only switching altitude on shows the warning, which stays until it is dismissed.
	    	if(locatorScreen.bDisplayAlt==true)
	    		locatorScreen.bDisplayAlt =false;
	    	else 
	    		{
	    			locatorScreen.bDisplayAlt=true;
	            	Alert warn = new Alert ("Warning!");
	            	warn.setString("Do NOT use for vertical navigation as accuracy can vary by several hundred feet. Note also that GPS altitude is based upon a geodetic datum (typically WGS84 or NAD83) and not MSL.");
	            	
	            	warn.setType(AlertType.CONFIRMATION);
	            	warn.setTimeout(Alert.FOREVER);
	            	locatorScreen.display.setCurrent(warn);
	    		}
	    	
	    }
        
        else if (c==locatorScreen.backCommand)
        {
	    	// Back stops further timed refreshes but leaves the status unchanged.
	    	LocatorScreen.getTimer(locatorScreen).cancel();
        	locatorScreen.display.setCurrent(LocatorScreen.menu);
	    }
        
        
    	locatorScreen.repaint();
        
        
	}
}
