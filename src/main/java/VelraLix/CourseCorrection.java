/*
 * Shows a canvas that works out a course correction from a leg distance, the distance flown and
 * the distance off track (whole miles plus a tenths digit). Track error is the off-track distance
 * divided by the distance flown, times 60. Course adjustment is the off-track distance divided by
 * the distance left, times 60. Both are rounded to two decimals and capped at 90 degrees, and
 * their sum is the heading change. Key presses, touch gamepad taps and a touch keyboard all edit
 * the four input fields and set needsUpdate. paint() then recalculates, rebuilds every Field and
 * redraws. The inputs are static, so they persist across instances of the screen.
 */
package VelraLix;

import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;

import Henson.midp.Float;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Total leg distance
 * Distance flown in NM
 * 
 * Distances flown off track
 * 		nm to go on track
 * Track Error in degrees
 * Course Adjustment in degrees
 * Suggested heading adjustment in degrees = TE + CA
 * 
 * Hints for field updates
 */
public class CourseCorrection extends Canvas {
	/**
	 * Menu that paint() switches back to once mainMenu() has been called.
	 */
	private static List returnList = null;
	private Display display = null;
	/**
	 * Colour count of the display, passed to each Field highlight call.
	 */
	private static int colorCount = 0;
	
	private static Font font = null;
	private boolean showMainMenu = false;
	/**
	 * Gates the recalculation in paint(); every edit path sets it and paint() clears it at the
	 * end.
	 */
	private boolean needsUpdate = true;
	/**
	 * Makes clearing field 3 alternate between keeping and zeroing the tenths digit.
	 */
	private boolean clearTenthsNext = false;
	
	static final Command backCommand = new Command("Back", Command.BACK, 1);
	static final Command clearCommand = new Command("Clear", Command.SCREEN, 0);
	
//   Menu Fields
    static int selectedField = 1;
		
	/**
	 * Read from LegTime.totalDistance once, when the class is initialised, not per instance.
	 */
	private static int legDistance = LegTime.totalDistance;
	private static int distanceFlown = 0;
	private static int distanceOffTrack = 0;
	/**
	 * Tenths digit 0..9; paint() adds it as offTrackDecimal/10 to the whole off-track miles.
	 */
	private static int offTrackDecimal = 0;
	private static int nmToGo = 0;
    
    private Float trackError = new Float(0); // in degrees
    private Float courseAdjustment = new Float(0); // in degrees
    private Float headingChange = new Float(0);
    
	
//    Screen and Font
    private int fontHeight = 0;
    private String titleText = "Course correction";
    private String titleLabel = titleText;
    
//	Fields
    private static Field legDistanceField = null;
    /**
     * Fields are rebuilt on every paint, so the key handlers call Update, Increment and Decrement
     * on the objects from the latest paint.
     */
    private static Field distanceFlownField = null;
    private static Field offTrackField = null;
    private static Field offTrackDecimalField = null;
    private static Field nmToGoField = null;
    private static Field trackErrorField = null;
    private static Field courseAdjustmentField = null;
    private static Field headingChangeField = null;
    
    private int screenWidth = 0;
    
    /**
     * Row positions come from deviceScreen.getLines(); they stay 0 until SetupDisplay runs, and
     * paint() uses legLine <= 0 to detect that.
     */
    private int titleLine = 0;
    private int legLine = 0;
    private int flownLine = 0;
    private int offTrackLine = 0;
    private int toGoLine = 0;
    private int headingLine = 0;
    
    
//    Screen Format Detail
    private boolean needsSetup = true;
    
    
//	  Touch Screen and Gamepad variables
    private static DeviceScreen deviceScreen = null;
    private boolean gamepadPressed = false;
    private boolean touchScreen = false;
    private static KeyTranslate keyTranslator = new KeyTranslate();
    private static TouchKeyScreen touchKeys = null;
    
