/*
 * Solves the wind triangle for a flight leg: from track, true airspeed and wind it works out
 * headwind and crosswind components, crab angle, heading and ground speed, and draws them with a
 * wind sock and arrows. Key, pointer and command handlers only change the shared static values,
 * set needsRecalc and call repaint; paint does the maths and drawing. paint must first run
 * SetupDisplay (through needsSetup), which creates deviceScreen and touchKeyScreen, before
 * anything else draws. Touch editing spans two paints: pointerPressed sets touchRequest, one paint
 * hands the fields to touchKeyScreen, and the next paint copies the edited values back.
 */
package VelraLix;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;
import Common.Vector2D;
import Common.Weather;
import Common.WindSock;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Calculates heading and ground speed from track, true airspeed and wind.
 */
public class HeadingGs extends Canvas {

    /**
     * Held statically and made current again by paint once GoBack is set.
     */
    private static List previousList = null;
    private Display display = null;
    /**
     * Colour count of the display, passed to every Highlight call.
     */
    private static int colorCount;
    private static Font font = null;
    /**
     * Set by mainMenu; the next paint switches the display to previousList instead of drawing.
     */
    public boolean GoBack = false;
    /**
     * Gates the wind-triangle block in paint; every edit sets it and the end of paint clears it,
     * so repaints without edits reuse the last results.
     */
    boolean needsRecalc = true;

    /**
     * True from a gamepad hit in pointerPressed until pointerReleased; while set, paint skips
     * DrawGamepad so the pressed key's highlight stays visible.
     */
    private boolean gamepadHeld = false;

    // interaction
    private boolean touchScreen = false;

    /**
     * All four commands are added in the constructor and handled by the command listener.
     */
    static final Command backCommand = new Command("Back", Command.BACK, 1);
    static final Command clearCommand = new Command("Clear", Command.SCREEN, 1);
    static final Command reciprocalCommand = new Command("Reciprocal", Command.SCREEN, 1);
    static final Command scalingCommand = new Command("Scaling", Command.SCREEN, 1);

    //screen
    static int fieldIndex = 1; //track
    /**
     * 360 and 0 both mean north; the calculation maps 360 to 0.
     */
    static int track = 360;
    private static int trueAirspeed = 110;
    private static int heading = 0;
    private static int groundSpeed = 0;
    static int windDirection = 45;
    static int windSpeed = 25;

    /**
     * Wind direction minus track, with values above 180 folded by -360; the wind sock and wind
     * arrow are drawn from it.
     */
    private static int windAngle = 0; // wind angle relative to track

    private int relativeAngle = 0;  // wind angle relative to aircraft
    private int crabAngle = 0;      // crab angle
    /**
     * Rounded components: positive headwind means wind against the track and negative means
     * tailwind; crosswind sign picks Port or Stbd.
     */
    private static int headwind = 0;
    private static int crosswind = 0;

    // use float to avoid rounding error
    private Henson.midp.Float headwindFloat = new Henson.midp.Float();
    /**
     * Display copies of the rounded components; a negative headwindFloat turns the headwind line
     * red.
     */
    private Henson.midp.Float crosswindFloat = new Henson.midp.Float();

    private String crosswindLabel = "";
    private String headwindLabel = "";

    /**
     * When false, arrows are drawn at one pixel per knot; the Scaling command toggles it.
     */
    boolean autoScale = true;

    /**
     * Rebuilt on every paint with the current values, so Update, Increment and Decrement in the
     * key handlers act on the field last drawn.
     */
    private static Field trackField = null;
    private static Field tasField = null;
    private static Field windDirField = null;
    private static Field windSpeedField = null;
    private static Field gsField = null;

    /**
     * Canvas sizes used until SetupDisplay replaces them with the DeviceScreen values.
     */
    private int screenHeight = getHeight();
    private int screenWidth = getWidth();

    /**
     * Row y positions taken from DeviceScreen.getLines; a gsY of 0 or less makes paint run setup
     * again.
     */
    private int trkY = 0;       // Top row
    private int gsY = 0;
    private int hdgY = 0;
    private int tasY = 0;
    private int headwindY = 0;
    private int crosswindY = 0;

