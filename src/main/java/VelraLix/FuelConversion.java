/*
 * Converts a fuel quantity between litres, US gallons, kilograms and pounds on an MIDP Canvas,
 * using a selectable fuel density, and ties the result to an aircraft's tanks and weight figures
 * when an aircraft record exists. Digit, clear and left/right input, taps, and the shared
 * TouchKeyScreen editor change the whole or hundredths part of the selected unit and set
 * needsRepaint. paint then runs DoConversion from the selected unit to refresh the other three
 * before drawing. All quantities, the density and the selection are static, so they outlast each
 * instance and are also read and written by the static helpers Capacity2Weight, Weight2Capacity,
 * UpdateFuel and FillFuelTanks. paint must call SetupDisplay before it draws anything, because the
 * row positions and the touch screen come from it.
 */
package VelraLix;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;

import Henson.midp.Float;

import ElvaVex.CogGraph;
import ElvaVex.FuelWeight;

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
 * selectedField takes the values 1 to 8: each unit's constant selects its whole part and that
 * constant plus one selects its hundredths, which is why every switch pairs X with X + 1.
 */
public class FuelConversion extends Canvas
{
    /**
     * The list that paint shows again once showMenu is set; it is static, so the latest
     * constructor's list is the one used.
     */
    private static List previousList = null;
    private Display display = null;
    private Alert alert = new Alert("Alert");
    /**
     * The display's colour count, read in the constructor and passed to each Highlight call.
     */
    private static int numColors;
    private static Font font = null;
    private int fontHeight;
    private boolean showMenu = false;
    /**
     * Cleared at the end of every paint. While it is set, paint recomputes all units from the
     * selected one, so any change to a quantity or to the density must set it before the change
     * reaches the other units.
     */
    static boolean needsRepaint = true;
    /**
     * Forced false in the constructor when no aircraft records are stored; it controls the
     * aircraft name, the capacity check, the fuel weight update and which commands are added.
     */
    private static boolean hasAircraft = false;
    final static Command backCommand = new Command("Back", Command.BACK, 1);
    final static Command clearCommand = new Command("Clear", Command.SCREEN, 1);
    final static Command avgasCommand = new Command("AVGAS", Command.SCREEN, 2);
    final static Command jetFuelCommand = new Command("JET Fuel", Command.SCREEN, 2);
    final static Command dieselCommand = new Command("Diesel", Command.SCREEN, 2);
    final static Command mogasCommand = new Command("Mogas", Command.SCREEN, 2);
    final static Command tank1XferCommand = new Command("Tank 1 Xfer", Command.SCREEN, 2);
    final static Command tank2XferCommand = new Command("Tank 2 Xfer", Command.SCREEN, 2);
    final static Command fillTanksCommand = new Command("Fill tank(s)", Command.SCREEN, 2);

    /**
     * Odd codes name the whole parts and code + 1 the matching hundredths field, so moveSelection
     * steps through all eight fields in screen order.
     */
    public final static int LITRES = 1;
    public final static int USGALLONS = 3;
    public final static int KILOGRAMS = 5;
    public final static int POUNDS = 7;

    static int selectedField = LITRES;
    /**
     * Full-precision results of the last DoConversion, kept apart from the whole and hundredths
     * ints below.
     */
    public static Float PreciseLitres = new Float();
    public static Float PreciseUSGallons = new Float();
    public static Float PreciseKilograms = new Float();
    public static Float PrecisePounds = new Float();

    /**
     * Each unit is held as a whole part and a hundredths part; for example, 26.40 gallons is
     * gallons 26 and gallonsDecimal 40.
     */
    private static int litres = 0;
    private static int litresDecimal = 0;
    private static int gallons = 0;
    private static int gallonsDecimal = 0;
    private static int kilos = 0;
    private static int kilosDecimal = 0;
    private static int pounds = 0;
    private static int poundsDecimal = 0;
    /**
     * Set while a unit's decimal is a computed one below ten hundredths. As in PressureAlt, it is
     * then drawn after a "0" and read back by TasMach.Convert2float as hundredths: 7 is .07.
     */
    private static boolean litresLeadingZero = false;
    private static boolean gallonsLeadingZero = false;
    private static boolean kilosLeadingZero = false;
    private static boolean poundsLeadingZero = false;

    private static Field aircraftNameField = null;
    private static Field litresField = null;
    private static Field litresDecimalField = null;
    private static Field gallonsField = null;
    private static Field gallonsDecimalField = null;
    private static Field kilosField = null;
    private static Field kilosDecimalField = null;
    private static Field poundsField = null;
    private static Field poundsDecimalField = null;
    private static String fuelName = "AVGAS";
    /**
     * Density in kilograms per litre: DoConversion multiplies litres by it to get kilograms and
     * divides kilograms by it to get litres, so 0.72 turns 100 L into 72 kg.
     */
    private static Float fuelDensity = new Float(72, -2);
    /**
     * Fixed factors given to three decimals. Litres-to-gallons and gallons-to-litres are rounded
     * separately (0.264 × 3.785 = 0.99924), so a round trip need not return the starting value
     * exactly.
     */
    private static Float gallonsPerLitre = new Float(264, -3);
    private static Float litresPerGallon = new Float(3785, -3);
    private static Float poundsPerKilo = new Float(2205, -3);
    private static Float kilosPerPound = new Float(454, -3);

