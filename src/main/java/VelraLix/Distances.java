package VelraLix;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;

import Henson.midp.Float;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Screen that converts a distance or speed between units. Fields are numbered 1-2 nautical
 * units/fraction, 3-4 kilometres, 5-6 miles, 7 feet, 8-9 metres per second units/fraction. Most
 * state is static, so values and the selection carry over to later instances.
 */
public class Distances extends Canvas {
  
  private static List backList = null;                                  ///< Screen to return to on Back button.
  private Display display = null;                                      ///< Device display instance.
  private static int colorCount;                                        ///< Colours available on device.
  private static Font font = null;                                        ///< Device standard font.
  private boolean mainMenuRequested = false;                            ///< True if main menu requested.
  private boolean needsRedraw = false;                                  ///< True if screen needs redrawing.
  private boolean integerOnly = true;                                  ///< True if only integers allowed.
  
  final static Command backCommand = new Command("Back", Command.BACK, 1);  ///< Command instance for Back button.
  final static Command clearCommand = new Command("Clear", Command.SCREEN, 1);  ///< Command instance for Clear button.
  final static Command distanceCommand = new Command("Distance", Command.SCREEN, 1);  ///< Command instance for Distance button.
  final static Command speedCommand = new Command("Speed", Command.SCREEN, 1);  ///< Command instance for Speed button.
  
  private static int maxField = 9;                                       ///< Number of fields.
  static int selectedField = 1;                                   ///< Selected Field in screen cycle (1-9).
  private static int displayMode = 1;                                  ///< Current display mode (distance or speed).
  private static String title = "Distances";                              ///< Display title text.
  private static String firstUnitLabel = "Nautical miles ";               ///< Text for distance mode first units.
  private static String secondUnitLabel = "Kilometres ";                  ///< Text for distance mode second units.
  private static String thirdUnitLabel = "Miles ";                        ///< Text for distance mode third units.
  
  private Float nauticalValue = new Float();                            ///< Nautical miles.
  private Float kilometresValue = new Float();                          ///< Kilometres.
  private Float milesValue = new Float();                               ///< Miles.
  private Float feetValue = new Float();                                ///< Feet.
  private Float metresPerSecValue = new Float();                        ///< Metres per second.
  
  private static int nauticalUnits = 0;                             ///< Nautical miles units.
  private static Float nauticalFraction = new Float(0);        ///< Nautical miles fraction part.
  private static short nauticalDecimalPlaces = 0;                   ///< Decimal places for Nautical miles.
  private static int kilometreUnits = 0;                            ///< Kilometres units.
  private static Float kilometreFraction = new Float(0);       ///< Kilometres fraction part.
  private static short kilometreDecimalPlaces = 0;                  ///< Decimal places for Kilometres.
  private int mileUnits = 0;                                   ///< Miles units.
  private static Float mileFraction = new Float(0);            ///< Miles fraction part.
  private static short mileDecimalPlaces = 0;                       ///< Decimal places for Miles.
  private int feetUnits = 0;                                   ///< Feet units.
  private static int metresPerSecUnits = 0;                         ///< Metres per second units.
  private static Float metresPerSecFraction = new Float(0);    ///< Metres per second fraction part.
  private static short metresPerSecDecimalPlaces = 0;               ///< Decimal places for Metres per second.
  
  private static int fontHeight = 0;                                ///< Standard device font height.
  private static Field nauticalField = new Field("",0,0);               ///< Nautical miles units display field.
  private static Field nauticalFractionField = new Field("",0,0);       ///< Nautical miles fractions display field.
  private static Field kilometresField = new Field("",0,0);             ///< Kilmetres units display field.
  private static Field kilometresFractionField = new Field("",0,0);     ///< Kilometres fractions display field.
  private static Field milesField = new Field("",0,0);                  ///< Miles units display field.
  private static Field milesFractionField = new Field("",0,0);          ///< Miles fractions display field.
  private static Field feetField = new Field("",0,0);                   ///< Feet display field.
  private static Field metresPerSecField = new Field("",0,0);           ///< Metres per second units display field.
  private static Field metresPerSecFractionField = new Field("",0,0);   ///< Metres per second fractions display field.
  
  private static Float kilometresPerNauticalMile = new Float(1852,-3); ///< 1.852 kilometres per Nautical Mile.
  private static Float nauticalMilesPerKilometre = new Float(540,-3); ///< 0.540 Nautical miles per Kilometre.
  private static Float milesPerNauticalMile = new Float(1150779,-6);  ///< 1.150779 miles per Nautical mile.
  private static Float feetPerKilometre = new Float(3280);            ///< 3280 feet per kilometre.
  private static Float milesPerKilometre = new Float(621,-3);         ///< 0.621 miles per kilometre.
  private static Float nauticalMilesPerMile = new Float(8689,-4);     ///< 0.8689 nautical miles per mile.
  private static Float kilometresPerMile = new Float(1609344,-6);     ///< 1.609344 kilometres per mile.
  private static Float feetPerMile = new Float(5280);                 ///< 5280 feet per mile.
  private static Float feetPerNauticalMile = new Float(6076);         ///< 6076 feet per nautical mile.
  private static Float kmhPerMetresPerSecond = new Float(36,-1);      ///< 3.6 km per hour.
  private static Float mphPerMetresPerSecond = new Float(22369,-4);   ///< 2.2369 miles per hour.
  
