/*
 * Runs the screen for entering pilot and passenger weights for up to six seats in three rows, and
 * shows the resulting take-off weight against the aircraft maximum. Nearly all the work happens in
 * paint: it checks that aircraft records exist, handles a pending return to the menu, lays out the
 * screen on a full redraw, hands a row to the touch keypad editor and reads it back, recomputes
 * totals and draws every field. Key presses, touch gamepad presses and menu commands only change
 * the static seat weights, selectedSeat and the redraw flags, then ask for a repaint. The weights
 * are public statics, and the take-off total also adds the fuel and baggage weights held in
 * FuelWeight's statics.
 */
package ElvaVex;

import Common.Aircraft;
import Common.DeviceScreen;
import Common.Field;
import Common.KeyTranslate;
import Common.TouchKeyScreen;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Weight and Balance Pax weights program
 */
public class PaxWeights extends Canvas {
    /**
     * The menu list to return to; static, so a newer PaxWeights instance replaces it for all
     * instances.
     */
    private static List mainList = null;
    private Display display = null;
    private static Font font = null;
    private int fontHeight;
    /**
     * Colour count of the display, passed to each Highlight call.
     */
    private static int colorCount;
    /**
     * Set by mainMenu; the next paint switches back to the list and clears it.
     */
    private boolean menuRequested = false;
    private static Aircraft aircraftDetails;

    static final Command backCommand = new Command("Back", Command.BACK, 1);
    static final Command clearCommand = new Command("Clear", Command.SCREEN, 0);


