package Common;

import Locator.LocatorScreen;
import Locator.Locator;

import Navigation.FlightPlanScreen;
import Navigation.Navigation;
import Navigation.SunCanvas;
import Navigation.WaypointDB;
import Navigation.WaypointSelect;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

/**
 * Shows search results as a table with a highlighted cursor row and, when there are more records
 * than rows, a scroll bar. Choose and Delete are offered only while the item has focus.
 */
public class WaypointItem extends CustomItem implements ItemCommandListener
{
/**
 * A waypoint selection item
 * Window supports a scroll bar when there are more records than fit in the window
 *
 */
	private int focused = 0;

	public static final Command selectCommand = new Command("Choose", Command.SCREEN, 0);
	private static Command deleteCommand = new Command("Delete", Command.SCREEN, 1);

	/**
	 * Static, so every instance shows the same array. Only the entries before the first null are
	 * shown.
	 */
	private static SearchRecord [] records; // search results, ended by the first null
	private int width = 0;
	private int height = 0;
	private static int visibleRows = 6; //number of rows visible in window

	/**
	 * textX needed to work out where in line clicked on Legs
	 */
	private int textX = 0;
	private int dragX = 0;
	private int recordCount =0;

	private static Font font;
	private static int fontHeight = 8;

	
	private static Display display; 
	private static DummyCanvas dummyCanvas = new DummyCanvas(); // needed for size information nad touch event capture at start
	private static Waypoint waypoint;
	private static short waypointSlot = 0;

	private DeviceScreen screen = new DeviceScreen();
	private  TouchKeypad touchKeypad;
	private static boolean pointerSupported; 
	private boolean pointerHeld = false;
	
	private int selectedIndex = 0;

	private int cursorRow = 0;
	private int cursorPosition;
	private int scrollOffset = 0;

	/**
	 * Class Constructor, sizes the item and takes the records to show
	 * 
	 * @param formLabel The Form's Label
	 * @param initialFont
	 */
	public WaypointItem(String formLabel, Display display, Font initialFont, SearchRecord [] records, Waypoint waypoint, List parentList, short waypointSlot)

	{
		super(formLabel);
		this.records = records;
		// Font, display and waypoint are taken only on the first construction. Later instances
		// keep the first display and waypoint.
		if (font == null)
		{
			font = screen.getFont();
			fontHeight = screen.getFontHeight();
			WaypointItem.display = display;
			WaypointItem.waypoint = waypoint;
			readScreenMetrics();
		}

		// waypointSlot is static, so the most recently constructed item decides which slot a
		// selection fills.
		this.waypointSlot = waypointSlot;
		
		recordCount = countRecords(records);
		// Called for its side effect: it refreshes width, height and visibleRows. The returned
		// height is not used.
		getMinContentHeight();

		this.setItemCommandListener(this);
	}
	
	private void readScreenMetrics()
	{
		width = dummyCanvas.getWidth();
		height = dummyCanvas.getHeight();
		
		pointerSupported = dummyCanvas.hasPointerEvents();  // dont assume pointer if Canvas cant support it

		if (pointerSupported)
			textX = screen.getStringLength("AB"); // space for 2 string lengths
		else
			textX = screen.getLeftMargin(); // leave 1 column free, otherwise indistinguishable from scroll bar
	}

	/**
	 * Counts the leading non-null entries and stores the result in recordCount as well. Entries
	 * after a null are ignored, and an empty array gives 0.
	 */
	private int countRecords(SearchRecord[] records)
	{

		// count the number of records supplied after search
		recordCount = 0;
        for (int i = 0;i < records.length; i++)
        {
        	SearchRecord rec = records[i];
        	if (rec != null)
        	{
        		recordCount++;
        	}
        	else
        	{
        		break; // exit loop
        	}
        }
    	
		return recordCount;
	}


	 // below returns / calculates item sizes
	@Override
	protected int getMinContentHeight() 
	{
		readScreenMetrics();
		// Four font heights are left for the rest of the form, and the result is capped at six
		// rows. For example, height 320 and fontHeight 16 give 20 - 4 = 16, which is capped to 6.
		visibleRows =  (height)/fontHeight - 4;

		
		if (visibleRows > 6)
			visibleRows = 6;

		// The extra quarter font height adds spare space below the last row. With 6 rows of 16
		// pixels this gives 96 + 4 = 100.
		int answer = visibleRows * fontHeight + fontHeight/4;
		return answer;
	}


	@Override
	protected int getMinContentWidth() 
	{
		return width;
	}


	@Override
	protected int getPrefContentHeight(int arg0) 
	{
		return getMinContentHeight();
	}


