/*
 * A density altitude calculator screen: it shows outside air temperature in Celsius and
 * Fahrenheit, airport elevation and the density altitude worked out from them. The values can be
 * edited by keypad digits, game keys or a touch popup. The constructor loads elevation and
 * temperature into static fields, so the values stay shared across instances. Each handler changes
 * those values, sets redraw and calls repaint. paint lays out once through SetupDisplay, copies
 * back values from a finished popup edit, recomputes the other temperature and the density
 * altitude, and rebuilds the Field objects that the handlers edit.
 */
package VelraLix;

import Common.Airport;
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

public class DensityAlt extends Canvas {
  private Display display = null;
  private static int colorCount;
  private boolean returnPending = false;
  static final Command backCommand = new Command("Back", Command.BACK, 1);
  static final Command clearCommand = new Command("Clear", Command.SCREEN, 0);
  /**
   * Selection code used throughout: 1 is Celsius, 2 is Fahrenheit, 3 is elevation.
   */
  static int selectedField = 1;
  static int temperature = 15;
  private static int oatFahrenheit = 59;
  public static int iDensityAlt = 0;
  private static int aptElevation = 0;
  
  private static Float cToFFactor = new Float(18L, -1L);  // 1.8
  private static Float kelvinOffset = new Float(2732L, -1L);  // 273.2
  private static Float tempLapseFactor = new Float(198L, -2L);  // 1.98
  private static Float pressureFactor = new Float(1186L, -1L);  // 118.6
  private static Float absoluteZeroOffset = new Float(27315L, -2L);  // 273.15
  private static Float thousand = new Float(1000L, 0L);
  private static Field densityAltField = null;
  private static Field elevationField = null;
  private static Field oatCelsiusField = null;
  private static Field oatFahrenheitField = null;
  private static Field fahrenheitLabelField = null;
  
  private Float workValue = new Float();
  private Airport airport = null;
  private boolean redraw = true;
  private Float resultValue = new Float();
  /**
   * Provisional sizes; SetupDisplay replaces them with the DeviceScreen values.
   */
  private int screenHeight = this.getHeight();
  private int screenWidth = this.getWidth();
  private int bannerLine = 0;
  private int oatLine = 0;
  private int elevationLine = 0;
  private int densityLine = 0;
  private boolean needsLayout = true;
  private static DeviceScreen deviceScreen;
  // Framework for gamepad and touch screen
  private boolean gamepadActive = false;
  private boolean touchScreen = false;
  private static KeyTranslate keyTranslate = new KeyTranslate();
  private static TouchKeyScreen touchKeyScreen = null;
  private static Vector fieldList;
  /**
   * Set to 1 by a tap in the screen area so the next paint opens the touch key popup; paint sets
   * it back to 0.
   */
  private short touchState = 0;
  /**
   * Set once the popup is shown, so the following paint reads the edited values back out of
   * fieldList.
   */
  private boolean applyPending = false;
  private static short fieldIndex = 0x00;
  /**
   * Holds -1 unless a press landed on the gamepad; pointerReleased acts only on positive keys or
   * -8.
   */
  private int gamekey = 0;

  private static List parentList = null;  // Enclosing list
  Weather weather = new Weather();
  private static Font font = null;
  private int fontHeight;

  public DensityAlt(List ParentList, Display pd) {
    // Get the display
    parentList = ParentList;
    display = pd;
    // Passed to each Highlight call when the selected field is drawn.
    colorCount = display.numColors();
    
    // Get airport elevation and current temperature
    airport = new Airport();    
    // These static values are reloaded for each new screen, Fahrenheit from the loaded Celsius,
    // while selectedField keeps whatever the last screen left.
    aptElevation = Airport.Elevation;
    temperature = Weather.getTemperature();
    oatFahrenheit = TasMach.Round(new Float(temperature).Mul(cToFFactor).Add(new Float(32L)));
    
    // Setup softkeys
    addCommand(backCommand);  
    addCommand(clearCommand);
    setCommandListener(new DensityAltListener(this));
  }
  
  /**
   * Takes the banner, OAT, elevation and density rows from getLines in that order. Each call also
   * builds a new TouchKeyScreen, so any re-layout replaces the popup as well.
   */
  public void SetupDisplay(Graphics g) {
    deviceScreen = new DeviceScreen();
    deviceScreen.Initialise(g);
    int[] linePositions = deviceScreen.getLines();
    bannerLine = linePositions[0];
    oatLine = linePositions[1];
    elevationLine = linePositions[2];
    densityLine = linePositions[3];
    
    screenHeight = deviceScreen.getScreenHeight();
    screenWidth = deviceScreen.getScreenWidth();  
    font = deviceScreen.getFont();
    fontHeight = deviceScreen.getFontHeight();
    g.setFont(font);
    
    touchScreen = deviceScreen.isTouchScreen(); 
    touchKeyScreen = new TouchKeyScreen(g, deviceScreen, this, display);    
  }
  
