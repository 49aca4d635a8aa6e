/*
 * Shows sunrise and sunset times for a stored waypoint or a hand-entered latitude and longitude,
 * on a chosen date, UTC offset and daylight-saving flag. paint does all the work: it lays out rows
 * from DeviceScreen, rebuilds its Field objects on every call, recomputes SunriseSunset when
 * needsRedraw is set, and draws a help footer for the selected field. Key and pointer handlers
 * change selectedField or the values behind it and then repaint. A touch on the editing area sets
 * screenState to 1, so the next paint hands a vector of Fields to TouchKeyScreen; the paint after
 * that, with editing set, copies the edited values back. Most state is static, so UpdateWaypoint
 * and the other static helpers act on values every instance shares.
 */
package Navigation;

import Common.Airport;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.SunriseSunset;
import Common.TouchKeyScreen;
import Common.Waypoint;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * This class displays the sunrise and sunset times for a location
 * it operates on pretty well any Java ME device
 *
 *
 */
public class SunCanvas extends
		Canvas
{

	/**
	 * Parent menu that paint shows again once mainMenu has set returnToMenu.
	 */
	private static List menuList = null;
	private static SunriseSunset sunriseSunset;

	/**
	 * Field numbers: 1 to 4 are latitude degrees, minutes, seconds and N/S; 5 to 8 are the same
	 * for longitude; 9 day, 10 month, 11 year, 12 UTC offset, 13 DST. Starting at 9 puts the
	 * cursor on the day.
	 */
	static int selectedField = 9;
	/**
	 * The latitude and longitude Fields are created by paint only when the lat/long rows are
	 * drawn; keyPressed and handleGameAction call Update, Increment and Decrement on whatever
	 * paint last built.
	 */
	private Field latDegField;

	private Field latMinField;
	private Field latSecField;
	private Field latNsField;

	private Field lonDegField;
	private Field lonMinField;
	private Field lonSecField;
	private Field lonEwField;

	private Field yearField;
	private Field monthField;
	private Field dayField;
	private Field utcField;
	private Field dstField;

	private String sunriseText;
	private String sunsetText;

	private Field riseField;
	private Field setField;

	/**
	 * The date is static and is replaced by the device calendar date the first time paint
	 * recomputes the times. getMaxDays reads year, so the leap-year test always uses this value.
	 */
	private static int year = 2010;
	private static int month = 1;
	private static int day = 14;

	private boolean daylightSaving = false;
	private boolean showLabelDetails = true;

	/**
	 * Offset in hours, which may be fractional. Paint sets it from the airport table when an
	 * airport waypoint loads; edits on field 12 also change it.
	 */
	private static double utcOffset = 0.0;

	private static String waypointType = "";
	private static String dstYesNo = "N";

	/**
	 * Kept across paints, unlike the other date Fields, so numeric month entry in keyPressed works
	 * on its own running value, limited to 1 to 12.
	 */
	private Field monthInputField = new Field("", 0, 0, 1, 12, month);

	private static Display display = null;

	private int screenWidth;

	private static Font font = null;

	private int spareRow = 0;
	/**
	 * Vertical positions of the screen rows, copied from DeviceScreen.getLines in SetupDisplay. A
	 * row1Line of zero or less makes paint run setup again.
	 */
	private int bannerLine = 0;
	private int row1Line = 0;
	private int row2Line = 0;
	private int dateLine = 0;
	private int utcLine = 0;
	private int riseLine = 0;
	private int setLine = 0;

	boolean needsSetup = true;

	/**
	 * True after UpdateWaypoint or at start-up. Paint then reloads the waypoint and its airport
	 * UTC offset and clears the flag.
	 */
	static boolean waypointChanged = true;

	private static boolean firstRun = true;

	boolean utcMode = false;
	/**
	 * Gates the coordinate conversion and the SunriseSunset recalculation in paint. It starts true
	 * because paint reads sunriseSunset on every call, so the first paint must create it.
	 */
	boolean needsRedraw = true;
	private static DeviceScreen deviceScreen;

	/**
	 * Set while a touch on the drawn gamepad is held down. The action runs on release.
	 */
	private boolean gamepadPressed = false;
	private boolean touchEnabled = false;

	private boolean returnToMenu = false;
	/**
	 * When true, rows 1 and 2 show the waypoint label and description instead of editable
	 * coordinates, and moveField keeps the cursor on fields 9 to 13.
	 */
	static boolean useWaypoint = true;

	private int fontHeight;

	private int pressedGameKey;
	private static KeyTranslate keyTranslator = new KeyTranslate();
	private static TouchKeyScreen touchKeyScreen;

	/**
	 * Fields handed to the touch editor. After editing they are read back by index, so the order
	 * built in the screenState switch must match the indexes read in the editing switch.
	 */
	private static Vector fieldList;

	/**
	 * A value of 1 asks the next paint to open the touch-key editor instead of drawing this
	 * screen.
	 */
	private short screenState = 0;

	private boolean editing = false;
	private static short focusIndex = 0;
	private static String title = "Sunrise sunset";

	/**
	 * Commands handled by SunCanvasCommandListener. The constructor adds every one except
	 * localCommand.
	 */
	final static Command backCommand = new Command("Back",
			Command.BACK, 0);
	final static Command utcCommand = new Command("UTC times",
			Command.SCREEN, 1);
	final static Command localCommand = new Command(
			"Local times", Command.SCREEN, 1);
	final static Command clearCommand = new Command("Clear",
			Command.SCREEN, 1);
	final static Command enterLatLongCommand = new Command(
			"Enter Lat/Long", Command.SCREEN, 1);
	final static Command reloadCommand = new Command(
			"Reload waypoint", Command.SCREEN, 1);
	final static Command selectCommand = new Command(
			"Select waypoint", Command.SCREEN, 1);
	final static Command toggleDescriptionCommand = new Command(
			"Toggle description", Command.SCREEN,
			1);

	/**
	 * Starting waypoint. Because waypointChanged starts true, the first paint calls
	 * GetCurrentWaypoint(1) on this object before its values are used.
	 */
	private static Waypoint currentWaypoint = new Waypoint(
			"KLAX", "Los Angeles", 0, 33, 57, 0, 0,
			118, 24, 0, 1, "");

	private static String[] monthNames = {"Jan", "Feb",
			"Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sep", "Oct", "Nov", "Dec"};

	/**
	 * February is stored as 28; getMaxDays supplies 29 in leap years.
	 */
	private static int[] daysInMonth = {31, 28, 31, 30,
			31, 30, 31, 31, 30, 31, 30, 31};

	private static WaypointSelect waypointSelect;

	/**
	 * getAirport returns non-null when the label is found, and the offset is then read from the
	 * static Airport.UtcOffset.
	 */
	private Airport airport = new Airport();

	/**
	 * Initialise the drawing environment
	 *
	 * @param menuToUse the parent menu
	 * @param dspToUse the parent Display
	 */
	public SunCanvas(List menuToUse, Display dspToUse)
	{
		getHeight();
		screenWidth = getWidth();

		menuList = menuToUse;
		display = dspToUse;

		// These commands appear on the canvas menu; the listener receives this canvas so it can
		// call back into it.
		addCommand(backCommand);
		addCommand(clearCommand);
		addCommand(enterLatLongCommand);
		addCommand(reloadCommand);
		addCommand(selectCommand);
		addCommand(toggleDescriptionCommand);
		addCommand(utcCommand);

		setCommandListener(new SunCanvasCommandListener(
				this));
	}

	/**
	 * Initialise the font and colours 
	 * calling class Initialise method 
	 *
	 * @param g
	 */
	public void SetupDisplay(Graphics g)
	{
		// A fresh DeviceScreen and TouchKeyScreen are built each time setup runs, such as after
		// sizeChanged, so layout and font always match the current screen.
		deviceScreen = new DeviceScreen();
		deviceScreen.Initialise(g);
		deviceScreen.getScreenHeight();
		screenWidth = deviceScreen.getScreenWidth();
		font = deviceScreen.getFont();
		fontHeight = font.getHeight();
		g.setFont(font);

		// getLines is read by position: banner, row 1, row 2, date, UTC, rise and set, in that
		// order.
		int[] lineNumbers = deviceScreen.getLines();

		bannerLine = lineNumbers[0];
		row1Line = lineNumbers[1];
		row2Line = lineNumbers[2];
		dateLine = lineNumbers[3];
		utcLine = lineNumbers[4];
		riseLine = lineNumbers[5];
		setLine = lineNumbers[6];

		touchEnabled = deviceScreen.isTouchScreen();

		touchKeyScreen = new TouchKeyScreen(g,
				deviceScreen, this, display);

	}

	/**
	 * Work out the number of days in a month,
	 * allowing for leap years
	 *
	 * @param monthNo 1 to 12
	 * @return number of days in the month
	 */
	public static int getMaxDays(int monthNo)
	{
		// monthNo must be 1 to 12, or the array index fails. The leap-year test uses the static
		// year, not a parameter.
		int daysLeft = daysInMonth[monthNo - 1];

		if (monthNo == 2)
		{
			boolean leapYear = false;

			// Gregorian rule, applied in order: 2024 divides by 4 and gives 29; 1900 divides by
			// 100 but not 400 and gives 28; 2000 divides by 400 and gives 29.
			if (year % 4 == 0)
			{
				leapYear = true;
			}
			if (year % 100 == 0)
			{
				leapYear = false;
			}

			if (year % 400 == 0)
			{
				leapYear = true;
			}

			if (leapYear == true)
			{
				daysLeft = 29;
			}
		}
		return daysLeft;
	}

	/**
	 * This is the main display method
	 */
	public void paint(Graphics g)
	{

		/**
		 * Deal with the user selecting 'Back' on
		 * the menu
		 */
		if (returnToMenu == true)
		{
			returnToMenu = false;
			display.setCurrent(menuList);
		}

		// Setup runs when flagged, and also while the layout has no valid row positions.
		if ((needsSetup == true) || (row1Line <= 0))
		{
			SetupDisplay(g);

			deviceScreen.displayBorder(g);

			needsSetup = false;
		}

		// Builds the editor vector for the group holding selectedField. focusIndex is the vector
		// position of that field. Lat/long vectors start with a label, so selectedField 3 gives
		// focusIndex 3, latSecField. Date vectors have no label, so field 10 gives index 1, the
		// month.
		if (screenState == 1)
		{
			screenState = 0;

			focusIndex = 0;

			Vector vectorToUse = new Vector();

			Field latLabel = new Field("Lat:", 0, 0);
			Field lonLabel = new Field("Lon:", 0, 0);

			switch (selectedField)
			{
			case 1 :
			case 2 :
			case 3 :
			case 4 :

				vectorToUse.addElement(latLabel);
				latDegField.setLatLon();
				vectorToUse.addElement(latDegField);
				vectorToUse.addElement(latMinField);
				vectorToUse.addElement(latSecField);
				latNsField.setToggledField(true);
				vectorToUse.addElement(latNsField);
				focusIndex = (short) (selectedField - 1 + 1);
				break;

			case 5 :
			case 6 :
			case 7 :
			case 8 :
				vectorToUse.addElement(lonLabel);
				lonDegField.setLatLon();
				vectorToUse.addElement(lonDegField);
				vectorToUse.addElement(lonMinField);
				vectorToUse.addElement(lonSecField);
				lonEwField.setToggledField(true);
				vectorToUse.addElement(lonEwField);
				focusIndex = (short) (selectedField - 5 + 1);
				break;

			case 9 :
			case 10 :
			case 11 :
				dayField.setDay();
				vectorToUse.addElement(dayField);
				// A numeric month Field with a range of 1 to 12 is built here because the
				// monthField drawn on screen holds the month name as text.
				Field monthField = new Field(" ", 0, 0,
						1, 12, month);
				monthField.setMonth();
				vectorToUse.addElement(monthField);
				yearField.setYear();
				vectorToUse.addElement(yearField);
				focusIndex = (short) (selectedField - 9);
				break;

			case 12 :
				utcField.AllowNegative(true);
				vectorToUse.addElement(utcField);
				focusIndex = (short) (selectedField - 12);
				break;

			case 13 :
				Field dstLabel = new Field("Summertime ",
						0, 0);
				vectorToUse.addElement(dstLabel);
				// The DST toggle starts from the Y/N string that the last paint set. The editing
				// switch reads back its label text, not a number.
				Field dstYN = new Field(dstYesNo, 0, 0,
						"");
				dstYN.setToggledField(true);
				dstYN.setToggleValues("Y", "N");
				vectorToUse.addElement(dstYN);
				focusIndex = (short) (selectedField - 13 + 1);
				break;
			}

			fieldList = vectorToUse;

			touchKeyScreen.setUpVector(fieldList,
					focusIndex);

			editing = true;

			display.setCurrent(touchKeyScreen);
			// Returns without drawing, because the display now shows the touch editor.
			return;
		}

		// Runs on the first paint after the editor returns. displacement is treated as the vector
		// position, mirroring focusIndex. In the longitude group, position 2 gives 2 + 5 - 1 = 6,
		// the minutes, because of the label at position 0.
		if (editing == true)
		{
			editing = false;
			needsRedraw = true;

			int displacement = touchKeyScreen
					.getDisplacement();

			Field vectorField;

			switch (selectedField)
			{
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				vectorField = (Field) fieldList
						.elementAt(1);
				currentWaypoint.setLatDeg(vectorField.GetInteger());

				vectorField = (Field) fieldList
						.elementAt(2);
				currentWaypoint.setLatMin(vectorField.GetInteger());

				vectorField = (Field) fieldList
						.elementAt(3);
				currentWaypoint.setLatSec(vectorField.GetInteger());

				vectorField = (Field) fieldList
						.elementAt(4);

				// The hemisphere field reports whether it was toggled rather than a value, so the
				// waypoint flips N/S only when it was.
				if (vectorField.beenToggled() == true)
				{
					currentWaypoint.toggleNS();
				}
				selectedField = displacement
						+ 1 - 1;
				break;

			case 5 :
			case 6 :
			case 7 :
			case 8 :
				vectorField = (Field) fieldList
						.elementAt(1);
				currentWaypoint.setLongDeg(vectorField.GetInteger());

				vectorField = (Field) fieldList
						.elementAt(2);
				currentWaypoint.setLongMin(vectorField.GetInteger());

				vectorField = (Field) fieldList
						.elementAt(3);
				currentWaypoint.setLongSec(vectorField.GetInteger());

				vectorField = (Field) fieldList
						.elementAt(4);

				if (vectorField.beenToggled() == true)
				{
					currentWaypoint.toggleEW();
				}

				selectedField = displacement
						+ 5 - 1;

				break;

			case 9 :
			case 10 :
			case 11 :
				vectorField = (Field) fieldList
						.elementAt(0);
				day = vectorField.GetInteger();
				vectorField = (Field) fieldList
						.elementAt(1);
				month = vectorField.GetInteger();
				vectorField = (Field) fieldList
						.elementAt(2);
				year = vectorField.GetInteger();
				selectedField = displacement
						+ 9;
				break;

			case 12 :
				vectorField = (Field) fieldList
						.elementAt(0);
				// Editing the UTC offset leaves selectedField unchanged.
				utcOffset = vectorField.GetutcValue();
				break;

			case 13 :

				vectorField = (Field) fieldList
						.elementAt(1);
				String text = vectorField.GetLabel();

				if (text.compareTo("Y") == 0)
				{
					daylightSaving = true;
				}
				else
				{
					daylightSaving = false;
				}

				break;
			}
			// Cleared so the check below does not reload the waypoint and overwrite the
			// coordinates just entered.
			waypointChanged = false;
		}

		deviceScreen.drawBackground(g, 5);

		if (gamepadPressed == false)
		{
			touchKeyScreen.DrawGamepad();
		}

		// A day past the month's end is reset to 1, not to the last day. For example, day 31 with
		// month 4 becomes 1. cycleMonth clamps to the maximum instead.
		int checkMaxDays = getMaxDays(month);

		if (day > checkMaxDays)
		{
			day = 1;
		}

		Font renderFont = font;

		Graphics renderGraphics = g;

		// Only airport waypoints reset the offset. A table offset outside -12 to +14, or an
		// airport not found, gives 0. Other waypoint types keep the current offset.
		if (waypointChanged == true)
		{
			currentWaypoint.GetCurrentWaypoint(1);
			waypointChanged = false;
			waypointType = currentWaypoint.getTypeString();
			String label = currentWaypoint.getLabel();

			if (waypointType.equals("APT"))
			{
				if (airport.getAirport(
						label) != null)
				{
					utcOffset = Airport.UtcOffset;
				}
				else
				{
					utcOffset = 0.0;
				}

				if ((utcOffset < -12.0) || (utcOffset > 14.0))
				{
					utcOffset = 0.0;
				}
			}
		}

		if (selectedField <= 0)
		{
			selectedField = 1;
		}

		deviceScreen.drawBanner(renderGraphics,
				0, bannerLine, screenWidth,
				fontHeight);

		String timeType = " Local";

		if (utcMode == true)
		{
			timeType = " UTC";
		}

		String thisTitle = title + timeType;

		Field titleField = new Field(thisTitle, 0,
				bannerLine);

		titleField.Draw(renderGraphics, renderFont);

		renderGraphics.setColor(0, 0, 0);

		if (needsRedraw == true)
		{
			int currentLatDeg = currentWaypoint
					.getLatDeg();
			int currentLatMin = currentWaypoint
					.getLatMin();
			int currentLatSec = currentWaypoint
					.getLatSec();
			int currentLatNS = currentWaypoint
					.getNS();
			int currentLongDeg = currentWaypoint
					.getLongDeg();
			int currentLongMin = currentWaypoint
					.getLongMin();
			int currentLongSec = currentWaypoint
					.getLongSec();
			int currentLongEW = currentWaypoint
					.getEW();

			// At 180 degrees longitude or 90 degrees latitude, minutes and seconds are forced to
			// zero in both the local copy and the waypoint, so the value never exceeds the limit.
			if (currentLongDeg == 180)
			{
				currentLongMin = 0;
				currentLongSec = 0;
				currentWaypoint.setLongMin(0);
				currentWaypoint.setLongSec(0);
			}

			if (currentLatDeg == 90)
			{
				currentLatMin = 0;
				currentLatSec = 0;
				currentWaypoint.setLatMin(0);
				currentWaypoint.setLatSec(0);
			}

			// Degrees, minutes and seconds become decimal degrees: 33° 57' 0" gives 33 + 57/60 =
			// 33.95. NS or EW equal to 1 makes the value negative, for south or west.
			double latitude = (double) currentLatDeg
					+ ((double) currentLatMin / 60.0);

			latitude = latitude
					+ ((double) currentLatSec / 3600.0);

			if (currentLatNS == 1)
			{
				latitude = 0.0 - latitude;
			}

			double longitude = (double) currentLongDeg
					+ ((double) currentLongMin / 60.0);

			longitude = longitude
					+ ((double) currentLongSec / 3600.0);

			if (currentLongEW == 1)
			{
				longitude = 0.0 - longitude;
			}

			if (firstRun == true)
			{
				// The calendar month is zero based, hence the +1. This runs only once per program
				// run because firstRun is static.
				Calendar newCal = Calendar.getInstance();

				day = newCal.get(Calendar.DAY_OF_MONTH);
				month = newCal.get(Calendar.MONTH) + 1;
				year = newCal.get(Calendar.YEAR);
				firstRun = false;
			}

			SunriseSunset workSunrise = new SunriseSunset(
					latitude, longitude,
					SunCanvas.utcOffset, year, month, day,
					daylightSaving);

			sunriseSunset = workSunrise;

			// The UTC or local strings are picked when the times are computed, so toggling utcMode
			// needs needsRedraw set to take effect.
			if (utcMode == true)
			{
				sunriseText = sunriseSunset
						.getUtcSunriseString();
				sunsetText = sunriseSunset
						.getUtcSunsetString();
			}
			else
			{
				sunriseText = sunriseSunset
						.getSunriseString();
				sunsetText = sunriseSunset
						.getSunsetString();
			}
		}

		String labelRow1 = "Lat: ";
		String labelRow2 = "Lon: ";
		String labelDescription = "";

		if (useWaypoint == true)
		{
			labelRow1 = currentWaypoint.getLabel();

			labelRow2 = "";
			labelDescription = currentWaypoint
					.getDescription();
		}

		renderGraphics.setColor(0, 0, 150);

		String waypointTypePrint = "";

		// The type suffix, such as " (APT)", shows only while details are shown for a waypoint.
		if ((showLabelDetails == true)
				&& (useWaypoint == true))
		{
			waypointTypePrint = " (" + waypointType
					+ ")";
		}

		Field row1Field = new Field(labelRow1, 0,
				row1Line, waypointTypePrint);

		row1Field.Draw(renderGraphics, font);

		if ((showLabelDetails == true)
				&& (useWaypoint == true))
		{
			Field row2Field = new Field("", 0,
					row2Line, labelDescription);

			row2Field.Draw(renderGraphics, font);
		}
		else
		{
			// Editable coordinates are laid out left to right, each Field starting at the sum of
			// the widths drawn before it, as given by GetLength.
			int rowPosition = row1Field.GetLength();

			latDegField = new Field("   ",
					rowPosition, row1Line,
					currentWaypoint.getLatDeg(), (short) 90);

			latDegField.Draw(renderGraphics, font);

			if (selectedField == 1)
			{
				latDegField.Highlight(255, 255, 255, 0);
			}

			rowPosition += latDegField.GetLength();

			latMinField = new Field(" ",
					rowPosition, row1Line,
					currentWaypoint.getLatMin(), (short) 59);

			latMinField.Draw(renderGraphics, font);

			if (selectedField == 2)
			{
				latMinField.Highlight(255, 255, 255, 0);
			}

			rowPosition += latMinField.GetLength();

			latSecField = new Field(" ",
					rowPosition, row1Line,
					currentWaypoint.getLatSec(), (short) 59);

			latSecField.Draw(renderGraphics, font);

			if (selectedField == 3)
			{
				latSecField.Highlight(255, 255, 255, 0);
			}

			// The hemisphere letter is offset by the minutes field width plus two, not by the
			// seconds width.
			rowPosition += (latMinField.GetLength() + 2);
			latNsField = new Field(currentWaypoint
					.getLatNS(), rowPosition,
					row1Line, "");

			latNsField.Draw(renderGraphics, font);
			// Toggle values are set after drawing; they matter only to later toggling, such as in
			// the touch editor.
			latNsField.setToggleValues("N", "S");

			if (selectedField == 4)
			{
				latNsField.HighlightLabel(255, 255, 255, 0);
			}

			int rowPositionLong = 0;

			// With a waypoint but details hidden, row 1 starts with the waypoint label and row 2
			// is empty. Longitude is indented by the label width so its fields line up under the
			// latitude fields.
			if (useWaypoint == true)
			{
				rowPositionLong = font
						.stringWidth(labelRow1 + " ");
			}
			lonDegField = new Field(labelRow2,
					rowPositionLong, row2Line,
					currentWaypoint.getLongDeg(),
					(short) 180);

			lonDegField.Draw(renderGraphics, font);

			if (selectedField == 5)
			{
				lonDegField.Highlight(255, 255, 255, 0);
			}

			rowPositionLong += lonDegField.GetLength();

			lonMinField = new Field(" ",
					rowPositionLong, row2Line,
					currentWaypoint.getLongMin(),
					(short) 59);

			lonMinField.Draw(renderGraphics, font);

			if (selectedField == 6)
			{
				lonMinField.Highlight(255, 255, 255, 0);
			}

			rowPositionLong += lonMinField.GetLength();

			lonSecField = new Field(" ",
					rowPositionLong, row2Line,
					currentWaypoint.getLongSec(),
					(short) 59);

			lonSecField.Draw(renderGraphics, font);

			if (selectedField == 7)
			{
				lonSecField.Highlight(255, 255, 255, 0);
			}

			rowPositionLong += (lonMinField.GetLength() + 2);

			lonEwField = new Field(currentWaypoint
					.getLongEW(), rowPositionLong,
					row2Line, "");

			lonEwField.Draw(renderGraphics, font);

			lonEwField.setToggleValues("E", "W");

			if (selectedField == 8)
			{
				lonEwField.HighlightLabel(255, 255, 255, 0);
			}
		}

		// The day Field is rebuilt with a range of 1 to 31 and the current day, so its Update,
		// Increment and Decrement start from the value shown.
		dayField = new Field("Date ", 0,
				dateLine, 1, 31, day);
		dayField.Draw(renderGraphics, font);

		if (selectedField == 9)
		{
			dayField.Highlight(255, 255, 255, 0);
		}

		int firstColumnWidth = dayField.GetLength();

		String sTextMonth = monthNames[month - 1];

		monthField = new Field(" ",
				firstColumnWidth, dateLine,
				sTextMonth);

		monthField.Draw(renderGraphics, font);

		if (selectedField == 10)
		{
			monthField.Highlight(255, 255, 255, 0);
		}

		int secondColumnWidth = firstColumnWidth
						+ monthField.GetLength();

		// Year entry is limited to 1890 to 9999 by this Field, which is wider than the range for
		// which times are shown below.
		yearField = new Field(" ",
				secondColumnWidth, dateLine,
				1890, 9999, year);
		yearField.Draw(renderGraphics, font);

		if (selectedField == 11)
		{
			yearField.Highlight(255, 255, 255, 0);
		}

		// In UTC mode the offset and DST controls are hidden, and moveField never selects fields
		// 12 or 13.
		if (utcMode == true)
		{
			utcField = new Field(
					"UTC times", 0, utcLine);

			utcField.Draw(renderGraphics, font);
		}
		else
		{
			// This Field holds the -12 to +14 range that AdjustUtc, UpdateUtc and ReverseUtcSign
			// work on. outputUtcLabel is what is drawn: 5.5 prints as "+5.5", -5.0 as "-5.0" and
			// 0.0 as "+0.0".
			utcField = new Field("UTC", 0,
					utcLine, -12.0, 14.0,
					utcOffset);

			String positiveSign = "+";

			if (utcOffset < 0.0)
			{
				positiveSign = "";
			}

			String outputUtc = positiveSign + utcOffset;

			Field outputUtcLabel = new Field("UTC", 0,
					utcLine, outputUtc);

			outputUtcLabel.Draw(renderGraphics, font);

			if (selectedField == 12)
			{
				outputUtcLabel.Highlight(255, 255, 255, 0);
			}

			dstYesNo = "N";

			if (daylightSaving == true)
			{
				dstYesNo = "Y";
			}

			int firstDstLetter = 0
					+ (outputUtcLabel.GetLength() + 4);

			dstField = new Field("DST Y/N ",
					firstDstLetter, utcLine,
					dstYesNo);
			dstField.Draw(renderGraphics, font);

			if (selectedField == 13)
			{
				dstField.Highlight(255, 255, 255, 0);
			}
		}

		// Polar cases replace both times with one message: sun up all day prints "Sun never
		// sets.", and sun down all day prints "Sun never rises.".
		if ((sunriseSunset.isSunUpAllDay() == true)
				|| (sunriseSunset.isSunDownAllDay() == true))
		{
			String sunPhrase = "sets.";

			if (sunriseSunset.isSunDownAllDay() == true)
			{
				sunPhrase = "rises.";
			}

			riseField = new Field("Sun never "
					+ sunPhrase, 0, riseLine, "");

			riseField.Draw(renderGraphics, font);
		}
		else
		{

			// Times show only for years 1582 to 3000. Years of 1000 and above outside that range
			// get a message, and years below 1000 leave the rise line blank.
			if ((year >= 1582) && (year < 3001))
			{
				riseField = new Field("Rises ",
						0, riseLine,
						sunriseText);

				riseField.Draw(renderGraphics, font);

				setField = new Field("Sets   ",
						0, setLine,
						sunsetText);

				setField.Draw(renderGraphics, font);
			}
			else
			{
				if (year > 999)
				{
					String limitPhrase = "> 1852 AD";

					if (year > 3000)
					{
						limitPhrase = "< 3000 AD";
					}

					riseField = new Field("", 0,
							riseLine,
							"Need year " + limitPhrase);

					riseField.Draw(renderGraphics, font);
				}
			}
		}

		g.setColor(0, 0, 0);

		int lineToUse = utcLine;

		// In UTC mode the UTC row shows only a label, so the separator goes under the date row
		// instead.
		if (utcMode == true)
		{
			lineToUse = dateLine;
		}

		deviceScreen.drawSeperator(g, lineToUse);

		String helpText = "Use menu to change waypoint";
		String helpEnterDay = "Enter day of month";
		String helpLatDeg = "Enter degrees latititude";
		String helpLatMin = "Enter minutes latititude";
		String helpLatSec = "Enter seconds latititude";
		String helpLatNS = "Toggle North South";
		String helpLongDeg = "Enter degrees longititude";
		String helpLongMin = "Enter minutes longititude";
		String helpLongSec = "Enter seconds longititude";
		String helpLongEW = "Toggle East West";
		String helpMonth = "Enter month 1-12";
		String helpYear = "Enter year";
		String helpUTC = "Enter UTC offset";

		String helpDST = "Daylight saving Y/N";

		// Falls back to the waypoint hint when no field number matches.
		switch (selectedField)
		{
		case 1 :
			helpText = helpLatDeg;
			break;

		case 2 :
			helpText = helpLatMin;
			 break;

		case 3 :
			helpText = helpLatSec;
			 break;

		case 4 :
			helpText = helpLatNS;
			break;

		case 5 :
			helpText = helpLongDeg;
			 break;

		case 6 :
			helpText = helpLongMin;
			 break;

		case 7 :
			helpText = helpLongSec;
			break;

		case 8 :
			helpText = helpLongEW;
			break;

		case 9 :
			helpText = helpEnterDay;
			break;

		case 10 :
			helpText = helpMonth;
			break;

		case 11 :
			helpText = helpYear;
			break;

		case 12 :
			helpText = helpUTC;
			break;

		case 13 :
			helpText = helpDST;
			break;
		}

		deviceScreen.drawFooter(g, screenWidth,
				fontHeight);

		Field footerField = new Field("", 0,
				deviceScreen.getBottomLine(),
				helpText);
		footerField.Draw(g, renderFont);

		// Cleared so later paints redraw with the stored text and skip recalculation until a
		// handler sets the flag again.
		needsRedraw = false;
	}

	/**
	 * Clears the selected field, for the clear key and the Clear command: latitude and longitude
	 * degrees, minutes and seconds, and the UTC offset.
	 */
	void clearField()
	{
		// Only coordinate numbers and the UTC offset can be cleared. Hemisphere, date and DST
		// fields are left as they are.
		switch (selectedField)
		{
		case 1 :
			currentWaypoint.setLatDeg(0);
			break;

		case 2 :
			currentWaypoint.setLatMin(0);
			break;

		case 3 :
			currentWaypoint.setLatSec(0);
			break;

		case 5 :
			currentWaypoint.setLongDeg(0);

			break;

		case 6 :
			currentWaypoint.setLongMin(0);

			break;

		case 7 :
			currentWaypoint.setLongSec(0);
			break;

		case 12 :
			utcOffset = utcField.ZeroiseUtc();
			break;
		}

		needsRedraw = true;
	}

	/**
	 * Add support for using the mobile Java keypad to move around the
	 * app and change the values
	 */
	protected void keyPressed(int keyCode)
	{

		// Key handling keeps the current layout; only sizeChanged and mainMenu request a new
		// setup.
		needsSetup = false;
		int commonCode = -1;

		// Digits arrive as character codes 48 to 57 ('0' to '9'); 35 is '#' and 42 is '*'. For
		// example, key 7 gives 55, which becomes the digit 7.
		commonCode = keyTranslator.getNumericKey(
				keyCode);

		/* Respond to the clear key */
		if ((commonCode == -8) || (commonCode == 8))
		{
			clearField();
		}

		// Every code below 48, including the clear codes, is also passed through getGameAction, so
		// arrow and fire keys reach handleGameAction.
		if (commonCode < 48)
		{
			int action = this.getGameAction(commonCode);
			handleGameAction(action);
		}

		if ((commonCode >= 48) && (commonCode <= 57))
		{
			int intValue = commonCode - 48;

			switch (selectedField)
			{
			case 1 :
				currentWaypoint.setLatDeg(latDegField.Update(intValue));
				break;

			case 2 :
				currentWaypoint.setLatMin(latMinField.Update(intValue));
				break;

			case 3 :
				currentWaypoint.setLatSec(latSecField.Update(intValue));
				break;

			case 5 :
				currentWaypoint.setLongDeg(lonDegField.Update(intValue));
				break;

			case 6 :
				currentWaypoint.setLongMin(lonMinField.Update(intValue));
				break;

			case 7 :
				currentWaypoint.setLongSec(lonSecField.Update(intValue));
				break;

			case 9 :
				day = dayField.Update(intValue);
				break;

			case 10 :
				// Zero is ignored for the month because no month is numbered 0.
				if (intValue > 0)
				{
					month = monthInputField.Update(
							intValue);
				}
				break;

			case 11 :
				year = yearField.Update(intValue);
				break;

			case 12 :
				utcOffset = utcField.UpdateUtc(
						intValue);
				break;
			}

			needsRedraw = true;
		}
		else if ((commonCode == 35)
				&& (selectedField == 12))
		{
			utcOffset = utcField.ReverseUtcSign();
			needsRedraw = true;
		}
		else if ((commonCode == 42)
				&& (selectedField == 12))
		{
			utcOffset = utcField.ReverseUtcSign();
			needsRedraw = true;
		}

		repaint();
	}

	/**
	 * Handle changes to main menu states
	 */
	public void mainMenu()
	{
		// The switch to the menu happens in paint, which reads returnToMenu. needsSetup makes the
		// next paint here rebuild the layout.
		needsSetup = true;
		returnToMenu = true;
	}

	/**
	 * Deal with the user pressing and keypad item
	 *
	 * @param x the x pixel location
	 * @param y the y pixel location
	 */
	protected void pointerPressed(int x, int y)
	{
		int gamekey = 0;

		pressedGameKey = -1;

		// Touch input is ignored while a hand-off to the editor is pending. A press on the editing
		// area opens the editor; anything else is tested against the drawn gamepad.
		if ((touchEnabled == true) && (screenState == 0))
		{
			boolean areaPressed = touchKeyScreen
					.isScreenArea(x, y);

			if ((areaPressed == true)
					&& (selectedField > 0))
			{
				screenState = 1;
				repaint();
				return;
			}

			gamekey = touchKeyScreen.getGamekey(x, y);

			if (gamekey != -1)
			{
				pressedGameKey = gamekey;
				gamepadPressed = true;
				repaint();
			}
		}
	}

	/**
	 * Handle user key up events
	 */
	protected void pointerReleased(int x, int y)
	{

		if (gamepadPressed == true)
		{
			gamepadPressed = false;
			touchKeyScreen.DrawGamepad();

			// The game action stored at press time runs only now, on release. A key of -1, or any
			// value not above zero, does nothing.
			if (pressedGameKey > 0)
			{
				handleGameAction(pressedGameKey);
			}
			repaint();
		}
	}

	/**
	 * Handle user key drag event
	 */
	protected void pointerDragged(int x, int y)
	{
		if (gamepadPressed == true)
		{
			// Dragging off a held gamepad key counts as releasing it, so the action still runs
			// once.
			pointerReleased(x, y);
		}
	}

	/**
	 * Handle user keyboard up, down, left,
	 * right input
	 */
	private void handleGameAction(int action)
	{

		// RIGHT steps the selected value up and LEFT steps it down. UP and DOWN move between
		// fields, and FIRE shows or hides the waypoint description.
		switch (action)
		{

		case Canvas.RIGHT :
			switch (selectedField)
			{
			case 1 :
				int lDegUp = latDegField.Increment();
				currentWaypoint.setLatDeg(lDegUp);
				break;

			case 2 :
				int lMinUp = latMinField.Increment();
				currentWaypoint.setLatMin(lMinUp);
				break;

			case 3 :
				int lSecUp = latSecField.Increment();
				currentWaypoint.setLatSec(lSecUp);
				break;

			case 4 :
				currentWaypoint.toggleNS();
				break;

			case 5 :
				int lDegUpLong = lonDegField.Increment();
				currentWaypoint.setLongDeg(lDegUpLong);
				break;

			case 6 :
				int lMinUpLong = lonMinField.Increment();
				currentWaypoint.setLongMin(lMinUpLong);
				break;

			case 7 :
				int lSecUpLong = lonSecField.Increment();
				currentWaypoint.setLongSec(lSecUpLong);
				break;

			case 8 :
				currentWaypoint.toggleEW();
				break;

			case 9 :
				day = dayField.Increment();
				break;

			case 10 :
				month = cycleMonth(1, month);
				break;

			case 11 :
				year = yearField.Increment();
				break;

			case 12 :
				utcOffset = utcField.AdjustUtc(0.5);
				break;

			case 13 :
				toggleDst();
				break;
			}
			needsRedraw = true;

			break;

		case Canvas.DOWN :
			moveField(1);
			break;

		case Canvas.UP :
			moveField(0);
			break;

		case Canvas.LEFT :

			switch (selectedField)
			{
			case 1 :
				int lDegDown = latDegField.Decrement();
				currentWaypoint.setLatDeg(lDegDown);
				break;

			case 2 :
				int lMinDown = latMinField.Decrement();
				currentWaypoint.setLatMin(lMinDown);
				break;

			case 3 :
				int lSecDown = latSecField.Decrement();
				currentWaypoint.setLatSec(lSecDown);
				break;

			case 4 :
				currentWaypoint.toggleNS();
				break;

			case 5 :
				int lDegDownLong = lonDegField.Decrement();
				currentWaypoint.setLongDeg(lDegDownLong);
				break;

			case 6 :
				int lMinDownLong = lonMinField.Decrement();
				currentWaypoint.setLongMin(lMinDownLong);
				break;

			case 7 :
				int lSecDownLong = lonSecField.Decrement();
				currentWaypoint.setLongSec(lSecDownLong);
				break;

			case 8 :
				currentWaypoint.toggleEW();
				break;

			case 9 :
				day = dayField.Decrement();

				// Stepping the day below 1 wraps to the month's last day; in March, 1 goes to 31.
				if (day <= 0)
				{
					day = getMaxDays(month);
				}
				break;

			case 10 :
				month = cycleMonth(0, month);
				break;

			case 11 :
				year = yearField.Decrement();
				break;

			case 12 :
				utcOffset = utcField.AdjustUtc(-0.5);
				break;

			case 13 :
				toggleDst();
				break;
			}

			needsRedraw = true;
			break;

		case Canvas.FIRE :
			toggleDescription();
			break;
		}
	}

	private void moveField(int fldIndex)
	{

		// Moving down wraps 13 to 1, skips 12 and 13 in UTC mode, and jumps to 9 from the
		// coordinate fields in waypoint mode. For example, field 13 with a waypoint goes to 1 and
		// then to 9.
		if (fldIndex == 1)
		{
			selectedField++;

			if (selectedField > 13)
			{
				selectedField = 1;
			}

			if ((utcMode == true)
					&& (selectedField > 11))
			{
				selectedField = 1;
			}

			if (useWaypoint == true)
			{

				if (selectedField < 9)
				{
					selectedField = 9;
				}
			}
		}
		else
		{
			// Moving up from 9 in waypoint mode gives 8, which wraps to 13. In UTC mode 13 then
			// becomes 11, so the cursor stays on the date.
			selectedField--;

			if (selectedField <= 0)
			{
				selectedField = 13;
			}

			if (useWaypoint == true)
			{

				if (selectedField < 9)
				{
					selectedField = 13;
				}
			}

			if ((utcMode == true)
					&& ((selectedField > 11)
							|| (selectedField <= 0)))
			{
				selectedField = 11;
			}
		}
	}

	/**
	 * Wraps the month at 12 and 1, and clamps the static day to the new month's length. For
	 * example, 31 January going up gives February with day 28 in 2023, or 29 in 2024.
	 */
	private static int cycleMonth(int increase,
			int monthToUse)
	{
		int nowMonth = monthToUse;
		int dayMax;

		if (increase == 1)
		{
			nowMonth++;
		}
		else
		{
			nowMonth--;
		}

		if (nowMonth > 12)
		{
			nowMonth = 1;
		}

		if (nowMonth <= 0)
		{
			nowMonth = 12;
		}

		dayMax = getMaxDays(nowMonth);

		if (day > dayMax)
		{
			day = dayMax;
		}

		return nowMonth;
	}

	private void toggleDst()
	{
		if (daylightSaving == true)
		{
			daylightSaving = false;
		}
		else
		{
			daylightSaving = true;
		}
	}

	private void toggleDescription()
	{
		if (showLabelDetails == true)
		{
			showLabelDetails = false;
		}
		else
		{
			showLabelDetails = true;
		}
	}

	/**
	 * Return the text for a month
	 * 0 from 1
	 *
	 * @param monthNumber 1 to 12
	 */
	public static String getMonth(int monthNumber)
	{
		// Month numbers are 1 based; 1 gives "Jan".
		return monthNames[monthNumber - 1];
	}

	/**
	 * Update the stored waypoint with a new
	 * one
	 *
	 * @param outputIndex the index of the waypoint on
	 * the database file
	 */
	public static void UpdateWaypoint(int outputIndex)
	{
		// Loads the chosen record. The next paint sees waypointChanged and looks up the airport
		// UTC offset.
		currentWaypoint.GetRecord(outputIndex);
		waypointChanged = true;
		useWaypoint = true;
	}

	protected void showNotify()
	{
	}

	protected void hideNotify()
	{
	}

	protected void sizeChanged(int width, int height)
	{
		// A new screen size needs new row positions, so setup runs again on the next paint.
		needsSetup = true;
		repaint();
	}

	static void openWaypointSelect(SunCanvas
			canvasToUse)
	{
		// Builds the waypoint chooser with the shared menu and display, then shows its static
		// form.
		waypointSelect = new WaypointSelect(menuList,
				display, (short) 1, (short) 5);

		display.setCurrent(WaypointSelect
				.WaypointSelectForm);
	}

	static void toggleDescriptionFor(SunCanvas
			canvasToUse)
	{
		// Lets static callers toggle the description flag on a given canvas instance.
		canvasToUse.toggleDescription();
	}
}
