package Common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Maps touch coordinates to the 16-key on-screen keypad, the six gamepad buttons and up to 25
 * registered form regions. Every lookup returns KB_NOKEY or -1 while touch is disabled.
 */
public class TouchKeypad {

   private DeviceScreen  screen;
   private TouchRegion   fields[];
   private Graphics      graphics = null;
   private int           pressedKey;
   private boolean       enabled;  
   private int           fieldCount = 0;
   private int           highlightedKey = KB_NOKEY;

   final public static int KB_NOKEY     = -1;
   final public static int KB_ZERO      = 0;
   final public static int KB_SIGN      = 10;
   final public static int KB_PLUS      = 11;
   final public static int KB_MINUS     = 12;
   final public static int KB_CLEAR     = 13;
   final public static int KB_LEFT      = 14;
   final public static int KB_RIGHT     = 15;
   final public static int KB_UP        = 16;
   final public static int KB_DOWN      = 17;
   final public static int KB_FIRE      = 18;
   final public static int GAME_CLEAR   = -8;
   final public static int KB_FIELD     = 100;

   private KeypadLayout    keys[]    = new KeypadLayout[16];
   private static KeypadButton    gamepadKeys[];
   private int           keySize = 0;
   private int           keyGap = 0;
   private int           leftBorder;
   private int           topBorder;
   private int           leftMargin;
   private int           topMargin;
   private SystemRecord     systemRecord = new SystemRecord();

   public TouchKeypad(Graphics graphics, DeviceScreen screen, boolean enabled)
   {
      this.graphics = graphics;
      this.screen   = screen;
      this.enabled  = enabled;
      this.fieldCount = 0;
      this.fields     = new TouchRegion[25]; //No form should have more than 25 touch-sensitive regions
      this.leftBorder = screen.getLeftBorder();
      this.topBorder  = screen.getTopBorder();
      this.leftMargin = screen.getLeftMargin();
      this.topMargin  = screen.getTopMargin();
      
      // The user's stored touch setting overrides the enabled argument.
      if (this.systemRecord.getTouchScreenChoice() == SystemRecord.TOUCH_DISABLED)
         this.enabled = false;
   }