    // Screen variables
    private int screenWidth;
    /**
     * Y positions of the six text rows, zero until SetupDisplay copies them from DeviceScreen;
     * paint treats a zero second row as a sign that setup is still needed.
     */
    private int firstLine, secondLine, thirdLine, fourthLine, fifthLine, sixthLine;

    /** Set when the screen constants must be read again */
    boolean needsSetup = true;

    private static DeviceScreen deviceScreen;
    /**
     * True from a touch on a gamepad key until its release or drag; paint skips redrawing the
     * gamepad while it is set.
     */
    private boolean gamepadHeld = false;
    private boolean touchScreen = false;
    private static KeyTranslate keyTranslator = new KeyTranslate();
    private static TouchKeyScreen touchKeyScreen;
    /**
     * The two Field objects handed to the touch editor: paint fills the vector when an edit starts
     * and reads the edited values back from it on the next paint.
     */
    private static Vector fieldVector;
    /**
     * Set to 1 by pointerPressed for a tap in the screen area and consumed by the next paint,
     * which then opens the editor.
     */
    private short touchEditRequest = 0;
    private boolean editing = false;
    /**
     * 0 for the whole part, 1 for the hundredths of the unit being edited.
     */
    private static short editIndex = 0;
    /**
     * Gamepad key from the last touch, or -1 when the touch hit no key; pointerReleased acts on
     * it.
     */
    private int gamekey = 0;

    /**
     * Loaded anew by each constructor; the static Aircraft fields (units, capacities, fuel type,
     * arms) drive the aircraft-specific behaviour.
     */
    static Aircraft aircraft;

    ////////////////////////////////////////////////////////////////////////////
    // Method to create this Canvas
    ////////////////////////////////////////////////////////////////////////////
    public FuelConversion(List previousList, Display display, boolean hasAircraft)
    {
        getHeight();
        this.screenWidth = getWidth();
        // Zero row positions make the first paint call SetupDisplay.
        firstLine = 0;
        secondLine = 0;
        thirdLine = 0;
        fourthLine = 0;
        fifthLine = 0;
        sixthLine = 0;
        FuelConversion.previousList = previousList;
        this.display = display;
        FuelConversion.hasAircraft = hasAircraft;
        numColors = this.display.numColors();
        setCommandListener(new FuelConversionListener(this));

        // Reads the aircraft records; with none stored, the aircraft features stay off even if the
        // caller passed true.
        aircraft = new Aircraft(true);
        if (aircraft.getNumRecords() <= 0)
        {
            FuelConversion.hasAircraft = false;
        }
        // With an aircraft, the selection starts on the weight unit the aircraft uses: pounds when
        // iUnits is 0, kilograms otherwise.
        if (FuelConversion.hasAircraft)
        {
            selectedField = KILOGRAMS;
            if (Aircraft.iUnits == 0)
            {
                selectedField = POUNDS;
            }
            needsRepaint = true;
        }

        // The quantities are static, so a later instance shows the last values; the tanks are
        // filled only while the gallon figure is zero, as on first use. This runs whether or not
        // an aircraft was found.
        if ((gallons == 0) && (gallonsDecimal == 0))
        {
            FillFuelTanks();
        }
    }

    ////////////////////////////////////////////////////////////////
    // Setup Screen constants
    ////////////////////////////////////////////////////////////////
    public void SetupDisplay(Graphics g)
    {
        // A new DeviceScreen is built on each call, so after sizeChanged the font, width and row
        // positions are read again, and the TouchKeyScreen is rebuilt from them.
        deviceScreen = new DeviceScreen();
        deviceScreen.Initialise(g);
        deviceScreen.getScreenHeight();
        screenWidth = deviceScreen.getScreenWidth();
        font=deviceScreen.getFont();
        fontHeight = deviceScreen.getFontHeight();
        g.setFont(font);
        int [] lines = deviceScreen.getLines() ;
        firstLine = lines[0];
        secondLine = lines[1];
        thirdLine = lines[2];
        fourthLine = lines[3];
        fifthLine = lines[4];
        sixthLine = lines[5];

        touchScreen = deviceScreen.isTouchScreen();
        touchKeyScreen = new TouchKeyScreen(g, deviceScreen, this, display);
        // The SG label is a FLOAT field, which reads the shared Field screen before drawing
        Field f = new Field("", 0, 0);
        f.setScreen(deviceScreen);
    }

