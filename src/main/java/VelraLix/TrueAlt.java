/*
 * Draws a Canvas screen that works out true altitude from an indicated altitude and an outside air
 * temperature, entered in Celsius or Fahrenheit. Key presses, touch gamepad taps and a touch
 * keypad change static values and set needsRedraw. paint then converts between the temperature
 * units, computes true altitude, hands it with the Celsius value to CasTas and TasMach, and
 * rebuilds the Field objects that the next input edits. screenMode picks the selected value and
 * cycles through 1 to 3. The touch keypad takes two paints: one to show it, and one after it
 * returns to read the fields back.
 */
package VelraLix;

import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;
import Common.Weather;

import Henson.midp.Float;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Performs True/ISA Altitude Spreadsheet 
 * Converts between True altitude, temperature and Altitude
 * Works in ICAO Std Altitude only
 */

public class TrueAlt extends Canvas {
	// Variables
	private static List mainList = null;
	private Display display = null;
	private static int colorCount;
	private static Font font = null;
	private boolean returnToMainMenu = false;
	
	// Vertical layout
	private int fontHeight;
	
	// Commands
	static final Command backCommand = new Command("Back", Command.BACK, 1);
	static final Command clearCommand = new Command("Clear", Command.SCREEN, 0);
	
	/**
	 * Modes 1 and 2 line up with positions 0 and 1 in the keypad's field list. FIELDS is one past
	 * the last mode and is the wrap bound in changeMode.
	 */
	private final static int OAT_CELSIUS = 1;
	private final static int OAT_FAHRENHEIT = 2;
	private final static int INDICATED_ALTITUDE = 3;
	private final static int FIELDS = 4;

	// Mode variables
	static int screenMode = OAT_CELSIUS;
	/**
	 * These values are static, so they outlive any one TrueAlt instance, but the constructor still
	 * reloads Celsius from Weather.
	 */
	static int oatCelsius = 15;
	private static int oatFahrenheit = 59;
	private static int trueAltitude = 0;
	private static int indicatedAltitude = 1000;

	/**
	 * The constants are 1.8 for Celsius to Fahrenheit, 273 for kelvin, and 0.198 degrees per 100
	 * ft, which is a lapse of 1.98 degrees per 1000 ft.
	 */
	private static Float
	fahrenheitScale = new Float(18, -1),
	kelvinOffset = new Float(273),
	altitudeCoefficient = new Float(198, -3);
	
	// Redrawing variables
	private boolean needsRedraw = true;

	/**
	 * These are rebuilt on every paint from the current values, so the key and touch handlers edit
	 * whatever the last paint created.
	 */
	private static Field 
	trueAltitudeField = null,
	indicatedAltitudeField = null,
	oatCelsiusField = null,
	oatFahrenheitField = null,
	fahrenheitLabelField = null;
	private Float altitudeOffset = new Float(); 
	
	private int screenWidth;

	// Vertical layout
	private int topLine = 0,
	oatLine = 0, indicatedLine = 0, trueLine = 0;
	boolean fullRedraw = true;

	// Device screen and gamepad
	private static DeviceScreen screen;
	/**
	 * gamepadPressed stays true from a touch press until its release, and paint skips redrawing
	 * the gamepad during that time.
	 */
	private boolean gamepadPressed = false, touchEnabled = false;
	static Weather weather = new Weather();
	private static KeyTranslate keyTranslator = new KeyTranslate();

	private static TouchKeyScreen gamepad;
	private static Vector fieldList;
	private static short selectedIndex = 0;
	/**
	 * A tap on the screen area sets this to 1. paint consumes it to open the keypad, and
	 * pointerPressed ignores taps while it is set.
	 */
	private short pendingAction = 0;
	/**
	 * This is true while the keypad is showing. The first paint after the keypad returns reads the
	 * edited values back and clears it.
	 */
	private boolean gamepadActive = false;

	/**
	 * Constructor
	 */