  // Move the selection to the next or previous field
  private static void cycleMode(int forward) {
    if(forward == 1) selectedField++;
    else selectedField--;
    
    // Keeps the selection inside 1 to 3 with wraparound: stepping forward from 3 gives 4, which
    // becomes 1, and stepping back from 1 gives 0, which becomes 3.
    if(selectedField <= 0) selectedField = 3;  
    if(selectedField >= 4) selectedField = 1;    
  }
  
  /**
   * Works in Kelvin: standard temperature at the elevation is 273.2 - 1.98 per thousand feet + 15,
   * and density altitude is elevation + 118.6 times (OAT - standard). For example, 1000 ft and 25
   * C give 288.2 - 1.98 = 286.22 and 298.2, a difference of 11.98, so 1000 + 1420.8 = 2420.8
   * before TasMach.GetUnits makes it an int.
   */
  public static int GetDensityAlt(int aptElevation, int temperature) {
    Float pressureAlt = new Float(aptElevation);
    Float oat = new Float(temperature);
    Float isaOffset = new Float(15);
    Float densityAlt = new Float(iDensityAlt);
   
    // Convert elevation to thousands of feet
    Float elevationK = pressureAlt.Div(thousand);    
    Float pTempK = kelvinOffset.Sub(elevationK.Mul(tempLapseFactor));    
    pTempK = pTempK.Add(isaOffset);

    oat = kelvinOffset.Add(oat);   
    
    // Temperature deviation from standard, scaled to feet
    densityAlt = oat.Sub(pTempK);
    densityAlt = pressureFactor.Mul(densityAlt);
    densityAlt  = densityAlt.Add(pressureAlt);
    
    return  TasMach.GetUnits(densityAlt);
  }
  
