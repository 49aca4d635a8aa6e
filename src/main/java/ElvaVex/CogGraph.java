/*
 * Draws a weight-and-balance screen for a loaded aircraft on an MIDP canvas, either as a
 * centre-of-gravity envelope graph or as a text summary. The constructor copies weight limits from
 * the static Aircraft record. Each paint then reads passenger, fuel and baggage figures from
 * PaxWeights and FuelWeight and computes moments and COG with and without fuel through computeCOG.
 * It scales those values to pixels with toPixels and draws through the shared DeviceScreen. The
 * summary view reuses the totals, COG and limit flags left by the most recent graph paint. Alerts
 * replace the display when aircraft data is absent or the activation check fails, and
 * bAlertDisplayed_ and bReturnPending_ send a later paint back to the menu list.
 */
package ElvaVex;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.SystemRecord;

import Henson.midp.Float;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

// the main Cog-Moment graph is drawn and updated here
public class CogGraph extends Canvas {

    /**
     * Static, so every instance shares this menu list; paint switches the display back to it when
     * leaving this canvas.
     */
    private static List menuScreen_ = null;
    private Display display_ = null;
    /**
     * Static and set by SetupDisplay; the graph and summary branches both draw with it.
     */
    private static Font Font_ = null;
    private int FontHeight_;
    /**
     * Set by mainMenu, or by a paint that finds an alert already shown; the next paint with
     * aircraft records clears it and switches the display to the menu.
     */
    private boolean bReturnPending_ = false;

    /**
     * Limit flags recomputed by the graph branch of paint and read by the summary branch;
     * bMaxFuelExceeded_ is static and changes only through setFuelExceeded.
     */
    private boolean bMaxTakeoffExceeded_ = false;
    private boolean bMaxCogExceeded_ = false;
    private static boolean bMaxFuelExceeded_ = false;

    /**
     * View modes held in iViewMode_; switchView toggles between them.
     */
    public final static int GRAPH = 1;
    public final static int SUMMARY = 2;

    int iViewMode_ = GRAPH;

    private Aircraft aircraft_;

    /**
     * Scratch text item, replaced before each piece of text is drawn.
     */
    private Field field_ = new Field("", 1, 1, "");

    private String sWtUnit_ = "";
    private String sLengthUnit_ = "";

    // the devices display height
    private int iScreenHeight_ = 0;
    // the devices display width
    private int iScreenWidth_ = 0;

    /**
     * Copied once in the constructor from the static Aircraft fields; they stay 0 or empty when no
     * aircraft record exists.
     */
    private String aircraftName_ = "";
    private int    iMaxTakeoffWt_ = 0;
    private int    iBasicWt_ = 0;
    private int    iMaxUtilityWt_ = 0;
    private int iType2MaxWt_ = 0;

    // a message indicating various status conditions
    private String sMessage_ = "";

    // the allowable useful load
    private int iUsefulLoad_ = 0;
    // the total weight including fuel
    private int iTotalWeight_ = 0;
    // the total weight excluding fuel
    private int iTotalWeightNoFuel_ = 0;

    /**
     * Y positions of the summary rows, taken from DeviceScreen.getLines in SetupDisplay; while
     * iMTOWLine_ is still 0, paint treats the layout as not done.
     */
    private int iTitleLine_ = 0;
    private int iMTOWLine_ = 0;
    private int iTOWLine_ = 0;
    private int iMomentsLine_ = 0;
    private int iCOGLine_ = 0;
    private int iFuelWtLine_ = 0;
    private int iAlertLine_ = 0;

    // stores the extent of any margins around the canvas
    private int iLeftMargin_ = 0;
    private int iRightMargin_ = 0;
    private int iTopMargin_ = 0;
    private int iBottomMargin_ = 0;

    /**
     * True when the layout must be recomputed; it starts true so the first paint calls
     * SetupDisplay, and sizeChanged and mainMenu set it again.
     */
    boolean bNewSize_ = true;

    private static DeviceScreen ds_;

    private KeyTranslate kt_ = new KeyTranslate();

    // the allowable "normal" weight
    private int iType2Load_ = 0;

    /**
     * Set once an error alert has been handed to the display, so a later paint navigates away
     * instead of showing the alert again.
     */
    private boolean bAlertDisplayed_ = false;
    private boolean bValidDatabase_ = false;
    private boolean bCOGoutOfLimits_ = false;

    // height of graph in pixels
    private int iGraphHeight_ = 0;
    // width of graph in pixels
    private int iGraphWidth_ = 0;
    