	public TrueAlt(List list, Display display) {
		altitudeOffset = new Float(5, -1); // Added before truncation to round to the nearest unit
		int height = getHeight();
		screenWidth = getWidth();
		
		mainList = list;
		this.display = display;
		colorCount = display.numColors();
		oatCelsius = Weather.getTemperature();
		// Fahrenheit follows the loaded Celsius, so a Fahrenheit left selected does not replace it
		oatFahrenheit = TasMach.Round(new Float(oatCelsius).Mul(fahrenheitScale).Add(new Float(32)));
		
		// Add commands and a commandlistener
		addCommand(backCommand);
		addCommand(clearCommand);
		setCommandListener(new TrueAltListener(this));
	}
	 
	/** 
	 * Setup display
	 * @param graphics
	 */
	public void SetupDisplay(Graphics graphics) {
		// A new DeviceScreen is built on each full redraw, so the layout follows the current
		// canvas size.
		screen = new DeviceScreen();
		screen.Initialise(graphics);
		int height = screen.getScreenHeight();
		screenWidth = screen.getScreenWidth();
		font = screen.getFont();
		fontHeight = screen.getFontHeight();
		graphics.setFont(font);
		// Index 0 is the banner row, followed by the OAT, indicated altitude and true altitude
		// rows.
		int [] lines = screen.getLines();
		topLine = lines[0];
		oatLine = lines[1];
		indicatedLine = lines[2];
		trueLine = lines[3];
		touchEnabled = screen.isTouchScreen();
		gamepad = new TouchKeyScreen(graphics, screen, this, display);
	}
	
	/**
	 * Change mode
	 * @param left
	 */
	private static void changeMode(int left) {
		// Example: from OAT_CELSIUS (1), a call with 0 gives 0, which wraps to 3. From 3, a call
		// with 1 gives 4, which wraps to 1.
		if (left == 1) screenMode++; else screenMode--;
		if (screenMode <= 0) screenMode = FIELDS - 1;
		if (screenMode >= FIELDS) screenMode = 1;
	}

