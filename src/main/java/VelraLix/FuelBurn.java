/*
 * Works out fuel figures on a canvas: fuel required from flight time and hourly burn, or, when the
 * total-fuel row is selected, either endurance from total fuel and burn or burn from total fuel
 * and time, as chosen by fuelMode. The static mode (1 to 6) selects one of six editable values:
 * hours, minutes, burn units, burn tenths, total units and total decimal. Key, gamepad and pointer
 * handlers change the selected value or the mode and set needsRedraw; paint then runs recalculate
 * and rebuilds and draws every Field from the current values. Touching the field area hands a
 * two-field vector to a TouchKeyScreen, and the next paint reads the edited values back. The
 * handlers call methods on the Field objects made by the last paint, so paint must run before any
 * digit, increment or decrement is handled.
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

public class FuelBurn extends Canvas
{
	private static List parentMenu = null;
	private Display display = null;
	private static int colorCount = 0;
	private static Font font = null;
	private int fontHeight;
	private boolean returnToMenu = false;
	private boolean needsRedraw = true;

	static final Command backCommand = new Command("Back", Command.BACK, 0);
	static final Command clearCommand = new Command ("Clear", Command.SCREEN, 1);
	static final Command enduranceCommand = new Command ("Endurance", Command.SCREEN, 2);
	static final Command fphCommand = new Command ("FPH", Command.SCREEN, 2);
	static int mode = 1; /* 1=hours 2=minutes 3-4=rate 5-6=total fuel */
	static int fuelMode = 1; /* 1=find endurance 2=find fuel per hour from time and total fuel */
	private static int hours=1;
	private static int minutes=0;
	/**
	 * Burn and total start from the Aircraft values; the total starts as the sum of both
	 * capacities.
	 */
	private int fuelPerHour=Aircraft.iFPH;
	private int fuelPerHourDecimal=Aircraft.iDecFPH;
	private int totalFuel = Aircraft.iFuelCapacity1 + Aircraft.iFuelCapacity2;
	private int totalFuelDecimal;
	/**
	 * fuelTotal holds the product rounded to one decimal place, and fuelTotalExact holds the
	 * unrounded product.
	 */
	private Henson.midp.Float fuelTotal = new Henson.midp.Float (0,-2);
	private Henson.midp.Float fuelTotalExact = new Henson.midp.Float (0,-2);
	private String fuelRequiredLabel = "Fuel required";
	private String enduranceLabel = "Endurance";
	private String fphLabel = "Fuel/hour";
	private String caption = fuelRequiredLabel;
	private String aircraftName = Aircraft.Name;

	private static Field hoursField = null;
	private static Field minutesField = null;
	private static Field fphField = null;
	private static Field fphDecimalField = null;
	private static Field totalField = null;
	private static Field totalDecimalField = null;
	
	private int screenWidth;
	private int bannerY;
	private int timeRowY;
	private int fphRowY;
	private int totalRowY;
	/**
	 * Setting this makes the next paint rebuild the DeviceScreen layout and the TouchKeyScreen.
	 */
	boolean needsLayout;	
	private static DeviceScreen deviceScreen;
	private static KeyTranslate keyTranslator = new KeyTranslate ();
	private boolean gamepadPressed;
	private boolean touchEnabled;
	private static TouchKeyScreen keyScreen;
	/**
	 * Set by the paint that opens the key screen, and read by the later paint that copies the
	 * edited values back.
	 */
	private static Vector fieldVector;
	private final static short NO_EDIT = 0;
	private final static short EDIT_REQUIRED = 1;
	private short editRequested;
	/**
	 * Set when the key screen is opened, so the paint that follows it knows to read the fields
	 * back.
	 */
	private boolean fieldsChanged;
	private static short fieldIndex=0;
	/**
	 * The gamepad key that was touched, kept until the pointer is released; -1 means no key.
	 */
	private int pressedKey;