    /**
     * Pixel results of the graph branch: Y values are heights above the graph baseline and X
     * values are offsets aft of the forward COG limit.
     */
    private int iType2LoadY_ = 0;
    private int iCogRangeX_ = 0;
    private int iWtY_ = 0;
    private int iMaxUtilityWtY_ = 0;
    private int iUtilityCogX_ = 0;
    private int iMaxLdgWtY_ = 0;
    private int iCogX_ = 0;
    /**
     * Basic weight plus passengers, fuel and baggage; the summary view also shows it.
     */
    private int iGrossWeight_ = 0;
    private int iCogOffsetX_ = 0;
    private int iType2CogX_ = 0;
    /**
     * Pixels per weight unit and pixels per COG unit, rebuilt on each graph paint.
     */
    private Float flWtScale_ = new Float();
    private Float flCogScale_ = new Float();
    /**
     * COG with and without fuel, and the fuel-inclusive total moment stored by computeCOG; the
     * summary view prints flCog_ and flMoments_.
     */
    private Float flCog_ = new Float();
    private Float flCogNoFuel_ = new Float();
    private Float flMoments_ = new Float();

    /**
     * Only one of the two view commands is on the canvas at a time; the constructor adds the
     * summary command because the view starts as GRAPH.
     */
    static final Command     commandBack = new Command("Back", Command.BACK, 1);
    static final Command     commandCogGraphType = new Command("COG graph", Command.SCREEN, 2);
    static final Command     commandSummaryType = new Command("Summary", Command.SCREEN, 2);

    /**
     * Opens the aircraft data through a new Aircraft and, when at least one record exists, copies
     * the name and weight limits from Aircraft's static fields. A CogGraphCommands listener bound
     * to this canvas handles the commands.
     */
    public CogGraph(List List1, Display Display1)
    {
        menuScreen_ = List1;
        display_ = Display1;

        ds_ = new DeviceScreen();
        aircraft_ = new Aircraft(false);

        if (aircraft_.getNumRecords() > 0) {
            aircraftName_ = Aircraft.Name;
            iMaxTakeoffWt_ = Aircraft.iMaxWeight;
            iBasicWt_ = Aircraft.iBasicWeight;
            iMaxUtilityWt_ = Aircraft.iUtilityWeight;
            iType2MaxWt_ = Aircraft.iMaxWeight2;
        }

        addCommand(commandBack);
        addCommand(commandSummaryType);
        setCommandListener(new CogGraphCommands(this));
    }

    public void pauseApp()
    {
    }

    /**
     * Caches the screen dimensions, margins, font and row positions from a DeviceScreen set up on
     * the current Graphics. The graph height is the screen height less two top margins and two
     * font lines: a 320-pixel screen with a 2-pixel margin and a 16-pixel font gives 320 - 4 - 32
     * = 284. The graph width loses twice the left margin.
     */
    public void SetupDisplay(Graphics g)
    {
        // A new DeviceScreen replaces the previous one each time the layout is redone.
        ds_ = new DeviceScreen();
        ds_.Initialise(g);
        iScreenHeight_ = ds_.getScreenHeight();
        iScreenWidth_ = ds_.getScreenWidth();

        iTopMargin_ = ds_.getTopMargin();
        iBottomMargin_ = ds_.getBottomMargin();
        iLeftMargin_ = ds_.getLeftMargin();
        iRightMargin_ = ds_.getRightMargin();
        Font_ = ds_.getFont();
        g.setFont(Font_);
        FontHeight_ = ds_.getFontHeight();

        iGraphHeight_ = iScreenHeight_ - (iTopMargin_ << 1) - (FontHeight_ << 1);
        iGraphWidth_ = iScreenWidth_ - (iLeftMargin_ << 1);

        // determine line placement
        final int lines[] = ds_.getLines();
        // getLines must return at least seven entries, one per summary row.
        iTitleLine_ = lines[0];
        iMTOWLine_ = lines[1];
        iTOWLine_ = lines[2];
        iMomentsLine_ = lines[3];
        iCOGLine_ = lines[4];
        iFuelWtLine_ = lines[5];
        iAlertLine_ = lines[6];
    }