    /**
     * Fields handed to the touch keyboard, and which of them starts selected; paint() reads the
     * values back from the same vector.
     */
    private static Vector fieldVector = null;
    /**
     * Set to 1 by a tap in the touch keyboard's screen area; the next paint() then opens the
     * keyboard instead of drawing.
     */
    private short screenAreaTapped = 0;
    private boolean awaitingFieldInput = false;
    private static short vectorIndex = 0;
    /**
     * Gamepad key under the finger, or -1 when a press hit no key.
     */
    private int pressedGamekey = 0;

	
	public CourseCorrection( List menu, Display myDisplay ) {
		@SuppressWarnings("unused")
		int screenHeight = getHeight();
		screenWidth = getWidth();
		titleLine = 0;
		legLine = 0;
		flownLine = 0;
		offTrackLine = 0;
		toGoLine = 0;
		headingLine = 0;
		
		needsSetup = true;
		gamepadPressed = false;
		touchScreen = false;
		screenAreaTapped = 0;
		awaitingFieldInput = false;
		pressedGamekey = 0;
			
		returnList = menu ;
		display = myDisplay;
		
		colorCount = display.numColors();
		
// Add the back and clear command handlers
		addCommand(backCommand);
		addCommand(clearCommand);
	    
	    // CourseCorrectionListener receives this canvas; it can reach the private clearField
	    // through clearFieldOf.
	    setCommandListener( new CourseCorrectionListener( this ) );
	}
	
	/**
	 * Must run with a live Graphics before anything else is drawn, because it creates
	 * deviceScreen, font and touchKeys, which paint() and the pointer handlers dereference.
	 */
	public void SetupDisplay( Graphics g ) {  	

		deviceScreen = new DeviceScreen();
		deviceScreen.Initialise( g );
	    
//		Screen size
		int screenHeight = deviceScreen.getScreenHeight();
		screenWidth = deviceScreen.getScreenWidth();
	      
//	    Set font
		font = deviceScreen.getFont();
		fontHeight = deviceScreen.getFontHeight();
		g.setFont( font );
		
//	    Sort out and save the screen layout format
		int [] l = deviceScreen.getLines();
		// The six entries of the layout array are taken in order as title, leg, flown, off-track,
		// to-go and heading rows.
		titleLine = l[0];
		legLine = l[1];
		flownLine = l[2];
		offTrackLine = l[3];
		toGoLine = l[4];
		headingLine = l[5];
		
		touchScreen = deviceScreen.isTouchScreen();	
		touchKeys = new TouchKeyScreen( g, deviceScreen, this, display );
	}
	
	/**
	 * Moves focus by one and wraps around. Any direction other than 1 moves backwards, so from
	 * field 1 going back lands on 4, and from 4 going forward lands on 1.
	 */
	private static void cycleField( int direction ) {
		if ( direction == 1 ) {
			selectedField++;
		} else {
			selectedField--;
		}
		if ( selectedField <= 0 ) {
			selectedField = 4;
		}
		if ( selectedField >= 5 ) {
			selectedField = 1;
		}
	}
	
	/**
	 * Rounds half up on positive values by adding 0.005, scaling by 100, truncating and scaling
	 * back. For example, 2.996 becomes 3.001, then 300.1, then 300, then 3.00. Zero is returned
	 * unchanged.
	 */
	private static Float roundTo2Dp( Float inputValue ) {
		Float half = new Float( 5, -3 );
		Float x = inputValue;
		if ( inputValue.Equal( Float.ZERO ) ) {
			return x;
		}

//			Round to 2 decimal places
		x = x.Add( half );
		x = x.Mul( 100 );
		x = Float.Int( x );
		return x.Div( 100 );
	}
	
	/**
	 * Zeroes every input except leg distance, along with all three results; used whenever the leg
	 * distance changes.
	 */
	private void resetValues() {
		nmToGo = 0;
		distanceOffTrack = 0;
		offTrackDecimal = 0;
		distanceFlown = 0;
		trackError = Float.ZERO;
		courseAdjustment = Float.ZERO;
		headingChange = Float.ZERO;
	}
	
