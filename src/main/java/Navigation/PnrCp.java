/*
 * Runs a point-of-no-return (PNR) and critical-point (CP) calculator on a MIDP canvas. The inputs
 * are track, wind, both true airspeeds, and either fuel and burn rate or, in CP mode, total
 * distance. They live in static fields, so they survive between visits, but each constructor call
 * reloads wind from Weather and speeds and fuel from Aircraft. Keys, the touch gamepad and the
 * touch entry screen edit the selected input through the Field objects built by the last paint.
 * They then set needsRedraw, so the next paint recomputes ground speeds, endurance, PNR and CP
 * before drawing.
 */
package Navigation;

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

public class PnrCp extends Canvas
{
  /**
   * Screen that the next paint returns to once GoBack is set; it is static, so the latest
   * constructor call decides it.
   */
  private static List previousScreen = null;
  private Display display = null;
  private static int numColors;

  static private Font font = null;
  private int fontHeight ;

  /**
   * Set by mainMenu; while it is true, each paint hands the display back to previousScreen.
   */
  public boolean GoBack = false;

  /**
   * When true, paint recomputes ground speeds, endurance, PNR and CP before drawing; input edits
   * set it, but selection moves and mode toggles do not.
   */
  boolean needsRedraw = true;

  static final Command backCommand     = new Command("Back", Command.BACK, 1);
  static final Command clearCommand      = new Command("Clear", Command.SCREEN, 1);
  static final Command reciprocalCommand     = new Command("Reciprocal", Command.SCREEN, 1);
  static final Command zeroWindCommand = new Command("Zero wind", Command.SCREEN, 2);
  static final Command toggleCommand = new Command("Toggle PNR/CP", Command.SCREEN, 2);

  /**
   * Selected input: 1 track, 2 wind direction, 3 wind speed, 4 TAS out, 5 TAS back, 6 fuel, 7
   * whole burn, 8 burn tenths, 9 total distance. PNR mode uses 1 to 8; CP mode uses 1 to 5 and 9.
   */
  static int selectedField = 1;

  /**
   * Outbound track in degrees; it is static and the constructor leaves it alone, unlike wind, TAS
   * and fuel.
   */
  static int track = 0;

  private static int tasOut = 0;
  private static int tasBack = 0;
  static int windDirection = 360;
  static int windSpeed = 12;
  private static int groundSpeedOut;
  private static int groundSpeedBack;
  private static int fuel = 0;
  private static int fuelBurn = 0;
  /**
   * Tenths digit of the burn rate, read as fuelBurnFraction × 10^-1, so a burn of 8 with a
   * fraction of 5 means 8.5.
   */
  private static int fuelBurnFraction = 0;
  private static int enduranceHours = 0;
  private static int enduranceMinutes = 0;
  private static int pnrHours = 0;
  private static int pnrMinutes = 0;
  private static int pnrDistance = 0;
  private static int totalDistance = 0;
  private static int cpDistance = 0;
  private static int cpHours = 0;
  private static int cpMinutes = 0;

  /**
   * Rebuilt on every paint; key handlers and the touch entry screen act on the instances from the
   * latest paint, so a paint has to come before any edit.
   */
  private static Field trackField = null;
  private static Field tasOutField = null;
  private static Field tasBackField = null;
  private static Field groundSpeedOutField = null;
  private static Field groundSpeedBackField = null;
  private static Field windDirectionField = null;
  private static Field windSpeedField = null;
  private static Field fuelField = null;
  private static Field fuelBurnField = null;
  private static Field fuelBurnFractionField = null;
  private static Field enduranceHoursField = null;
  private static Field enduranceMinutesField = null;
  private static Field pnrHoursField = null;
  private static Field pnrMinutesField = null;
  private static Field pnrDistanceField = null;
  private static Field totalDistanceField = null;
  private static Field cpHoursField = null;
  private static Field cpMinutesField = null;
  private static Field cpDistanceField = null;

  private Aircraft aircraft;
  private String aircraftName;