    /**
     * Sums arm times weight over the basic weight, the three passenger rows, the two baggage
     * stations and, when includeFuel is set, the two fuel stations, then divides by the matching
     * total weight. Only the fuel-inclusive call stores its moment in flMoments_, so the summary
     * shows moments with fuel.
     */
    private Float computeCOG(boolean includeFuel)
    {
        // Adding 0.005 before truncation rounds a positive COG to the nearest hundredth: 85.347
        // becomes 85.352, its fraction gives 35 hundredths, and the method returns 85.35.
        final Float flCutoffCOGOffset = new Float(5, -3);

        final Float flBasicWt =  new Float(iBasicWt_);
        final Float flBasicMoments = Aircraft.floatBasicArm.Mul(flBasicWt);
        Float flTotalPaxWt = new Float(PaxWeights.iRowWeight1);
        flTotalPaxWt = flTotalPaxWt.Add(new Float(PaxWeights.iRowWeight2));
        flTotalPaxWt = flTotalPaxWt.Add(new Float(PaxWeights.iRowWeight3));

        Float flPaxMoments = Aircraft.floatRowArm1.Mul(new Float(PaxWeights.iRowWeight1));
        flPaxMoments = flPaxMoments.Add(Aircraft.floatRowArm2.Mul(new Float(PaxWeights.iRowWeight2)));
        flPaxMoments = flPaxMoments.Add(Aircraft.floatRowArm3.Mul(new Float(PaxWeights.iRowWeight3)));

        Float fuelStationMoment = Aircraft.floatFuelArm1.Mul(new Float(FuelWeight.iFuel1));
        fuelStationMoment = fuelStationMoment.Add(Aircraft.floatFuelArm2.Mul(new Float(FuelWeight.iFuel2)));
        Float fuelStationWeight = new Float(FuelWeight.iFuel1);
        fuelStationWeight = fuelStationWeight.Add(new Float(FuelWeight.iFuel2));

        Float baggageStationMoment = Aircraft.floatBagArm1.Mul(new Float(FuelWeight.iBag1));
        baggageStationMoment = baggageStationMoment.Add(Aircraft.floatBagArm2.Mul(new Float(FuelWeight.iBag2)));
        Float baggageStationWeight = new Float(FuelWeight.iBag1);
        baggageStationWeight = baggageStationWeight.Add(new Float(FuelWeight.iBag2));

        Float flTotalMoments = flBasicMoments.Add(flPaxMoments);
        if (includeFuel) flTotalMoments = flTotalMoments.Add(fuelStationMoment);
        flTotalMoments = flTotalMoments.Add(baggageStationMoment);

        if (includeFuel) flMoments_ = flTotalMoments;

        Float flTotalWeight =  flBasicWt.Add(flTotalPaxWt);
        if(includeFuel) flTotalWeight = flTotalWeight.Add(fuelStationWeight);

        // Baggage weight is added here rather than to flTotalWeight, so both cases divide by
        // basic, passenger and baggage weight, plus fuel only when it is included.
        Float cog = flTotalMoments.Div( flTotalWeight.Add(baggageStationWeight));
        cog = cog.Add(flCutoffCOGOffset);

        // truncate to 2 decimal places
        final Float flFracPart = Float.Frac(cog).Mul(new Float(100));
        // The fraction times 100, cut to a whole number and scaled by 10 to the -2, keeps two
        // decimal digits.
        final Float flDiv100 = new Float(flFracPart.toLong(), -2);
        // lose the fractional part
        final Float flIntPart = new Float( Float.Int(cog).toLong());

        return flIntPart.Add(flDiv100);
    }

    /**
     * The 0.1 added to each value in toPixels before scaling.
     */
    static private Float flWtCalcOffset = new Float(1, -1);
    /**
     * Converts a weight to pixels by adding 0.1, multiplying by the scale and truncating toward
     * zero: 200 units at 0.5 pixels per unit give 200.1 * 0.5 = 100.05, so 100 pixels. The nbr
     * parameter is reused to hold the result.
     */
    private static int toPixels(int nbr, Float flScale)
    {
        // a small offset is added before scaling and truncating
        final Float flNbr = new Float(nbr);
        nbr = (int) flNbr.Add(flWtCalcOffset).Mul(flScale).toLong();
        return nbr;
    }

