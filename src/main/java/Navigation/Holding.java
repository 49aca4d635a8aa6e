/*
 * Draws a holding-pattern diagram and works out the inbound heading, the outbound leg heading and
 * the entry type from wind, inbound course, approach course and true airspeed, which the user
 * edits through five selectable fields. The key and touch handlers change these values, set
 * needsRecalc and call repaint. Paint then recomputes headings through Circuits.CalcHeading, picks
 * Direct, Tear drop or Parallel from the angle between approach and inbound course, and redraws
 * everything. For touch entry, pointerPressed sets setupRequest, paint hands the current Field
 * objects to a TouchKeyScreen, and the first paint after returning reads the edited values back.
 */
package Navigation;

import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;
import Common.Vector2D;
import Common.Weather;
import Common.WindSock;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/*
 * Calculate holding pattern parameters
 */

public class Holding extends Canvas
{
	private static List mainList = null;
	private Display display = null;
	private static int colorCount;
	private static Font font = null;
	/**
	 * Set by mainMenu; the next paint sees it and switches the display back to the main list.
	 */
	public boolean GoBack = false;
	
	/**
	 * Guards the reciprocal and wind-sock offset update in paint, and is cleared at the end of
	 * every paint.
	 */
	boolean needsRecalc = true;
	
	static final Command backCommand = new Command("Back", Command.BACK, 1);
	static final Command reciprocalCommand = new Command("Reciprocal", Command.SCREEN, 1);
	static final Command leftHandCommand = new Command("Left Hand", Command.SCREEN, 2);
	static final Command rightHandCommand = new Command("Right Hand", Command.SCREEN, 2);	
	static final Command bicycleChainCommand = new Command("Bicycle Chain", Command.SCREEN, 2);	
	static final Command racetrackCommand = new Command("Racetrack", Command.SCREEN, 2);
	// Fields
	private static int selectedField = 4;
	/**
	 * A value of 1 flies the outbound leg on the wind-corrected reciprocal heading; any other
	 * value triples the inbound drift correction instead and shows "x3" beside the oval.
	 */
	int turnMode = 1;
	
	/**
	 * Static and shared across instances, but the constructor replaces both with the values held
	 * by Weather.
	 */
	static int windDirection = 240; 
	static int windSpeed = 22;

	private int windSockOffset  = 0;
	int side = 0;  // 0 - left hand. 1 - right hand
	
	private int crosswind = 0;
	private int headwind = 0;
	private int trueAirspeed = 100;
	/**
	 * Courses are in degrees; reciprocalCourse is derived from inboundCourse in paint whenever
	 * needsRecalc is set.
	 */
	int inboundCourse = 270;
	private int reciprocalCourse = 90;
	private int legHeading = 0;
	private int heading = 0;
	
	private int approachCourse = 300;
	
	private String patternName;
	
	private int leftMargin;
	
	/**
	 * Rebuilt on every paint and kept static, so the key handlers and the touch-entry vector work
	 * on the objects last drawn; the key handlers rely on paint having created them first.
	 */
	private static Field inboundField = null;
	private static Field windField = null;
	private static Field windSpeedField = null;
	private static Field tasField = null;
	private static Field approachField = null;
	
	private int screenHeight ;
	private int screenWidth ;
	private int topMargin ;
	private int line1Y;
	private int line2Y;
	private int line3Y;
	private int line4Y;
	private int line5Y;
	
	boolean redrawAll;
	
	private static DeviceScreen deviceScreen = new DeviceScreen();
	
	private boolean gamepadPressed;
  
	private boolean touchScreen;	
    private static KeyTranslate keyTranslator = new KeyTranslate();

    private static TouchKeyScreen touchKeyScreen ;
    
    /**
     * Holds the Field objects handed to the TouchKeyScreen; paint reads the edited values back by
     * position, in the order they were added.
     */
    private static Vector fieldList;
    
