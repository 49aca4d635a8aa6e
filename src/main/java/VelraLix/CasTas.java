/*
 * Computes true airspeed and Mach from calibrated airspeed, pressure altitude and outside air
 * temperature on a MIDP canvas, and draws both the inputs and the results. Keys, the on-screen
 * gamepad and the touch keypad change the static input values and set recalcNeeded. paint then
 * derives density altitude, TAS and Mach, rebuilds every Field at its layout line, and publishes
 * TAS to Aircraft and Distances. Fields are recreated on each paint, so the key handlers edit the
 * Fields from the last paint. Touch entry takes several paints: pointerPressed sets pointerState,
 * the next paint hands fields to the keypad, and the paint after the keypad closes reads them
 * back.
 */
package VelraLix;

import Common.Aircraft;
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
 * Input values are static, so they outlast any one instance and can be set from outside through
 * SetAltitudeTemp.
 */
public class CasTas extends Canvas {

  private static List menuList = null;
  private Display display = null;

  private static int colorCount;
  private static Font font = null;

  private boolean showMenu = false;
  private boolean tempDirty = true;

  private int fontHeight;
  static final Command backCommand = new Command("Back", Command.BACK,1);
  static final Command clearCommand = new Command("Clear", Command.SCREEN,1);
  /**
   * 1 is CAS, 2 is altitude, 3 is OAT in Celsius and 4 is OAT in Fahrenheit; paint and the key
   * handlers branch on this value.
   */
  static int selectedField = 1;
  private static int tasSpeed = 0;
  static int oatCelsius = 15;
  private static int oatFahrenheit = 0;
  private static int pressureAlt = 0;
  private static int casSpeed = Aircraft.iCruiseSpeed;

  private static int isaTemp = oatCelsius;
  private static Float mach = Float.ZERO;
  /**
   * Multiplied by the square root of the Kelvin temperature to give the divisor that turns TAS
   * into Mach.
   */
  private static Float speedOfSoundFactor = new Float(38967854l, -6);
  private boolean recalcNeeded = true;
  private static short subIndex = 0;

  private static Field tasField = null;
  private static Field machField = null;
  private static Field altitudeField = null;
  private static Field oatCField = null;
  private static Field unitField = null;
  private static Field oatFField = null;
  private static Field isaField = null;
  private static Field casField = null;
  private int screenWidth;

  private int bannerLine;
  private int casLine;
  private int altLine;
  private int oatLine;
  private int tasLine;
  boolean needsLayout = true;
  private static DeviceScreen screen;
  private boolean padHeld = false;
  private boolean touchEnabled = false;
  private static KeyTranslate keyTranslator = new KeyTranslate();

  private static TouchKeyScreen keypad;
  private static Vector fieldVector = null;
  /**
   * 1 means a touch hit the field area, so the next paint must open the keypad; paint sets it back
   * to 0.
   */
  private short pointerState = 0;
  /**
   * Set while the keypad is showing, so the next paint reads its fields back.
   */
  private boolean editing = false;
  private int gamekeyPressed = 0;
  Weather weather;

  public CasTas(List menu, Display display) {

	int screenHeight = this.getHeight();
	this.screenWidth = this.getWidth();
	pointerState = 0;
	weather = new Weather();
	menuList = menu;
	this.display = display;
	colorCount = this.display.numColors();
	oatCelsius = Weather.getTemperature();
	addCommand(backCommand);
	addCommand(clearCommand);
	setCommandListener(new CasTasListener(this));
  }

  /**
   * Rebuilds the layout from DeviceScreen, whose getLines gives y positions in the order banner,
   * CAS, altitude, OAT, TAS; it also creates a new keypad bound to this Graphics.
   */
  public void SetupDisplay(Graphics g) {
	int temp;
	screen = new DeviceScreen();
	screen.Initialise(g);
	temp = screen.getScreenHeight();
	this.screenWidth = screen.getScreenWidth();
	font = screen.getFont();
	this.fontHeight = screen.getFontHeight();
	g.setFont(font);
	int[] positions = screen.getLines();
	bannerLine = positions[0];
	casLine = positions[1];
	altLine = positions[2];
	oatLine = positions[3];
	tasLine = positions[4];

	touchEnabled = screen.isTouchScreen();
	keypad = new TouchKeyScreen(g, screen, this, this.display);
  }

