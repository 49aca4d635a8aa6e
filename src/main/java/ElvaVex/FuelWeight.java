package ElvaVex;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;

import VelraLix.FuelConversion;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Fuel Weight Screen
 */

public class FuelWeight extends Canvas
{

  private static List listScreen = null;		// select screen
  private Display display = null;
  private static int colorCount;			// number of screen colors
  private static Font font = null;

  private boolean showMainMenu = false; 		// flag to display main menu

  public static final int IMPERIAL = 0;
  public static final int METRIC = 1;

  private String sUnits;				// current units

  static final Command backCommand = new Command ("Back", Command.BACK, 1);
  static final Command clearCommand = new Command ("Clear", Command.SCREEN, 0);
  static final Command fillCommand = new Command ("Fill tank(s)", Command.SCREEN, 2);

  static int selected = 1;				// currently selected field

  // Error message
  private String sMessage = "";				// warning message

  // Fields
  private static Field fuel1Field, fuel2Field, bag1Field, bag2Field;
  private static Field mtowField, towField;		// max up weight, total up weight

  public static int iFuel1 = 0;				// lbs / kg
  public static int iFuel2 = 0;
  public static int iBag1 = 0;
  public static int iBag2 = 0;
  public static int iTotalWeight = 0;
  public static int iTotalFuelWeight = 0;
  public static int iTotalBagWeight = 0;
  public static int iTotalFuel = 0;

  private Aircraft aircraft;

  boolean needsRedraw = true;				// true when the totals need recalculating
  private int w = getWidth();

  private int fh = 0;
  private int arrayLines[];
  private boolean needsLayout = true;
  private static DeviceScreen screen;
  private boolean keyPressed = false;
  private boolean touchEnabled = false;			// true on touch screen

  private static KeyTranslate translator = new KeyTranslate();

  private Alert alert = new Alert("Error");
  private boolean alertOn = false;

  private TouchKeyScreen keyScreen;
  private static Vector vector;
  private short needsEditor = 0;
  private boolean showingEditor = false;
  private static short fieldIndex = 0;
  private int keyHit = 0;			// game action of the touched key

  public FuelWeight(List listScreen, Display display)
  {
    sMessage = "";

    this.listScreen = listScreen;			// select screen
    this.display = display;

    colorCount = display.numColors();

    aircraft = new Aircraft(false);

    // The weights are static and outlive this screen, so tanks are filled from capacity only while
    // fuel 1 is still zero.
    if (iFuel1 == 0)
      LoadFuelTanks();				// load via FuelConversion

    // Add commands
    addCommand(backCommand);
    addCommand(clearCommand);
    addCommand (fillCommand);

    setCommandListener(new FuelWeightCommands(this));
  }

  /**
   * Move the selected field
   */
  private void moveSelected(int direction)
  {
    // Fields are numbered 1 fuel 1, 2 fuel 2, 3 bag 1, 4 bag 2; a field whose second arm is zero
    // or less is skipped.
    if (direction == 1)
    { // move to next field
      selected++;
      if ((Aircraft.iFuelArm2 <= 0) && (selected == 2))		// no 2nd fuel tank?
        selected++;

      if ((Aircraft.iBagArm2 <= 0) && (selected == 4))		// no 2nd Baggage area?
        selected++;
    }
    else
    { // move to previous field
      selected--;
      if ((Aircraft.iFuelArm2 <= 0) && (selected == 2))		// no 2nd fuel tank?
        selected--;

      if ((Aircraft.iBagArm2 <= 0) && (selected == 4))		// no 2nd Baggage area?
        selected--;
    }

    // Moving up from the first field wraps to the last field present, 4 or 3.
    if (selected <= 0)						// moved off first field
    {
      if (Aircraft.iBagArm2 > 0)
        selected = 4;
      else
        selected = 3;
    }

    // Moving down past the last field wraps to fuel 1, including when a skip pushed the value to
    // 5.
    if (selected >= 5)
      selected = 1;
  }