	/**
	 *  Repaint the screen
	 */
	public void paint(Graphics graphics) {
		if (returnToMainMenu) display.setCurrent(mainList);

		// oatLine stays 0 until SetupDisplay runs, so the first paint sets up the layout even if a
		// key press has cleared fullRedraw.
		if (fullRedraw || oatLine <= 0) {
			SetupDisplay(graphics);
			screen.displayBorder(graphics);
			fullRedraw = false;
		}
		
		// Open the touch keypad when the screen area was tapped
		if (pendingAction == 1) {
			pendingAction = 0;
			// Both temperature fields go to the keypad together, and selectedIndex opens the one
			// that matches the mode. These are the Field objects from the previous paint.
			Vector fields = new Vector();
			selectedIndex = 0;
			switch (screenMode) {
			case (OAT_CELSIUS):
			case (OAT_FAHRENHEIT):
				oatCelsiusField.AllowNegative(true);
				oatCelsiusField.setTemperature();
				fields.addElement(oatCelsiusField);
				oatFahrenheitField.AllowNegative(true);
				oatFahrenheitField.setTemperature();
				fields.addElement(oatFahrenheitField);
				fields.addElement(fahrenheitLabelField);
				selectedIndex = (short) (screenMode - 1);
				break;
			case (INDICATED_ALTITUDE):
				fields.addElement(indicatedAltitudeField);
				break;
			}
			fieldList = fields;
			gamepad.setUpVector(fieldList, selectedIndex);
			gamepadActive = true;
			display.setCurrent(gamepad);
			// paint returns without drawing, because the keypad has replaced this canvas.
			return;
		}

		// Get number off gamepad
		if (gamepadActive) {
			gamepadActive = false;
			int position = gamepad.getDisplacement();
			switch (screenMode) {
			case (OAT_CELSIUS):
			case (OAT_FAHRENHEIT):
				Field field;
				field = (Field) fieldList.elementAt(0);
				oatCelsius = field.GetInteger();
				field = (Field) fieldList.elementAt(1);
				oatFahrenheit = field.GetInteger();
				// The mode follows the keypad's final position, so the field last chosen there
				// becomes the selected one.
				screenMode = position + 1;
				break;
			case (INDICATED_ALTITUDE):
			    field = (Field) fieldList.elementAt(0);
				indicatedAltitude = field.GetInteger();
				break;
			}
			needsRedraw = true;
		}
		screen.drawBackground(graphics, 5);
		if (!gamepadPressed) gamepad.DrawGamepad();
		
		// Perform height/temperature conversions
		if (needsRedraw) {
			Float fahrenheitOffset = new Float(32);
			Float fOATC = new Float(oatCelsius);
			Float fOATF = new Float(oatFahrenheit);
			// The selected unit is the source: Celsius mode derives Fahrenheit, Fahrenheit mode
			// derives Celsius, and altitude mode keeps the stored Celsius.
			if (screenMode == OAT_CELSIUS) {
				// Example: 15 C gives 15 * 1.8 + 32 = 59, and -20 C gives -4.
				oatFahrenheit = TasMach.Round(fOATC.Mul(fahrenheitScale).Add(fahrenheitOffset));
			}
			if (screenMode == OAT_FAHRENHEIT) {
				// fOATC is reassigned here so that the true altitude below uses the converted
				// Celsius value in Fahrenheit mode, rounded as it is shown. Example: 59 F gives
				// (59 - 32) / 1.8 = 15, and -4 F gives -20.
				oatCelsius = TasMach.Round(fOATF.Sub(fahrenheitOffset).Div(fahrenheitScale));
				fOATC = new Float(oatCelsius);
			}
			Float fifteen = new Float(15);
			Float fIndicatedAltitude = new Float(indicatedAltitude);
			Float fTrueAltitude = new Float(trueAltitude);
			// True altitude is indicated altitude times actual over ISA temperature in kelvin,
			// where ISA is 15 minus 0.198 per 100 ft. Example: 1000 ft at 15 C gives 288 / 286.02
			// * 1000 = 1006.92, plus 0.5 is 1007.42, which becomes 1007. At 13 C the same sum
			// gives 999.93 + 0.5, which becomes 1000.
			trueAltitude = TasMach.GetUnits(kelvinOffset.Add(fOATC).Div(
					kelvinOffset.Sub(fIndicatedAltitude.Div(new Float(100)).Mul(altitudeCoefficient)).Add(fifteen))
					.Mul(fIndicatedAltitude)
					.Add(altitudeOffset));
			// This handoff happens only when a value has changed, because it sits inside the
			// needsRedraw block.
			CasTas.SetAltitudeTemp(trueAltitude, oatCelsius);
			TasMach.SetAltitudeTemp(trueAltitude, oatCelsius);
		}
		
		// Draw the screen
		screen.drawBanner(graphics, 0, topLine, screenWidth, fontHeight);
		Field field = new Field("True altitude ft.", 0, topLine);
		field.Draw(graphics, font);
		
		// Draw OAT fields
		graphics.setColor(0, 0 , 150);
		oatCelsiusField = new Field("OAT ", 0, oatLine, -273, 999, oatCelsius);
		oatCelsiusField.Draw(graphics, font);
		if (screenMode == OAT_CELSIUS) {
			oatCelsiusField.Highlight(255, 255, 255, colorCount);
		}
		int x2 = oatCelsiusField.GetLength();
		// The " C  " label belongs to the Fahrenheit field, so the Celsius unit is drawn as its
		// prefix. Each x position adds the previous field's length.
		oatFahrenheitField = new Field(" C  ", x2, oatLine, -459, 999, oatFahrenheit);
		oatFahrenheitField.Draw(graphics, font);
		x2 += oatFahrenheitField.GetLength();
		fahrenheitLabelField = new Field(" F", x2, oatLine);
		fahrenheitLabelField.Draw(graphics, font);
		if (screenMode == OAT_FAHRENHEIT) {
			oatFahrenheitField.Highlight(255, 255, 255, colorCount);
		}
		// The fields' ranges are -273 to 999 for Celsius, -459 to 999 for Fahrenheit, and 500 to
		// 99999 for indicated altitude.
		indicatedAltitudeField = new Field("Indicated Alt ", 0, indicatedLine, 500, 99999, indicatedAltitude);
		indicatedAltitudeField.Draw(graphics, font);
		if (screenMode == INDICATED_ALTITUDE) {
			indicatedAltitudeField.Highlight(255, 255, 255, colorCount);
		}
		graphics.setColor(0, 0, 0);
		screen.drawSeperator(graphics, indicatedLine);
		trueAltitudeField = new Field("True altitude ", 0, trueLine, 0, 9999, trueAltitude);
		trueAltitudeField.Draw(graphics, font);
		// The values match when the OAT equals the ISA temperature for that altitude, as in the 13
		// C at 1000 ft example above.
		if (indicatedAltitude == trueAltitude) {
			x2 = trueAltitudeField.GetLength();
			Field isaField = new Field(" (ISA)", x2, trueLine);
			isaField.Draw(graphics, font);
		}
		// Draw footer
		graphics.setColor(0, 0, 0);
		String hint = "";
		if (screenMode == INDICATED_ALTITUDE) hint = "Altitude";
		if (screenMode == OAT_CELSIUS || screenMode == OAT_FAHRENHEIT) {
			char degrees = (screenMode == OAT_CELSIUS) ? 'C' : 'F';
			// The hint names '*' as the sign key on touch screens and '+' on keypads.
			char sign = (touchEnabled) ? '*' : '+';
			hint = "OAT " + degrees + " (" + sign + " for +/-)";
		}
		screen.drawFooter(graphics, screenWidth, fontHeight);
		Field enterField = new Field("Enter ", 0, screen.getBottomLine(), hint);
		enterField.Draw(graphics, font);
		// Clearing the flag here means the next paint skips the conversions unless an input
		// changes a value first.
		needsRedraw = false;
	}