  private int screenWidth = getWidth();                                 ///< Current screen width.
  private int titleLine = 0;                                            ///< Line number for title.
  private int nauticalLine = 0;                                         ///< Line number for Nautical miles fields.
  private int kilometresLine = 0;                                       ///< Line number for kilometres fields.
  private int milesLine = 0;                                            ///< Line number for miles fields.
  private int feetLine = 0;                                             ///< Line number for feet.
  boolean needsSetup = true;                                            ///< True if screen needs to be reset up.
  private static DeviceScreen deviceScreen;                                ///< Modified screen instance for this device.
  private boolean gamepadHeld = false;                                  ///< True while a virtual gamepad key is held.
  private boolean touchEnabled =  false;                                 ///< Device has touch-screen.
  private static KeyTranslate keyTranslator = new KeyTranslate();          ///< Translator instance for device key codes.
  private static TouchKeyScreen touchKeyScreen;                            ///< Screen displayed when screen is tapped.
  private static Vector fieldVector;                                        ///< Vector of fields to be edited.
  private short screenTapped = 0;                                       ///< True if screen has been tapped.
  private boolean awaitingEdit = false;                                 ///< True once form completed and returned
                                                                        ///< from editing fields.
  private static short selectedIndex = 0;                                ///< Index of selected field within panel.
  private int gamekeyPressed = 0;                                       ///< Key on virtual game keypad pressed.
  
  /**
   * Default constructor.
   */
  public Distances(){}
  
  /**
   * Constructor for screen. Leads to first use of canvas, so setup
   * super variables and set up display according to how it was entered.
   * @param backScreen Screen to return to when needed.
   * @param defaultDisplay Main class object.
   * @param displayType  0=distance, 1=speed.
   * @return Constructor does not return a result.
   */
  public Distances(List backScreen, Display defaultDisplay, int displayType)
  {
    backList = backScreen;
    display = defaultDisplay;  
    colorCount = display.numColors();
    
    displayMode = displayType;
    
    addCommand(backCommand);
    addCommand(clearCommand);
    
    // Sets the labels, the field limit and the mode command; this must come after displayMode is
    // stored.
    if (displayMode == 0) setDistanceMode();
    else setSpeedMode();
    
    // nauticalUnits is static, so a value already held from an earlier instance is kept and only
    // zero is replaced by the ground speed.
    if (nauticalUnits == 0)
      nauticalUnits = Aircraft.iGroundSpeed;  // Default to current ground speed
    
    // Set up screen action handlers
    this.setCommandListener(new DistancesListener (this));
  }
  
  /**
   * Common part of set up so that it happens the same way whenever
   * the display is re-created.
   * 
   * @param DistancesGraphics Graphics class for device.
   */
  public void SetupDisplay(Graphics DistancesGraphics)
  {
    // The device screen and the touch key screen are recreated on every setup so they use the
    // current Graphics and screen size.
    deviceScreen = new DeviceScreen ();                                 // Create and initialise screen object
    deviceScreen.Initialise(DistancesGraphics);
    
    screenWidth = deviceScreen.getScreenWidth();                        // Store screen parameters
    font = deviceScreen.getFont();
    fontHeight = deviceScreen.getFontHeight();
    
    DistancesGraphics.setFont(font);                                    // Set up typeface
    
    // Lines 0-4 give the title, nautical, kilometre, mile and feet/metres-per-second rows.
    int [] lines = deviceScreen.getLines();                             // Get line numbers for display
    
    titleLine = lines[0];
    nauticalLine = lines[1];
    kilometresLine = lines[2];
    milesLine = lines[3];
    feetLine = lines[4];
    
    touchEnabled = deviceScreen.isTouchScreen();                        // Is this a touch screen device?
      
    touchKeyScreen = new TouchKeyScreen(DistancesGraphics, deviceScreen, this, display);
  }
  
  /**
   * Static method to convert Integer and fractional part to Float 
   * measurement value.
   * 
   * @param units Units part of measurement.
   * @param fraction Fractional part as a Float.
   */
  public static Float Convert2float(int units, Float fraction)
  {
    Float FloatUnits = new Float(units);
    Float floatMeasure = FloatUnits.Add(fraction);
    return floatMeasure;
  }
  
  /**
   * Get units part of a measurement.
   * 
   * @param measure Measurement in Float.
   */
  public static int GetUnits(Float measure)
  {
    Float floatUnits = Float.Int(measure);
    return (int) floatUnits.toLong();
  }
  
  /**
   * Get fractional part of a measurement multiplied by the given scale.
   * 
   * @param measure Measurement in Float.
   */
  public static int GetDecimal(Float measure, int decimalPlaces)
  {
    Float decimals = new Float(decimalPlaces);
    Float fraction = Float.Frac(measure);
    Float floatDecimal = fraction.Mul(decimals);
    return (int) floatDecimal.toLong();
  }
  