  /**
   * Load fuel capacities from Aircraft
   */
  public void LoadFuelTanks()
  {
    // Full tanks are given as capacity and converted to the weight the screen edits, at the
    // density of the aircraft's fuel type, which FillFuelTanks sets.
    FuelConversion.FillFuelTanks();
    iFuel1 = FuelConversion.Capacity2Weight(Aircraft.iFuelCapacity1);	// get equivalent weight
    iFuel2 = FuelConversion.Capacity2Weight(Aircraft.iFuelCapacity2);	// get equivalent

    // Get total fuel in tanks
    int iTotalFuelUSG = Aircraft.iFuelCapacity1 + Aircraft.iFuelCapacity2;
    // The total weight is converted from the combined capacity of both tanks.
    iTotalFuelWeight = FuelConversion.Capacity2Weight(iTotalFuelUSG);
  }

  /**
   * Paint screen
   */
  public void paint(Graphics gc)
  {
    int n = aircraft.getNumRecords();

    if (n <= 0)
    { // no records...
      // The first paint with no records shows the alert; once the alert returns here, the next
      // paint goes back to the menu.
      if (!alertOn)
      { // show alert
         alert = new Alert ("Set up Aircraft details!");
         alert.setTimeout(Alert.FOREVER);
         this.display.setCurrent(alert);
         alertOn = true;
         return;
      }
      this.display.setCurrent(listScreen);		// return to main menu
      return;
    }

    if (showMainMenu)
    {
      showMainMenu = false;				// once
      this.display.setCurrent(listScreen);		// back to select screen from soft key
    }

    // needsLayout starts true, so the short-circuit keeps the null arrayLines from being read on
    // the first paint; keep this order.
    if (needsLayout || arrayLines[1] <= 0)
    { // arrival after reset/power up
      screen = new DeviceScreen();
      screen.Initialise(gc);

      w = screen.getScreenWidth();

      font = screen.getFont();
      fh = screen.getFontHeight();
      gc.setFont(font);

      arrayLines = screen.getLines();		// get Y pixel row co-ordinates

      touchEnabled = screen.isTouchScreen();	// true on touch screen
      keyScreen = new TouchKeyScreen (gc, screen, this, this.display);

      screen.displayBorder(gc);
      needsLayout = false;
    }

    // Set by a touch on the editor area; the editor is opened from paint so that the fields built
    // by the last paint are the ones passed in.
    if (needsEditor == 1)
    {
      needsEditor = 0;
      vector = new Vector();
      fieldIndex = 0;
      switch (selected)				// fuel or baggage?
      {
        case 1:
        case 2:
        {
          vector.addElement (fuel1Field);
          if (Aircraft.iFuelArm2 > 0)
            vector.addElement(fuel2Field);
          break;
        }
        case 3:
        case 4:
        {
          vector.addElement (bag1Field);
          if (Aircraft.iBagArm2 > 0)
            vector.addElement(bag2Field);
          break;
        }
      }
      // sUnits is only set further down in paint, so this label uses the units from the previous
      // paint.
      Field units = new Field (" " + sUnits, 0, 0);
      vector.addElement (units);

      keyScreen.setUpVector (vector, (short)0);		// prepare for display
      showingEditor = true;				// flag for re-load of values

      this.display.setCurrent (keyScreen);
      return;
    }

    if (showingEditor)
    { // just arrived from editor..
      showingEditor = false;
      needsRedraw = true;				// need to recalc total weight for full screen
      int offset = keyScreen.getDisplacement();		// field chosen in the editor
      switch (selected)
      {
        case 1:
        case 2:
        {
          // Fields are read back by position, so these indexes must match the order in which they
          // were added to the vector above.
          Field field1 = (Field)vector.elementAt(0);
          iFuel1 = field1.GetInteger();
          if (Aircraft.iFuelArm2 > 0)
          {
            Field field2 = (Field)vector.elementAt(1);
            iFuel2 = field2.GetInteger();
          }
          // The editor reports the chosen field as an offset within its group, so offset 1 in the
          // fuel group selects field 2.
          selected = offset + 1;
          break;
        }
        case 3:
        case 4:
        {
          Field field1 = (Field)vector.elementAt(0);
          iBag1 = field1.GetInteger();
          if (Aircraft.iBagArm2 > 0)
          {
            Field field2 = (Field)vector.elementAt(1);
            iBag2 = field2.GetInteger();
          }
          // Baggage fields are numbered from 3, so offset 0 gives 3 and offset 1 gives 4.
          selected = offset + 3;

          break;
        }
      }
      needsRedraw = true;
    }

    screen.drawBackground (gc, DeviceScreen.DEFAULT);

    // While a touch key is held the gamepad is not redrawn, so the pressed key stays visible until
    // release.
    if (!keyPressed)
      keyScreen.DrawGamepad();

    // Weight of baggage and fuel need recalculation
    if (needsRedraw)
    {
      // Example: tanks 120 + 60 = 180 and bags 30 + 10 = 40 give 220; with basic weight 1500 and
      // pax 340 the TOW is 2060.
      iTotalFuelWeight = iFuel1 + iFuel2;		// fuel weight all tanks

      // Get total baggage
      iTotalBagWeight = iBag1 + iBag2;

      // Calc total take off weight...
      iTotalWeight = iTotalFuelWeight + iTotalBagWeight;
      iTotalWeight += Aircraft.iBasicWeight;		// include empty weight
      iTotalWeight += PaxWeights.iTotalPaxWeight;	// weight of pax

      // update fuel tank(s) used capacities
      FuelConversion.UpdateFuel (iTotalFuelWeight);
    }

    sUnits = "lbs";
    if (Aircraft.iUnits == FuelWeight.METRIC)
      sUnits = "kgs";

    int y = arrayLines[0];
    screen.drawBanner (gc, 0, y, w, fh);

    // Display title
    Field field = new Field ("Aircraft " + Aircraft.Name, 0, y);
    field.Draw (gc, font);

    // Header
    field = new Field ("Fuel and baggage " + sUnits, 0, arrayLines[1]);
    field.Draw (gc, font);
    screen.drawSeperator (gc, arrayLines[1]);

    // Fuel
    gc.setColor (0, 0, 150);
    int barY = arrayLines[2];
    int fuelWidth = 0;

    // Align fuel tanks and baggage
    fuel1Field = new Field ("Fuel 1 ", 0, barY, 0, 9999, iFuel1);
    fuel1Field.Draw (gc, font);
    if (selected == 1) fuel1Field.Highlight(255,255,255,colorCount);
    fuelWidth += fuel1Field.GetLength();

    if (Aircraft.iFuelArm2 > 0)
    { // second tank
      // The second tank is drawn right after the first, starting at its measured width.
      fuel2Field = new Field (" Fuel 2 ", fuelWidth, barY, 0, 9999, iFuel2);
      fuel2Field.Draw (gc, font);
      if (selected == 2) fuel2Field.Highlight(255,255,255,colorCount);
    }

    // Baggage
    int rightMargin1 = 0;
    bag1Field = new Field ("Bag1 ", rightMargin1, arrayLines[3], 0, 9999, iBag1);
    bag1Field.Draw (gc, font);
    if (selected == 3) bag1Field.Highlight(255,255,255,colorCount);
    rightMargin1 += bag1Field.GetLength();

    if (Aircraft.iBagArm2 > 0)
    { // twin bag compartments
      // The second bag is drawn right after the first, starting at its measured width.
      bag2Field = new Field (" Bag2 ", rightMargin1, arrayLines[3], 0, 9999, iBag2);
      bag2Field.Draw (gc, font);
      if (selected == 4) bag2Field.Highlight(255,255,255,colorCount);
    }

    // Total up weight, max up weight
    gc.setColor (0,0,0);
    towField = new Field ("TOW ", 0, arrayLines[4], 0, 999, iTotalWeight);
    towField.Draw (gc, font);
    int rightMargin = towField.GetLength();

    mtowField = new Field (" MTOW ", rightMargin, arrayLines[4], 0, 999, Aircraft.iMaxWeight);
    mtowField.Draw (gc, font);
    rightMargin += mtowField.GetLength();

    field = new Field (" " + sUnits, rightMargin, arrayLines[4]);
    field.Draw (gc, font);

    screen.drawSeperator (gc, arrayLines[3]);

    // Validate and display error messages on last line
    boolean errorFlag = false;

    // Check that tanks are not overfull
    int iFuelUsed1 = FuelConversion.Weight2Capacity(iFuel1);
    int iFuelUsed2 = FuelConversion.Weight2Capacity(iFuel2);

    // Cleared on every paint, so the graph flag reflects only the current fuel weights.
    CogGraph.setFuelExceeded(false);				// default

    // Check fuel capacity for 1 or both tanks...
    boolean bTwinFuelTanks = false;				// default
    if (Aircraft.floatFuelArm2.Great(Henson.midp.Float.ZERO))
      bTwinFuelTanks = true;

    // The tank 2 check applies only when the float arm is above zero.
    if ((iFuelUsed2 > Aircraft.iFuelCapacity2) && (bTwinFuelTanks == true))
    { // too much in tank 2
      sMessage = "Fuel 2 capacity exceeded!";
      errorFlag = true;
      CogGraph.setFuelExceeded(true);
    }

    if (iFuelUsed1 > Aircraft.iFuelCapacity1)
    { // too much in tank 1
      if (bTwinFuelTanks == true)
        sMessage = "Fuel 1 capacity exceeded!";
      else
        sMessage = "Fuel tank capacity exceeded!";

      errorFlag = true;
      CogGraph.setFuelExceeded(true);
    }

    // Checked last, so an MTOW message replaces any tank message; only one error line is shown,
    // and tank 1 outranks tank 2.
    if (iTotalWeight > Aircraft.iMaxWeight)
    { // error w.r.t. mtow
      int iOverWeight = iTotalWeight - Aircraft.iMaxWeight;	// by how much?
      sMessage = "MTOW exceeded by " + iOverWeight + " " + sUnits;
      errorFlag = true;
    }

    if (errorFlag)
    {
      gc.setColor (255, 0, 0);		// set to red
      field = new Field (sMessage, 0, arrayLines[5]);
      field.Draw (gc, font);
    }

    gc.setColor (0,0,0);

    // Prompt text
    String sPrompt = "Baggage in ";
    if ((selected == 1) || (selected == 2))		// fuel tank 1 or 2?
      sPrompt = "Fuel weight in ";

    // Entry prompt on last line...
    screen.drawFooter (gc, w, fh);
    field = new Field ("Enter ", 0, screen.getBottomLine(), sPrompt + sUnits);
    field.Draw (gc, font);

    needsRedraw = false;		// ok, done
  }