    /**
     * Selected seat, 1 to 6: seat 1 is the pilot, seats 2 to 6 map to iPAX1 to iPAX5. It is
     * package-visible so PaxWeightsCommands can clear the selected seat.
     */
    static int selectedSeat = 1;
    /**
     * Seat fields are rebuilt on every paint, so key and gamepad edits act on the field from the
     * latest paint.
     */
    private static Field seat1Field = null;
    private static Field seat2Field = null;
    private static Field seat3Field = null;
    private static Field seat4Field = null;
    private static Field seat5Field = null;
    private static Field seat6Field = null;
    private static Field mtowField = null;
    private static Field towField = null;
    public static int iPilot=0;
    public static int iPAX1=0;
    public static int iPAX2=0;
    public static int iPAX3=0;
    public static int iPAX4=0;
    public static int iPAX5=0;
    /**
     * Row totals: row 1 is pilot plus PAX1, row 2 is PAX2 plus PAX3, row 3 is PAX4 plus PAX5.
     */
    public static int iRowWeight1= 0;
    public static int iRowWeight2= 0;
    public static int iRowWeight3= 0;
    public static int iTotalPaxWeight=0;
    private static int totalWeight=0;
    /**
     * Gates only the recalculation of totals in paint; the fields are drawn on every paint
     * regardless.
     */
    boolean needsRedraw=true;
    private boolean alertShown = false;
    private Alert alert;
    private String units;
    private int screenHeight;
    private int screenWidth;
    private int[] lineYs;
    /**
     * While true, the next paint runs SetupDisplay and redraws the border; sizeChanged and the
     * commands set it.
     */
    boolean fullRedraw=true;
    private static DeviceScreen deviceScreen;
    private boolean gamepadPressed;
    private boolean touchEnabled;
    private static KeyTranslate keyTranslator = new KeyTranslate();
    private static TouchKeyScreen touchKeyScreen;
    private static Vector fieldVector;
    /**
     * Set to 1 by a touch inside the edit area; the next paint consumes it and opens the touch
     * keypad editor.
     */
    private short editRequest=0;
    /**
     * True while the touch keypad editor owns the row, so the next paint reads the edited values
     * back.
     */
    private boolean editing=false;
    /**
     * Position of the selected seat within its two-seat row, 0 or 1.
     */
    private static short editIndex = 0;
    /**
     * Gamepad key captured on pointer press; -1 means none, and it is replayed on release.
     */
    private int pressedKey=0;
    
    
    /**
     * Instantiate the passenger weights canvas.
     */
    public PaxWeights(List menuList,Display hostDisplay) {
       
        alert = new Alert("Error");
        
       
        // Provisional sizes from the Canvas; SetupDisplay replaces them with DeviceScreen's
        // values.
        screenHeight = getHeight();
        screenWidth = getWidth();
        
        // Must start true: paint tests fullRedraw before lineYs[1], and lineYs stays null until
        // SetupDisplay runs.
        fullRedraw=true;
        
        gamepadPressed=false;
        touchEnabled=false;
        
        mainList = menuList;
        display = hostDisplay;
        
	colorCount = display.numColors();
	aircraftDetails = new Aircraft(false);
        
        addCommand(backCommand);
	addCommand(clearCommand);
        setCommandListener(new PaxWeightsCommands(this));
        
    }

//***********************************************************************************
// Setup display pixel size and font size
//***********************************************************************************
    public void SetupDisplay(Graphics g)
    {
        // Creates deviceScreen, lineYs, font and touchKeyScreen, which paint and the touch
        // handlers use. It must therefore run before the first draw or pointer event is handled.
        deviceScreen = new DeviceScreen();
        deviceScreen.Initialise(g);
        
        screenHeight = deviceScreen.getScreenHeight();
        screenWidth = deviceScreen.getScreenWidth();
        lineYs=deviceScreen.getLines();
        font = deviceScreen.getFont();
         fontHeight = deviceScreen.getFontHeight();
        g.setFont(font);
        
        
        touchEnabled = deviceScreen.isTouchScreen();
        // The keypad screen is rebuilt on each full redraw, so it follows the current layout and
        // font.
        touchKeyScreen = new TouchKeyScreen(g,deviceScreen,this,display);
        
    }
    
//***************************************************************************************************     
// Move High lighted field to the next or previous field
//***************************************************************************************************  
private static void moveSeat(int direction)
    {  
        // Direction 1 steps forward and any other value steps back. Seats 3 and 4 are skipped when
        // the row 2 arm is not positive, and seats 5 and 6 when the row 3 arm is not positive. The
        // checks run in ascending order, so skips chain: from seat 2 with row 2 absent, 3 becomes
        // 4 and then 5.
        if(direction==1)
        {
         selectedSeat=selectedSeat+1;
      if((Aircraft.iPaxRowArm2<=0) && (selectedSeat == 3))selectedSeat = selectedSeat+1;
      if((Aircraft.iPaxRowArm2<=0) && (selectedSeat == 4))selectedSeat = selectedSeat+1;
      if((Aircraft.iPaxRowArm3<=0) && (selectedSeat == 5))selectedSeat = selectedSeat+1;
      if((Aircraft.iPaxRowArm3<=0) && (selectedSeat == 6))selectedSeat = selectedSeat+1;
        }
        else
        {
            selectedSeat=selectedSeat-1;
      // Wrap before skipping so that missing seats at the end are skipped too. The checks run in
      // descending order so one skip can feed the next: from seat 1 with both rows absent, 6
      // becomes 5, 4, 3 and then 2.
      if(selectedSeat<=0) selectedSeat=6;
      if((Aircraft.iPaxRowArm3<=0) && (selectedSeat == 6))selectedSeat = selectedSeat-1;
      if((Aircraft.iPaxRowArm3<=0) && (selectedSeat == 5))selectedSeat = selectedSeat-1;
      if((Aircraft.iPaxRowArm2<=0) && (selectedSeat == 4))selectedSeat = selectedSeat-1;
      if((Aircraft.iPaxRowArm2<=0) && (selectedSeat == 3))selectedSeat = selectedSeat-1;
        }
            
      
      
      // Final wrap: stepping forward from 6, or skipping past 6 when row 3 is absent, gives 7 and
      // wraps to 1.
      if(selectedSeat<=0) selectedSeat=6;
      if(selectedSeat>=7) selectedSeat=1;
   
    }
//*************************************************************************************************************************
// Paint
//*************************************************************************************************************************
    