  /**
   * Main paint function that is called to draw the screen contents.
   * 
   * @param DistancesGraphics Graphics class for this display.
   */
  public void paint (Graphics DistancesGraphics)
  {
    // Only switches the display to the back screen; the rest of this paint still runs.
    if (mainMenuRequested)
      display.setCurrent(backList);
    
    // A line position of zero or less means the device geometry has not been read yet.
    if (needsSetup || (milesLine <= 0))  // Also set up if line positions are not yet known
    {
      SetupDisplay(DistancesGraphics);
      
      deviceScreen.displayBorder(DistancesGraphics);
      
      needsSetup = false;
    }
    
    // A tap on the screen area, flagged by pointerPressed, opens the touch key editor on the
    // selected row instead of drawing this screen.
    if (screenTapped == 1)  // Has display been tapped...
    {
      screenTapped = 0;
    
      // Holds the units field and, where the row has one, its fraction field; feet has only one
      // field.
      Vector fieldsVector = new Vector(3,0);
      
      selectedIndex = 0;
      
      switch (selectedField)
      {
        case 1:
        case 2:
        {
          fieldsVector.addElement(nauticalField);
          fieldsVector.addElement(nauticalFractionField);
          // Index 0 selects the units field, 1 the fraction field, e.g. field 2 gives 1.
          selectedIndex = (short) (selectedField - 1);
          break;
        }
        case 3:
        case 4:
        {
          fieldsVector.addElement(kilometresField);
          fieldsVector.addElement(kilometresFractionField);
          selectedIndex = (short) (selectedField - 3);
          break;
        }
        case 5:
        case 6:
        {
          fieldsVector.addElement(milesField);
          fieldsVector.addElement(milesFractionField);
          selectedIndex = (short) (selectedField - 5);
          break;
        }
        case 7:
        {
          fieldsVector.addElement(feetField);
          break;
        }
        case 8:
        case 9:
        {
          fieldsVector.addElement(metresPerSecField);
          fieldsVector.addElement(metresPerSecFractionField);
          selectedIndex = (short) (selectedField - 8);
          break;
        }
      }
      
      fieldVector = fieldsVector;
    
      touchKeyScreen.setUpVector(fieldVector, selectedIndex);
    
      awaitingEdit = true;
    
      // Show the touch key screen for editing
      display.setCurrent(touchKeyScreen);
      
      // Nothing is drawn on this pass; the edited values are read back on the first paint after
      // this screen is shown again.
      return;
    }
    
    // Runs once after returning from the editor: the edited fields are read back from fieldVector,
    // which still holds the row chosen at tap time.
    if (awaitingEdit)
    {
      awaitingEdit = false;
    
      // The editor reports which field of the row was last selected; adding it to the row's first
      // field number restores the selection, e.g. 1 + 3 selects field 4.
      int displacement = touchKeyScreen.getDisplacement();
    
      switch (selectedField)
      {
        case 1:
        case 2:
        {
          nauticalUnits = ((Field)fieldVector.elementAt(0)).GetInteger();
          // The fraction is read as a Float with 4 digits of precision, matching the 0-9999 range
          // of the fraction fields.
          nauticalFraction = ((Field)fieldVector.elementAt(1)).GetDecimalFloat(((short)4));
          nauticalDecimalPlaces = ((Field)fieldVector.elementAt(1)).GetDecimalPlaces();
          
          // integerOnly is a single flag shared by all fraction fields, so the row edited last
          // decides it for every row.
          integerOnly = (nauticalDecimalPlaces == 0);
          
          selectedField = displacement + 1;
          break;
        }
        
        case 3:
        case 4:
        {
          kilometreUnits = ((Field)fieldVector.elementAt(0)).GetInteger();
          kilometreFraction = ((Field)fieldVector.elementAt(1)).GetDecimalFloat(((short)4));
          kilometreDecimalPlaces = ((Field)fieldVector.elementAt(1)).GetDecimalPlaces();
          
          integerOnly = (kilometreDecimalPlaces == 0);
          
          selectedField = displacement + 3;
          break;
        }
        
        case 5:
        case 6:
        {
          mileUnits = ((Field)fieldVector.elementAt(0)).GetInteger();
          mileFraction = ((Field)fieldVector.elementAt(1)).GetDecimalFloat(((short)4));
          mileDecimalPlaces = ((Field)fieldVector.elementAt(1)).GetDecimalPlaces();
          
          integerOnly = (mileDecimalPlaces == 0);
          
          selectedField = displacement + 5;
          break;
        }
        
        // Feet have no fraction, so the selection is left unchanged.
        case 7:
        {
          feetUnits = ((Field)fieldVector.elementAt(0)).GetInteger();
          break;
        }
        
        case 8:
        case 9:
        {
          metresPerSecUnits = ((Field)fieldVector.elementAt(0)).GetInteger();
          metresPerSecFraction = ((Field)fieldVector.elementAt(1)).GetDecimalFloat(((short)4));
          metresPerSecDecimalPlaces = ((Field)fieldVector.elementAt(1)).GetDecimalPlaces();
          
          integerOnly = (metresPerSecDecimalPlaces == 0);
          
          selectedField = displacement + 8;
          break;
        }
      }
      
      // Forces the conversion below so the other rows follow the edited value.
      needsRedraw = true;
    }
    
    // Redraw background and gamepad
    
    deviceScreen.drawBackground(DistancesGraphics, 5);
    
    // While a gamepad key is held the gamepad is left as drawn at press time; pointerReleased
    // redraws it.
    if (!gamepadHeld)
      touchKeyScreen.DrawGamepad();
    
    // Draw the fields
    if (needsRedraw)
    {
      // Records which row (1, 3 or 5) was the source of the conversion; 0 means none of the three.
      int converted = 0;
      
      switch (selectedField)
      {
        case 1: // Nautical fields
        case 2:
        {
          nauticalValue = Convert2float(nauticalUnits, nauticalFraction);
          
          kilometresValue = nauticalValue.Mul(kilometresPerNauticalMile);
          milesValue = nauticalValue.Mul(milesPerNauticalMile);
          feetValue = nauticalValue.Mul(feetPerNauticalMile);
          
          // Dividing by 3.6 turns the kilometre row, read as km/hour, into metres per second for
          // fields 8-9, e.g. 36 km/h gives 10.
          metresPerSecValue = kilometresValue.Div(kmhPerMetresPerSecond);
          
          converted = 1;
          break;
        }
        
        case 3: // Kilometre fields
        case 4:
        {
          kilometresValue = Convert2float(kilometreUnits, kilometreFraction);
          
          // The kilometre row is multiplied by per-kilometre factors, e.g. 10 km gives 5.40
          // nautical miles and 6.21 miles.
          nauticalValue = kilometresValue.Mul(nauticalMilesPerKilometre);
          milesValue = kilometresValue.Mul(milesPerKilometre);
          feetValue = kilometresValue.Mul(feetPerKilometre);
      
          metresPerSecValue = kilometresValue.Div(kmhPerMetresPerSecond);
          
          converted = 3;
          break;
        }
        
        case 5: // Mile fields
        case 6:
        {
          milesValue = Convert2float(mileUnits, mileFraction);
          
          nauticalValue = milesValue.Mul(nauticalMilesPerMile);
          kilometresValue = milesValue.Mul(kilometresPerMile);
          feetValue = milesValue.Mul(feetPerMile);
          
          metresPerSecValue = kilometresValue.Div(kmhPerMetresPerSecond);
          
          converted = 5;
          break;
        }
        
        case 7: // Feet field
        {
          feetValue = new Float(feetUnits);
          
          nauticalValue = feetValue.Div(feetPerNauticalMile);
          milesValue = feetValue.Div(feetPerMile);
          kilometresValue = feetValue.Div(feetPerKilometre);
          
          // The metres-per-second fraction is computed from the nautical value here; the later
          // displayMode check only recomputes it in speed mode.
          metresPerSecFraction = nauticalValue.Div(kmhPerMetresPerSecond);
          
          metresPerSecValue = kilometresValue.Div(kmhPerMetresPerSecond);
          
          break;
        }
        
        case 8: // Metres per second
        case 9:
        {
          metresPerSecValue = Convert2float(metresPerSecUnits, metresPerSecFraction);
          
          // Metres per second times 3.6 gives the km/hour row, e.g. 10 gives 36; knots and feet
          // are then derived from that kilometre figure.
          kilometresValue = metresPerSecValue.Mul(kmhPerMetresPerSecond);
          
          nauticalValue = kilometresValue.Mul(nauticalMilesPerKilometre);
          // Miles/hour comes straight from metres per second, e.g. 10 times 2.2369 gives 22.369.
          milesValue = metresPerSecValue.Mul(mphPerMetresPerSecond);
          feetValue = kilometresValue.Mul(feetPerKilometre);
          
          
          break;
        }
      }
    
      // The row the user typed into is not rewritten from the converted value, so the entered
      // fraction and decimal places are not replaced by round-off. Rows 7 to 9 leave converted at
      // 0, so nautical, kilometre and mile rows are all recalculated.
      if (converted != 1)
      {
        nauticalUnits = GetUnits(nauticalValue);
      
        nauticalFraction = Float.Frac(nauticalValue);
      
        nauticalFractionField.SetDecimalFloat(nauticalFraction);
      }
    
      if (converted != 3)
      {
        kilometreUnits  = GetUnits(kilometresValue);
      
        kilometreFraction = Float.Frac(kilometresValue);
      
        kilometresFractionField.SetDecimalFloat(kilometreFraction);
      }
    
      if (converted != 5)
      {
        mileUnits = GetUnits(milesValue);
      
        mileFraction = Float.Frac(milesValue);
      
        milesFractionField.SetDecimalFloat(mileFraction);
      }
    
      // Feet are always recalculated, including when feet were entered, where the value simply
      // round-trips through feetValue.
      feetUnits = GetUnits(feetValue);
    
      // The metres-per-second row is only recalculated in speed mode, since distance mode shows
      // feet on that line instead.
      if (displayMode == 1)
      {
        metresPerSecUnits = GetUnits(metresPerSecValue);
      
        metresPerSecFraction = Float.Frac(metresPerSecValue);
      
        metresPerSecFractionField.SetDecimalFloat(metresPerSecFraction);
      }
    }
    
    deviceScreen.drawBanner(DistancesGraphics, 0, titleLine, screenWidth, fontHeight);
    
    Field titleField;
    
    titleField = new Field(title, 0, titleLine);
    titleField.Draw(DistancesGraphics, font);
    
    DistancesGraphics.setColor(0,0,150);                          // Dark blue text
    
    // Every field is rebuilt on each paint from the stored values, so those values, not the Field
    // objects, carry state between paints. Units are limited to 0-99999.
    nauticalField = new Field(firstUnitLabel, 0, nauticalLine, 0, 99999, nauticalUnits);
    nauticalField.Draw(DistancesGraphics, font);
      
    if (selectedField == 1) // If selected then high-light it
      nauticalField.Highlight(255, 255, 255, colorCount);  // White
    
    // The fraction field starts where the units field text ends, so "." follows the digits on the
    // same line.
    int xPos = nauticalField.GetLength();
      
    short decPlaces = nauticalDecimalPlaces;
      
    // Fractions hold up to 4 digits (0-9999); decPlaces controls how many are shown.
    nauticalFractionField = new Field(".", xPos, nauticalLine, 0, 9999, nauticalFraction, (short) 4, decPlaces, integerOnly);
    nauticalFractionField.Draw(DistancesGraphics, font);
    
    if (selectedField == 2) // If selected then high-light it
      nauticalFractionField.Highlight(255, 255, 255, colorCount);  // White
    
    kilometresField = new Field(secondUnitLabel, 0, kilometresLine, 0, 99999, kilometreUnits);
    kilometresField.Draw(DistancesGraphics, font);
    
    if (selectedField == 3) // If selected then high-light it
      kilometresField.Highlight(255, 255, 255, colorCount);  // White
    
    xPos = kilometresField.GetLength();
      
    // Decimal places are taken from the previous kilometre fraction field before it is replaced.
    kilometreDecimalPlaces = kilometresFractionField.GetDecimalPlaces();
    
    decPlaces = kilometreDecimalPlaces;
      
    kilometresFractionField = new Field(".", xPos, kilometresLine, 0, 9999, kilometreFraction, (short) 4, decPlaces, integerOnly);
    kilometresFractionField.Draw(DistancesGraphics, font);
    
    if (selectedField == 4) // If selected then high-light it
      kilometresFractionField.Highlight(255, 255, 255, colorCount);  // White
    
    milesField = new Field(thirdUnitLabel, 0, milesLine, 0, 99999, mileUnits);
    milesField.Draw(DistancesGraphics, font);
    
    if (selectedField == 5) // If selected then high-light it
      milesField.Highlight(255, 255, 255, colorCount);  // White
    
    xPos = milesField.GetLength();
      
    decPlaces = mileDecimalPlaces;
      
    milesFractionField = new Field(".", xPos, milesLine, 0, 9999, mileFraction, (short) 4, decPlaces, integerOnly);
    milesFractionField.Draw(DistancesGraphics, font);
    
    if (selectedField == 6) // If selected then high-light it
      milesFractionField.Highlight(255, 255, 255, colorCount);  // White
    
    if (displayMode == 0) // If distance mode then show feet
    {
      // Feet allow one more digit (0-999999) than the other units fields.
      feetField = new Field("Feet ", 0, feetLine, 0, 999999, feetUnits);
      feetField.Draw(DistancesGraphics, font);
      
      if (selectedField == 7) // If selected then high-light it
        feetField.Highlight(255, 255, 255, colorCount);  // White
    }
    else  // Speed mode, so show metres per second values
    {
      // Shares the feet line; only one of the two rows is shown, depending on the mode.
      metresPerSecField = new Field("Metres/sec ", 0, feetLine, 0, 9999, metresPerSecUnits);
      metresPerSecField.Draw(DistancesGraphics, font);
      
      if (selectedField == 8) // If selected then high-light it
        metresPerSecField.Highlight(255, 255, 255, colorCount);  // White
      
      xPos = metresPerSecField.GetLength();
      
      metresPerSecFractionField = new Field(".", xPos, feetLine, 0, 99999, metresPerSecFraction, (short) 4, metresPerSecDecimalPlaces, integerOnly);
      metresPerSecFractionField.Draw(DistancesGraphics, font);
      
      if (selectedField == 9) // If selected then high-light it
        metresPerSecFractionField.Highlight(255, 255, 255, colorCount);  // White
    }
    
    // Set up  help text at bottom of screen and reset colour
    
    DistancesGraphics.setColor(0,0,0);                             // Reset colour to black
    
    deviceScreen.drawSeperator(DistancesGraphics, feetLine);  // Seperator line
    
    // Picks the unit name for the footer help text, e.g. "Enter Knots " when field 1 or 2 is
    // selected in speed mode.
    String unitText = "";
      
    if ((selectedField == 1) || (selectedField == 2))
      unitText = firstUnitLabel;
    if ((selectedField == 3) || (selectedField == 4))
      unitText = secondUnitLabel;
    if ((selectedField == 5) || (selectedField == 6))
      unitText = thirdUnitLabel;
    if (selectedField == 7)
      unitText = "Feet ";
    if ((selectedField == 8) || (selectedField == 9))
      unitText = "Metres/sec ";
    
    deviceScreen.drawFooter(DistancesGraphics, screenWidth, fontHeight);
    
    Field helpText;
      
    helpText = new Field("Enter ", 0, deviceScreen.getBottomLine(), unitText);               // Use Field text object
          
    helpText.Draw(DistancesGraphics, font);
    
    needsRedraw = false;
  }
  
