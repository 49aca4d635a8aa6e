/*
 * Draws an editable two-waypoint screen and shows the true course and distance between them,
 * labelled in nautical miles plus a kilometre or mile figure. Input arrives through keyPressed,
 * the pointer handlers and the static command methods called by the command listener. Each of
 * these only updates the shared static waypoints, fieldIndex and flags, then asks for a repaint.
 * paint does the real work in a fixed order: it switches away if a return is pending, lays out the
 * screen on first display, hands editing to a touch keypad or reads its result back, reloads
 * selected waypoints, redraws every field, recomputes course and distance when needsRecalc is set,
 * and passes the rounded distance to Distances.
 */
package Navigation;

import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.RhumbLine;
import Common.TouchKeyScreen;
import Common.Waypoint;

import VelraLix.Distances;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
* Rhumb line screen showing true course and distance between two waypoints
*/
public class RhumblineScreen extends Canvas 
{
	//===============================
	// Class variables
	//===============================
	// Class fields
	private static List returnList = null; 
	/**
	 * Stored by the constructor and used to switch screens: back to returnList, to the touch
	 * keypad, or to the waypoint selection form.
	 */
	private static Display display = null;
	/**
	 * Colour count of the display, passed to every Highlight call so highlighting can adapt to the
	 * device.
	 */
	private static int colorCount;
	private static Font font = null;	
	private int fontHeight;
	/**
	 * Set by mainMenu. The next paint then makes returnList current instead of leaving this screen
	 * showing.
	 */
	private boolean returnPending;
	private static String bannerTitle = "True course & Distance";
	private static Distances distances = new Distances();
	private int screenWidth;
	private int bannerY;
	private int wp1Y;
	private int wp1TypeY;
	private int wp2Y;
	private int wp2TypeY;
	private int courseY;
	private int distanceY;
	/**
	 * Public and static, so the layout request outlives any one instance. paint runs SetupDisplay
	 * while it is true; sizeChanged and mainMenu set it again to force a new layout.
	 */
	public static boolean FirstDisplay = true;
	/**
	 * Set by every edit, selection or toggle. paint recomputes course and distance only while it
	 * is true, then clears it.
	 */
	public boolean needsRecalc;
	private static DeviceScreen deviceScreen; 
	/**
	 * True between a pointer press on a gamepad key and its release or drag. While it is set,
	 * paint does not redraw the gamepad over the pressed state.
	 */
	private boolean gamepadPressed;
	private boolean touchScreen;

	/**
	 * Highest field index. moveSelection wraps between this value and 2.
	 */
	private static short maxField = 18;
	/**
	 * Index of the field under the cursor. 2 to 9 are waypoint 1 (latitude degrees, minutes,
	 * seconds, N/S, then the same for longitude), 11 to 18 are the matching waypoint 2 fields, 10
	 * is always skipped, and 0 is the mode where whole waypoints are chosen rather than fields.
	 */
	static int fieldIndex = 2;
	/**
	 * Takes the value just below each waypoint's first field index: 1 for the group starting at 2,
	 * and 10 for the group starting at 11.
	 */
	static short activeWaypoint = 1;
	// 1 for waypoint one 10 for waypoint 2

	// waypoint 1 field objects
	private Field wp1LatDegField	=	null;	// 2
	private Field wp1LatMinField	= 	null;	// 3
	private Field wp1LatSecField	= 	null;	// 4
	private Field wp1LatNsField	= 		null;	// 5
	private Field wp1LongDegField	=	null;	// 6
	private Field wp1LongMinField	=	null;	// 7
	private Field wp1LongSecField	=	null;	// 8
	private Field wp1LongEwField	=	null;	// 9

	// waypoint 2 field objects
	private Field wp2LatDegField	=	null;	// 11
	private Field wp2LatMinField	= 	null;	// 12
	private Field wp2LatSecField	= 	null;	// 13
	private Field wp2LatNsField	= 		null;	// 14
	private Field wp2LongDegField	=	null;	// 15
	private Field wp2LongMinField	=	null;	// 16
	private Field wp2LongSecField	=	null;	// 17
	private Field wp2LongEwField	=	null;	// 18

	// conversion constants
	private static Henson.midp.Float fullCircle = new Henson.midp.Float(360L, 0L);
	private static Henson.midp.Float kmPerNm = new Henson.midp.Float(1852L, -3L);
	private static Henson.midp.Float milesPerNm = new Henson.midp.Float(1150779L, -6L);
	private static Henson.midp.Float halfUnit = new Henson.midp.Float(5L, -1L);
	/**
	 * Chooses the extra distance figure in paint and convert2MIKM. FIRE flips it between 1 and 2.
	 */
	private static short unitSystem = 1;
	// 1 is KM 2 is Miles

	static final Command backCommand = new Command("Back",Command.BACK,0);
	static final Command reciprocalCommand = new Command("Reciprocal", Command.SCREEN, 1);
	static final Command clearCommand = new Command("Clear", Command.SCREEN, 1);
	static final Command enterWaypointCommand = new Command("Enter waypoint", Command.SCREEN, 1);
	static final Command showWaypointsCommand = new Command("Show waypoints", Command.SCREEN, 1);
	static final Command selectWaypointCommand = new Command("Select waypoint", Command.SCREEN, 1);
	static final Command toggleDescriptionsCommand = new Command("Toggle descriptions", Command.SCREEN, 1);
	static final Command toggleAccuracyCommand = new Command("Toggle accuracy", Command.SCREEN, 1);

	// type label field of waypoint 1
	private Field typeField;

	static
	{
		new Field("", 0, 0);
	}