	public void paint( Graphics g ) {
		
		if ( showMainMenu ) {
			display.setCurrent( returnList );
		}
		
		// Re-lays out the screen on the first paint, after sizeChanged, or whenever the row
		// positions were never set.
		if ( needsSetup || legLine <= 0 ) {
			SetupDisplay( g );
			deviceScreen.displayBorder( g );
			needsSetup = false; // setup screen on first call of paint() or later if screen orientation changes
		}
		
		// Touch keyboard hand-off. Fields 3 and 4 pass both the whole and tenths fields, with the
		// index (0 or 1) choosing which one starts selected. Returning here skips drawing, because
		// the display now shows touchKeys.
		if ( screenAreaTapped == 1 ) { 
			screenAreaTapped = 0;
			Field sf = null;
			vectorIndex = 0;
			Vector fv = new Vector( 3,0 );
			switch ( selectedField ) {
				case 1: sf = legDistanceField;
						fv.addElement( sf );
						break;
				case 2: sf = distanceFlownField;
						fv.addElement( sf );
						break;
				case 3: case 4: sf = offTrackField;
						fv.addElement( sf );
						sf = offTrackDecimalField;
						fv.addElement( sf );
						vectorIndex = (short) ( selectedField - 3 );
						break;
				default: break;
			}
			fieldVector = fv;
			touchKeys.setUpVector( fieldVector, vectorIndex );
			awaitingFieldInput = true;
			display.setCurrent( touchKeys );
			return;
		}
		
		// Runs on the first paint after the keyboard returns, copying the edited values out of
		// fieldVector into the static inputs.
		if ( awaitingFieldInput ) {
			awaitingFieldInput = false;
			Field f = null;
			switch ( selectedField ) {
				case 1: f = ( Field ) fieldVector.elementAt( 0 );
						legDistance = f.GetInteger();
						break;
				case 2: f = ( Field ) fieldVector.elementAt( 0 );
						distanceFlown = f.GetInteger();
						break;
				case 3: case 4: f = ( Field ) fieldVector.elementAt( 0 );
						distanceOffTrack = f.GetInteger();
						f = ( Field ) fieldVector.elementAt( 1 );
						offTrackDecimal = f.GetInteger();
				default: break;
			}
			needsUpdate = true;
		}
		
		deviceScreen.drawBackground( g, 5 );
        
        if ( ! gamepadPressed ) {
            touchKeys.DrawGamepad();
        }
		
		if ( needsUpdate ) {
			// A leg of zero or less clears everything, so the derived values never divide by a
			// missing leg.
			if ( legDistance <= 0 ) {
				legDistance = 0;
				resetValues(); 
			} else {
				// Example: leg 100, flown 40, off track 2.0. That gives 60 to go, TE = 2/40*60 =
				// 3.00, CA = 2/60*60 = 2.00, and HDG change = 5.00.
				nmToGo = ( legDistance - distanceFlown );
				Float toGoNm = new Float( nmToGo );
				Float flownNm = new Float( distanceFlown );
				Float decimal = new Float( offTrackDecimal );
				Float offTrack = new Float( distanceOffTrack );
				offTrack = offTrack.Add( decimal.Div( 10 ) );
				if ( offTrack.Great( Float.ZERO ) ) {
					if ( flownNm.Great( Float.ZERO ) ) {
						trackError = ( offTrack.Div( flownNm ) );
						trackError = trackError.Mul( 60 );
						trackError = roundTo2Dp( trackError );
					}
					if ( toGoNm.Great( Float.ZERO ) ) {
						courseAdjustment = ( offTrack.Div( toGoNm ) );
						courseAdjustment = courseAdjustment.Mul( 60 );
						courseAdjustment = roundTo2Dp( courseAdjustment ); 
					}
				} else {
					trackError = Float.ZERO;
					courseAdjustment = Float.ZERO;
				}
				
				// Caps both angles, so a 2 NM error after 1 NM flown (120 degrees) shows as 90.
				Float ninetyDegrees = new Float( 90, 0 );
				if ( courseAdjustment.Great( ninetyDegrees )) {
					courseAdjustment = ninetyDegrees;
				}
				if ( trackError.Great( ninetyDegrees ) ) {
					trackError = ninetyDegrees;
				}
				
				headingChange = courseAdjustment.Add( trackError ); 
			}
		}
		
//		Banner
		deviceScreen.drawBanner( g, 0, titleLine, screenWidth, fontHeight );
		Field f = new Field( titleLabel, 0, titleLine );
		f.Draw( g, font );
		
//		Input fields
		g.setColor( 0, 0, 150 ); // blue text colour
		legDistanceField = new Field( "Total leg distance ", 0, legLine, 0, 9999, legDistance );
		legDistanceField.Draw( g, font );
			
		if ( selectedField == 1 ) {
			legDistanceField.Highlight( 255, 255, 255, colorCount ); // highlight 
		}
			
		// Distance flown may not exceed one less than the leg distance, so at least 1 NM always
		// remains to go.
		distanceFlownField = new Field( "Distance flown ", 0, flownLine, 0, ( legDistance - 1 ), distanceFlown );
		distanceFlownField.Draw( g, font );
			
		if ( selectedField == 2 ) {
			distanceFlownField.Highlight( 255, 255, 255, colorCount ); // highlight fields
		}
		
		offTrackField = new Field( "Distance off track ", 0, offTrackLine, 0, 9999, distanceOffTrack );
		offTrackField.Draw( g, font );
		if ( selectedField == 3 ) {
			offTrackField.Highlight( 255, 255, 255, colorCount ); // highlight field
		}
		
		int pos =  offTrackField.GetLength();
		// Placed right after the whole-miles field, so the tenths digit reads as a decimal part.
		offTrackDecimalField = new Field( ".", pos, offTrackLine, 0, 9, offTrackDecimal );
		offTrackDecimalField.Draw( g, font );
		if ( selectedField == 4 ) {
			offTrackDecimalField.Highlight( 255, 255, 255, colorCount ); // highlight field
		}
		
		
		
//		Total column
		g.setColor( 0, 0, 0 );
		deviceScreen.drawSeperator( g, offTrackLine );
			
		nmToGoField = new Field( "NM to go ", 0, toGoLine, 0, 9999, nmToGo );
		nmToGoField.Draw( g, font );
			
		pos = nmToGoField.GetLength();
		trackErrorField = new Field( " TE ", pos, toGoLine, trackError );
		trackErrorField.Draw( g, font );
			
		pos += trackErrorField.GetLength();
		courseAdjustmentField = new Field( " CA ", pos, toGoLine, courseAdjustment );
		courseAdjustmentField.Draw( g, font );
			
		headingChangeField = new Field( "HDG change +/- ", 0, headingLine, headingChange );
		headingChangeField.Draw( g, font );
			
		pos = 0;
		pos += headingChangeField.GetLength();
		Field suffixa =  new Field( " Degrees", pos, headingLine );
		suffixa.Draw( g, font );
			
		g.setColor( 0, 0, 0 );
		String hint = "";
		if ( selectedField == 1 ) {
			hint = "total distance in NM";
		}
		if ( selectedField == 2 ) {
			hint = "distance flown in NM";
		}
		if ( selectedField == 3 || selectedField == 4 ) {
			hint = "distance off track in NM";
		}
		deviceScreen.drawFooter( g, screenWidth, fontHeight );
		// The footer hint follows the focused field, so fields 3 and 4 share one hint.
		Field enter = new Field( "Enter ", 0, deviceScreen.getBottomLine(), hint );
		enter.Draw( g, font );	
	
		needsUpdate = false;
	}
		