  private int screenWidth;
  private static TouchKeyScreen touchKeyScreen;
  private static Vector fieldVector;
  /**
   * 1 means a tap on the field area is waiting for paint to open the touch entry screen; 0 means
   * nothing is pending.
   */
  private short touchState;
  /**
   * Tells the next paint to read values back from fieldVector after the touch entry screen
   * returns.
   */
  private boolean returnedFromTouch;
  /**
   * Index of the selected field within the group handed to the touch entry screen.
   */
  private static short vectorStart = 0;
  /**
   * Gamepad code captured on press and acted on at release; -1 means no gamepad key is held.
   */
  private int pressedKey;

  /**
   * 0 shows the PNR inputs and results, 1 the CP ones; it is static, so the mode survives between
   * visits.
   */
  private static short cpMode = 0;

  private String modeName;
  Weather weather;

  /**
   * Y positions of the seven text rows, filled by SetupDisplay; they stay zero until then, which
   * paint uses to force a layout.
   */
  private int line0;
  private int line1;
  private int line2;
  private int line3;
  private int line4;
  private int line5;
  private int line6;

  private boolean needsSetup;

  private static DeviceScreen deviceScreen = new DeviceScreen();

  /**
   * True from a gamepad press until its release or drag.
   */
  private boolean gamepadActive;
  private boolean touchScreen;

