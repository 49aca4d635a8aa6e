/*
 * Draws the position locator and holds the state shared by the fix threads, the timer task and the
 * command listener. The constructor starts a repeating refresh timer and an immediate fetch. Each
 * fetch fills the fields through the setters and sets a status, and paint picks its text by
 * status: -1 error, 0 stopped, 1 initialising, 2 established, 3 updating, 4 position unknown. For
 * states 2 and 3, drawDetails renders the waypoint, true and magnetic track, distance, position
 * and, optionally, altitude, in nautical or metric units. Key presses and taps switch between the
 * normal layout and a compact large-font layout.
 */
package Locator;

import Common.DeviceScreen;
import Common.Field;
import Common.FlightPlan;
import Common.KeyTranslate;
import Common.Waypoint;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class LocatorScreen extends Canvas 
{
	 /** Main menu */
	   static List menu=null;
	   Display display = null;
	    
	    /** Current font */
	    private Font font;
	    private DeviceScreen sc;
	
	   private boolean running = false;
	   /**
	    * Static so that a waypoint chosen while no screen is showing still resets the next paint
	    * to status 1.
	    */
	   private static boolean waypointChanged=true;
	   /**
	    * Seconds between timed refreshes; it is read only when a timer is started.
	    */
	   int updateIntervalSeconds =30;
	   public boolean bDisplayAlt =false;
	   private boolean compactView =false;
	   private int fontHeight;
	   private int screenWidth;
	   
	   /**
	    * Starts at 1 (initialising). Fetch threads and commands write it, and the changes to and
	    * from 0 happen under this object's lock.
	    */
	   int status = 1;
	 
	   static final Command selectWaypointCommand = new Command("Select waypoint", Command.SCREEN, 2);
	   /**
	    * Default target until UpdateWaypoint loads a stored record into this same object.
	    */
	   private static Waypoint waypoint = new Waypoint("KLAX", "Los Angeles", 0, 33,57, 0, 0, 118, 24, 0,1,"");
	   
	   Command backCommand = new Command("Back", Command.EXIT,5);
	   Command startCommand = new Command("Start", Command.OK,2);
	   Command stopCommand = new Command("Stop", Command.OK,2);
	   Command toggleAltCommand = new Command("Toggle Alt", Command.OK,1);
	   Command toggleUnitsCommand = new Command("Toggle units", Command.OK,1);
	   private int titleLine;
	   private int toLine;
	   private int trackLine;
	   private int distanceLine;
	   private int latLine;
	   private int lonLine;
	   private int altLine;
	   /**
	    * 0 shows nautical miles and feet; 1 shows kilometres and metres.
	    */
	   public short iUnits = 0;

	   
	 /** Timer for location refresh */
	    private Timer timer;
	    
	    /** Timer tasks */
	    private RefreshTimerTask refreshTask;
	    /**
	     * Holds the thread from the constructor or the latest Start, not the ones started by the
	     * timer task.
	     */
	    private static LocationUpdateThread locationThread;
	   
	    private String latitudeText = "";
	    private String longitudeText = "";
	    private String trackText = "";
	    private float distance = 0F;
	    private float altitude = 0F;
	    private float course = 0F;
	    /**
	     * Bearing to the waypoint plus 0.5, as passed to setTrack; drawDetails truncates it after
	     * adding the magnetic variation.
	     */
	    private float trackOffset;
	    
	    private String statusText = "";
	    private String errorText = "";
	    private static Field latitudeField;
	    private static Field longitudeField;
	    private static Field altitudeField;
	    private static Field toField;
	    private static Field trackField;
	    private static Field distanceField;
	    private KeyTranslate KeyTranslator = new KeyTranslate();
	    private FlightPlan fp=new FlightPlan();
	    private int CurrentLeg;
	    
	    public LocatorScreen(List menu1, Display display1)
	    {
	    	fp.getTotalLegs();
	    	CurrentLeg=1;
	    	FlightPlan.getLeg((short) CurrentLeg);
	    	menu=menu1;
	    	display=display1;
	      
	      // Stop is offered first because fetching begins at construction.
	      addCommand(stopCommand);
	      addCommand(backCommand);
	      addCommand(selectWaypointCommand);
	      addCommand (toggleAltCommand);
	      addCommand (toggleUnitsCommand);
	      
	      // The first timed refresh comes one interval later, while the thread below fetches
	      // immediately.
	      StartTimer(updateIntervalSeconds, false);
	      
	      locationThread = new LocationUpdateThread(this);
	      locationThread.start();
	      setCommandListener(new LocatorCommandListener(this));
	    }
	    
	 /**
	  * Each call creates and stores a new Timer and task. Delay and period are the interval
	  * converted to milliseconds, so 30 gives 30000 ms. Stop and Back cancel whichever Timer is
	  * stored at that moment.
	  */
	 public void StartTimer (int interval, boolean OneShot)
	    {
	    	/** Start up the timer */
	           timer = new Timer();
	           refreshTask = new RefreshTimerTask(this);
	           
	           if (OneShot==true)
	           	 timer.schedule (refreshTask, interval*1000);
	           else
	           	 timer.schedule(refreshTask, interval*1000, interval*1000);
	           
	           
	    }
	   
	   
	    public void paint(Graphics g)
	    {

	    	// Layout is recomputed on every paint from the device screen, so row positions follow
	    	// the current Graphics.
	    	sc = new DeviceScreen();
	    	sc.Initialise(g);
	    	sc.getScreenHeight();
	    	screenWidth=sc.getScreenWidth();
	    	font=sc.getFont();
	    	fontHeight=sc.getFontHeight();
	    	int [] lines=sc.getLines();
	    	titleLine=lines[0];
	    	toLine=lines[1];;
	    	trackLine=lines[2];
	    	distanceLine=lines[3];
	    	latLine=lines[4];
	    	lonLine=lines[5];
	    	altLine = lines[6];
	    	
	    	sc.displayBorder(g);
	        
	        // A waypoint change since the last paint puts the screen back to initialising until
	        // the next fix arrives.
	        if(waypointChanged)
	    	{
	        	waypointChanged=false;
	        	status=1;
	    	}
	        sc.drawBackground(g, DeviceScreen.DEFAULT);
	        
	         //Fill page for page title and information 
	        g.setColor(0,0,0);
	        sc.drawBanner(g, 0, titleLine,screenWidth,fontHeight);//banner
	       
	        //Display page title and information 
	        Field title=new Field("Position Locator",0,titleLine);
	        title.Draw(g,font);
	       
	        
	       String strMessage;
	       // A status value not listed here draws nothing in the body and leaves statusText at its
	       // last value.
	       switch(status){
	       	case -1:
	       		statusText = "Error";
	       		strMessage = "No GPS signal";
	       		Field fldErrorMessage;
	       		fldErrorMessage = new Field (strMessage, 0, trackLine);
	       		fldErrorMessage.Draw(g,font);
	       		fldErrorMessage = new Field (errorText, 0, distanceLine);
	       		fldErrorMessage.Draw(g, font);
	       		break;
	       
	       	case 0:
	       		statusText = "Stopped";
	       		Field fldMessage = new Field("Locator stopped", 0, trackLine);
	       		fldMessage.Draw(g, font);
	       		break;
	       	case 1:
	       		statusText = "Initialising";
	       		Field f1a;
	       		f1a = new Field ("Getting track", 0, trackLine);
	       		f1a.Draw(g, font);
	       		f1a = new Field("and distance to " + waypoint.getLabel(),0,distanceLine);
	       		f1a.Draw(g,font);
	       		break;
	       	case 2:
	       		statusText = "Established";
	       		drawDetails(g, font);
	       		break;
	       		
	       	case 3:
	       		statusText = "Updating";
	       		drawDetails(g, font);
	       		break;
	       		
	       	case 4:
	       		statusText = "Position unknown";
	       		strMessage = "Could not establish position";
	       		fldMessage = new Field (strMessage, 0, trackLine);
	       		fldMessage.Draw(g, font);
	       		break;
	       }
	       sc.drawFooter(g, screenWidth,fontHeight); 
	       Field s = new Field ("Status: ", 0, sc.getBottomLine(),statusText);
	       s.Draw(g,font);
	       
	    }
	    
	    private void drawDetails(Graphics g1, Font font1)
	    {
	    	String MagTrack = "";
	    	float NM = (float) 1852.0;
	    	float KM =(float) 1000.0;
	    	String unitsD = " NM";
	    	String unitsA = " Feet";
	    	float m2ft = (float) 3.28;

	    	
	    	float a = altitude;
	    	// Rows for To, Track, Dist and Alt. In the normal view "To" is drawn on
	    	// toLine, "Track" on trackLine, "Dist" on distanceLine and "Alt" on altLine.
	    	int ToRow = toLine;
	    	int TrackRow = trackLine;
	    	int DistRow = distanceLine;
	    	int AltRow = altLine;
	    	Font font2 = font1;
	    	
	    	// The variation's degrees plus minutes/60 get a rounding offset before truncation to
	    	// whole degrees. East variation is negated so it is subtracted from the true track,
	    	// while west is added. A variation that rounds to zero leaves out the magnetic track.
	    	int deg = waypoint.getDegVariation();
	    	int min = waypoint.getMinVariation();
	    	int coord = waypoint.getVariationEW();
	    	Henson.midp.Float offset = new Henson.midp.Float(5, -1);
	    	Henson.midp.Float t = new Henson.midp.Float(deg).Add(new Henson.midp.Float(min).Div(60L)).Add(offset);
      	
	    	if(coord==Waypoint.EAST)	
	    		t = t.Neg();
      	
	    	int magOffset = (int) t.toLong();
	    	if (magOffset!=0)
	    	{
	    		int iTrack;
	    		// trackOffset holds the bearing plus 0.5, so the cast rounds it. For example 3.5 +
	    		// (-10) gives -7, which becomes 353, and 355.5 + 12 gives 367, which becomes 7.
	    		iTrack = (int)trackOffset + magOffset;
	    		// Brings the sum back into 0..360, so 0 stays and is shown as "000", while 360
	    		// stays as 360.
	    		if (iTrack<0) iTrack = 360+iTrack;
	    		if (iTrack>360) iTrack = iTrack-360;
	    		MagTrack = MagTrack + Integer.toString(iTrack);
	    		if (iTrack < 10)
	    			MagTrack = "00" + MagTrack;
	    		else if (iTrack <100) 
	    			MagTrack = "0" + MagTrack;
	    	}
	    	// The compact view moves the four rows up, uses a large system font and leaves out
	    	// latitude and longitude.
	    	if (compactView==true)  
	    	{
	    		font2 = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
	    		ToRow=trackLine;
	    		TrackRow = distanceLine;
	    		DistRow = latLine;
	    		AltRow = lonLine;
	    	}
	    	toField = new Field ("To: ",0,ToRow,waypoint.getLabel() + ", " + waypoint.getDescription());
	    	toField.Draw(g1,font2);
	    	if (magOffset!=0)
	    		trackField =new Field("Track: ",0,TrackRow,trackText +" \u00BA(T) " + MagTrack + " \u00BA(M)");
	    	else
	    		trackField =new Field("Track: ",0,TrackRow,trackText +" \u00BA(T)");
	    	trackField.Draw(g1,font2);
	    	// Altitude arrives in metres. The metric setting shows it as is; otherwise it is
	    	// multiplied by 3.28, so 100 m gives 328 feet, and adding 0.5 before the cast rounds
	    	// it.
	    	if(iUnits==1) 
	    	{
	    		unitsA = " Metres";
	    		unitsD = " KM";
	    	}
	    	else
	    		a = altitude * m2ft;
	    	int alt = (int) (a + 0.5F);    		   
	    	float s;
	    	// Distance arrives in metres. Example: 12345 m / 1852 = 6.6657 NM; adding 0.005 gives
	    	// 6.6707, times 100 truncates to 667, which is shown as 6.67.
	    	if (iUnits==1)	s=distance/KM;
	    	else s=distance/NM;
	    	s=s+(float) 0.005;
	    	s = s * 100;
	    	int s1 = (int) s;
	    	s = s1;
	    	s = s/100;
	    	String dist = "" + s +" " + unitsD;
	    	distanceField = new Field("Dist : ", 0, DistRow, dist);
	    	distanceField.Draw(g1, font2);

	    	if (compactView==false)
	    	{
	    		latitudeField = new Field("Lat: ", 0, latLine, latitudeText);
	    		latitudeField.Draw(g1, font2);
	    		longitudeField = new Field("Lon: ", 0, lonLine, longitudeText);
	    		longitudeField.Draw(g1, font2);
	    	}
	    	if ((course>=0) || (course <=360))
	    	{
	    		String TMG= " TMG: " + course + " \u00BA(T) ";
	    	}
	    	// Altitude is drawn only after the user toggles it on.
	    	if(bDisplayAlt==true)
	    	{
	    		dist = "" + alt + unitsA;
	    		altitudeField = new Field("Alt: ", 0, AltRow, dist);
	    		altitudeField.Draw(g1, font2);
	    	}
	    }
	   
	  
	  //Update waypoint when changed thru the Waypoint form
	  public static void UpdateWaypoint(int slot) {
	    	// Loads the stored record in the given slot into the shared waypoint object, which
	    	// every later fetch reads for bearing and distance.
	    	waypoint.GetRecord(slot);
	    	waypointChanged=true;
	  }  
	    
	    public static Waypoint getWaypoint()
	    {
	    	return waypoint;
	    }
	    
	    public void setLatitude (String latitude)
	    {
	    	this.latitudeText = latitude;
	    	
	    }
	    
	   public void setLongitude (String longitude)
	   {
	    	this.longitudeText = longitude;
	   }
	    
	   public void setAltitude(float altitude)
	   {
		   this.altitude = altitude;
	   }
	
	   public void setWaypoint(String waypoint)
	   {
	   }
	    
	   public void setDistance(float distance)
	   {
		   this.distance = distance;
	   }
	    
	   public void setCourse(float course)
	   {
		   //e.g. track made good, or bearing from a fix.
		   this.course = course;
	   }
	 
	    
	   public void setSpeed(float speed)
	   {
		   
	   }
	    
	   /**
	    * track is the padded bearing text; offset is the bearing plus 0.5, which is used for the
	    * magnetic track.
	    */
	   public void setTrack(String track, float offset)
	   {
		   this.trackText = track;
		   this.trackOffset = offset;
	   }
	    
	   public void setStatus(int iStatus)
	   {
		   this.status=iStatus;
	   }
	   
	   public int getStatus()
	   {
		   return this.status;
	   }
	    
	   public void setError(String error)
	   {
		   errorText = error;
	   }
	    
	    /**
	     * Repaints at once so the layout change shows without waiting for a fix.
	     */
	    private void toggleView() {
	        if (compactView) {
	            compactView = false;
	        } else {
	            compactView = true;
	        }
	        repaint();
	    }
	    
	    protected void keyPressed(int keyCode) {
	        // Keys are first mapped by KeyTranslate, and the listed codes toggle the layout.
	        int k = KeyTranslator.getNumericKey(keyCode);
	        
	        if (k == 8 || k == Canvas.KEY_POUND || k == Canvas.KEY_STAR || k == 106 || k == 31) {
	            toggleView();
	        }
	        
	        // Codes below KEY_NUM0 are also checked as game actions, so up, down and fire toggle
	        // the view as well.
	        if (k < Canvas.KEY_NUM0) {
	            switch(getGameAction(k)) {
	                case Canvas.UP :
	                case Canvas.DOWN :
	                case Canvas.FIRE :
	                    toggleView();
	                    break;
	            }
	        }
	    }
	    
	    /**
	     * Any tap toggles the layout.
	     */
	    protected void pointerPressed(int x, int y) {
	        toggleView();
	    }
	    
	    static LocationUpdateThread setLocationThread(LocationUpdateThread x)
	    {
	    	locationThread = x;
	    	return x;
	    }
	    
	    static LocationUpdateThread getLocationThread()
	    {
	    	return locationThread;
	    }
	    
	    /**
	     * Static accessor that gives the listener the given screen's current timer so it can be
	     * cancelled.
	     */
	    static Timer getTimer (LocatorScreen x)
	    {
	    	return x.timer;
	    }
}