    /**
     * Chooses between the no-aircraft alert, a pending return to the menu, the graph or summary
     * view, and the activation error alert. Every path that reaches the end shows errorAlert_ and
     * sets bAlertDisplayed_, so a later paint navigates away instead.
     */
    public void paint(Graphics graphics)
    {
        // Without aircraft records, the first paint shows the set-up alert and later paints go
        // straight back to the menu.
        if (aircraft_.getNumRecords() <= 0) {
            if(bAlertDisplayed_) {
                display_.setCurrent(menuScreen_);
                return;
            }
            errorAlert_ = new Alert("Set up Aircraft details!");
            errorAlert_.setTimeout(Alert.FOREVER);
        }
        else {
            // Drawing continues after the switch, so this paint still completes.
            if(bReturnPending_) {
                // return to the menu screen, once
                bReturnPending_ = false;
                display_.setCurrent(menuScreen_);
            }
            // A summary row position of zero means SetupDisplay has not run yet, so the layout is
            // done then even when no size change was flagged.
            if (bNewSize_ || (iMTOWLine_ <= 0)) {
                // get device screen dimensions and other data
                SetupDisplay(graphics);

                // draw rectangle around borders of canvas area
                ds_.displayBorder(graphics);

                bNewSize_ = false;
            }

            if (iViewMode_ == GRAPH) {
                ds_.drawBackground(graphics, DeviceScreen.LIGHTGREY);
            }
            else {
                ds_.drawBackground(graphics, DeviceScreen.DEFAULT);
            }

            // Units are chosen on every paint from Aircraft.iUnits, so a change of units shows on
            // the next repaint.
            sWtUnit_ = " lbs";
            sLengthUnit_ = " inches";
            if (Aircraft.iUnits == Aircraft.METRIC){
                sWtUnit_ = " kgs";
                sLengthUnit_ = " metric";
            }

            // The database result is read only when the activation check fails, to choose the
            // alert text.
            bValidDatabase_ = aircraft_.CheckDatabase();

            if (systemRecord_.ActivationCodeOk()) {

                if (iViewMode_ == GRAPH)  {
                    // The useful load spans the whole graph height: a total of zero sits on the
                    // baseline, and maximum take-off weight less basic weight reaches the top.
                    iUsefulLoad_ = iMaxTakeoffWt_ - iBasicWt_;

                    // this is the max height of the bar
                    final int iStructuralArmHeight = iScreenHeight_ - (FontHeight_ << 1) - (iTopMargin_ << 1);
                    // The bar height equals iGraphHeight_ from SetupDisplay; for example, 284
                    // pixels over a 1000-unit useful load gives 0.284 pixels per unit.
                    flWtScale_ = (new Float(iStructuralArmHeight)).Div(new Float(iUsefulLoad_));

                    // The whole graph width spans Aircraft.floatCogRange, with the forward limit
                    // at X = 0.
                    flCogScale_ = new Float(iGraphWidth_).Div(Aircraft.floatCogRange);


                    // iTotalWeight_ excludes the basic weight; the zero-fuel total below subtracts
                    // both fuel stations again.
                    iTotalWeight_ = PaxWeights.iTotalPaxWeight + FuelWeight.iFuel1 + FuelWeight.iFuel2 + FuelWeight.iTotalBagWeight;
                    iWtY_ = toPixels(iTotalWeight_, flWtScale_);
                    iGrossWeight_ = iBasicWt_ + iTotalWeight_;
                    iTotalWeightNoFuel_ = iTotalWeight_ - FuelWeight.iFuel1 - FuelWeight.iFuel2;
                    iMaxLdgWtY_ = toPixels(iTotalWeightNoFuel_, flWtScale_);

                    // the forward limit acts as the zero value
                    flCog_ = computeCOG(true);
                    // Offsets are measured aft of the forward limit, so a COG forward of it gives
                    // a negative X.
                    iCogOffsetX_ = (int)flCog_.Sub(Aircraft.floatForwardLimit).Mul(flCogScale_).toLong();

                    flCogNoFuel_ = computeCOG(false);
                    iCogX_ = (int)flCogNoFuel_.Sub(Aircraft.floatForwardLimit).Mul(flCogScale_).toLong();

                    // Each weight limit becomes a load above basic weight and is clamped at 0, so
                    // a limit below the basic weight draws on the baseline.
                    int iUtilWtY = iMaxUtilityWt_ - iBasicWt_;
                    if (iUtilWtY < 0) iUtilWtY = 0;
                    iMaxUtilityWtY_ = toPixels(iUtilWtY, flWtScale_);

                    iUtilityCogX_ = (int)Aircraft.floatUtilityCog.Sub(Aircraft.floatForwardLimit).Mul(flCogScale_).toLong();

                    // load allowed up to the second max weight
                    iType2Load_ = iType2MaxWt_ - iBasicWt_;
                    if (iType2Load_ < 0) iType2Load_ = 0;
                    iType2LoadY_= toPixels(iType2Load_, flWtScale_);

                    // fall back to the forward limit when no second COG limit is set
                    Float flForwardLimit = Aircraft.floatForwardLimit;
                    // The second COG limit marks where the sloped envelope edge meets the top of
                    // the graph; when it is zero the forward limit is used, which gives a vertical
                    // edge with no width.
                    Float flCogLimit2 = Aircraft.floatCogLimit2;
                    if (flCogLimit2.Equal(Float.ZERO)) flCogLimit2 = flForwardLimit;
                    Float flCogRange = flCogLimit2.Sub(flForwardLimit);
                    // The sloped edge's slope is its COG width in pixels over the pixel height
                    // between the second weight limit and the top of the graph; flAngle1Degrees is
                    // that edge's angle from vertical.
                    final int iRestrictedLoadHeight = iUsefulLoad_ - iType2Load_;
                    int iToPixels = toPixels(iRestrictedLoadHeight, flWtScale_);
                    final Float flRestrictedHeight = new Float(iToPixels);
                    Float flCogRangePixels = flCogRange.Mul(flCogScale_);
                    iCogRangeX_ = (int)flCogRangePixels.toLong();
                    Float flCogSlope = flCogRangePixels.Div(flRestrictedHeight);
                    Float flAngle1 = Float.atan(flCogSlope);
                    final Float flAngle1Degrees = Float.toDegrees(flAngle1);

                    // The loaded point's angle from vertical is measured from the forward limit at
                    // the second weight limit. For example, an edge 30 pixels wide over 60 pixels
                    // high is about 26.6 degrees; a point 10 pixels aft and 40 pixels up is about
                    // 14 degrees, so it lies forward of the edge.
                    iToPixels = toPixels( iGrossWeight_ - iType2MaxWt_, flWtScale_);
                    final Float flNormalHeight = new Float(iToPixels);
                    // the angle is calculated with respect to the forward limit
                    Float flCogOffsetX = flCog_.Sub(flForwardLimit).Mul(flCogScale_);
                    // 360 degrees never compares below the edge angle, so a point at or below the
                    // second weight limit, or at or forward of the forward limit, is not flagged.
                    Float flAngle2 = new Float(360);

                    // avoid a divide by zero when either height is 0
                    if (flNormalHeight.Great(Float.ZERO) && flCogOffsetX.Great(Float.ZERO)) {
                        flAngle2 = Float.toDegrees(Float.atan(flCogOffsetX.Div(flNormalHeight)));
                    }

                    // Flagged only when the point is forward of the sloped edge and the load
                    // exceeds the second weight limit.
                    if (flAngle2.Less(flAngle1Degrees) && (iTotalWeight_ > iType2Load_) ) {
                        bMaxCogExceeded_ = true;
                    }
                    else {
                        bMaxCogExceeded_ = false;
                    }

                    // When the utility weight lies above the second weight limit, the edge's
                    // horizontal offset at that height sets where the dotted utility line starts;
                    // otherwise it starts near the left edge.
                    if (iMaxUtilityWt_ > iType2MaxWt_) {
                        int iToPixels2 = (iMaxUtilityWt_ - iType2MaxWt_);
                        iToPixels2 = toPixels(iToPixels2, flWtScale_);
                        final Float flNormalHeight2 = new Float(iToPixels2);
                        // horizontal offset of the envelope edge at the utility weight
                        Float flUtilityOffset = flCogSlope.Mul(flNormalHeight2);
                        iType2CogX_ = (int)flUtilityOffset.toLong();
                    }
                    else iType2CogX_ = 0;


                    // draw the cog envelope outline -
                    Font useFont = Font_;
                    // default to no errors
                    bMaxTakeoffExceeded_ = false;

                    // Draws the envelope as baseline, right edge, left edge up to the second
                    // weight limit, sloped edge to the top, and top line. Screen Y is the baseline
                    // minus the pixel height, so heavier loads sit higher.
                    graphics.setColor(0, 0, 0);
                    graphics.setStrokeStyle(Graphics.SOLID);
                    final int iYTopOffset = FontHeight_;
                    ds_.drawLine(graphics, 0,  iGraphHeight_ + iYTopOffset, iGraphWidth_, iGraphHeight_ + iYTopOffset);
                    ds_.drawLine(graphics, iGraphWidth_, iYTopOffset, iGraphWidth_, iGraphHeight_ + iYTopOffset);
                    final int iMTOWy =
                            iGraphHeight_ + FontHeight_ - iType2LoadY_;
                    ds_.drawLine(graphics, 0,  iGraphHeight_ + iYTopOffset, 0, iMTOWy);
                    ds_.drawLine(graphics, 0,  iMTOWy, iCogRangeX_, iYTopOffset);
                    ds_.drawLine(graphics, iCogRangeX_, iYTopOffset, iGraphWidth_, iYTopOffset);

                    // A dotted horizontal line at the utility weight runs to the utility COG, then
                    // a vertical line runs down to the baseline; the stroke is set back to solid
                    // afterwards.
                    if (Aircraft.iUtilityWeight > 0) {
                        // draw the utility load line - to mark the limiting extent for utility category
                        graphics.setStrokeStyle(Graphics.DOTTED);

                        final int iUtilityY = iGraphHeight_ + FontHeight_ - iMaxUtilityWtY_;
                        ds_.drawLine(graphics, iType2CogX_ + 2, iUtilityY, iUtilityCogX_, iUtilityY);
                        ds_.drawLine(graphics, iUtilityCogX_, iGraphHeight_ + iYTopOffset, iUtilityCogX_, iUtilityY);
                        graphics.setStrokeStyle(Graphics.SOLID);
                    }

                    // draw the cog envelope max and mtow legends
                    // draw mtow legend
                    final int y = ds_.getBottomLine();

                    // Axis labels go on the graph: maximum take-off weight near the top, the
                    // forward and aft limits at the bottom corners, and the basic weight near the
                    // middle of the bottom line.
                    graphics.setColor(0, 0, 0);
                    // set initial position
                    field_ = new Field("Max TOW ", 0, 2, 0, 0, iMaxTakeoffWt_);
                    // draw field data
                    field_.Draw(graphics, useFont);
                    // length in pixels of string
                    int iStringPixelLength = field_.GetLength();

                    ds_.drawString(graphics, sWtUnit_, iStringPixelLength, 2);

                    field_ = new Field("", 0, y, Aircraft.floatForwardLimit);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    // offset into area for aft limit
                    int iAftLimitChars = Aircraft.floatAftLimit.toString().length();
                    // Right-aligns the aft label by taking every character as wide as '0'.
                    final int iXPos = iGraphWidth_ - iAftLimitChars * useFont.charWidth('0');
                    field_ = new Field("", iXPos, y, Aircraft.floatAftLimit);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    final int iBasicWt = iBasicWt_;
                    // offset into area for basic weight
                    final int iBasicWtXPos = iGraphWidth_ / 2 - 4 * useFont.charWidth('0');

                    // The basic weight starts four digit widths left of the graph's middle.
                    field_ = new Field("", iBasicWtXPos, y, 0, 0, iBasicWt);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    final int iXPos2 = iBasicWtXPos + field_.GetLength();
                    field_ = new Field(" ", iXPos2, y, sWtUnit_);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    // Utility category only while the COG is at or forward of the utility COG and
                    // the gross weight is at or below the utility weight.
                    String sCOGcategory = "Utility category";
                    if (flCog_.Great(Aircraft.floatUtilityCog) || iGrossWeight_ > iMaxUtilityWt_) {
                        sCOGcategory = "Normal category";
                    }

                    // draw the cog and weight data and line
                    graphics.setColor(0, 0, 255);
                    int minX = 0 - iLeftMargin_ + 1;
                    int textYPos=0;
                    // When the weight line lies in the upper half of the graph, the text block
                    // moves to start at mid-height; with a 284-pixel graph, a 200-pixel weight
                    // line pushes the text down to row 142 plus one font line.
                    if (iWtY_ > iGraphHeight_/2) {
                        // display legend in bottom half to allow top half to display line
                        textYPos = iGraphHeight_/2;
                    }
                    // textYPos incremented since this relays onto following lines
                    textYPos += FontHeight_;
                    field_ = new Field("", iGraphWidth_ / 3, textYPos, aircraftName_);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    // Later assignments in this branch overwrite sMessage_, so the footer shows
                    // the last message set.
                    if (bMaxFuelExceeded_) sMessage_ = "Fuel capacity exceeded!";

                    textYPos += FontHeight_;
                    int yPos = iGraphHeight_ + FontHeight_ - iWtY_;
                    field_ = new Field("Weight ", iGraphWidth_ / 3, textYPos, 0, 0, iGrossWeight_);

                    // Above maximum take-off weight, the line is pinned in red to Y = 0 and the
                    // unit suffix is not drawn.
                    if (iGrossWeight_ > iMaxTakeoffWt_) {
                        graphics.setColor(255, 0, 0);
                        sMessage_ = "Too heavy!";
                        yPos = 0;
                        final int maxX = iScreenWidth_ - iRightMargin_ - 2;
                        ds_.drawLine(graphics, minX, yPos, maxX, yPos);
                        field_.Draw(graphics, useFont);
                        bMaxTakeoffExceeded_ = true;
                    }
                    else {
                        // Green marks a weight within limits and red marks a failed sloped-edge
                        // check.
                        graphics.setColor(10, 200, 30);
                        if (bMaxCogExceeded_) graphics.setColor(255, 0, 0);
                        final int maxX = iScreenWidth_ - iRightMargin_ - 2;
                        ds_.drawLine(graphics, minX, yPos, maxX, yPos);
                        graphics.setColor(0, 0, 255);
                        field_.Draw(graphics,  useFont);
                        final int iStrLength = field_.GetLength();
                        final int iStrXPos = iGraphWidth_ / 3 + iStrLength;
                        ds_.drawString(graphics, sWtUnit_, iStrXPos, textYPos);
                    }

                    graphics.setColor(0, 0, 255);
                    // The COG line's X is the fuel-inclusive pixel offset from the forward limit.
                    final int x2 = iCogOffsetX_;
                    textYPos += FontHeight_;
                    field_ = new Field("COG ", iGraphWidth_ / 3, textYPos, flCog_ + " " + sLengthUnit_);
                    bCOGoutOfLimits_ = false;
                    if (flCog_.Great(Aircraft.floatAftLimit) ||
                            flCog_.Less(Aircraft.floatForwardLimit)) {
                        bCOGoutOfLimits_ = true;
                    }
                    if (!bMaxCogExceeded_ && !bCOGoutOfLimits_) {
                        graphics.setColor(10, 200, 30);

                        if (bMaxCogExceeded_) graphics.setColor(255, 0, 0);

                        ds_.drawLine(graphics, x2, 0 - iTopMargin_,
                                x2, iScreenHeight_ - iBottomMargin_ - 2);
                        graphics.setColor(0, 0, 255);
                        field_.Draw(graphics, useFont);
                    }
                    else {
                        // An out-of-range COG line is clamped to the nearer graph side: just past
                        // the right edge for aft, or X = 0 for forward.
                        int x3 = x2;
                        if (flCog_.Great(Aircraft.floatAftLimit)) x3 = iGraphWidth_ + 2;
                        if (flCog_.Less(Aircraft.floatForwardLimit)) x3 = 0;
                        graphics.setColor(255, 0, 0);

                        ds_.drawLine(graphics, x3, 0 - iTopMargin_,
                                x3, iScreenHeight_ - iBottomMargin_ - 2);
                        field_.Draw(graphics, useFont);
                        if (bMaxCogExceeded_)
                            sMessage_ = "COG & Weight exceeded!";
                        else sMessage_ = "COG out of limits!";
                    }

                    // cog/wt crossover
                    if (!bMaxTakeoffExceeded_ && !bMaxCogExceeded_ && !bCOGoutOfLimits_) {
                        // A green line runs from the fully fuelled point to the zero-fuel point,
                        // with an 8-pixel circle at the zero-fuel end; it is drawn only when no
                        // limit is broken.
                        final int xFillLimit = iCogX_;

                        final int yFillLimit = iGraphHeight_ - iMaxLdgWtY_ + FontHeight_;

                        graphics.setColor(10, 200, 30);
                        ds_.drawLine(graphics, x2, yPos, xFillLimit, yFillLimit);
                        ds_.drawArc(graphics, xFillLimit-4, yFillLimit-4, 8, 8, 0, 360);
                    }

                    // A combined message appears when both weight and a COG limit fail.
                    if (bMaxCogExceeded_ || bCOGoutOfLimits_) {
                        if (bMaxTakeoffExceeded_) sMessage_ = "COG/Weight limits!";
                    }

                    textYPos += FontHeight_;
                    // The footer shows the category when every check passes; otherwise it shows
                    // the last message in red.
                    if (!bMaxTakeoffExceeded_ && !bMaxFuelExceeded_ && !bMaxCogExceeded_ && !bCOGoutOfLimits_) {

                        field_ = new Field(sCOGcategory, iGraphWidth_ / 3, textYPos);
                        graphics.setColor(0, 0, 255);
                        // draw the footer line
                        field_.Draw(graphics, useFont);

                    }
                    else {
                        field_ = new Field(sMessage_, iGraphWidth_ / 4, textYPos);
                        graphics.setColor(255, 0, 0);
                        field_.Draw(graphics, useFont);

                    }

                } // end processing if (iViewMode_ == GRAPH)

                else {

                    // The summary draws values left by the most recent graph paint and recomputes
                    // nothing, so totals and flags reflect the loading at that paint.
                    Font useFont = Font_;

                    // draw segment
                    ds_.drawBanner(graphics, 0, iTitleLine_, iScreenWidth_, FontHeight_);

                    // header entry
                    field_ = new Field("Summary ", 0, iTitleLine_, aircraftName_);
                    field_.Draw(graphics, useFont);

                    // set initial position
                    field_ = new Field("MTOW=", 0, iMTOWLine_, iMaxTakeoffWt_);
                    // draw field data
                    field_.Draw(graphics, useFont);
                    // length in pixels of string
                    int iStringPixelLength = field_.GetLength();

                    ds_.drawString(graphics, sWtUnit_, iStringPixelLength, iMTOWLine_);

                    // Red applies only to the TOW row; the colour goes back to black after it.
                    if (iGrossWeight_ > iMaxTakeoffWt_) {
                        graphics.setColor(255, 0, 0);
                        bMaxTakeoffExceeded_ = true;
                    }

                    // next line
                    field_ = new Field("TOW=", 0, iTOWLine_, iGrossWeight_ +" "+sWtUnit_);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    graphics.setColor(0, 0, 0);

                    // next line
                    field_ = new Field("Moments=", 0, iMomentsLine_, flMoments_);
                    // draw field data
                    field_.Draw(graphics, useFont);

                    // next line
                    field_ = new Field("COG=", 0, iCOGLine_, flCog_ + " " + sLengthUnit_);
                    if (bMaxCogExceeded_ || bCOGoutOfLimits_) {
                        graphics.setColor(255, 0, 0);
                    }

                    // draw
                    field_.Draw(graphics, useFont);

                    graphics.setColor(0, 0, 0);

                    // next line
                    final int fuelWt = FuelWeight.iFuel1 + FuelWeight.iFuel2;
                    field_ = new Field("Fuel weight ", 0, iFuelWtLine_, fuelWt +" "+sWtUnit_);
                    // draw
                    field_.Draw(graphics, useFont);

                    // Message precedence: fuel is set first, MTOW overrides it, otherwise a COG
                    // failure applies, and MTOW with any COG failure gives the combined text. Fuel
                    // and COG failing without MTOW therefore shows the COG message.
                    boolean bIllegalWeightDetected = false;
                    if (bMaxTakeoffExceeded_ || bMaxFuelExceeded_ || bCOGoutOfLimits_ || bMaxCogExceeded_) bIllegalWeightDetected = true;

                    if (bIllegalWeightDetected) {
                        if (bMaxFuelExceeded_) sMessage_ = "Fuel capacity exceeded !";
                        if (bMaxTakeoffExceeded_) sMessage_ = "MTOW exceeded !";
                        else {
                            if (bCOGoutOfLimits_ || bMaxCogExceeded_) sMessage_ = "COG out of limits !";
                        }
                        if (bMaxTakeoffExceeded_ && (bMaxCogExceeded_ || bCOGoutOfLimits_)) sMessage_ = "COG & Weight exceeded!";
                    }

                    // next line
                    if (bIllegalWeightDetected) {
                        graphics.setColor(255, 0, 0);
                        field_ = new Field(sMessage_, 0, iAlertLine_);
                        field_.Draw(graphics, useFont);
                    }
                    else {
                        String sCOGcategory = "Utility category";
                        if (flCog_.Great(Aircraft.floatUtilityCog) || iGrossWeight_ > iMaxUtilityWt_) {
                            sCOGcategory = "Normal category";
                        }

                        field_ = new Field(sCOGcategory, 0, iAlertLine_);
                        field_.Draw(graphics, useFont);
                    }
                }
                // Returning here skips the alert code at the end of paint.
                return;
            }
            else {
                // an alert has already been shown
                if (bAlertDisplayed_) {
                    // The next paint switches to the menu before it checks activation again.
                    bReturnPending_ = true;
                    return;
                }
                errorAlert_.setTimeout(Alert.FOREVER);
                // Display error
                if(!bValidDatabase_) {
                    String sBadDataReason = aircraft_.GetBadDataReason();
                    errorAlert_.setString("Invalid data setup! " + sBadDataReason);
                }
                else {
                    errorAlert_.setString("Invalid Activation Code!");
                }
            }
        }
        // Reached from the no-records path and from a first activation failure; the alert replaces
        // this canvas on the display.
        display_.setCurrent(errorAlert_);
        bAlertDisplayed_ = true;

    } // end  paint()