    public void paint(Graphics g) {
    int fontOffset = 0;
    int numRecords=0;
  
  
   // With no aircraft records, the first paint shows a permanent alert and the next paint returns
   // to the menu list. This screen never draws until aircraft details exist.
   numRecords = aircraftDetails.getNumRecords();
   if(numRecords<=0)
   {
     if(alertShown == false)
          {
            alert= new Alert("Set up Aircraft details!");
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert);
            alertShown = true;
          }
          else
          {    
            display.setCurrent(mainList);
                }
          return;
   } 
   else
   {
      // mainMenu cannot switch the display directly, so it sets this flag and the switch happens
      // here. Painting still continues below.
      if(menuRequested)
        {
          menuRequested = false;
          display.setCurrent(mainList);
                
        }
   }
   
   
   // lineYs[1] <= 0 catches a layout that DeviceScreen has not filled in, forcing setup again.
   if ( (fullRedraw==true)||(lineYs[1] <= 0))
        {
          SetupDisplay(g);
          deviceScreen.displayBorder(g);
          fullRedraw=false;
         
	}

    
   
    // A touch edit hands the selected seat's whole row to the touch keypad. For example, seat 4
    // gives the vector seat3Field, seat4Field, with editIndex 4 - 3 = 1.
    if (editRequest==1)
    {
        editRequest=0;
        fieldVector =  new Vector();
        editIndex=0;
                switch (selectedSeat)
                {
                    
                    case 1:
                        fieldVector.addElement(seat1Field);
                        fieldVector.addElement(seat2Field);
                        editIndex=(short)(selectedSeat-1);
                    break;
                    case 2: 
                         fieldVector.addElement(seat1Field);
                         fieldVector.addElement(seat2Field);
                         editIndex=(short)(selectedSeat-1);
                    break;
                    case 3:
                        fieldVector.addElement(seat3Field);
                        fieldVector.addElement(seat4Field);
                        editIndex=(short)(selectedSeat-3);
                   break;
                    case 4:
                        fieldVector.addElement(seat3Field);
                        fieldVector.addElement(seat4Field);
                        editIndex=(short)(selectedSeat-3);
                   break;
                    case 5:
                        fieldVector.addElement(seat5Field);
                        fieldVector.addElement(seat6Field);
                        editIndex=(short)(selectedSeat-5);
                   break;
                    case 6: 
                        fieldVector.addElement(seat5Field);
                        fieldVector.addElement(seat6Field);
                        editIndex=(short)(selectedSeat-5);
                   break;
                }
            
                // The row's two seat fields come first and the units label field goes last, so the
                // read-back below can rely on elements 0 and 1.
                fieldVector.addElement(new Field(" "+units,0,0)); // Terminator
  
                touchKeyScreen.setUpVector(fieldVector,editIndex);
                editing=true;
            
                // Returns without drawing, because the display now shows the keypad editor; the
                // next paint of this canvas takes the editing branch.
                display.setCurrent(touchKeyScreen);
                return;
    }
   // Runs on the first paint after returning from the keypad editor. It copies the row's two
   // values back and moves the selection to the field the editor left focused. For example, with
   // seat 4 selected and displacement 0, selectedSeat becomes 0 + 3 = 3.
   if(editing==true)
                {
                    editing=false;
                    needsRedraw=true;
                    int index;
                   
                    index =touchKeyScreen.getDisplacement();
                    switch (selectedSeat)
                    {
                        
                        case 1: 
                            iPilot=((Field)fieldVector.elementAt(0)).GetInteger();
                            iPAX1=((Field)fieldVector.elementAt(1)).GetInteger();
                            selectedSeat=index+1;
                        break;
                        case 2: 
                            iPilot=((Field)fieldVector.elementAt(0)).GetInteger();
                            iPAX1=((Field)fieldVector.elementAt(1)).GetInteger();
                            selectedSeat=index+1;
                        break;
                        case 3:
                            iPAX2=((Field)fieldVector.elementAt(0)).GetInteger();
                            iPAX3=((Field)fieldVector.elementAt(1)).GetInteger();
                            selectedSeat=index+3;
                       break;
                        case 4:
                            iPAX2=((Field)fieldVector.elementAt(0)).GetInteger();
                            iPAX3=((Field)fieldVector.elementAt(1)).GetInteger();
                            selectedSeat=index+3;
                       break;
                        case 5:
                            iPAX4=((Field)fieldVector.elementAt(0)).GetInteger();
                            iPAX5=((Field)fieldVector.elementAt(1)).GetInteger();
                            selectedSeat=index+5;
                       break;
                        case 6: 
                            iPAX4=((Field)fieldVector.elementAt(0)).GetInteger();
                            iPAX5=((Field)fieldVector.elementAt(1)).GetInteger();
                            selectedSeat=index+5;
                       break;
                    }
                    
                    needsRedraw=true;
                }
    deviceScreen.drawBackground(g,DeviceScreen.DEFAULT);
    // The gamepad is redrawn here only when no touch key is held; pointerReleased redraws it after
    // a press.
    if(gamepadPressed!=true)
    touchKeyScreen.DrawGamepad();
     
    
     if(needsRedraw==true)
     {  
           
             // Example: pilot 180, PAX1 150 and others 0 give row 1 = 330 and total pax = 330.
             // With basic weight 1500, fuel 300 and bags 50, TOW is 2180.
             iRowWeight1 = iPilot + iPAX1;
             iRowWeight2 = iPAX2 + iPAX3;
             iRowWeight3 = iPAX4 + iPAX5;
             iTotalPaxWeight = iRowWeight1 + iRowWeight2 + iRowWeight3;
            
             totalWeight = iTotalPaxWeight;
             totalWeight = totalWeight + aircraftDetails.iBasicWeight;
             
             // Fuel and baggage come from FuelWeight's statics, so TOW reflects whatever that
             // screen last stored.
             totalWeight = totalWeight + FuelWeight.iTotalFuelWeight;
             totalWeight = totalWeight + FuelWeight.iTotalBagWeight;
        
        
     }
     
