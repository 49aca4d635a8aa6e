package ElvaVex;

import Common.AboutCanvas;
import Common.Help;
import Common.SystemRecord;

import VelraLix.FuelConversion;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * The Basic Weight & Balance MIDlet.
 * Using a basic look and feel this MIDlet allows the user to create a weight and 
 * balance graph.
 */
public class WeightBal extends MIDlet implements CommandListener {
    /**
     * The menu display.
     */
    private Display display = null;
    
    
    /**
     * About canvas
     */
     private AboutCanvas aboutCanvas=null;
    
    /**
     * Passenger weights canvas.
     */
    private PaxWeights paxWeightsCanvas=null;
    
    
    /**
     * Fuel Weight calculator canvas.
     */
    private FuelWeight fuelWeightCanvas=null;
    
    /**
     * Fuel Conversion canvas.
     */
    private FuelConversion fuelConversionCanvas=null;
    
    /**
     * COG graph canvas.
     */
    private CogGraph cogGraphCanvas=null;   
    
    /**
     *Display not activated message
     */
    private static boolean notActivated = false;
    
    
    
    /**
     * Main menu list.
     */
    private List menuList = null;
    
    
    /**
     * The scrolling ticker text.
     */
    private Ticker ticker = new Ticker(AboutCanvas.Copyright+" Weight and Balance - Do not use without reading the manual");
    
   
    /**
     * The 'Back' command.
     */
    private static Command backCommand = new Command("Back",Command.BACK, 0);
    
    
    /**
     * The 'Select' command.
     */
    static private Command selectCommand = new Command("Select", Command.SCREEN, 0);
    
    
    /**
     * The 'Main Menu' command
     */
    private static Command mainMenu = new Command("Main", Command.SCREEN, 1);
    
    
    /**
     * The system record.
     */
    private SystemRecord systemRecord = new SystemRecord();
    
    
    /**
     * Construct the MIDlet.
     */
    public WeightBal() {
    }
    
    
    /**
     * Construct the function menu and listen for the 'Back' and 'Select' commands.
     */
    public void startApp() {
        // startApp runs again after pauseApp, which drops the display, menu and ticker, so all
        // three are rebuilt here.
        display=Display.getDisplay(this);
        ticker = new Ticker(AboutCanvas.Copyright+" Weight and Balance - Do not use without reading the manual");
        
        // The entry order must match the indices in commandAction, from 0 for About to 5 for COG
        // Graph.
        menuList = new List("Select function",  List.IMPLICIT);
        menuList.append("About", null);
        menuList.append("Help", null);
        menuList.append("Passenger Weights", null);
        menuList.append("Fuel and Baggage", null);
        
        menuList.append("Fuel Calculator", null);
        menuList.append("COG Graph", null);
       
        menuList.addCommand(selectCommand);
        menuList.addCommand(backCommand);
        menuList.setCommandListener(this);
        menuList.setTicker(ticker);
        
        // Without a valid activation code, every menu selection opens the About screen.
        if(systemRecord.ActivationCodeOk()) notActivated = false;
        else
        {   
            notActivated=true;
        }
        mainMenu();
  
    }
    
    
    /**
     * Dispose of MIDlet objects.
     */
    public void pauseApp() {
        // These objects are recreated by the next startApp.
        display = null;
     
        menuList = null;
        ticker = null;
        paxWeightsCanvas = null;
        
    }
    
    
    /**
     * Run the back command - return to Main menu.
     */
    public void mainMenu() {
        display.setCurrent(menuList);
    }
    
    
    /**
     * Destroy the MIDlet.
     *
     * @param unconditional Destroy the MIDlet even if busy.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
   //**************************************************************************************
      // Convert a Float value to whole units
   //**************************************************************************************
   public int GetUnits(Henson.midp.Float fWeightKG)
    {
       int iWeightLbs; 
       
       Henson.midp.Float fWeight;
       
       fWeight = Henson.midp.Float.Int(fWeightKG);
       // Float.Int reduces the value, and the long result is narrowed to int.
       iWeightLbs = (int) (fWeight.toLong()); 
    return iWeightLbs;
    }  
    
    
    /**
     * Create and display the about text screen.
     */
    public void About() {
       
       aboutCanvas = new AboutCanvas(menuList,display,notActivated);
       Display.getDisplay(this).setCurrent( aboutCanvas);
    }
    /**
     * Create help
     */
     public void HelpScreen() 
    {
        Help help;
       
        help = new Help((short) 2);

        help.showHelp(display);
    }
    /**
     * Create and display the passenger weights screen.
     */
    public void PaxWeights() {
       
        // A new canvas is built on every selection; the passenger weights persist because
        // PaxWeights keeps them in static fields.
        paxWeightsCanvas = new PaxWeights(menuList,display);
        Display.getDisplay(this).setCurrent(paxWeightsCanvas);
        
    }
    
    
    /**
     * Create and display the Fuel Weight main menu.
     */
    public void FuelWeight() {
        fuelWeightCanvas = new FuelWeight(menuList,display);
        Display.getDisplay(this).setCurrent(  fuelWeightCanvas);
    }
    /**
     * Create and display the fuel conversion screen.
     */
    public void FuelConversion() {
        fuelConversionCanvas = new FuelConversion(menuList,display,true);
        Display.getDisplay(this).setCurrent(  fuelConversionCanvas);
    }
     public void CogGraph() {
        cogGraphCanvas = new CogGraph(menuList,display);
        Display.getDisplay(this).setCurrent( cogGraphCanvas);
    }
    
    /**
     * Respond to command actions.
     *
     * @param command The command triggering the actipon.
     * @param displayable Not used.
     */
    public void commandAction(Command command, Displayable displayable) {
        String label = command.getLabel();
        
        // Back is matched by its label and closes the application.
        if (label.equals("Back")) {
            // Close the application
            destroyApp(true);
        }
        else {
            if(notActivated)
            {
             About();
             return;   
            }
            // Only the menu list uses this listener, so the current screen is that list.
            List list = (List)display.getCurrent();
            switch (list.getSelectedIndex()) {
                case 0: // About
                    About();
                    break;
                case 1: // Help
                    HelpScreen();    
                    break;
                case 2: // Passenger weights
                    PaxWeights();
                    break;
                case 3: // Fuel and baggage
                    FuelWeight();
                    break;
                case 4: // Fuel calculator
                    FuelConversion();
                    break;
                case 5: // COG graph
                    CogGraph();
                    break;
                
                
                    
            }
        }
    }
}