    ////////////////////////////////////////////////////////////////
    // moveSelection method: 1 moves forward, anything else back
    ////////////////////////////////////////////////////////////////
    private static void moveSelection(int direction)
    {
        // UP passes 0 and moves back; DOWN passes 1 and moves forward.
        if (direction == 1)
        {
            selectedField++;
        }
        else
        {
            selectedField--;
        }

        // Wraps at both ends: going back from 1 gives 0, which becomes 8 (pounds hundredths);
        // going forward from 8 gives 9, which becomes 1 (litres whole).
        if (selectedField <= 0)
        {
            selectedField = POUNDS + 1;
        }

        if (selectedField >= POUNDS + 2)
        {
            selectedField = LITRES;
        }
    }

    /**
     * Whole part through Float.Int and toLong; for 158.76 it gives 158.
     */
    public static int GetUnits(Float Value)
    {
        Float Whole;
        Whole = Float.Int(Value);
        return (int) Whole.toLong();
    }

    /**
     * Takes the fractional part, scales it by places and converts it with toLong; 158.76 with 100
     * gives 76.
     */
    public static int GetDecimal(Float Value, int places)
    {
        Float Fractional;
        Float Decimals = new Float(places);
        Fractional = Float.Frac(Value);
        Fractional = Fractional.Mul(Decimals);
        return (int) Fractional.toLong();
    }
    
    /**
     * Divides by ten until the value is below one, so an int becomes a fraction with as many
     * places as it has digits: 25 gives 0.25, 5 gives 0.5, and 0 stays 0.
     */
    private static Float toFraction (int i) {
   
        Float Fractional = new Float(i);
        while (Fractional.Great(Float.ONE) || Fractional.Equal(Float.ONE)) {
            Fractional = Fractional.Div(10);
        }
        return Fractional;
    }