  /**
   * Down from 4 wraps to 1 and up from 1 wraps to 4, so keys never select 5; any key other than
   * DOWN moves up.
   */
  private static void moveSelection(int key) {
	if (key == Canvas.DOWN) {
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

  public void paint(Graphics g) {
	if (showMenu) {
	  display.setCurrent(menuList);
	}
	// casLine still at 0 means no layout exists yet, so the first paint sets up the screen even
	// after keyPressed has cleared needsLayout.
	if ((needsLayout) || (casLine <= 0)) {
	  SetupDisplay(g);
	  screen.displayBorder(g);
	  needsLayout = false;
	}

	if (pointerState == 1) {
	  // Hand the selected fields to the touch keypad for input
	  pointerState = 0;
	  subIndex = 0;
	  fieldVector = new Vector(2, 0);
	  switch (selectedField) {
		case 1:
		  fieldVector.addElement(casField);
		  break;
		case 2:
		  fieldVector.addElement(altitudeField);
		  break;
		case 3:
		case 4:
		  oatCField.AllowNegative(true);
		  oatCField.setTemperature();
		  fieldVector.addElement(oatCField);
		  oatFField.AllowNegative(true);
		  oatFField.setTemperature();
		  fieldVector.addElement(oatFField);
		  fieldVector.addElement(unitField);
		  // Picks the entry the keypad starts on: 0 for Celsius, 1 for Fahrenheit.
		  subIndex = (short)(selectedField - 3);
		  break;
	  }

	  keypad.setUpVector(fieldVector, subIndex);
	  editing = true;
	  display.setCurrent(keypad);
	  // Returns so nothing is drawn over the keypad; its values are read on the paint after it
	  // closes.
	  return;
	}

	if (editing) {
	  Field thisField = null;
	  editing = false;
	  // The displacement tells which temperature entry was last used, so selectedField becomes 3
	  // or 4 to match and the recalculation converts from that one.
	  int temp = keypad.getDisplacement();
	  switch (selectedField) {
		case 1:
		  thisField = (Field)fieldVector.elementAt(0);
		  casSpeed = thisField.GetInteger();
		  break;
		case 2:
		  thisField = (Field)fieldVector.elementAt(0);
		  pressureAlt = thisField.GetInteger();
		  break;
		case 3:
		case 4:
		  thisField = (Field)fieldVector.elementAt(0);
		  oatCelsius = thisField.GetInteger();
		  thisField = (Field)fieldVector.elementAt(1);
		  oatFahrenheit = thisField.GetInteger();
		  selectedField = temp + 3;
		  break;
		default:
		  break;
	  }
	  recalcNeeded = true;
	}
	screen.drawBackground(g, 5);
	if (!padHeld) {
	  keypad.DrawGamepad();
	}

	if (recalcNeeded) {
	  Float half = new Float(5,-1);
	  // Fahrenheit follows Celsius when Celsius is selected or on the first pass: F = C × 1.8,
	  // rounded, plus 32. So 15 °C gives 27 + 32 = 59 °F, and −25 °C gives −45 + 32 = −13 °F.
	  if ((selectedField == 3) || tempDirty) {
		tempDirty = false;
		Float oatFloat = new Float(oatCelsius);
		Float temp = oatFloat.Mul(fahrenheitRatio);
		oatFahrenheit = TasMach.Round(temp) + 32;
	  }
	  if (selectedField == 4) {
		Float temp = new Float(oatFahrenheit);
		temp = temp.Sub(new Float(32));
		temp = temp.Div(fahrenheitRatio);
		oatCelsius = TasMach.Round(temp);
	  }

	  if ((pressureAlt == 0) || (casSpeed == 0)) {
		tasSpeed = casSpeed;
	  }
	  Float alt = new Float(pressureAlt);
	  Float temp = new Float(oatCelsius);

	  // Selecting altitude replaces OAT with the ISA value, 15 °C less 2 °C per 1000 ft and never
	  // below −56.5 °C; otherwise temp is just the entered OAT.
	  if (selectedField == 2) {
		temp = (new Float(15,0)).Sub(alt.Mul(altitudeFactor).Div(thousand));
		if (temp.Less(isaMinOat)) temp = isaMinOat;
		// isaTemp records this ISA value so that the "(ISA)" tag shows only while OAT still equals
		// it. Fahrenheit follows it, so 5000 ft gives 5 °C and 41 °F.
		isaTemp = (int)temp.toLong();
		oatFahrenheit = TasMach.Round(new Float(isaTemp).Mul(fahrenheitRatio)) + 32;
	  }
	  oatCelsius = (int)temp.toLong();
	  // TAS adds 1.5 % of CAS per 1000 ft of density altitude, and the added half rounds it: CAS
	  // 100 at 5000 ft density altitude gives 100 + 100 × 0.075 = 107.5, stored as 108.
	  int densityAlt = DensityAlt.GetDensityAlt(pressureAlt, oatCelsius);
	  Float densityAltF = new Float(densityAlt);
	  Float height = densityAltF.Div(thousand);
	  Float factor = new Float(15,-3);
	  Float tas = height.Mul(factor);
	  tas = new Float(casSpeed).Add(tas.Mul(new Float(casSpeed)));
	  TasMach.SetTAS(tasSpeed = (int)tas.Add(half).toLong());
	  TasMach.SetOAT(oatCelsius);
	  // Mach is TAS divided by speedOfSoundFactor times the square root of OAT in Kelvin. Adding
	  // 0.0005 before scaling by 1000 and taking Float.Int rounds to three decimals, so 0.1237
	  // becomes 0.124.
	  Float machTemp = new Float(oatCelsius);
	  machTemp = machTemp.Add(kelvinOffset);
	  machTemp = Float.sqrt(machTemp);
	  Float machNew = new Float(tasSpeed);
	  machNew = machNew.Div(machTemp.Mul(speedOfSoundFactor));
	  machTemp = new Float(5, -4);
	  machNew = machNew.Add(machTemp);
	  machNew = machNew.Mul(thousand);
	  machNew = Float.Int(machNew);
	  mach = machNew.Div(thousand);
	}
	// Publishes TAS as the cruise speed, the same value casSpeed is initialised from.
	Aircraft.iCruiseSpeed = tasSpeed;
	screen.drawBanner(g, 0, bannerLine, screenWidth, fontHeight);
	Field titleField = new Field("Cas to TAS", 0, bannerLine);
	titleField.Draw(g, font);

	g.setColor(0, 0, 150);
	// The ranges given here bound what Update, Increment and Decrement can produce: 0 to 9999 for
	// CAS and 0 to 99999 ft for altitude.
	casField = new Field("CAS ", 0, casLine, 0, 9999, casSpeed);
	casField.Draw(g, font);
	if (selectedField == 1) {
	  casField.Highlight(255, 255, 255, colorCount);
	}

	altitudeField = new Field("Pressure ALT ft ", 0, altLine, 0, 99999, pressureAlt);
	altitudeField.Draw(g, font);
	if (selectedField == 2) {
	  altitudeField.Highlight(255, 255, 255, colorCount);
	}

	oatCField = new Field("OAT ", 0, oatLine, -273, 999, oatCelsius);
	oatCField.Draw(g, font);
	if (selectedField == 3) {
	  oatCField.Highlight(255, 255, 255, colorCount);
	}

	// The Fahrenheit field and its unit label sit after the Celsius field, at x positions found by
	// adding drawn lengths.
	int onx = oatCField.GetLength();
	oatFField = new Field(" C  ", onx, oatLine, -459, 999, oatFahrenheit);
	oatFField.Draw(g, font);
	onx += oatFField.GetLength();
	unitField = new Field(" F", onx, oatLine);
	unitField.Draw(g, font);
	if (selectedField == 4) {
	  oatFField.Highlight(255, 255, 255, colorCount);
	}
	if (oatCelsius == isaTemp) {
	  onx += unitField.GetLength();
	  isaField = new Field("  (ISA)", onx, oatLine);
	  isaField.Draw(g, font);
	}
	g.setColor(0, 0, 0);
	screen.drawSeperator(g, oatLine);
	tasField = new Field("TAS ", 0, tasLine, 0, 9999, tasSpeed);
	tasField.Draw(g, font);
	int lastxPos = tasField.GetLength();
	machField = new Field(" Kts  Mach ", lastxPos, tasLine, mach);
	machField.Draw(g, font);
	g.setColor(0, 0, 0);

	String enterFrom = "";
	if (selectedField == 5) {
	  enterFrom = "TAS";
	}
	if (selectedField == 2) {
	  enterFrom = "Altitude";
	}
	if ((selectedField == 3) || (selectedField == 4)) {
	  char temperature = 'C';
	  char key = '+';
	  if (selectedField == 4) {
		temperature = 'F';
	  }
	  if (touchEnabled) {
		key = '*';
	  }
	  // Touch devices toggle the sign with '*', other devices with '+'.
	  enterFrom = new StringBuffer().append("OAT ").append(temperature).append(" (").append(key).append(" for +/-)").toString();
	}
	screen.drawFooter(g, screenWidth, fontHeight);
	if (selectedField == 1) {
	  enterFrom = "CAS";
	}
	Field bottomText = new Field("Enter ", 0, screen.getBottomLine(), enterFrom);
	bottomText.Draw(g, font);
	Distances.setGroundSpeed(tasSpeed);
	recalcNeeded = false;
  }

  /**
   * The values are used by the next recalculation in paint.
   */
  public static void SetAltitudeTemp(int pressure, int temperature) {

	pressureAlt = pressure;
	oatCelsius = temperature;
  }

  /**
   * The next paint switches the display to the menu list, and needsLayout makes the layout rebuild
   * when this screen is shown again.
   */
  public void mainMenu() {
	needsLayout = true;

	showMenu = true;
  }

  /**
   * Clearing altitude also puts OAT back to 15 °C, the same value the ISA formula gives at 0 ft.
   */
  private void clearField(int field) {

	switch (field) {
	  case 1:
		casSpeed = 0;
		break;
	  case 2:
		pressureAlt = 0;
		oatCelsius = 15;

		break;
	  case 3:
		oatCelsius = 0;
		break;
	  case 4:
		oatFahrenheit = 0;
		break;
	}
	recalcNeeded = true;
  }

  protected void keyPressed(int keyCode) {
	needsLayout = false;

	// Codes from 48 to 57 are digits, codes below 48 go through getGameAction, and the codes
	// listed further down toggle the sign.
	int keyindex = keyTranslator.getNumericKey(keyCode);

	if ((keyindex == -8) || (keyindex == 8)) {
	  clearField(selectedField);
	}

	if (keyindex < 48) {
	  handleGameKey(getGameAction(keyindex));
	}

	if ((keyindex >= 48) && (keyindex <= 57)) {
	  int digit = keyindex - 48; // character code to digit
	  switch (this.selectedField) {
		case 1:
		  casSpeed = casField.Update(digit);
		  break;
		case 2:
		  pressureAlt = altitudeField.Update(digit);
		  break;
		case 3:
		  oatCelsius = oatCField.Update(digit);
		  break;
		case 4:
		  oatFahrenheit = oatFField.Update(digit);
		  break;
		case 5:
		  tasSpeed = tasField.Update(digit);
		  break;
	  }
	  recalcNeeded = true;
	}
	if ((keyindex == 8) || (keyindex == 35) || (keyindex == 42) || (keyindex == 106)
		|| (keyindex == 31)) {
	  negateField();
	}

	this.repaint();
  }

  protected void pointerPressed(int x, int y) {
	gamekeyPressed = -1;
	// Ignored while pointerState is 1, because the keypad requested by an earlier touch has not
	// been opened yet.
	if (touchEnabled && (pointerState == 0)) {
	  if (keypad.isScreenArea(x, y)) {
		pointerState = 1;
		repaint();
		return;
	  }
	  // getGamekey gives -1 outside the on-screen pad; a hit is held until release, and the pad is
	  // only redrawn by paint while nothing is held.
	  int key = keypad.getGamekey(x, y);
	  if (key != -1) {
		gamekeyPressed = key;
		padHeld = true;
		repaint();
	  }
	}
  }

  protected void pointerReleased(int x, int y) {
	if (padHeld) {
	  padHeld = false;
	  keypad.DrawGamepad();
	  // -8 is the clear key; any other valid key is a positive game action.
	  if ((gamekeyPressed > 0) || (gamekeyPressed == -8)) {
		handleGameKey(gamekeyPressed);
	  }
	  repaint();
	}
  }

  /**
   * Dragging counts as a release, so a held pad key fires once.
   */
  protected void pointerDragged(int x, int y) {
	if (padHeld) {
	  pointerReleased(x, y);
	}
  }

  private void handleGameKey(int gameKey) {

	switch (gameKey) {
	  case -8:
		clearField(selectedField);
		break;
	  case Canvas.UP:
		moveSelection(Canvas.UP);
		break;
	  case Canvas.DOWN:
		moveSelection(Canvas.DOWN);
		break;
	  case Canvas.LEFT:
		switch (this.selectedField) {
		  case 1:
			casSpeed = casField.Decrement();
			break;
		  case 2:
			pressureAlt = altitudeField.Decrement();
			break;
		  case 3:
			oatCelsius = oatCField.Decrement();
			break;
		  case 4:
			oatFahrenheit = oatFField.Decrement();
			break;
		}
		recalcNeeded = true;
		break;
	  case Canvas.RIGHT:
		switch (this.selectedField) {
		  case 1:
			casSpeed = casField.Increment();
			break;
		  case 2:
			pressureAlt = altitudeField.Increment();
			break;
		  case 3:
			oatCelsius = oatCField.Increment();
			break;
		  case 4:
			oatFahrenheit = oatFField.Increment();
			break;
		}
		recalcNeeded = true;
		break;
	  case Canvas.FIRE:
		negateField();
		break;
	  default:
		break;
	}
  }

  /**
   * Flips the sign of the selected temperature, clamped at −273 °C or −459 °F; for other fields
   * nothing changes, but a recalculation is still requested.
   */
  private void negateField() {
	int work = 0;
	switch (this.selectedField) {
	  case 3:
		work = (0 - oatCelsius);
		oatCelsius = work;
		if (work < -273) {
		  oatCelsius = -273;
		}
		break;
	  case 4:
		work = 0 - oatFahrenheit;
		oatFahrenheit = work;
		if (work < -459) {
		  oatFahrenheit = -459;
		}
		break;
	}
	recalcNeeded = true;
  }

  protected void showNotify() {
  }

  protected void hideNotify() {
  }

  protected void sizeChanged(int w, int h) {
	needsLayout = true;
	repaint();
  }

  private static Float one = new Float(17, -1);
  private static Float two = new Float(21, -1);
  private static Float three = new Float(2, -2);
  /**
   * kelvinOffset turns Celsius into Kelvin for Mach, and altitudeFactor is the degrees Celsius
   * taken off 15 °C per 1000 ft.
   */
  private static Float kelvinOffset = new Float(27315, -2);
  private static Float kelvinAdjust = new Float(28815, -2);
  private static Float pressureAdjust = new Float(101325, -2);
  private static Float altitudeFactor = new Float(2, 0);
  private static Float thousand = new Float(1000);
  private static Float hundred = new Float(150);
  private static Float fivepc = new Float(2, -2);
  private static Float fivepcn = new Float(-10, -3);
  /**
   * isaMinOat is the floor for the ISA temperature, and fahrenheitRatio is the 1.8 used in both
   * directions of the Celsius and Fahrenheit conversion.
   */
  private static Float isaMinOat = new Float(-565, -1);
  private static Float fahrenheitRatio = new Float(18, -1);


  // Lets the command listener clear a field of this screen
  static void clearFieldOf(CasTas screen, int field) {
	screen.clearField(field);
  }
}