	@Override
	protected int getPrefContentWidth(int arg0) 
	{
		return width;
	}


	
	@Override
	protected void sizeChanged(int w, int h) 
	{
	}


/**
 * Highly customised table of records
 * Not a standard list/form as needs scroll bar and can have empty cells
 * That would not be allowed in standard lists
  */
	@Override
	protected void paint(Graphics g, int w, int h) {

		screen.Initialise(g);
		readScreenMetrics();
		
		// A new keypad is made on every paint. The pointer handlers do nothing until the first
		// paint has created it.
		if (pointerSupported)
			touchKeypad = new TouchKeypad(g, screen, pointerSupported);

		// set the window variables
		g.setFont(font);
		int margin = screen.getLeftMargin();
		int windowWidth = width - (margin << 1) - 2;

		// Commands are added or removed on every repaint, so a change in focus shows up after the
		// next paint.
		if (focused == 1) // item commands only while focused
		{
			WaypointSelect.addCommands();
		}
		else
			WaypointSelect.removeCommands();
		

		g.setFont(font);

		// clear background
		g.setColor(255,255,255);
		g.fillRect(0, 0, width, height);
		
		// draw the highlighted line only if focused
		if (focused == 1)
		{
			// cursorRow is relative to the visible window, used for LCD drawing
			// cursorPosition is the index over all records
			int cursor = fontHeight * cursorRow + 0;
			g.setColor(0,220,220);
			g.fillRect(margin + 2, cursor, windowWidth, fontHeight );

		}
		g.setColor(0,0,0);

		int rowOffset = 2; // manually pushes the text down a bit, to enhance clicking

		if (pointerSupported)
			touchKeypad.flushFields(); // show no labels

		SearchRecord rec = null;
		// show the records visible in the window, starting at scrollOffset
	    for (int i = 0; i < visibleRows; i++) 
	    {
	    	// The window shows records scrollOffset to scrollOffset + visibleRows - 1. A null
	    	// entry ends the list early.
	    	rec = records[scrollOffset + i];
	    	if (rec == null)
	    		break;
	    	
	        String label = rec.getLabel();
	        String waypointType = rec.getTypeString();
	        String waypointDesc = rec.getDescription();

	        String row = label + " " + waypointType + " " + waypointDesc;
	        
	        int rowPosition = textX + 4;
	        g.drawString(row, rowPosition, rowOffset, Graphics.LEFT | Graphics.TOP) ;
	        
			if (pointerSupported)
				touchKeypad.registerLine(i, rowPosition, rowOffset, fontHeight, width);

			rowOffset += fontHeight;
	        
	        if (scrollOffset + i > recordCount)
	        	break;
	        
	    }
		
	    
	    // draw vertical scroll bar if we have more records than can be seen on screen
		if (recordCount > visibleRows)
		{
			int x_begin = 0; //0
			int y_begin = 0;
			int scroll_width = textX;
			int scroll_true = visibleRows * fontHeight;

	    	g.setColor(200, 200, 200);
	        g.fillRect(x_begin, y_begin, scroll_width, scroll_true);
			g.setColor(0, 0, 0);        
	        g.drawRect(x_begin, y_begin, scroll_width, scroll_true);

	        // make the slider box bigger if raw scroll_thumb < 4
	        int scrThumb = scroll_true/recordCount;
	        	if (scrThumb <4) scrThumb =4 ; // minimum height of scroll_thumb
	        int scroll_thumb = scrThumb;
        	
	        // mScroll is the track length left over after all thumbs. It is spread across
	        // positions so the thumb ends near the bottom of the track. For example, a track of 96
	        // with 10 records gives a thumb of 9 and mScroll of 6. Cursor 9 then gives 81 + 5 =
	        // 86, so the thumb ends at 95.
	        int mScroll = scroll_true- ( recordCount*scroll_thumb);
	        
	        int scrollAdjust = mScroll* cursorPosition / recordCount;
	        int y_pos =  y_begin + cursorPosition * scroll_thumb +scrollAdjust;
	        
	        g.fillRect(x_begin,  y_pos, scroll_width, scroll_thumb);

	        
	        // this registers the scroll bars for touch screens
			if (pointerSupported) // scroll bars
			{
				// the upper portion

				touchKeypad.registerLine(101, 0, y_begin,  y_pos, scroll_width);
				
				// the lower portion
				touchKeypad.registerLine(102, 0, y_pos + scroll_thumb, y_begin + scroll_true - y_pos - scroll_thumb, scroll_width);
			}
	        
		}
		
    }