    /**
     * Sets the static fuel flag shared by every CogGraph; the next paint reads it.
     */
    public static void setFuelExceeded(boolean mode) {
        bMaxFuelExceeded_ = mode;
    }

    // use this public function to flag refresh of display
    public void mainMenu()
    {
        // Makes the next paint redo the layout and switch back to the menu.
        bNewSize_ = true;
        bReturnPending_ = true;
    }

    /**
     * Switches away from the given mode: SUMMARY goes to GRAPH and anything else goes to SUMMARY.
     * It swaps the view commands so the offered command always names the other view.
     */
    private void switchView(int mode) {
        if (mode == SUMMARY) {
            iViewMode_ = GRAPH;
            removeCommand(commandCogGraphType);
            addCommand(commandSummaryType);
        }
        else {
            iViewMode_ = SUMMARY;
            addCommand(commandCogGraphType);
            removeCommand(commandSummaryType);
        }

    }

    /**
     * Every key press keeps the current layout and repaints. Only a negative result from
     * kt_.getNumericKey is mapped to a game action, and FIRE toggles the view.
     */
    protected void keyPressed(int keyCode)
    {
        bNewSize_ = false;

        keyCode = kt_.getNumericKey(keyCode);

        if (keyCode < 0) {
            final int gameAction = getGameAction(keyCode);

            switch (gameAction) {
                case FIRE:
                    switchView(iViewMode_);
                    break;
                default:
                    break;
            }
        }
        repaint();
    }

    protected void pointerPressed(int x, int y)
    {
    }

    protected void pointerReleased(int x, int y)
    {
    }

    protected void pointerDragged(int x, int y)
    {
    }

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    /**
     * Setting bNewSize_ makes the following paint run SetupDisplay and redraw the border.
     */
    protected void sizeChanged(int w, int h) {
        // flag a size change
        bNewSize_ = true;

        repaint();
    }

    // lets the command listener switch the view
    static void switchView(CogGraph cogGraph, int mode) {
        // Gives the command listener access to the private toggle, which treats mode as the
        // current view.
        cogGraph.switchView(mode);
    }

    // display an error if the record data is not set
    private Alert errorAlert_ = new Alert("Error");

    // system record used to check the activation code
    private SystemRecord systemRecord_ = new SystemRecord();

}