  /**
   * Function to process Main Menu button.
   */
  public void mainMenu ()
  {
    needsSetup = true;
    
    mainMenuRequested = true;
  }
  
  /**
   * Clear the specified field.
   */
  private void clearField(int fieldNumber)
  {
    switch (fieldNumber)
    {
      case 1:
      {
        // A first Clear on a non-zero value zeroes only the units; a second Clear, with units
        // already zero, also clears the fraction and its decimal places.
        if (nauticalUnits == 0) // If units already zero, clear the fraction part too
        {
          nauticalFraction = nauticalField.Zeroise();
          nauticalDecimalPlaces = 0;
          
          integerOnly = true;
        }
        
        nauticalUnits = 0;
        break;
      }
      
      // Clearing a fraction also sets integerOnly, which hides fractions on every row.
      case 2:
      {
        nauticalFraction = nauticalField.Zeroise();
        nauticalDecimalPlaces = 0;
          
        integerOnly = true;
        break;
      }
      
      case 3:
      {
        if (kilometreUnits == 0) // If units already zero, clear the fraction part too
        {
          kilometreFraction = kilometresFractionField.Zeroise();
          kilometreDecimalPlaces = 0;
          
          integerOnly = true;
        }
        
        kilometreUnits = 0;
        break;
      }
      
      case 4:
      {
        kilometreFraction = kilometresFractionField.Zeroise();
        kilometreDecimalPlaces = 0;
          
        integerOnly = true;
        break;
      }
      
      case 5:
      {
        if (mileUnits == 0) // If units already zero, clear the fraction part too
        {
          mileFraction = milesFractionField.Zeroise();
          mileDecimalPlaces = 0;
          
          integerOnly = true;
        }
        
        mileUnits = 0;
        break;
      }
      
      case 6:
      {
        mileFraction = milesFractionField.Zeroise();
        mileDecimalPlaces = 0;
          
        integerOnly = true;
        break;
      }
      
      case 7:
      {
        feetUnits = 0;
        break;
      }
      
      case 8:
      {
        if (metresPerSecUnits == 0) // If units already zero, clear the fraction part too
        {
          metresPerSecFraction = metresPerSecFractionField.Zeroise();
          metresPerSecDecimalPlaces = 0;
          
          integerOnly = true;
        }
        
        metresPerSecUnits = 0;
        break;
      }
      
      case 9:
      {
        metresPerSecFraction = metresPerSecFractionField.Zeroise();
        metresPerSecDecimalPlaces = 0;
          
        integerOnly = true;
        break;
      }
    }
    
    // The recalculation in paint is driven by selectedField, not by fieldNumber.
    needsRedraw = true;
  }
  