  private static KeyTranslate keyTranslate = new KeyTranslate();

/**
 * Loads the inputs that come from outside: wind from Weather, both true airspeeds from the
 * aircraft cruise speed, fuel as the sum of both tank capacities, and burn as a whole part plus
 * tenths. Track, total distance, mode and selection keep their earlier static values.
 */
public PnrCp(List previous, Display myDisplay)
{
	aircraft = new Aircraft(false);
	aircraftName = aircraft.Name;

	new Field("", 1, 1, "");
	getHeight();
	screenWidth = getWidth();

	touchState = 0;
	returnedFromTouch = false;
	pressedKey = 0;
	// The mode is static and kept from the last visit, so the banner follows it.
	modeName = cpMode == 0 ? "PNR" : "CP";

	weather = new Weather();

	line0 = 0;
	line1 = 0;
	line2 = 0;
	line3 = 0;
	line4 = 0;
	line5 = 0;
	line6 = 0;
	needsSetup = true;
	gamepadActive = false;
	touchScreen = false;

	previousScreen = previous;
	display = myDisplay;
	// Colour count handed to every Highlight call.
	numColors = display.numColors();

	windDirection = weather.getWindDirection();
	windSpeed = weather.getWindSpeed();

	tasOut =  aircraft.iCruiseSpeed;
	tasBack =  aircraft.iCruiseSpeed;
	fuel = aircraft.iFuelCapacity1 + aircraft.iFuelCapacity2;
	fuelBurn = aircraft.iFPH;
	fuelBurnFraction = aircraft.iDecFPH;

    addCommand(backCommand);
    addCommand(clearCommand);
    addCommand(reciprocalCommand);
    addCommand(toggleCommand);
    addCommand(zeroWindCommand);
    // Menu commands are routed to PnrCpCommandListener with this canvas.
    setCommandListener(new PnrCpCommandListener(this));

  }

/**
 * Builds a fresh DeviceScreen from the graphics context and copies its size, font and row
 * positions into the canvas. It also replaces the static TouchKeyScreen so that it is bound to
 * this canvas and display. paint calls it on first draw and whenever needsSetup is set, as after
 * sizeChanged or mainMenu.
 */
public void SetupDisplay(Graphics graphics)
  {
	  deviceScreen = new DeviceScreen();
	  deviceScreen.Initialise(graphics);
	  int screenHeight = deviceScreen.getScreenHeight();
	  screenWidth = deviceScreen.getScreenWidth();
	  font = deviceScreen.getFont();
	  fontHeight = deviceScreen.getFontHeight();
	  graphics.setFont(font);
	  int[] lines = deviceScreen.getLines();
	  line0 = lines[0];
	  line1 = lines[1];
	  line2 = lines[2];
	  line3 = lines[3];
	  line4 = lines[4];
	  line5 = lines[5];
	  line6 = lines[6];
	  touchScreen = deviceScreen.isTouchScreen();
	  touchKeyScreen = new TouchKeyScreen(graphics,
			  deviceScreen, this, display);
  }
// Move the highlight

private static void moveField(int direction)
  {
	  // Steps the selection forward for 1 and back for any other value, skipping the inputs the
	  // mode hides. In PNR mode, 8 forward gives 9, which wraps to 1. In CP mode, 5 forward gives
	  // 6, which jumps to 9, and 9 back gives 8, which drops to 5.
	  if (direction == 1)
	  {
		  selectedField++;
		  if (cpMode == 1)
		  {
			  if (selectedField == 6)
				  selectedField = 9;
		  }
		  else
		  {
			  if (selectedField == 9)
				  selectedField = 1;
		  }
	  }
	  else
	  {
		  selectedField--;
		  if (cpMode == 1)
		  {
			  if (selectedField == 8)
				  selectedField = 5;
		  }
	  }

	  // Stepping back from 1 gives 0, which wraps to the last input of the mode: 8 in PNR, 9 in
	  // CP. Stepping forward from 9 in CP gives 10, which wraps to 1 below.
	  if (selectedField <= 0)
	  {
		  if (cpMode == 0)
			  selectedField = 8;
		  else
			  selectedField = 9;
	  }
	  if (selectedField >= 10)
	  {
		  selectedField = 1;
	  }
  }
// The display

public void paint(Graphics graphics)
  {
	// Runs in a fixed order: hand back to the previous screen if asked, lay out on first use, open
	// or return from touch entry, recompute if needed, then draw the banner, the inputs in blue,
	// the results in black and a footer naming the selected input.
	int returnTrack;

	// The display switches here, but the rest of this frame is still painted.
	if (GoBack)
	{
		display.setCurrent(previousScreen);
	}

	// line1 at zero or below means the layout has never run on this canvas.
	if (needsSetup || (line1 <= 0))
	{
	  SetupDisplay(graphics);
	  deviceScreen.displayBorder(graphics);
	  needsSetup= false;
	}

	// Groups the selected field with its row partners, so the touch entry screen can edit them
	// together; the group is built from the Field objects of the previous paint.
	if (touchState == 1)
	{
		touchState = 0;
		Vector myVector = new Vector();
		vectorStart = 0;
		switch (selectedField)
		{
		case 1:
			myVector.addElement(trackField);
			break;
		case 2:
		case 3:
			myVector.addElement(windDirectionField);
			myVector.addElement(windSpeedField);
			// For example, selectedField 3 gives the group [wind direction, wind speed] with
			// vectorStart 1.
			vectorStart = (short)(selectedField - 2);
			break;
		case 4:
		case 5:
			myVector.addElement(tasOutField);
			myVector.addElement(tasBackField);
			vectorStart = (short)(selectedField - 4);
			break;
		case 6:
		case 7:
		case 8:
			myVector.addElement(fuelField);
			myVector.addElement(fuelBurnField);
			myVector.addElement(fuelBurnFractionField);
			vectorStart = (short)(selectedField - 6);
			break;
		case 9:
			myVector.addElement(totalDistanceField);
			break;
		}
		fieldVector = myVector;
		touchKeyScreen.setUpVector(fieldVector, vectorStart);
		returnedFromTouch = true;
		// Returns without drawing; the next paint on this canvas takes the returnedFromTouch
		// branch.
		display.setCurrent(touchKeyScreen);

		return;
	}
	if (returnedFromTouch)
	{
		returnedFromTouch = false;
		// The displacement picks the field to select within the group, so the fuel group with
		// displacement 2 selects field 8.
		int displacement = touchKeyScreen.getDisplacement();
		switch (selectedField)
		{
		case 1:
			Field trackField = (Field)fieldVector.elementAt(0);
			track = trackField.GetInteger();
			break;
		case 2:
		case 3:
			Field windDirectionField = (Field)fieldVector.elementAt(0);
			windDirection = windDirectionField.GetInteger();
			Field windSpeedField = (Field)fieldVector.elementAt(1);
			windSpeed = windSpeedField.GetInteger();
			selectedField = displacement + 2;
			break;
		case 4:
		case 5:
			Field tasOutField = (Field)fieldVector.elementAt(0);
			tasOut = tasOutField.GetInteger();
			Field tasBackField = (Field)fieldVector.elementAt(1);
			tasBack = tasBackField.GetInteger();
			selectedField = displacement + 4;
			break;
		case 6:
		case 7:
		case 8:
			Field fuelField = (Field)fieldVector.elementAt(0);
			fuel = fuelField.GetInteger();
			Field fuelBurnField = (Field)fieldVector.elementAt(1);
			fuelBurn = fuelBurnField.GetInteger();
			Field fuelBurnFractionField = (Field)fieldVector.elementAt(2);
			fuelBurnFraction = fuelBurnFractionField.GetInteger();
			selectedField = displacement + 6;
			break;
        case 9:
			Field totalDistanceField = (Field)fieldVector.elementAt(0);
			totalDistance = totalDistanceField.GetInteger();
			break;
		}
		needsRedraw = true;
	}

	deviceScreen.drawBackground(graphics, 5);
	// The gamepad is not redrawn while a key is held; pointerReleased redraws it.
	if (!gamepadActive)
		touchKeyScreen.DrawGamepad();

	if (needsRedraw)
	{
		Float nudge = new Float(5, -3);

		// GetGroundSpeed takes no arguments and is read straight after each CalcHeading, so the
		// two calls have to stay paired.
		Circuits.CalcHeading(tasOut, windDirection, windSpeed, track);
		groundSpeedOut = Circuits.GetGroundSpeed();
		// The return track adds 180 and subtracts 360 only above 360: track 200 gives 380, which
		// becomes 20, while track 180 gives 360 and keeps it.
		if ((returnTrack = track + 180) > 360)
			returnTrack -= 360;
		Circuits.CalcHeading(tasBack, windDirection, windSpeed, returnTrack);
		groundSpeedBack = Circuits.GetGroundSpeed();
		Float fuelAmount = new Float(fuel);
		// Burn rate is the whole part plus the tenths, for example 8 + 5 × 10^-1 = 8.5.
		Float burnRate = new Float(fuelBurn).Add(new Float(fuelBurnFraction, -1));
		Float endurance = new Float(0);
        // The division runs only when the whole part of the burn is above zero; otherwise
        // endurance and every PNR value derived from it stay zero.
        if (fuelBurn > 0)
        	  endurance = fuelAmount.Div(burnRate);
		enduranceHours = (int)endurance.toLong();
		// Worked example: fuel 40 at a burn of 8.5 gives an endurance of 4.70588 h, shown as 4 h
		// and 0.70588 × 60 = 42.35, so 42 min.
		enduranceMinutes = fractionToMinutes(endurance);
		Float gsBack = new Float(groundSpeedBack);
		Float gsOut = new Float(groundSpeedOut);
		Float backProduct = gsBack.Mul(endurance);
		Float gsSum = gsOut.Add(gsBack);
		Float pnrTime = new Float(0);
        // PNR time = gsBack × endurance / (gsOut + gsBack). With endurance 5, gsOut 90 and gsBack
        // 110, that is 550 / 200 = 2.75, nudged to 2.755 and shown as 2:45. The distance is 90 ×
        // 2.755 = 247.95, shown as 247. If either ground speed is not positive, time and distance
        // stay 0.
        if ((groundSpeedBack > 0) && (groundSpeedOut > 0))
        {
        	pnrTime = backProduct.Div(gsSum);
        	// nudge is 5 × 10^-3, so 0.005 h is added before the truncating conversions. This keeps a
        	// result lying just under a whole value from dropping a step: 2.0 becomes 2.005, shown
        	// as 2:00 with distance 100 × 2.005 = 200.5, shown as 200.
        	pnrTime = pnrTime.Add(nudge);
        }
		pnrHours = (int)pnrTime.toLong();
		pnrMinutes = fractionToMinutes(pnrTime);
		pnrDistance = (int)gsOut.Mul(pnrTime).toLong();
		// CP distance = total × gsBack / (gsOut + gsBack), and CP time = that distance / gsOut.
		// With total 300, gsOut 90 and gsBack 110, the distance is 33000 / 200 = 165, nudged to
		// 165.005 and shown as 165. The time is 1.8334 h, shown as 1:50.
		Float total = new Float(totalDistance, 0);
		Float cpTime = new Float(0);
		Float totalProduct = total.Mul(gsBack);
		Float cpDist = new Float(0);
		if (gsSum.Great(Float.ZERO))
		  cpDist = totalProduct.Div(gsSum);
		// The nudge is added to the distance here, not to the time, so the time inherits it
		// through the division.
		if (cpDist.Great(Float.ZERO) && gsOut.Great(Float.ZERO))
		{
			cpDist = cpDist.Add(nudge);
			cpTime = cpDist.Div(gsOut);
		}
		cpDistance = (int)cpDist.toLong();
		cpHours = (int)cpTime.toLong();
		cpMinutes = fractionToMinutes(cpTime);
	}
      deviceScreen.drawBanner(graphics, 0, line0, screenWidth, fontHeight);
      Field field = new Field(modeName + " for " + aircraftName, 0, line0);
      field.Draw(graphics, font);
	    graphics.setColor(0, 0, 150);
 	    int i  = 0;
 	    // i carries the x position along a row by adding each field's GetLength, so each field
 	    // starts where the previous one ends.
 	    trackField =	new Field("TRK ",  i,  line1, track);
 	    trackField.Draw(graphics, font);
        if (selectedField == 1)
      	    trackField.Highlight(255, 255, 255, numColors);
        i += trackField.GetLength();
        windDirectionField = new Field(" Wind ", i, line1, windDirection);
        windDirectionField.Draw(graphics, font);
        if (selectedField == 2)
      	    windDirectionField.Highlight(255, 255, 255, numColors);
        i += windDirectionField.GetLength();
        windSpeedField = new Field("/", i, line1, 0, 99, windSpeed);
        windSpeedField.Draw(graphics, font);
        if (selectedField == 3)
      	    windSpeedField.Highlight(255, 255, 255, numColors);
    	tasOutField = new Field("TAS out ", 0, line2, 0, 9999,  tasOut);
    	tasOutField.Draw(graphics, font);
    	if (selectedField == 4)
    	   tasOutField.Highlight(255, 255, 255, numColors);
        i = 0 + tasOutField.GetLength();
        tasBackField = new Field(" back ", i, line2, 0, 9999, tasBack);
        tasBackField.Draw(graphics, font);
        if (selectedField == 5)
      	    tasBackField.Highlight(255, 255, 255, numColors);
    	// Black marks computed values, while blue marks the editable ones.
    	graphics.setColor(0, 0, 0);
    	groundSpeedOutField = new Field("GS out ", 0, line3, 0, 9999,  groundSpeedOut);
    	groundSpeedOutField.Draw(graphics, font);
    	i = 0 + groundSpeedOutField.GetLength();
        groundSpeedBackField = new Field(" back ", i, line3, 0, 9999, groundSpeedBack);
        groundSpeedBackField.Draw(graphics, font);
        deviceScreen.drawSeperator(graphics, line3);
    	// Rows 4 to 6 show either the PNR inputs and results or the CP ones. Results for both
    	// modes are computed together above, so toggling needs no recompute.
    	if (cpMode == 0) // Pnr mode
    	{
    	  graphics.setColor(0, 0, 150);
    	  fuelField = new Field("Fuel ", 0, line4, 0, 9999, fuel);
    	  fuelField.Draw(graphics, font);
    	  if (selectedField == 6)
    	     fuelField.Highlight(255, 255, 255, numColors);
    	  i = 0 + fuelField.GetLength();
    	  fuelBurnField = new Field(" Fuel burn ", i, line4, 0, 9999, fuelBurn);
    	  fuelBurnField.Draw(graphics, font);
    	  if (selectedField == 7)
    	      fuelBurnField.Highlight(255, 255, 255, numColors);
    	  i += fuelBurnField.GetLength();
    	  fuelBurnFractionField = new Field(".", i, line4, 0, 9, fuelBurnFraction);
    	  fuelBurnFractionField.Draw(graphics, font);
    	  if (selectedField == 8)
    	      fuelBurnFractionField.Highlight(255, 255, 255, numColors);
    	  graphics.setColor(0, 0, 0);
    	  enduranceHoursField = new Field("Endurance ", 0, line5, enduranceHours, (short) 99);
          enduranceHoursField.Draw(graphics, font);
          i =  0 + enduranceHoursField.GetLength();
          enduranceMinutesField = new Field(":", i, line5, enduranceMinutes, (short) 0);
          enduranceMinutesField.Draw(graphics, font);
     	  pnrHoursField = new Field("PNR ", 0, line6, pnrHours, (short) 99);
          pnrHoursField.Draw(graphics, font);
          i =  0 + pnrHoursField.GetLength();
          pnrMinutesField = new Field(":", i, line6, pnrMinutes, (short) 0);
          pnrMinutesField.Draw(graphics, font);
          i += pnrMinutesField.GetLength();
          pnrDistanceField = new Field(" Dist ", i, line6, 0, 9999, pnrDistance);
          pnrDistanceField.Draw(graphics, font);
    	}
        else
        {
      	  totalDistanceField = new Field("Total distance ", 0, line4, 0, 9999, totalDistance);
      	  totalDistanceField.Draw(graphics, font);
      	  if (selectedField == 9)
      	      totalDistanceField.Highlight(255, 255, 255, numColors);
    	  graphics.setColor(0, 0, 0);
      	  cpHoursField = new Field("CP Time ", 0, line5, cpHours, (short) 99);
            cpHoursField.Draw(graphics, font);
            i =  0 + cpHoursField.GetLength();
            cpMinutesField = new Field(":", i, line5, cpMinutes, (short) 0);
            cpMinutesField.Draw(graphics, font);
            i += cpMinutesField.GetLength();
            cpDistanceField = new Field(" Distance ", i, line5, 0, 9999, cpDistance);
            cpDistanceField.Draw(graphics, font);
        }
    	graphics.setColor(0, 0, 0);

        // The footer names the selected input after "Enter "; fields 7 and 8 both read "Fuel
        // burn".
        String s1 = "";
        if (selectedField == 1)
          s1 = "Track";
        if (selectedField == 4)
      	  s1 = "TAS out";
        if (selectedField == 5)
      	  s1 = "TAS back";
        if (selectedField == 2)
      	  s1 = "Wind";
        if (selectedField == 3)
      	  s1 = "Speed";
        if (selectedField == 6)
      	  s1 = "Fuel";
        if ((selectedField == 7) || (selectedField == 8))
      	  s1 = "Fuel burn";
        if (selectedField == 9)
      	  s1 = "Distance";
 	    deviceScreen.drawFooter(graphics, screenWidth, fontHeight);
        Field field9 = new Field("Enter ", 0, deviceScreen.getBottomLine(), s1);
 	    field9.Draw(graphics, font);
        // Later paints reuse these results until an input change sets needsRedraw again.
        needsRedraw = false;
    }

