/*
 * MIDlet entry point that builds a five-entry main menu with Select and Back commands and shows
 * it. Each Select opens a screen for the chosen entry, built with the menu list and display so
 * that screen can return to the menu. Back exits the MIDlet. pauseApp drops the display and list
 * references, which startApp recreates on resume.
 */
package BrineRen;

import Common.AboutCanvas;
import Common.Help;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class BrineRen extends MIDlet implements CommandListener{

    private Display display = null;
    private AboutCanvas aboutCanvas = null;
    private List mainList = null;
    private Ticker ticker = new Ticker ("AviatorCalc setup (C)Alex Norden - August 2009");
    public static Font font = null;
    public static int iFontSize = 0;

    private static Command backCommand = new Command("Back", Command.BACK,0);
    private static Command selectCommand = new Command("Select",Command.SCREEN,0);

    // MIDlet constructor
    public BrineRen()  {
        DateField nowDateField =  new DateField("Today's date: ", DateField.DATE );
    }


    /**
     * Runs on first launch and again after every pause. The list is rebuilt each time, so the
     * previous selection is not kept.
     */
    public void startApp() {
        display = Display.getDisplay(this);
        mainList = new List("Select function",List.IMPLICIT);
        mainList.append("About",null);
        mainList.append("Aircraft details",null);
        mainList.append("Delete database",null);
        mainList.append("Activation & Setup",null);
        mainList.append("Help",null);
        mainList.addCommand(selectCommand);
        mainList.addCommand(backCommand);
        mainList.setCommandListener(this);
        ticker = new Ticker ("AviatorCalc setup (C)Alex Norden - August 2009");
        mainList.setTicker(ticker);
        mainMenu();
    }

    /**
     * mainMenu and commandAction both use display, so they must not run again until startApp has
     * restored it.
     */
    public void pauseApp() {
        display = null;
        mainList = null;
        // startApp builds the ticker again for the rebuilt list.
        ticker = null;
        aboutCanvas = null;
    }
    public void mainMenu() {
        display.setCurrent(mainList);
    }

    /**
     * Calls notifyDestroyed itself, which is how the Back command ends the application.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void About() {
        aboutCanvas  = new AboutCanvas(mainList, display,false);
        Display.getDisplay(this).setCurrent(aboutCanvas);
    }
    /**
     * Builds a new editor object on every visit and shows its mainForm.
     */
    public void AircraftDB() {
        AircraftEditor aircraftDB = new AircraftEditor(mainList,display);
        Display.getDisplay(this).setCurrent(aircraftDB.mainForm);
    }
    public void DeleteDB() {
        DatabaseDeleteScreen dbDelete = new DatabaseDeleteScreen(mainList,display);
        Display.getDisplay(this).setCurrent(dbDelete.form);
    }
    public void SetupScreen() {
        SetupForm setup = new SetupForm(mainList,display);
        Display.getDisplay(this).setCurrent(setup.setupForm);
    }
    public void HelpScreen() {
        Help helpScreen = new Help((short)1);
        helpScreen.showHelp(display);
    }

    public void commandAction(Command c, Displayable s) {
        // Back is recognised by its label text rather than by object identity. Any command
        // labelled "Back" that reaches this listener therefore exits the MIDlet.
        String label = c.getLabel();
        if (label.equals("Back") == true) {
            // Exit MIDlet
            destroyApp(true);
            return;
        }


        // The cast assumes the current displayable is the main list, the only screen this listener
        // is attached to here. Indices follow append order: 0 About, 1 Aircraft details, 2 Delete
        // database, 3 Activation & Setup, 4 Help. Any other index matches no case and does
        // nothing.
        List currentDisplay = (List)display.getCurrent();
        int index = currentDisplay.getSelectedIndex();
        switch(index) {
            case 0:
                About();
                break;
            case 1:
                AircraftDB();
                break;
            case 2:
                DeleteDB();
                break;
            case 3:
                SetupScreen();
                break;
            case 4:
                HelpScreen();
                break;
        }
    }
}
