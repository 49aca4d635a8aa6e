package Common;

import Navigation.SunCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TouchKeyScreen extends Canvas implements CommandListener{

 //--------------------------------------------------------------------------------------
  // Variables used by Screen class
  private Graphics graphics;
  private DeviceScreen deviceScreen;
  private Display display;
  private Canvas mainCanvas;
  private TouchKeypad keypad;
  private KeyTranslate keyTranslate = new KeyTranslate();;

  private Vector fields;   // parameter field vector
  private Font font;   // font for all text rendering onscreen

  private static int selectedIndex = 0; // index of the currently edited field
  private int fieldCount = 0; // total number of fields in the vectors

  public static final short FORWARD  = 1;  // field selection (cursor) move forward
  public static final short BACKWARD = 0;  // field selection (cursor) move backward
  private boolean pointerHeld = true; // whether pointer held down or not
  
  private static Henson.midp.Float fahrenheitRatio = new Henson.midp.Float(18,-1);

  public static final short MAIN_SCREEN = 0;
  public static final short TOUCH_KEYPAD = 1;

  public static final int KB_NOKEY = -1;

  private int selectedMonth = 1;
  
  private Command doneCommand = new Command("Done", Command.BACK, 1);

  // SystemRecord used to read the touch screen choice
  private SystemRecord systemRecord = new SystemRecord();
  //--------------------------------------------------------------------------------------
  public TouchKeyScreen(Graphics g, DeviceScreen ds, Canvas c, Display d){

    graphics = g;
    deviceScreen = ds;
    mainCanvas = c;
    display = d;
    keypad = new TouchKeypad(graphics, deviceScreen, true);
    addCommand(doneCommand);  
    keypad = new TouchKeypad(g, ds, true);
    setCommandListener(this);

  }

  public void paint(Graphics g){

    if(fields == null){
      display.setCurrent(mainCanvas);
      return;
    }

    Field fDegrees;
    // When the flagged field is at its maximum value, zero the two fields after it
    if(fields.size() > 1){
      fDegrees = (Field)fields.elementAt(1);
      if(fDegrees.latLon && fDegrees.GetInteger() == fDegrees.GetMaxValue()){
        Field fMinutes = (Field)fields.elementAt(2);
        Field fSeconds = (Field)fields.elementAt(3);
        fMinutes.SetValue(0);
        fSeconds.SetValue(0);
      }
    }

    // Create a blank field so that the field screen is set
    Field f = new Field("", 0, 0);
    f.setScreen(deviceScreen); // Make sure that the screen is defined
    font = deviceScreen.getFont();

    int x;
    int y;

    deviceScreen.drawBackground(g, DeviceScreen.DEFAULT);

    int wide = deviceScreen.getScreenWidth();
    int high = deviceScreen.getFontHeight() * 6/4;

    deviceScreen.drawBanner(g, 0, 0, wide, high);

    // the keypad must be drawn after the banner is drawn
    int startPixel = high + deviceScreen.getTopMargin() + 3;
    keypad.DrawKeyPad(startPixel);

    fieldCount = fields.size();

    // Sanity check
    if(selectedIndex >= fieldCount){
      selectedIndex = fieldCount - 1;
    }
    if(selectedIndex < 0){
      selectedIndex = 0;
    }

    x = deviceScreen.getScreenWidth()/2 - (keypad.getKeySize() << 1);
    y = deviceScreen.getTopMargin()/2;

    for(int i=0; i<fieldCount; i++){
      Field field = (Field)fields.elementAt(i);
      String monthString = "";
      if(field.isMonth()){
        selectedMonth = field.GetInteger();
        monthString = SunCanvas.getMonth(selectedMonth);
        // Draw a dummy field showing the month name instead of its number
        field = new Field(" ", 0, 0, monthString);
      }

      if(field.getType() == Field.UTCDOUBLE){ // UTC time zone field
        double dUtc = field.GetutcValue();
        String sPlus = "+";
        if(dUtc < 0.0){
          sPlus = "";
        }
        Field fUtc = new Field("UTC", x, y, sPlus + dUtc);
        fUtc.Draw(g, font);
        if(i == selectedIndex){
          fUtc.Highlight(255, 255, 255, 255);
        }
        x += fUtc.GetLength();
      }else{
        field.Draw(g, font, x, y);
        if(i == selectedIndex){
          if(field.isToggledField()){
            field.HighlightLabel(255, 255, 255, 255); // white
          }else{
            field.Highlight(255, 255, 255, 255); // white
          }
        }
        x += field.GetLength();
      }
    }
    
    // Move off any label fields
    Field field = (Field)fields.elementAt(selectedIndex);
    if(field.isLabel()){
      moveSelection(FORWARD);
      field = (Field)fields.elementAt(selectedIndex);
      field.Highlight(255, 255, 255, 255);
    }
  }

  public void setUpVector(Vector v, short s){
    fields = v;
    selectedIndex = s;
  }

  public void DrawGamepad(){
  if(needGamepad()){
    keypad.DrawGamepad(graphics, mainCanvas);
  }
  }

  public int getGamekey(int x, int y){
    return keypad.getGamekey(x, y);
  }

  public boolean needGamepad(){
    boolean result = false;
    int touch = systemRecord.getTouchScreenChoice();
    if(mainCanvas.hasPointerEvents() && touch == systemRecord.TOUCH_GAMEPAD){
      result = true;
    }
    return result;
  }

public void commandAction(Command c, Displayable d){
  if(c == doneCommand){
    display.setCurrent(mainCanvas);
    }
  }
    //--------------------------------------------------------------------------------------
  protected void keyPressed(int keyCode){

    // The clear/backspace key clears the selected field
    if(keyCode == TouchKeypad.GAME_CLEAR || keyCode == 8){
      clearField(selectedIndex);
    }else{

      int kiCode = keyCode; // used for key translation
      int gameAction = KB_NOKEY;

      kiCode = keyTranslate.getNumericKey(keyCode);

      if(kiCode < KEY_NUM0){
        gameAction = getGameAction(kiCode);
        switch(gameAction){
          case UP    : // '1'
            moveSelection(BACKWARD);
          break;
          case LEFT  : // '2'
            decrementField(selectedIndex);
          break;
          case RIGHT : // '5'
            incrementField(selectedIndex);
          break;
          case DOWN  : // '6'
            moveSelection(FORWARD);
          break;
        }
      }

      if(kiCode >= KEY_NUM0 && kiCode <= KEY_NUM9){
        int value = kiCode - KEY_NUM0;
        updateDigit(value);
      }
    }
    repaint();
  }
  //--------------------------------------------------------------------------------------
  private void decrementField(int index){
    Field field = (Field)fields.elementAt(index);
    int type = field.getType();
    switch(type){
      case Field.UTCDOUBLE: // UTC time zone
        field.AdjustUtc(-0.5);
        break;
      case Field.DECIMAL: // decimal float
        field.AdjustDecFloat(-1);
      break;
      case Field.INTEGER: // integer
        field.Decrement();
        // If it is a day field - check the limits of the number of days in the month.
        if(field.isDay()){
          int day = field.GetInteger();
          int maxDays = SunCanvas.getMaxDays(selectedMonth);
          if(day > maxDays){
            field.SetValue(maxDays);
          }
        }
        break;
        default:
          // Check if the field is a yes/no toggled field
          if(field.isToggledField()){
            field.ToggleLabel();
            if(field.isAltitude()){
              toggleAltitude(field);
            }
          }else{
            field.Decrement();
          }
          break;
    }
    // Sync the temperature readings if being displayed.
    if(field.isTemperature()){
      syncTemperatures(field);
    }
  }
  //--------------------------------------------------------------------------------------
  private void incrementField(int index){
    Field field = (Field)fields.elementAt(index);
    int type = field.getType();

    switch(type){
      case Field.UTCDOUBLE: // UTC time zone
        field.AdjustUtc(0.5);
        break;
      case Field.DECIMAL: // decimal float
        field.AdjustDecFloat(1);
      break;
      case Field.INTEGER: // integer
        field.Increment();
        // If it is a day field - check the limits of the number of days in the month.
        if(field.isDay()){
          int day = field.GetInteger();
          int maxDays = SunCanvas.getMaxDays(selectedMonth);
          if(day > maxDays){
            field.SetValue(1);
          }
        }
        break;
        default:
          // Check if the field is a yes/no toggled field
          if(field.isToggledField()){
            field.ToggleLabel();
            if(field.isAltitude()){
              toggleAltitude(field);
            }
          }else{
            field.Increment();
          }
          break;
    }
    // Sync the temperature readings if being displayed.
    if(field.isTemperature()){
      syncTemperatures(field);
    }
  }
  //--------------------------------------------------------------------------------------
  private void moveSelection(short direction){
    boolean ok = true;

    while(ok){
      switch(direction){
        case FORWARD:
          selectedIndex++;
          if(selectedIndex > (fieldCount)-1){
            selectedIndex = 0;
          }
          break;
        case BACKWARD:
          selectedIndex--;
          if(selectedIndex < 0){
            selectedIndex = fieldCount - 1;
          }
          break;
      }
      // Keep moving in the same direction while the selected field is a label
      Field field = (Field)fields.elementAt(selectedIndex);
      if(!(field.isLabel())){
         ok = false;
      }
    }
  }
  //--------------------------------------------------------------------------------------
  protected void pointerPressed(int x, int y){
    
    int region = keypad.pressed(x, y);
    if(region == KB_NOKEY){
    }else{
      pointerHeld = true;
      repaint();
    }
  }
  //--------------------------------------------------------------------------------------
  protected void pointerReleased(int x, int y){

    Field field = (Field)fields.elementAt(selectedIndex);

    if(!pointerHeld){
      return;
    }

    int region = keypad.released();
    if(region < 0){
      return;
    }

    if(region < 10){
      updateDigit(region);
    }
    else if(region == TouchKeypad.KB_LEFT){ // up
      moveSelection(BACKWARD);
    }else if(region == TouchKeypad.KB_RIGHT){ // down
      moveSelection(FORWARD);
    }else if(region == TouchKeypad.KB_CLEAR){ // clear
      clearField(selectedIndex);
    }else if(region == TouchKeypad.KB_PLUS){ // right
      incrementField(selectedIndex);
    }else if(region == TouchKeypad.KB_MINUS){ // left
      decrementField(selectedIndex);
    }else if(region == TouchKeypad.KB_SIGN){ // toggle / sign key
      if(field.isToggledField()){
        field.ToggleLabel();
        if(field.isAltitude()){
          toggleAltitude(field);
        }
      }else if(field.getType() == Field.UTCDOUBLE){
        field.ReverseUtcSign();
       }else if(field.isNegativeAllowed()){
          field.SetValue(0 - field.GetInteger());
      }
    }    

    if((region != TouchKeypad.KB_LEFT && region != TouchKeypad.KB_RIGHT)){
      // Sync the temperature readings
      if(field.isTemperature()){
        syncTemperatures(field);
      }
    }
    
    pointerHeld = false;
    repaint();
  }
  //--------------------------------------------------------------------------------------
  protected void pointerDragged(int x, int y){
    if(pointerHeld){
      pointerReleased(x, y);
    }
  }
  //--------------------------------------------------------------------------------------
  private void toggleAltitude(Field f){
    Field toggled = (Field)fields.elementAt(selectedIndex + 1);
    int alt = toggled.GetInteger();
    int newAlt = alt;
    String label = f.GetLabel();
    if(label.compareTo("A") == 0){
      newAlt = alt * 100;
      toggled.setMaxValue(99999);
    }else{
      newAlt = alt / 100;
      toggled.setMaxValue(999);
    }
    toggled.SetValue(newAlt);
  }
  //--------------------------------------------------------------------------------------
  private void syncTemperatures(Field f){
    Field other;

    int value = f.GetInteger();

    Henson.midp.Float point5;
    Henson.midp.Float c32;
    Henson.midp.Float fArg;
    Henson.midp.Float cArg;

    point5 = new Henson.midp.Float(5, -1);
    c32    = new Henson.midp.Float(32);
    fArg   = new Henson.midp.Float(value);
    cArg   = new Henson.midp.Float(value);

    Henson.midp.Float temp1;
    Henson.midp.Float temp2;
    Henson.midp.Float temp3;
    int result;
    
    if(selectedIndex == 0){ // Celcius entered
      temp1 = cArg.Mul(fahrenheitRatio);
      temp2 = temp1.Add(point5);
      temp3 = temp2.Add(c32);
      result = floatToInt(temp3);
      other = (Field)fields.elementAt(1);
      other.SetValue(result);
    }
    if(selectedIndex == 1){ // Fahrenheit entered
      temp1 = fArg.Sub(c32);
      temp2 = temp1.Div(fahrenheitRatio);
      temp3 = temp2.Add(point5);
      result = floatToInt(temp3);
      other = (Field)fields.elementAt(0);
      other.SetValue(result);
    }
  }

  //--------------------------------------------------------------------------------------
  private static int floatToInt(Henson.midp.Float f){
    Henson.midp.Float temp = Henson.midp.Float.Int(f);
    int result;
    long res = temp.toLong();
    result = (int)res;
    return result;
  }
  //--------------------------------------------------------------------------------------
  private void clearField(int index){
    int type;
    Field field = (Field)fields.elementAt(index);
    type = field.getType();
    switch(type){
      case Field.DECIMAL: // decimal float
        field.SetDecimalFloat(Henson.midp.Float.ZERO);
        break;
      case Field.UTCDOUBLE: // UTC time zone
        field.ZeroiseUtc();
        break;
      default:
        // clearing an already zero first field also clears the field after it
        if(index == 0){
          if(field.GetInteger() == 0){ // only do this for start field
            int stop = index + 1;
            if(selectedIndex + 1 < fieldCount){
              Field next = (Field)fields.elementAt(stop);
              if(next.getType() == Field.DECIMAL){
                next.SetDecimalFloat(Henson.midp.Float.ZERO);
              }else{
                next.SetValue(0);
              }
            }
          }
        }
        field.SetValue(0);
    }
    if(field.GetInteger() == 0 && type == Field.ANGLE){
      field.Increment();
      field.Decrement();
    }
    // Sync the temperature readings
    if(field.isTemperature()){
      syncTemperatures(field);
    }
    // Reset a zeroed runway field to 36
    if(field.isRunway()){
      if(field.GetInteger() == 0){
        field.SetValue(36);
      }
    }
  }
  //--------------------------------------------------------------------------------------
  private void updateDigit(int key){

    Field field = (Field)fields.elementAt(selectedIndex);
    int type = field.getType();

    switch(type){
      case Field.DECIMAL: // decimal float
        field.UpdateDecimalFloat(key);
        break;
      case Field.UTCDOUBLE: // UTC time zone
        field.UpdateUtc(key);
        break;
      default:
        field.Update(key);
    }
     // Sync the temperature readings
    if(field.isTemperature()){
      syncTemperatures(field);
    }
    
  }
  //--------------------------------------------------------------------------------------
  protected void sizeChanged(int w, int h){
    repaint();
  }
  //--------------------------------------------------------------------------------------
  /**
   * Test that the x,y coordinates represent the screen and not the keypad.
   */
  public boolean isScreenArea(int x, int y){
    boolean result = false;
    if(x > deviceScreen.leftBorder && x < deviceScreen.rightBorder){
      if(y > deviceScreen.topBorder && y < deviceScreen.bottomBorder){
        result = true;
      }
    }
    return result;
  }
  //--------------------------------------------------------------------------------------
  /**
   * Get the index of the selected Field - used to ensure the correct validation fields get highlighted
   */
  public int getDisplacement(){
    return selectedIndex;
  }
  //--------------------------------------------------------------------------------------
}