	private static WaypointSelect waypointSelect = null;
	/**
	 * Initial from and to waypoints. They are static, so edits and selections persist when the
	 * screen is rebuilt.
	 */
	static Waypoint waypoint1 = new Waypoint("KLAX",
		"Los Angeles", 0, 33, 57, 0, 0, 118, 24, 0, 1, "");
	static Waypoint waypoint2 = new Waypoint("KJFK",
		"JFK airport", 0, 40, 38, 0, 0, 73, 47, 0, 1, "");
	/**
	 * When set, paint reloads that waypoint through GetCurrentWaypoint and moves the cursor out of
	 * its field group. commandSelectWaypoint sets these flags and commandReciprocal swaps them.
	 */
	static boolean wp1Selected = true;
	static boolean wp2Selected = true;
	static boolean showDescriptions = false;
	private static TouchKeyScreen touchKeys;
	/**
	 * Vector most recently handed to the touch keypad. When paint reads results back, it uses
	 * elements 1 to 4; element 0 is the WPT1 or WPT2 label.
	 */
	private static Vector fieldVector;
	/**
	 * Set to 1 by pointerPressed on the screen area. The next paint opens the touch keypad and
	 * resets it to 0.
	 */
	private short touchRequest;
	/**
	 * True while the touch keypad is showing. The next paint on this screen copies the keypad
	 * values into the waypoint.
	 */
	private boolean awaitingTouchInput;
	private static short touchStartIndex = 0;
	private static int wp1RecordNumber = 2;
	private static int wp2RecordNumber = 2;
	private static KeyTranslate keyTranslate = new KeyTranslate();
	private int gamekeyPressed;

	/**
	 * Decimal coordinates handed to RhumbLine. The constructor sets them, and every paint
	 * refreshes them from the waypoints.
	 */
	private Henson.midp.Float wp1Lat;
	private Henson.midp.Float wp1Lon;
	private Henson.midp.Float wp2Lat;
	private Henson.midp.Float wp2Lon;
	private Henson.midp.Float distance;
	private Henson.midp.Float trueCourse;


	//===============================
	// Constructor
	//===============================
	public RhumblineScreen(List returnToList, Display returnToDisplay)
	{
		// Layout fields start at 0. paint treats a zero wp1Y as "not laid out yet" and calls
		// SetupDisplay.
		super();
		getHeight();
		screenWidth = getWidth();
		bannerY = wp1Y = wp1TypeY = wp2Y = wp2TypeY = courseY = distanceY = 0;
		needsRecalc = true;
		gamepadPressed = false;
		touchScreen = false;
		returnPending = false;
		distance = new Henson.midp.Float(0L);
		trueCourse = new Henson.midp.Float(0L);
		wp1LatDegField	=	null;
		wp1LatMinField	= 	null;
		wp1LatSecField	= 	null;
		wp1LatNsField	= 	null;
		wp1LongDegField	=	null;
		wp1LongMinField	=	null;
		wp1LongSecField	=	null;
		wp1LongEwField	=	null;
		wp2LatDegField	=	null;
		wp2LatMinField	= 	null;
		wp2LatSecField	= 	null;
		wp2LatNsField	= 	null;
		wp2LongDegField	=	null;
		wp2LongMinField	=	null;
		wp2LongSecField	=	null;
		wp2LongEwField	=	null;
		new Field("", 1, 1, "");

		wp1Lat = waypoint1.getDecLatitude();
		wp1Lon = waypoint1.getDecLongitude();
		wp2Lat = waypoint2.getDecLatitude();
		wp2Lon = waypoint2.getDecLongitude();

		touchRequest = 0;
		awaitingTouchInput = false;
		gamekeyPressed = 0;

		// The return targets are kept in statics, so mainMenu and the command methods can reach
		// them without an instance.
		returnList = returnToList;
		display = returnToDisplay;
		colorCount = returnToDisplay.numColors();		
		showDescriptions = false;

		// Set up commands
		addCommand(backCommand);
		addCommand(clearCommand);
		addCommand(reciprocalCommand);
		addCommand(enterWaypointCommand);
		addCommand(showWaypointsCommand);
		addCommand(toggleDescriptionsCommand);
		addCommand(selectWaypointCommand);
		addCommand(toggleAccuracyCommand);

		// Menu selections go to RhumblineCommandListener, which is given this screen so it can
		// call the static command methods with it.
		setCommandListener(new RhumblineCommandListener(this));
	}	

	/**
	 * Must run with a live Graphics before any drawing. It supplies the font, the row positions
	 * and touchKeys, all of which paint and the pointer handlers use.
	 */
	public void SetupDisplay(Graphics g)
	{
		// Set up device screen
		deviceScreen = new DeviceScreen();
		deviceScreen.Initialise(g);
		deviceScreen.getScreenHeight();
		screenWidth = deviceScreen.getScreenWidth();
		font = deviceScreen.getFont();
		fontHeight = font.getHeight();
		g.setFont(font);
		// Rows are read by position: 0 banner, 1 and 2 the waypoint 1 lines, 3 and 4 the waypoint
		// 2 lines, 5 course, 6 distance.
		int[] screenLines = deviceScreen.getLines();
		bannerY = screenLines[0];
		wp1Y = screenLines[1];
		wp1TypeY = screenLines[2];
		wp2Y = screenLines[3];
		wp2TypeY = screenLines[4];
		courseY = screenLines[5];
		distanceY = screenLines[6];
		touchScreen = deviceScreen.isTouchScreen();
		touchKeys = new TouchKeyScreen(g, deviceScreen, this, display);
	}