	public void mainMenu() {
		showMainMenu = true;
	}
	
	/**
	 * Clearing the leg (field 1) also clears the shared distance in Distances and every derived
	 * value. Clearing field 3 zeroes the whole miles each time, but zeroes the tenths only on
	 * every second call, tracked by clearTenthsNext.
	 */
	private void clearField( int fieldNumber ) {
		switch ( fieldNumber ) {
			case 1:	legDistance = 0;
					Distances.setDistance( 0 ); // include clear for leg time 
					resetValues();
					break;
			case 2:	distanceFlown = 0;
					break;
			case 3:	distanceOffTrack = 0;
					if ( clearTenthsNext ) {
						clearTenthsNext = false;
						offTrackDecimal = 0;
					} else {
						clearTenthsNext = true;
					}
					break;
			case 4:	offTrackDecimal = 0;
					break;
			default:
					break;	
		}
		needsUpdate = true;
	}
	
	/**
	 * Pending re-layout is dropped on any key press; paint() still sets up if the rows were never
	 * laid out.
	 */
	protected void keyPressed( int keyCode ) {
		
//		There has been activity so turn off setup 
		needsSetup = false;
		
//		Get numeric key
		int fieldValue = keyTranslator.getNumericKey( keyCode );
		// A translated value of 8 or -8 clears the focused field.
		if ( fieldValue == -8 || fieldValue == 8 ) {
			clearField( selectedField ); // allow backspace and clear
		}
		
//		Catch any gameActions
		if ( fieldValue < 48 ) { // could be up, down, ok or game action value
			int gameAction = getGameAction( fieldValue );
			handleGameAction( gameAction );
		}
		
		// Character codes '0'..'9' become digits 0..9 and are fed to the focused field. A whole
		// off-track value above the leg distance is reset to 0.
		if ( fieldValue >= 48 && fieldValue <= 57 ) { // numeric keys
			fieldValue = ( fieldValue - 48 );		
			switch ( selectedField ) {
				case 1: legDistance = legDistanceField.Update( fieldValue );
						resetValues();
						Distances.setDistance( legDistance );
						break;
				case 2: distanceFlown = distanceFlownField.Update( fieldValue );
						break;
				case 3: distanceOffTrack = offTrackField.Update( fieldValue );
						if ( distanceOffTrack > legDistance ) {
							distanceOffTrack = 0;
						}
						break;
				case 4: offTrackDecimal = offTrackDecimalField.Update( fieldValue );
						break;
				default: break;
			}
			needsUpdate = true;
		}
		repaint();
	}
	