  /**
   * Move selection between fields.
   * Pass direction (0=back, 1=forward).
   */
  private static void moveSelection(int direction)
  {
    // Move selection between speeds
    if (direction == 1)
    {
      // Forward wraps from the last field to field 1. maxField is 7 in distance mode, so the
      // metres-per-second fields are never reached there.
      if (selectedField >= maxField)
        selectedField = 1;
      else
      {
        selectedField++;
        
        if (displayMode == 0)  // If distance mode then pass over speeds
        {
          if ((selectedField == 8) || (selectedField == 9))
            selectedField = 7;
        }
        
        // Speed mode has no feet row, so moving forward from field 6 lands on field 8.
        if (displayMode == 1)  // If speed mode then pass over feet value
        {
          if (selectedField == 7)
            selectedField = 8;
        }
      }
    }
    else
    {
      // Backward from field 1 wraps to maxField, i.e. 7 for distances and 9 for speeds.
      if (selectedField <= 1)
        selectedField = maxField;
      else
      {
        selectedField--;
        
        if (displayMode == 0)  // If distance mode then pass over speeds
        {
          if ((selectedField == 8) || (selectedField == 9))
            selectedField = 6;
        }
        
        if (displayMode == 1)  // If speed mode then pass over feet value
        {
          // Backward from field 8 in speed mode skips field 7 and lands on field 6.
          if (selectedField == 7)
            selectedField = 6;
        }
      }
    }
  }
  
