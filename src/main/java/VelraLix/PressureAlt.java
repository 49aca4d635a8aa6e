package VelraLix;

import Common.Airport;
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
 * This class calculates and presents a Pressure Altitude based on the Hectopascals readings at a particular ICAO site.
 *
 */
public class PressureAlt
    extends Canvas
{
    /**
     * Creates a PressureAlt Screen.
     *
     * @param list Return menu to use
     * @param display object reference
     *
     */
    public PressureAlt(List list, Display display)
    {
    	getHeight();
    	m_width =  getWidth();
    	m_topLine = 0;
    	m_secondLine = 0;
    	m_thirdLine = 0;
    	m_fourthLine = 0;
    	m_fifthLine = 0;
    	m_NeedsLayout = true;
        m_Pressed = false;
        m_Touchscreen = false;
        m_touchEditRequest = 0;
        m_editing = false;
        m_pressedgamekey = 0;
        m_previousList = list;
        m_display = display;
        m_numColors = m_display.numColors();
        m_airport = new Airport();
        // The elevation starts as the airport's, so the ICAO label shows until it is edited. Being
        // static, it is reset by each new screen.
        m_elevation = m_airport.Elevation;
        addCommand(backCommand);
        addCommand(clearCommand);
        // Back and Clear are handled by the listener, which is given this screen.
        setCommandListener(new PressureAltListener(this));
   }
    /**
     * Initialises the screen layout, font and touch keypad from the device screen.
     * @param g Graphics object to use
     */
    public void SetupDisplay(Graphics g)
    {
        m_deviceScreen = new DeviceScreen();
        m_deviceScreen.Initialise(g);
        m_deviceScreen.getScreenHeight();
        m_width = m_deviceScreen.getScreenWidth();
        m_font = m_deviceScreen.getFont();
        m_fontheight = m_deviceScreen.getFontHeight();
        g.setFont(m_font);
        int [] lines = m_deviceScreen.getLines();
        m_topLine = lines[0];
        m_secondLine  = lines[1];
        m_thirdLine  = lines[2];
        m_fourthLine  = lines[3];
        m_fifthLine  = lines[4];
        m_Touchscreen = m_deviceScreen.isTouchScreen();
        m_touchKeyScreen =  new TouchKeyScreen(g, m_deviceScreen, this, m_display);
    }

    //*************************************************************************************************************************************
    /**
     * Cycles the selected field.
     *
     * @param action  1 = move forwards, 0 = move backwards
     */
    private static void cycleField(int action)
    {
        // The focus wraps within 1..5. Going back from 1 reaches 0 and becomes 5, and going
        // forward from 5 reaches 6 and becomes 1.
        if (action == 1)
        {
                selectedField++;
        }
        else
        {
            selectedField--;
        }
        if (selectedField <= 0)
        {
            selectedField = 5;
        }
        if (selectedField >= 6)
        {
            selectedField = 1;
        }
    }
//*************************************************************************************************************************************
    /**
     * Display the fields of this page.
     *
     * @param g Graphics object to use
     */
    public void paint(Graphics g)
    {
        if (m_menuRequested)
        {   // return to previous menu
            m_display.setCurrent(m_previousList);
        }
        // Layout is also redone when the second line is still 0, so a paint before the device
        // lines are known still sets them up.
        if (m_NeedsLayout || (m_secondLine <= 0))
        {   // first call
            SetupDisplay(g);
            // draw a border around the screen
            m_deviceScreen.displayBorder(g);
            m_NeedsLayout = false;
        }
        // A tap on the screen area asks for the touch keypad. The Fields for the selected pair are
        // handed over, with m_editIndex as the position within the pair. The method returns
        // without drawing because the display switches to the keypad screen.
        if (m_touchEditRequest == 1)
        {
            m_touchEditRequest = 0;
            Vector vect = new Vector();
            m_editIndex = 0;
            switch (selectedField)
            {
                case 1:
                case 2:
                    {
                        vect.addElement(m_hectoPascals);
                        vect.addElement(m_hectoPascalsDecimal);
                        // This is the position inside the hPa pair, so field 2 gives index 1.
                        m_editIndex = (short) (selectedField - 1);
               }
                    break;

                case 3:
                case 4:
                {
                    vect.addElement(m_inches);
                    vect.addElement(m_inchesDecimal);
                    m_editIndex = (short) (selectedField - 3);
                }

                   break;
                case 5:
                {
                    vect.addElement(m_Elevation);
                }
                    break;

        }
        m_fieldVector = vect;
        m_touchKeyScreen.setUpVector(m_fieldVector, m_editIndex);
        m_editing = true;
        m_display.setCurrent(m_touchKeyScreen);
        return;
      }
      // This runs on the first paint after the keypad screen hands back control. The edited values
      // are read back from the same Field objects, and the keypad displacement picks the focused
      // field within the pair. For example, displacement 1 on the inches pair gives field 4.
      if (m_editing)
      {
          m_editing = false;
          int displacement = m_touchKeyScreen.getDisplacement();

          switch (selectedField)
          {
              case 1:
              case 2:
              {
                  Field field = (Field)m_fieldVector.elementAt(0);
                  hectoPascals = field.GetInteger();
                  field = (Field)m_fieldVector.elementAt(1);
                  hectoPascalsDecimal = field.GetInteger();
                  selectedField = displacement + 1;
              }
              break;
              case 3:
              case 4:
              {
                  Field field = (Field)m_fieldVector.elementAt(0);
                  inchesUnits = field.GetInteger();
                  field = (Field)m_fieldVector.elementAt(1);
                  inchesDecimal = field.GetInteger();
                  selectedField = displacement + 3;
              }
              break;
              case 5:
              {
                  Field field = (Field)m_fieldVector.elementAt(0);
                  // Elevation is a single field, so the displacement is not used and the focus
                  // stays on field 5.
                  m_elevation = field.GetInteger();
              }
              break;
          }
          m_NeedsRedraw = true;
      }
      // Draw the background
     m_deviceScreen.drawBackground(g,5);
     // The gamepad is redrawn only when no key is held down.
     if (!m_Pressed)
     {
         m_touchKeyScreen.DrawGamepad();
     }
     if (m_NeedsRedraw)
     {
      // Once the decimal holds two digits, the leading-zero marker no longer applies. Its "0" text
      // and flag are cleared before the value is converted.
      if ((hectoPascalsDecimal >= 10) && (m_hectoPascalsDotEntered))
      {
          m_hectoPascalsDotEntered = false;
          m_hectoPascalsDecimalText = "";
      }
      Float hpa = TasMach.Convert2float(hectoPascals, hectoPascalsDecimal, m_hectoPascalsDotEntered);
      if ((inchesDecimal >= 10) && (m_inchesDotEntered))
      {
          m_inchesDotEntered = false;
          m_inchesDecimalText = "";
      }
      Float inches = TasMach.Convert2float(inchesUnits, inchesDecimal, m_inchesDotEntered);
    // The field being edited is the source value and the other unit is recomputed from it. With
    // the elevation field selected, neither unit is converted and the altitude uses the hPa
    // figures as they stand.
    if ((selectedField == 1) || (selectedField == 2))
    {
      inches = inchesPerHpa.Mul(hpa);
      // Adding 0.005 before splitting into units and two decimals rounds rather than truncates.
      // For example, 1013.25 * 0.029528 = 29.9192, plus 0.005 gives 29 and 92.
      Float offset = new Float(5L, -3L);
      inches = inches.Add(offset);
      inchesUnits = TasMach.GetUnits(inches);
      inchesDecimal = TasMach.GetDecimal(inches);
      // Hundredths below ten keep their leading zero, as a typed 0 does: 7 is drawn and read as .07
      m_inchesDotEntered = inchesDecimal < 10;
      m_inchesDecimalText = m_inchesDotEntered ? "0" : "";
    }
    if ((selectedField == 3) || (selectedField == 4))
    {
      hpa = inches.Mul(hpaPerInch);
      // This is the same half-hundredth rounding as the hPa-to-inches path. For example, 29.92 *
      // 33.8653 = 1013.25.
      Float offset = new Float(5L, -3L);
      hpa = hpa.Add(offset);
      hectoPascals = TasMach.GetUnits(hpa);
      hectoPascalsDecimal = TasMach.GetDecimal(hpa);
      m_hectoPascalsDotEntered = hectoPascalsDecimal < 10;
      m_hectoPascalsDecimalText = m_hectoPascalsDotEntered ? "0" : "";
    }
    // Feet per hPa in tenths of a foot, larger at lower pressures
    int iFeetPerHpa = 273;
    // The tests run from highest to lowest pressure, so each later match overrides the earlier one
    // and the lowest band wins. For example, 800 hPa matches both <980 and <850 and ends at 292,
    // which is 29.2 ft per hPa.
    if (hectoPascals < 980) iFeetPerHpa = 282;
    if (hectoPascals < 850) iFeetPerHpa = 292;
    if (hectoPascals < 700) iFeetPerHpa = 302;
    if (hectoPascals < 575) iFeetPerHpa = 339;
    if (hectoPascals < 470) iFeetPerHpa = 365;
    if (hectoPascals < 305) iFeetPerHpa = 422;
    if (hectoPascals < 240) iFeetPerHpa = 452;
    // The factor is stored in tenths, so the exponent of -1 makes 273 into 27.3 feet per hPa.
    Float feetPerHpa = new Float(iFeetPerHpa, -1);
    // Pressure altitude = (standard pressure - setting) * feet per hPa, rounded, plus field elevation
    Float seaLevelPressureAltitude = standardPressure.Sub(hpa).Mul(feetPerHpa); // as altimeter at sea level
    // roundingHalf is 0.5. Adding it before taking the whole units rounds the altitude. For
    // example, a setting of 1003.25 uses factor 27.3: (1013.25 - 1003.25) * 27.3 = 273, plus 0.5
    // gives 273 ft, and then the elevation is added.
    pressureAltFt = TasMach.GetUnits(seaLevelPressureAltitude.Add(roundingHalf));
    pressureAltFt += m_elevation;
    }

    String label = "";
    // The ICAO code is shown only while the elevation still equals the airport's. Any edit to the
    // elevation blanks the label.
    if (m_elevation == m_airport.Elevation) label = m_airport.IcaoCode;
    // Draw the title banner
    m_deviceScreen.drawBanner(g, 0, m_topLine, m_width, m_fontheight);
    Field fld = new Field("Pressure Altitude " + label, 0, m_topLine);
    fld.Draw(g, m_font);
    g.setColor(0,0,150);

    
    // The Fields are rebuilt on every paint from the static values. The key handlers call Update,
    // Increment and Decrement on the ones drawn last and write the results back to the statics.
    m_hectoPascals = new Field("hPa ", 0, m_secondLine, 0, 9999, hectoPascals);
    m_hectoPascals.Draw(g, m_font);
    
    if (selectedField == 1)
    {
        m_hectoPascals.Highlight(255,255,255,m_numColors);
    }
    int xoffset = m_hectoPascals.GetLength();
    m_hectoPascalsDecimal = new Field("." + m_hectoPascalsDecimalText, xoffset, m_secondLine, 0, 99, hectoPascalsDecimal);
    
    m_hectoPascalsDecimal.Draw(g, m_font);
    if (selectedField == 2)
    {
       m_hectoPascalsDecimal.Highlight(255,255,255,m_numColors);
    }
  
    m_inches = new Field("Inches ", 0, m_thirdLine, 0, 99, inchesUnits);
    
    m_inches.Draw(g, m_font);
    if (selectedField == 3)
    {
       m_inches.Highlight(255,255,255,m_numColors);
    }
    xoffset = m_inches.GetLength();
    m_inchesDecimal = new Field("." + m_inchesDecimalText, xoffset, m_thirdLine, 0, 99, inchesDecimal);
    
    m_inchesDecimal.Draw(g, m_font);
    if (selectedField == 4)
    {
       m_inchesDecimal.Highlight(255,255,255,m_numColors);
    }
   
    // The elevation range is -250 to 99999, and negateElevation clamps to the same lower bound.
    m_Elevation = new Field("APT Elevation ", 0, m_fourthLine, -250, 99999, m_elevation);

    m_Elevation.Draw(g, m_font);
    if (selectedField == 5)
    {
       m_Elevation.Highlight(255,255,255,m_numColors);
    }
   g.setColor(0,0,0);
    m_deviceScreen.drawSeperator(g, m_fourthLine);
    
    m_pressurealt = new Field("Pressure Alt ft. ", 0, m_fifthLine,0, 99999, pressureAltFt);

    m_pressurealt.Draw(g, m_font);
    g.setColor(0,0,0);
    String fldname = "";
    if (selectedField == 3) fldname = "Inches";
    if (selectedField == 4) fldname = "Inches";
    if ((selectedField == 1) || (selectedField == 2)) fldname = "hectoPascals";
    if (selectedField == 5) fldname = "Elevation";
    m_deviceScreen.drawFooter(g, m_width, m_fontheight);
    fld = new Field("Enter ", 0, m_deviceScreen.getBottomLine(), fldname);
    fld.Draw(g, m_font);
    m_NeedsRedraw = false;
   }
//*************************************************************************************************************************************
    /**
     * Invoke the Main Menu.
     */
    public void mainMenu()
    {
    	// The layout is redone for the next showing. paint does the actual switch back to the
    	// previous list.
    	m_NeedsLayout = true;
        m_menuRequested = true;
    }
//*************************************************************************************************************************************
    /**
     * Clears the current field; clearing an already empty whole-number field also clears its decimals.
     * @param thisField Current field
     */
    private void clearField(int thisField)
    {
        switch (thisField)
        {

            case 1:
            {
                // Clearing the whole number when it is already 0 also clears the decimals, so two
                // clears empty both parts.
                if (hectoPascals == 0)
                {
                    m_hectoPascalsDecimalText = "";
                    m_hectoPascalsDotEntered  = false;
                    hectoPascalsDecimal = 0;
                }
                hectoPascals = 0;
            }
            break;
            case 2:
            {
                m_hectoPascalsDecimalText = "";
                m_hectoPascalsDotEntered  = false;
                hectoPascalsDecimal = 0;
            }
            break;
            case 3:
            {
                if (inchesUnits == 0)
                {
                    m_inchesDecimalText = "";
                    m_inchesDotEntered  = false;
                    inchesDecimal = 0;
                }
                inchesUnits = 0;
            }
            break;
            case 4:
            {
                m_inchesDecimalText = "";
                m_inchesDotEntered  = false;
                inchesDecimal = 0;
            }
            break;
            case 5:
            {
                m_elevation = 0;
            }
            break;
        }
        m_NeedsRedraw = true;
    }
//***************************************************************************************************************************************
    // Form/Frame event processing methods
    /**
     * Reads key input from the keyboard.
     * @param keyCode Char typed or that of function key
     */
    protected void keyPressed(int keyCode)
    {
        // A key press never forces a new layout. Only construction, a size change or a menu
        // request does, and one they asked for is left to the next paint.
        int inputCode = m_keyTranslator.getNumericKey(keyCode);
        // Code 8 clears here and also reaches the negate step further down. On the elevation field
        // this clears to 0 and then negates 0.
        if (inputCode == -8 || inputCode == 8) clearField(selectedField);
        if (inputCode < 48)
        {   // not numerical input
            int action = getGameAction(inputCode);
            handleGameKey(action);
        }
        if ((inputCode >= 48) && (inputCode <= 57))
        {   // numerical input
            // Codes 48 to 57 are the characters '0' to '9', so subtracting 48 gives the digit.
            int keyPressed = (inputCode - 48);
            switch (selectedField)
            {
                case 1:
                {
                    // A 0 typed into an empty whole-number field also clears the decimals,
                    // matching clearField.
                    if ((keyPressed == 0) && (hectoPascals == 0))
                    {
                        m_hectoPascalsDecimalText = "";
                        m_hectoPascalsDotEntered  = false;
                        hectoPascalsDecimal = 0;
                    }
                    hectoPascals = m_hectoPascals.Update(keyPressed);
                }
                break;
                case 2:
                {  // a leading zero decimal is toggled on and off
                    // A 0 in the decimal field toggles the leading-zero marker on and off. Update
                    // still receives the 0 in both cases.
                    if ((keyPressed == 0) && (!m_hectoPascalsDotEntered))
                    {
                        m_hectoPascalsDecimalText = "0";
                        m_hectoPascalsDotEntered  = true;
                    }
                    else
                    if ((m_hectoPascalsDotEntered) && (keyPressed == 0))
                    {
                        m_hectoPascalsDecimalText = "";
                        m_hectoPascalsDotEntered  = false;
                    }
                    hectoPascalsDecimal = m_hectoPascalsDecimal.Update(keyPressed);
                }
                break;
                case 3:
                {
                    if ((keyPressed == 0) && (inchesUnits == 0))
                    {
                        m_inchesDecimalText = "";
                        m_inchesDotEntered  = false;
                        inchesDecimal = 0;
                    }
                    inchesUnits = m_inches.Update(keyPressed);
                }
                break;
                case 4:
                {  // a leading zero decimal is toggled on and off
                    if ((keyPressed == 0) && (!m_inchesDotEntered))
                    {
                        m_inchesDecimalText = "0";
                        m_inchesDotEntered  = true;
                    }
                    else
                    if ((m_inchesDotEntered) && (keyPressed == 0))
                    {
                        m_inchesDecimalText = "";
                        m_inchesDotEntered  = false;
                    }
                    inchesDecimal = m_inchesDecimal.Update(keyPressed);
                }
                break;
                case 5:
                {
                    m_elevation = m_Elevation.Update(keyPressed);
                }
                break;
            }
            m_NeedsRedraw = true;
        }
        if ((inputCode == 8) || (inputCode == 35) ||  (inputCode == 42) || (inputCode == 106) || (inputCode == 31))
        {   // negate  elevation figure
            negateElevation();
        }
        repaint();
    }

    /**
     * Handles touch Gamepad
     * Pass co-ordinate information to TouchKeyScreen for analysis
     * @param x co-ordinate
     * @param y co-ordinate
     *
     */
    protected void pointerPressed(int x, int y)
    {   // do not fall through to gamepad if keypad wanted
        // -1 marks no key. pointerReleased acts only on a positive key code or on -8, the clear
        // key.
        m_pressedgamekey = -1;
        if (m_Touchscreen)
        {
            // A new touch is ignored while a keypad request is still pending.
            if (m_touchEditRequest == 0)
            {
                if (m_touchKeyScreen.isScreenArea(x, y))
                {
                    m_touchEditRequest = 1;
                    repaint();
                }
                else
                {
                    int testvalue = m_touchKeyScreen.getGamekey(x, y );
                    if (testvalue != -1)
                    {
                        m_pressedgamekey = testvalue;
                        m_Pressed = true;
                        repaint();
                    }
                }
            }
        }
    }

    /**
     * Handles touch input
     * Acts on the gamepad key recorded when the pointer was pressed
     * @param x co-ordinate
     * @param y co-ordinate
     *
     */
    protected void pointerReleased(int x, int y)
    {
    	if (m_Pressed)
        {
            m_Pressed = false;
            m_touchKeyScreen.DrawGamepad();
            // -8 is let through so that the clear key can be handled by handleGameKey.
            if ((m_pressedgamekey > 0) || (m_pressedgamekey == -8))
            {
                handleGameKey(m_pressedgamekey);
            }
            repaint();
        }
    }
    /**
     * Handles touch input
     * Treats a drag over a pressed gamepad key as a release
     * @param x co-ordinate
     * @param y co-ordinate
     *
     */
    protected void pointerDragged(int x, int y)
    {
    	if (m_Pressed)
        {   // act on the pressed key and repaint on drag
            // A drag while a key is held counts as its release. m_Pressed is cleared there, so the
            // key acts only once.
            pointerReleased(x, y);
        }
    }
    /**
     * Handle the action cursors.
     *
     * @param action The game action to handle
     */

    private void handleGameKey(int action)
    {
         // Add or negate the field figures
        switch (action)
        {
               case Canvas.LEFT: // sub 1
               {
                   switch(selectedField)
                   {
                        case 1:
                        {
                            hectoPascals = m_hectoPascals.Decrement();
                        }
                        break;
                        case 2:
                        {
                            hectoPascalsDecimal = m_hectoPascalsDecimal.Decrement();
                        }
                        break;
                        case 3:
                        {
                            inchesUnits = m_inches.Decrement();
                        }
                        break;
                        case 4:
                        {
                            inchesDecimal = m_inchesDecimal.Decrement();
                        }
                        break;
                        case 5:
                        {
                            m_elevation = m_Elevation.Decrement();
                        }
                        break;
                   }
                   m_NeedsRedraw = true;
               }break;
               case Canvas.UP: // cycle backwards
               {
                   cycleField(0);
               }
               break;
               case -8: // clear the current field
               {
                   clearField(selectedField);
               }
               break;
               case Canvas.DOWN: // cycle forwards
               {
                   cycleField(1);
               }
               break;
               case Canvas.FIRE: // negate elevation
               {
                    negateElevation();

                }
                break;
               case Canvas.RIGHT: // add 1
               {
                   switch(selectedField)
                   {
                        case 1:
                        {
                            hectoPascals = m_hectoPascals.Increment();
                        }
                        break;
                        case 2:
                        {
                            hectoPascalsDecimal = m_hectoPascalsDecimal.Increment();
                        }
                        break;
                        case 3:
                        {
                            inchesUnits = m_inches.Increment();
                        }
                        break;
                        case 4:
                        {
                            inchesDecimal = m_inchesDecimal.Increment();
                        }
                        break;
                        case 5:
                        {
                            m_elevation = m_Elevation.Increment();
                        }
                        break;
                   }
                   m_NeedsRedraw = true;
               }
               break;
        }
    }

    private void negateElevation()
    {
        switch(selectedField)
        {
            case 5:
            {
                // Negation applies only to the elevation field. Results below -250 are clamped.
                // For example, 300 becomes -300 and then -250.
                int val1 = (-1) * m_elevation;
                m_elevation = val1;
                if (m_elevation < -250) m_elevation = -250;
            }
            break;
        }
        m_NeedsRedraw = true;
    }

    protected void showNotify ()
    {
    }

    protected void hideNotify()
    {
    }

    protected void sizeChanged(int w, int h)
    {
    	// A size change forces the layout to be redone on the next paint.
    	m_NeedsLayout = true;
        repaint();
    }

    /**
     * Clears a field of the given screen, for use by its command listener.
     */
    static void clearFieldOf(PressureAlt instance, int thisField)
    {
        // This lets code outside an instance reach the private clearField.
        instance.clearField(thisField);
    }
    //************************************************************************************************************************************
    // Member variables
    /**
     * Member variables
     *
     */
    private static List m_previousList = null;
    // Jump back to this column
    private Display m_display = null;
    // Screen display object
    private static int m_numColors = 0;
    // Number of colours allowed on device
    private static Font m_font = null;
    // Screen font
    private boolean m_menuRequested = false;
    // Main menu requested ?
    private int m_fontheight;
    static final Command backCommand = new Command("Back", Command.BACK, 1);
    // command object
    static final Command clearCommand = new Command("Clear", Command.SCREEN, 1);
    // command object
    static int selectedField = 1;
    // Indicates which field has the focus
    private static int hectoPascals = 1013;
    // Pressure in hPa figure
    private static int hectoPascalsDecimal = 25;
    // Txt/decimal after the dot
    private static int inchesUnits = 0;
    // Pressure in inches figure
    private static int inchesDecimal = 0;
    // Txt/decimal after the dot
    private static int pressureAltFt = 0;
    // Pressure altitude in ft.
    private static int m_elevation = 0;
    // Field elevation for pressure altitude
    private static Float hpaPerInch = new Float(338653, -4);
    /**
     * This holds 0.029528 inches per hPa. The value is mantissa times ten to the exponent, the
     * same as hpaPerInch at 33.8653.
     */
    private static Float inchesPerHpa = new Float(29528, -6);
    /**
     * The standard pressure of 1013.25 hPa gives 0 ft before the elevation is added.
     */
    private static Float standardPressure = new Float(101325, -2);
    /**
     * The entered values and this flag are static, so they carry over to a new screen instance.
     * Since the focus starts on field 1, the first paint derives inches from the default 1013.25
     * hPa.
     */
    private static boolean m_NeedsRedraw = true;
    private String m_hectoPascalsDecimalText = "";
    // Optional Decimal component
    private boolean m_hectoPascalsDotEntered = false;
    // Shows whether DP has been entered
    private String m_inchesDecimalText = "";
    // Optional Decimal component
    private boolean m_inchesDotEntered = false;
    // Shows whether DP has been entered
    private Airport m_airport = null;
    // Airport object
    private static Field m_pressurealt = null;
    // field object for press alt
    private static Field m_inches = null;
    // Field object for inches
    private static Field m_inchesDecimal = null;
    // Field object for inches decimal
    private static Field m_hectoPascals = null;
    // Field object for Metric Pressure
    private static Field m_hectoPascalsDecimal = null;
    // Field object for Metric Pressure
    private static Field m_Elevation = null;
    // Field object for Elevation
    private static Float roundingHalf = new Float(5, -1);
    private int m_width; // Canvas width
    private int m_topLine;
    private int m_secondLine;
    private int m_thirdLine;
    private int m_fourthLine;
    private int m_fifthLine;
    boolean m_NeedsLayout;
    private static DeviceScreen m_deviceScreen;
    private boolean m_Pressed; // Fire button
    private boolean m_Touchscreen; // Is this a touch screen device
    private static KeyTranslate m_keyTranslator = new KeyTranslate();
    private static TouchKeyScreen m_touchKeyScreen;
    private static Vector m_fieldVector;
    private short m_touchEditRequest;
    private boolean m_editing;
    private static short m_editIndex = 0;
    private int m_pressedgamekey;
}
