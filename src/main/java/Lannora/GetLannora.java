/*
 * Starts the online weather MIDlet. startApp builds a three-entry menu and checks the activation
 * code, and commandAction opens the about, help or weather report screen by the selected index.
 * The weather choice builds a LannoraForm with this menu and display, so its Back returns here.
 * pauseApp drops the display, menu and ticker, so startApp must run again before a screen is
 * shown.
 */
package Lannora;

import Common.AboutCanvas;
import Common.Aircraft;
import Common.Airport;
import Common.Help;
import Common.SystemRecord;
import Henson.midp.Float;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class GetLannora extends MIDlet implements CommandListener {

	private Display display = null;
	private boolean skipWeightData = true;

	private AboutCanvas aboutCanvas;
	private List mainList;
    private Ticker ticker;
	private SystemRecord systemRecord;

	private static Command backCommand 		= new Command("Back",	Command.BACK,0);
	private static Command selectCommand 	= new Command("Select",	Command.SCREEN,0);

	// Application flags
	private	static boolean needsActivation = false;

	public GetLannora() {
		new Aircraft(skipWeightData);
		new Airport();
		aboutCanvas = null;
		mainList = null;
    	ticker = new Ticker("Online weather by Jordan Example");
		systemRecord = new SystemRecord();

    } //getLannora
	 
	/*
	* Start the application
	*/
    public void startApp() {
		display = Display.getDisplay(this);
		// Entry order fixes the indexes in the switch in commandAction: 0 About, 1 Help, 2 weather
		// form.
		mainList = new List("Select function", Choice.IMPLICIT);
		mainList.append("About", null);
		mainList.append("Help",null);
		mainList.append("TAF and METAR",null);
        mainList.addCommand(selectCommand);
		mainList.addCommand(backCommand);
		mainList.setCommandListener(this);
		// pauseApp drops the ticker, so it is built again for the rebuilt menu.
		ticker = new Ticker("Online weather by Jordan Example");
		mainList.setTicker(ticker);

		// A failed check makes every later command other than Back show only the about screen.
		if (systemRecord.ActivationCodeOk()) {
			needsActivation = false;
		} else {
			needsActivation = true;
		}

		mainMenu();
    } //startApp
	 
    public void pauseApp() {
		display=null;
		mainList=null;
		ticker=null;
    } //pauseApp
	 
	public void mainMenu() {
		display.setCurrent(mainList);
	}

    public void destroyApp(boolean unconditional)
    {
		notifyDestroyed();
    } //destroyApp

    /**
     * Applies Float.Int, converts the result to long and narrows it to int; values past the int
     * range wrap on the cast, so a long of 3000000000 comes back as -1294967296.
     */
    public int GetUnits(Float myreal) {
        Float result = Float.Int(myreal);
        long l = result.toLong();
        int mylong = (int)l;
        return (mylong);
    } // End of getUnits

	// Simple About screen
	public void About() {
		aboutCanvas = new AboutCanvas(mainList, display, needsActivation);
		Display display = Display.getDisplay(this);
     	display.setCurrent(aboutCanvas);
	} // end of About

	// Help screen
	public void HelpScreen() {
		Help help = new Help(Help.LANNORA);
		help.showHelp(display);
	}

	public void Lannora() {
		LannoraForm lannora = new LannoraForm(mainList, display);
		Display display = Display.getDisplay(this);
     	display.setCurrent(lannora.mainForm);
	}

	// Main menu command list handler
    public void commandAction(Command c, Displayable s) {
		
		// Back is found by its label rather than by identity, so any command labelled Back exits
		// the application.
		String label = c.getLabel();
		if (label.equals("Back")) {
			destroyApp( true );
			return;
		}

		// Checked after Back, so the user can still exit when not activated.
		if (needsActivation) {
			About();
			return;
		}

		// The current screen is cast to List, which holds only while this listener receives
		// commands from mainList.
		List selectList = (List)display.getCurrent();
		int index = selectList.getSelectedIndex();
		switch(index) {
			case 0: About();
				break;
			case 1: HelpScreen();
				break;
			case 2: Lannora();
				break;
			default:
		} 
	} // commandAction

} //end GetLannora