  /**
   * Set up for distance mode.
   */
  private void setDistanceMode()
  {
    displayMode = 0;
      
    title = "Distances";
    firstUnitLabel = "Nautical miles ";
    secondUnitLabel = "Kilometres ";
    thirdUnitLabel = "Miles ";
      
    // Limits navigation to fields 1-7 and makes backward wrap from field 1 land on feet.
    maxField = 7;
      
    needsRedraw = true;
      
    // Swaps commands so only the command for the other mode is offered.
    removeCommand(distanceCommand);
    addCommand(speedCommand);
  }
  
  /**
   * Set up for speed mode.
   */
  private void setSpeedMode()
  {
    displayMode = 1;
    
    title = "Speeds";
    firstUnitLabel = "Knots ";
    secondUnitLabel = "Km/hour ";
    thirdUnitLabel = "Miles/hour ";
    
    // Fields 8-9 (metres per second) are reachable only in speed mode.
    maxField = 9;
    
    needsRedraw = true;
    
    removeCommand(speedCommand);
    addCommand(distanceCommand);
  }
  
  /**
   * Set specified value as ground speed.
   * 
   * @param groundSpeed Ground speed to be used.
   */
  public static void setGroundSpeed(int groundSpeed)
  {
    nauticalUnits = groundSpeed;
  }
  
  /**
   * Set specified value as distance.
   * 
   * @param distance Distance to be used.
   */
  public static void setDistance(int distance)
  {
    nauticalUnits = distance;
  }
  