    /**
	 * setupRequest is used for the setup request process
	 * 0 - No request. 1 - request received
	 */
	private short setupRequest;
    /**
     * True between handing the fields to the TouchKeyScreen and the first paint after returning,
     * which copies their values back into this screen.
     */
    private boolean awaitingSetup;		
	/**
	 * Field the keypad starts on: 0 for wind direction or 1 for wind speed when a wind field is
	 * selected, otherwise 0.
	 */
	private static short setupIndex = 0;

    /**
     * Gamepad key found under the pointer in pointerPressed; -1 when none, and only acted on in
     * pointerReleased.
     */
    private int pressedKey;    
    
    /** Weather data */
    Weather weather;
    private WindSock windSock;

    /**
     * Takes the list to return to and the display to switch; the geometry read here is provisional
     * until SetupDisplay runs on the first paint.
     */
    public Holding(List newList, Display newDisplay)
	{
		new Field("", 1, 1, "");
		new Henson.midp.Float();
		new Henson.midp.Float(15L);
		new Henson.midp.Float(-15L);
    	patternName = "";

		leftMargin = 0;  
		screenHeight = this.getHeight();
		screenWidth = this.getWidth();
		topMargin = 0;
		line1Y = 0;
		line2Y = 0;
		line3Y = 0;
    	line4Y = 0;
		line5Y = 0;
        redrawAll = true;
        gamepadPressed = false;
        touchScreen = false;
        setupRequest = 0;
        awaitingSetup = false;		
        pressedKey = 0;
		weather = new Weather();
		windSock = new WindSock();

		mainList = newList;
		display = newDisplay;
		colorCount = display.numColors();		
	
		windDirection = Weather.getWindDirection();
		windSpeed = Weather.getWindSpeed();

		addCommand(backCommand);
		addCommand(reciprocalCommand);
		addCommand(leftHandCommand);
		addCommand(bicycleChainCommand);
		// HoldingCommandListener receives the menu commands added above.
		setCommandListener(new HoldingCommandListener(this));
	}
	
	
	/**
	 * Reads size, font, five text-line positions, margins and touch capability from a fresh
	 * DeviceScreen initialised with this Graphics, then builds the TouchKeyScreen that draws the
	 * gamepad; the lines array must hold at least five entries.
	 */
	public void SetupDisplay(Graphics g)
	{	
		deviceScreen = new  DeviceScreen();
		deviceScreen.Initialise(g);
		screenHeight = deviceScreen.getScreenHeight();
		screenWidth = deviceScreen.getScreenWidth();
		font = deviceScreen.getFont();
		font.getHeight();
	
		g.setFont(font);
		int[] lines = deviceScreen.getLines();
		line1Y = lines[0];
		line2Y = lines[1];
		line3Y = lines[2];
		line4Y = lines[3]; 
		line5Y = lines[4];
		topMargin = deviceScreen.getTopMargin();
		leftMargin = deviceScreen.getLeftMargin();		
		this.touchScreen = deviceScreen.isTouchScreen();
		
		touchKeyScreen = new TouchKeyScreen(g, deviceScreen, this, display);
			
	}
	
	/**
	 * Moves the selection through fields 1 to 5 with wrap-around: direction 1 goes forward and any
	 * other value back, so forward from 5 gives 6, which wraps to 1, and back from 1 gives 0,
	 * which wraps to 5.
	 */
	private static void cycleField(int direction) 
	{
		if (direction == 1) 
			selectedField++;
		else
			selectedField--;
		
		if (selectedField <= 0) selectedField = 5;
		if (selectedField >= 6) selectedField = 1;
		
	}
	