/**
 * Registers the Back, Clear and FPH commands and hands this screen to its listener. The colour
 * count is stored for the Highlight calls in paint.
 */
public FuelBurn(List menuScreen, Display displayDevice)
{		
	screenWidth = getHeight();
	screenWidth = getWidth();
	bannerY = 0;
	timeRowY = 0;
	fphRowY = 0;
	totalRowY = 0;
	needsLayout = true;
	gamepadPressed = false;
	touchEnabled = false;
	editRequested = NO_EDIT;
	fieldsChanged = false;
	pressedKey = 0;
	parentMenu = menuScreen;
	display = displayDevice;
	colorCount = display.numColors();
	addCommand (backCommand);
	addCommand (clearCommand);
	addCommand (fphCommand);
	setCommandListener (new FuelBurnListener (this));
}

/**
 * Steps the selected field forward when up is 1 and backward for any other value, wrapping past
 * the ends: 6 goes forward to 1, and 1 goes back to 6.
 */
private static void cycleMode (int up)
{
	if (up == 1)
	{
		++mode;
	} else {
		--mode;
	}
	if (mode <= 0)
	{
		mode = 6;
	}
	if (mode >= 7)
	{
		mode = 1;
	}
}

/**
 * Joins a whole part and its fraction digits by dividing the fraction by 10 until it is below 1.
 * For example, 12 and 5 give 12.5, and 12 and 25 give 12.25 (25, then 2.5, then 0.25). A fraction
 * of 0 skips the loop.
 */
private static Henson.midp.Float addFraction (int integer, int fraction)
{
	Henson.midp.Float mainValue = new Henson.midp.Float (integer);
	Henson.midp.Float frac = new Henson.midp.Float (fraction);

	while ((frac.Great(Henson.midp.Float.ONE)) || (frac.Equal(Henson.midp.Float.ONE)))
	{
		frac = frac.Div (10);
	}
	mainValue = mainValue.Add (frac);

	return (mainValue);
}