  /**
   * Key pressed event handler.
   * Arrows move selection between units/decimal places.
   * Also need to move selection between units and revert back to saved value.
   * Digits set value of selected field. Act on decimal places of nautical miles.
   * 
   * @param keyCode Code of the key pressed.
   */
  protected void keyPressed(int keyCode)
  {
    // A key press keeps the existing screen setup rather than rebuilding it.
    needsSetup = false;
    
    int numericKey = keyTranslator.getNumericKey(keyCode);
      
    // Both 8 and -8 from the key translator act as Clear.
    if ((numericKey == -8) || (numericKey == 8))
    {
      clearField(selectedField);
    }
    else
    {
      // Codes below 0x30 ('0') are treated as navigation and go through getGameAction; codes above
      // 0x39 ('9') only cause a repaint.
      if (numericKey < 0x30)
      {      // Move selected field
        int gameAction = getGameAction(numericKey);
        handleGameAction(gameAction);
      }
      else
        if ((numericKey >= 0x30) && (numericKey <= 0x39))
        {      // Update selected field
          // Converts the character code to its digit, e.g. 0x37 becomes 7.
          numericKey -= 0x30;
        
          switch (selectedField)
          {
            case 1:
            {
              nauticalUnits = nauticalField.Update(numericKey);
              break;
            }
            
            case 2:
            {
              nauticalDecimalPlaces = nauticalFractionField.GetDecimalPlaces();
              nauticalFraction = nauticalFractionField.UpdateDecimalFloat(numericKey);
              nauticalDecimalPlaces = nauticalFractionField.GetDecimalPlaces();
          
              integerOnly = (nauticalDecimalPlaces == 0);
              
              break;
            }
            
            case 3:
            {
              kilometreUnits = kilometresField.Update(numericKey);
              break;
            }
            
            case 4:
            {
              kilometreFraction = kilometresFractionField.UpdateDecimalFloat(numericKey);
              kilometreDecimalPlaces = kilometresFractionField.GetDecimalPlaces();
              
              integerOnly = (kilometreDecimalPlaces == 0);
              
              break;
            }
            
            case 5:
            {
              mileUnits = milesField.Update(numericKey);
              break;
            }
            
            case 6:
            {
              mileFraction = milesFractionField.UpdateDecimalFloat(numericKey);
              mileDecimalPlaces = milesFractionField.GetDecimalPlaces();
              
              integerOnly = (mileDecimalPlaces == 0);
              
              break;
            }
            
            case 7:
            {
              feetUnits = feetField.Update(numericKey);
              break;
            }
            
            case 8:
            {
              metresPerSecUnits = metresPerSecField.Update(numericKey);
              break;
            }
            
            case 9:
            {
              metresPerSecFraction = metresPerSecFractionField.UpdateDecimalFloat(numericKey);
              metresPerSecDecimalPlaces = metresPerSecFractionField.GetDecimalPlaces();
              
              integerOnly = (metresPerSecDecimalPlaces == 0);
              
              break;
            }
          }
          
          needsRedraw = true;
        }
    }
    
    repaint();
  }
  
  /**
   * Pointer (touch screen) pressed event handler.
   * Tapping the screen area opens the touch key screen for editing;
   * tapping the virtual gamepad records the key pressed.
   * 
   * @param x X coordinate of the touch.
   * @param y Y coordinate of the touch.
   */ 
  protected void pointerPressed(int x, int y)
  {
    // Resets the pending key so a tap off the gamepad leaves nothing for pointerReleased to act
    // on.
    gamekeyPressed = -1;
    
    // While a tap is waiting for paint to open the editor, further taps are ignored.
    if (touchEnabled && (screenTapped == 0))
    {
      if (touchKeyScreen.isScreenArea(x, y))
      {
        screenTapped = 1;
        repaint();
      }
      else
      {
        int gamekey = touchKeyScreen.getGamekey(x, y);
        
        // -1 means the touch hit neither the screen area nor a gamepad key.
        if (gamekey != -1)
        {
          gamekeyPressed = gamekey;
          
          gamepadHeld = true;
          
          repaint();
        }
      }
    }
  }
  
  /**
   * Pointer (touch scree released event handler).
   * If game keypad held then process result (if any).
   * 
   * @param x X coordinate of the touch.
   * @param y Y coordinate of the touch.
   */ 
  protected void pointerReleased(int x, int y)
  {
    if (gamepadHeld)
    {
      gamepadHeld = false;
      
      touchKeyScreen.DrawGamepad();
      
      // Gamepad actions take effect on release; only codes above zero or the -8 Clear code are
      // applied.
      if ((gamekeyPressed > 0) || (gamekeyPressed == -8))
        handleGameAction(gamekeyPressed);
      
      repaint();
    }
  }
  
  /**
   * Pointer (touch screen) dragged event handler.
   * Treat like released.
   * 
   * @param x X coordinate of the touch.
   * @param y Y coordinate of the touch.
   */ 
  protected void pointerDragged(int x, int y)
  {
    // Sliding off a held key ends the hold just as lifting the finger would.
    if (gamepadHeld)  // Treat like a replease
      pointerReleased(x, y);
  }
  