 /**
  * Steps the selected input through its Field object and stores the result back in the static
  * value. For TAS out, TAS back moves too when the two were equal before the step: 120/120 becomes
  * 121/121, while 120/130 becomes 121/130.
  */
 private void incrementValue()
  {
	  switch (selectedField)
	  {
	  case 1:
	      track = trackField.Increment();
	      break;
	  case 2:
	      windDirection = windDirectionField.Increment();
	      break;
	  case 3:
	      windSpeed = windSpeedField.Increment();
	      break;
	  case 4:
          if (tasOut == tasBack)
              tasBack = tasBackField.Increment();
  		  tasOut = tasOutField.Increment();
  		  break;
	  case 5:
    	  tasBack = tasBackField.Increment();
    	  break;
	  case 6:
    	  fuel = fuelField.Increment();
    	  break;
      case 7:
    	  fuelBurn = fuelBurnField.Increment();
    	  break;
      case 8:
    	  fuelBurnFraction = fuelBurnFractionField.Increment();
    	  break;
	  case 9:
    	  totalDistance = totalDistanceField.Increment();
    	  break;
	  }
	  needsRedraw = true;
  }

/**
 * Mirror of incrementValue, with the same TAS link: TAS back follows TAS out only while the two
 * are equal.
 */
private void decrementValue()
{
	  switch (selectedField)
	  {
	  case 1:
	      track = trackField.Decrement();
	      break;
	  case 2:
	      windDirection = windDirectionField.Decrement();
	      break;
	  case 3:
	      windSpeed = windSpeedField.Decrement();
	      break;
	  case 4:
          if (tasOut == tasBack)
              tasBack = tasBackField.Decrement();
		  tasOut = tasOutField.Decrement();
		  break;
	  case 5:
    	  tasBack = tasBackField.Decrement();
          break;
	  case 6:
    	  fuel = fuelField.Decrement();
          break;
      case 7:
    	  fuelBurn = fuelBurnField.Decrement();
          break;
      case 8:
    	  fuelBurnFraction = fuelBurnFractionField.Decrement();
          break;
	  case 9:
    	  totalDistance = totalDistanceField.Decrement();
    	  break;
  }
    needsRedraw = true;
}

// Fractional part of the value, expressed in minutes
private static int fractionToMinutes(Float hours)
{
	// Keeps the fractional hours and truncates them to whole minutes, for example 2.755 h gives
	// 0.755 × 60 = 45.3, so 45.
	return (int)Float.Frac(hours).Mul(new Float(60, 0)).toLong();
}

/**
 * Only sets flags: the next paint performs the switch, and needsSetup forces a fresh layout when
 * this canvas is shown again.
 */
public void mainMenu()
{
	needsSetup = true;
  GoBack = true;
}

/**
 * Adds 180 and subtracts 360 only above 360, so 90 gives 270, 270 gives 90 and 180 gives 360.
 */
protected static int reciprocalOf(int course)
  {
  int reciprocal;
  if ((reciprocal = course + 180) > 360)
      reciprocal -= 360;
  return reciprocal;
  }

protected void showNotify() { }
protected void hideNotify() { }