	/**
	 * Main display method.
	 */
	public void paint(Graphics g)
	{	
		
	    // There is no return here, so the rest of paint still runs on this canvas after the
	    // switch.
	    if (GoBack)
		    display.setCurrent(mainList);		
	    
		// Set up the display on first paint or when a full redraw is requested
		if ((redrawAll) || (line2Y <= 0))
		{
			SetupDisplay(g);
			deviceScreen.displayBorder(g);
			redrawAll = false;
		}
		
		// Setup Vector for keypad input
		if (setupRequest == 1)
		{
			// Cleared first so that pointerPressed, which only acts while this is 0, can raise a
			// new request later.
			setupRequest = 0;
			Vector myVector = new Vector();
			setupIndex = 0;
    	
			switch (selectedField)
			{
			// Wind direction and speed are handed over together so both can be edited on one
			// keypad screen; setupIndex picks which one starts selected.
			case 1:
		    	myVector.addElement(windField);
		    	myVector.addElement(windSpeedField);	 
		    	setupIndex = (short) (selectedField - 1);
		    	break;
			case 2:
		    	myVector.addElement(windField);
		    	myVector.addElement(windSpeedField);	 
		    	setupIndex = (short) (selectedField - 1);
		    	break;
			case 3:
				myVector.addElement(inboundField);
				break;
			case 4:
				myVector.addElement(approachField);
				break;
			case 5:
				myVector.addElement(tasField);
				break;
			default:
				break;
			}

			fieldList = myVector;			
			touchKeyScreen.setUpVector(fieldList, setupIndex);
			// Setup has been executed
			awaitingSetup = true;
			// Returning skips the drawing; when this canvas is shown again its paint finds
			// awaitingSetup set and reads the values back.
			display.setCurrent(touchKeyScreen);
			return;
		}
				
		
		if (awaitingSetup)
		{
			awaitingSetup = false;
			needsRecalc = true;
			// For the wind fields, displacement plus one becomes the selected field, so 0 leaves
			// wind direction selected and 1 selects wind speed; the other fields keep their
			// selection.
			int displacement = touchKeyScreen.getDisplacement();
			switch(selectedField)
			{
			case 1:
				{Field windDirectionField = (Field)fieldList.elementAt(0);
				 windDirection = windDirectionField.GetInteger();
				 Field windSpeedField = (Field)fieldList.elementAt(1);
				 windSpeed = windSpeedField.GetInteger();	
			    selectedField = displacement + 1;
				break;}
			case 2:
				{Field windDirectionField = (Field)fieldList.elementAt(0);
				 windDirection = windDirectionField.GetInteger();
				 Field windSpeedField = (Field)fieldList.elementAt(1);
				 windSpeed = windSpeedField.GetInteger();
			    selectedField = displacement + 1;
	    	    break;}
			case 3:
				{Field inboundCourseField = (Field)fieldList.elementAt(0);		
				 inboundCourse = inboundCourseField.GetInteger();
				 break;}
			case 4:
				{Field approachCourseField = (Field)fieldList.elementAt(0);		
				 approachCourse = approachCourseField.GetInteger();
				 break;}
			case 5:
				{Field tasField = (Field)fieldList.elementAt(0);		
				 trueAirspeed = tasField.GetInteger();
				 break;}
			default:
				break;
			}			
		}
		
		deviceScreen.drawBackground(g, 2);

		if (!gamepadPressed) touchKeyScreen.DrawGamepad();

		if (needsRecalc)
		{
			// Example: inbound 270 gives reciprocal 90 and, with wind from 240, an offset of 240 -
			// 270 = -30; the offset is not wrapped into 0 to 359.
			reciprocalCourse = reciprocal(inboundCourse);
			windSockOffset = windDirection - inboundCourse;
		}

		
		// The components are copied right after this call and before the second CalcHeading below,
		// so any change that second call makes to them cannot reach headwind or crosswind.
		heading = Circuits.CalcHeading(trueAirspeed,
				windDirection, windSpeed, inboundCourse);
		
		if (windSpeed > 0) {
			crosswind = Circuits.crosswindComponent;
			headwind = Circuits.headwindComponent;
		} else {
			headwind = 0;
			crosswind = 0;
		}
			
			
		if (turnMode == 1) {
			
			legHeading = Circuits.CalcHeading(trueAirspeed,
							windDirection,
							windSpeed, reciprocalCourse);
		} else {
			
			// Triple the heading correction for the outbound leg
			int deltaAngle;
			
			// Example: inbound 270 and heading 260 give deltaAngle 10; (270 - 260 + 360) % 360 =
			// 10 is under 180, so legHeading = 90 + 3 * 10 = 120.
			if (inboundCourse > heading) {
				deltaAngle = inboundCourse - heading;
			} else {
				deltaAngle = heading - inboundCourse;
			}
			
			if (deltaAngle < 0) deltaAngle += 360;
			// Folds the difference into 0 to 180, so inbound 355 and heading 2 give 353, which
			// becomes 7.
			if (deltaAngle > 180) deltaAngle = 360 - deltaAngle ;
			// The heading lies left of the inbound course when it is less than 180 behind it,
			// across north too: inbound 355 and heading 002 correct to the right.
			if ((inboundCourse - heading + 360) % 360 < 180) {
				legHeading = reciprocalCourse + (3 * deltaAngle);
			} else {
				legHeading = reciprocalCourse - (3 * deltaAngle);		
			} 

			// Wraps once into 0 to 360, keeping 360 itself.
			if (legHeading < 0) legHeading += 360;
			if (legHeading > 360) legHeading -= 360;
			
		}
		
		Font smallPlainfont = font;

		final Font displayFont = smallPlainfont;

		final int fontHeight = displayFont.getHeight();
		// The racetrack oval is a third of the screen wide, starts at mid-screen minus leftMargin
		// and spans the height between the top margins; its corner arc equals its width, so both
		// ends are semicircles. The small circle drawn below is a sixth of that width.
		final int ovalLeft  = (screenWidth / 2) - leftMargin;
		final int ovalWidth  = screenWidth / 3;
		final int ovalHeight = screenHeight - (topMargin * 2);
		final int vectorWidth = ovalWidth / 6 ;

		int ovalStartAngle = 0;
		int ovalArcAngle = 360;
		
		g.setColor(0,0,0);

	    deviceScreen.drawRoundRect(g, ovalLeft,0, ovalWidth, ovalHeight, ovalWidth, ovalWidth);
	    
	    int startX;
	    int startY;
	    
		// Side 0 places the small circle on the left edge of the oval, side 1 on the right edge,
		// near the top arc in both cases.
		if (side == 0) {
			startX = ovalLeft - (vectorWidth / 2);
			startY = (ovalWidth / 2) - (vectorWidth);
		    deviceScreen.drawArc(g, startX, startY, vectorWidth, vectorWidth,
					ovalStartAngle, ovalArcAngle);
		} else {
			startX = ovalLeft + ovalWidth - (vectorWidth / 2);
			startY = (ovalWidth / 2) - (vectorWidth);
		    deviceScreen.drawArc(g, startX, startY, vectorWidth, vectorWidth,
					ovalStartAngle, ovalArcAngle);
		}
		
		g.setColor(255,0,0);
		// Angle from inbound course to approach course, brought into 0 to 359; the defaults 300
		// and 270 give 30.
		int dispTrk = this.approachCourse - this.inboundCourse;
		
		if (dispTrk < 0) dispTrk += 360;
		int dTrack;
		dTrack = dispTrk;
		
		
		// Sector edges for the entry choice. Left side: 110 to 179 is Tear drop, 180 to 289
		// Parallel, anything else Direct. Right side: 70 to 179 Parallel, 180 to 249 Tear drop,
		// anything else Direct. Example: the default 30 is Direct, while 200 on the left is
		// Parallel.
		int lowerRange = 110;
		int upperRange = 290;
		if (side == 1) {
			lowerRange = 70;
			upperRange = 250;
		}
		
		
		int patternMode = 1;
		patternName = "Direct";
		if ((dTrack >= lowerRange)&&(dTrack < 180)) {
			if (side == 0) {
				patternMode = 2;
				patternName = "Tear drop";
			} else { 
				patternMode = 3;
				patternName = "Parallel"; 
			}
		}

		if ((dTrack >= 180) && (dTrack < upperRange)) {
			if (side == 0) {
				patternMode = 3;
				patternName = "Parallel";
			} else {
				patternMode = 2;
				patternName = "Tear drop";
			}
		}
		
		// The approach line starts at the centre of the small circle (mx, my) and uses the
		// reciprocal of the approach angle.
		dispTrk = reciprocal(dispTrk);

		int mx = startX + (vectorWidth / 2);
		int my = startY + (vectorWidth / 2);
		
		Vector2D approachPath = new Vector2D(mx, my, dispTrk, screenHeight);
		approachPath.Draw(g, deviceScreen);
		g.setColor(255,0,0);

		// Pattern legs
		if ((patternMode == 2) || (patternMode == 3)) {
			// Both non-direct entries draw a line from the circle centre to the lower part of the
			// oval on the far side; for Tear drop the end point moves half a circle width further,
			// right on side 0 and left on side 1.
			int ox = startX + ovalWidth;
			int oy = ovalHeight - (ovalWidth / 2);
			if (side == 1) ox = ovalLeft + (vectorWidth / 2);
			
			if (patternMode == 2) {
				if (side == 0) {
					ox += vectorWidth / 2;
				} else {
					ox -= vectorWidth / 2;
				}
			}
			
			deviceScreen.drawLine(g, mx, my, ox, oy);
			}
		
		
		// Parallel adds a vertical line half a circle width beside the centre and a lower
		// semicircle for the turn.
		if (patternMode == 3) {
			int ox = mx - (vectorWidth / 2);
			int oy = ovalHeight - (ovalWidth / 2);
			int arcStart = startX  ; 
			if (side == 1) { 
				ox = mx + (vectorWidth / 2);
				arcStart = ovalLeft + (vectorWidth / 2);
			}
	
			deviceScreen.drawLine(g, ox, my + (vectorWidth / 2), ox, oy  );
					
			deviceScreen.drawArc(g, arcStart, ovalHeight - ovalWidth, ovalWidth,
					ovalWidth, 180, 180);
			}

		
		g.setColor(0,0,0);
		g.setStrokeStyle(Graphics.SOLID);

		
		// Side 1 swaps the positions of the inbound and leg headings; the wind components stay
		// near the oval's left edge either way, at ovalLeft + 5 or ovalLeft + 3.
		int headingPositionPlus  = ovalLeft + 5;
		int headingPositionMinus = ovalLeft + ovalWidth + 3;
		// Position of the headwind and crosswind values
		int componentPosition = headingPositionPlus;
		if (this.side == 1) {
			headingPositionPlus  = ovalLeft + ovalWidth + 3;
			headingPositionMinus = ovalLeft + 3;
			componentPosition = headingPositionMinus;
		}
		
		
		Field headingField = new Field("", headingPositionPlus, screenHeight/ 2, heading );		

		headingField.Draw(g, displayFont);

		Field l2HeadingField = new Field("", headingPositionMinus, screenHeight/ 2, legHeading );		
		l2HeadingField.Draw(g, displayFont);

		int componentY = fontHeight + ( screenHeight/ 2);
	
		
		if (windSpeed > 0) {
			
			Field headwindField = new Field("H:", componentPosition, 
					componentY, 0, 360,  headwind);		
			headwindField.Draw(g, displayFont);
			
			Field crosswindField = new Field("X:", componentPosition, 
					componentY + fontHeight, 0, 360,  crosswind);		
			crosswindField.Draw(g, displayFont);
			
		} 
				
		// The wind sock sits two top margins below the fifth text line and is drawn with
		// windSockOffset.
		windSock.drawWindSock(deviceScreen, g, 0, line5Y + (topMargin  << 1), windSockOffset);

		int turnModeX = ovalLeft + ovalWidth + 5;
		g.setColor(0,0,0);

		if (this.turnMode == 2)
		{
			Field turnModeField = new Field("x3", turnModeX, line1Y);
			turnModeField.Draw(g, displayFont);
		}
		

		// The input fields are rebuilt from the current values on every paint, and each is
		// highlighted when its number matches selectedField: 1 wind direction, 2 wind speed, 3
		// inbound, 4 approach, 5 TAS.
		windField = new Field("Wind ",0,line1Y,windDirection);
		windField.Draw(g, displayFont);		
		if (selectedField == 1)
			windField.Highlight(255,255,255,colorCount);
		// Wind speed starts where the wind direction text ends, so both share the first line.
		int advancePosition = windField.GetLength();

		windSpeedField = new Field("/",advancePosition,line1Y,1,99,windSpeed);
		windSpeedField.Draw(g, displayFont);
		if (selectedField == 2)
			windSpeedField.Highlight(255,255,255,colorCount);
		
		inboundField = new Field("INBD ",0,line2Y,inboundCourse);
		inboundField.Draw(g, displayFont);
		if (selectedField == 3)
			inboundField.Highlight(255,255,255,colorCount);
		
		approachField = new Field("APP ",0,line3Y,approachCourse);
		approachField.Draw(g, displayFont);
		if (selectedField == 4)
			approachField.Highlight(255,255,255,colorCount);

		tasField = new Field("TAS ",0,line4Y, 40, 999 , trueAirspeed);
		tasField.Draw(g, displayFont);
		if (selectedField == 5)
			tasField.Highlight(255,255,255,colorCount);
			
		Field patternNameField = new Field(patternName,0,line5Y);
		patternNameField.Draw(g, displayFont);
	
			
		g.setColor(0, 0, 0);
		String myString = "";
		
		if (selectedField == 3) myString = "TRK";
		if (selectedField == 1) myString = "Wind";
		if (selectedField == 2) myString = "Speed";
		if (selectedField == 4) myString = "Approach";
		if (selectedField == 5) myString = "TAS";
		Field enterField = 
			new Field("Enter ", 0, deviceScreen.getBottomLine(),myString);
		enterField.Draw(g, displayFont);
	
		// Cleared last so every recalculation in this paint has used the new input.
		needsRecalc = false;
		
	}	// End of PAINT
	