	/**
	 * The cursor and scroll offset are not reset here, so callers that shrink the list must reset
	 * them first, as DeleteWaypoint does.
	 */
	public void UpdateRecords(SearchRecord [] newRecords)
	{
		records = newRecords; // change the reference
		recordCount = countRecords(records); // count the records, set recordCount
		getMinContentHeight();          // recalculate the sizes
		repaint();                      // repaint
		
	}

	/**
	 * Returning false hands traversal back to the form, which can move focus off this item.
	 */
	@Override
	protected boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visibleRegion) 
	{
		// the below evaluates every time the up or down line arrow is clicked
		boolean result = true;
		result = (moveCursor(dir, true));
	return result;
	}

	/**
	 * Alters scrollwindow, cursorRow and cursorPosition based on scroll up or down or click events
	 * @param dir
	 * @param byKey true for key traversal, false for scroll bar clicks
	 * @return
	 */
	private boolean moveCursor(int dir, boolean byKey)
	{
		switch (dir) 
		{
		case Canvas.UP:
	
			cursorPosition--; // relative to max records
			if (cursorPosition < 0)
				cursorPosition =0;
			
			cursorRow--; // record in window
			if (cursorRow < 0)
			{
			   scrollOffset--;
			   cursorRow = 0;
			}
			
			if (scrollOffset < 0) 
			{
				scrollOffset = 0; // leave at zero
				// A scroll bar click at the top leaves focus where it is. Only key traversal past
				// the first row removes focus.
				if (!byKey) // scroll bar click at the top changes nothing more
				{
					return false;
				}
				// de-focus on first position
				focused = 0;
				repaint();
				return false;
			}	
			else
			{
				repaint();
			}
		break;
		case Canvas.DOWN:
			
			// The first DOWN after gaining focus only shows the highlight and does not move the
			// cursor. An empty list takes no focus.
			if (focused == 0 && recordCount > 0)
			{
				focused = 1;
			}
			else
			{
				cursorRow++;
				cursorPosition++;
			}

			// The cursor is not allowed past the last record. It steps back, and true is returned
			// so focus stays on the item.
			if (cursorRow + scrollOffset >= (recordCount ))
			{
				// we have hit bottom of last record
				cursorRow--; // one space back
				cursorPosition--;
				repaint();
				return true;
			}

			// Moving below the last visible row scrolls the window by one record instead of moving
			// the highlight.
			if (cursorRow > visibleRows -1) // don't move the cursor down if draw a space
			{
			   cursorRow = visibleRows - 1;
			   scrollOffset++;
			   repaint();
			   return true;
			}
			else
			{
				repaint();
			}

			break;		
		}

		return true; 
	}

/**
 * Instruction to select a waypoint will either:
 *   get waypoint details for display on the Waypoint form
 *   populate the waypoint1 and waypoint2 fields and return to the calling screen
 */
	public void SelectWaypoint()
	{
		notifyStateChanged();
		// get the record reference currently selected
	    selectedIndex = scrollOffset + cursorRow; // index of current selected
	    // Records with a negative ID, and the empty row of a search that found nothing, are not
	    // selectable and leave the screen unchanged.
	    SearchRecord myRec = records[selectedIndex]; 
		int recordID = (myRec == null) ? -1 : myRec.getRecordID();
		if (recordID < 0)
		{
			return;
		}

		// the recordId is the reference to  the record in the database
		if (waypointSlot == 1) waypoint.setWaypoint1(recordID);
		if (waypointSlot == 2)waypoint.setWaypoint2(recordID);

		
		// ReturnScreen chooses the next screen. Any other value stores the slot but leaves the
		// current screen showing.
		switch (WaypointSelect.ReturnScreen)
		{
		case WaypointSelect.DATABASE: // edit waypoints
			waypoint.getRecord(recordID);		
			WaypointDB.getWaypoint(recordID);
			display.setCurrent(WaypointDB.WaypointForm);
			break;
		case WaypointSelect.RHUMBLINE: // rhumbline
			display.setCurrent(Navigation.RhumblineCanvas);
			break;
		case WaypointSelect.FLIGHTPLAN: // flight plan
			FlightPlanScreen.updateWaypoint(waypointSlot);
			display.setCurrent(Navigation.FlightPlanCanvas);
			break;
		case WaypointSelect.FLIGHTPLAN_INSERT: // append waypoint to flight plan
			// Appending to a flight plan always fills waypoint 2, whatever the slot.
			waypoint.setWaypoint2(recordID);
			Navigation.FlightPlanCanvas.addLeg(waypointSlot);
			display.setCurrent(Navigation.FlightPlanCanvas);
			break;
		case WaypointSelect.LOCATORSCREEN: // locator
			waypoint.getRecord(recordID);		
			WaypointDB.getWaypoint(recordID);
			LocatorScreen.UpdateWaypoint(recordID);
			display.setCurrent(Locator.LocatorCanvas);
			break;
		case WaypointSelect.SUNRISESET: // sun
			waypoint.getRecord(recordID);		
			WaypointDB.getWaypoint(recordID);
			SunCanvas.UpdateWaypoint(recordID);
			display.setCurrent(Navigation.SunCanvas);
			break;
		}
		
	}