    /**
     * Recomputes the three units other than the source; source may be either field code of a unit.
     * Litres and gallons are linked by the fixed factors, litres and kilograms by the density, and
     * kilograms and pounds by their own factors. The source unit's ints keep the values as typed.
     */
    public static void DoConversion(int source)
    {
        // units that were entered and so are not overwritten
        int sourceUnits = 0;
        switch (source)
        {
            case LITRES:
            case LITRES + 1:
                // Example for AVGAS with 100.00 litres: gallons 100 × 0.264 = 26.4, kilograms 100
                // × 0.72 = 72, pounds 72 × 2.205 = 158.76.
                PreciseLitres = TasMach.Convert2float(litres, litresDecimal, litresLeadingZero);
                PreciseUSGallons = PreciseLitres.Mul(gallonsPerLitre);
                PreciseKilograms = PreciseLitres.Mul(fuelDensity);
                PrecisePounds = PreciseKilograms.Mul(poundsPerKilo);
                sourceUnits = LITRES;
                break;
            case USGALLONS:
            case USGALLONS + 1:
                PreciseUSGallons = TasMach.Convert2float(gallons, gallonsDecimal, gallonsLeadingZero);
                PreciseLitres = PreciseUSGallons.Mul(litresPerGallon);
                PreciseKilograms = PreciseLitres.Mul(fuelDensity);
                PrecisePounds = PreciseKilograms.Mul(poundsPerKilo);
                sourceUnits = USGALLONS;
                break;
            case KILOGRAMS:
            case KILOGRAMS + 1:
                PreciseKilograms = TasMach.Convert2float(kilos, kilosDecimal, kilosLeadingZero);
                // From a weight, litres come from dividing by the density: 72 kg at 0.72 gives 100
                // L.
                PreciseLitres = PreciseKilograms.Div(fuelDensity);
                PreciseUSGallons = PreciseLitres.Mul(gallonsPerLitre);
                PrecisePounds = PreciseKilograms.Mul(poundsPerKilo);
                sourceUnits = KILOGRAMS;
                break;
            case POUNDS:
            case POUNDS + 1:
                PrecisePounds = TasMach.Convert2float(pounds, poundsDecimal, poundsLeadingZero);
                PreciseKilograms = PrecisePounds.Mul(kilosPerPound);
                PreciseLitres = PreciseKilograms.Div(fuelDensity);
                PreciseUSGallons = PreciseLitres.Mul(gallonsPerLitre);
                sourceUnits = POUNDS;
                break;
        }

        // A source outside 1 to 8 leaves sourceUnits at 0, so all four units are rewritten from
        // the precise values of the previous conversion.
        if (sourceUnits != LITRES)
        {
            litres = GetUnits(PreciseLitres);
            litresDecimal = GetDecimal(PreciseLitres, 100);
            // A computed hundredths value below 10 gets its flag set, so 26.05 is stored as 5 with
            // the flag, while 26.40 is stored as 40 without it.
            litresLeadingZero = litresDecimal < 10;
        }

        if (sourceUnits != USGALLONS)
        {
            gallons = GetUnits(PreciseUSGallons);
            gallonsDecimal = GetDecimal(PreciseUSGallons, 100);
            gallonsLeadingZero = gallonsDecimal < 10;
        }

        if (sourceUnits != KILOGRAMS)
        {
            kilos = GetUnits(PreciseKilograms);
            kilosDecimal = GetDecimal(PreciseKilograms, 100);
            kilosLeadingZero = kilosDecimal < 10;
        }

        if (sourceUnits != POUNDS)
        {
            pounds = GetUnits(PrecisePounds);
            poundsDecimal = GetDecimal(PrecisePounds, 100);
            poundsLeadingZero = poundsDecimal < 10;
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Paint method
    ////////////////////////////////////////////////////////////////////
    public void paint(Graphics g)
    {
        if (showMenu)
        {
            // Hands the display back to the previous list; the rest of paint still runs on this
            // canvas.
            display.setCurrent(previousList);
        }

        // If first time here get the display constants
        if (needsSetup || secondLine<=0)
        {
            // Setup has to come before everything below, which uses deviceScreen, touchKeyScreen
            // and the row positions.
            SetupDisplay(g);
            deviceScreen.displayBorder(g);
            needsSetup = false;
        }

        // See if any editing should be performed
        if (touchEditRequest == 1)
        { // user pressed the display
            // The request is cleared first so the tap is handled once. The editor gets both parts
            // of the selected unit, and editIndex picks which part is active: KILOGRAMS + 1 (6)
            // minus 5 gives 1, the hundredths.
            touchEditRequest = 0;
            Vector listdata = new Vector();
            editIndex = 0;
            switch (selectedField)
            {
                case LITRES:
                case LITRES + 1:
                    listdata.addElement(litresField);
                    listdata.addElement(litresDecimalField);
                    editIndex = (short) (selectedField - 1);
                    break;
                case USGALLONS:
                case USGALLONS + 1:
                    listdata.addElement(gallonsField);
                    listdata.addElement(gallonsDecimalField);
                    editIndex = (short) (selectedField - 3);
                    break;
                case KILOGRAMS:
                case KILOGRAMS + 1:
                    listdata.addElement(kilosField);
                    listdata.addElement(kilosDecimalField);
                    editIndex = (short) (selectedField - 5);
                    break;
                case POUNDS:
                case POUNDS + 1:
                    listdata.addElement(poundsField);
                    listdata.addElement(poundsDecimalField);
                    editIndex = (short) (selectedField - 7);
                    break;
            }
            fieldVector = listdata;
            touchKeyScreen.setUpVector(fieldVector, editIndex);
            editing = true;
            // Returns without drawing; editing stays set, so the paint that follows the editor's
            // return collects the result.
            display.setCurrent(touchKeyScreen);
            return;
        }

        // maybe we have just been editing something
        if (editing)
        {
            // Reads both parts back by position from the vector built when the edit started, then
            // sets the selection to the unit's base code plus the offset the editor reports.
            editing = false;
            Field f;
            int displacement = touchKeyScreen.getDisplacement();
            switch (selectedField)
            {
                case LITRES:
                case LITRES + 1:
                    f = (Field) fieldVector.elementAt(0);
                    litres = f.GetInteger();
                    f = (Field) fieldVector.elementAt(1);
                    // A decimal changed in the editor is read as typed; an unchanged one keeps
                    // its leading zero.
                    litresLeadingZero &= f.GetInteger() == litresDecimal;
                    litresDecimal = f.GetInteger();
                    selectedField = LITRES + displacement;
                    break;
                case USGALLONS:
                case USGALLONS + 1:
                    f = (Field) fieldVector.elementAt(0);
                    gallons = f.GetInteger();
                    f = (Field) fieldVector.elementAt(1);
                    gallonsLeadingZero &= f.GetInteger() == gallonsDecimal;
                    gallonsDecimal = f.GetInteger();
                    selectedField = USGALLONS + displacement;
                    break;
                case KILOGRAMS:
                case KILOGRAMS + 1:
                    f = (Field) fieldVector.elementAt(0);
                    kilos = f.GetInteger();
                    f = (Field) fieldVector.elementAt(1);
                    kilosLeadingZero &= f.GetInteger() == kilosDecimal;
                    kilosDecimal = f.GetInteger();
                    selectedField = KILOGRAMS + displacement;
                    break;
                case POUNDS:
                case POUNDS + 1:
                    f = (Field) fieldVector.elementAt(0);
                    pounds = f.GetInteger();
                    f = (Field) fieldVector.elementAt(1);
                    poundsLeadingZero &= f.GetInteger() == poundsDecimal;
                    poundsDecimal = f.GetInteger();
                    selectedField = POUNDS + displacement;
                    break;
            }
            // Forces a conversion below, from the edited unit.
            needsRepaint = true;
        }

        // Now go ahead and paint relevant items including border
        deviceScreen.drawBackground(g, 5);

        if (!gamepadHeld)
        {
            // The gamepad is redrawn only while none of its keys is held.
            touchKeyScreen.DrawGamepad();
        }

        if (needsRepaint)
        {
            // Converts from whichever unit holds the selection, whole or hundredths, so the
            // selected unit is the one treated as entered.
            DoConversion(selectedField);
            if (hasAircraft)
            {
                // When the aircraft's second fuel arm is zero, the converted whole weight in the
                // aircraft's units is written to FuelWeight.iFuel1.
                if (Aircraft.floatFuelArm2.Equal(Float.ZERO))
                {
                    FuelWeight.iFuel1 = getFuelKilosOrPounds(Aircraft.iUnits);
                }
            }
        }

        // Now we can go ahead and draw the screen
        int l = firstLine;

        deviceScreen.drawBanner(g, 0, l, screenWidth, fontHeight);

        // The banner shows the fuel name and density; the aircraft name starts two places beyond
        // the label's length.
        Field labelField = new Field("" + fuelName + " SG=", 0, l, fuelDensity);
        labelField.Draw(g, font);

        if (hasAircraft)
        {
            int vlen = labelField.GetLength() + 2;
            aircraftNameField = new Field(Aircraft.Name, vlen, l);
            aircraftNameField.Draw(g, font);
        }

        g.setColor(0, 0, 150);
        l = secondLine;
        litresField = new Field("Litres ", 0, l, 0, 99999, litres);
        litresField.Draw(g, font);
        if (selectedField == LITRES)
        {
            litresField.Highlight(255, 255, 255, numColors);
        }
        int vlen = litresField.GetLength();
        // The decimal label carries the leading zero, so a stored 5 with its flag set reads .05
        // instead of .5.
        litresDecimalField = new Field(litresLeadingZero ? ".0" : ".", vlen, l, 0, 99, litresDecimal);
        litresDecimalField.Draw(g, font);
        if (selectedField == LITRES + 1)
        {
            litresDecimalField.Highlight(255, 255, 255, numColors);
        }

        l = thirdLine;
        gallonsField = new Field("Gallons ", 0, l, 0, 99999, gallons);
        gallonsField.Draw(g, font);
        if (selectedField == USGALLONS)
        {
            gallonsField.Highlight(255, 255, 255, numColors);
        }
        vlen = gallonsField.GetLength();
        gallonsDecimalField = new Field(gallonsLeadingZero ? ".0" : ".", vlen, l, 0, 99, gallonsDecimal);
        gallonsDecimalField.Draw(g, font);
        if (selectedField == USGALLONS + 1)
        {
            gallonsDecimalField.Highlight(255, 255, 255, numColors);
        }

        l = fourthLine;
        kilosField = new Field("Kilos ", 0, l, 0, 99999, kilos);
        kilosField.Draw(g, font);
        if (selectedField == KILOGRAMS)
        {
            kilosField.Highlight(255, 255, 255, numColors);
        }
        vlen = kilosField.GetLength();
        kilosDecimalField = new Field(kilosLeadingZero ? ".0" : ".", vlen, l, 0, 99, kilosDecimal);
        kilosDecimalField.Draw(g, font);
        if (selectedField == KILOGRAMS + 1)
        {
            kilosDecimalField.Highlight(255, 255, 255, numColors);
        }

        l = fifthLine;
        poundsField = new Field("Pounds ", 0, l, 0, 9999, pounds);
        poundsField.Draw(g, font);
        if (selectedField == POUNDS)
        {
            poundsField.Highlight(255, 255, 255, numColors);
        }
        vlen = poundsField.GetLength();
        poundsDecimalField = new Field(poundsLeadingZero ? ".0" : ".", vlen, l, 0, 99, poundsDecimal);
        poundsDecimalField.Draw(g, font);
        if (selectedField == POUNDS + 1)
        {
            poundsDecimalField.Highlight(255, 255, 255, numColors);
        }

        g.setColor(0, 0, 0);
        deviceScreen.drawSeperator(g, fifthLine);

        if (hasAircraft)
        {
            // Compares the total of both tank capacities with the quantity in the aircraft's fuel
            // units: gallons when iFuelUnits is 0, litres otherwise. The hundredths are added
            // through toFraction.
            int iFuelUnits = Aircraft.iFuelUnits;
            boolean exceeded = false;
            Float totalTanks = new Float(Aircraft.iFuelCapacity1 + Aircraft.iFuelCapacity2);
            Float totalFuel = new Float(litres);
            totalFuel = totalFuel.Add(toFraction(litresDecimal));
            if (iFuelUnits == 0)
            {
                totalFuel = new Float(gallons);
                totalFuel = totalFuel.Add(toFraction(gallonsDecimal));
            }

            // Great is strict, so a quantity exactly equal to capacity (tanks of 40 and 60 holding
            // 100.00) gives no warning.
            if (totalFuel.Great(totalTanks) ==true)
            {
                exceeded = true;
            }

            if (exceeded)
            {
                g.setColor(255, 0, 0);
                Field cfField = new Field("Fuel capacity exceeded!", 0, sixthLine);
                cfField.Draw(g, font);
                // The CogGraph flag is written on every paint, so it always matches the latest
                // check.
                CogGraph.setFuelExceeded(true);
            }
            else
            {
                CogGraph.setFuelExceeded(false);
            }
        }
        else
        {
            CogGraph.setFuelExceeded(false);
        }

        g.setColor(0, 0, 0);
        // The footer names the unit currently treated as the source.
        String editstr = "";
        if (selectedField == LITRES || selectedField == LITRES + 1)
        {
            editstr = "Litres";
        }

        if (selectedField == USGALLONS || selectedField == USGALLONS + 1)
        {
            editstr = "US Gallons";
        }

        if (selectedField == KILOGRAMS || selectedField == KILOGRAMS + 1)
        {
            editstr = "Kilograms";
        }

        if (selectedField == POUNDS || selectedField == POUNDS + 1)
        {
            editstr = "Pounds";
        }

         deviceScreen.drawFooter(g, screenWidth, fontHeight);
        Field ef = new Field("Enter ",0, deviceScreen.getBottomLine(), editstr);
        ef.Draw(g, font);

        // Once cleared, later paints skip the conversion until some input sets the flag again.
        needsRepaint = false;
        // Commands are added on every paint; MIDP does nothing when a command is already on the
        // screen.
        addCommand(backCommand);
        addCommand(clearCommand);
        // Fuel type can be picked by hand only without an aircraft; with one, FillFuelTanks sets
        // it. The tank transfer commands appear only when the aircraft has a positive second fuel
        // arm.
        if (!hasAircraft)
        {
            addCommand(avgasCommand);
            addCommand(jetFuelCommand);
            addCommand(dieselCommand);
            addCommand(mogasCommand);
        }
        if (hasAircraft)
        {
            if (Aircraft.iFuelArm2 > 0)
            {
                addCommand(tank1XferCommand);
                addCommand(tank2XferCommand);
            }
            addCommand(fillTanksCommand);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Display ctrl methods
    ////////////////////////////////////////////////////////////////////////////
    public void mainMenu()
    {
        // Only sets flags: the switch to the previous list happens in the next paint, and the
        // setup flag makes that paint read the screen again.
        needsSetup = true;
        showMenu = true;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Response methods for changing fuel density
    ////////////////////////////////////////////////////////////////////////////
    public static void AvGas()
    {
        // Each fuel setter replaces the name and density and sets needsRepaint, so the next paint
        // recomputes the three derived units while the selected unit keeps its value.
        fuelName = "AVGAS";
        fuelDensity = new Float(72, -2);
        needsRepaint = true;
    }

    public static void JetFuel()
    {
        fuelName = "JET fuel";
        fuelDensity = new Float(82, -2);
        needsRepaint = true;
    }

    public static void DieselFuel()
    {
        fuelName = "Diesel";
        fuelDensity = new Float(87, -2);
        needsRepaint = true;
    }

    public static void MogasFuel()
    {
        fuelName = "Mogas";
        fuelDensity = new Float(75, -2);
        needsRepaint = true;
    }

    //////////////////////////////////////////////////////////////////////
    // Key handling methods
    //////////////////////////////////////////////////////////////////////
    
    static void clearField(int field) {
        // Clearing a whole part that is already zero also clears its hundredths, so two presses
        // empty a unit: 12.50 becomes 0.50, then 0.00. Clearing a hundredths field touches only
        // the hundredths.
        switch (field)
        {
            case LITRES:
                if (litres == 0)
                {
                    litresDecimal = 0;
                }

                litres = 0;
                break;
            case LITRES + 1:
                litresDecimal = 0;
                break;

            case USGALLONS:
                if (gallons == 0)
                {
                    gallonsDecimal = 0;
                }

                gallons = 0;
                break;
            case USGALLONS + 1:
                gallonsDecimal = 0;
                break;
            case KILOGRAMS:
                if (kilos == 0)
                {
                    kilosDecimal = 0;
                }

                kilos = 0;
                break;
            case KILOGRAMS + 1:
                kilosDecimal = 0;
                break;
            case POUNDS:
                if (pounds == 0)
                {
                    poundsDecimal = 0;
                }

                pounds = 0;
                break;
            case POUNDS + 1:
                poundsDecimal = 0;
                break;
        }
        
        needsRepaint = true;
        
    }
    
    /**
     * Returns pounds when units is 0 and kilograms otherwise; only the whole part is returned.
     */
    static int getFuelKilosOrPounds(int units)
    {
        int weight = kilos;
        if (units == 0)
        {
            weight = pounds;
        }
        return weight;
    }
    
    public static int Capacity2Weight(int capacity)
    {
        // Converts a tank volume to a weight by loading it into the shared quantities, so it also
        // replaces what the screen shows. Volume and weight both follow Aircraft.iUnits: gallons
        // and pounds for 0, litres and kilograms otherwise. With AVGAS in metric, 100 gives 72.
        int field = LITRES;
        litres = capacity;
        litresDecimal = 0;
        if (Aircraft.iUnits == 0)
        {
            field = USGALLONS;
            gallons = capacity;
            gallonsDecimal = 0;
        }
        DoConversion(field);
        // return value in user units
        int weight = kilos;
        if (Aircraft.iUnits == 0)
        {
            weight = pounds;
        }
        return weight;
    }

    public static int Weight2Capacity(int weight)
    {
        // The reverse of Capacity2Weight, with the same side effect on the shared quantities and
        // the same choice by Aircraft.iUnits; only whole parts go in and come out.
        int field = KILOGRAMS;
        kilos = weight;
        kilosDecimal = 0;
        if (Aircraft.iUnits == 0)
        {
            field = POUNDS;
            pounds = weight;
            poundsDecimal = 0;
        }
        DoConversion(field);
        // return value in user units
        int capacity = litres;
        if (Aircraft.iUnits == 0)
        {
            capacity = gallons;
        }
        return capacity;
    }


    public static void UpdateFuel(int tankF)
    {
        // Sets the fuel weight and recalculates the other units from it
        int field = KILOGRAMS;
        // Unlike the two methods above, the unit is chosen by Aircraft.iFuelUnits rather than
        // iUnits, and only a whole value is loaded.
        kilos = tankF;
        kilosDecimal = 0;
        if (Aircraft.iFuelUnits == 0)
        {
            field = POUNDS;
            pounds = tankF;
            poundsDecimal = 0;
        }
        DoConversion(field);
    }
    
   public static void FillFuelTanks() {
        // fill tanks with aircraft's fuel-load and aircraft's fuel type
        if ((Aircraft.iFuelUnits == 0))
        {
            // Loads the total of both tank capacities as a whole value, in gallons when iFuelUnits
            // is 0 and litres otherwise, and selects that field so the next paint converts from
            // it.
            gallons = Aircraft.iFuelCapacity1 + Aircraft.iFuelCapacity2;
            gallonsDecimal = 0;
            selectedField = USGALLONS;
        }
        else
        {
            litres = Aircraft.iFuelCapacity1 + Aircraft.iFuelCapacity2;
            litresDecimal = 0;
            selectedField = LITRES;
        }
        // Codes 0 to 3 select AVGAS, JET fuel, Diesel or Mogas, and the chosen setter also sets
        // needsRepaint; any other code leaves both the density and the flag as they were.
        switch (Aircraft.iFuelType)
        {
            case 0:
                AvGas();
                break;
            case 1:
                JetFuel();
                break;
            case 2:
                DieselFuel();
                break;
            case 3:
                MogasFuel();
                break;
        }
    }
    
   //------------------------------------------------------------------------------
    // Display Methods
    //------------------------------------------------------------------------------
    /** Shows an alert with the specified text for the allotted time.
     *  Secs = 0 for confirmation dialog, otherwise secs to display
     * */
    public void showAlert(String text, int secs)
    {
        // Make sure you specify an AlertType to get sounds,
        // which will depend on the device.
        // Then show the Alert.
        if (secs == 0)
        {
            // Zero seconds gives a confirmation alert that stays until it is dismissed; otherwise
            // the seconds become the timeout in milliseconds, so 3 gives 3000.
            alert.setType(AlertType.CONFIRMATION);
            alert.setTimeout(Alert.FOREVER);
        }
        else
        {
            alert.setType(AlertType.INFO);
            alert.setTimeout(secs * 1000);
        }
        alert.setString(text);
        display.setCurrent(alert);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Keypad handling methods
    ////////////////////////////////////////////////////////////////////////////
    protected void keyPressed(int keyCode)
    {
        // A key press never requests setup itself; paint still sets up while the row positions are
        // zero.
        needsSetup = false;
        int ch = keyTranslator.getNumericKey(keyCode);

        // The translated value decides the path: 8 and -8 clear, anything below '0' goes to game
        // actions, and '0' to '9' are digits.
        if (ch == -8 || ch == 8)
        { // clear the selected field on a clear or backspace key
            clearField(selectedField);
        }

        // Everything below the digit range, the clear codes included, goes through getGameAction
        // and then handleKeyAction.
        if (ch < '0')
        {
            int action = getGameAction(ch);
            handleKeyAction(action);
        }

        // handle all digit inputs by updating fields
        if (ch >= '0' && ch <= '9')
        {
            // The Field built by the last paint takes the digit and returns the new value; a typed
            // hundredths value drops its leading-zero flag, so it is read back as entered.
            int key = ch - '0';
            switch (selectedField)
            {
                case LITRES:
                    litres = litresField.Update(key);
                    break;
                case LITRES + 1:
                    litresDecimal = litresDecimalField.Update(key);
                    litresLeadingZero = false;
                    break;
                case USGALLONS:
                    gallons = gallonsField.Update(key);
                    break;
                case USGALLONS + 1:
                    gallonsDecimal = gallonsDecimalField.Update(key);
                    gallonsLeadingZero = false;
                    break;
                case KILOGRAMS:
                    kilos = kilosField.Update(key);
                    break;
                case KILOGRAMS + 1:
                    kilosDecimal = kilosDecimalField.Update(key);
                    kilosLeadingZero = false;
                    break;
                case POUNDS:
                    pounds = poundsField.Update(key);
                    break;
                case POUNDS + 1:
                    poundsDecimal = poundsDecimalField.Update(key);
                    poundsLeadingZero = false;
                    break;
            }
            // Only digits set the flag here: clear sets it in clearField and left/right in
            // handleKeyAction, while up and down just move the highlight, so no conversion runs
            // for them.
            needsRepaint = true;
        }
        repaint();
    }

    ////////////////////////////////////////////////////////////////////////////
    // Touch screen handling methods
    ////////////////////////////////////////////////////////////////////////////
    protected void pointerPressed(int x, int y)
    {
        // Each touch first forgets the last gamepad key; touches are ignored while an edit request
        // is still waiting for paint.
        gamekey = -1;
        if (touchScreen && touchEditRequest == 0)
        {
            if (touchKeyScreen.isScreenArea(x, y))
            {
                // A tap in the value area leaves the work to paint, which opens the editor with
                // the fields it has built.
                touchEditRequest = 1;
                repaint();
                return;
            }

            // Otherwise a hit on a gamepad key is held, and its action runs on release.
            int key = touchKeyScreen.getGamekey(x, y);
            if (key != -1)
            {
                gamekey = key;
                gamepadHeld = true;
                repaint();
            }

        }

    }

    //-----------------------------------------------------------------------------------
    protected void pointerReleased(int x, int y)
    {
        if (gamepadHeld)
        {
            gamepadHeld = false;
            touchKeyScreen.DrawGamepad();
            // Acts only on positive codes (the game actions) or -8 for clear; the -1 from a miss
            // is dropped.
            if (gamekey > 0 || gamekey == -8)
            {
                handleKeyAction(gamekey);
            }
            repaint();
        }
    }

    //-----------------------------------------------------------------------------------
    protected void pointerDragged(int x, int y)
    {
        if (gamepadHeld)
        {
            // Dragging while a key is held counts as a release, so the action runs at once and
            // further drags do nothing.
            pointerReleased(x, y);
        }
    }

    //-----------------------------------------------------------------------------------
    /**
     * Does action depending on touch/hardware action and field currently selected
     * @param action ie. UP, DOWN, LEFT, RIGHT or clear (-8)
     */
    private void handleKeyAction(int action)
    {
        // The clear case breaks out of the switch; every other case returns.
        switch (action)
        {
//--------------------------------------------------------------------------------------
            case -8:
                clearField(selectedField);
                break;
//--------------------------------------------------------------------------------------
            case Canvas.UP:
                // Moving the selection sets no needsRepaint, so the values stay as converted from
                // the previous field.
                moveSelection(0);
                return;
//--------------------------------------------------------------------------------------
            case Canvas.DOWN:
                moveSelection(1);
                return;
//--------------------------------------------------------------------------------------             
            case Canvas.LEFT:
                // LEFT and RIGHT step the selected part through its Field's Decrement or Increment
                // and keep the returned value; the leading-zero flag is left as it was.
                switch (selectedField)
                {
                    case LITRES:
                        litres = litresField.Decrement();
                        break;
                    case LITRES + 1:
                        litresDecimal = litresDecimalField.Decrement();
                        break;
                    case USGALLONS:
                        gallons = gallonsField.Decrement();
                        break;
                    case USGALLONS + 1:
                        gallonsDecimal = gallonsDecimalField.Decrement();
                        break;
                    case KILOGRAMS:
                        kilos = kilosField.Decrement();
                        break;
                    case KILOGRAMS + 1:
                        kilosDecimal = kilosDecimalField.Decrement();
                        break;
                    case POUNDS:
                        pounds = poundsField.Decrement();
                        break;
                    case POUNDS + 1:
                        poundsDecimal = poundsDecimalField.Decrement();
                        break;
                }
                needsRepaint = true;
                return;
//--------------------------------------------------------------------------------------
            case Canvas.RIGHT:
                switch (selectedField)
                {
                    case LITRES:
                        litres = litresField.Increment();
                        break;
                    case LITRES + 1:
                        litresDecimal = litresDecimalField.Increment();
                        break;
                    case USGALLONS:
                        gallons = gallonsField.Increment();
                        break;
                    case USGALLONS + 1:
                        gallonsDecimal = gallonsDecimalField.Increment();
                        break;
                    case KILOGRAMS:
                        kilos = kilosField.Increment();
                        break;
                    case KILOGRAMS + 1:
                        kilosDecimal = kilosDecimalField.Increment();
                        break;
                    case POUNDS:
                        pounds = poundsField.Increment();
                        break;
                    case POUNDS + 1:
                        poundsDecimal = poundsDecimalField.Increment();
                        break;
                }
                needsRepaint = true;
                return;
//--------------------------------------------------------------------------------------
        }

    }

    ////////////////////////////////////////////////////////////////////////////
    // Notification methods
    ////////////////////////////////////////////////////////////////////////////
    protected void showNotify()
    {
        // Called when the display becomes visible;
    }

    //------------------------------------------------------------------------------
    protected void hideNotify()
    {
        // Called when the display is no longer visible;
    }

    //------------------------------------------------------------------------------
    protected void sizeChanged(int w, int h)
    {
        // Called when the width and/or height changes
        needsSetup = true;
        // With the setup flag set, this repaint reads the new size, font and row positions.
        repaint();
    }
}