	/**
	 * Turns the inbound course round, for example 270 to 90, and flags the derived values for
	 * recalculation.
	 */
	private void reverseInbound()
	{
		inboundCourse = reciprocal(inboundCourse);
		needsRecalc = true;
	}
	
	// Calculate the reciprocal of a course
	protected static int reciprocal(int bearing)
	{
		// Adds 180 and subtracts 360 only above 360, so 270 gives 90, 180 gives 360 and 0 gives
		// 180; inputs are expected in 0 to 360.
		int result;
		result = bearing + 180;
		if (result > 360) result = result - 360;
		return result;
	}
	
	public void mainMenu()
	{
		// Both flags take effect on the next paint.
		this.redrawAll = true;
		this.GoBack = true;
	}

	/**
	 * Zeroes the value for field numbers 1 to 5 and ignores any other number, but flags a
	 * recalculation either way.
	 */
	private void clearField(int fieldNumber)
	{
	      switch (fieldNumber)
	      {
	      case 1: 
	    	  	windDirection = 0;
	    	  	break;
	      case 2:
	    	  	windSpeed = 0;
	    	  	break;
	      case 3:
	    	  	inboundCourse = 0;
	    	  	break;
	      case 4:
	    	  	approachCourse = 0;
	    	  	break;
	      case 5:
	    	  	trueAirspeed = 0;
	    	  	break;
	      default:
	    	  	break;
	      }
	      needsRecalc = true;
	}
	