    boolean needsSetup = true;
    private static DeviceScreen deviceScreen;
    private int rightMargin = 0;
    private int topMargin;

    private static TouchKeyScreen touchKeyScreen;
    private static Vector fields;
    /**
     * Set to 1 by a tap in the keypad-launch area; the next paint consumes it and opens
     * touchKeyScreen.
     */
    private short touchRequest = 0;
    /**
     * True while touchKeyScreen is showing; the next paint of this canvas reads the edited fields
     * back.
     */
    private boolean editing = false;
    private static short selectedIndex = 0;
    /**
     * Gamepad key hit by the last press, or -1 when none was hit.
     */
    private int gamekey = 0;

    private static WindSock windSock = new WindSock();
    private static KeyTranslate keyTranslate = new KeyTranslate();

    private Aircraft aircraft = new Aircraft(true); // Load aircraft

    //load weather
    Weather weather = new Weather();

    /**
     * Recreated on every paint that draws the arrows; only the current paint uses them.
     */
    private static Vector2D windArrow,  // arrow showing wind direction and magnitude
            headingArrow;               // arrow showing plane heading and magnitude
    
    /**
     * Seeds wind from the Weather statics and sets both ground speed and TAS to the aircraft
     * cruise speed, so the first result assumes the cruise speed as TAS.
     */
    public HeadingGs(List previousList, Display display) {

        super();

        HeadingGs.previousList = previousList;
        this.display = display;

        addCommand(backCommand);
        addCommand(reciprocalCommand);
        addCommand(clearCommand);
        addCommand(scalingCommand);

        colorCount = display.numColors();

        windDirection = Weather.getWindDirection();
        windSpeed = Weather.getWindSpeed();
        groundSpeed = Aircraft.iCruiseSpeed;
        trueAirspeed = groundSpeed;

        setCommandListener(new HeadingGsListener(this));
    }

    /**
     * Builds a fresh DeviceScreen from the Graphics context and copies its sizes, margins, font
     * and row offsets; entries 0-3 place the track, GS, HDG and TAS rows and 6-7 the headwind and
     * crosswind rows. A new TouchKeyScreen is made each time so it matches the new geometry.
     */
    public void SetupDisplay(Graphics g) {

        deviceScreen = new DeviceScreen();
        deviceScreen.Initialise(g);

        screenHeight = deviceScreen.getScreenHeight();
        screenWidth = deviceScreen.getScreenWidth();

        topMargin = deviceScreen.getTopMargin();
        rightMargin = deviceScreen.getRightMargin();

        font = deviceScreen.getFont();
        deviceScreen.getFontHeight();

        g.setFont(font);

        int[] offSet = deviceScreen.getLines();
        trkY = offSet[0];
        gsY = offSet[1];
        hdgY = offSet[2];
        tasY = offSet[3];

        headwindY = offSet[6];
        crosswindY = offSet[7];

        touchScreen = deviceScreen.isTouchScreen();

        // create a new touch screen instance
        touchKeyScreen = new TouchKeyScreen(g, deviceScreen, this, display);
    }

    /**
     * Cycle through field options
     * @param direction 1 = next field, otherwise previous field
     */
    private void cycleField(int direction) {
        // Wraps at both ends: from 4, next gives 5 and wraps to 1; from 1, previous gives 0 and
        // wraps to 4.
        if (direction == 1) {
            fieldIndex++;
        } else {
            fieldIndex--;
        }

        if (fieldIndex <= 0) {
            fieldIndex = 4;
        }
        if (fieldIndex >= 5) {
            fieldIndex = 1;
        }

        // nothing has changed, so a recalculation already pending is left to the next paint.
    }

    /**
     * Multiplies the knots value by the scale and converts it with toLong; for example, scale 1.5
     * and 30 knots give 45 pixels.
     */
    private static int scaleToPixels(Henson.midp.Float scale, int value) {
        long pixels;
        Henson.midp.Float s;
        s = scale.Mul(new Henson.midp.Float(value));
        pixels = s.toLong();
        return (int) pixels;
    }