  /**
   * Clear the field
   */
  private void clearField(int position)
  {
    // A position outside 1 to 4 changes nothing but still forces a recalculation.
    switch (position)
    {
      case 1:
      {
        iFuel1 = 0;				// clear off 
        break;
      }
      case 2:
      {
        iFuel2 = 0;
        break;
      }
      case 3:
      {
        iBag1 = 0;
        break;
      }
      case 4:
      {
        iBag2 = 0;
        break;
      }
    }
    needsRedraw = true;
  }

  public void mainMenu()
  {
    // The next paint switches to the select screen, and the layout is rebuilt when this screen is
    // shown again.
    needsLayout = true;
    showMainMenu = true;
  }

  /**
   * Show alert
   */
  public void showAlert(String message, int time)
  {
    Alert alert = new Alert (Aircraft.Name);

    // A time in seconds is converted to milliseconds, so 3 gives 3000; zero keeps the alert until
    // it is acknowledged.
    if (time != 0)
    {
        alert.setType(AlertType.INFO);
        alert.setTimeout(time * 1000);
    }
    else
    { // force acknowledgement
        alert.setType (AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
    }

    alert.setString (message);
    display.setCurrent (alert);
  }

/**
 * Event handler for alphanumeric keys
 */
protected void keyPressed (int keyCode)
{
    int gameAction;

    // A key repaint keeps the current layout; one that a size change or menu request asked for, or
    // the first paint's, is left to the next paint.

    int key = translator.getNumericKey(keyCode);

    // Code 8 or -8 clears the field; a negative code then also reaches the control-code branch
    // below.
    if ((key == 8) || (key == -8))
    { // clear field
      clearField (selected);
    }

    if (key < KEY_NUM0)				// not a numeric key - control code?
    {
      gameAction = getGameAction(key);
      handleAction (gameAction);
    }

    // Codes 48 to 57 are the characters '0' to '9', so subtracting 48 gives the digit, for example
    // 55 gives 7.
    if((key >= KEY_NUM0) && (key <= KEY_NUM9))
    { // digit, update corresponding fields
      int numericKey = key - KEY_NUM0;		// get integer value of keypressed
      switch (selected)
      {
        case 1:
        {
          iFuel1 = fuel1Field.Update (numericKey);
          break;
        }
        case 2:
        {
          iFuel2 = fuel2Field.Update (numericKey);
          break;
        }
        case 3:
        {
          iBag1 = bag1Field.Update (numericKey);
          break;
        }
        case 4:
        {
          iBag2 = bag2Field.Update (numericKey);
          break;
        }
      }
      needsRedraw = true;			// ok, update required
    }

    repaint();
  }

  protected void pointerPressed(int x, int y)
  {
    int key = -1;

    keyHit = -1;

    if (touchEnabled)
    {
      if (needsEditor == 0)
      {
        if (keyScreen.isScreenArea (x, y))
        { // inside editor screen
          needsEditor = 1;
          repaint();
          return;
        }

        key = keyScreen.getGamekey (x, y);	// game action
        if (key != -1)				// confirmed as game key
        {
          keyHit = key;
          keyPressed = true;
          repaint();
        }
      }
    }
  }

  protected void pointerReleased(int x, int y)
  {
    if (keyPressed)
    { // simulate keyboard
      keyPressed = false;			// flag as done
      keyScreen.DrawGamepad();			// show keypad back again...
      // -1 means no game key was hit, and -8 is backspace, which is accepted alongside positive
      // actions.
      if ((keyHit > 0) || (keyHit == -8))
      { // simulate key press...
        handleAction(keyHit);
      }
      repaint();
    }
  }

  protected void pointerDragged(int x, int y)
  {
    if (keyPressed)
    { // treat drag as release
      // A drag ends the press, so the action fires once even if the finger leaves the key.
      pointerReleased(x, y);
    }
  }

  private void handleAction(int gameAction)
  {
    switch (gameAction)
    {
        // Game action values match the Canvas constants UP 1, LEFT 2, RIGHT 5 and DOWN 6.
        case -8:                                // bkspace
        {
          clearField (selected);
          break;
        }

        // Moving only changes the highlight; paint draws every field again, so no recalculation is
        // needed.
        case DOWN:                              // down
        {
          moveSelected(1);
          break;
        }

        case UP:                                // up
        {
          moveSelected(0);
          break;
        }

        case LEFT:                              // left
        {
          switch (selected)
          {
            case 1:
            {
              iFuel1 = fuel1Field.Decrement();
              break;
            }
            case 2:
            {
              iFuel2 = fuel2Field.Decrement();
              break;
            }
            case 3:
            {
              iBag1 = bag1Field.Decrement();
              break;
            }
            case 4:
            {
              iBag2 = bag2Field.Decrement();
              break;
            }
          }
          needsRedraw = true;			// ok, update required
          break;
        }

        case RIGHT:                             // right
        {
          switch (selected)
          {
            case 1:
            {
              iFuel1 = fuel1Field.Increment();
              break;
            }

            case 2:
            {
              iFuel2 = fuel2Field.Increment();
              break;
            }

            case 3:
            {
              iBag1 = bag1Field.Increment();
              break;
            }

            case 4:
            {
              iBag2 = bag2Field.Increment();
              break;
            }
          }
          needsRedraw = true;			// ok, update required
          break;
        }
    }
  }

  protected void showNotify()
  {
  }

  protected void hideNotify()
  {
  }

  /**
   * Respond to changes in screen size
   */
  protected void sizeChanged(int width, int height)
  {
    // A new size invalidates the line positions, so the next paint lays out the screen again.
    needsLayout = true;
    repaint();
  }

  /**
   * Static entry that lets the command listener reach the private clearField.
   */
  static void clearFieldOn(FuelWeight fuelWeight, int position)
  {
    fuelWeight.clearField(position);
  }
}