	protected void keyPressed(int keyCode)
	{
	    redrawAll = false;
		// Translated codes: -8 and 8 clear the selected field; 35, 42, 106 and 31 reverse the
		// inbound course; other values below 48 go through getGameAction to handleKey; 48 to 57
		// become digits 0 to 9 for the selected field.
		int gameTest = keyTranslator.getNumericKey(keyCode);
		
		if ((gameTest == -8) || (gameTest == 8))
		{
			clearField(selectedField);
		} else if (gameTest == 8
				|| gameTest == 35
				|| gameTest == 42
				|| gameTest == 106
				|| gameTest == 31) {
			reverseInbound();
		} else if (gameTest < 48 ){
			gameTest = getGameAction(gameTest);
			handleKey(gameTest);
			} else if (gameTest >= 48 && gameTest <= 57 ) {
			int numericValue = gameTest - 48;

			switch(selectedField)
			{
			case 1:
		    	// Update returns the field's new value, which is stored back in the matching
		    	// variable.
		    	windDirection = windField.Update(numericValue);
		    	break;
			case 2:
		    	windSpeed = windSpeedField.Update(numericValue);
		    	break;
			case 3:
		    	inboundCourse = inboundField.Update(numericValue);
				break;
			case 4:
		    	approachCourse = approachField.Update(numericValue);
		    	break;
			case 5:
		    	trueAirspeed = tasField.Update(numericValue);
		    	break;
			}
			needsRecalc = true;
			repaint();
		}
		repaint();

	}
	