    /**
     * Runs these stages in order: leave on Back, one-time setup, open or close touch editing,
     * background and gamepad, recalculation when flagged, then drawing of the fields, wind sock,
     * labels and arrows.
     */
    public void paint(Graphics g) {

        if (GoBack) {
            // needsSetup is set so that returning to this canvas rebuilds the screen geometry.
            display.setCurrent(previousList);
            needsSetup = true;
            return;
        }

        // gsY is still 0 until SetupDisplay has assigned the row offsets.
        if (needsSetup || gsY <= 0) {
            SetupDisplay(g);
            deviceScreen.displayBorder(g);
            needsSetup = false;
        }

        // For track or TAS the list holds one field. For the wind fields it holds a label at index
        // 0, then direction and speed, so selectedIndex is fieldIndex - 2: 3 selects index 1 and 4
        // selects index 2.
        if (touchRequest == 1) {
            touchRequest = 0;
            Vector list = new Vector();
            selectedIndex = 0;

            switch (fieldIndex) {
                case 1: //trk
                    list.addElement(trackField);
                    break;
                case 2: //tas
                    list.addElement(tasField);
                    break;
                case 3: //wind
                case 4: //w/v
                    list.addElement(new Field("Wind ", 0, 0));
                    list.addElement(windDirField);
                    list.addElement(windSpeedField);
                    selectedIndex = (short) (fieldIndex - 3 + 1);
                    break;
            }

            // update key screen fields
            fields = list;
            touchKeyScreen.setUpVector(fields, selectedIndex);

            // switch to it
            editing = true;
            display.setCurrent(touchKeyScreen);

            // Nothing is drawn here because touchKeyScreen is now the current displayable.
            return;
        }

        // Copies the edited values out of the same list that was handed over. Wind edits read both
        // direction and speed whichever one was selected.
        if (editing) {
            editing = false;
            needsRecalc = true;
            Field f;
            Field t;
            Field w;
            int offSet = touchKeyScreen.getDisplacement();
            switch (fieldIndex) {
                case 1: //trk
                    f = (Field) fields.elementAt(0);
                    track = f.GetInteger();
                    break;
                case 2: //tas
                    t = (Field) fields.elementAt(0);
                    trueAirspeed = t.GetInteger();
                    break;
                case 3: //wind
                case 4: //w/v
                    // only need to concerten with direction and speed

                    // add current selected offset to initial field index to determine
                    // which field has changed.
                    w = (Field) fields.elementAt(1);
                    windDirection = w.GetInteger();
                    w = (Field) fields.elementAt(2);
                    windSpeed = w.GetInteger();

                    // The key screen's final selection sets the focus: displacement 1 gives field
                    // 3 (direction) and 2 gives field 4 (speed).
                    fieldIndex = offSet + 3 - 1; //wind
                    break;
            }
        }

        // background
        deviceScreen.drawBackground(g, 2);

        // gamepad
        if (!gamepadHeld) {
            touchKeyScreen.DrawGamepad();
        }

        // Labels are reset first because each branch below sets only the ones that apply.
        if (needsRecalc) {

            // calculate crosswind and headwind components
            crosswindLabel = "Xwind ";
            headwindLabel = "Head  ";
            
            if (trueAirspeed <= 0) {
                // With no airspeed only ground speed is set; heading and the components keep their
                // previous values.
                groundSpeed = 0;
            } else {
                // Maps track 360 to 0 so that wind from 360 on track 360 gives an angle of 0.
                int trkMod = track == 360 ? 0 : track;
                // For example, wind 300 on track 90 gives 210, which folds to -150; wind 45 on
                // track 360 gives 45.
                windAngle = windDirection - trkMod;
                if (windAngle > 180) {  // convert to -180
                    windAngle = windAngle - 360;
                }
                // Wind directly on the nose or tail has no crosswind and needs no correction, so
                // heading equals track.
                if (windAngle == 0 || windAngle == 180 || windAngle == -180) {
                    crosswind = 0;
                    crosswindFloat = new Henson.midp.Float(crosswind);
                    heading = track;
                    if (windAngle == 0) {
                        // Wind from the track direction is a pure headwind: TAS 110 against 25
                        // knots gives 85.
                        groundSpeed = trueAirspeed - windSpeed;
                        headwindLabel = "Head  ";
                        headwind = windSpeed;
                        headwindFloat = new Henson.midp.Float(headwind);
                    }
                    if (windAngle == 180 || windAngle == -180) {
                        // A pure tailwind adds: 110 + 25 = 135. headwind is stored negative so the
                        // display shows it in red.
                        groundSpeed = trueAirspeed + windSpeed;
                        headwindLabel = "Tail  ";
                        headwind = 0 - windSpeed;
                        headwindFloat = new Henson.midp.Float(headwind);
                    }
                } else {
                    // Non zero wind and non reciprocal
                    
                    // This calculates the 'across' and 'down' components of the wind
                    // We first have to convert to radians, and store in a float
                    Henson.midp.Float angle = new Henson.midp.Float(windAngle);
                    Henson.midp.Float windS = new Henson.midp.Float(windSpeed);
                    Henson.midp.Float wcos = new Henson.midp.Float();
                    Henson.midp.Float wsin = new Henson.midp.Float();

                    long dp = 0;
                    int i1, i2;

                    angle.toRadians(angle); // angle is used again later so don't update
                    // Cosine gives the along-track share of the wind and sine the cross-track
                    // share.
                    wcos = Henson.midp.Float.cos(Henson.midp.Float.toRadians(angle));
                    wsin = Henson.midp.Float.sin(Henson.midp.Float.toRadians(angle));

                    // find out the component of the wind which represents headwind and crosswind
                    dp = 0;

                    Henson.midp.Float tWind;
                    Henson.midp.Float tWind2;
                    Henson.midp.Float f1 = new Henson.midp.Float();
                    Henson.midp.Float f2 = new Henson.midp.Float();

                    // With 25 knots at 45 degrees both components come to about 17.68 knots.
                    tWind = windS.Mul(wcos);  // along-track component
                    tWind2 = windS.Mul(wsin); // cross-track component

                    // Calculate the headwind   
                    Henson.midp.Float hWind = tWind;                
                    // 0.5, used for rounding
                    Henson.midp.Float hf1 = new Henson.midp.Float(5, -1);

                    Henson.midp.Float headWind = new Henson.midp.Float();

                    // The components are rounded half away from zero: 0.5 is added to positive
                    // values and taken from negative ones before Int, so 17.68 becomes 18 and
                    // -17.68 becomes -18; the sign also picks Head or Tail.
                    if (hWind.Less(Henson.midp.Float.ZERO)) {
                        headwindLabel = "Tail ";
                        headWind = hWind.Sub(hf1);
                    }
                    if (hWind.Great(Henson.midp.Float.ZERO)) {
                        headwindLabel = "Head ";
                        headWind = hWind.Add(hf1);
                    }

                    // now for Crosswind
                    Henson.midp.Float xWind = new Henson.midp.Float();
                    Henson.midp.Float cf1 = new Henson.midp.Float(5, -1);

                    // A negative cross-track component is labelled Stbd and a positive one Port,
                    // with the same 0.5 rounding.
                    if (tWind2.Less(Henson.midp.Float.ZERO)) {
                        crosswindLabel = "Stbd ";
                        xWind = tWind2.Sub(cf1);
                    }
                    if (tWind2.Great(Henson.midp.Float.ZERO)) {
                        crosswindLabel = "Port ";
                        xWind = tWind2.Add(cf1);
                    }

                    // need to round headwind and crosswind
                    headwindFloat = Henson.midp.Float.Int(headWind);
                    crosswindFloat = Henson.midp.Float.Int(xWind);
                    dp = headwindFloat.toLong();
                    i1 = (int) dp;
                    dp = crosswindFloat.toLong();
                    i2 = (int) dp;
                    headwind = i1;
                    crosswind = i2;

                    // This first estimate is overwritten by the sine rule below, but it is still
                    // used by the near-zero check to choose between adding and subtracting the
                    // wind.
                    groundSpeed = trueAirspeed - headwind;
                    Henson.midp.Float groundSpeedFloat = new Henson.midp.Float(groundSpeed);
                    
                    // Calculate the crab 
                    relativeAngle = 180 - windAngle;

                    // sin(relativeAngle) is reused below as the divisor in the sine rule; for 135
                    // it is about 0.707.
                    Henson.midp.Float crab = Henson.midp.Float.sin(Henson.midp.Float.toRadians(new Henson.midp.Float(relativeAngle)));

                    Henson.midp.Float TAS = new Henson.midp.Float(trueAirspeed);

                    Henson.midp.Float windSpeedFloat = new Henson.midp.Float(windSpeed);
                    Henson.midp.Float c2 = new Henson.midp.Float(2);
                    // Gives the sine of the correction angle as wind speed times
                    // sin(relativeAngle) over TAS: 25 × 0.707 / 110 ≈ 0.161. The result is clamped
                    // to -1..1 because asin is defined only there, and a wind faster than TAS can
                    // push it past.
                    Henson.midp.Float crabr = crab.Mul(windSpeedFloat); // opposite
                    crabr = crabr.Div(TAS);
                    if (crabr.Great(Henson.midp.Float.ONE)) {
                        crabr = Henson.midp.Float.ONE;
                    }
                    if (crabr.Less(new Henson.midp.Float(-1))) {
                        crabr = new Henson.midp.Float(-1);
                    }
                    // crabr is Y and TAS is the hypotenuse
                    crabr = Henson.midp.Float.asin(crabr);
                    // asin(0.161) is about 0.162 radians, or 9.25 degrees, which rounds to a crab
                    // angle of 9.
                    f2 = Henson.midp.Float.toDegrees(crabr);
                    // Rounded to the nearest degree either way, so 9.3 becomes 9 and -9.3 becomes
                    // -9.
                    crabAngle = TasMach.Round(f2);

                    // use the crab angle to calculate the ground speed (sine rule)
                    f1 = new Henson.midp.Float(180);
                    // Sine rule: GS = TAS × sin(180 − relativeAngle − crab) / sin(relativeAngle).
                    // Here 180 − 135 − 9.25 = 35.75, sin ≈ 0.584, and 110 × 0.584 / 0.707 ≈ 90.9.
                    Henson.midp.Float f3 = f1.Sub(new Henson.midp.Float(relativeAngle));
                    Henson.midp.Float f4 = f3.Sub(f2);
                    Henson.midp.Float crabc = Henson.midp.Float.sin(Henson.midp.Float.toRadians(f4));
                    crabc = crabc.Mul(TAS);
                    crabc = crabc.Div(crab);

                    // round
                    crabc = crabc.Add(hf1);

                    dp = crabc.toLong();
                    groundSpeed = (int) dp;
                    
                    // plane heading
                    heading = track + crabAngle;

                    // sine of the relative angle is close to zero, so the sine rule
                    // is unreliable: approximate the ground speed from the wind speed
                    Henson.midp.Float t7 = new Henson.midp.Float(7, -2);
                    // When |sin(relativeAngle)| is below 0.07 the wind is within about 4 degrees
                    // of the nose or tail, and dividing by it magnifies error; the full wind speed
                    // is then added or subtracted, and the earlier TAS − headwind estimate decides
                    // which.
                    if (crab.Great(new Henson.midp.Float(-7, -2))
                            && crab.Less(t7)) {
                        if (groundSpeed < trueAirspeed) {
                            groundSpeed = trueAirspeed - windSpeed;
                        } else {
                            groundSpeed = trueAirspeed + windSpeed;
                        }
                    }
                    // Wraps once in each direction, so a heading of exactly 360 stays 360 and -9
                    // becomes 351.
                    if (heading > 360) {
                        heading -= 360;
                    }
                    if (heading < 0) {
                        heading += 360;
                    }
                }
            }
        }

        // display wind sock
        windSock.drawWindSock(deviceScreen, g, (screenWidth / 2 + screenWidth / 6 + 5) - (rightMargin << 1), hdgY, windAngle);

        // track
        g.setColor(255, 0, 0);
        // Track is editable with no range arguments, while GS gets 0..9999 and TAS 1..9999; the
        // focused field is highlighted.
        trackField = new Field("TRK ", 0, trkY, track);
        trackField.Draw(g, font);
        if (fieldIndex == 1) {
            trackField.Highlight(255, 255, 255, colorCount);
        }

        // ground speed
        gsField = new Field("GS ", 0, gsY, 0, 9999, groundSpeed);
        gsField.Draw(g, font);

        g.setColor(0, 0, 255);

        // Heading is shown but never edited, so it is a local field.
        Field hdgField = new Field("HDG ", 0, hdgY, heading);
        hdgField.Draw(g, font);

        tasField = new Field("TAS ", 0, tasY, 1, 9999, trueAirspeed);
        tasField.Draw(g, font);
        if (fieldIndex == 2) {
            tasField.Highlight(255, 255, 255, colorCount);
        }

        // wind
        g.setColor(0, 0, 0);

        // Right-hand column x: on a 240-pixel-wide screen, 120 + 40 + 5 = 165.
        int wind = (screenWidth / 2) + (screenWidth / 6) + 5;

        Field windField = new Field("Wind", wind, trkY);
        windField.Draw(g, font);

        windDirField = new Field("", wind, gsY, windDirection);
        windDirField.Draw(g, font);
        if (fieldIndex == 3) {
            windDirField.Highlight(255, 255, 255, colorCount);
        }



        // wind speed field offset by the wind direction field width
        int dirLen = windDirField.GetLength();
        // Wind speed follows the direction text by its drawn width and is limited to 1..99.
        wind = wind + dirLen;
        windSpeedField = new Field("/", wind, gsY, 1, 99, windSpeed);
        windSpeedField.Draw(g, font);
        if (fieldIndex == 4) {
            windSpeedField.Highlight(255, 255, 255, colorCount);
        }
        g.setColor(0, 0, 0);

        wind = (screenWidth / 2) + (screenWidth / 6) + 5;

        // A negative rounded headwind, which is a tailwind, draws in red.
        if (headwindFloat.Less(Henson.midp.Float.ZERO)) {
            g.setColor(255, 0, 0);
        }
        Field hWindField = new Field(headwindLabel, wind - 10, headwindY, headwindFloat);
        hWindField.Draw(g, font);

        Field cWindField = new Field(crosswindLabel, wind - 10, crosswindY, crosswindFloat);
        cWindField.Draw(g, font);

        // draw text field section to show what is being changed.
        String txt = "";
        g.setColor(0, 0, 0);
        // Bottom-line prompt naming the field that digits and arrow keys will change.
        if (fieldIndex == 1) {
            txt = "TRK";
        }
        if (fieldIndex == 2) {
            txt = "TAS";
        }
        if (fieldIndex == 3) {
            txt = "Wind";
        }
        if (fieldIndex == 4) {
            txt = "w/v";
        }

        Field tField = new Field("Enter ", 0, deviceScreen.getBottomLine(), txt);
        tField.Draw(g, font);

        // draw wind and ground speed
        int windAngle2 = windAngle;

        // place 'wind arrow' at middle of page
        int x;
        int length = 0;

        // Arrow origin is the screen centre shifted by a third of the crosswind: width 240 with 18
        // knots gives 114.
        x = screenWidth / 2;

        x = x - (crosswind / 3);    // move left and right depending on crosswind

        // try to accurately reflect airspeed
        Henson.midp.Float tas = new Henson.midp.Float(trueAirspeed);
        Henson.midp.Float gSpeed = new Henson.midp.Float(groundSpeed);

        // Usable drawing height leaves the top margin at both the top and the bottom.
        Henson.midp.Float screenHeightFloat = new Henson.midp.Float(screenHeight - (topMargin << 1));
        Henson.midp.Float scale = new Henson.midp.Float();
        // Default of one pixel per knot, kept when autoScale is off.
        scale = Henson.midp.Float.ONE;

        // scale ground speed and/or wind speed (ratio) if ground speed > 0 && true airspeed > 0
        if (groundSpeed > 0 && trueAirspeed > 0) {
            if (autoScale) {
                // calculate required scaling factor with
                // TAS 100, GS 30. Screen height = 150. Scaling factor = 1.5
                if (!(groundSpeed > 0 && trueAirspeed > 0)) {
                    needsRecalc = false;
                    return; // do nothing, no need to recalc
                }

                // use Float for scaling, screen height is integer
                // use the larger of TAS and GS to scale

                if (tas.Great(gSpeed)) {
                    // Divides by the larger of TAS and GS so the longer arrow fits the height: 150
                    // pixels over TAS 100 gives 1.5.
                    scale = screenHeightFloat.Div(tas);
                } else {
                    scale = screenHeightFloat.Div(gSpeed);
                }
            }

            // apply scale to wind speed, groundSpeed and headwind
            int gs = scaleToPixels(scale, groundSpeed);
            int ws = scaleToPixels(scale, windSpeed);
            int ht = scaleToPixels(scale, headwind);

            // With a headwind both arrows start lower by the scaled headwind; otherwise they start
            // at y 0.
            if (headwind > 0) {
                length = 0 + ht; // place arrow below position
            }

            // heading arrow = RED
            headingArrow = new Vector2D(x, length, 180, gs);

            g.setColor(255, 0, 0);
            headingArrow.Draw(g, deviceScreen);

            int headX = headingArrow.GetX();
            int headY = headingArrow.GetY();

            // wind arrow = BLACK
            windArrow = new Vector2D(x, length, windAngle2, ws);
            windArrow.SetLabel("Wind");

            g.setColor(0, 0, 0);
            windArrow.Draw(g, deviceScreen);
            int winX = windArrow.GetX();
            int winY = windArrow.GetY();

            // line joining the two arrows = BLUE
            g.setColor(0, 0, 255);
            deviceScreen.drawLine(g, headX, headY, winX, winY);

        }

        // finished calculating for this screen.
        needsRecalc = false;
        return;
    }