   /*
    * Draw on screen numeric keypad, which project calling Common libraries must have added
    * touch event handling for
    */
   public void DrawKeyPad(int itemsBottom)
   {
      int  x, y, i, countDown = 4;
      boolean highlight = false;
      int  topMargin    = screen.getTopMargin();
      int  screenWidth  = screen.getScreenWidth();
      int  screenHeight = screen.getScreenHeight();
      int  fontHeight   = screen.getFontHeight();
      int  numpadRows   = 4;

      //calculate level of text zoom... default is normal size and 3 pixels gap between keys
      keySize  = ((fontHeight << 1) + fontHeight/2); //key size is 2.5 times the font height
      keyGap   = 3;

      //adjust size to ensure it all fits on the screen
      int totalHeight = keySize * numpadRows + (keyGap * (numpadRows -1)) + (fontHeight << 1) + (topMargin/2); //events box height
      int totalWidth  = keySize * numpadRows + (keyGap * (numpadRows -1)) + (topMargin << 1);

      // Shrinks the keys by a tenth of the font height per pass, and at least 1 pixel, until the
      // grid fits, but never below one font height. With a 12 pixel font and a top margin of 8,
      // the starting height is 120 + 9 + 24 + 4 = 157 and the starting width is 120 + 9 + 16 = 145,
      // so each pass takes 1 pixel off the key size.
      while (((totalHeight > screenHeight) || (totalWidth > screenWidth)))
      {
         keySize -= Math.max(1, fontHeight/10);
         totalHeight = keySize * numpadRows + (keyGap * (numpadRows -1)) + (fontHeight << 1) + (topMargin/2);
         totalWidth  = keySize * numpadRows + (keyGap * (numpadRows -1)) + (topMargin << 1);
         if (keySize <= fontHeight)
         {
            keySize = fontHeight;
            break;
         }
      }

      //draw the events log box first
      screen.setFont(graphics, Font.STYLE_BOLD);
      int boxWidth    = (6*2*screen.getFontHeight()) + 18;
      int boxHeight   = 2*screen.getFontHeight();
      int boxLeft     = (screen.getRealScreenWidth()/2) - (boxWidth/2);
      int boxTop      = screen.getBottomBorder();
      int boxMargin   = screen.getBottomMargin();

      //draw on-screen log of key events
      graphics.setColor(255, 255, 255);  //clear log box area
      graphics.fillRect(boxLeft, boxTop, boxWidth, boxHeight + boxMargin);

      // Starts two keys and two gaps left of the screen centre.
      x = (screen.getWidth()/2) - (keySize << 1) - (keyGap << 1); //top LHS key
      y = itemsBottom + screen.getTopBorder();

      // Lays out the 16 keys as a 4 x 4 grid, moving down a row after every fourth key.
      for (i=0;i < 16;i++)
      {
         keys[i] = new KeypadLayout(graphics, screen, i, x, y, keySize);
         // highlightedKey is set by pressed() and cleared by released().
         if (i == highlightedKey)
            highlight = true;
         keys[i].drawKey(highlight);

         //now draw text on the keys
         graphics.setColor(50, 110, 200);
         screen.drawKeyString(graphics, keys[i].labels[keys[i].gridIndex], x+(keySize/3), y+((keySize - screen.getFontHeight())/2));

         // Resetting here means at most one key is drawn highlighted.
         highlight = false;   //assume nothing is currently 'touched'
         x += keySize + keyGap;
         if (--countDown <= 0)
         {
            x = (screen.getWidth()/2) - (keySize << 1) - (keyGap << 1);
            y += keySize + keyGap;
            countDown = 4;
         }
      }
   }

   /*
    * Draw on screen gamepad, which project calling Common libraries must have added
    * touch event handling for
    */
   public void DrawGamepad(Graphics graphics, Canvas canvas)
   {
      // gamepadKeys is static, so getGamekey() reads the buttons from the most recent
      // DrawGamepad() on any instance.
      gamepadKeys = new KeypadButton[6];

      int fontHeight = screen.getFontHeight();
      int buttonSize = (fontHeight << 1);
      // The 18 extra pixels cover the 3 pixel gaps between the buttons.
      int gamepadWidth  = (buttonSize*6) + 18;
      int leftMargin = screen.getLeftMargin();
      int boxLeft    = (screen.getRealScreenWidth()/2) - (gamepadWidth/2);
      int boxTop     = screen.getBottomBorder() + leftMargin/2;

      int x = boxLeft;
      int y = screen.getBottomBorder() + leftMargin/2;

      for (int i=0;i < 6;i++)
      {
         gamepadKeys[i] = new KeypadButton(graphics, screen, i, x, y, buttonSize);
         gamepadKeys[i].drawKey(false);
         x += buttonSize + 3;
      }

      screen.setFont(graphics, Font.STYLE_PLAIN);
      graphics.setColor(0, 0, 0);
   }

   /**
    * Returns the code of the first button whose square contains the point, edges included, or -1.
    * Only non-negative codes and GAME_CLEAR count as a hit.
    */
   public int getGamekey(int x, int y)
   {
      int     i, newKey = -1;
      int     keyCode = -1;

      //check whether touch screen disabled by user
      if (!this.enabled)
         return (-1);

      if (gamepadKeys[0] != null)
      {
         for(i=0;i<6;i++)
         {
            keyCode = -1;
            if ((x >= gamepadKeys[i].x) && (x <= gamepadKeys[i].x + gamepadKeys[i].size) && (y >= gamepadKeys[i].y) && (y <= gamepadKeys[i].y + gamepadKeys[i].size))
                  keyCode = gamepadKeys[i].keyCodes[gamepadKeys[i].keyIndex];

            if ((keyCode >= 0) || (keyCode == GAME_CLEAR))
            {
               newKey = keyCode;
               // Redraws the touched button highlighted.
               gamepadKeys[i].drawKey(true);
               return (newKey);
            }
         }
      }

      return (newKey);
   }