  /**
   * This method applies the generic game action to this screen.
   * 
   * @param gameAction Game action code to be processed.
   */
  private void handleGameAction(int gameAction)
  {
    switch (gameAction)
    {
      // -8 is the Clear code, used both by the key translator and the virtual gamepad.
      case -8:
      {      // Clear selected field
        clearField(selectedField);
        break;
      }
      
      case Canvas.RIGHT:
      {      // Increment selected field
        switch (selectedField)
        {
          case 1:
          {
            nauticalUnits = nauticalField.Increment();
            break;
          }
          
          case 2:
          {
            nauticalFraction = nauticalFractionField.IncrementDecFloat();
            nauticalDecimalPlaces = nauticalFractionField.GetDecimalPlaces();
            
            integerOnly = (nauticalDecimalPlaces == 0);
            
            break;
          }
          
          case 3:
          {
            kilometreUnits = kilometresField.Increment();
            break;
          }
          
          case 4:
          {
            kilometreFraction = kilometresFractionField.IncrementDecFloat();
            kilometreDecimalPlaces = kilometresFractionField.GetDecimalPlaces();
            
            integerOnly = (kilometreDecimalPlaces == 0);
            
            break;
          }
          
          case 5:
          {
            mileUnits = milesField.Increment();
            break;
          }
          
          case 6:
          {
            mileFraction = milesFractionField.IncrementDecFloat();
            mileDecimalPlaces = milesFractionField.GetDecimalPlaces();
            
            integerOnly = (mileDecimalPlaces == 0);
            
            break;
          }
          
          case 7:
          {
            feetUnits = feetField.Increment();
            break;
          }
          
          case 8:
          {
            metresPerSecUnits = metresPerSecField.Increment();
            break;
          }
          
          case 9:
          {
            metresPerSecFraction = metresPerSecFractionField.IncrementDecFloat();
            metresPerSecDecimalPlaces = metresPerSecFractionField.GetDecimalPlaces();
            
            integerOnly = (metresPerSecDecimalPlaces == 0);
            
            break;
          }
        }
        
        needsRedraw = true;
        
        break;
      }
      
      case Canvas.UP:
      {
        // UP moves to the previous field and DOWN to the next, matching the top-to-bottom order of
        // the rows.
        moveSelection(0); // Backwards sense for navigation
        break;
      }
      
      case Canvas.DOWN:
      {
        moveSelection(1); // Forwards sense for navigation
        break;
      }
          
      case Canvas.LEFT:
      {      // Decrement selected field
        switch (selectedField)
        {
          case 1:
          {
            nauticalUnits = nauticalField.Decrement();
            break;
          }
          
          case 2:
          {
            nauticalFraction = nauticalFractionField.DecrementDecFloat();
            nauticalDecimalPlaces = nauticalFractionField.GetDecimalPlaces();
            
            integerOnly = (nauticalDecimalPlaces == 0);
            
            break;
          }
          
          case 3:
          {
            kilometreUnits = kilometresField.Decrement();
            break;
          }
          
          case 4:
          {
            kilometreFraction = kilometresFractionField.DecrementDecFloat();
            kilometreDecimalPlaces = kilometresFractionField.GetDecimalPlaces();
            
            integerOnly = (kilometreDecimalPlaces == 0);
            
            break;
          }
          
          case 5:
          {
            mileUnits = milesField.Decrement();
            break;
          }
          
          case 6:
          {
            mileFraction = milesFractionField.DecrementDecFloat();
            mileDecimalPlaces = milesFractionField.GetDecimalPlaces();
            
            integerOnly = (mileDecimalPlaces == 0);
            
            break;
          }
          
          case 7:
          {
            feetUnits = feetField.Decrement();
            break;
          }
          
          case 8:
          {
            metresPerSecUnits = metresPerSecField.Decrement();
            break;
          }
          
          case 9:
          {
            metresPerSecFraction = metresPerSecFractionField.DecrementDecFloat();
            metresPerSecDecimalPlaces = metresPerSecFractionField.GetDecimalPlaces();
            
            integerOnly = (metresPerSecDecimalPlaces == 0);
            
            break;
          }
        }
        
        needsRedraw = true;
        
        break;
      }
    }
  }
  
  /**
   * Called when the screen of the device is shown.
   * Forces the display to be set up again on the next paint().
   * 
   * @return  Method does not return a result.
   * 
   */
  protected void showNotify()
  {
    // Showing, hiding and resizing all force SetupDisplay on the next paint so the geometry and
    // the touch key screen are rebuilt.
    needsSetup = true;
  }
  
 /**
  * This is called by the system to notify a Canvas that it is being 
  * taken off of the display.
  * 
  * @return Method does not return a result.
  * 
  */
  protected void hideNotify()
  {
    needsSetup = true;
  }
   
  /**
   * All -important sizeChanged() method!!! Call repaint() to show screen.
   * 
   * @param w Current screen width.
   * @param h Current screen height.
   * @return This method does not return a result.
   */
	protected void sizeChanged (int w, int h)
	{
    needsSetup = true;
    
    repaint();
	}
  
  // ===============================================================================================================================
  // Static method implementations (need surrogate instances in most cases)
  
  /**
   * Clear the specified field. Static wrapper for dynamic method.
   * 
   *   @param distanceInstance Instance to call method with.
   *   @param field Index of field to clear.
   */
   static void clearFieldFor(Distances distanceInstance, int field)
   {
     distanceInstance.clearField(field);
   }
   
   /**
    * Set up for distance mode. Static wrapper for dynamic method.
    * 
    *   @param distanceInstance Instance to call method with.
    */
    static void setDistanceModeFor(Distances distanceInstance)
    {
      distanceInstance.setDistanceMode();
    }
    
    /**
     * Set up for speed mode. Static wrapper for dynamic method
     * 
     *   @param distanceInstance Instance to call method with.
     */
     static void setSpeedModeFor(Distances distanceInstance)
     {
       distanceInstance.setSpeedMode();
     }
}