	/**
	 * Main menu
	 */
	public void mainMenu() {
		// Setting fullRedraw makes the layout get set up again the next time this screen is
		// painted.
		fullRedraw = true;
		returnToMainMenu = true;
	}
	
	/**
	 * Reset field
	 * @param reset
	 */
	private void resetField(int reset) {
		// The value for the given mode is set to 0. Any other number only flags a recompute.
		switch (reset) {
		case OAT_CELSIUS:
			oatCelsius = 0;
			break;
		case OAT_FAHRENHEIT:
			oatFahrenheit = 0;
			break;
		case INDICATED_ALTITUDE:
			indicatedAltitude = 0;
			break;
		}
		needsRedraw = true;
	}
	
	/**
	 * Handles keypresses
	 * @param keyCode
	 */
	protected void keyPressed(int keyCode) {
		// The checks below are not exclusive, so a single key code can reach more than one of
		// them.
		fullRedraw = false;
		int key = keyTranslator.getNumericKey(keyCode);
		if (key == -8 || key == 8) resetField(screenMode);
		// Codes below '0' (48) are passed to the game action handler.
		if (key < '0') handleGameAction(getGameAction(key));
		// Input numbers
		if (key>='0' && key<='9') {
			// The digit goes to the selected field's Update, and the value it returns is stored.
			int digit = key - 48;
			switch (screenMode) {
			case (OAT_CELSIUS):
				oatCelsius = oatCelsiusField.Update(digit);
				break;
			case (OAT_FAHRENHEIT):
				oatFahrenheit = oatFahrenheitField.Update(digit);
				break;
			case (INDICATED_ALTITUDE):
				indicatedAltitude = indicatedAltitudeField.Update(digit);
				break;
			}
			needsRedraw = true;
		}
		// Change sign
		if (key==8 || key==35 || key==42 || key=='j' || key==31) {
			negateValue();
		}
		repaint();
	}

	
	private int pressedKey = 0;
	