    //----------------------------------------------------------------------

    final void clearField(int i) {

        // clear field depending on one selected
        switch (i) {
            // Zeroes only the focused value; clearing TAS makes the next paint report a ground
            // speed of 0.
            case 1:
                track = 0;
                break;
            case 2:
                trueAirspeed = 0;
                break;
            case 3:
                windDirection = 0;
                break;
            case 4:
                windSpeed = 0;
                break;
        }

        needsRecalc = true;
    }



    //----------------------------------------------------------------------

    protected final int reciprocal(int i) {
        
        // Adds 180 and wraps once above 360: 270 gives 450, then 90; 180 gives 360, which stays
        // 360.
        i = i + 180;
        if (i > 360) {
            i = i - 360;
        }

        needsRecalc = true;
        return i;
    }

    //----------------------------------------------------------------------

    public void mainMenu() {
        // Only sets flags; the switch back happens on the next paint.
        needsSetup = true;
        GoBack = true;
    }

    //----------------------------------------------------------------------

    public static int getGroundSpeed() {
        
        // Returns the ground speed from the last recalculation in paint, which is held statically
        // for other screens to read.
        return groundSpeed;
    }

    //----------------------------------------------------------------------

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void sizeChanged(int w, int h) {
        // A new size invalidates both the row offsets and the arrow scaling.
        needsSetup = true;
        needsRecalc = true;
        repaint();
    }