	/**
	 * Each field is placed at x = labelPos, the running sum of the widths already drawn on that
	 * row. A field is highlighted only when fieldIndex equals its number in the field table above.
	 */
	private void drawWaypoint1(Graphics g, boolean descriptionOnly)
	{
		String label = waypoint1.getLabel();
		g.setColor(0, 0, 150);			
		// declare a Field instance, the field to store and its default set to label
		Field label1Field = new Field(label, 0, wp1Y, "");
		label1Field.Draw(g, font);
		// The label is highlighted only in whole-waypoint mode, where activeWaypoint marks which
		// waypoint a selection applies to.
		if (activeWaypoint == 1 && wp1Selected)
			label1Field.HighlightLabel(170, 210, 225, colorCount);
		int labelPos = 0;
		labelPos += label1Field.GetLength();
		wp1LatDegField = new Field(" ", labelPos, wp1Y, waypoint1.getLatDeg(), ((short)88));
		wp1LatDegField.Draw(g, font);
		if((fieldIndex == 2))
			wp1LatDegField.Highlight(255, 255, 255, colorCount); 
		labelPos += wp1LatDegField.GetLength();
		wp1LatMinField = new Field(" ", labelPos, wp1Y, waypoint1.getLatMin(), ((short)0));
		wp1LatMinField.Draw(g, font);
		if((fieldIndex == 3))
			wp1LatMinField.Highlight(255, 255, 255, colorCount); 
		labelPos += wp1LatMinField.GetLength();
		wp1LatSecField = new Field(" ", labelPos, wp1Y, waypoint1.getLatSec(), ((short)0));
		wp1LatSecField.Draw(g, font);
		if((fieldIndex == 4))
			wp1LatSecField.Highlight(255, 255, 255, colorCount); 
		labelPos += wp1LatMinField.GetLength();
		wp1LatNsField = new Field(waypoint1.getLatNS(), labelPos, wp1Y, "");
		wp1LatNsField.Draw(g, font);
		wp1LatNsField.setToggleValues("N", "S");
		if((fieldIndex == 5))
			wp1LatNsField.HighlightLabel(255, 255, 255, colorCount);
		labelPos += wp1LatNsField.GetLength();
		Field label2Field = new Field("  ", labelPos, wp1Y, "(From)");
		label2Field.Draw(g, font);

		// only the latitude line is drawn when descriptionOnly is set
		if(descriptionOnly)
			return;

		// The second row starts with the lower-cased type name. The longitude fields follow it,
		// laid out with the same running position.
		String wp1TypeString = waypoint1.getTypeString().toLowerCase();
		typeField = new Field(wp1TypeString + " ", 0, wp1TypeY, "");
		typeField.Draw(g, font);
		labelPos = 0;
		labelPos += typeField.GetLength();
		wp1LongDegField = new Field(" ", labelPos, wp1TypeY, waypoint1.getLongDeg(), ((short)180));
		wp1LongDegField.Draw(g, font);
		if((fieldIndex == 6))
			wp1LongDegField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp1LongDegField.GetLength();
		wp1LongMinField = new Field(" ", labelPos, wp1TypeY, waypoint1.getLongMin(), ((short)0));
		wp1LongMinField.Draw(g, font);
		if((fieldIndex == 7))
			wp1LongMinField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp1LongMinField.GetLength();
		wp1LongSecField = new Field(" ", labelPos, wp1TypeY, waypoint1.getLongSec(), ((short)0));
		wp1LongSecField.Draw(g, font);
		if((fieldIndex == 8))
			wp1LongSecField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp1LongMinField.GetLength();
		wp1LongEwField = new Field(waypoint1.getLongEW(), labelPos, wp1TypeY, "");
		wp1LongEwField.Draw(g, font);
		wp1LongEwField.setToggleValues("E", "W");
		if((fieldIndex == 9))
			wp1LongEwField.HighlightLabel(255, 255, 255, colorCount);
	}

	/**
	 * Mirrors drawWaypoint1 for the destination waypoint, using field numbers 11 to 18 and
	 * activeWaypoint 10.
	 */
	private void drawWaypoint2(Graphics g, boolean descriptionOnly)
	{
		String label = waypoint2.getLabel();
		g.setColor(120, 0, 120);			
		// declare a Field instance, the field to store and its default set to label
		Field label1Field = new Field(label, 0, wp2Y, "");
		label1Field.Draw(g, font);
		
		// The label is highlighted only when activeWaypoint marks waypoint 2 and that waypoint is
		// in selected mode.
		if (activeWaypoint == 10 && wp2Selected)
			label1Field.HighlightLabel(170, 210, 225, colorCount);
		int labelPos = 0;
		labelPos += label1Field.GetLength();
		wp2LatDegField = new Field(" ", labelPos, wp2Y, waypoint2.getLatDeg(), ((short)88));
		wp2LatDegField.Draw(g, font);
		if((fieldIndex == 11))
			wp2LatDegField.Highlight(255, 255, 255, colorCount); 
		labelPos += wp2LatDegField.GetLength();
		wp2LatMinField = new Field(" ", labelPos, wp2Y, waypoint2.getLatMin(), ((short)0));
		wp2LatMinField.Draw(g, font);
		if((fieldIndex == 12))
			wp2LatMinField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp2LatMinField.GetLength();
		wp2LatSecField = new Field(" ", labelPos, wp2Y, waypoint2.getLatSec(), ((short)0));
		wp2LatSecField.Draw(g, font);
		if((fieldIndex == 13))
			wp2LatSecField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp2LatMinField.GetLength();
		wp2LatNsField = new Field(waypoint2.getLatNS(), labelPos, wp2Y, "");
		wp2LatNsField.Draw(g, font);
		wp2LatNsField.setToggleValues("N", "S");
		if((fieldIndex == 14))
			wp2LatNsField.HighlightLabel(255, 255, 255, colorCount);
		labelPos += wp2LatNsField.GetLength();
		Field label2Field = new Field("  ", labelPos, wp2Y, "(To)");
		label2Field.Draw(g, font);
		// only the latitude line is drawn when descriptionOnly is set
		if(descriptionOnly)
			return;
		// Unlike drawWaypoint1, the type label goes into a local Field, not typeField.
		String wp2TypeString = waypoint2.getTypeString().toLowerCase();
		Field wp2TypeField = new Field(wp2TypeString + " ", 0, wp2TypeY, "");
		wp2TypeField.Draw(g, font);
		labelPos = 0;
		labelPos += wp2TypeField.GetLength();
		wp2LongDegField = new Field(" ", labelPos, wp2TypeY, waypoint2.getLongDeg(), ((short)180));
		wp2LongDegField.Draw(g, font);
		if((fieldIndex == 15))
			wp2LongDegField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp2LongDegField.GetLength();
		wp2LongMinField = new Field(" ", labelPos, wp2TypeY, waypoint2.getLongMin(), ((short)0));
		wp2LongMinField.Draw(g, font);
		if((fieldIndex == 16))
			wp2LongMinField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp2LongMinField.GetLength();
		wp2LongSecField = new Field(" ", labelPos, wp2TypeY, waypoint2.getLongSec(), ((short)0));
		wp2LongSecField.Draw(g, font);
		if((fieldIndex == 17))
			wp2LongSecField.Highlight(255, 255, 255, colorCount); 

		labelPos += wp2LongMinField.GetLength();
		wp2LongEwField = new Field(waypoint2.getLongEW(), labelPos, wp2TypeY, "");
		wp2LongEwField.Draw(g, font);
		wp2LongEwField.setToggleValues("E", "W");
		if((fieldIndex == 18))
			wp2LongEwField.HighlightLabel(255, 255, 255, colorCount);
	}