private void recalculate ()
{
	Henson.midp.Float multiplier = new Henson.midp.Float (10);
	Henson.midp.Float roundHigh = new Henson.midp.Float (5, -2);
	Henson.midp.Float mins = new Henson.midp.Float (60);
	Henson.midp.Float timeValue = new Henson.midp.Float (hours);
	Henson.midp.Float needsRounding;
	Henson.midp.Float roundedValue;
	Henson.midp.Float roundedDecimal;
	int decimal;
	

	// The time in hours, with minutes as a fraction: 1 h 30 min gives 1 + 30/60 = 1.5.
	timeValue = timeValue.Add (new Henson.midp.Float (minutes).Div (mins));

	Henson.midp.Float fph;
	fph = FuelBurn.addFraction (fuelPerHour, fuelPerHourDecimal);
	
	// Works out fuel required for the time and burn, rounded to one decimal place by adding 0.05
	// to the fraction, scaling by 10, truncating and scaling back. For example, 1.5 h at 12.5
	// gives 18.75; .75 + .05 = .80, then 8, then 0.8, so the total is 18.8. That total is then
	// split into the two total fields.
	if ((mode != 5) && (mode != 6))
	{
		fuelTotalExact = timeValue.Mul (fph);
		needsRounding = Henson.midp.Float.Frac (fuelTotalExact);
		roundedValue = Henson.midp.Float.Int (fuelTotalExact);
		roundedDecimal = needsRounding.Add (roundHigh);
		roundedDecimal = roundedDecimal.Mul(multiplier);
		roundedDecimal = Henson.midp.Float.Int (roundedDecimal);
		roundedDecimal = roundedDecimal.Div (multiplier);
		fuelTotal = roundedValue.Add (roundedDecimal);
		totalFuel = FuelConversion.GetUnits (fuelTotal);
		decimal = FuelConversion.GetDecimal (fuelTotal, 100);
		totalFuelDecimal = decimal;
	}
	// With the total row selected the total is an input, and either the burn or the endurance is
	// derived from it.
	if ((mode==5) || (mode==6))
	{
		if (fuelMode == 2) // Need fuel per hour
		{
			// A zero time would be a division by zero, so the burn is set to 0 instead.
			if (hours == 0 && minutes == 0)
			{
				fuelPerHourDecimal = fuelPerHour = 0;
			} else {
				Henson.midp.Float rate;
		
				rate = FuelBurn.addFraction (totalFuel, totalFuelDecimal);
				rate = rate.Div (timeValue);
	
				needsRounding = Henson.midp.Float.Frac (rate);
				roundedValue = Henson.midp.Float.Int (rate);
				roundedDecimal = needsRounding.Add (roundHigh);
				roundedDecimal = roundedDecimal.Mul(multiplier);
				roundedDecimal = Henson.midp.Float.Int (roundedDecimal);
				roundedDecimal = roundedDecimal.Div (multiplier);
				rate = roundedValue.Add (roundedDecimal).Add (roundHigh);
	
				fuelPerHour = FuelConversion.GetUnits (rate);
				fuelPerHourDecimal = FuelConversion.GetDecimal (rate, 10);
			}
		} else { // Need endurance
			Henson.midp.Float duration;
				
			duration = FuelBurn.addFraction (totalFuel, totalFuelDecimal);
			// A zero rate would be a division by zero, so the endurance is set to 0 instead.
			duration = fph.Equal (Henson.midp.Float.ZERO) ? Henson.midp.Float.ZERO : duration.Div (fph);
			// The whole hours of the endurance go straight into hours; the fraction is turned into
			// minutes below.
			hours = FuelConversion.GetUnits (duration);
			decimal = FuelConversion.GetDecimal (duration, 100);
			while (decimal >= 100) decimal /= 10; // Keep two decimal digits
			// The two-digit hundredths become minutes. For example, 45 total at 12.5 per hour is
			// 3.6 h; with a decimal of 60 this gives 60 * 60 / 100 = 36 minutes.
			minutes = decimal * 60 / (100);
		}
	}
}

/**
 * Runs in this order: lay out the screen if needed, open the key screen if an edit was asked for,
 * copy back any edited values, recalculate if something changed, then draw every row.
 */