/**
 * deletes the currently selected waypoint from the record store
 * if the waypoint is part of a current flight plan, then cant delete
 */
	public void DeleteWaypoint()
	{
		selectedIndex = scrollOffset + cursorRow;
	    SearchRecord record = records[selectedIndex]; 
		int recordID = record.getRecordID();
		String ident = record.getLabel();
		
		Leg checkLegs;
		// A waypoint used by a flight plan leg cannot be deleted. The alert names the leg instead.
		if ((checkLegs = FlightPlanScreen.FlightPlan.CheckLegs(ident)) != null)
		{
 		   int flightPlanRef = checkLegs.getFlightPlanNum();
 		   int legStreamID = checkLegs.getLeg(); // legStreamID/10 is the relative leg in the flight plan
 		   // Leg stream IDs are ten times the leg number, so 30 gives leg 3.
 		   int legNum = legStreamID /10 ;
 		   WaypointDB.showAlert("Cannot delete " + ident + " as it is waypoint " + legNum + " in flight plan " + flightPlanRef , 0);
		}
		else
		{
			WaypointDB.waypoint.DeleteRecord(recordID);

			WaypointSelect.nullSearch(recordID);

			WaypointDB.showAlert("Deleted record waypoint " + ident + " " + recordID , 0); //do in alert

 			// refresh the form's waypoint record; the search has made the deleted one current
			WaypointDB.getWaypoint(WaypointDB.iCurrentRecord);
			
			// After a delete the list is rebuilt from the store and the cursor goes back to the
			// top.
			SearchRecord [] records = waypoint.getRecords("");
						
			cursorPosition = 0;
			cursorRow = 0;
			scrollOffset = 0;
			UpdateRecords(records);
		}
	}
/**
 *  Allows selection of the waypoint using the scroll keys
 * @param dir
 */
	public void ChooseWaypoint(int dir)
	{
		moveCursor(dir, true);
	}
	
	public void deFocus()
	{
		focused = 0;
		cursorRow = 0;
		cursorPosition = 0;
		scrollOffset = 0;
	}

	@Override
	public void commandAction(Command command, Item arg1) 
	{
		if (command == WaypointItem.selectCommand)
		{
			SelectWaypoint();
		}
		if (command == WaypointItem.deleteCommand)
		{
			DeleteWaypoint();
		}
	}

	// touch screen pointer events
	
	protected void pointerPressed(int x, int y) 
	{
		// There is no keypad until the first paint on a pointer device, so presses before then are
		// ignored.
		if (touchKeypad == null)
			return;
		
		if (focused == 0)
			return; // ignore presses while not focused

		touchKeypad.pressed(x,y);
		pointerHeld = true;
	}
	protected void pointerDragged(int x, int y) 
	{
		if (pointerHeld)
		{
			if (focused == 0)
			{
				// If focus is lost during a drag, the drag is ended as if the pointer had been
				// released.
				pointerReleased(x,  y); // stop dragging once at top
				return;
			}
			dragX = x;
		}
	}

	
	protected void pointerReleased(int x, int y) 
	{
		if (!pointerHeld)
			return;
		
		pointerHeld = false;
		int button = touchKeypad.released();

		if (button < 0) // i.e. panel released somewhere between scroll keys
			return;
		
		int dir; 
		
		// Row regions come back as 100 + row. For example, 102 selects window row 2.
		if (button >= 100 && button < 201) // choose window value
		{
			cursorRow = button -100;
			cursorPosition =cursorRow + scrollOffset;
			repaint(); // redraw highlighted row
			return; 
		}
			
		// manipulate scroll bars
		button = button - 100;
		if (button ==101 ) // upper scroll bar
		{
			dir = Canvas.UP;
			moveCursor(dir, false);
			return;
		}
		else if (button == 102) // lower scroll bar
		{
			dir = Canvas.DOWN;
			moveCursor(dir, false);
			return;
		}
	}

@Override
protected void showNotify() {
}

@Override
protected void hideNotify() {
}
	
}