  // Draw the density altitude screen.
  public void paint(Graphics g) {
    // mainMenu sets returnPending; the display switches back to the parent list, but this frame is
    // still drawn.
    if(returnPending) display.setCurrent(parentList);
    
    // Header
    if(needsLayout || (oatLine <= 0)) {
      SetupDisplay(g);  
      deviceScreen.displayBorder(g);
      needsLayout = false;  
    }  
    
    // Popup the soft keys
    if(touchState == 1) {
      touchState = 0;
      Vector l = new Vector();
      fieldIndex = 0;
      switch(selectedField) {
        case 1: case 2:        
          oatCelsiusField.AllowNegative(true);
          oatCelsiusField.setTemperature();
          l.addElement(oatCelsiusField);
          oatFahrenheitField.AllowNegative(true);
          oatFahrenheitField.setTemperature();
          l.addElement(oatFahrenheitField);
          l.addElement(fahrenheitLabelField);
          // Starts the popup focused on the Celsius entry (0) or the Fahrenheit entry (1).
          fieldIndex = (short)(selectedField - 1);
          break;                
        case 3:
          l.addElement(elevationField);
          break;     
      }
      fieldList = l;
      touchKeyScreen.setUpVector(fieldList, fieldIndex);
      applyPending = true;
      display.setCurrent(touchKeyScreen);
      return;
    }
    
    // Update selected screen field and always update all
    if(applyPending) {
      applyPending = false;
      int displacement = touchKeyScreen.getDisplacement();
      // Both temperatures are read back in either temperature case. The popup displacement plus 1
      // sets which temperature stays selected, and so which one the recompute below keeps.
      switch(selectedField) {       
        case 1:
          Field o = (Field)fieldList.elementAt(0);
          temperature = o.GetInteger();
          o = (Field)fieldList.elementAt(1);
          oatFahrenheit = o.GetInteger();          
          selectedField = (1 + displacement);
          break;
        case 2: 
          o = (Field)fieldList.elementAt(0);
          temperature = o.GetInteger();
          o = (Field)fieldList.elementAt(1);
          oatFahrenheit = o.GetInteger(); 
          selectedField = (1 + displacement);
          break;
        case 3:
          o = (Field)fieldList.elementAt(0);
          aptElevation = o.GetInteger();
          break;        
      } 
      redraw = true;
    }
    
    deviceScreen.drawBackground(g, 5);

    // Draw the gamepad
    if(!gamepadActive) touchKeyScreen.DrawGamepad();

    // Recalculate values
    if(redraw)   {   
      // Update density altitude
      Float offset = new Float(32L);      
      Float celsius = new Float(temperature);
      Float oFTemp = new Float(oatFahrenheit);
 
      // Only the temperature field being edited is kept, and the other one is recomputed from it,
      // so selectedField sets the direction. Each is rounded to the nearest degree: 15 C gives 59 F
      // and -19 C gives -2.2, so -2 F. With elevation selected, neither temperature is touched.
      if(selectedField == 1) oatFahrenheit =TasMach.Round(celsius.Mul(cToFFactor).Add(offset));
      if(selectedField == 2) temperature = TasMach.Round(oFTemp.Sub(offset).Div(cToFFactor));       
      iDensityAlt = GetDensityAlt(aptElevation, temperature);
    } 
    
    String icao = "";
    // The ICAO code is shown only while the elevation still equals the loaded airport's; editing
    // the elevation removes it from the banner.
    if(aptElevation == Airport.Elevation) icao = Airport.IcaoCode;
    deviceScreen.drawBanner(g, 0, bannerLine, screenWidth, fontHeight);
    Field line1 = new Field("Density altitude ft. " + icao, 0, bannerLine);
    line1.Draw(g, font); 
    g.setColor(0, 0, 150); // Blue
    
    // The limits -273 C and -459 F are the same ones negateSelected clamps to.
    oatCelsiusField = new Field("OAT ", 0, oatLine, -273, 999, temperature);
    oatCelsiusField.Draw(g, font);  
    if(selectedField == 1) oatCelsiusField.Highlight(255, 255, 255, colorCount);  
    int labelX = 0; int fahrenheitX = oatCelsiusField.GetLength();
     
    // The label " C  " belongs to the Fahrenheit field, so the Celsius unit is drawn in front of
    // the Fahrenheit value, placed right after the Celsius field.
    oatFahrenheitField = new Field(" C  ", fahrenheitX, oatLine, -459, 999, oatFahrenheit);  
    oatFahrenheitField.Draw(g, font);
    // The F label goes after the combined width of both temperature fields.
    labelX += oatCelsiusField.GetLength();  labelX += oatFahrenheitField.GetLength();
    fahrenheitLabelField = new Field (" F", labelX, oatLine);
    fahrenheitLabelField.Draw(g, font);
    if(selectedField == 2) oatFahrenheitField.Highlight(255, 255, 255, colorCount); 
    
    elevationField = new Field("APT Elevation ", 0, elevationLine, 0, 99999, aptElevation);
    elevationField.Draw(g, font);
    if(selectedField == 3) elevationField.Highlight(255, 255, 255, colorCount); 
    g.setColor(0, 0 , 0);
    deviceScreen.drawSeperator(g, elevationLine);    
    densityAltField = new Field("Density ALT ", 0, densityLine, 0, 9999, iDensityAlt);
    densityAltField.Draw(g, font);
    
    // Draw soft keys
    String softKeyText1 = "";
    if(selectedField == 3) softKeyText1 = "Altitude";    
    if((selectedField == 1) ||(selectedField == 2)) {
      char cChar = '+';
      char unit = 'C';
      if(selectedField == 2) unit = 'F';
      // The sign key named in the hint is '*' on touch screens and '+' otherwise.
      if(touchScreen) cChar = '*';
      softKeyText1 = "OAT " + unit + " (" + cChar + " for +/-)";     
    }
    deviceScreen.drawFooter(g,screenWidth, fontHeight);
    Field softKeys = new Field("Enter ", 0, deviceScreen.getBottomLine(), softKeyText1);    
    softKeys.Draw(g, font); 
    redraw = false;    
  }
  
  // Handle the screen menu
  public void mainMenu() {
    needsLayout = true;
    returnPending = true;    
  }
  
  /**
   * Only the stored value is zeroed. With Celsius selected, the next paint recomputes Fahrenheit,
   * so 0 C shows 32 F.
   */
  private void clearField(int selectedField) {
    switch(selectedField) {
      case 1:
        temperature = 0; break;
      case 2:
        oatFahrenheit = 0; break;
      case 3:
        aptElevation = 0;
    }
    redraw = true;
  }  
  