    protected void keyPressed(int keyCode) {

        // Key handling is done through the existing fields, so setup is not forced again.
        needsSetup = false;

        // convert the key to something the MIDP interface can understand
        int c;

        // Codes -8 and 8 clear the field; '#', '*', 'j' and 31 reverse the track only. Other codes
        // below '0' are sent to getGameAction. '#' and '*' also lie below '0' but are caught by
        // the earlier test.
        c = keyTranslate.getNumericKey(keyCode);
        if (c == -8 || c == 8) {
            clearField(fieldIndex);
        } else if (c == '#'
                || c == '*' || c == 'j'
                || c == 31) {
            track = reciprocal(track);
        } else if (c < 0x30) {
            int i = getGameAction(c);
            handleAction(i);
        } else if (c >= '0' && c <= '9') {
            // Each digit goes to the focused field's Update, and the returned value becomes the
            // new setting.
            int val = c - '0';

            switch (fieldIndex) {
                case 1:
                    track = trackField.Update(val);
                    break;

                case 2:
                    trueAirspeed = tasField.Update(val);
                    break;

                case 3:
                    windDirection = windDirField.Update(val);
                    break;

                case 4:
                    windSpeed = windSpeedField.Update(val);
                    break;
            }


            needsRecalc = true;
        }
        repaint();
    }