  /**
   * Flips the mode and the banner, and moves the selection to the first input of the new mode, 9
   * in CP and 6 in PNR. This keeps the selection off the inputs that mode hides.
   */
  private void toggleCpMode()
  {
	  if (cpMode == 0)
	  {
		  cpMode = 1;
		  modeName = "CP";
		  selectedField = 9;
	  }
	  else
	  {
		  cpMode = 0;
		  modeName = "PNR";
		  selectedField = 6;
	  }
  }

  /**
   * The parameter shadows the static selectedField. For field 7, a first clear zeros the whole
   * burn and a second also clears the tenths: 8.5 becomes 0.5 and then 0.0.
   */
  private void clearField(int selectedField)
  {
	  switch (selectedField)
	  {
	  case 1:
		  track = 0;
		  break;
	  case 2:
		  windDirection = 0;
		  break;
	  case 3:
		  windSpeed = 0;
		  break;
	  case 4:
		  tasOut = 0;
		  break;
	  case 5:
		  tasBack = 0;
		  break;
	  case 6:
		  fuel = 0;
		  break;
	  case 7:
		  if (fuelBurn == 0)
			  fuelBurnFraction = 0;
		  fuelBurn = 0;
		  break;
	  case 8:
		  fuelBurnFraction = 0;
		  break;
      case 9:
		  totalDistance = 0;
		  break;
	  }
	  needsRedraw = true;
  }

/**
 * needsRedraw starts false, so only handlers that change an input trigger a recompute; moving the
 * selection or toggling just redraws.
 */
protected void keyPressed(int gamekey)
{

  int actual;


  needsSetup = false;
  needsRedraw = false;

  // 8 or -8 clears the selected field. '#' (35), '*' (42) and the other listed codes toggle
  // PNR/CP. Other codes below 48 go through getGameAction.
  actual = keyTranslate.getNumericKey(gamekey);
  if ((actual == -8) || (actual == 8))
  {
	clearField(selectedField);
  }
  else if ((actual == 8) || (actual == 35) || (actual == 42) ||  (actual == 106) || (actual == 31))
  {
	  toggleCpMode();
  }
  else if ((actual < 48))
  {

	// Uses the standard Canvas game actions: UP (1) selects the previous input, LEFT (2)
	// decrements, RIGHT (5) increments, DOWN (6) selects the next input and FIRE (8) toggles the
	// mode.
	switch (actual = getGameAction(actual))
	{
    case 1:
		moveField(0);
	    break;
    case 2:
        decrementValue();
	    break;
    case 5:
        incrementValue();
	    break;
	case 6:
		moveField(1);
		break;
	case 8:
		toggleCpMode();
		break;
	}
  }
  else
  {
	  // Codes 48 to 57 are the characters '0' to '9'; each digit is passed to the selected Field's
	  // Update.
	  if ((actual >= 48) && (actual <= 57))
	  {
	      actual = actual - 48; // convert to digit
		  switch (selectedField)
		  {
		  case 1:
		      track = trackField.Update(actual);
		      break;
		  case 2:
		      windDirection = windDirectionField.Update(actual);
		      break;
		  case 3:
		      windSpeed = windSpeedField.Update(actual);
		      break;
		  // Same TAS link as in incrementValue: TAS back takes the digit too while it equals TAS
		  // out.
		  case 4:
	          if (tasOut == tasBack)
	              tasBack = tasBackField.Update(actual);
	  		  tasOut = tasOutField.Update(actual);
	  		  break;
		  case 5:
	    	  tasBack = tasBackField.Update(actual);
	    	  break;
		  case 6:
	    	  fuel = fuelField.Update(actual);
	    	  break;
          case 7:
	    	  fuelBurn = fuelBurnField.Update(actual);
	    	  break;
          case 8:
	    	  fuelBurnFraction = fuelBurnFractionField.Update(actual);
	    	  break;
		  case 9:
	    	  totalDistance = totalDistanceField.Update(actual);
	    	  break;
		  }
		  needsRedraw = true;
	  }
  }
  // Repaints after every key, even an ignored one.
  repaint();
}

/**
 * Acts only on touch screens and only when no touch entry is pending. A tap on the field area is
 * deferred to paint through touchState. A tap on a gamepad key is recorded, and its action waits
 * for the release.
 */
protected void pointerPressed(int x, int y)
{
	pressedKey = -1;
	if (touchScreen && (touchState == 0))
	{
		  if (touchKeyScreen.isScreenArea(x, y) == true)
		  {
			  touchState = 1;
			  repaint();
			  return;
		  }
		  int gamekey = touchKeyScreen.getGamekey(x, y);
		  if (gamekey != -1)
		  {
			  pressedKey = gamekey;
			  gamepadActive = true;
			  repaint();
		  }
	}

}

/**
 * Acts on the recorded key with the same codes as the game actions, plus -8, which clears the
 * selected input. The key is acted on once, because gamepadActive is reset first.
 */
protected void pointerReleased(int x, int y)
{
	if (gamepadActive)
    {
		gamepadActive = false;
		touchKeyScreen.DrawGamepad();
		if ((pressedKey > 0) || (pressedKey == -8))
		{
			switch (pressedKey)
			{
		    case 1:
			    moveField(0);
				break;
		    case 2:
				decrementValue();
				break;
		    case 5:
		    	incrementValue();
				break;
		    case 6:
		    	moveField(1);
				break;
		    case 8:
		    	toggleCpMode();
				break;
		    case -8:
		    	clearField(selectedField);
				break;
			}
		}
		repaint();
    }
}
/**
 * Dragging while a gamepad key is held fires that key at once, as if it had been released.
 */
protected void pointerDragged(int x, int y)
{
	if (gamepadActive)
		pointerReleased(x, y);
}
/**
 * Forces a new layout at the next paint, so row positions and the touch screen match the new size.
 */
protected void sizeChanged(int w, int h)
  {
	needsSetup = true;
	repaint();
  }

/**
 * Static entries that give other classes in the package access to the private clearField and
 * toggleCpMode; neither wrapper calls repaint.
 */
static void clearFieldFor(PnrCp pnrcp, int field)
  {
	pnrcp.clearField(field);
  }

static void toggleCpModeFor(PnrCp pnrcp)
  {
	pnrcp.toggleCpMode();
  }

}