	/**
	* Draws the Canvas and also selects the return List
	*/
	public void paint(Graphics g)
	{
		// Check if we need to display the last screen
		if(returnPending)
		{
			display.setCurrent(returnList);
		}
		// Draw background if not already done so
		// Here we get the display reference and maintain this for efficiency
		if((FirstDisplay) || (wp1Y <= 0))
		{
			SetupDisplay(g);
			deviceScreen.displayBorder(g);
			FirstDisplay = false;
		}

		// Check if touch input requested
		if(touchRequest == 1)
		{
			touchRequest = 0;

			// Ask for input mode from touch screen
			// Setup touch vector which defines fields to be input
			touchStartIndex = 0;
			Vector newVector = new Vector();
			Field wp1Field = new Field("WPT1", 0, 0);
			Field wp2Field = new Field("WPT2", 0, 0);
			// touchStartIndex points the keypad at the field under the cursor. Element 0 is the
			// label, so for fieldIndex 4 (latitude seconds) it is 4 - 2 + 1 = 3, which is
			// wp1LatSecField.
			switch (fieldIndex)
			{
				case 2:
				case 3:
				case 4:
				case 5:
					newVector.addElement(wp1Field);
					newVector.addElement(wp1LatDegField);					
					newVector.addElement(wp1LatMinField);					
					newVector.addElement(wp1LatSecField);	
					// The hemisphere field is marked as a toggle before it is queued, so the
					// keypad flips it instead of taking digits.
					wp1LatNsField.setToggledField(true);								
					newVector.addElement(wp1LatNsField);
					touchStartIndex = (short)(fieldIndex - 2 + 1);
					break;
				case 6:
				case 7:
				case 8:
				case 9:
					newVector.addElement(wp1Field);					
					newVector.addElement(wp1LongDegField);					
					newVector.addElement(wp1LongMinField);					
					newVector.addElement(wp1LongSecField);		
					wp1LongEwField.setToggledField(true);			
					newVector.addElement(wp1LongEwField);
					touchStartIndex = (short)(fieldIndex - 6 + 1);
					break;
				case 11:
				case 12:
				case 13:
				case 14:
					newVector.addElement(wp2Field);					
					newVector.addElement(wp2LatDegField);					
					newVector.addElement(wp2LatMinField);					
					newVector.addElement(wp2LatSecField);	
					wp2LatNsField.setToggledField(true);								
					newVector.addElement(wp2LatNsField);
					touchStartIndex = (short)(fieldIndex - 11 + 1);
					break;
				case 15:
				case 16:
				case 17:
				case 18:
					newVector.addElement(wp2Field);					
					newVector.addElement(wp2LongDegField);					
					newVector.addElement(wp2LongMinField);					
					newVector.addElement(wp2LongSecField);		
					wp2LongEwField.setToggledField(true);			
					newVector.addElement(wp2LongEwField);
					touchStartIndex = (short)(fieldIndex - 15 + 1);
					break;
			}
			fieldVector = newVector;
			touchKeys.setUpVector(fieldVector, touchStartIndex);
			awaitingTouchInput = true;
			display.setCurrent(touchKeys);
			// Returns without drawing, because the keypad has just become current. The waypoint is
			// updated on the paint after the keypad gives the screen back.
			return;
		}

		// Check if awaiting results from touch screen
		if(awaitingTouchInput)
		{
			// Get displacement and put data into the waypoints
			awaitingTouchInput = false;
			needsRecalc = true;
			// The displacement tells which keypad element was last selected. It maps back with the
			// inverse of the start formula: for example, a displacement of 3 in the latitude group
			// gives fieldIndex 3 + 2 - 1 = 4.
			int touchKeyDisplacement = touchKeys.getDisplacement();
			Field updateField;
			switch (fieldIndex)
			{
				case 2:
				case 3:
				case 4:
				case 5:
					updateField = (Field)fieldVector.elementAt(1);
					waypoint1.setLatDeg(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(2);					
					waypoint1.setLatMin(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(3);					
					waypoint1.setLatSec(updateField.GetInteger());	
					updateField = (Field)fieldVector.elementAt(4);	
					// The waypoint's hemisphere is flipped only if the keypad toggled the field.
					// An untoggled field leaves N/S as it was.
					if (updateField.beenToggled())
						waypoint1.toggleNS();
					fieldIndex = (touchKeyDisplacement + 2 -1);
					break;
				case 6:
				case 7:
				case 8:
				case 9:
					updateField = (Field)fieldVector.elementAt(1);
					waypoint1.setLongDeg(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(2);					
					waypoint1.setLongMin(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(3);					
					waypoint1.setLongSec(updateField.GetInteger());		
					updateField = (Field)fieldVector.elementAt(4);	
					if (updateField.beenToggled())
						waypoint1.toggleEW();
					fieldIndex = (touchKeyDisplacement + 6 -1);
					break;
				case 11:
				case 12:
				case 13:
				case 14:
					updateField = (Field)fieldVector.elementAt(1);
					waypoint2.setLatDeg(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(2);					
					waypoint2.setLatMin(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(3);					
					waypoint2.setLatSec(updateField.GetInteger());	
					updateField = (Field)fieldVector.elementAt(4);	
					if (updateField.beenToggled())
						waypoint2.toggleNS();
					fieldIndex = (touchKeyDisplacement + 11 -1);
					break;
				case 15:
				case 16:
				case 17:
				case 18:
					updateField = (Field)fieldVector.elementAt(1);
					waypoint2.setLongDeg(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(2);					
					waypoint2.setLongMin(updateField.GetInteger());					
					updateField = (Field)fieldVector.elementAt(3);					
					waypoint2.setLongSec(updateField.GetInteger());		
					updateField = (Field)fieldVector.elementAt(4);	
					if (updateField.beenToggled())
						waypoint2.toggleEW();
					fieldIndex = (touchKeyDisplacement + 15 -1);
					break;
			}

		}

		deviceScreen.drawBackground(g, 5);

		// Draw gamepad if gamepad not being pressed (as it would have been drawn inverted)
		if (!gamepadPressed) touchKeys.DrawGamepad();

		Font f = font;
		// Main body
		// See if new data selected from waypoint selection
		// Choosing a waypoint from the list reloads it, so course and distance are recomputed, and
		// moves the field cursor away from its group. When both waypoints are selected, the index
		// becomes 0, the whole-waypoint mode.
		if (wp1Selected)
		{
			waypoint1.GetCurrentWaypoint(1);			
			needsRecalc = true;
			if (fieldIndex < 11)
				fieldIndex = 11;
		}
		if (wp2Selected)
		{
			waypoint2.GetCurrentWaypoint(2);			
			needsRecalc = true;
			if (fieldIndex > 9)
				fieldIndex = 2;
		}
		if (wp1Selected && wp2Selected)
				fieldIndex = 0;
		// Draw routine header
		deviceScreen.drawBanner(g, 0, bannerY, screenWidth, fontHeight);
		Field bannerField = new Field(bannerTitle, 0, bannerY);
		bannerField.Draw(g, f);
		// Draw waypoints switch between waypoint and full description
		if (showDescriptions)
		{
			// Skip waypoint data to display
			drawWaypoint1(g, true);
			String typeString = waypoint1.getTypeString().toLowerCase();
			Field waypoint1Field = new Field(typeString + " ", 0, wp1TypeY, waypoint1.getDescription());
			waypoint1Field.Draw(g, font);
		}
		else
		{
			drawWaypoint1(g, false);
		}
		g.setColor((0x0000), (0x0000), (0x0000));
		deviceScreen.drawSeperator(g, wp1TypeY);
		if (showDescriptions)
		{
			// Skip waypoint data to display
			drawWaypoint2(g, true);
			String typeString = waypoint2.getTypeString().toLowerCase();
			Field waypoint2Field = new Field(typeString + " ", 0, wp2TypeY, waypoint2.getDescription());
			waypoint2Field.Draw(g, font);
		}
		else
		{
			drawWaypoint2(g, false);
		}
		wp1Lat = waypoint1.getDecLatitude();
		wp1Lon = waypoint1.getDecLongitude();
		wp2Lat = waypoint2.getDecLatitude();
		wp2Lon = waypoint2.getDecLongitude();
		// Coordinates are refreshed above on every paint, but course and distance are recomputed
		// only when something changed since the last paint.
		if (needsRecalc)
		{
			trueCourse = RhumbLine.getTrueCourse(
				wp1Lat, wp1Lon, wp2Lat, wp2Lon);
			// A zero course is replaced by fullCircle, so due north shows as 360 rather than 0.
			if (trueCourse.Equal(Henson.midp.Float.ZERO))
				trueCourse = fullCircle;
			distance = RhumbLine.GetDistance(wp1Lat, wp1Lon, wp2Lat, wp2Lon);
		}
		g.setColor((0x0000), (0x0000), (0x0000));
		deviceScreen.drawSeperator(g, wp2TypeY);
		// Create a Float field instance
		Field courseField = new Field("True course ", 0, courseY, trueCourse);
		courseField.Draw(g, f);
		int courseX = 0;
		courseX += courseField.GetLength();
		courseField = new Field(" Degrees", courseX, courseY);
		courseField.Draw(g, f);
		Field distanceField = new Field("Distance ", 0, distanceY, distance);
		distanceField.Draw(g, f);
		int nmX = 0;
		nmX += distanceField.GetLength();
		distanceField = new Field(" NM", nmX, distanceY);
		distanceField.Draw(g, f);
		int convertedX = nmX;
		convertedX += distanceField.GetLength();
		// The distance is shown twice: in nautical miles as computed, then converted to the unit
		// chosen by unitSystem.
		Henson.midp.Float dispDouble = convert2MIKM(distance, unitSystem);
		// Display variable
		distanceField = new Field("  ", convertedX, distanceY, dispDouble);
		distanceField.Draw(g, f);
		convertedX += distanceField.GetLength();
		String unitString = " KM";
		if (unitSystem == 2) unitString = " MI";
		Field unitField = new Field(unitString, convertedX, distanceY);
		unitField.Draw(g, f);
		// Footer
		String footerText = "Use menu to change waypoint";
		if (showDescriptions)
		{
			footerText = "Press FIRE to display co-ordinates";
		}
		else
		{
			// Indices 0 and 10 fall to default and keep the menu hint. Each pair of cases shares a
			// hint because fields 11 to 18 mirror 2 to 9.
			switch (fieldIndex)
			{		
				case 2:
				case 11:
					footerText = "Enter degrees latititude";
					break;
				case 3:
				case 12:
					footerText = "Enter minutes latititude";
					break;
				case 4:
				case 13:
					footerText = "Enter seconds latititude";
					break;
				case 5:
				case 14:
					footerText = "Toggle North South";
					break;
				case 6:
				case 15:
					footerText = "Enter degrees longititude";
					break;
				case 7:
				case 16:
					footerText = "Enter minutes longititude";
					break;
				case 8:
				case 17:
					footerText = "Enter seconds longititude";
					break;
				case 9:
				case 18:
					footerText = "Toggle East West";
					break;
				default:
					break;
			}
		}
		deviceScreen.drawFooter(g, screenWidth, fontHeight);
		Field footerField = new Field("", 0, deviceScreen.getBottomLine(), footerText);
		footerField.Draw(g, f);
		// Pass the distance rounded to whole nautical miles on as ground speed
		dispDouble = distance;
		dispDouble = dispDouble.Add(halfUnit);
		Henson.midp.Float lRoundUp = Henson.midp.Float.Int(dispDouble);
		long distLong = lRoundUp.toLong();
		Distances.setGroundSpeed((int)(distLong));
		// Cleared last, so later repaints reuse trueCourse and distance until an edit sets the
		// flag again.
		needsRecalc = false;
	}

	/**
	 * Takes effect on the next paint: returnPending switches to returnList, and FirstDisplay makes
	 * the layout be redone when this screen returns.
	 */
	public void mainMenu()
	{
		FirstDisplay = true;
		returnPending = true;
		// Only the waypoint under activeWaypoint is looked up in WaypointDB. Its record number is
		// kept in the matching static record field.
		if (Navigation.WaypointDB != null)
		{	
			if (activeWaypoint == 1)
			{
				wp1RecordNumber = waypoint1.getRecordNumber(1);
				WaypointDB.getWaypoint(wp1RecordNumber);
			}
			if (activeWaypoint == 10)
			{
				wp2RecordNumber = waypoint2.getRecordNumber(2);
				WaypointDB.getWaypoint(wp2RecordNumber);
			}
		}		
	}

	/**
	* Converts travelled distance From Nautical Miles to Miles or Kilometers
	*
	* @return the converted distance, rounded to whole units or limited to two decimals
	*/
	public static Henson.midp.Float convert2MIKM(Henson.midp.Float distance, short unit)
	{
		// Any unit other than 1 or 2 leaves the mileage at zero, so the result is zero.
		Henson.midp.Float mileage = new Henson.midp.Float(Henson.midp.Float.ZERO);
		if (unit == 1)
		{
			mileage = distance.Mul(kmPerNm);
		}
		else if (unit == 2)
		{
			mileage = distance.Mul(milesPerNm);
		}
		Henson.midp.Float convert;
		// The shared RhumbLine roundup flag, flipped by commandToggleAccuracy, chooses between
		// rounding to whole units and keeping two decimals.
		if (RhumbLine.getRoundup())
		{
			// Round to whole units
			Henson.midp.Float dispDouble = mileage;
			// Adding halfUnit before Int takes the whole part lets a fraction of one half or more
			// carry up to the next unit.
			dispDouble = dispDouble.Add(halfUnit);
			convert = Henson.midp.Float.Int(dispDouble);
		}
		else
		{
			convert = RhumbLine.Limit2Dec(mileage);
		}
		return convert;
	}

	// Allow user to move from one to another
	
	private static void moveSelection(int moveDirection)
	{
		//change field selection
		if (fieldIndex == 0)
		{
			if (activeWaypoint == 1)
				activeWaypoint = 10;
			else
				activeWaypoint = 1;
			return;
		}
		// For example, moving up from 9 first gives 10, which is then skipped to 11. Moving up
		// from 18 wraps to 2, and moving down from 2 wraps to 18.
		if (moveDirection == 1)
		{
			// cycle fields up
			if (fieldIndex >= maxField)
			{
				fieldIndex = 2;
				return;
			}
			// Skip the (unused) field 10
			if ((fieldIndex = fieldIndex + 1) == 10)
				fieldIndex = fieldIndex + 1;
		}
		else
		{
			//cycle fields down
			if (fieldIndex <= 2)
			{
				fieldIndex = maxField;
				return;
			}
			if ((fieldIndex = fieldIndex - 1) == 10)
				fieldIndex = fieldIndex - 1;
		}
	}

	/**
	 * Only numeric fields are zeroed. Hemisphere fields (5, 9, 14, 18), index 0 and unknown
	 * indices change nothing, but a recalculation is still flagged.
	 */
	private void clearField(int fIndex)
	{
		// pass keypress to appropriate field
		switch(fIndex)
		{
			case 2:
				waypoint1.setLatDeg(0);
				break;
			case 3:
				waypoint1.setLatMin(0);
				break;
			case 4:
				waypoint1.setLatSec(0);
				break;
			case 6:
				waypoint1.setLongDeg(0);
				break;
			case 7:
				waypoint1.setLongMin(0);
				break;
			case 8:
				waypoint1.setLongSec(0);
				break;
			case 11:
				waypoint2.setLatDeg(0);
				break;
			case 12:
				waypoint2.setLatMin(0);
				break;
			case 13:
				waypoint2.setLatSec(0);
				break;
			case 15:
				waypoint2.setLongDeg(0);
				break;
			case 16:
				waypoint2.setLongMin(0);
				break;
			case 17:
				waypoint2.setLongSec(0);
				break;
		}
		needsRecalc = true;
	}

	/**
	 * The toggle command is removed while descriptions are shown, so the menu offers it only in
	 * coordinate view. FIRE is the way back, as the footer says.
	 */
	private void toggleDescriptions()
	{
		if (showDescriptions)
		{
			showDescriptions = false;
			addCommand(toggleDescriptionsCommand);
		}
		else
		{
			showDescriptions = true;
			removeCommand(toggleDescriptionsCommand);
		}
	}

	protected void keyPressed(int keyCode)
	{
		FirstDisplay = false;

		// Key codes are first normalised by KeyTranslate, so the digit range 48 to 57 and the
		// clear codes -8 and 8 are checked on the translated value.
		int gKeyCode = keyTranslate.getNumericKey(keyCode);
		if ((gKeyCode == -8) || (gKeyCode == 8))
		{
			// clear keys reset the selected field
			clearField(fieldIndex);
		}
		// Codes below the digit range are also offered as game actions, so the arrow keys and FIRE
		// reach handleGameAction.
		if (gKeyCode < 48)
			handleGameAction(this.getGameAction(gKeyCode));

		// Check if number key
		if ((gKeyCode < 48) || (gKeyCode > 57))
		{
			repaint();
			return;
		}
		// Digits map by subtracting 48: for example, a translated 55 becomes 7. That digit is
		// passed to the selected field's Update, and the returned value is written into the
		// waypoint.
		int numKey = gKeyCode - 48;
		// Description mode is turned off so the fields being typed into are visible.
		showDescriptions = false;
		// Hemisphere fields and index 0 accept no digits. They fall through the switch, but
		// needsRecalc is still set.
		switch(fieldIndex)
		{
			case 2:
				waypoint1.setLatDeg(wp1LatDegField.Update(numKey));
				break;
			case 3:
				waypoint1.setLatMin(wp1LatMinField.Update(numKey));
				break;
			case 4:
				waypoint1.setLatSec(wp1LatSecField.Update(numKey));
				break;			
			case 6:
				waypoint1.setLongDeg(wp1LongDegField.Update(numKey));
				break;
			case 7:
				waypoint1.setLongMin(wp1LongMinField.Update(numKey));
				break;
			case 8:
				waypoint1.setLongSec(wp1LongSecField.Update(numKey));
				break;			
			case 11:
				waypoint2.setLatDeg(wp2LatDegField.Update(numKey));
				break;
			case 12:
				waypoint2.setLatMin(wp2LatMinField.Update(numKey));
				break;
			case 13:
				waypoint2.setLatSec(wp2LatSecField.Update(numKey));
				break;			
			case 15:
				waypoint2.setLongDeg(wp2LongDegField.Update(numKey));
				break;
			case 16:
				waypoint2.setLongMin(wp2LongMinField.Update(numKey));
				break;
			case 17:
				waypoint2.setLongSec(wp2LongSecField.Update(numKey));
				break;			
		}
		needsRecalc = true;
		repaint();
	}

	///////////////////////////////////
	// Screen selection
	///////////////////////////////////

	protected void pointerPressed(int x, int y)
	{
		// Reset on every press, so a release that follows a press outside the gamepad triggers no
		// action.
		gamekeyPressed = -1;
		// Presses are ignored on non-touch devices and while an earlier touch request is still
		// waiting for paint.
		if (touchScreen && (touchRequest == 0))
		{
			// Check for screen press
			if (touchKeys.isScreenArea(x, y) && (fieldIndex >= 2))
			{
				touchRequest = 1;
				repaint();
				return;
			}
			int gamekey;
			gamekey = touchKeys.getGamekey(x, y);
			// A gamepad key is only recorded here. The action runs in pointerReleased, once the
			// press ends.
			if (gamekey != -1)
			{
				gamekeyPressed = gamekey;
				gamepadPressed = true;
				repaint();
			}
		}
	}

	protected void pointerReleased(int x, int y)
	{
		if (gamepadPressed)
		{
			gamepadPressed = false;
			touchKeys.DrawGamepad();
			// Only positive game action codes and the clear code -8 are acted on. The -1 left by
			// an empty press is ignored.
			if ((gamekeyPressed > 0) || (gamekeyPressed == -8))
				handleGameAction(gamekeyPressed);
			repaint();
		}
	}

	/**
	 * Dragging away from a pressed gamepad key counts as a release, so the action still fires
	 * exactly once.
	 */
	protected void pointerDragged(int x, int y)
	{
		if (gamepadPressed)
			pointerReleased(x, y);
	}

	private void handleGameAction(int action)
	{
		switch(action)
		{
			case -8:
				clearField(fieldIndex);
				break;
			case Canvas.UP:
				moveSelection(0);
				break;
			case Canvas.DOWN:
				moveSelection(1);
				break;
			// LEFT lowers and RIGHT raises the selected numeric field through its Field. On
			// hemisphere fields, both directions flip N/S or E/W.
			case Canvas.LEFT:
				// Decrement Field
				switch(fieldIndex)
				{
					case 2:
						waypoint1.setLatDeg(wp1LatDegField.Decrement());
						break;
					case 3:
						waypoint1.setLatMin(wp1LatMinField.Decrement());
						break;
					case 4:
						waypoint1.setLatSec(wp1LatSecField.Decrement());
						break;
					case 5:
						waypoint1.toggleNS();
						break;					
					case 6:
						waypoint1.setLongDeg(wp1LongDegField.Decrement());
						break;
					case 7:
						waypoint1.setLongMin(wp1LongMinField.Decrement());
						break;
					case 8:
						waypoint1.setLongSec(wp1LongSecField.Decrement());
						break;
					case 9:
						waypoint1.toggleEW();
						break;
					case 11:
						waypoint2.setLatDeg(wp2LatDegField.Decrement());
						break;
					case 12:
						waypoint2.setLatMin(wp2LatMinField.Decrement());
						break;
					case 13:
						waypoint2.setLatSec(wp2LatSecField.Decrement());
						break;
					case 14:
						waypoint2.toggleNS();
						break;
					case 15:
						waypoint2.setLongDeg(wp2LongDegField.Decrement());
						break;
					case 16:
						waypoint2.setLongMin(wp2LongMinField.Decrement());
						break;
					case 17:
						waypoint2.setLongSec(wp2LongSecField.Decrement());
						break;
					case 18:
						waypoint2.toggleEW();
						break;			
					default:
						break;
				}
				needsRecalc = true;
				break;
			case Canvas.RIGHT:
				// Increment Field
				switch(fieldIndex)
				{
				case 2:
						waypoint1.setLatDeg(wp1LatDegField.Increment());
						break;
					case 3:
						waypoint1.setLatMin(wp1LatMinField.Increment());
						break;
					case 4:
						waypoint1.setLatSec(wp1LatSecField.Increment());
						break;
					case 5:
						waypoint1.toggleNS();
						break;
					case 6:
						waypoint1.setLongDeg(wp1LongDegField.Increment());
						break;
					case 7:
						waypoint1.setLongMin(wp1LongMinField.Increment());
						break;
					case 8:
						waypoint1.setLongSec(wp1LongSecField.Increment());
						break;
					case 9:
						waypoint1.toggleEW();
						break;
					case 11:
						waypoint2.setLatDeg(wp2LatDegField.Increment());
						break;
					case 12:
						waypoint2.setLatMin(wp2LatMinField.Increment());
						break;
					case 13:
						waypoint2.setLatSec(wp2LatSecField.Increment());
						break;
					case 14:
						waypoint2.toggleNS();
						break;
					case 15:
						waypoint2.setLongDeg(wp2LongDegField.Increment());
						break;
					case 16:
						waypoint2.setLongMin(wp2LongMinField.Increment());
						break;
					case 17:
						waypoint2.setLongSec(wp2LongSecField.Increment());
						break;
					case 18:
						waypoint2.toggleEW();
						break;
					default:
						break;
				}
				needsRecalc = true;
				break;
			// FIRE does two things at once: it toggles description mode, and it swaps the extra
			// distance unit between kilometres and miles.
			case Canvas.FIRE:
				toggleDescriptions();
				if (unitSystem == 1)
					unitSystem = 2;
				else
					unitSystem = 1;
				break;
			default:
				break;
		}

	}

	protected void showNotify()
	{
	}

	protected void hideNotify()
	{
	}

	/**
	 * The next paint re-runs SetupDisplay, so row positions and the font follow the new canvas
	 * size.
	 */
	protected void sizeChanged(int w, int h)
	{
		FirstDisplay = true;
		repaint();
	}

	///////////////////////////////////
	// Command handlers
	///////////////////////////////////

	static void commandClear(RhumblineScreen screen, int fIndex)
	{
		screen.clearField(fIndex);
	}

	// Swap the from and to waypoints
	static void commandReciprocal(RhumblineScreen screen)
	{
		// Both record numbers are read before either waypoint is reassigned, so the swap uses the
		// original pair.
		int wp1Record = waypoint1.getRecordNumber(1);
		int wp2Record = waypoint2.getRecordNumber(2);
		waypoint1.setWaypoint1(wp2Record);
		waypoint2.setWaypoint2(wp1Record);
		// The selection flags and activeWaypoint are swapped as well, so highlighting and later
		// selections follow the exchanged waypoints.
		boolean selected = wp1Selected;
		wp1Selected = wp2Selected;
		wp2Selected = selected;
		waypoint1 = waypoint1.GetCurrentWaypoint(1);
		waypoint2 = waypoint2.GetCurrentWaypoint(2);
		if (activeWaypoint == 1)
			activeWaypoint = 10;
		else
			activeWaypoint = 1;
		screen.needsRecalc = true;
	}

	// Open the waypoint selection form for the waypoint being edited
	static void commandSelectWaypoint(RhumblineScreen screen)
	{
		int waypointNumber = 0;
		// In whole-waypoint mode (index 0), activeWaypoint decides which waypoint is chosen.
		// Otherwise the field group under the cursor decides.
		if (fieldIndex > 1 && fieldIndex < 10 || activeWaypoint == 1 && fieldIndex == 0)
		{
			waypointNumber = 1;
			// Setting the selected flag makes the next paint reload this waypoint and move the
			// cursor out of its field group.
			wp1Selected = true;
			activeWaypoint = 1;
		}
		else if (fieldIndex > 10 || activeWaypoint == 10 || activeWaypoint == 10 && fieldIndex == 0)
		{
			waypointNumber = 2;
			wp2Selected = true;
			activeWaypoint = 10;
		}
		// The selection form is given the same return list and display, so it can navigate onward
		// from there. This screen is not made current again here.
		waypointSelect = new WaypointSelect(returnList, display, (short)waypointNumber, (short)1);
		display.setCurrent(WaypointSelect.WaypointSelectForm);
	}

	static void commandToggleDescriptions(RhumblineScreen screen)
	{
		screen.toggleDescriptions();
	}

	/**
	 * Flips the shared RhumbLine rounding flag that convert2MIKM reads. The change is visible on
	 * the next paint.
	 */
	static void commandToggleAccuracy(RhumblineScreen screen)
	{
		if (RhumbLine.getRoundup())
			RhumbLine.setRoundup(false);
		else
			RhumbLine.setRoundup(true);
		screen.needsRecalc = true;
	}

}