 // **********************************************************************************************
      // Paint Page
        
   fontOffset=0;   
               
   Field field;
   // Only the label changes with Aircraft.iUnits; the entered numbers are shown as typed, without
   // conversion.
   units=" lbs";
   if (Aircraft.iUnits==Aircraft.METRIC)units=" kgs"; 
       
   // Draw Title at top of page
   deviceScreen.drawBanner(g,0,lineYs[0],screenWidth,fontHeight);
   field = new Field("Aircraft "+Aircraft.Name,0,lineYs[0]);
   field.Draw(g,font);
   field = new Field("Pilot/PAX weights"+units,fontOffset,lineYs[1]);
   field.Draw(g,font);    
         
 // Draw Pax Weights
   g.setColor(0,0,150);
         seat1Field = (new Field("Seat 1 ",fontOffset,lineYs[2],0,999,iPilot));
         seat1Field.Draw(g,font);
         if(selectedSeat == 1) seat1Field.Highlight(255,255,255,colorCount);
        
         fontOffset = fontOffset+seat1Field.GetLength();
         seat2Field = (new Field(" Seat 2 ",fontOffset,lineYs[2],0,999,iPAX1));
         seat2Field.Draw(g,font);
         if(selectedSeat == 2) seat2Field.Highlight(255,255,255,colorCount);
                
         
         fontOffset = 0;
                       
         // Rows 2 and 3 are drawn only when their arm is positive, matching the seats moveSeat
         // skips.
         if(aircraftDetails.iPaxRowArm2>0)
          {
          seat3Field = (new Field("Seat 3 ",fontOffset,lineYs[3],0,999,iPAX2));
          seat3Field.Draw(g,font);
          if(selectedSeat == 3) seat3Field.Highlight(255,255,255,colorCount);
        
          fontOffset = fontOffset+seat3Field.GetLength();
          seat4Field = (new Field(" Seat 4 ",fontOffset,lineYs[3],0,999,iPAX3));
          seat4Field.Draw(g,font);
          if(selectedSeat == 4) seat4Field.Highlight(255,255,255,colorCount);
          }
            fontOffset = 0;
        if(aircraftDetails.iPaxRowArm3>0)
          {
           seat5Field = (new Field("Seat 5 ",fontOffset,lineYs[4],0,999,iPAX4));
           seat5Field.Draw(g,font);
           if(selectedSeat == 5) seat5Field.Highlight(255,255,255,colorCount);
        
           fontOffset = fontOffset+seat5Field.GetLength();
           seat6Field = (new Field(" Seat 6 ",fontOffset,lineYs[4],0,999,iPAX5));
           seat6Field.Draw(g,font);
           if(selectedSeat == 6) seat6Field.Highlight(255,255,255,colorCount);
           }
   
//         Seperator line
         g.setColor(0,0,0);
         fontOffset=0;
         
