/*
 * Draws a runway crosswind calculator on a Canvas: from a runway number in tens of degrees, a wind
 * direction in degrees and a wind speed, paint splits the wind into headwind and crosswind
 * components with Float trigonometry and draws the runway strip, a windsock and the values. Keys,
 * game actions and a touch gamepad edit the selected field in place, while a tap on the screen
 * area makes the next paint hand the fields to a TouchKeyScreen editor and the paint after its
 * return read them back. redrawPending gates the recalculation and needsLayout the screen setup,
 * and the static heading plus the wind copied into HeadingGs tie this screen to XwindListener and
 * HeadingGs.
 */
package VelraLix;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;
import Common.Weather;
import Common.WindSock;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class Xwind extends Canvas {

	/**
	 * Shown by paint once GoBack is set; static, so the list from the last constructed instance is
	 * used.
	 */
	private static List				backList			= null;
	private Display					display				= null;
	private static int				colorCount;
	private static Font				font				= null;

	public boolean					GoBack				= false;

	/**
	 * When true, the next paint recomputes the wind components from heading, direction and speed;
	 * paint clears it at its end, and listeners and key handlers set it after changing a value.
	 */
	boolean							redrawPending		= true;

	static final Command			backCommand			= new Command( "Back", Command.BACK, 1 );		// Back from this screen
	static final Command			reciprocalCommand	= new Command( "Reciprocal", Command.SCREEN, 1 );

	/**
	 * Selected field: 1 runway, 2 wind direction, 3 wind speed; cycleField keeps it within 1 to 3,
	 * and it decides which value keys, the editor and the highlight act on.
	 */
	private static int				fieldIndex			= 1;

	/**
	 * Runway number in tens of degrees, so 36 means 360 and is shown as heading 0; static so
	 * XwindListener can replace it with its reciprocal.
	 */
	static int						heading				= 36;
	private static int				reciprocalRunway	= 18;
	int								windDirection		= 25;
	int								windSpeed			= 15;
	private int						headingDegrees		= 36;

	
	private int						fontHeight;
	
	/**
	 * Wind direction minus heading in degrees and may be negative: wind 10 on runway 9 gives -80,
	 * which cos and sin treat like 280.
	 */
	private int						relativeWind		= 0;

	private Aircraft				aircraft			= new Aircraft( true );
	/**
	 * Copied from Aircraft.iXwindLimit when the instance is created, so the red limits below keep
	 * that value afterwards.
	 */
	private int						crosswindLimit			= Aircraft.iXwindLimit;
	private Henson.midp.Float		headwind = new Henson.midp.Float(), crosswind = new Henson.midp.Float();
	/**
	 * A rounded crosswind strictly outside minus and plus the limit is drawn in red; with a limit
	 * of 15, 16 and -16 are red but 15 is not.
	 */
	private Henson.midp.Float		minCrosswind	= new Henson.midp.Float( 0 - crosswindLimit ), maxCrosswind = new Henson.midp.Float( crosswindLimit );
	/**
	 * Set during recalculation to Head/Tail and Left/Right, or kept as Head and Xwind when a
	 * component is exactly zero.
	 */
	private String					crosswindLabel = "", headwindLabel= "";


	/**
	 * Recreated by every paint at the current positions with the current values; key handlers and
	 * the editor vector work on whichever instances the last paint made.
	 */
	private static Field			runwayField			= null;
	private static Field			windDirectionField;
	private static Field			windSpeedField;

	private static WindSock			windSock			= new WindSock();

	// Key field information
	private int						headingLine;
	/**
	 * Rows for the heading, wind, crosswind and windsock lines, taken from DeviceScreen.getLines
	 * indices 0 to 3 in SetupDisplay; windLine is 0 until then.
	 */
	private int						windLine;
	private int						crosswindLine;
	private int						sockLine;

	/**
	 * Asks the next paint to run SetupDisplay and redraw the border; set at creation, by mainMenu
	 * and by sizeChanged.
	 */
	private boolean					needsLayout			= true;
	
	private static DeviceScreen	deviceScreen;

	
	//  For touch screen support
	private boolean					keyHeld				= false;
	private boolean					touchScreen = false;

	
	private static KeyTranslate	keyTranslator		= new KeyTranslate();
	private static TouchKeyScreen 	touchKeyScreen;
	private static Vector flightList;

	/**
	 * 1 asks the next paint to open the touch editor instead of drawing this screen; paint resets
	 * it to 0 straight away.
	 */
	private short openEditor = 0;
	/**
	 * True while the touch editor holds the display; the first paint after it returns copies the
	 * edited values back and clears it.
	 */
	private boolean editing = false;
	/**
	 * Vector position handed to setUpVector: 0 for the runway, 1 for wind direction, 2 for wind
	 * speed.
	 */
	private static short flightIndex = 0;

	
	/**
	 * Game action of the gamepad key under the last press, or -1 when the press missed;
	 * pointerReleased acts on it only while keyHeld is true.
	 */
	private int						pressedKey = 0;
	
	
	static Weather					weather				= new Weather();
	
	// Constructor
	public Xwind( List list, Display d ) {
		backList = list;
		display = d;
		colorCount = display.numColors();

		reciprocalHeading( heading );
		windDirection = Weather.getWindDirection();
		windSpeed = Weather.getWindSpeed();
		
		addCommand( backCommand );
		addCommand( reciprocalCommand );
		setCommandListener( new XwindListener( this ) );

	}

	
	/**
	 * Builds a fresh DeviceScreen and TouchKeyScreen from the Graphics passed in and copies sizes,
	 * font, row positions, margins and touch support into fields that the drawing code reads
	 * afterwards.
	 */
	public void SetupDisplay(Graphics g) {
		deviceScreen = new DeviceScreen();
		deviceScreen.Initialise( g );
		screenHeight = deviceScreen.getScreenHeight();
		screenWidth = deviceScreen.getScreenWidth();
		font = deviceScreen.getFont();
		fontHeight = font.getHeight();
		g.setFont( font );
		int [] keyLines = deviceScreen.getLines();
		headingLine = keyLines[0];
		windLine = keyLines[1];
		crosswindLine = keyLines[2];
		sockLine = keyLines[3];
		bottomMargin = deviceScreen.getBottomMargin();
		topMargin = deviceScreen.getTopMargin();
		touchScreen = deviceScreen.isTouchScreen();
		touchKeyScreen = new TouchKeyScreen( g, deviceScreen, this, display );
	}

	
	/**
	 * Direction 1 steps forward and any other value steps back, with wrap-around: 3 forward
	 * becomes 4 and wraps to 1, 1 back becomes 0 and wraps to 3.
	 */
	private static void cycleField( int direction ) {
		if ( direction == 1 ) {
			fieldIndex++;
		} else {
			fieldIndex--;
		}
		if ( fieldIndex <= 0 ) {
			fieldIndex = 3;
		}
		if ( fieldIndex >= 4 ) {
			fieldIndex = 1;
		}
	}
	

	private int						bottomMargin		= 0;

	/**
	 * Field initialisers run before the constructor body, so these first hold the canvas size at
	 * creation; SetupDisplay overwrites them with the DeviceScreen sizes.
	 */
	private int						screenHeight = getHeight(), screenWidth = getWidth();

	private int						topMargin			= 0;
	// Actual drawing code

	public void paint( Graphics graphics ) {
		// Switching to backList does not return, so the rest of this canvas is still painted.
		if ( GoBack ) {
			display.setCurrent( backList );
		}
		// windLine is 0 until the first SetupDisplay, so the first paint sets up even if a key
		// press has already cleared needsLayout.
		if ( needsLayout || windLine <= 0) {
			SetupDisplay( graphics );
			deviceScreen.displayBorder( graphics );
			needsLayout = false;
		}
		
		// A pending tap: build the editor vector with a label Field first and the editable Fields
		// after it, hand the display to touchKeyScreen and return without drawing this screen.
		if ( openEditor == 1 ) {
			openEditor = 0;
			Vector flightVector = new Vector();
			flightIndex = 0;
		
			switch ( fieldIndex ) {
				case 1: //  Runway
					flightVector.addElement( new Field( "Runway ", 0, 0 ) );
					runwayField.setRunway();
					flightVector.addElement( runwayField );
					break;
				case 2: // Wind direction
				case 3: // Wind speed
					flightVector.addElement( new Field( "Wind ", 0, 0 ) );
					flightVector.addElement( windDirectionField );
					flightVector.addElement( windSpeedField );
					// Wind direction (fieldIndex 2) starts the editor at element 1 and wind speed
					// (3) at element 2.
					flightIndex = (short)( fieldIndex - 2 + 1) ;
					break;
			}
			flightList = flightVector;
			touchKeyScreen.setUpVector( flightList, flightIndex );
			editing = true;
			display.setCurrent( touchKeyScreen );
			return;
		}
		// Elements 1 and 2 hold the edited Fields, and the editor's displacement picks the new
		// selection: displacement 1 selects wind direction (2), 2 selects wind speed (3).
		if ( editing ) {
			editing = false;
			redrawPending = true;
			int	displacement = touchKeyScreen.getDisplacement();
			
			switch ( fieldIndex ) {
				case 1:
					Field rwyField = (Field)flightList.elementAt( 1 );
					heading = rwyField.GetInteger();
					break;
				case 2:
				case 3:
					windDirection = ((Field)flightList.elementAt( 1 )).GetInteger();
					windSpeed 	= ((Field)flightList.elementAt( 2 )).GetInteger();
					fieldIndex = displacement + 2 - 1 ;
					break;
		
			}   //  End switch
			
		}
		deviceScreen.drawBackground( graphics, 3 );
		if ( !keyHeld ) {
			touchKeyScreen.DrawGamepad();
		}

		if ( redrawPending ) {
			
			// Example: runway 27 gives 270 degrees; wind 300 at 20 gives relative 30, so headwind
			// is 20 × cos 30 ≈ 17.3 and crosswind 20 × sin 30 = 10, labelled Head and Right.
			headingDegrees = heading * 10;
			if ( headingDegrees == 360 ) {
				headingDegrees = 0;
			}


			reciprocalRunway = reciprocalHeading( heading );
			relativeWind = windDirection - headingDegrees;
			
			Henson.midp.Float relativeWindFloat = new Henson.midp.Float( relativeWind );
			Henson.midp.Float windSpeedFloat = new Henson.midp.Float( windSpeed );
			relativeWindFloat = Henson.midp.Float.toRadians( relativeWindFloat );
			Henson.midp.Float cosVal = Henson.midp.Float.cos( relativeWindFloat );
			Henson.midp.Float sinVal = Henson.midp.Float.sin( relativeWindFloat );

			Henson.midp.Float headwindFloat = new Henson.midp.Float(), crosswindFloat = new Henson.midp.Float();
			headwindFloat = windSpeedFloat.Mul( cosVal );
			crosswindFloat = windSpeedFloat.Mul( sinVal );
	
			//  Indicator label for headwind/tailwind, headwind is positive
			crosswindLabel = "Xwind ";
			headwindLabel = "Head  ";
			Henson.midp.Float rounding = new Henson.midp.Float( 5, -1 );	// 0.5, to round to the nearest whole number
			
			headwind = new Henson.midp.Float();
			crosswind = new Henson.midp.Float();
	
			// Each non-zero component is moved 0.5 further from zero before Int, so 17.3 becomes
			// 17.8 and -10 becomes -10.5; an exactly zero component matches neither test and stays
			// the fresh zero Float.
			if ( headwindFloat.Less( Henson.midp.Float.ZERO )) {
				headwindLabel = "Tail  ";
				headwind = headwindFloat.Sub( rounding );
			}
			if ( headwindFloat.Great( Henson.midp.Float.ZERO )) {
				headwindLabel = "Head  ";
				headwind = headwindFloat.Add( rounding );
			}
	
			//  Indicator label for crosswind, right is positive
			if ( crosswindFloat.Less( Henson.midp.Float.ZERO )) {
				crosswindLabel = "Left  ";
				crosswind = crosswindFloat.Sub( rounding );
			}
			if ( crosswindFloat.Great( Henson.midp.Float.ZERO )) {
				crosswindLabel = "Right ";
				crosswind = crosswindFloat.Add( rounding );
			}
	
			headwind =  Henson.midp.Float.Int( headwind );
			crosswind =  Henson.midp.Float.Int( crosswind );
	
		}
		// Copies the wind into HeadingGs's static fields on every paint that gets this far,
		// recalculated or not.
		HeadingGs.windDirection = windDirection;
		HeadingGs.windSpeed = windSpeed;

		// A bar three characters wide starts at the screen centre and fills the height between the
		// margins, with the runway number near its bottom; with charWidth 6 the bar is 18 wide and
		// the label starts 4 pixels right of runwayX.
		int charWidth = deviceScreen.getStringLength( "36" ) / 2;
		int runwayX = screenWidth / 2;
		int runwayWidth = charWidth * 3;
		int runwayHeight = screenHeight - topMargin - bottomMargin;
		int labelX = runwayX + runwayWidth / 2 - charWidth + 1;
		int labelY = runwayHeight + 0 - fontHeight - bottomMargin / 2;
		
		graphics.setColor( 180, 180, 180 );
		deviceScreen.fillRect( graphics, runwayX, 0, runwayWidth, runwayHeight );
		graphics.setColor( 0, 0, 0 );
		deviceScreen.drawRect( graphics, runwayX, 0, runwayWidth, runwayHeight );
		runwayField = new Field( labelX, labelY, heading );
		runwayField.Draw( graphics, font );
		if ( fieldIndex == 1 ) {
			runwayField.Highlight( 230, 230, 230, colorCount );
		}

		
		int sockX = 5 + runwayX + runwayWidth;	

		// The windsock sits at the strip's right edge on sockLine and is given relativeWind.
		windSock.drawWindSock( deviceScreen, graphics, runwayX + runwayWidth, sockLine, relativeWind );
		
		//  Heading
		graphics.setColor( 0, 0, 0 );
		Field headingField= new Field( "HDG ", 0, headingLine, headingDegrees );
		headingField.Draw( graphics, font );

		graphics.setColor( 0, 0, 0 );
		Field windVectorField = new Field( "Wind", sockX, headingLine );
		windVectorField.Draw( graphics, font );

		windDirectionField = new Field( "", sockX, windLine, windDirection );
		windDirectionField.Draw( graphics, font );
		if ( fieldIndex == 2 ) {
			windDirectionField.Highlight( 200, 255, 200, colorCount );
		}
		
		int directionLength = windDirectionField.GetLength();

		// Placed just after the direction text by adding its drawn length to sockX, so a longer
		// direction value pushes the speed to the right.
		windSpeedField = new Field( "/", directionLength + sockX, windLine, 0, 99, windSpeed );
		windSpeedField.Draw( graphics, font );
		if ( fieldIndex == 3 ) {
			windSpeedField.Highlight( 200, 255, 200, colorCount );
		}

		// Headwind is drawn blue, or red when it is a tailwind.
		graphics.setColor( 0, 0, 200 );
		if ( headwind.Less( Henson.midp.Float.ZERO )) {
			graphics.setColor( 255, 0, 0 );
		}

		Field headwindField = new Field( headwindLabel, 0, windLine, headwind );
		headwindField.Draw( graphics, font );

		graphics.setColor( 0, 0, 200 );
		if ( crosswind.Less( minCrosswind )) {
			graphics.setColor( 255, 0, 0 );
		}
		if ( crosswind.Great( maxCrosswind )) {
			graphics.setColor( 255, 0, 0 );
		}

		Field crosswindField = new Field( crosswindLabel, 0, crosswindLine, crosswind );
		crosswindField.Draw( graphics, font );

		Field sockRange = new Field("+/- 0.5", 0, sockLine );
		sockRange.Draw( graphics, font );

		graphics.setColor( 0, 0, 0 );
		String arrowDirection= "";
		if ( fieldIndex == 1 ) {
			arrowDirection = "RWY";
		}
		if ( fieldIndex == 2 ) {
			arrowDirection = "Wind";
		}
		if ( fieldIndex == 3 ) {
			arrowDirection = "Speed";
		}
		
		deviceScreen.getFontHeight();
		Field enterField = new Field( "Enter ", 0, deviceScreen.getBottomLine(), arrowDirection );
		enterField.Draw( graphics, font );
		HeadingGs.windDirection = windDirection;
		HeadingGs.windSpeed = windSpeed;
		
		// Cleared only here, so the early return that opens the editor leaves a pending
		// recalculation for a later paint.
		redrawPending = false;
	}


	/**
	 * Besides returning the reciprocal it stores it in reciprocalRunway and sets redrawPending, so
	 * callers that assign the result to heading also get a recalculation.
	 */
	protected final int reciprocalHeading( int rHeading ) {
		// Example: 36 gives 540, minus 360 is 180, so 18; 9 gives 270, so 27; 18 gives exactly
		// 360, which is not above 360, so 36.
		int	rTemp = rHeading * 10 + 180;
		if ( rTemp > 360 ) {
			rTemp -= 360;
		}
		reciprocalRunway = rTemp / 10;
		redrawPending = true;
		return reciprocalRunway;
	}


	/**
	 * Only sets flags: the switch to backList happens in the next paint, which the listener's
	 * repaint brings about.
	 */
	public void mainMenu() {
		needsLayout = true;
		GoBack = true;
	}


	/**
	 * The runway resets to 36 rather than 0; an index outside 1 to 3 changes nothing but still
	 * requests a recalculation.
	 */
	private void clearField( int iField ) {
		switch ( iField ) {
			case 1: //  Runway
				heading = 36;
				break;
			case 2: // Wind direction

				windDirection = 0;
				break;
			case 3: // Wind speed
				windSpeed = 0;
				break;
		}   //  End switch
		redrawPending = true;
	}

	
	protected void keyPressed( int pressed ) {
		// A key press never forces a re-layout. Only branches that change a value set
		// redrawPending, and one already set is left to the next paint.
		needsLayout = false;
		// Codes are translated first, and the order of tests matters: pound (35), star (42) and 8
		// are all below 48, so they must be tested before the branch that treats every other code
		// under 48 as a game action.
		pressed = keyTranslator.getNumericKey( pressed );
		if ((pressed == Canvas.KEY_POUND) || (pressed == '*') || (pressed == 'j') || (pressed == 31 ) ) {
			heading = reciprocalHeading( heading );
		} else if (pressed == -8 || pressed == 8) {
			clearField( fieldIndex );
		} else if ( pressed < 48 ) {
			int action = getGameAction( pressed );
			handleAction( action );
		} else if (pressed >= 48 && pressed <= 57) { // Key : 0-9
			pressed = pressed - 48;
			switch (fieldIndex) {
				case 1: //  Runway
					heading = runwayField.Update( pressed );
					break;
				case 2: // Wind direction
					windDirection =  windDirectionField.Update( pressed );
					break;
				case 3: // Wind speed
					windSpeed =  windSpeedField.Update( pressed );
					break;
			}   //  End switch
			redrawPending = true;
		}
		repaint();
	}

	
	//  Handle clicks on the virtual keypad
	protected void pointerPressed(int x, int y) {
		pressedKey = -1;
		if ( touchScreen && openEditor == 0 ) {  // If not opening the editor
			if ( touchKeyScreen.isScreenArea( x, y ) ) { // If in the screen area
				openEditor = 1;
				repaint();
				return;  
			}
			int gamekey = touchKeyScreen.getGamekey( x, y );
			if ( gamekey != -1 ) {
				pressedKey = gamekey;
				keyHeld = true;
				repaint();
			}
		}
	}

	
	/**
	 * The held key's action runs on release, and only for positive game actions or the -8 clear
	 * code.
	 */
	protected void pointerReleased( int x, int y ) {
		if ( keyHeld ) {
			keyHeld = false;
			touchKeyScreen.DrawGamepad();
			if ( pressedKey > 0 || pressedKey == -8 ) {
				handleAction( pressedKey );  //  Handle key action
			}
			repaint();
		}
	}


	/**
	 * Dragging while a key is held counts as releasing it; keyHeld is then false, so later drag
	 * events do nothing.
	 */
	protected void pointerDragged( int x, int y ) {
		if ( keyHeld ) {
			pointerReleased( x, y );
		}
	}


	//  Execute a game action or touchscreen key press
	private void handleAction( int action ) {
		// LEFT and RIGHT step the selected Field down or up and take its result, FIRE swaps to the
		// reciprocal runway, UP moves the selection back and DOWN forward, and -8 clears the
		// selected field; other actions are ignored.
		switch ( action ) {
			case Canvas.LEFT:
				switch (fieldIndex) {
					case 1: //  Runway
						heading = runwayField.Decrement();
						break;
					case 2: // Wind direction
						windDirection = windDirectionField.Decrement();
						break;
					case 3: // Wind speed
						windSpeed = windSpeedField.Decrement();
						break;
				}   //  End switch
				redrawPending = true;
				break;
			case Canvas.RIGHT:
				switch (fieldIndex) {
					case 1: //  Runway
						heading = runwayField.Increment();
						break;
					case 2: // Wind
						windDirection = windDirectionField.Increment();
						break;
					case 3: // Wind speed
						windSpeed = windSpeedField.Increment();
						break;
				}   //  End switch
				redrawPending = true;
				break;
			case Canvas.FIRE:
				heading = reciprocalHeading( heading );
				break;
			case Canvas.UP:
				cycleField( 0 );
				break;
			case Canvas.DOWN : 
				cycleField( 1 );
				break;
			case -8: // Clear field
				clearField( fieldIndex );
				break;
		}
	}
	
	
	//  Nothing to do when shown or hidden
	protected void showNotify() { }

	protected void hideNotify() { }


	/**
	 * Called when the screen size is changed.
	 *
	 * @param w
	 *             the new width of the Screen
	 * @param h
	 *             the new height of the Screen
	 */
	protected void sizeChanged(int w, int h) {
		// The layout is redone on the next paint to match the new size.
		needsLayout = true;
		repaint();
	}

}