    //----------------------------------------------------------------------

    private void handleAction(int action) {
        // UP moves to the previous field and DOWN to the next. LEFT and RIGHT step the focused
        // value. -8 and 8 come from the touch gamepad and clear the field or reverse the track.
        switch (action) {
            case Canvas.UP:
                cycleField(0);
                return;
            case Canvas.DOWN:
                cycleField(1);
                return;
            case Canvas.LEFT:

                switch (fieldIndex) {
                    case 1:
                        track = trackField.Decrement();
                        break;

                    case 2:
                        trueAirspeed = tasField.Decrement();
                        break;

                    case 3:
                        windDirection = windDirField.Decrement();
                        break;

                    case 4:
                        windSpeed = windSpeedField.Decrement();
                        break;
                }


                needsRecalc = true;
                return;

            case Canvas.RIGHT:
                switch (fieldIndex) {
                    case 1:
                        track = trackField.Increment();
                        break;

                    case 2:
                        trueAirspeed = tasField.Increment();
                        break;

                    case 3:
                        windDirection = windDirField.Increment();
                        break;

                    case 4:
                        windSpeed = windSpeedField.Increment();
                        break;
                }


                needsRecalc = true;
                return;
            // Clearing sets needsRecalc inside clearField.
            case -8:
                clearField(fieldIndex);
                break;
            case 8:
                track = reciprocal(track);
                needsRecalc = true;
                break;
        } // switch
    }