	protected void pointerPressed(int x, int y)
    {
		/* Work out which key was pressed */
		this.pressedKey = -1;
		// Touches are ignored on non-touch devices and while a keypad request is still pending.
		if ((touchScreen) && (setupRequest == 0)) {
			// Pass touchKeyScreen Vector with fields
			
			if (touchKeyScreen.isScreenArea(x, y)) {
				// A tap on the display area asks the next paint to open the keypad for the
				// selected field.
				setupRequest = 1;
				repaint();
				return;
			} else {
				// A gamepad button is only recorded here and acted on when the pointer is
				// released.
				int targetKey = touchKeyScreen.getGamekey(x, y);
				if (targetKey != -1) {
					pressedKey = targetKey;
					gamepadPressed = true;
					
					repaint();  // want to redraw the touch buttons
				}
			} 
		}
	}

	
	protected void pointerReleased(int x, int y)
	{
		if (gamepadPressed) {
			gamepadPressed = false;
			// reinstate standard keypad
			touchKeyScreen.DrawGamepad();
		
			// process the pressedKey.
			if ((pressedKey > 0) || (pressedKey == -8))
				handleKey(pressedKey);
		
			repaint();
		}
	}

	
	protected void pointerDragged(int x, int y)
	{
		// Dragging counts as a release, so the key is handled once and the cleared gamepadPressed
		// blocks a second handling.
		if (gamepadPressed) pointerReleased(x, y);
	}
	