public void paint (Graphics g)
{
	String extra="";

	// Switches the display to the menu, but the drawing below still runs on this canvas.
	if (returnToMenu)
	{
		display.setCurrent (parentMenu);
	}
	
	// The timeRowY check forces layout on the first paint, because keyPressed clears needsLayout.
	if ((needsLayout) || (timeRowY <= 0))
	{
		int[] layout;
	
		deviceScreen = new DeviceScreen();
		deviceScreen.Initialise (g);
		screenWidth = deviceScreen.getScreenHeight ();
		screenWidth = deviceScreen.getScreenWidth ();
		font = deviceScreen.getFont ();
		fontHeight = deviceScreen.getFontHeight();
		g.setFont (font);
	
		layout = deviceScreen.getLines ();
		bannerY = layout[0];
		timeRowY = layout[1];
		fphRowY = layout[2];
		totalRowY = layout[3];
	
		keyScreen = new TouchKeyScreen (g, deviceScreen, this, display);
		touchEnabled = deviceScreen.isTouchScreen ();
		deviceScreen.displayBorder (g);
		needsLayout = false;
	}
	
	// Gives the key screen the two fields of the selected row, with fieldIndex as the position
	// inside that pair. For example, mode 4 gives the burn pair with index 1, the tenths.
	if (editRequested == EDIT_REQUIRED)
	{
		editRequested = NO_EDIT;

		Vector vector = new Vector ();
	
		fieldIndex=0;
		switch (mode)
		{
		case 1:
		case 2:
			vector.addElement (hoursField);
			vector.addElement (minutesField);
			fieldIndex = (short) (mode-1);
			break;
		case 3:
		case 4:
			vector.addElement (fphField);
			vector.addElement (fphDecimalField);
			fieldIndex = (short) (mode-3);
			break;
		case 5:
		case 6:
			vector.addElement (totalField);
			vector.addElement (totalDecimalField);
			fieldIndex = (short) (mode-5);
			break;
		}
		fieldVector = vector;
		keyScreen.setUpVector (fieldVector, fieldIndex);
		fieldsChanged = true;
		display.setCurrent (keyScreen);
		// Returns without drawing because the key screen is now current; fieldsChanged makes the
		// next paint read the values back.
		return;
	}

	if (fieldsChanged)
	{
		int fieldNumber;
		fieldsChanged = false;
	
		fieldNumber = keyScreen.getDisplacement ();
		
		switch (mode)
		{
		case 1:
		case 2:
			hours = ((Field) fieldVector.elementAt(0)).GetInteger();
			minutes = ((Field) fieldVector.elementAt(1)).GetInteger();
			// The displacement chooses which field of the pair stays selected. For example, 1 on
			// the time row selects minutes (mode 2).
			mode=1+fieldNumber;
			break;
		case 3:
		case 4:
			fuelPerHour = ((Field) fieldVector.elementAt (0)).GetInteger ();
			fuelPerHourDecimal = ((Field) fieldVector.elementAt (1)).GetInteger ();
			mode=3+fieldNumber;
			break;
		case 5:
		case 6:
			totalFuel = ((Field) fieldVector.elementAt (0)).GetInteger ();
			totalFuelDecimal = ((Field) fieldVector.elementAt (1)).GetInteger ();
			mode=5+fieldNumber;
			break;
		}
		needsRedraw = true;
	}

	deviceScreen.drawBackground (g, 5);
	if (!gamepadPressed)
	{
		keyScreen.DrawGamepad();
	}
	// The figures are recalculated only after a value changed, so plain redraws keep the last
	// result.
	if (needsRedraw)
	{
		recalculate ();
	}
	g.setColor(0,0,0);

	String nameSuffix="";
	
	// The aircraft name is shown only while the burn still equals the aircraft's own rate.
	if ((fuelPerHour == Aircraft.iFPH) && (fuelPerHourDecimal == Aircraft.iDecFPH))
	{
		nameSuffix = aircraftName;
	} 
	if ((mode == 5) || (mode == 6))
	{
		if (fuelMode == 1)
		{
			caption = enduranceLabel + " " + nameSuffix;
		} else {
			caption = fphLabel + " " + nameSuffix;
		}
	} else {
		caption = fuelRequiredLabel + " " + nameSuffix;
	}

	deviceScreen.drawBanner(  g,
							  0, 
							  bannerY,
							  screenWidth,
							  fontHeight);								  
	
	(new Field(caption, 0, bannerY)).Draw(g, font);
	
	g.setColor(0,0,150);
	// The fields are rebuilt on every paint; the handlers use these instances until the next paint
	// replaces them.
	hoursField = new Field("Time ", 0, timeRowY, hours, (short) 99);
	hoursField.Draw(g,font);
	if (mode == 1)
	{
		hoursField.Highlight(255, 255, 255, colorCount);
	}
	int hoursEnd = hoursField.GetLength ();
	// Each decimal or minutes field starts where the field before it ends, so the two read as one
	// value.
	minutesField = new Field (":", hoursEnd, timeRowY, minutes, (short) 0);
	minutesField.Draw (g, font);
	if (mode == 2)
	{
		minutesField.Highlight(255, 255, 255, colorCount);
	}

	fphField = new Field (Aircraft.strUnits + "/hour ", 0, fphRowY, 0, 9999, fuelPerHour);
			
	fphField.Draw (g, font);
	if (mode == 3)
	{
		fphField.Highlight(255, 255, 255, colorCount);
	}
	int fphEnd = fphField.GetLength ();
	fphDecimalField = new Field (".", fphEnd, fphRowY, 0, 9, fuelPerHourDecimal);
	fphDecimalField.Draw (g, font);
	if (mode == 4)
	{
		fphDecimalField.Highlight(255, 255, 255, colorCount);
	}

	totalField = new Field ("Total fuel ", 0, totalRowY, 0, 99999, totalFuel);
	totalField.Draw (g, font);
	if (mode == 5)
	{
		totalField.Highlight(255, 255, 255, colorCount);
	}
	fphEnd = totalField.GetLength ();
	totalDecimalField = new Field (".", fphEnd, totalRowY, 0, 9, totalFuelDecimal);
	totalDecimalField.Draw (g, font);
	if (mode == 6)
	{
		totalDecimalField.Highlight(255, 255, 255, colorCount);
	}
	// The units label goes after both the units field and the decimal field.
	fphEnd = fphEnd + totalDecimalField.GetLength ();
	(new Field (" " + Aircraft.strUnits, fphEnd, totalRowY)).Draw (g, font);

	g.setColor(0,0,0);
	deviceScreen.drawSeperator (g, totalRowY);

	deviceScreen.drawFooter (g, screenWidth, fontHeight);

	g.setColor(0,0,0);
	if (mode == 1) extra = "hours";
	if (mode == 2) extra = "Minutes";
	if ((mode == 3) || (mode == 4)) extra = Aircraft.strUnits + "/hour";
	if ((mode == 5) || (mode == 6)) extra = "Total fuel used";
	// The bottom-line prompt names the value that the selected field takes.
	Field field = new Field("Enter ", 0, deviceScreen.getBottomLine(), extra);
	field.Draw(g, font);
	needsRedraw = false;
}