  // Keypress handler   
  protected void keyPressed(int keyCode)   {    
    // Key presses never trigger a re-layout on their own; the negation branch below sets
    // needsLayout again.
    needsLayout = false;
    // Translate the key code to a numeric key
    int k = keyTranslate.getNumericKey(keyCode);
       
    // Key clear
    if(k == -8 || k == 8) clearField(selectedField);    
    
    // Only accept numeric keys or gaming keys
    if (k < 48) handleAction(this.getGameAction(k));  
    // ASCII digits '0' to '9' (48 to 57) become digit values for Field.Update; for example, '7' is
    // 55 - 48 = 7.
    if ((k >= 48) && (k <= 57)) {
      int number = k - 48;
      switch(selectedField) {
        case 1:
          temperature = oatCelsiusField.Update(number); break;
        case 2:
          oatFahrenheit = oatFahrenheitField.Update(number); break;
        case 3:
          aptElevation = elevationField.Update(number); break;
      }
      redraw = true;
    }
    // Negate if * # or numeric keypad 'j'
    if((k == 8) ||(k == '#') || (k == '*') || (k == 'j') || (k == 31)) {
       negateSelected();
       needsLayout = true;
       redraw = true;
    }
    repaint();      
  }
  
  // Pointer events    
  protected void pointerPressed(int x, int y) { 
    // Reset on every press so that a release which did not start on the gamepad does nothing.
    gamekey = -1;
    
    // A new tap is ignored while a popup request is still waiting for paint.
    if(touchScreen && touchState == 0) {
      // Check the pointer position
      boolean isScreen = touchKeyScreen.isScreenArea(x, y);
      if(isScreen) {
        touchState = 1;
        repaint();
        return;
      }
      //  Check if it is in gamepad
      int gk = touchKeyScreen.getGamekey(x, y);
      // Only a press on a gamepad key arms gamepadActive; pointerReleased then performs the
      // action.
      if(gk != -1) {
        gamekey = gk;
        gamepadActive = true;
        repaint();
      }     
    }
  }

  protected void pointerReleased(int x, int y) {    
    if(gamepadActive) { 
      gamepadActive = false;
      touchKeyScreen.DrawGamepad();
      //  Only process valid keys
      if((gamekey > 0) || (gamekey == -8)) handleAction(gamekey);
      repaint();
    }
  }
  
  protected void pointerDragged(int x, int y) {
    // Dragging away ends the gamepad press and fires the key as a release would.
    if(gamepadActive) pointerReleased(x, y); 
  }
  
  private void handleAction(int action) {
    switch (action) {
      // Cursor keys    
      case Canvas.UP:
        // UP steps the selection backward and DOWN steps it forward, with the wraparound in
        // cycleMode.
        cycleMode(0);
        break;
        
      case Canvas.DOWN:
        cycleMode(1);
        break;
        
      case Canvas.FIRE:
        negateSelected();  
        break;
        
      case Canvas.LEFT:
        switch(selectedField) {
          case 1:
            // Decrement and Increment act on the Field built by the last paint, and their result
            // becomes the stored value.
            temperature = oatCelsiusField.Decrement(); break;
          case 2:
            oatFahrenheit = oatFahrenheitField.Decrement(); break;
          case 3:
            aptElevation = elevationField.Decrement();
        }
        redraw = true;
        break;
  
      case Canvas.RIGHT:
        switch(selectedField) {
          case 1:
            temperature = oatCelsiusField.Increment(); break;
          case 2:
            oatFahrenheit  = oatFahrenheitField.Increment(); break;
          case 3:
            aptElevation  = elevationField.Increment();
        }
        redraw = true;
        break;
      case -8:
        clearField(selectedField);
    }
  }
  
  /**
   * Elevation is left unchanged. Negating clamps at absolute zero, so negating 300 C gives -273.
   */
  private void negateSelected() {
    int tempMod;  
    switch(selectedField) {
      
      case 1:
        tempMod = 0 - temperature;
        temperature = tempMod;
        if(temperature < -273) temperature = -273;
        break;
      case 2:
        tempMod = 0 - oatFahrenheit;
        oatFahrenheit = tempMod;
        if(oatFahrenheit < -459) oatFahrenheit = -459;
        break;
    }      
    redraw = true;
  }
  
  protected void hideNotify() {
  }

  protected void showNotify() {
  }
  
  protected void sizeChanged(int w, int h) {
    // A forced layout makes the next paint call SetupDisplay again for the new size.
    needsLayout = true;
    repaint();
  }

  // Lets the command listener clear a field of this screen
  static void clearFieldOf(DensityAlt screen, int field) {
    // Routes the command listener's clear request to the private clearField, which sets redraw.
    screen.clearField(field);
  }
}