         deviceScreen.drawSeperator(g,lineYs[4]);
           
//         Total Weight
         towField = (new Field("TOW ",fontOffset,lineYs[5],0,999,totalWeight));
         towField.Draw(g,font);
         fontOffset = fontOffset+towField.GetLength(); 
         mtowField = (new Field(" MTOW ",fontOffset,lineYs[5],0,999,aircraftDetails.iMaxWeight));
         mtowField.Draw(g,font);
         fontOffset = fontOffset+mtowField.GetLength(); 
                
         field = new Field(units,fontOffset,lineYs[5]);
         field.Draw(g,font);
        
         // Example: TOW 2180 against MTOW 2150 prints "MTOW exceeded by 30" in red.
         if(totalWeight>aircraftDetails.iMaxWeight)
         {
             g.setColor(255,0,0);
             int MTOWexceeded = totalWeight-aircraftDetails.iMaxWeight;
             field = new Field("MTOW exceeded by " +MTOWexceeded+" "+units,0,lineYs[6]);
             field.Draw(g,font);
         }
         g.setColor(0,0,0);
         String messageStr = "PAX weight";
         if(selectedSeat == 1)messageStr = "Pilot weight"; 
         fontOffset=0;
         
         deviceScreen.drawFooter(g,screenWidth,fontHeight);
        