	/**
	 * Only acts when no keyboard tap is already pending. A tap in the screen area opens the touch
	 * keyboard through paint(); otherwise a gamepad key is recorded, and its action waits for
	 * pointerReleased.
	 */
	protected void pointerPressed( int x, int y ) {
		pressedGamekey = -1;
		
		if ( touchScreen ) {
			if ( screenAreaTapped == 0 ) {
				if ( touchKeys.isScreenArea( x, y ) ) {
					screenAreaTapped = 1;
					repaint( );
					return;
				}			
				int keyPressed = touchKeys.getGamekey( x, y );
				if ( keyPressed != -1 ) {
					pressedGamekey = keyPressed;
					gamepadPressed = true;
					repaint( );
				}
			}
		}
	}
	
	protected void pointerReleased( int x, int y ) {
		if ( gamepadPressed ) {
			gamepadPressed = false;
			touchKeys.DrawGamepad();
			// Fires on release only for positive key codes or the -8 delete code, so -1 (no key)
			// is ignored.
			if ( pressedGamekey > 0 || pressedGamekey == -8) { // select, down, delete etc
				handleGameAction( pressedGamekey );
			}
			repaint( );
		}
	}
	
	protected void pointerDragged( int x, int y ) {
		
		if ( gamepadPressed ) {

			// Dragging while a gamepad key is held counts as releasing it, so the action still
			// fires once.
			pointerReleased( x, y );			
		}
	}
	
	/**
	 * Up and down move the focus without setting needsUpdate; paint() still redraws the highlight.
	 * Left and right step the focused value, and for the leg distance they also update Distances
	 * and reset the derived values. Any other code does nothing.
	 */
	private void handleGameAction( int gameAction ) {

		switch (gameAction ) {
			case -8: clearField( selectedField ); // allow delete
				break;
			case Canvas.UP: cycleField( 0 ); 
			              	  return;
			case Canvas.LEFT: switch ( selectedField ) {
								case 1: legDistance = legDistanceField.Decrement();
										Distances.setDistance( legDistance );
										resetValues();
						      			break;
								case 2: distanceFlown = distanceFlownField.Decrement();
										break;
								case 3: distanceOffTrack = offTrackField.Decrement();
										break;
								case 4: offTrackDecimal = offTrackDecimalField.Decrement();
										break;
				              }
			                  needsUpdate = true;
		        			  return;
			case Canvas.RIGHT:  switch ( selectedField ) {
								case 1: legDistance = legDistanceField.Increment(); 
										Distances.setDistance( legDistance );
										resetValues();
										break;
								case 2: distanceFlown = distanceFlownField.Increment();
				  						break;					
								case 3: distanceOffTrack = offTrackField.Increment();
										break;
								case 4: offTrackDecimal = offTrackDecimalField.Increment();
										break;
				              }
			                  needsUpdate = true;
			                  return;
			case Canvas.DOWN: cycleField( 1 ); 
			                   return;
			
		}
	}
	
	protected void showNotify() {
	}
	
	protected void hideNotify() {
	}
	
	protected void sizeChanged(int w, int h) {
		// Forces SetupDisplay on the next paint so the rows and width follow the new size.
		needsSetup = true; // reset screen width and height
		repaint();
	}
	
//	Lets the command listener clear a field
	static void clearFieldOf( CourseCorrection screen, int fieldNumber ) {
		screen.clearField( fieldNumber );
	}
}
