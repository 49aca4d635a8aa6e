/*
 * Draws and edits one leg of a stored flight plan on a MIDP canvas, and works out its navigation
 * figures. These are true track and distance between the leg's two waypoints, heading, ground
 * speed, magnetic heading, leg time or fuel, and plan totals. Each paint takes the current leg
 * pair from the static FlightPlan, resolves their labels to waypoint records when getWaypoints is
 * set, and writes back any edits flagged by applyHeight, applyTAS or applyWind. It then lays out
 * eight text lines at the DeviceScreen line positions. Key presses, touch gamepad taps and the
 * touch-key editor change selectedField or the leg values and then repaint, so paint is where all
 * pending state is consumed. The static action methods at the end take the screen as an argument,
 * and one of them builds an XML copy of the whole plan and sends it through a SOAP service.
 */
package Navigation;

import Common.Aircraft;
import Common.Airport;
import Common.DeviceScreen;
import Common.Field;
import Common.FlightPlan;
import Common.GetSoapObject;
import Common.KeyTranslate;
import Common.Leg;
import Common.RhumbLine;
import Common.SearchRecord;
import Common.SystemRecord;
import Common.TouchKeyScreen;
import Common.Waypoint;
import Common.Weather;

import VelraLix.Distances;

import Henson.midp.Float;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class FlightPlanScreen extends Canvas
{
    static
    {
        new Distances();
    }

    // References to the lists
    private static List listScreen = null;
    /**
     * Static because the static helpers use it, such as showAlert and the waypoint and plan
     * selection actions; the constructor sets it.
     */
    private static Display display = null;
    /**
     * Colour count of the display, passed to each Highlight and HighlightLabel call in paint.
     */
    private static int colorCount;
    private static Font font = null;
    private       int   fontHeight;    
    /**
     * Set by mainMenu; while true, paint passes the selected waypoint's record id to WaypointDB
     * and switches the display to listScreen.
     */
    private       boolean mainMenuActive;
    
    // Y-coordinates of lines
    private int screenWidth, lineY0, lineY1, lineY2, lineY3, 
                lineY4, lineY5, lineY6, lineY7;
    /**
     * When true, the next paint rebuilds the layout through SetupDisplay and redraws the border.
     * keyPressed clears it, and mainMenu and sizeChanged set it.
     */
    static boolean firstDisplay = true;
    private static DeviceScreen deviceScreen;
    
    /**
     * True from a gamepad tap in pointerPressed until its release or drag, and paint skips
     * redrawing the gamepad during that time.
     */
    private boolean pointerHeld;
    private boolean touchScreen;
    
    /**
     * Field indexes in screen order. selectedField cycles from 1 to LASTFIELD. Values below ALTFL
     * mean a waypoint label is selected, which makes left and right change leg instead of changing
     * a value.
     */
    public static final short WPT1LABEL = 1, WPT2LABEL = 2, 
                              ALTFL = 3, HEIGHT = 4, 
                              WINDDIR = 5, WINDSPEED = 6, 
                              TASFIELD = 7, LASTFIELD = 7;
    private static int selectedField= 1;
    /**
     * 1 shows the second distance in KM, 2 shows it in MI, going by the unit labels paint picks;
     * toggleDistanceUnit switches between them.
     */
    private static short unitSystem = 1;
    /**
     * Henson Float values built from a mantissa and a power of ten: 360, zero, 10, 100 and 0.5.
     * The 10 and 100 thresholds decide how many zeros pad a bearing to three digits, and 0.5 is
     * added before truncating so that results round to nearest.
     */
    private static Float fullCircle     = new Float(360,0),
                         zeroFloat      = new Float(Float.ZERO),
                         smallThreshold = new Float(10,0), 
                         mediumThreshold= new Float(100, 0),
                         roundingHalf   = new Float(5,-1);
    /**
     * 0 means altitude in feet, labelled A; 1 means flight level, labelled FL.
     */
    static int altitudeUnit = 0;

    /**
     * Current leg altitude in the unit given by altitudeUnit; the touch editor, the apply flags
     * and applyHeightToAll all read it.
     */
    int height;
    // Screen commands
    static final Command backCommand = new Command("Back", Command.BACK, 1),
                  reversePlanCommand = new Command("Reverse plan",    Command.SCREEN, 3),
                  changeWaypointCommand = new Command("Change waypoint", Command.SCREEN, 2),
                  insertWaypointCommand = new Command("Insert Waypoint", Command.SCREEN, 2),
                  deleteWaypointCommand = new Command("Delete Waypoint", Command.SCREEN, 2),
                  applyFlCommand    = new Command("Apply FL/ALT to all legs", Command.SCREEN, 3),
                  applyTasCommand    = new Command("Apply TAS to all legs", Command.SCREEN, 3),
                  applyWindCommand    = new Command("Apply w/v to all legs", Command.SCREEN, 3),
                  nextLegCommand    = new Command("Next leg",    Command.SCREEN, 3),
                  previousLegCommand = new Command("Previous leg",    Command.SCREEN, 3),
                  toggleFuelCommand    = new Command("Toggle fuel/HDG",        Command.SCREEN, 3),
                  toggleAltCommand    = new Command("Toggle ALT/FL", Command.SCREEN, 3),
                  toggleAccuracyCommand    = new Command("Toggle accuracy",     Command.SCREEN, 3),
                  newPlanCommand    = new Command("New Flight Plan",       Command.SCREEN, 3),
                  selectPlanCommand    = new Command("Select Flight Plan",       Command.SCREEN, 3),
                  emailPlanCommand    = new Command("Email Flight Plan",       Command.SCREEN, 3);

    static
    {
        new Float(60, 0);
        new Field("", 0, 0);
    }
                  
    private Field fpField, legField;
    private static String label1, label2;
    private String title;
    private Aircraft aircraft;
    /**
     * Whole part and decimal-digit part of the fuel flow from Aircraft, joined into fuelPerHour. A
     * fuelUnits value of 1 selects Litres, and any other value selects USG.
     */
    private int fph, decFph, fuelUnits;
    private String fuelUnitName, aircraftName;
    private Float fuelPerHour;
    /**
     * When true, line five shows the aircraft name, and the leg and total lines show fuel instead
     * of times.
     */
    static boolean showFuel = false;
    private Weather weather;
    /**
     * Screen-level defaults. paint copies a leg's positive TAS and wind into them, and uses them
     * for a leg whose TAS or wind direction is zero or less.
     */
    int windDirection, windSpeed, tas;
    private int windCorrection, heading;
    /**
     * Sum of the per-leg times from the latest computeTotalDistance; it is shown as the total time
     * and is used by emailFlightPlan.
     */
    private int totalMinutes, totalLegs;
    
    /**
     * Record ids of the two resolved waypoints, used by UpdateCurrent to reload them.
     */
    private static int fromRecordId = 2, toRecordId = 2;
    
    private static TouchKeyScreen touchKeys;
    /**
     * Fields handed to the touch-key editor. The read-back in paint indexes this vector by
     * position, so the order built for an edit request has to stay as label, first value, second
     * value.
     */
    private static Vector fieldGroup;
    /**
     * Part of a two-step touch edit. pointerPressed sets editRequested to 1. The next paint opens
     * the editor and sets editing, and the paint after that copies the edited values back.
     */
    private short editRequested = 0;
    private boolean editing;
    private static short editIndex = 0;
    private int pressedKey;
    
    // This is the "working" database
    // Waypoint objects become "current" after a database search
    
    private static Waypoint fromWaypoint = 
        new Waypoint( "KLAX", "Los Angeles", 0, 
                       33, 57, 0, 0, 118, 24, 0,
                       1, "");
    private static Waypoint toWaypoint = new Waypoint( "KJFK", "JFK airport", 0, 
                       40, 38, 0, 0, 73, 47, 0,
                       1, "");
    /**
     * Placeholder shown in place of a waypoint whose label matches no record.
     */
    private static Waypoint notFoundWaypoint = 
        new Waypoint("WPT", "Not Found !!", 2,
                     0, 0, 0, 0, 0, 0, 0, 1, "");
    /**
     * totalDistance is the plan total in NM. It is null after computeTotalDistance meets a leg
     * without a usable record; paint reports that case and emailFlightPlan refuses to send.
     */
    private Float fromLat, fromLon, toLat, toLon, totalDistance;
  
    /**
     * getWaypoints asks the next paint to resolve both leg labels to records. getWP1 and getWP2
     * ask it to copy the currently chosen waypoint into the from leg or to leg and save it. Being
     * public and static, the flags can be set from other classes.
     */
    public static boolean getWP1=false, getWP2=false, getWaypoints=true;   
    private boolean totalsVisible;

    /**
     * Requests for the next paint to write the screen's height, TAS or wind into the current leg
     * and save it; paint clears each flag once it has applied it.
     */
    public static boolean applyHeight = false,
                          applyTAS = false,
                          applyWind = false;
    
    /**
     * Refreshed from FlightPlan on every paint; the alert texts quote flightPlanNumber.
     */
    static int flightPlanNumber=1, legNumber=1;
    /**
     * Shared plan store; every read and save of legs in this class goes through it.
     */
    public static FlightPlan FlightPlan = new FlightPlan();
    /**
     * Snapshot of the plan's legs, taken by computeTotalDistance and by the apply-to-all actions;
     * emailFlightPlan reads it without taking a new one.
     */
    private static Leg[] legs;
    /**
     * Start and end records of the leg on screen, fetched as legs 1 and 2 from FlightPlan on each
     * paint.
     */
    private static Leg fromLeg, toLeg;
    private static WaypointSelect   waypointSelect = null;
    /**
     * Asks paint to recompute the plan totals; paint does so only while a waypoint label is
     * selected.
     */
    boolean refreshPending;
    /**
     * One alert instance is reused for every message, and showAlert resets its type and timeout
     * each time.
     */
    private static Alert alert = new Alert("Flight plan");

    private Field windDirectionField, altitudeField, heightField, windSpeedField, tasField;
    /**
     * Supplies the e-mail address placed in the XML that emailFlightPlan sends.
     */
    static SystemRecord systemRecord = new SystemRecord(); 
    /**
     * Maps raw key codes before keyPressed tests them.
     */
    private static KeyTranslate keyTranslator = new KeyTranslate();
    private Airport airport;
    
    public FlightPlanScreen( List listScreen, Display display )
    {
        new Field("", 1, 1, "");
        
        mainMenuActive = false;
        screenWidth = getHeight();
        screenWidth = getWidth();
        
        // Zero line positions make the first paint call SetupDisplay, because paint checks lineY1
        // <= 0.
        lineY0 = 0; lineY1=0; lineY2=0; lineY3=0; 
        lineY4=0;lineY5=0; lineY6=0; lineY7=0;
        pointerHeld = false;
        touchScreen = false;
        
        // Starts at 1000 in feet, since altitudeUnit starts at 0, until paint reads a leg's own
        // height.
        height = 1000;
        aircraft = new Aircraft(true);
        // The static Aircraft values are read only after the Aircraft has been constructed, and
        // the Weather values after the Weather has been constructed.
        fph = Aircraft.iFPH;
        decFph = Aircraft.iDecFPH;
        fuelUnits = Aircraft.iFuelUnits;
        aircraftName = Aircraft.Name;
        weather = new Weather();
        windDirection = Weather.getWindDirection();
        windSpeed = Weather.getWindSpeed();
        windCorrection = 0;

        tas = Aircraft.iCruiseSpeed;
        heading = 0;
        totalMinutes = 0;
        totalLegs = 0;
        pressedKey=0;
        editRequested=0;
        editing = false;
        
        fromLat = fromWaypoint.getDecLatitude();
        fromLon = fromWaypoint.getDecLongitude();
        toLat = toWaypoint.getDecLatitude();
        toLon = toWaypoint.getDecLongitude();
        totalDistance = new Float(0);
        
        totalsVisible=false;
        
        refreshPending=true;
        airport = new Airport();

        // Assigned through this, but both fields are static, so every instance shares the last
        // list and display passed in.
        this.listScreen = listScreen;
        this.display = display;
        colorCount = display.numColors();     
        // For example, 9 and 25 give 9.25.
        fuelPerHour = addFraction(fph, decFph);
        systemRecord.ActivationCodeOk();
        
        // Commands added in paint are delivered to this listener, which is given this screen.
        setCommandListener( new FlightPlanCommandListener( this ) );          
    } // FlightPlanScreen()
    
    /**
     * Builds the layout from a new DeviceScreen for the given Graphics: font, width, the eight
     * text line positions and touch support. It then creates the touch keypad, which needs
     * deviceScreen and display to exist first.
     */
    public void SetupDisplay(Graphics g)
    {    
        deviceScreen = new DeviceScreen();
        deviceScreen.Initialise(g);
        deviceScreen.getScreenHeight();
        screenWidth = deviceScreen.getScreenWidth();
        font = deviceScreen.getFont();
        fontHeight = font.getHeight();
        g.setFont(font);
        
        int[] lines = deviceScreen.getLines();
        
        lineY0 = lines[0]; lineY1 = lines[1]; lineY2 = lines[2]; lineY3 = lines[3];
        lineY4 = lines[4]; lineY5 = lines[5]; lineY6 = lines[6]; lineY7 = lines[7];
        touchScreen = deviceScreen.isTouchScreen();
        touchKeys = new TouchKeyScreen(g, deviceScreen, this, display);
    }
    
    /**
     * Multiplies a per-hour rate by a duration of hh hours and mm minutes, and limits the result
     * to two decimals. For example, 10 per hour for 1:45 gives 10 × 1.75 = 17.5.
     */
    private static Float scaleByHours( Float hours, int hh, int mm)
    {
        Float mmFl  =  new Float(mm),
                mmf =  mmFl.Div(60);
        
        Float timeFl = ( hours.Mul( (new Float(hh)).Add(mmf))); 
        return RhumbLine.Limit2Dec( timeFl );
    }
    
    /**
     * Consumes all pending state and redraws the whole screen. The steps run in a fixed order
     * because later ones read values set by earlier ones: layout, edit hand-off, waypoint lookup,
     * saved edits, navigation figures, drawing, and commands.
     */
    public void paint( Graphics g )
    {
        if(mainMenuActive)
        {
            // The record id of the highlighted waypoint, from or to, is passed to WaypointDB
            // before the display changes.
            if(Navigation.WaypointDB != null)
            {
               if(selectedField==1)
               {
                   fromRecordId = fromWaypoint.getRecordNumber(1);
                   WaypointDB.getWaypoint(fromRecordId);
               }
               if(selectedField==2)
               {
                   toRecordId= toWaypoint.getRecordNumber(2);
                   WaypointDB.getWaypoint(toRecordId);
               }
            }

            // Switch the display to listScreen
            display.setCurrent( listScreen ); 
        }
        
        // Also catches a layout that has never been set up, where the line positions are still
        // zero.
        if(firstDisplay || lineY1 <= 0) 
        { // Initial display:
            SetupDisplay(g );            
            deviceScreen.displayBorder(g);
            firstDisplay = false;
        }  
        
        // A touch edit request builds the field group for the selected value and opens the keypad
        // editor instead of drawing.
        if(editRequested == 1)
        {
            editRequested = 0;
            editIndex = 0;
            Vector fields = new Vector();
            switch(selectedField)
            {
                case ALTFL:
                case HEIGHT:
                    fields.addElement(new Field("Level ", 0, 0));
                    altitudeField.setToggledField(true);
                    fields.addElement(altitudeField);
                    fields.addElement(heightField);
                    // editIndex picks the field the editor starts on: ALTFL gives 1 and HEIGHT
                    // gives 2. The wind pair maps the same way, and TAS stays at 0, its only
                    // field.
                    editIndex  =  (short) ((selectedField-ALTFL)+1);
                    break;
                
                case WINDDIR:
                case WINDSPEED:
                    fields.addElement(new Field("Wind ", 0, 0));
                    fields.addElement(windDirectionField);
                    fields.addElement(windSpeedField);
                    editIndex = (short) ((selectedField-WINDDIR)+1);
                    break;
                
                case TASFIELD:
                    fields.addElement(tasField);
                    break;
                
                default:                  
            }
            
            fieldGroup = fields;
            touchKeys.setUpVector(fieldGroup, editIndex);
            editing = true;
            display.setCurrent( touchKeys );  
            // Returning here leaves the canvas undrawn. The paint that follows the editor's return
            // takes the editing branch below.
            return;
        }
        
        // Runs once after the editor returns, and reads back the fields this canvas created on its
        // previous paint.
        if(editing)
        {
            editing = false;
            int displace = touchKeys.getDisplacement();
            System.out.println("displace="+displace);
            switch(selectedField)
            {
                case ALTFL:
                case HEIGHT:
                    Field altField =  (Field)fieldGroup.elementAt(1);
                    if(altField.beenToggled())
                    {
                        this.toggleAltitudeUnit();
                    }
                    // Index 2 is heightField, matching the order in which the edit request added
                    // the fields.
                    height = ((Field)fieldGroup.elementAt(2)).GetInteger();
                    fromLeg.setHeight( height);
                    // displace moves the cursor to the field last used in the editor. With ALTFL
                    // at 3, displace 1 gives ALTFL and 2 gives HEIGHT.
                    selectedField = (ALTFL - 1)+ displace;
                    
                    break;
                
                case WINDDIR:
                case WINDSPEED:                    
                    windDirection = ((Field)fieldGroup.elementAt(1)).GetInteger();
                    fromLeg.setWindDirection( windDirection);
                    windSpeed  = ((Field)fieldGroup.elementAt(2)).GetInteger();
                    fromLeg.setWindSpeed( windSpeed);
                    // With WINDDIR at 5, displace 1 gives WINDDIR and 2 gives WINDSPEED.
                    selectedField = (WINDDIR - 1)+ displace;
                    break;
                
                case TASFIELD:
                    tas = ((Field)fieldGroup.elementAt(0)).GetInteger();
                    fromLeg.setTAS( tas );
            }            
        }
        
        deviceScreen.drawBackground(g, 5);
        
        // Not redrawn while a gamepad key is held, so the gamepad drawing stays as it is until
        // pointerReleased redraws it.
        if(!pointerHeld)touchKeys.DrawGamepad(); // Draw the keypad
        
        // Get waypoints used in the current leg
        Font font = FlightPlanScreen.font;
        Graphics g2d = g;
        
        flightPlanNumber = FlightPlan.getFlightPlan();              
        legNumber = FlightPlan.getLeg();   
        totalLegs = FlightPlan.getTotalLegs(); 
        // Legs 1 and 2 of the current position in the plan are the start and end of the leg on
        // screen.
        fromLeg = FlightPlan.getLeg((short)1);
        toLeg = FlightPlan.getLeg((short)2);
	String 	    sreturn;   
        
        if (getWaypoints) 
        {
            sreturn = fromLeg.getLabel();
            
            // A *NEW* label marks a leg with no waypoint yet; the getWP1 step below takes the
            // currently chosen waypoint instead.
            if (sreturn.compareTo("*NEW*") == 0) 
            {
                getWP1 = true;
                refreshPending= true;
            } 
            else 
            {
                // A positive id loads that record into the shared fromWaypoint. SearchRecords
                // returns 0 when no label matches exactly, and then the placeholder is shown.
                int recordId = SearchRecords(fromLeg, fromWaypoint);
                
                if (recordId > 0) 
                {
                    fromWaypoint.GetRecord(recordId, 1);
                    fromRecordId = fromWaypoint.getRecordNumber();
                } 
                else 
                {
                    fromWaypoint = notFoundWaypoint;
                } 
            } 
        }
        
        if (getWaypoints) 
        {
            sreturn = toLeg.getLabel();
            
            // The destination end also accepts *ADD*, the label for a leg being appended.
            if ((sreturn.compareTo("*NEW*") == 0) || (sreturn.compareTo("*ADD*") == 0)) 
            {
                getWP2 = true;
                refreshPending= true;
            } 
            else 
            {
                int recordId = SearchRecords(toLeg, toWaypoint);
                
                if (recordId > 0) 
                {
                    toWaypoint.GetRecord(recordId, 2);
                    toRecordId = toWaypoint.getRecordNumber();
                } 
                else 
                {
                    toWaypoint = notFoundWaypoint;
                } 
            } 
        }
        
        // Cleared after both ends so that the lookups run once per request rather than on every
        // repaint.
        getWaypoints = false;
        
        // Copies the current selection into the leg label and saves the leg, so later lookups find
        // it by label.
        if (getWP1) 
        {
            fromWaypoint.GetCurrentWaypoint(1);
            sreturn = fromWaypoint.getLabel();
            fromLeg.setLabel(sreturn );
            FlightPlan.saveLeg((short)1, fromLeg);
            getWP1 = false;
        }
        
	if (getWP2) 
        {
            toWaypoint.GetCurrentWaypoint(2);
            sreturn = toWaypoint.getLabel();
            toLeg.setLabel(sreturn);
            FlightPlan.saveLeg((short)2, toLeg);
            getWP2= false;
        } 
      	
        // Coordinates are read after every lookup and copy above, so the figures use the waypoints
        // just resolved.
        fromLat = fromWaypoint.getDecLatitude();
        fromLon = fromWaypoint.getDecLongitude();
        toLat = toWaypoint.getDecLatitude();
        toLon = toWaypoint.getDecLongitude();    
        
        Float decTrack = RhumbLine.getTrueCourse(fromLat, 
                                                fromLon, 
                                                toLat, 
                                                toLon);
        // A zero course is shown as 360, so due north reads 360 and not 000.
        if(decTrack.Equal((Float.ZERO))) decTrack = fullCircle;
        
        Float distance = RhumbLine.GetDistance(fromLat, 
                                                fromLon, 
                                                toLat, 
                                                toLon);
                // distance is in NM; distance2C is the same length in KM when unitSystem is 1 and
                // in MI when it is 2.
                Float distance2C = RhumblineScreen.convert2MIKM(distance, unitSystem);
                int track = (int)decTrack.toLong();
       
        // Pending edits are written and saved before the leg's values are read back below, so the
        // screen shows what was stored.
        if(applyHeight) 
        {
            fromLeg.setHeightUnits( altitudeUnit );
            fromLeg.setHeight( height );
            FlightPlan.SaveRecord( fromLeg );
            applyHeight = false;
        }
                           
        if(applyTAS)    
        {
            fromLeg.setTAS( tas );
            FlightPlan.SaveRecord( fromLeg );
            applyTAS = false;
        }
        
        if(applyWind)   
        {
            fromLeg.setWindDirection( windDirection );
            fromLeg.setWindSpeed( windSpeed );
            FlightPlan.SaveRecord( fromLeg );
            applyWind = false;
        }
                   
        //Determine dest. altitude of the flight leg                      
        boolean changed = false;
        altitudeUnit = fromLeg.getHeightUnits();        
        height        = fromLeg.getHeight();         
        
        //Determine Tas, Wind vector in order to calculate leg heading & ground speed
        
        int tas = fromLeg.getTAS();
        int windDir = fromLeg.getWindDirection();
        int windSpeed = fromLeg.getWindSpeed();
        int toHeight = toLeg.getHeight();
        // A destination with no height inherits this leg's height and unit, and is saved.
        if(toHeight <=0)
        {
            toLeg.setHeightUnits(altitudeUnit);
            toLeg.setHeight(height);
            FlightPlan.SaveRecord(toLeg);
        }
        
        // A value of zero or less counts as unset: the screen default fills it, and changed makes
        // the leg save the default. A positive leg value becomes the new default.
        if (tas <= 0) 
        {            
            tas      = this.tas;                 
            changed = true;
        } 
        else 
        {
            this.tas = tas;                  
        }
        
        if(windDir <= 0) 
        {
            windDir   = this.windDirection;
            windSpeed = this.windSpeed;
            changed = true;            
        }
        else
        {
            this.windDirection  = windDir;
            this.windSpeed = windSpeed;                                     
        }
        
        if(changed)
        {
            fromLeg.setTAS(tas);
            fromLeg.setWindDirection(windDirection);
            fromLeg.setWindSpeed(windSpeed);
            FlightPlan.SaveRecord(fromLeg);
        }
        
        // CalcHeading returns a whole-degree heading. Circuits.windCorrection and GetGroundSpeed
        // are read after it for these same inputs.
        heading = Circuits.CalcHeading( tas, windDir, windSpeed, track);
        windCorrection = Circuits.windCorrection;
        Float hdgFloat = new Float( heading, 0);
        // The whole heading gets the track's fractional part. For example, a track of 87.4 and a
        // computed heading of 92 show 92.4.
        Float trk = Float.Frac(decTrack);
        Float hdg = hdgFloat.Add( trk );
        // getVariation is negative for East, so adding it turns a true heading into a magnetic
        // one: 92.4 with 3.0 W gives 95.4, and with 3.0 E gives 89.4.
        Float variationFl = this.getVariation(this.fromWaypoint);
        Float magHdg = hdg.Add( variationFl );
                
        // Ground speed stays zero unless TAS exceeds the wind correction, and a zero ground speed
        // hides the leg and total times and fuel.
        Float gs = new Float(Float.ZERO);
        if ((tas - windCorrection) > 0) 
        {
            int groundSpeed = Circuits.GetGroundSpeed();
            gs = new Float(groundSpeed, 0); 
        }
        
        label1 = fromWaypoint.getLabel();
        label2 = toWaypoint.getLabel();
        
        int yBanner = lineY0;
        int xBanner = 0;
        
        // Each banner field starts where the previous one ended, by adding its GetLength to
        // xBanner.
        deviceScreen.drawBanner(g2d, xBanner, yBanner, screenWidth, fontHeight);
        fpField = new Field("FP ", 0, yBanner, 1, 99, flightPlanNumber);
       
        fpField.Draw(g2d, font);
        xBanner += fpField.GetLength();
        
        legField = new Field(" Leg ", xBanner, yBanner, 1, 99, legNumber);
        legField.Draw(g2d, font);
        xBanner += legField.GetLength();
        
        Field legOfField = new Field(" of ", xBanner , yBanner, 1, 99, totalLegs);
        legOfField.Draw(g2d, font);
        xBanner += legOfField.GetLength();
        
        title = FlightPlan.getTitle();
        Field titleField = new Field(" ", xBanner, yBanner, title);
        titleField.Draw(g2d, font);        
        g2d.setColor(0, 0 , 150 );
        
        Field fromWptField = new Field(label1, 0, lineY1, " ");
        fromWptField.Draw(g2d, font);
        if(selectedField  == WPT1LABEL) fromWptField.HighlightLabel(170, 210, 225, colorCount);
        xBanner = fromWptField.GetLength(); 
        
        g2d.setColor(0,0,0);
 
        String fieldLabel = "A";
        if(altitudeUnit == 1) fieldLabel ="FL";
        int yCoord =   lineY1;
       
        // A toggle field between A and FL. The touch editor marks it as toggled, and the read-back
        // in paint then calls toggleAltitudeUnit.
        altitudeField = new Field(fieldLabel, xBanner, yCoord, "");
        altitudeField.Draw(g2d, FlightPlanScreen.font);
        altitudeField.setToggleValues("A", "FL");
        altitudeField.setAltitude();
        if(selectedField == ALTFL)altitudeField.HighlightLabel(255, 255, 255, colorCount);
        xBanner += altitudeField.GetLength();
        
        // Height is capped at 99999 in feet, or 999 as a flight level.
        int max = 99999;
        if(altitudeUnit == 1)max = 999;
        heightField = new Field("", xBanner, lineY1 , 0,
                                       max,  height);
        heightField.Draw(g2d, FlightPlanScreen.font); 
        if(selectedField == HEIGHT)heightField.Highlight(255, 255, 255, colorCount);
        xBanner += heightField.GetLength();
        
        // Variation is shown unsigned, followed by E or W, so the sign is dropped here; a
        // getVariationEW of 0 means East.
        if(variationFl.Less(Float.ZERO))variationFl = zeroFloat.Sub(variationFl);
	Field varField = new Field(" ", xBanner, lineY1, variationFl);                            
	varField.Draw(g2d, FlightPlanScreen.font);
        xBanner += varField.GetLength();
        
        int ew = fromWaypoint.getVariationEW();
        String strEw = "W";
        if(ew == 0) strEw = "E";
        Field eastWestField = new Field(strEw, xBanner, lineY1);
        eastWestField.Draw(g2d, font);
        xBanner += eastWestField.GetLength();
        
        windDirectionField =  new Field(" ",xBanner, lineY1, windDirection);
        windDirectionField.Draw(g2d,FlightPlanScreen.font); 
        if(selectedField == WINDDIR)windDirectionField.Highlight(255, 255, 255, colorCount);
        
        xBanner += windDirectionField.GetLength();
        // Wind speed runs from 0 to 99 and is drawn after a slash, as in 270/15.
        windSpeedField = new Field("/",xBanner, lineY1,  0, 99, this.windSpeed); 
        windSpeedField.Draw(g2d,FlightPlanScreen.font);
        if(selectedField == WINDSPEED)windSpeedField.Highlight(255, 255, 255, colorCount);
       
        String sType = fromWaypoint.getTypeString();
        sType = sType.toLowerCase();
        Field fromTypeField = new Field(sType + " ", 0, lineY2, fromWaypoint.getDescription() );
        g2d.setColor(0, 0, 150);
        fromTypeField.Draw(g2d, font);  
        g2d.setColor(0, 0, 0);
        
        deviceScreen.drawSeperator(g2d, lineY2);
        
        Field toLabelField = new Field(label2, 0, lineY3, "");
        g.setColor(120, 0,120);
        toLabelField.Draw(g2d, font);
        g.setColor(0, 0, 0);
        if(selectedField  == WPT2LABEL) toLabelField.HighlightLabel(170, 210, 225, colorCount);        
        xBanner = toLabelField.GetLength();     
        
        g2d.setColor(0,0,0);
        Field toField = new Field(" ", xBanner, lineY3, "(to) ");	
        toField.Draw(g2d, font);
        xBanner += toField.GetLength();
        
        // TAS is limited to 0 to 9999.
        tasField = new Field("TAS ", xBanner, lineY3, 0, 9999, this.tas);
        tasField.Draw(g2d,font); 
        if(selectedField ==  TASFIELD)tasField.Highlight(255, 
                                                         255, 255, colorCount);  
        xBanner += tasField.GetLength();
        Field gsField = new Field("  GS ", xBanner, lineY3, gs);
        gsField.Draw(g2d, font);
        
        sType = toWaypoint.getTypeString();
        sType = sType.toLowerCase();
        Field toTypeField = new Field(sType + " ", 0, lineY4, toWaypoint.getDescription());
        g.setColor(120, 0,120);
        toTypeField.Draw(g2d, font);
        g.setColor(0, 0, 0);
        deviceScreen.drawSeperator(g2d, this.lineY4);
        
        // Track is padded to three digits before its point. For example, 7.5 becomes 007.5, 45.2
        // becomes 045.2 and 145.2 stays unchanged.
        xBanner= 0;
        String zeros = "";
        Float trackInt = Float.Int(decTrack);
        if(trackInt.Less(smallThreshold))
        {
            zeros = "00";
        }
        else if (trackInt.Less(mediumThreshold))
        {
            zeros = "0";
        }
        
        Field trackField = new Field("TRK ", xBanner, lineY5, zeros + decTrack); 
        trackField.Draw(g2d, font);
        xBanner += trackField.GetLength();
          
        Field trueLabelField = new Field("T", xBanner, lineY5);
        trueLabelField.Draw(g2d, font);
        xBanner += trueLabelField.GetLength();
        // Fuel mode shows the aircraft name in place of the heading fields.
        if(showFuel)
        { 
            title = aircraftName;
            Field aircraftField = new Field(" Fuel: ", xBanner, lineY5, aircraftName);
            aircraftField.Draw(g2d, font);
            xBanner += aircraftField.GetLength();              
        }
        else
        {
            Field headingField = new Field(" HDG ", xBanner, lineY5, hdg);
            headingField.Draw(g2d, font);
            xBanner += headingField.GetLength();

            Field hdgTrueField = new Field("T", xBanner, lineY5);
            hdgTrueField.Draw(g2d, font);
            xBanner += hdgTrueField.GetLength();

            // The magnetic heading is shown only when variation is non-zero. It is wrapped back
            // into 0 to 360, so -3 becomes 357 and 362 becomes 2.
            if(!variationFl.Equal(Float.ZERO))
            {                                
                if(magHdg.Less(Float.ZERO))
                {
                    magHdg = fullCircle.Add(magHdg);									
                } 
                else if(magHdg.Great(fullCircle))
                {                                    
                    magHdg = magHdg.Sub(fullCircle);
                }

                zeros = "";
                Float magHdgInt = Float.Int(magHdg);
                if(magHdgInt.Less(smallThreshold))
                {
                    zeros = "00";
                }
                else if(magHdgInt.Less(mediumThreshold))
                {
                    zeros = "0";                     
                }                       

                Field hdgField = new Field(" ", xBanner, lineY5, zeros + magHdg); 									
                hdgField.Draw(g2d, font);
                xBanner += hdgField.GetLength();
                
                Field mField = new Field("M", xBanner, lineY5);
                mField.Draw(g2d, font);
                xBanner += mField.GetLength();                
            }       
        } 
        
        xBanner = 0;
        Field leg1Field = new Field("Leg ", xBanner, lineY6, distance);
        leg1Field.Draw(g2d, font);
        xBanner += leg1Field.GetLength();
               
        Field nm1Field = new Field("NM", xBanner, lineY6);
        nm1Field.Draw(g2d, font);
        xBanner += nm1Field.GetLength();
            
        Field leg2Field= new Field(" ", xBanner, lineY6, distance2C);
        leg2Field.Draw(g2d, font);
        xBanner += leg2Field.GetLength();
        
        // The same unit label is reused on the totals line below.
        String nmkm = "KM";
        if(unitSystem == 2 ) nmkm = "MI";
        Field nm2Field = new Field(nmkm, xBanner, lineY6);
        nm2Field.Draw(g2d, font);
        xBanner += nm2Field.GetLength();
        // Set on each paint from fuelUnits; emailFlightPlan sends the last value set here.
        fuelUnitName = "USG";
        if( fuelUnits == 1) fuelUnitName = "Litres"; 
        
        // Times and fuel need a positive ground speed, since toMinutes divides by it.
        if (gs.Great(Float.ZERO)) 
        { 
            // For example, 95 NM at 120 knots gives 48 minutes, shown as 0:48.
            int legMinutes = toMinutes(gs, distance);
            int hh = legMinutes/60; int mm = legMinutes%60;
            
            if (!showFuel) 
            {
                Field leg3Field = new Field(" ", xBanner, lineY6, hh, (short) 1);
                leg3Field.Draw(g2d, font);
                xBanner += leg3Field.GetLength();
                
                Field nm3Field = new Field("", xBanner, lineY6, ":");
                nm3Field.Draw(g2d, font);
                xBanner += nm3Field.GetLength();
                
                Field leg5Field = new Field("", xBanner, lineY6, mm, (short) 1);                 
                leg5Field.Draw(g2d, font);
                
            } 
            else 
            {
                // Leg fuel is the fuel flow times the leg time: 8.5 per hour over 1:30 gives
                // 12.75.
                Float legFuel = scaleByHours( fuelPerHour, hh, mm);
                Field leg3Field = new Field(" ", xBanner, lineY6, legFuel);
                leg3Field.Draw(g2d, font);
                xBanner+=leg3Field.GetLength();
                 
                Field legFuelField = new Field(fuelUnitName, xBanner, lineY6, "");
                legFuelField.Draw(g2d, font);
            }
        }              
        
        // Totals are recomputed only when requested and while a waypoint label is selected,
        // because the last line is a hint line for the other fields.
        if (refreshPending && (selectedField < ALTFL)) 
        {
            totalsVisible= true;
            totalDistance = computeTotalDistance();
            refreshPending= false;
        }        
        
        // A null total means a leg waypoint had no record, and the message replaces the totals.
        if (totalDistance==null) 
        {
            Field totField = new Field("", 0, lineY7, "Bad waypoint in flight plan");
            totField.Draw(g2d, font);
        } 
        else if (selectedField < ALTFL) 
        {
            xBanner = 0;            
            Field totalField = new Field("Tot ", xBanner, lineY7, totalDistance);
            totalField.Draw(g2d, font);
            xBanner += totalField.GetLength();
            Float tempFl = RhumblineScreen.convert2MIKM(totalDistance, unitSystem);  
            
            Field totNmField = new Field("NM ", xBanner, lineY7, tempFl );
            totNmField.Draw(g2d, font); 
            xBanner += totNmField.GetLength();
            Field totNmUnitField = new Field(nmkm, xBanner, lineY7);
            totNmUnitField.Draw(g2d, font);
            xBanner += totNmUnitField.GetLength();
           
            // The total time and fuel also depend on the current leg having a positive ground
            // speed.
            if (gs.Great(Float.ZERO)) 
            {
                int totHh = totalMinutes / 60;
                int totMm = totalMinutes % 60;
                
                if (!showFuel) 
                {                    
                    Field totHhField = new Field(" ", xBanner, lineY7, totHh, (short) 1);
                    totHhField.Draw(g2d, font);
                    xBanner += totHhField.GetLength();
                    
                    Field totColonField = new Field("", xBanner, lineY7, ":");
                    totColonField.Draw(g2d, font);
                    xBanner +=  totColonField.GetLength();
                    
                    Field totMmField = new Field("", xBanner, lineY7, totMm, (short) 1);                 
                    totMmField.Draw(g2d, font);
                    
                } 
                else 
                {                          
                    // Total fuel is the fuel flow times the total hours: 2:15 at 8 per hour gives
                    // 8 × 2.25 = 18.
                    Float hhff = new Float(totHh);             
                    Float mmff = new Float(totMm).Div(60);                    
                    Float totalHours = hhff.Add(mmff);
                    Float totalFuel = fuelPerHour.Mul(totalHours); 
                    totalFuel = RhumbLine.Limit2Dec(totalFuel);
                    
                    Field totFuelField = new Field(" ", xBanner, lineY7, totalFuel);
                    totFuelField.Draw(g2d, font);
                    
                    xBanner += totFuelField.GetLength();
                    Field totFuelUnitField  = new Field( fuelUnitName,xBanner, lineY7, "");
                    totFuelUnitField.Draw(g2d, font);                    
                }
            }
        } 
        else 
        {
            // For the editable fields, the bottom line shows a hint such as Enter wind speed
            // instead of totals.
            String prefix = "", action="";
            
            switch(selectedField)
            {
                case ALTFL:
                    prefix = "Toggle ";
                    action = "Flight Level/Altitude";
                    break;

                case HEIGHT:
                    prefix = "Enter ";
                    if(altitudeUnit != 1) { action = "altitude in feet"; }
                    else { action = "flight level"; }
                    break;                    

                case WINDDIR:
                    prefix = "Enter ";
                    action = "wind direction";
                    break;

                case WINDSPEED:
                    prefix = "Enter ";
                    action = "wind speed";
                    break;

                case TASFIELD:
                    prefix = "Enter ";
                    action= "True Air Speed";
            }                         
            deviceScreen.drawFooter(g2d, screenWidth, fontHeight);
            Field footerField = new Field(prefix, 0, deviceScreen.getBottomLine(), action);
            footerField.Draw(g2d, font); 
        }         
        
        // These are added on every paint; adding a command that the canvas already holds has no
        // effect in MIDP, so the repeats do no harm.
        addCommand( backCommand);
        // Waypoint commands are offered for fields 1 to 4. moveField removes all commands when the
        // cursor enters fields 5 to 7, so these are not added back there.
        if(selectedField < WINDDIR) 
        {
            addCommand( changeWaypointCommand);
            addCommand( insertWaypointCommand);
            addCommand( deleteWaypointCommand);
            
        }
        addCommand( reversePlanCommand);
        addCommand( newPlanCommand);
        addCommand( selectPlanCommand);
        addCommand( applyFlCommand);
        addCommand( applyTasCommand);
        addCommand( applyWindCommand);
        addCommand( nextLegCommand);
	addCommand( previousLegCommand);
	addCommand( toggleFuelCommand);
	addCommand( toggleAltCommand);
	addCommand( toggleAccuracyCommand);        
        addCommand(emailPlanCommand);
        
    }// paint()
   
    /**
     * Sets the flags and repaints. The next paint saves the selection and switches to listScreen,
     * and firstDisplay makes the layout rebuild on return.
     */
    public void mainMenu()
    {
	firstDisplay = true;
	mainMenuActive = true;
	repaint();
    }
        
    /**
     * paint adds the allowed set back, so removing the commands here is what drops the waypoint
     * commands from fields 5 to 7.
     */
    private void removeCommands()
    {
        removeCommand( backCommand);
        removeCommand( changeWaypointCommand);
        removeCommand( insertWaypointCommand);
        removeCommand( deleteWaypointCommand);
        removeCommand( reversePlanCommand);
	removeCommand( newPlanCommand);
        removeCommand( selectPlanCommand);
        removeCommand( applyFlCommand);
        removeCommand( applyTasCommand);
        removeCommand( applyWindCommand);
        removeCommand( nextLegCommand);
        removeCommand( previousLegCommand);
	removeCommand( toggleAltCommand);
        removeCommand( toggleAccuracyCommand);
        removeCommand( emailPlanCommand);
           
    }
    
    /**
     * Looks up the leg's label through the waypoint's record search and returns the id of the
     * first result whose label matches exactly. It stops at the first null entry and returns 0
     * when nothing matches; computeTotalDistance treats any id under 2 as bad.
     */
    public static int SearchRecords(Leg myLeg, 
                                    Waypoint myWpt)
    {
        String sreturn;
        String label = myLeg.getLabel();
        int recordId = 0;
        
        SearchRecord[] searchRecord =  myWpt.getRecords(label);
        
        int counter   = 0;        
        for(counter = 0; counter < searchRecord.length; counter++)
        {
            if(searchRecord[counter]== null) break;
            sreturn =  searchRecord[counter].getLabel();
            
            if(sreturn.compareTo(label) == 0)
            {
                recordId = searchRecord[counter].getRecordID();
                break;
            }            
        }           
        
        return recordId;
    }
    
    /**
     * Reloads both shared waypoints from the stored record ids, into slots 1 and 2.
     */
    public static void UpdateCurrent()
    {      
        fromWaypoint.GetRecord(fromRecordId, 1);
        toWaypoint.GetRecord(toRecordId, 2);
    }    
    
    /**
     * Returns the waypoint's variation in decimal degrees, rounded to two places, negative when
     * getVariationEW is 0 (East).
     */
    private static Float getVariation(Waypoint wpt)
    {
        Float sixty = new Float( 60, 0),
              offsetCorrection  =  new Float(5,-3),
              hundred = new Float(100, 0);
        
        int degrees = wpt.getDegVariation();
        int minutes = wpt.getMinVariation();
        int varEastWest = wpt.getVariationEW();                               
        
        Float float1 = new Float( degrees, 0 ); 
        Float float2 = new Float( minutes, 0 );
        Float fMinutes = float2.Div( sixty );
        // Minutes are rounded to hundredths of a degree: 12°30' gives 30/60 = 0.5, plus 0.005 =
        // 0.505, ×100 = 50.5, truncated to 50 and divided by 100, which makes 12.50.
        fMinutes = fMinutes.Add(offsetCorrection);
        fMinutes = fMinutes.Mul(hundred);
        Float iMinutes = Float.Int( fMinutes );
        iMinutes = iMinutes.Div(hundred);
        float1 = float1.Add(iMinutes);
        float1 = RhumbLine.Limit2Dec(float1);
        
        // The East sign lets callers add variation to a true heading and get a magnetic one.
        if( varEastWest == 0 ) float1 = zeroFloat.Sub(float1);
        return float1;
    }
    
    /**
     * A direction of 1 moves the cursor down to the next field, and any other value moves it up.
     * Both directions wrap between WPT1LABEL and LASTFIELD.
     */
    private void moveField(int direction)
    {
        if (direction==1) 
        {          
            selectedField++;
            if (selectedField > LASTFIELD) 
            {
                selectedField = WPT1LABEL;
            }
            // The only moves from fields 1 to 4 into fields 5 to 7 are 4 to 5 going down and 1 to
            // 7 going up, and those are where the commands are cleared.
            if(selectedField == WINDDIR) 
            {
                removeCommands();
            }            
        } 
        else 
        {
            selectedField--;
            if(selectedField < WPT1LABEL) 
            {
                selectedField = LASTFIELD;
            } 

            if(selectedField == LASTFIELD) 
            {           
                removeCommands();
            }            
        }        
    }    
    
    /**
     * Zeroes the selected value on the leg and sets the apply flag so paint saves it. ALTFL and
     * the two waypoint fields have no case and are left unchanged.
     */
    private void clearSelectedField()
    {
        switch(selectedField)
        {
            case HEIGHT:
                height = 0;
                fromLeg.setHeight(height);
                applyHeight = true;
                break;
            case WINDDIR:
                windDirection= 0;
                fromLeg.setWindDirection(windDirection);
                applyWind = true;
                break;
            case WINDSPEED:
                windSpeed = 0;
                fromLeg.setWindSpeed(windSpeed);
                applyWind = true;
                break;
            case TASFIELD:
                tas = 0;
                fromLeg.setTAS(tas);
                applyTAS = true;
                break;
        }
    }    
    
    /**
     * Unit system 1 or 2 and fuel mode switch together here. System 2 shows miles and
     * fuel, while system 1 shows kilometres and time. The fuel command switches fuel mode alone.
     */
    private void toggleDistanceUnit()
    {
        if ( unitSystem == 1) 
        {
            unitSystem = 2;
            showFuel = true;
        }      
        else
        {
            unitSystem = 1;
            showFuel = false;
        }
        // Makes the next paint recompute the totals while a waypoint label is selected.
        refreshPending =true;        
    }
    
    /**
     * Lets other classes have the plan update a leg by index, and makes the next paint look up
     * both waypoints again.
     */
    public static void updateWaypoint( short index )
    {
        getWaypoints = true;
	FlightPlan.updateLeg( index );
    }
    
    /**
     * An lr of 1 passes fromLeg with index 1, and any other value passes toLeg with index 2; the
     * next paint then reloads the waypoints.
     */
    public void addLeg(int lr)
    {
        if(lr == 1)
        {
            FlightPlan.addLeg(fromLeg, (short)1);
        }
        else
        {
            FlightPlan.addLeg(toLeg, (short)2);
        }
        getWaypoints= true;
    }
    
    public void setFirstDisplay(boolean value)
    {
        firstDisplay = value;
    }    
    
    /**
     * Walks each pair of consecutive legs and sums their rhumb-line distances and times, using
     * each leg's TAS and wind or the screen defaults. It returns null at the first waypoint
     * without a usable record. totalMinutes is reset first, so it always matches the last call.
     */
    private Float computeTotalDistance() 
    {
        
        totalMinutes = 0;       
        Float total  = new Float(0);
        
        Float groundSpeed ;
        Float distance ;
        Float decLatitude, decLongitude, decLatitude1, decLongitude1;
        
        int nRecords, toRecords;
        Leg leg, leg1;                      

        Waypoint fromWaypoint = new Waypoint();
        Waypoint toWaypoint = new Waypoint();
        legs = FlightPlan.getLegs();
	// Rounding is turned off while the legs are summed and restored on every return path,
	// including both null returns.
	boolean roundup = RhumbLine.getRoundup();
	RhumbLine.setRoundup(false);
        
        // The bound legs.length - 1 keeps legs[i+1] inside the array, and the first null slot ends
        // the plan.
        for(int i = 0; i < legs.length - 1; i++) 
        {
            if(legs[i] == null )break;
            leg  = legs[i];
            
            if(legs[i+1] == null ) break;
            leg1 = legs[i+1];
              
            nRecords = SearchRecords(leg, fromWaypoint);
            // Record ids below 2 count as a bad waypoint, and the whole total becomes null.
            if(nRecords < 2)
            {
                RhumbLine.setRoundup(roundup);
                return null;
            }
            toRecords = SearchRecords(leg1, toWaypoint);
            if(toRecords < 2)
            {
                RhumbLine.setRoundup(roundup);
                return null;
            }
            // Local Waypoint objects hold each leg's ends, so the shared fromWaypoint and
            // toWaypoint shown on screen are left untouched.
            fromWaypoint = fromWaypoint.getRecord( nRecords );
            toWaypoint = toWaypoint.getRecord( toRecords );        
                        
            decLatitude  = fromWaypoint.getDecLatitude();
            decLongitude = fromWaypoint.getDecLongitude();
            decLatitude1 = toWaypoint.getDecLatitude();
            decLongitude1= toWaypoint.getDecLongitude();
            
            distance = RhumbLine.GetDistance(decLatitude, decLongitude, 
                                             decLatitude1, decLongitude1);                                                        
            
            // Compute GPS related figures for this leg
            total = total.Add(distance);
                       
            Float decTrack = RhumbLine.getTrueCourse(decLatitude, 
                                                     decLongitude, 
                                                     decLatitude1, 
                                                     decLongitude1);
            
            if(decTrack.Equal(Float.ZERO)) decTrack = fullCircle;  
            int track = (int)decTrack.toLong();
            
            int tas = leg.getTAS();
            // A zero TAS or wind direction on a leg falls back to the screen default for this
            // calculation.
            if(tas == 0)
            {
                tas = this.tas;
                FlightPlan.SaveRecord( leg );
            }
            
            int windDir = leg.getWindDirection();    
            int windSpeed = leg.getWindSpeed();
            if( windDir == 0 ) 
            {  
                windDir = windDirection;
                windSpeed = this.windSpeed;
                FlightPlan.SaveRecord( leg );
            }    
            
            Circuits.CalcHeading( tas, 
                                  windDir, 
                                  windSpeed, 
                                  track);
            int windCorrection = Circuits.windCorrection;
            int groundSpeedInt = Circuits.GetGroundSpeed();
            groundSpeed = new Float(groundSpeedInt,0);
    
            // Compute totalMinutes from groundSpeed and distance
            int legTime = 0;
	    // A leg adds time only when TAS exceeds the wind correction; otherwise it adds 0 minutes.
	    if ((tas - windCorrection) > 0) 
            {
              legTime = this.toMinutes(groundSpeed, distance);
            }            
            this.totalMinutes+=legTime;
        } 
	RhumbLine.setRoundup(roundup);
	// With rounding on, the total is rounded to the nearest whole NM: 123.6 gives .6 + .5 = 1.1,
	// whose whole part 1 gives 124, while 123.4 gives .9, whose whole part 0 keeps 123.
	if (roundup) 
        {
	  Float scrap = Float.Int(Float.Frac(total).Add(roundingHalf));
	  total = Float.Int(total).Add(scrap);
	}
	return total;
    }
    
    /**
     * A seconds value of 0 shows a confirmation that stays until dismissed; any other value shows
     * an info alert for that many seconds.
     */
    public static void showAlert(String message, int seconds)
    {
        if(seconds == 0)
        {
            alert.setType(AlertType.CONFIRMATION);
            alert.setTimeout(Alert.FOREVER);
        }
        else
        {
            alert.setType(AlertType.INFO);
            alert.setTimeout(seconds*1000);      
        }
        alert.setString(message);
        display.setCurrent(alert);
    }
    
    /**
     * Switches between feet and flight level by dividing or multiplying by 100. For example, 3550
     * ft becomes FL 35 and goes back as 3500, because the integer division drops the remainder.
     */
    private void toggleAltitudeUnit()
    {
        if(altitudeUnit == 0) 
        {
            altitudeUnit = 1;
            height = height/100;
        }
        else 
        {
            altitudeUnit = 0;
            height = height *100;
        }   
        
        // Makes the next paint store the new unit and height on the leg.
        applyHeight = true;
    } 
    
    /**
     * Returns whole minutes rounded to nearest: distance / ground speed gives hours, × 60 gives
     * minutes, and 0.5 is added before truncating. For example, 95 NM at 120 knots gives 47.5 +
     * 0.5, which makes 48.
     */
    private static int toMinutes(Float groundSpeed, 
                           Float distance)
    {
        // Compute minutes from ground speed and leg distance
        Float legTime = distance.Div(groundSpeed);
        Float sixty = new Float(60);
        Float legMinutes = legTime.Mul(sixty);
        legMinutes = legMinutes.Add(roundingHalf);
        return (int)legMinutes.toLong();     
    }
    
    /**
     * Joins a whole part and a decimal digits value by dividing the digits by 10 until they are
     * below one. For example, (8, 5) gives 8.5, (12, 1) gives 12.1 and (12, 25) gives 12.25.
     * Leading zeros in the digits cannot be represented, so 5 and 05 give the same result.
     */
    private static  Float addFraction( int i1, int i2 )
    {
        Float ten = new Float(10);
        Float whole = new Float( i1 );
        Float fraction = new Float( i2 );  
                
        // A zero digits value is already below one, so (7, 0) gives 7.
        while(!fraction.Less(Float.ONE))
        {
            fraction = fraction.Div(ten);
        }
        
        Float result = whole.Add(fraction);  
        return result;            
    }
        
    /**
     * Moves the plan to the next leg, puts the cursor on the from label and makes the next paint
     * load the new leg's waypoints.
     */
    private void nextLeg()
    {
        legNumber = FlightPlan.getNextLeg();
        selectedField = WPT1LABEL;
        getWaypoints= true;
    }
    
    private void previousLeg()
    {
        legNumber = FlightPlan.getPreviousLeg();
        selectedField  = WPT1LABEL;
        getWaypoints= true;
    }
    
    /**
     * Handles hardware keys. Codes below 48 are navigation keys, and 48 to 57 are the digit keys
     * '0' to '9', which edit the selected value.
     */
    protected void keyPressed( int keyCode )
    {
        int key;
        firstDisplay = false;
        key = keyTranslator.getNumericKey(keyCode);
        
        // A translated code of 8 or -8 clears the selected value before any other handling.
        if( key == -8 || key == 8 ) clearSelectedField();
        
        // Codes below 48 are mapped to game actions by getGameAction and handled like gamepad
        // keys.
        if( key < 48 )
        {
            handleGameAction(getGameAction(key));
            repaint();
        }
        
        if( key >= 48 && key <=57)
        { 
            int itemp = key - 48;            
            refreshPending= true;
            
            switch ( selectedField ) 
            {
                case HEIGHT:
                    // The digit is passed to the selected field's Update, and the returned value
                    // is stored on the leg.
                    height = heightField.Update( itemp );
                    fromLeg.setHeight(height);
                    applyHeight = true;
                    break;
                    
                case ALTFL:
                    // Any digit on the ALTFL field toggles the unit.
                    toggleAltitudeUnit();
                    applyHeight = true;
                    break;
                       
                case WINDDIR:
                    windDirection = windDirectionField.Update(itemp);
                    fromLeg.setWindDirection(windDirection);
                    applyWind = true;
                    break;
                    
                case WINDSPEED:
                    windSpeed = windSpeedField.Update(itemp);
                    fromLeg.setWindSpeed(windSpeed);
                    applyWind = true;
                    break; 
                    
                case TASFIELD:
                    tas = tasField.Update(itemp );
                    fromLeg.setTAS( tas ); 
                    applyTAS = true;
                    break;
               
                default:
            }
            // The leg is saved straight away. getWaypoints is cleared so the repaint does not run
            // the database lookups again.
            FlightPlan.SaveRecord(fromLeg);
            getWaypoints= false;
            repaint();
        }
    }
    
    /**
     * Touch input only, and ignored while an edit request is waiting for paint.
     */
    protected void pointerPressed( int x, int y )
    {
        pressedKey = -1;
        if(touchScreen && (editRequested == 0))
        {            
            // A tap on the value area while an editable field is selected asks paint to open the
            // touch-key editor.
            if(touchKeys.isScreenArea(x, y) &&(selectedField >= ALTFL))
            {
                editRequested = 1;
                repaint();
                return;
            }
            
            // -1 means the tap hit no gamepad key.
            int gamekey = touchKeys.getGamekey(x, y);

            if( gamekey != -1 )
            {
                pressedKey = gamekey;
                pointerHeld = true;
                repaint();
            }
        }
    } 
    
    /**
     * Redraws the gamepad, then acts on the key stored by pointerPressed, so each tap fires once,
     * on release.
     */
    protected void pointerReleased( int x, int y )
    {
        if(pointerHeld)
        {
            pointerHeld = false;
            touchKeys.DrawGamepad();

            // Gamepad codes are Canvas game actions (all positive) or -8 for clear, and they go
            // straight to handleGameAction without getGameAction.
            if(pressedKey > 0 || pressedKey == -8)
            {
                handleGameAction( pressedKey );
            }
            repaint();
        }
    } 
    
    /**
     * Dragging off a held key counts as a release, so the key still fires once.
     */
    protected void pointerDragged( int x, int y ) 
    {
        if( pointerHeld )
        {
            pointerReleased(x, y);
        }
    }
    
    /**
     * Handles game actions from either keys or the gamepad. UP and DOWN move the cursor; LEFT and
     * RIGHT change leg on a waypoint label, or else step the selected value and save the leg. -8
     * clears the value and 8 switches the distance unit.
     */
    private void handleGameAction(int gameAction)
    {
        switch (gameAction) 
        {
            case Canvas.UP:
		moveField( 0 ); 		//Move cursor back                
                break;
                
            case Canvas.DOWN:
		moveField( 1 ); 		//Move cursor forward                
                break;
                
            case Canvas.LEFT:  
                // On the waypoint labels, LEFT goes to the previous leg instead of editing.
                if  (selectedField < ALTFL) 
                {
                    previousLeg();
                } 
                else 
                {                    
                    refreshPending= true;                   
                    switch(selectedField )
                    {
                        case HEIGHT:
                            height = heightField.Decrement();
                            fromLeg.setHeight(height);
                            applyHeight = true;
                            break;
                        // On ALTFL, both LEFT and RIGHT toggle between feet and flight level.
                        case ALTFL:
                            toggleAltitudeUnit();
                            break;
                        case WINDDIR:
                            windDirection = windDirectionField.Decrement();
                            fromLeg.setWindDirection(windDirection);
                            applyWind = true;
                            break;
                        case  WINDSPEED:
                            windSpeed = windSpeedField.Decrement();
                            fromLeg.setWindSpeed(windSpeed);
                            applyWind = true;
                            break;
                            
                        case  TASFIELD:
                            tas = tasField.Decrement();
                            fromLeg.setTAS(tas);
                            applyTAS = true;
                     }
                        FlightPlan.SaveRecord(fromLeg);
                }
                 
                break;
                
            case Canvas.RIGHT:
                if (  selectedField < ALTFL) 
                {
                    nextLeg(); 
                } 
                else 
                {	
                    refreshPending= true;
                    switch(selectedField )
                    {
                        case HEIGHT:
                            height = heightField.Increment();
                            fromLeg.setHeight(height);
                            applyHeight = true;
                            break;
                        case ALTFL:
                            toggleAltitudeUnit();
                            break;
                        case WINDDIR:
                            windDirection = windDirectionField.Increment();
                            fromLeg.setWindDirection(windDirection);
                            applyWind = true;
                            break;
                        case  WINDSPEED:
                            windSpeed = windSpeedField.Increment();
                            fromLeg.setWindSpeed(windSpeed);
                            applyWind = true;
                            break;
                            
                        case  TASFIELD:
                            tas = tasField.Increment();
                            fromLeg.setTAS(tas);
                            applyTAS = true;
                    } 
                    FlightPlan.SaveRecord(fromLeg);
                }
                break;
                
                case -8:  clearSelectedField();  break;      
                case 8:   toggleDistanceUnit(); break;
        }   
    }

    protected void showNotify() 
    {
        // Called when the Displayable will be made visible
        // on the display.
    }
    
    
    protected void hideNotify() 
    {
        // Called when the Displayable will be removed.
    }
    
    
    /**
     * The next paint rebuilds the layout for the new size.
     */
    protected void sizeChanged(int width, int height) 
    {
        firstDisplay = true;
        repaint();
    }

    
//**************Command actions*******************************************
// Each of the following methods executes a specific command action
//*********************************************************************

    static boolean clearTotals(FlightPlanScreen aScreen, boolean totalsVisible) 
    {
	// Hides the totals and always returns false; the totalsVisible argument is not read.
	aScreen.totalsVisible = false;
	return false;
    } 
     static void goNextLeg(FlightPlanScreen flightPlanScreen) 
    {
        flightPlanScreen.nextLeg();
    }

    static void goPreviousLeg(FlightPlanScreen flightPlanScreen) 
    {
      flightPlanScreen.previousLeg();
    }
        
    static void reversePlanAction( FlightPlanScreen flightPlanScreen)
    {
	// The next paint reloads both waypoints of the reversed plan.
	getWaypoints = true;
	FlightPlan.reversePlan();        
    }    
  
     static void insertWaypointAction( FlightPlanScreen flightPlanScreen )
    {
	int lr;

	// An lr of 1 is used when the from label is selected, and 2 for any other field. The cursor
	// moves to the to label, and the waypoint chooser opens with mode 3.
	if ( selectedField == 1 ) 
        {
	  lr = 1;
	} 
        else 
        {
	  lr = 2;
	}
	flightPlanScreen.refreshPending = true;
	selectedField = 2;
        waypointSelect = new WaypointSelect(listScreen, display, (short)lr, (short)3);
       	display.setCurrent(WaypointSelect.WaypointSelectForm);
    }

    static boolean deleteLegAction(FlightPlanScreen flightPlanScreen) 
    {
      boolean result;
	short lr;

	// Both branches call deleteLeg, with 1 when the from label is selected and 2 otherwise. The
	// plan's result is returned, and the next paint reloads the waypoints.
	if ( selectedField == 1 ) 
        {
	  lr = 1;
          result = FlightPlan.deleteLeg( lr );
	} 
        else 
        {
	  lr = 2;
          result = FlightPlan.deleteLeg( lr );
	}
	getWaypoints = true;
	return result;
    }

     static void changeWaypointAction(FlightPlanScreen flightPlanScreen) 
    {
       	// lr stays 0 unless one of the two waypoint labels is selected. The chooser opens with
       	// mode 2.
       	int lr = 0; 
        if ( selectedField == 1 ) lr = 1;
        else if ( selectedField == 2 ) lr = 2;
        waypointSelect = new WaypointSelect(listScreen, display, (short)lr, (short) 2);
       	display.setCurrent(WaypointSelect.WaypointSelectForm);
     }
    
    static void toggleRoundup( FlightPlanScreen fps )
    {
        // Flips the RhumbLine rounding setting, which affects the distance totals and the final
        // rounding in computeTotalDistance.
        if(RhumbLine.getRoundup())RhumbLine.setRoundup(false);
        else RhumbLine.setRoundup(true);
    }   
    static void toggleDistanceUnitAction(FlightPlanScreen flightPlanScreen)
    {
        flightPlanScreen.toggleDistanceUnit();         
    }   
    
    static void toggleAltitudeUnitAction( FlightPlanScreen flightPlanScreen )
    {
	flightPlanScreen.toggleAltitudeUnit();	
    }
    
    static void selectFlightPlanAction(FlightPlanScreen flightPlanScreen)
    {
      	// Puts the cursor on the from label and lists the stored plan names in a chooser that is
      	// given the shared FlightPlan.
      	selectedField = WPT1LABEL;
	String[] snames = FlightPlan.getFlightPlanList();
	FlightPlanSelect FlightPlanSelect = new FlightPlanSelect(listScreen, display, snames, FlightPlan );
	display.setCurrent(FlightPlanSelect.FlightPlanMenu);
            
    } 
    
    /**
     * Writes the unit and the screen's current height to every leg until the first null slot, then
     * shows a 2-second alert and puts the cursor on the from label.
     */
    static void applyHeightToAll(FlightPlanScreen flightPlanScreen, int heightUnit, int height) 
    {
	Leg leg;
	legs = FlightPlan.getLegs();
	// The loop stops before the array's last slot as well as at the first null.
	for(int i = 0; i < legs.length - 1; i++) 
        {
	    if(legs[i] == null )break;
	    leg  = legs[i];
            leg.setHeightUnits(heightUnit);
	    leg.setHeight(flightPlanScreen.height);
	    FlightPlan.SaveRecord(leg);
	}
        
        String msg = "Altitude ";
        if(heightUnit == 1) msg = "Flight Level ";
        showAlert(msg + flightPlanScreen.height + " applied to all legs in FlightPlan " + flightPlanNumber, 2 );
	selectedField=WPT1LABEL;
    } 

    /**
     * Writes the given TAS to every leg until the first null slot, and saves each one.
     */
    static void applyTasToAll(FlightPlanScreen flightPlanScreen, int tas) 
    {
	Leg leg;
	legs = FlightPlan.getLegs();
	for(int i = 0; i < legs.length - 1; i++) 
        {
	    if(legs[i] == null )break;
	    leg  = legs[i];
	    leg.setTAS(tas);
	    FlightPlan.SaveRecord(leg);
	}
	showAlert("TAS " + tas+ " applied to all legs in FlightPlan " + flightPlanNumber, 2);
	selectedField = WPT1LABEL;
    } 

    /**
     * Writes the given wind direction and speed to every leg until the first null slot, and saves
     * each one.
     */
    static void applyWindToAll(FlightPlanScreen flightPlanScreen, int windDir, int windSpeed)
    {
	Leg leg;

	legs = FlightPlan.getLegs();
	for(int i = 0; i < legs.length - 1; i++) {
	    if ( legs[i] == null )break;
	    leg  = legs[i];
	    leg.setWindDirection(windDir);
	    leg.setWindSpeed(windSpeed);
	    FlightPlan.SaveRecord(leg);
	}
	showAlert("Wind vector " + windDir + "/" + windSpeed + " applied to all legs in FlightPlan " + flightPlanNumber, 2);
	selectedField = WPT1LABEL;
    }
    
    /**
     * Builds the whole plan as XML and sends it through the "sendPlan" service. A null
     * fps.totalDistance, a waypoint with no record, stops it with an alert. It relies on the static
     * legs array already holding totalLegs + 1 waypoints. Each LEG element describes the leg
     * starting at that waypoint, so the final waypoint gets blank leg fields.
     */
    static void emailFlightPlan(FlightPlanScreen flightPlanScreen)
    {
        FlightPlanScreen fps = flightPlanScreen;
        if(fps.totalDistance == null)
        {
            showAlert("Flight plan " + flightPlanNumber + " not sent: bad waypoint in flight plan", 0);
            return;
        }
        // Totals come from the latest computeTotalDistance; ttlHh and ttlMm split totalMinutes, so
        // 135 gives 2 and 15.
        String email = systemRecord.getEmailAddress();
        Float distance = new Float(0);
        Float gs, magHdg=new Float(0), magVar, decTrack=new Float(0), totalFuel=new Float(0);
        int tas=0, windDir=0, windSpeed=0, hh=0, mm=0, heading=0, groundSpeed=0;
        String altUnits="", variationEW="";
        String totalDistance= fps.totalDistance.toString();
        int ttlHh = fps.totalMinutes/60, ttlMm = fps.totalMinutes%60;

        Waypoint wpt1 = new Waypoint(), wpt2 = new Waypoint();
        
        // Fuel capacity is the sum of the two capacity values from Aircraft.
        int fuelCapacity = Aircraft.iFuelCapacity1+Aircraft.iFuelCapacity2;
        String clockPad="";
        magVar = new Float(0);
        // Collect and format all fields of the FlightPlan as XML
        String planXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"; 
    
        planXml = planXml + "<FP>\n";       
        planXml = planXml +"    <EMAIL>"+ email+"</EMAIL>\n";
        planXml = planXml +"    <TITLE>"+ fps.title+"</TITLE>\n";
        planXml = planXml +"    <FROM>"+ legs[0].getLabel()+"</FROM>\n";
        planXml = planXml +"    <TO>"+ legs[fps.totalLegs].getLabel()+"</TO>\n";
        planXml = planXml +"    <TOTAL_LEGS>"+ fps.totalLegs+"</TOTAL_LEGS>\n";
        planXml = planXml +"    <AIRCRAFT>" + fps.aircraftName+ "</AIRCRAFT>\n";
        planXml = planXml +"    <FPH>"+ fps.fuelPerHour+ "</FPH>\n";
        planXml = planXml +"    <FUEL_UNITS>"+ fps.fuelUnitName+ "</FUEL_UNITS>\n";
        planXml = planXml +"    <FUEL_CAPACITY>"+ fuelCapacity+ "</FUEL_CAPACITY>\n";
        
        // The loop runs over totalLegs + 1 waypoints, so legs[0] to legs[totalLegs] have to be
        // filled.
        for(int j = 0; j < fps.totalLegs+1; j++)
        {
            Leg leg = legs[j];
            String airportLab= leg.getLabel();
            int recordId = SearchRecords(leg, wpt1);
            wpt1 = wpt1.getRecord(recordId);    
            String type = wpt1.getTypeString();
            String approach, tower, ground, atis;
            approach = ""; tower = ""; ground = ""; atis = "";
            // For an airport, the approach, tower, ground and ATIS values come from Airport's
            // static fields once getAirport finds the label.
            if(type.equals("APT"))
            {
                Airport apt = fps.airport.getAirport(airportLab);
                if(apt != null)
                {
                   approach = Airport.APP;
                   tower = Airport.TWR;
                   ground = Airport.GND;
                   atis = Airport.ATIS;                 
                }                           
            }
            Float lat1 = wpt1.getDecLatitude(),
                  lon1 = wpt1.getDecLongitude();       
            // Every waypoint except the last gets the figures of the leg that starts there, worked
            // out the same way paint works them out.
            if(j < fps.totalLegs)
            {
                Leg nextLeg = legs[j+1];
                int nextRecordId = SearchRecords(nextLeg, wpt2);    
                wpt2 = wpt2.getRecord(nextRecordId);
                Float lat2 = wpt2.getDecLatitude(),
                      lon2 = wpt2.getDecLongitude();                    
                tas           = leg.getTAS();              
                windDir       = leg.getWindDirection(); 
                windSpeed     = leg.getWindSpeed();  
                decTrack = RhumbLine.getTrueCourse(lat1, lon1, 
                                                    lat2, lon2);
                if(decTrack.Equal(Float.ZERO)) decTrack  = fullCircle;
                int track = (int)decTrack.toLong(); 
                distance = RhumbLine.GetDistance(lat1, lon1, lat2, lon2);
                heading = Circuits.CalcHeading(tas, windDir, windSpeed, track);
                groundSpeed = Circuits.GetGroundSpeed();
                magVar = getVariation(wpt1); 
                Float floatHdg = new Float(heading);   
                variationEW = wpt1.getVariationEW()==0?"E":"W";
                // getVariation is already negative for East, so adding it subtracts East.
                magHdg = floatHdg.Add(magVar); 
                // Wraps the magnetic heading into 0 to 360, so 365 becomes 5 and -4 becomes 356.
                if(magHdg.Great(fullCircle))
                {
                    magHdg = magHdg.Sub(fullCircle);
                }
                else if(magHdg.Less(Float.ZERO))
                {
                    magHdg = magHdg.Add(fullCircle); 
                }                
                gs = new Float(groundSpeed); 
                int legMinutes = toMinutes(gs, distance);
                hh = legMinutes/60;
                mm = legMinutes%60;  
                // Every pass uses the same total time, so TOTAL_FUEL is the fuel flow times the
                // whole plan time.
                totalFuel =  scaleByHours(fps.fuelPerHour, ttlHh, ttlMm);
                altUnits = leg.getHeightUnits() == 1? "FL" : "A";
            }
            String frequency = "";
            // For a NAV waypoint the frequency is sent, and a value of "0" is sent as blank.
            if(type.equals("NAV"))
            {
                frequency = wpt1.getFrequency();
               if(frequency.equals("0"))frequency = "";
            }
            
            planXml = planXml + "    <LEG>" + "\n";
            planXml = planXml +"        <LABEL>"+ airportLab +"</LABEL>\n";
            planXml = planXml +"        <DESCRIPTION>"+ wpt1.getDescription() +"</DESCRIPTION>\n";
            planXml = planXml +"        <TYPE>"+ wpt1.getTypeString() +"</TYPE>\n";
            planXml = planXml +"        <VARIATION>"+ Float.abs(magVar) + variationEW +"</VARIATION>\n";
            planXml = planXml +"        <RECORD>"+ recordId +"</RECORD>\n";
            planXml = planXml +"        <WIND>"+ windDir +"/"+ windSpeed +"</WIND>\n";
            planXml = planXml +"        <FREQUENCY>"+ frequency +"</FREQUENCY>\n";
            planXml = planXml +"        <APP>"+ approach +"</APP>\n";
            planXml = planXml +"        <TWR>"+ tower +"</TWR>\n";
            planXml = planXml +"        <GND>"+ ground +"</GND>\n";
            planXml = planXml +"        <ATIS>"+ atis +"</ATIS>\n";
            if(j < fps.totalLegs)
            {
                // Leg details            
                clockPad =  mm + "";
                // Minutes are zero-padded, so 1 hour 5 minutes is written as 1:05.
                if(mm<10)clockPad = "0" + mm;

                planXml = planXml +"        <LATITUDE>"+ wpt1.getLatitude() +"</LATITUDE>\n";
                planXml = planXml +"        <LONGITUDE>"+ wpt1.getLongitude() +"</LONGITUDE>\n";
                planXml = planXml +"        <HEIGHT>"+ altUnits + leg.getHeight() +"</HEIGHT>\n";
                planXml = planXml +"        <TAS>"+ tas +"</TAS>\n";
                planXml = planXml +"        <GS>"+ groundSpeed +"</GS>\n";
                planXml = planXml +"        <TRACK>"+ decTrack +"</TRACK>\n";
                planXml = planXml +"        <HDG>"+ heading +"</HDG>\n";
                planXml = planXml +"        <MHDG>"+ magHdg +"</MHDG>\n";
                planXml = planXml +"        <DISTANCE>"+ distance +"</DISTANCE>\n";
                planXml = planXml +"        <LEGTIME>"+ hh +":"+ clockPad +"</LEGTIME>\n";                

            }
            else
            {
                // wpt2 still holds the record looked up as the next waypoint on the previous pass,
                // which is this final waypoint.
                planXml = planXml +"        <LATITUDE>"+ wpt2.getLatitude() +"</LATITUDE>\n";
                planXml = planXml +"        <LONGITUDE>"+ wpt2.getLongitude() +"</LONGITUDE>\n";
                planXml = planXml +"        <HEIGHT> </HEIGHT>\n";
                planXml = planXml +"        <TAS> </TAS>\n";
                planXml = planXml +"        <GS> </GS>\n";
                planXml = planXml +"        <TRACK> </TRACK>\n";
                planXml = planXml +"        <HDG> </HDG>\n";
                planXml = planXml +"        <MHDG> </MHDG>\n";
                planXml = planXml +"        <DISTANCE> </DISTANCE>\n";
                planXml = planXml +"        <LEGTIME> </LEGTIME>\n"; 
            }
            planXml = planXml +"    </LEG>"+"\n";
        }
        
        clockPad = ttlMm+"";
        if(ttlMm < 10) clockPad = "0" + ttlMm;
        
        planXml = planXml +"    <TOTAL_DISTANCE>"+ totalDistance +"NM</TOTAL_DISTANCE>\n";
        planXml = planXml +"    <TOTAL_TIME>"+ ttlHh +":"+ clockPad +"</TOTAL_TIME>\n";
        planXml = planXml +"    <TOTAL_FUEL>"+ totalFuel +"</TOTAL_FUEL>\n";
                
        planXml += "</FP>\n";
        
        // The whole XML text is sent as one call to the sendPlan service.
        GetSoapObject soapObject = new GetSoapObject();
        String result = (String)soapObject.callService(planXml, 
                                                       "sendPlan", 
                                                       (short) 3);
        // A null reply is shown as a failure, and the alert stays until dismissed.
        if(result == null)
        {
            result = " Transmission failed";
        }
        
        showAlert("Flight plan " + flightPlanNumber + " sent: " + result, 0);
        
    }
}
