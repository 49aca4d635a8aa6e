/*
 * A leg-time calculator screen that holds a distance, a ground speed and an elapsed time in hours
 * and minutes, and keeps them consistent. Each paint recomputes the time from distance and speed
 * when field 1 or 2 is selected, or the distance from speed and time when field 3 or 4 is
 * selected. Keys, the on-screen gamepad and a full-screen touch editor all change the selected
 * value and then ask for a repaint. Paint rebuilds the four Field objects every time, so the key
 * handlers always act on the fields built by the most recent paint. A touch tap sets openEditor;
 * the next paint hands the fields to TouchKeyScreen, and the paint after that reads the edited
 * values back.
 */
package VelraLix;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class LegTime extends Canvas
{
    private static List parentList = null;

    private Display display = null;
    private static int colorCount;
    private Font font = null;

    private boolean showMenu = false;
    private boolean needsRedraw = true;

    final static Command backCommand = new Command("Back", Command.BACK, 1);
    final static Command clearCommand = new Command("Clear", Command.SCREEN, 0);

    /**
     * Selected row: 1 distance, 2 ground speed, 3 hours, 4 minutes; it also decides which value
     * paint recomputes.
     */
    static int selectedField = 1;
    /**
     * Static, so the values outlive one LegTime and are shared by every instance.
     */
    private static int hours = 0;
    private static int minutes = 0;
    static int totalDistance = 100;
    private int groundSpeed = 100;

    private String legTimeTitle = "Leg time";
    private String distanceTitle = "Distance flown";
    private String caption = legTimeTitle;

    private static Field elapsedHoursField = null;
    private static Field elapsedMinutesField = null;
    private static Field totalDistanceField = null;
    private static Field groundSpeedField = null;

    private int width;
    private int fontHeight;
    private int line1 = 0, line2 = 0, line3 = 0, line4 = 0;

    private boolean needsLayout = true;

    private static DeviceScreen deviceScreen = new DeviceScreen();
    private boolean gamepadPressed = false;
    private boolean isTouchScreen = false;

    private static KeyTranslate keyTranslator = new KeyTranslate();

    private static TouchKeyScreen touchKeyScreen;
    private static Vector fieldList;
    /**
     * Set to 1 by a tap on the editable area; paint then opens the editor and resets it to 0.
     */
    private short openEditor = 0;
    /**
     * True while TouchKeyScreen is shown, so the next paint reads the edited values back.
     */
    private boolean editing = false;
    /**
     * 0 opens the editor on hours and 1 on minutes; only the time rows use it.
     */
    private static short initialFieldIndex = 0;

    /**
     * Holds the gamepad key from pointerPressed until pointerReleased acts on it; -1 means none.
     */
    private int pressedKey = 0;
    private Aircraft aircraft = new Aircraft(true);


    public LegTime(List parentList, Display screen)
    {
	getHeight();
	width = getWidth();
	LegTime.parentList = parentList;
	display = screen;
	colorCount = display.numColors();
	// A non-positive speed from HeadingGs falls back to the aircraft default.
	groundSpeed = HeadingGs.getGroundSpeed();
	if ( groundSpeed <= 0 )
	    groundSpeed = Aircraft.iGroundSpeed;
	addCommand(backCommand);
	addCommand(clearCommand);

	setCommandListener(new LegTimeListener(this));
    }

    public void SetupDisplay(Graphics g)
    {
	deviceScreen = new DeviceScreen();
	deviceScreen.Initialise(g);
        deviceScreen.getScreenHeight();
        width = deviceScreen.getScreenWidth();
	font = deviceScreen.getFont();
	fontHeight = deviceScreen.getFontHeight();
        g.setFont(font);
	int _lines[] = deviceScreen.getLines();
	line1 = _lines[ 0 ];
	line2 = _lines[ 1 ];
	line3 = _lines[ 2 ];
	line4 = _lines[ 3 ];
	isTouchScreen = deviceScreen.isTouchScreen();
	touchKeyScreen = new TouchKeyScreen( g, deviceScreen, this, display );
    }

    /**
     * Moves the selection by one and wraps, so 4 goes to 1 and 1 goes to 4; any increment other
     * than 1 moves backwards.
     */
    private static void cycleField(int increment)
    {
	if ( increment == 1 )
	    selectedField++;
	else
	    selectedField--;
	if ( selectedField <= 0 )
	    selectedField = 4;
	if ( selectedField >= 5 )
	    selectedField = 1;
    }

    public void paint(Graphics g)
    {
	// Switches to the parent list but still finishes this paint.
	if ( showMenu )
	    display.setCurrent(parentList);
	// A zero line2 means the layout was never measured, so it is measured again even when
	// needsLayout is clear.
	if ( needsLayout || line2 <= 0 )
	{
	    SetupDisplay(g);
	    deviceScreen.displayBorder(g);
	    needsLayout = false;
	}
	if ( openEditor == 1 )
	{

	    openEditor = 0;
	    // Construct the vector for the TouchKeyScreen
	    Vector list = new Vector();
	    initialFieldIndex = 0;
	    switch ( selectedField )
	    {
		case 1 : // Total distance
		{
		    list.addElement( totalDistanceField );
		    break;
		}
		case 2 : // Ground speed
		{
		    list.addElement( groundSpeedField );
		    break;
		}
		case 3 : // Time : Hours and minutes
		case 4 :
		{
		    list.addElement( elapsedHoursField );
		    list.addElement( elapsedMinutesField );
		    // Hours gives 0 and minutes gives 1, so the editor opens on the selected part of the
		    // time.
		    initialFieldIndex = ( short )( selectedField - 3 ); // So we can open to the right field
		}
	    }
	    fieldList = list;
	    touchKeyScreen.setUpVector( fieldList, initialFieldIndex );

	    editing = true;
	    display.setCurrent( touchKeyScreen );
	    // Returns without drawing, because the editor now owns the display.
	    return;

	}
	if ( editing )
	{
	    // Returning from editing : read the results back from the vector
	    editing = false;
	    // Displacement is the editor field that was last active; adding 3 below maps it back to
	    // row 3 or 4.
	    int index = touchKeyScreen.getDisplacement();
	    switch ( selectedField )
	    {
		case 1 : // Distance
		{
		    Field field = ( Field )fieldList.elementAt( 0 );
		    totalDistance = field.GetInteger();
		    break;
		    }
		case 2 : // Ground Speed
		{
		    Field field = ( Field )fieldList.elementAt( 0 );
		    groundSpeed = field.GetInteger();
		    break;
		    }
		case 3 : // Hours
		case 4 : // Minutes
		{
		    Field hoursField = ( Field )fieldList.elementAt( 0 );
		    hours = hoursField.GetInteger();
		    Field minutesField = ( Field )fieldList.elementAt( 1 );
		    minutes = minutesField.GetInteger();
		    selectedField = index + 3;
		    }
	    }
	    needsRedraw = true;
	}

	deviceScreen.drawBackground( g, 5 );

	if ( !gamepadPressed )
	    touchKeyScreen.DrawGamepad();

	if ( needsRedraw )
	{
	    Henson.midp.Float sixty = new Henson.midp.Float( 60 );
	    // 0.5, used to round to the nearest minute
	    Henson.midp.Float half = new Henson.midp.Float( 5, -1 );
	    Henson.midp.Float _hours = new Henson.midp.Float( hours );
	    Henson.midp.Float _minutes = new Henson.midp.Float( minutes );
	    Henson.midp.Float _distance = new Henson.midp.Float( totalDistance );
	    Henson.midp.Float _speed = new Henson.midp.Float(groundSpeed);
	    if ( selectedField == 2 || selectedField == 1 ) // Either speed or distance changed
	    {
		// A zero speed or distance clears the time, and a zero speed would otherwise divide by
		// zero.
		if ( groundSpeed == 0 || totalDistance == 0 )
		{
		    hours = 0;
		    minutes = 0;
		}
		else
		{
		    // Minutes are distance / speed * 60, and 0.5 is added before toLong. The total is then
		    // split, so 90 minutes gives hours 1 and minutes 30.
		    _distance = _distance.Div(_speed);
		    _distance = _distance.Mul(sixty);
		    _distance = _distance.Add(half);
		    hours = ( int )_distance.toLong();
		    minutes = hours % 60 ;
		    hours = hours / 60;
		}
	    }
	    if ( selectedField == 3 || selectedField == 4 ) // Elapsed time changed
	    {
		// Distance is speed * (hours + minutes / 60), so 1:30 at 100 gives 1.5 * 100 = 150.
		_minutes = _minutes.Div(sixty);
		_hours = _hours.Add(_minutes);
		_speed = _speed.Mul(_hours);
		totalDistance = ( int )_speed.toLong();
	    }
	}

	if ( selectedField == 1 || selectedField == 2 )
	    caption = legTimeTitle;
	else
	    caption = distanceTitle;
	deviceScreen.drawBanner( g, 0, line1, width, fontHeight );
	Field captionField = new Field( caption, 0, line1 );
	captionField.Draw( g, font );

	g.setColor(0, 0, 150);

	totalDistanceField = new Field( "Total distance ", 0, line2,
	    0, 9999, totalDistance );
	totalDistanceField.Draw( g, font );
	if ( selectedField == 1 )
	    totalDistanceField.Highlight( 255, 255, 255, colorCount );

	groundSpeedField = new Field( "Ground speed ", 0, line3, 0, 9999, groundSpeed );
	groundSpeedField.Draw( g, font );
	if ( selectedField == 2 )
	    groundSpeedField.Highlight( 255, 255, 255, colorCount );

	elapsedHoursField = new Field( "Elapsed Time ", 0, line4,
	    hours, ( short )99 );
	elapsedHoursField.Draw( g, font );
	if ( selectedField == 3 )
	    elapsedHoursField.Highlight( 255, 255, 255, colorCount );

	// This local width shadows the screen width, and it places the minutes field right after the
	// hours text.
	int width = elapsedHoursField.GetLength();
	elapsedMinutesField = new Field( ":", width, line4,
	    minutes, ( short )59 );
	elapsedMinutesField.Draw( g, font );
	if ( selectedField == 4 )
	    elapsedMinutesField.Highlight( 255, 255, 255, colorCount );

	g.setColor( 0, 0, 0 );
	deviceScreen.drawSeperator( g, line4 );

	// Hint text
	String hint = "";
	if ( selectedField == 1 )
	    hint = "distance";
	if ( selectedField == 2 )
	    hint = "ground speed";
	if ( selectedField == 3 )
	    hint = "hours";
	if ( selectedField == 4 )
	    hint = "minutes";
	// this.width is the screen width, not the local field width above.
	deviceScreen.drawFooter( g, this.width, this.fontHeight );
	Field hintField = new Field( "Enter ", 0, deviceScreen.getBottomLine(), hint );
	hintField.Draw( g, font );

	needsRedraw = false;
	}

    public void mainMenu()
    {
	needsLayout = true;
	showMenu = true;
    }

    /**
     * Clears only the selected value and asks for a redraw, so paint then recomputes the value
     * that depends on it.
     */
    private void resetField( int selectedField )
    {
	switch ( selectedField )
	{
	    case 1 : // Distance
	    {
		totalDistance = 0;
		break;
	    }
	    case 2 : // Ground Speed
	    {
		groundSpeed = 0;
		break;
	    }
	    case 3 : // Hours
	    {
		// Clearing hours that are already zero also clears the minutes, so clearing twice empties
		// the whole time.
		if ( hours == 0 )
		    minutes = 0;
		hours = 0;
		break;
	    }
	    case 4 : // Minutes
	    {
		minutes = 0;
		break;
	    }
	}
	needsRedraw = true;
    }

    protected void keyPressed(int key)
    {
	needsLayout = false;
	// Clear and FIRE reset the field. Every code below KEY_NUM0 is then turned into a game action,
	// and digits are typed into the selected field.
	int lkey = keyTranslator.getNumericKey(key);
	// -8 is the clear key
	if ( lkey == -8 ||
	     lkey == Canvas.FIRE )
	    resetField( selectedField );
	if ( lkey < Canvas.KEY_NUM0 )
	    handleGameAction(getGameAction(lkey));
	if ( lkey >= Canvas.KEY_NUM0 && lkey <= Canvas.KEY_NUM9 )
	{
	    int number = lkey - Canvas.KEY_NUM0;
	    switch ( selectedField )
	    {
		case 1 : // Distance
		{
		    // The Field turns the digit into the new value; this uses the field built by the most
		    // recent paint.
		    totalDistance = totalDistanceField.Update( number );
		    break;
		}
		case 2 : // Ground speed
		{
		    groundSpeed = groundSpeedField.Update( number );
		    break;
		}
		case 3 : // Hours
		{
		    hours = elapsedHoursField.Update( number );
		    break;
		}
		case 4 : // Minutes
		{
		    minutes =  elapsedMinutesField.Update( number );
		    break;
		}
	    }
	    needsRedraw = true;
	}
	repaint();
    }

    protected void pointerPressed(int x, int y)
    {
	// Cleared first, so a tap that hits no gamepad key leaves nothing to act on at release.
	pressedKey = -1;
	// Taps are ignored while an editor request is pending.
	if ( isTouchScreen && openEditor == 0 )
	{
	    if ( touchKeyScreen.isScreenArea( x, y ) )
	    {
		openEditor = 1;
		repaint();
		return;
	    }
	    // -1 means the point is not on a gamepad key.
	    int gamekey = touchKeyScreen.getGamekey( x, y );
	    if ( gamekey != -1 )
	    {
		pressedKey = gamekey;
		gamepadPressed = true;
		repaint();
	    }
	}
    }

    protected void pointerReleased(int x, int y)
    {
	if ( gamepadPressed )
	{
	    gamepadPressed = false;
	    // The press was already flagged at pointerPressed, so the key takes effect only on
	    // release.
	    touchKeyScreen.DrawGamepad();
	    /*
	     * Process the fake keypress as if the key had been
	     * pressed.
	     */
	    if ( pressedKey > 0 || pressedKey == -8 )
		handleGameAction( pressedKey );
	    repaint();
	}
    }

    protected void pointerDragged(int x, int y)
    {
	// Dragging ends the press straight away, so one press acts at most once.
	if ( gamepadPressed )
	    pointerReleased(x, y);
    }

    /**
     * Left and right step the selected value down and up, up and down move between rows, and -8
     * clears the row.
     */
    private void handleGameAction(int keyAction)
    {
	switch (keyAction)
	{
	    case -8: // Clear key
		resetField( selectedField );
		break;
	    case Canvas.LEFT:
		{
		    switch ( selectedField )
		    {
			case 1 : // Distance
			{
			    totalDistance = totalDistanceField.Decrement();
			    break;
			}
			case 2 : // Ground speed
			{
			    groundSpeed = groundSpeedField.Decrement();
			    break;
			}
			case 3 : // Hours
			{
			    hours = elapsedHoursField.Decrement();
			    break;
			}
			case 4 : // Minutes
			{
			    minutes =  elapsedMinutesField.Decrement();
			    break;
			}
		    }
		    needsRedraw = true;
		    break;
		}
	    case Canvas.RIGHT:
	        {
		    switch ( selectedField )
		    {
			case 1 : // Distance
			{
			    totalDistance = totalDistanceField.Increment();
			    break;
			}
			case 2 : // Ground speed
			{
			    groundSpeed = groundSpeedField.Increment();
			    break;
			}
			case 3 : // Hours
			{
			    hours = elapsedHoursField.Increment();
			    break;
			}
			case 4 : // Minutes
			{
			    minutes =  elapsedMinutesField.Increment();
			    break;
			}
		    }
		    needsRedraw = true;
		    break;
		}
	    case Canvas.UP:
		// Any argument other than 1 moves the selection back one row.
		cycleField(0);
		break;
	    case Canvas.DOWN:
		cycleField(1);
		break;
	}
    }

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    protected void sizeChanged(int width, int height)
    {
	// The next paint measures the layout again for the new size.
	needsLayout = true;
	repaint();
    }

    // Clears the given field on the given screen
    static void clearField( LegTime legTime, int field )
    {
	// Lets other code reset a field, since resetField is private.
	legTime.resetField( field );
    }
}