	/**
	 * Determine whether pointer pressed
	 * @param x
	 * @param y
	 */
	protected void pointerPressed(int x, int y) {
		// -1 means no key is held, so a later release ignores it.
		pressedKey = -1;
		if (!touchEnabled || pendingAction != 0) return;
		// Check if screen area selected
		if (gamepad.isScreenArea(x, y)) {
			pendingAction = 1;
			repaint();
			return;
		}

		// Get gamepad key 
		int key = gamepad.getGamekey(x, y);
		if (key == -1) return;
		pressedKey = key;
		gamepadPressed = true;
		
		// Repaint gamepad to show new key	
		repaint();
	}
	
	protected void pointerReleased(int x, int y) {
		if (!gamepadPressed) return;
		
		// Draw gamepad again to remove markers
		gamepadPressed = false;
		gamepad.DrawGamepad();
		// The action runs on release, and only for a positive game action or the clear code -8.
		if (pressedKey > 0 || pressedKey == -8) handleGameAction(pressedKey);
		repaint();	
	}
	
	/**
	 * Because a drag runs the release handling, the held key's action fires as soon as the pointer
	 * moves.
	 */
	protected void pointerDragged(int x, int y) {
		// Remove markers from selected key when dragged over Vector item
		if (gamepadPressed) pointerReleased(x, y);
	}
	
	/**
	 * Handles gameactions
	 * @param key
	 */
	private void handleGameAction(int key) {
		// UP selects the previous field and DOWN the next one. LEFT and RIGHT step the selected
		// value through its field, which returns the new value.
		switch (key) {
			case Canvas.UP:
				changeMode(0);
				return;
			case Canvas.RIGHT:
				switch (screenMode) {
					case (OAT_CELSIUS):
						oatCelsius = oatCelsiusField.Increment();
						break;
					case (OAT_FAHRENHEIT):
						oatFahrenheit = oatFahrenheitField.Increment();
						break;
					case (INDICATED_ALTITUDE):
						indicatedAltitude = indicatedAltitudeField.Increment();
						break;
				}
				needsRedraw = true;
				return;
			case Canvas.LEFT:
				switch (screenMode) {
				case (OAT_CELSIUS):
					oatCelsius = oatCelsiusField.Decrement();
					break;
				case (OAT_FAHRENHEIT):
					oatFahrenheit = oatFahrenheitField.Decrement();
					break;
				case (INDICATED_ALTITUDE):
					indicatedAltitude = indicatedAltitudeField.Decrement();
					break;
				}
				needsRedraw = true;
				return;
			case Canvas.DOWN:
				changeMode(1);
				return;
			case Canvas.FIRE:
				negateValue();
				return;
			case -8:
				resetField(screenMode);
				return;
		}
	}
	
	/**
	 * Negates the temperature
	 */
	private void negateValue() {
		// Negation is clamped at absolute zero: for example, 300 C becomes -300 and is then set to
		// -273. In altitude mode no value changes, but a recompute is still flagged.
		int negation = 0;
		switch (screenMode) {
		case (OAT_CELSIUS):
			negation = 0 - oatCelsius;
			oatCelsius = negation;
			if (negation<-273) oatCelsius = -273;
			break;
		case (OAT_FAHRENHEIT):
			negation = 0 - oatFahrenheit;
			oatFahrenheit = negation;
			if (negation<-459) oatFahrenheit = -459;
			break;
		}
		needsRedraw = true;
	}
	
	protected void showNotify() {
		// Empty method
	}
	
	protected void hideNotify() {
		// Empty method
	}

	protected void sizeChanged(int i, int i1) {
		// Setting fullRedraw makes the next paint rebuild the layout for the new size.
		fullRedraw = true;
		// Ensure that the entire canvas is drawn, and not only
		// the previously drawn area.
		repaint();
	}
	
	/**
	 * Proxy for resetting the field
	 * @param trueAlt
	 * @param reset
	 */
	static void resetFieldOf(final TrueAlt trueAlt, int reset) {
	  // This gives other code in the package static access to the private resetField.
	  trueAlt.resetField(reset);
}}
