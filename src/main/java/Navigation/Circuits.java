/*
 * Works out wind-corrected headings for the four legs of a circuit around one runway, and draws
 * them beside a runway diagram, a wind sock and the editable inputs. The inputs are runway number,
 * wind direction, wind speed and true airspeed, and keys, gamepad taps or a touch keypad change
 * them. Every change sets needsRedraw, so the next paint recomputes the headings through
 * CalcHeading, which also leaves wind components and ground speed in static fields. Each paint
 * rebuilds the Field objects at their screen positions, and the input handlers update those
 * last-drawn fields, so input relies on at least one paint having run. Touch editing is a handoff
 * over two paints: a tap sets touchState, paint hands a field vector to touchKeyScreen, and the
 * paint after it returns reads the values back.
 */
package Navigation;

import Common.Airport;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;
import Common.Weather;
import Common.WindSock;
import VelraLix.TasMach;
import Henson.midp.Float;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class Circuits extends Canvas {
	private static List parentList = null;
	private Display display = null;
	private static int numColors;
	private static Font font = null;
	private int fontHeight;
	/**
	 * Checked at the start of paint; once set, the next paint switches the display to parentList.
	 */
	public boolean GoBack = false;

	/**
	 * Set by every input change; paint recomputes the four headings only while it is true and
	 * clears it at the end.
	 */
	boolean needsRedraw = true;
	private Airport airport = null;

	// Menu
	static final Command backCommand = new Command("Back", Command.BACK, 1);
	static final Command reciprocalCommand = new Command("Reciprocal",
			Command.SCREEN, 1);
	static final Command leftHandCommand = new Command("Left Hand",
			Command.SCREEN, 2);
	static final Command rightHandCommand = new Command("Right Hand",
			Command.SCREEN, 2);
	static final Command zeroWindCommand = new Command("Zero wind",
			Command.SCREEN, 2);

	// Input
	private static int selectedField = 1;
	/**
	 * Runway number in tens of degrees, e.g. 27 for 270; paint multiplies it by ten to get the
	 * heading.
	 */
	static int runwayHeading = 36;
	/**
	 * activeRunway and reciprocalRunway are set once in the constructor; paint shows the ICAO code
	 * only while runwayHeading equals one of them.
	 */
	private static int activeRunway = 36;
	private static int reciprocalRunway = 90;
	/**
	 * Written as a side effect of toReciprocalRunway, holding its latest result.
	 */
	private static int runwayNumber = 18;
	static int windDirection = 360;
	static int windSpeed = 12;
	/**
	 * crosswindComponent, headwindComponent and windCorrection are overwritten by every
	 * CalcHeading call, so they hold the values of the last call.
	 */
	static int crosswindComponent = 0;
	static int headwindComponent = 0;
	static int windCorrection = 0;
	/**
	 * 0 puts the side legs at heading plus 90 and 1 at heading minus 90; it also shifts the runway
	 * box and the labels.
	 */
	static int sideIndex = 0;

	// Output
	private static int groundSpeed;

	/**
	 * Each holds the full corrected heading that CalcHeading returns for one leg, not just the
	 * correction; paint draws them around the runway.
	 */
	private int runwayHeadingCorrection = 0;
	private int sideHeadingCorrection = 0;
	private int reciprocalHeadingCorrection = 0;
	private int reciprocalSideHeadingCorrection = 0;
	/**
	 * Runway heading in degrees, 10 * runwayHeading; the side and reciprocal headings are derived
	 * from it in paint.
	 */
	private int heading = 270;
	private int sideHeading = 0;
	private int reciprocalHeading = 0;
	private int reciprocalSideHeading = 0;
	private int trueAirspeed = 90;
	private static Field runwayField = null;
	private static Field headingField = null;
	private static Field windDirectionField = null;
	private static Field windSpeedField = null;
	private static Field tasField = null;
	private int screenHeight;
	private int screenWidth;

	private int line0;
	private int line1;
	private int line2;
	private int line3;
	private int line4;

	private int topMargin;
	private int bottomMargin;

	boolean refresh;

	private static DeviceScreen deviceScreen = new DeviceScreen();
	private boolean gamepadActive;
	private boolean touchScreen;
	private static TouchKeyScreen touchKeyScreen;
	private static Vector fieldVector;
	/**
	 * 0 normally; pointerPressed sets 1 on a tap in the screen area, and the next paint opens the
	 * touch keypad and resets it.
	 */
	private short touchState;
	/**
	 * Set when the keypad opens, so the first paint after it closes copies the keypad values back.
	 */
	private boolean fieldsChanged;
	/**
	 * Index in fieldVector of the field the keypad starts on.
	 */
	private static short vectorStart = 0;
	/**
	 * Gamepad key taken at press, -1 when none; its action is applied on release.
	 */
	private int pressedGamekey;
	static Weather weather = new Weather();
	private static WindSock windSock = new WindSock();
	private static KeyTranslate keyTranslate = new KeyTranslate();

	/**
	 * Seeds the wind from Weather and the runway from the airport's active runway, storing its
	 * reciprocal for the ICAO check in paint.
	 */
	public Circuits(List parent, Display display) {

		screenHeight = getHeight();
		screenWidth = getWidth();
		line0 = 0;
		line1 = 0;
		line2 = 0;
		line3 = 0;
		line4 = 0;
		topMargin = 0;
		bottomMargin = 0;
		refresh = true;
		gamepadActive = false;
		touchScreen = false;
		touchState = 0;
		fieldsChanged = false;
		pressedGamekey = 0;

		// Do initial setup
		parentList = parent;
		this.display = display;
		numColors = this.display.numColors();
		windDirection = Weather.getWindDirection();
		windSpeed = Weather.getWindSpeed();
		airport = new Airport();
		int activeRwy = airport.GetActiveRWY();
		activeRunway = activeRwy;
		runwayHeading = activeRwy;
		reciprocalRunway = toReciprocalRunway(activeRwy);
		addCommand(backCommand);
		addCommand(reciprocalCommand);
		addCommand(leftHandCommand);
		addCommand(zeroWindCommand);
		this.setCommandListener(new CircuitsCommandListener(this));
	}

	/*
	 * Setup the display specific variables
	 */
	public void SetupDisplay(Graphics g) {

		// A fresh DeviceScreen is made each time, so layout, font and margins follow the current
		// screen size.
		deviceScreen = new DeviceScreen();
		deviceScreen.Initialise(g);
		screenHeight = deviceScreen.getScreenHeight();
		screenWidth = deviceScreen.getScreenWidth();
		font = deviceScreen.getFont();
		fontHeight = font.getHeight();
		g.setFont(font);
		
		int lines[] = deviceScreen.getLines();
		this.line0 = lines[0];
		this.line1 = lines[1];
		this.line2 = lines[2];
		this.line3 = lines[3];
		this.line4 = lines[4];
		bottomMargin = deviceScreen.getBottomMargin();
		topMargin = deviceScreen.getTopMargin();
		touchScreen = deviceScreen.isTouchScreen();
		// The touch keypad is rebuilt with the new layout; paint's touch branch hands fields to
		// it.
		touchKeyScreen = new TouchKeyScreen(g, deviceScreen, this, display);
	}

	/**
	 * Selection is 1 runway, 2 wind direction, 3 wind speed, 4 TAS; direction 1 steps forward, any
	 * other value steps back, wrapping 4 to 1 and 1 to 4.
	 */
	private static void changeField(int direction) {
		if (direction == 1) {
			selectedField++;
		} else {
			selectedField--;
		}
		if (selectedField <= 0) {
			selectedField = 4;
		}
		if (selectedField >= 5) {
			selectedField = 1;
		}
	}

	/*
	 * Given the wind direction and speed and the true airspeed, calculates the
	 * expected heading correction needed to maintain course
	 */
	public static int CalcHeading(int trueAS, int windHeading,
			int windVelocity, int courseHeading) {

		/*
		 * Make triangle bounded by ABCD. Median BH is perpendicular to AC. In
		 * this case, AC represents the tas vector, BH the cross-wind vector,
		 * and AH the headwind vector. Identify angles by A, B, or C. Relative
		 * angle between wind and desired course ABC = windHeading - heading.
		 * Angle between wind and new heading ABD = 180 - ABC.
		 */

		int tas = trueAS;
		Float calcRads;
		Float calcDegs;
		Float zero = Float.ZERO;
		int windHdg;
		int hdg;
		// Added before toLong, which truncates, so the ground speed is rounded instead of cut.
		Float floatBias = new Float(5, -1);

		// With no airspeed or no wind there is no triangle: components and correction are zeroed,
		// ground speed equals TAS, and the course comes back unchanged.
		if ((trueAS == 0) || (windVelocity == 0)) {
			headwindComponent = 0;
			crosswindComponent = 0;
			windCorrection = 0;
			groundSpeed = trueAS;
			return courseHeading;
		}

		// 360 is treated as 0 so the relative wind angle for north lands in the same range as for
		// other courses.
		hdg = courseHeading == 360 ? 0 : courseHeading;

		// Relative wind angle; values above 180 fold to negative so wind from the left gives a
		// negative crosswind, e.g. wind 350 on course 10 gives 340, folded to -20.
		windHdg = windHeading - hdg;
		if (windHdg > 180) {
			windHdg -= 360;
		}
		Float windHeadingF = new Float(windHdg);
		Float windVelocityF = new Float(windVelocity);
		Float angleBr = Float.toRadians(windHeadingF);
		Float cos = Float.cos(angleBr);
		Float sin = Float.sin(angleBr);
		Float headwind = new Float();
		Float crosswind = new Float();

		// Wind split along and across the course: 12 kt at 90 degrees relative gives headwind 0
		// and crosswind 12.
		headwind = windVelocityF.Mul(cos);
		crosswind = windVelocityF.Mul(sin);
		headwindComponent = (int) (headwind.toLong());
		crosswindComponent = (int) (crosswind.toLong());

		// By the sine rule, sin(180 - relative angle) * wind / TAS is the sine of the correction
		// angle.
		Float supplement = new Float(180 - windHdg);
		angleBr = Float.toRadians(supplement);
		sin = Float.sin(angleBr);
		Float tasF = new Float(tas);
		Float windF = new Float(windVelocity);

		Float sinCorrection = sin.Mul(windF);
		sinCorrection = sinCorrection.Div(tasF);
		// Clamped to the range -1 to 1 so asin stays defined when the wind is faster than TAS; the
		// correction then saturates at 90 degrees.
		if (sinCorrection.Great(Float.ONE))
			sinCorrection = Float.ONE;
		Float negOne = new Float(-1);
		if (sinCorrection.Less(negOne))
			sinCorrection = negOne;

		calcRads = Float.asin(sinCorrection);
		calcDegs = Float.toDegrees(calcRads);

		/*
		 * = 180 - ABC - BCA
		 */
		Float straightAngle = new Float(180);
		// angleB equals the relative wind angle, and ground speed lies opposite angleD = angleB -
		// correction, so GS = TAS * sin(angleD) / sin(supplement); for 12 kt at 90 with TAS 90,
		// sin(82.34) * 90 / 1 is about 89.2, stored as 89.
		Float angleB = straightAngle.Sub(supplement);
		Float angleD = angleB.Sub(calcDegs);
		calcRads = angleD.toRadians(angleD);
		Float sinGround = Float.sin(calcRads);
		Float grf = sinGround.Mul(tasF);
		// A zero sine would divide by zero, so ground speed falls back to TAS minus wind when wind
		// equals course and TAS plus wind otherwise.
		if (sin.Equal(zero) || grf.Equal(zero)) {
			if (windHeading == courseHeading) {
				groundSpeed = trueAS - windVelocity;
			} else {
				groundSpeed = trueAS + windVelocity;
			}
		} else {
			grf = grf.Div(sin);
			groundSpeed = (int) grf.Add(floatBias).toLong();
		}
		/*
		 * Wind nearly along the course: ground speed is TAS plus or minus the
		 * wind speed
		 */
		Float nearZero = new Float(7, -2);
		Float nearZeroNeg = new Float(-7, -2);

		// Here the earlier estimate only decides the sign: an estimate below TAS is taken as a
		// headwind.
		if (sin.Great(nearZeroNeg) && (sin.Less(nearZero))) {
			if (groundSpeed < trueAS) {
				groundSpeed = trueAS - windVelocity;
			} else {
				groundSpeed = trueAS + windVelocity;
			}
		}

		/*
		 * Apply the correction to the course heading, rounded to the nearest degree either way.
		 * TAS 90 with 12 kt at 90 degrees gives asin(0.133) = 7.66, which becomes 8, and -7.66
		 * becomes -8.
		 */
		windCorrection = TasMach.Round(calcDegs);
		// Corrected heading wrapped into 0..360: 360 plus 8 gives 8, and 5 minus 8 gives 357.
		hdg = courseHeading + windCorrection;
		if (hdg < 0) {
			hdg += 360;
		}
		if (hdg > 360) {
			hdg -= 360;
		}

		return hdg;
	}

	public void paint(Graphics g) {

		// If GoBack is set, then return to the parent menu
		if (GoBack) {
			// Only switches the display; the rest of this paint still runs.
			display.setCurrent(parentList);
		}

		// line1 stays 0 until SetupDisplay has run, so the first paint always lays out the screen.
		if (refresh || this.line1 <= 0) {
			SetupDisplay(g);
			refresh = false;
			deviceScreen.displayBorder(g);
		}
		// Tap handoff: gathers the fields of the selected input, with a label first, for the
		// keypad, then leaves paint without drawing; it relies on the Field objects from the
		// previous paint.
		if (touchState == 1) {
			touchState = 0;
			Vector fields = new Vector();
			vectorStart = 0;
			switch (selectedField) {
			case 1:
				fields.addElement(new Field("Runway ", 0, 0));
				runwayField.setRunway();
				fields.addElement(runwayField);
				break;
			case 2:
			case 3:
				fields.addElement(new Field("Wind ", 0, 0));
				fields.addElement(windDirectionField);
				fields.addElement(windSpeedField);
				// Wind direction and speed are edited together; vectorStart points at the selected
				// one, 1 or 2.
				vectorStart = (short)(selectedField-2+1);
				break;
			case 4:
				// TAS has no label, so it sits at index 0, which the read-back below depends on.
				fields.addElement(tasField);
			default:
				break;
			}

			fieldVector = fields;
			touchKeyScreen.setUpVector(fieldVector, vectorStart);
			fieldsChanged = true;
			display.setCurrent(touchKeyScreen);
			return;
		}

		// First paint after the keypad closes: reads values back at the same indexes used to build
		// the vector.
		if (fieldsChanged) {
			fieldsChanged = false;
			needsRedraw = true;			
			int difference = touchKeyScreen.getDisplacement();
			switch (selectedField) {
			case 1:
				Field field = (Field) fieldVector.elementAt(1);
				runwayHeading = field.GetInteger();
				break;
			case 2:
			case 3:
				field = (Field) fieldVector.elementAt(1); 
				windDirection = field.GetInteger();
				field = (Field) fieldVector.elementAt(2);
				windSpeed = field.GetInteger();
				// The keypad's displacement sets which wind field stays selected, reversing the
				// minus one used for vectorStart.
				selectedField = difference + 2 - 1;
				break;
			case 4:
				trueAirspeed = ((Field) fieldVector.elementAt(0))
						.GetInteger();
			default:
				break;
			}
		}

		deviceScreen.drawBackground(g, 3);
		
		// Draw touch screen pad
		if (!gamepadActive) {
			// Redrawn here only while no gamepad key is held; pointerReleased redraws it when the
			// hold ends.
			touchKeyScreen.DrawGamepad();
		}

		if (needsRedraw) {
			// Runway 27 gives heading 270 and reciprocal 90; with sideIndex 0 the side is 360,
			// kept rather than wrapped to 0, and its reciprocal 180.
			heading = 10 * runwayHeading;
			reciprocalHeading = reciprocalHeading(heading);
			sideHeading = heading;
			if (sideIndex == 0) {
				sideHeading += 90;
			} else {
				sideHeading -= 90;
			}
			if (sideHeading > 360) {
				sideHeading -= 360;
			} else if (sideHeading < 0) {
				sideHeading += 360;
			}
			reciprocalSideHeading = reciprocalHeading(sideHeading);
			// Calculate runway and side heading corrections
			runwayHeadingCorrection = CalcHeading(trueAirspeed, windDirection, windSpeed,
					heading);
			reciprocalSideHeadingCorrection = CalcHeading(trueAirspeed, windDirection, windSpeed,
					reciprocalSideHeading);
			sideHeadingCorrection = CalcHeading(trueAirspeed, windDirection, windSpeed,
					sideHeading);
			reciprocalHeadingCorrection = CalcHeading(trueAirspeed, windDirection, windSpeed,
					reciprocalHeading);
		}

		/*
		 * Draw runway box etc
		 */
		String str = "36";
		Font font = Circuits.font;
		int width = deviceScreen.getStringLength(str) / 2;
		int height = font.getHeight();
		int y = topMargin;
		int x = screenWidth / 2;
		int boxWidth = 3 * width;
		int boxHeight = screenHeight - (60);
		int rwyColor = 0;
		// Height between the doubled bottom margin and the top, used for the centre frame and the
		// lower side label.
		int heightF = screenHeight - (bottomMargin << 1);
		int width3 = (screenWidth / 3);
		int xOffset = 0;
		g.setColor(0, 0, 0);
		deviceScreen.drawRoundRect(g, x, 0, width3, heightF, 15,15);
		// The box is centred with sideIndex 0 and moved right by a third of the screen width with
		// 1.
		if (sideIndex == 1)
			x -= boxWidth / 2 - width3;
		else
			x -= boxWidth / 2;
		
		// Light grey runway
		rwyColor = 180;
		g.setColor(rwyColor, rwyColor, rwyColor);
		deviceScreen.fillRect(g, x, y + topMargin+ 15, boxWidth, boxHeight);
		g.setColor(0, 0, 0);
		deviceScreen.drawRect(g, x, y + topMargin + 15, boxWidth, boxHeight);
		xOffset = (boxWidth / 2) - width + 1;
		y = y + boxHeight - fontHeight + (bottomMargin / 2) + 15;
		x += xOffset;
		// runwayField is recreated every paint; keyPressed and handleGameAction update this
		// instance, so it must exist before any input arrives.
		runwayField = new Field(x, y, runwayHeading);
		runwayField.Draw(g, font);
		if (selectedField == 1)
			runwayField.Highlight(230, 230, 230, numColors);

		/*
		 * Draw wind sock. Windvsrunway is relative angle between wind direction
		 * and runway.
		 */
		int windVsRWY = windDirection - heading;
		windSock.drawWindSock(deviceScreen, g, 0, line4, windVsRWY);

		// Headings
		g.setColor(0, 0, 0);
		Field HDGFld = new Field("HDG ", 0, line0, heading);
		HDGFld.Draw(g, font);
		// Each following field starts at the length of the one before, so the values share one
		// line.
		int cnt = HDGFld.GetLength();
		String corStr = " ";
		headingField = new Field(corStr, cnt, line0, runwayHeadingCorrection);
		headingField.Draw(g, font);

		// Wind direction & speed
		Field windFld = new Field("Wind", 0, line1);
		windFld.Draw(g, font);
		windDirectionField = new Field("", 0, line2, windDirection);
		windDirectionField.Draw(g, font);
		if (selectedField == 2) {
			windDirectionField.Highlight(255, 255, 255, numColors);
		}

		cnt = windDirectionField.GetLength();
		windSpeedField = new Field("/", cnt, line2, 0, 99, windSpeed);
		windSpeedField.Draw(g, font);
		if (selectedField == 3) {
			windSpeedField.Highlight(255, 255, 255, numColors);
		}

		// True Airspeed
		tasField = new Field("TAS ", 0, line3, 30, 999, trueAirspeed);
		tasField.Draw(g, font);
		if (selectedField == 4)
			tasField.Highlight(255, 255, 255, numColors);

		// Side and reciprocal heading corrections
		int centreX = screenWidth / 2;
		corStr = "";
		xOffset = centreX + width3 - boxWidth;
		// With sideIndex 1 the reciprocal figure moves just right of centre to follow the shifted
		// runway.
		if (sideIndex == 1) {
			xOffset = centreX + 5;
		}
		Field reciprocalFld = new Field(corStr, xOffset, screenHeight / 2,
				reciprocalHeadingCorrection);
		reciprocalFld.Draw(g, font);

		// The side figure sits at the top and the reciprocal side figure near the bottom, in the
		// same column.
		x = centreX + (screenWidth / 6) - boxWidth / 2;
		Field sideFld = new Field(corStr, x, 0, sideHeadingCorrection);
		sideFld.Draw(g, font);

		Field reciprocalSideFld = new Field(corStr, x, heightF - height,
				reciprocalSideHeadingCorrection);
		reciprocalSideFld.Draw(g, font);
		// Draw airport code
		if ((runwayHeading == activeRunway)	|| (runwayHeading == reciprocalRunway)) {
			Field icaoFld = new Field(corStr, x, y-bottomMargin, Airport.IcaoCode);
			icaoFld.Draw(g, font);
		}

		// prompt - 'Enter'
		g.setColor(0, 0, 0);
		String fieldName = "";
		if (selectedField == 1)
			fieldName = "RWY";
		if (selectedField == 2)
			fieldName = "Wind";
		if (selectedField == 3)
			fieldName = "Speed";
		if (selectedField == 4)
			fieldName = "TAS";
		Field prompt = new Field("Enter ", 0, deviceScreen.getBottomLine(),
				fieldName);
		prompt.Draw(g, font);

		// Finished modifying needsRedraw switch
		needsRedraw = false;
		return;
	}

	/**
	 * Works in degrees: 36 gives 540, wrapped to 180, so 18; 18 gives 360, kept, so 36.
	 */
	private static int toReciprocalRunway(int rwy) {
		int recip = 10 * rwy + 180;
		if (recip > 360) {
			recip -= 360;
		}
		runwayNumber = recip / 10;
		return runwayNumber;
	}

	private void reciprocateRunway() {
		runwayHeading = toReciprocalRunway(runwayHeading);
		needsRedraw = true;
	}

	/**
	 * Package-level access that still overwrites runwayNumber.
	 */
	static int reciprocalOf(int rwy) {
		return toReciprocalRunway(rwy);
	}

	/**
	 * Adds 180 and wraps values above 360, so 180 maps to 360 and 270 to 90.
	 */
	private static int reciprocalHeading(int heading) {
		int heading2 = heading + 180;
		if (heading2 > 360) {
			heading2 -= 360;
		}
		return heading2;
	}

	/**
	 * Static, so it returns the ground speed of the most recent CalcHeading call wherever it came
	 * from.
	 */
	public static int GetGroundSpeed() {
		return groundSpeed;
	}

	/**
	 * Takes effect only on the next paint, which checks GoBack; refresh makes that paint redo the
	 * layout.
	 */
	public void mainMenu() {
		// Set flag to cause return to main menu as soon as screen is painted
		refresh = true;
		GoBack = true;
	}

	/**
	 * Runway resets to 36 and the other inputs to 0; TAS 0 makes CalcHeading return each course
	 * unchanged.
	 */
	private void resetField(int fieldNum) {
		switch (fieldNum) {
		case 1:
			runwayHeading = 36;
			break;
		case 2:
			windDirection = 0;
			break;
		case 3:
			windSpeed = 0;
			break;
		case 4:
			trueAirspeed = 0;
			break;
		default:
			break;
		}
		needsRedraw = true;
	}

	protected void keyPressed(int keyCode) {
		// Most keys symbolic values are negative so have simple mapping;
		// numeric keys are typically ASCII values and so can map like this
		refresh = false;
		// Maps device key codes to the numeric codes tested below.
		keyCode = keyTranslate.getNumericKey(keyCode);

		// Key 8 or -8 clears the selected field. '#' and '*' (35, 42) and the listed codes reverse
		// the runway. Other key codes below 48 go through game actions. Digits 0-9 are typed into
		// the selected field. Other codes only repaint.
		if (keyCode == -8 || keyCode == 8) {
			resetField(selectedField);
		} else if (keyCode == 8 || keyCode == 35
				|| keyCode == 42 || keyCode == 106
				|| keyCode == 31) {
			reciprocateRunway();
		} else if (keyCode < 48) {
			int actionKey = getGameAction(keyCode);
			handleGameAction(actionKey);
		} else if (keyCode >= 48 && keyCode <= 57) {
			// Digit value passed to the selected Field's Update, whose return value becomes the
			// new input.
			int key = keyCode - 48;
			switch (selectedField) {
			case 1:
				runwayHeading = runwayField.Update(key);
				break;
			case 2:
				windDirection = windDirectionField.Update(key);
				break;
			case 3:
				windSpeed = windSpeedField.Update(key);
				break;
			case 4:
				trueAirspeed = tasField.Update(key);
				break;
			default:
				break;
			}
			needsRedraw = true;
		}
		// Repaints after every key, so even ignored keys redraw.
		repaint();
	}

	protected void pointerPressed(int x, int y) {

		// Cleared on every press so a later release after a non-gamepad tap does nothing.
		pressedGamekey = -1;
		if (touchScreen) {
			// Presses while a keypad handoff is pending are ignored.
			if (touchState == 0) {
				if (touchKeyScreen.isScreenArea(x, y)) {
					{
						touchState = 1;
						repaint();
						return;
					}
				}

				int gamekey;
				gamekey = touchKeyScreen.getGamekey(x, y);
				if (gamekey != -1) {
					pressedGamekey = gamekey;
					// The action waits for pointerReleased.
					gamepadActive = true;
					repaint();
					return;
				}
			}
		}
	}

	protected void pointerReleased(int x, int y) {

		/*
		 * Act on the gamepad key pressed before the release
		 */

		if (gamepadActive) {
			gamepadActive = false;
			touchKeyScreen.DrawGamepad();
			// Only positive game actions and the reset code -8 are applied.
			if ((pressedGamekey > 0) || (pressedGamekey == -8)) {
				handleGameAction(pressedGamekey);
			}
			repaint();
		}
	}

	protected void pointerDragged(int x, int y) {
		// If the user moves their finger off the GamePad then cancel the
		// operation
		if (gamepadActive) {
			// Any drag during a gamepad press ends it through pointerReleased, which still applies
			// the pressed key's action.
			pointerReleased(x, y);
		}
	}

	/**
	 * LEFT and RIGHT step the selected input through its Field, UP and DOWN move the selection,
	 * FIRE reverses the runway, and -8 resets the selected input.
	 */
	private void handleGameAction(int gameAction) {
		switch (gameAction) {
		case -8:
			resetField(selectedField);
			break;
		case LEFT:
			switch (selectedField) {
			case 1:
				runwayHeading = runwayField.Decrement();
				break;
			case 2:
				windDirection = windDirectionField.Decrement();
				break;
			case 3:
				windSpeed = windSpeedField.Decrement();
				break;
			case 4:
				trueAirspeed = tasField.Decrement();
				break;
			}
			needsRedraw = true;
			break;
		case RIGHT:
			switch (selectedField) {
			case 1:
				runwayHeading = runwayField.Increment();
				break;
			case 2:
				windDirection = windDirectionField.Increment();
				break;
			case 3:
				windSpeed = windSpeedField.Increment();
				break;
			case 4:
				trueAirspeed = tasField.Increment();
				break;
			}
			needsRedraw = true;
			break;
		case UP:
			changeField(0);
			break;
		case DOWN:
			changeField(1);
			break;
		case FIRE:
			reciprocateRunway();
			break;
		
		default:
			break;
		}
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void sizeChanged(int w, int h) {
		// refresh makes the next paint rebuild the layout for the new size.
		refresh = true;
		repaint();
	}	

}