    //----------------------------------------------------------------------

    protected void pointerPressed(int x, int y) {
        // Any earlier gamepad hit is discarded, so a press that misses the gamepad makes
        // pointerReleased do nothing.
        gamekey = -1;

        // A pending touchRequest blocks further taps until paint has opened the key screen.
        if (touchScreen && touchRequest == 0) {
            // check if in gamepad area
            if (touchKeyScreen.isScreenArea(x, y)) {
                // The keypad opens for whichever field already has focus on this screen.
                touchRequest = 1;   // edit same field as main screen
                repaint();
                return;
            }

            // check for gamekey hit
            int g = touchKeyScreen.getGamekey(x, y);
            if (g != -1) {
                // save it
                gamekey = g;

                // highlight it
                gamepadHeld = true;

                repaint();
            }
        }
    }

    //----------------------------------------------------------------------

    protected void pointerReleased(int x, int y) {

        // Only presses that hit a gamepad key act on release; a gamekey of 0, or any negative code
        // other than -8, is ignored.
        if (gamepadHeld) {
            gamepadHeld = false;

            // clear gamepad
            touchKeyScreen.DrawGamepad();

            // figure out what to do with it
            if (gamekey > 0 || gamekey == -8) {
                int i = gamekey;
                handleAction(i);
            }

            repaint();
        }
    }

    //----------------------------------------------------------------------

    protected void pointerDragged(int x, int y) {
        // Dragging while a gamepad key is held finishes the press right away, so the action fires
        // on the first drag.
        if (gamepadHeld) {
            pointerReleased(x, y);
        }
    }

    /**
     * Maps the four commands to the same operations as the keys; Reciprocal always reverses the
     * track, whatever field has focus.
     */
    class IterpolatorCommandListener implements CommandListener {

        public void commandAction(Command c, Displayable s) {

            if (c == backCommand) {
                mainMenu();
            } else if (c == reciprocalCommand) {
                track = reciprocal(track);
            } else if (c == clearCommand) {
                clearField(fieldIndex);
            } else if (c == scalingCommand) {

                // Toggles between fitting the arrows to the screen and drawing them at one pixel
                // per knot.
                if (autoScale == true) {
                    autoScale = false;
                } else {
                    autoScale = true;
                }
                // ok, switch scaling mode
            }


            // Every command marks the values for recalculation, including Back, and repaints.
            needsRecalc = true;
            repaint();

        }
    }
}