         field = new Field("Enter ",fontOffset,deviceScreen.getBottomLine(),messageStr+units);
         field.Draw(g,font);
         
         
         needsRedraw = false;
       
        
    }
    
    /**
     * Defers the switch to paint through menuRequested, and forces a fresh layout next time this
     * screen shows.
     */
    public void mainMenu()
    {
        fullRedraw=true;
        menuRequested=true;
    }

    
    /**
     * Zeroes the weight behind one seat number; numbers outside 1 to 6 change nothing except
     * requesting a redraw.
     */
    private void clearSeat(int seat)
    {
        switch (seat)
        {            
            case 1: iPilot = 0; break;
            case 2: iPAX1 =0; break;
            case 3: iPAX2 =0; break;
            case 4: iPAX3 =0; break;
            case 5: iPAX4 =0; break;
            case 6: iPAX5 =0; break;
        }
        needsRedraw = true;
    }
 //****************************************************************************
 // keyPress
 //****************************************************************************

    protected void keyPressed(int keyCode) {
        int keyValue=0;
        fullRedraw=false;
         // Codes -8 and 8 both mean backspace and clear the whole selected seat, not one digit.
         keyValue = keyTranslator.getNumericKey(keyCode);
          if(keyValue == -8 || keyValue == 8) 
           {
          // backspace
             
             clearSeat(selectedSeat);
           }
         // Values below KEY_NUM0 are not digits, so they are treated as keys that carry a game
         // action.
         if(keyValue < KEY_NUM0)
           {
        
           handleGameAction(this.getGameAction(keyValue));
          
           }
         if((keyValue >=KEY_NUM0) && (keyValue <=KEY_NUM9))
          {
            // The low nibble of '0' to '9' (codes 0x30 to 0x39) is the digit itself. For example,
            // '7' is 0x37, which gives 7.
            keyValue = keyValue & 0x0F;
              
            switch (selectedSeat)
            {            
            // Field.Update returns the field's new value, which becomes the seat weight used in
            // the next totals.
            case 1: iPilot = seat1Field.Update(keyValue); break;
            case 2: iPAX1 =seat2Field.Update(keyValue);break;
            case 3: iPAX2 =seat3Field.Update(keyValue);break;
            case 4: iPAX3 =seat4Field.Update(keyValue);break;
            case 5: iPAX4 =seat5Field.Update(keyValue); break;
            case 6: iPAX5 =seat6Field.Update(keyValue);break;
             }
             needsRedraw=true; 
          }
        repaint();
    }

    
    protected void pointerPressed(int x, int y) {
        
        pressedKey=-1;
       if(touchEnabled==true)
        {
            // While an edit request is pending, further touches are ignored until paint has
            // consumed it.
            if (editRequest==0)
            {
            // A touch in the edit area starts keypad editing, and no gamepad key is looked up.
            if (touchKeyScreen.isScreenArea(x,y)==true)
            {
                 editRequest=1;

            repaint();
                return;
            }
                
              int gamekey=0;
              gamekey = touchKeyScreen.getGamekey(x,y);
              
              if (gamekey!=-1)
              {
                pressedKey=gamekey;
                // Marks a held key, so paint leaves the pressed gamepad image in place until
                // release.
                gamepadPressed=true;
                   
                 repaint();
              }
            }
        }
    }
    
    
    protected void pointerReleased(int x, int y) {
                    if(gamepadPressed==true)
                    {
                       gamepadPressed = false;
                       touchKeyScreen.DrawGamepad();// Reset Gamepad display
                       
                        
                        
                        // The captured key is acted on at release time. Only positive game keys
                        // and -8 (clear) are dispatched, while -1 (no key) is dropped.
                        if(pressedKey>0 || pressedKey==-8) handleGameAction(pressedKey);
                        
                    
                        repaint(); 
                    }
    }
    protected void pointerDragged(int x, int y) {
     // Dragging off a held gamepad key counts as releasing it, so a key never stays stuck down.
     if(gamepadPressed==true) pointerReleased(x,y);
    }
    /**
     * UP and DOWN move the selection to the previous or next present seat. LEFT and RIGHT step the
     * selected seat's value with the field's Decrement or Increment and store the result. Code -8
     * clears the seat.
     */
    private void handleGameAction(int keyValue)
    {
                    switch (keyValue)
                   {
                    
                    
                        case -8:
                    
                        clearSeat(selectedSeat);
                   
                        break;

                        case UP: moveSeat(0);return;             
                        case LEFT: switch (selectedSeat)
                        {            
                        case 1: iPilot = seat1Field.Decrement(); break;
                        case 2: iPAX1 =seat2Field.Decrement();break;
                        case 3: iPAX2 =seat3Field.Decrement();break;
                        case 4: iPAX3 =seat4Field.Decrement();break;
                        case 5: iPAX4 =seat5Field.Decrement();break;
                        case 6: iPAX5 =seat6Field.Decrement();break;

                        }
                        needsRedraw=true; return;
                       
                        case DOWN: moveSeat(1); return;
                        case RIGHT: switch (selectedSeat)
                        {            
                        case 1: iPilot = seat1Field.Increment(); break;
                        case 2: iPAX1 =seat2Field.Increment();break;
                        case 3: iPAX2 =seat3Field.Increment();break;
                        case 4: iPAX3 =seat4Field.Increment();break;
                        case 5: iPAX4 =seat5Field.Increment();break;
                        case 6: iPAX5 =seat6Field.Increment();break;

                        }
                        needsRedraw=true; return;
                    }

    }
    protected void showNotify() {
    }
    protected void hideNotify() {
           }

        
       
    /**
     * The screen may have changed size, so the next paint runs SetupDisplay again to measure it.
     */
    protected void sizeChanged(int w, int h) {
        fullRedraw=true;
        repaint();
    }

   /**
    * Static bridge that lets PaxWeightsCommands reach the private clearSeat.
    */
   static void clearSeatOf(PaxWeights paxWeights, int seat)
    {
      paxWeights.clearSeat(seat);  
    }
}