/**
 * The switch to the menu happens on the next paint, and layout is redone if this screen is shown
 * again.
 */
public void mainMenu ()
{
	needsLayout = true;
	returnToMenu=true;
}

/**
 * A first clear of a units field zeroes only that field; a second clear, when it is already 0,
 * also zeroes its decimal. For example, hours 2, minutes 30 gives 0:30 and then 0:00. The number
 * passed is a mode value, 1 to 6.
 */
private void clearField (int fieldNumber)
{
	
	switch (fieldNumber)
	{
	case 1:
		if (hours==0)
		{
			minutes=0;
		}
		hours=0;
		break;
	case 2:
		minutes=0;
		break;
	case 3:
		if (fuelPerHour==0) // Was the units field clear?
		{
			fuelPerHourDecimal=0; // Yes clear decimal
		}
		fuelPerHour=0;
		break;
	case 4:
		fuelPerHourDecimal=0;
		break;
	case 5:
		if (totalFuel==0) // Was the units field clear?
		{
			totalFuelDecimal=0; // Yes clear decimal
		}
		totalFuel=0;
		break;
	case 6:
		totalFuelDecimal=0;
		break;
	}
	needsRedraw = true;
}

	/**
	 * We have caught a keypress event
	 * Pass it on, to see what we want to do with it
	 */
	protected void keyPressed (int keyCode)
	{
		int key;

		needsLayout = false;
		key = keyTranslator.getNumericKey (keyCode);
		// Both 8 and -8 clear the selected field.
		if ((key == -8) || (key == 8))
		{
			clearField (mode);
		}

		// Codes below 48 are handled as game actions such as the arrow keys.
		if (key < 48)
		{
			handleGamepadKey (getGameAction (key));
		}
				
		// Codes 48 to 57 are the characters '0' to '9'; the digit value is passed to the selected
		// field's Update.
		if ((key >= 48) && (key <= 57))
		{
			key = key - 48;
			switch (mode)
			{
			case 1:
				hours = hoursField.Update (key);
				break;
			case 2:
				minutes = minutesField.Update (key);
				break;
			case 3:
				fuelPerHour = fphField.Update (key);
				break;
			case 4:
				fuelPerHourDecimal = fphDecimalField.Update (key);
				break;
			case 5:
				totalFuel = totalField.Update (key);
				break;
			case 6:
				totalFuelDecimal = totalDecimalField.Update (key);
				break;
			}
			needsRedraw = true;
		}
		repaint ();
	}
	
	/**
	 * Touches count only on a touch screen and while no edit is pending. A touch in the field area
	 * asks for the key screen; a touch on a gamepad key is stored and acted on when the pointer is
	 * released.
	 */
	protected void pointerPressed (int x, int y)
	{
		int keyVal=-1;
		
		pressedKey=-1;
		if (touchEnabled)
		{
			if (editRequested == NO_EDIT)
			{
				if (keyScreen.isScreenArea(x, y))
				{
					editRequested = EDIT_REQUIRED;
					repaint ();
				} else {
					keyVal = keyScreen.getGamekey (x, y);
					if (keyVal != -1)
					{
						pressedKey = keyVal;
						gamepadPressed = true;
						repaint ();
					}
				}
			} 
		}
	}
	
	protected void pointerReleased (int x, int y)
	{
		if (gamepadPressed)
		{
			gamepadPressed = false;
			keyScreen.DrawGamepad();
			// Only positive key values and -8 are acted on.
			if ((pressedKey > 0) || (pressedKey == -8))
			{
				handleGamepadKey (pressedKey);
			}
			repaint ();
		}
	}

	/**
	 * Dragging off a pressed gamepad key acts as a release, so the key fires once.
	 */
	protected void pointerDragged (int x, int y)
	{
		if (gamepadPressed)
		{
			pointerReleased (x, y);
		}
	}

	
	
	/**
	 * UP selects the previous field and DOWN the next one; LEFT and RIGHT step the selected value
	 * down or up through its Field; -8 clears it.
	 */
	private void handleGamepadKey (int keyCode)
	{
		switch (keyCode)
		{
		case -8:
			clearField (mode);
			break;
		case Canvas.UP:
			cycleMode (0);
			break;
		case Canvas.LEFT:
			switch (mode)
			{
			case 1:
				hours = hoursField.Decrement();
				break;
			case 2:
				minutes = minutesField.Decrement();
				break;
			case 3:
				fuelPerHour = fphField.Decrement();
				break;
			case 4:
				fuelPerHourDecimal = fphDecimalField.Decrement();
				break;
			case 5:
				totalFuel = totalField.Decrement();
				break;
			case 6:
				totalFuelDecimal = totalDecimalField.Decrement();
				break;
			}
			needsRedraw = true;
		break;
		case Canvas.RIGHT:
			switch (mode)
			{
			case 1:
				hours = hoursField.Increment();
				break;
			case 2:
				minutes = minutesField.Increment();
				break;
			case 3:
				fuelPerHour = fphField.Increment();
				break;
			case 4:
				fuelPerHourDecimal = fphDecimalField.Increment();
				break;
			case 5:
				totalFuel = totalField.Increment();
				break;
			case 6:
				totalFuelDecimal = totalDecimalField.Increment();
				break;
			}
			needsRedraw = true;
			break;
		case Canvas.DOWN:
			cycleMode (1);
			break;
		}
	}

	/**
	 * Application's showNotify() method used to process when canvas is made visible
	 */
    protected void showNotify ()
    {
    }

		protected void hideNotify ()
		{
		}


	/**
	 * Notify that screen has been modified
	 */
		protected void sizeChanged(int w, int h) 
		{
			// Layout depends on screen size, so it is rebuilt on the next paint.
			needsLayout=true;
			repaint();
		}

	/**
	 * Lets the command listener clear a field
	 */
		static void clearFieldOf (FuelBurn screen, int fieldNumber)
		{
			screen.clearField (fieldNumber);
		}
}