	/**
	 * Uses MIDP game action codes: UP 1 and DOWN 6 move the selection back and forward, LEFT 2 and
	 * RIGHT 5 decrement and increment the selected value, FIRE 8 reverses the inbound course, and
	 * -8 clears the selected field.
	 */
	private void handleKey(int gameTest)
	{
		switch(gameTest)
		{
              case -8:
            	  clearField(selectedField);
            	  break;
              case 1: // Up
            	  cycleField(0);
            	  break;
              case 2: // Left
            	  switch(selectedField)
            	  {
            	  case 1:
					windDirection = windField.Decrement();
            		  break;
            	  case 2:
					windSpeed = windSpeedField.Decrement();
            		  break;
            	  case 3:
					inboundCourse = inboundField.Decrement();
            		  break;
            	  case 4:
					approachCourse = approachField.Decrement();
            		  break;
            	  case 5:
					trueAirspeed = tasField.Decrement();
            		  break;
            	  }
            	  needsRecalc = true;
            	  break;
              case 5: // Right
            	  switch(selectedField)
            	  {
            	  case 1: 
					windDirection = windField.Increment();
            		  break;
            	  case 2:
					windSpeed = windSpeedField.Increment();
            		  break;
            	  case 3:  
					inboundCourse = inboundField.Increment();
            		  break;
            	  case 4: 
					approachCourse = approachField.Increment();	
            		  break;
            	  case 5:
					trueAirspeed = tasField.Increment();
            		  break;
            	  } 
            	  needsRecalc = true;
            	  break;
              case 6: // Down
            	  cycleField(1);
            	  break;
              case 8: // Fire
            	  reverseInbound();
            	  break;
		     }		
	}
	
		
	protected void showNotify()
	{
	}

	
    protected void hideNotify() 
    {
        // Do nothing
    }
   
    /**
     * A size change makes the next paint re-read the geometry from a new DeviceScreen.
     */
    protected void sizeChanged(int w, int h)
    {
    	redrawAll = true;
        repaint();
    }
   
}