   public int getKeySize()
   {
      // Distance between the starting corners of neighbouring keys.
      return (keySize + keyGap);
   }

   /**
    * Returns a keypad key index, a region id of KB_FIELD or more, or KB_NOKEY. A hit on a
    * registered region takes precedence over a keypad key.
    */
   public int pressed(int x, int y)
   {
      int  i, newKey = KB_NOKEY;
      int  keyIndex;
      int  fieldKey = KB_NOKEY;

      // Cleared first, so released() reports KB_NOKEY after a touch that hit nothing.
      pressedKey = KB_NOKEY;

      //check whether touch screen disabled by user
      if (!this.enabled)
         return (KB_NOKEY);

      if (keys[0] != null)
      {
         for(i=0;i < 16;i++)
         {
            keyIndex = KB_NOKEY;
            if ((x >= keys[i].x) && (x <= keys[i].x + keys[i].size) && (y >= keys[i].y) && (y <= keys[i].y + keys[i].size))
                  keyIndex = keys[i].keyValue;

            if (keyIndex >= 0)
            {
                  newKey = keyIndex;
                  break;
            }
         }
      }
      
      //check for touches on defined screen regions next
      if (fields[0] != null)
      {
         for(i=0;i < fieldCount;i++)
         {
           keyIndex = KB_NOKEY;
           if ((x >= fields[i].x) && (x <= fields[i].x + fields[i].width) && (y >= fields[i].y) && (y <= fields[i].y + fields[i].height))
                  keyIndex = fields[i].regionId;

            if (keyIndex >= KB_FIELD)
            {
                  fieldKey = keyIndex;
                  break;
            }
         }
      }
      
      if (fieldKey >= KB_FIELD)
         newKey    = fieldKey;
      keyIndex     = newKey;
      newKey       = KB_NOKEY;
      // Turns the hit value into that key's grid index, which is the value used for highlighting.
      if (keys[0] != null)
      {
         for(i=0;i < 16;i++)
         {
            if (keys[i].keyValue == keyIndex)
            {
               newKey = keys[i].gridIndex;
               break;
            }
         }
      }

      if (keyIndex < 0)
         return (keyIndex);

      pressedKey = keyIndex;

      // Only keypad values change the highlight. Region ids of 100 and up leave it alone.
      if ((pressedKey >= 0) && (pressedKey <= 16))
         highlightedKey = newKey;

      return (pressedKey);
   }

   /**
    * Returns the value recorded by the last pressed() and clears the keypad highlight.
    */
   public int released()
   {
      //check whether touch screen disabled by user
      if (!this.enabled)
         return (KB_NOKEY);

      if ((pressedKey >= 0) && (pressedKey <= 16))
         highlightedKey = KB_NOKEY;

      return (pressedKey);
   }

   //Following are TouchKeypad functions for registering forms with clickable textboxes
   public void registerField(int regionId, int x, int y, int height, int width)
   {
      // fields holds 25 entries. A 26th registration without flushFields() throws
      // ArrayIndexOutOfBoundsException.
      fields[fieldCount++] = new TouchRegion(regionId, x + leftBorder + leftMargin, y + topBorder + topMargin, height, width);
   }

   public void registerLine(int regionId, int x, int y, int height, int width)
   {
      fields[fieldCount++] = new TouchRegion(regionId, x, y, height, width);
   }
   
   public void flushFields()
   {
      fieldCount   = 0;
      // A new array ensures no earlier region can match a later touch.
      fields       = new TouchRegion[25];   
   }
}
