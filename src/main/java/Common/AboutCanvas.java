/*
 * Draws either an about page, with a logo and credit lines, or a system page, chosen by the static
 * screenState. The system page lists platform properties, memory, screen size, colour count and
 * the last key or pointer position. Each paint rebuilds a DeviceScreen through SetupDisplay to get
 * the font and row offsets, then draws at those offsets. The key and pointer handlers only store
 * values and repaint, so the system page can show them. Commands go to an AboutCanvasListener
 * built with this canvas.
 */
package Common;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class AboutCanvas extends Canvas {
	private int colorCount;
 
	private static Font font = null;
	/**
	 * Static, so all instances share the parent list, and the last full constructor call sets it.
	 */
	static List parentList = null;
	Display display = null;
	boolean needsBorder = true;
	private DeviceScreen deviceScreen;
 
    // Constants for page selection
	static short screenState = 0;

	static final Command backCommand = new Command("Back",Command.BACK,0);
    	static final Command systemCommand = new Command("System",Command.SCREEN,0);
    
	// Display items
	public static String Version = "Version 3.6 August 2010";
	private static String copyrightHolder = "(C)Copyright Jane Doe ";
	private String rightsLine = "2010 All rights reserved";
	private String websiteLine = "www.calcvendor.example";
	private String manualNotice = "Please read manual first!";
	private String footerLine = "";
	public static String Copyright = copyrightHolder + " 2010";

	// Invalid activation messages
	private String invalidCodeMessage = "Invalid Activation Code.";
	private String enterCodeMessage = "Enter the correct code";
	private String obtainCodeMessage = "or obtain an activation code from";
	private String websiteUrl = "http://www.calcvendor.example";
	private String enterViaMessage = "and enter via Aircaft Database.";
	
	// Offsets down the page for each line
	private int [] lineOffsets;
    /**
     * Filled from DeviceScreen on each paint; the about page adds the logo height so that its text
     * starts below the image.
     */
    private int row1Y = 0;
    private int row2Y = 0;
    private int row3Y = 0;
    private int row4Y = 0;
    private int row5Y = 0;
    private int row6Y = 0;
    private int row7Y = 0;
    private int row8Y = 0;
	private int fontHeight;
	
   /*
    * Graphics fields for Graphics API
    */
    private int pointerX = 0;
    private int pointerY = 0;
    /**
     * Initial sizes come from the Canvas; SetupDisplay replaces them with DeviceScreen's values
     * before they are drawn.
     */
    private int canvasHeight = getHeight();
    private int canvasWidth = getWidth();
	private int screenWidth;

	private int keyCode = 0;
	private Image logo;
	private static boolean activated = false;

	private int dragCounter = 0;



	/**
	 * colorCount is read once here; the system page shows it, and display.isColor picks the colour
	 * label.
	 */
	public AboutCanvas(List parent,Display display,boolean activation) {
		super();
		parentList = parent;
		this.display = display;
		activated = activation;

		colorCount = display.numColors();

		addCommand(AboutCanvas.backCommand);
		addCommand(AboutCanvas.systemCommand);
		
		setCommandListener(new AboutCanvasListener(this));
    	}


	/**
	 * Builds a canvas with no display, parent list, commands or listener.
	 */
	public AboutCanvas() {
		super();
	}
    
 
	public void paint(Graphics g) {
		SetupDisplay(g);
	
		// On the about page the border-only outline is drawn on every paint. needsBorder adds one
		// more draw after construction or a size change, with the full border on the system page.
		if ( screenState == 0) {
			deviceScreen.displayBorderOnly(g);
		}

		if (needsBorder) {
			if (screenState == 0)
				deviceScreen.displayBorderOnly(g);
			else
				deviceScreen.displayBorder(g);

			needsBorder = false;
		}
	
		// Display the image graphic
        	try {
			// The logo is loaded on every paint; a missing resource becomes a RuntimeException
			// that ends the paint.
			logo = Image.createImage("/AviatorCalc.png");
           	 } catch (java.io.IOException e) {
	            		throw new RuntimeException("Unable to load Image: " + e);
           	 }
		 int logoHeight = logo.getHeight();
 
		// System Selected 
        	if (screenState == 1) {
     			// Find out configuration data
    	 	        final String profiles = System.getProperty("microedition.profiles");
      			final String configuration = System.getProperty("microedition.configuration");
            		final String platform = System.getProperty("microedition.platform");
                	Runtime rt = Runtime.getRuntime();
 
			// Memory information
            		rt.gc();
 
            		// Memory is read after a garbage collection request and drawn as total, then
            		// free in brackets, for example Memory=2000000(1500000).
            		long totalMemory = rt.totalMemory();
            		long freeMemory = rt.freeMemory();
    
			// Display the system information
			deviceScreen.drawBackground(g,DeviceScreen.DEFAULT);
			//------------------------------------------------------------------------------------
			deviceScreen.drawBanner(g,0,row1Y,screenWidth,fontHeight);
			deviceScreen.setFont(g,Font.STYLE_BOLD);
            		deviceScreen.drawString(g,"System information",0,row1Y);

            		// Platform
			deviceScreen.setFont(g,Font.STYLE_PLAIN);
        		deviceScreen.drawString(g,platform,0,row2Y);
 
	        	// Profile and configuration
			deviceScreen.drawString(g,profiles + " " + configuration,0,row3Y);

            		// Memory
			deviceScreen.drawString(g,"Memory=" + totalMemory + "(" + freeMemory +  ")",0,row4Y);

	        	// Display size
			deviceScreen.drawString(g,"Height=" + canvasHeight + " Width=" + canvasWidth,0,row5Y);

			// Colour screen or not	
			deviceScreen.drawString(g,"Colors=" + colorCount,0,row6Y);
			String colorScreen = "Black/White";
			if (display.isColor()) 
				colorScreen = "Color display";

			deviceScreen.drawString(g,colorScreen,0,row7Y);

			/* Is a pointing device supported? If not then just show the key code */
			if (!hasPointerEvents()) {
				deviceScreen.drawString(g,"Key code=" + keyCode,0,row8Y);
			} else {
           			// Pointer test
				deviceScreen.drawString(g,"Key=" + keyCode + " x=" + pointerX + " y=" + pointerY,0,row8Y); 
			} 
		} else {
			deviceScreen.drawBackground(g,DeviceScreen.WHITE);
			deviceScreen.drawImage(g,logo,0,0);
								
			// Replace the credits with activation instructions
			if (activated) {
				// When the flag is true, the five credit lines are replaced by the activation
				// notice, and these field assignments persist for later paints.
				copyrightHolder = invalidCodeMessage;
				rightsLine = enterCodeMessage;
				websiteLine = obtainCodeMessage;
				manualNotice = websiteUrl;
				footerLine = enterViaMessage;
			}

			//------------------------------------------------------------------------------------
			g.setColor(0,0,0);
			// Each line sits at its row offset plus the logo height.
			deviceScreen.drawString(g,Version,0,row1Y + logoHeight);
			deviceScreen.drawString(g,copyrightHolder,0,row2Y + logoHeight);
			deviceScreen.drawString(g,rightsLine,0,row3Y + logoHeight);
			deviceScreen.drawString(g,websiteLine,0,row4Y + logoHeight);
			deviceScreen.drawString(g,manualNotice,0,row5Y + logoHeight);
			deviceScreen.drawString(g,footerLine,0,row6Y + logoHeight);
		}
    	}

    /**
     * A new DeviceScreen is created and initialised with the Graphics on each call; getLines must
     * return at least eight offsets, one per row.
     */
    public void SetupDisplay(Graphics g) {
		// Size settings
		deviceScreen = new DeviceScreen();
		
		deviceScreen.Initialise(g);
	
		canvasHeight = deviceScreen.getHeight();
		canvasWidth = deviceScreen.getWidth();
		screenWidth = deviceScreen.getScreenWidth();
		font = deviceScreen.getFont();
		fontHeight = deviceScreen.getFontHeight();
		g.setFont(font);
	
		// Line offsets on the screen	
		lineOffsets = deviceScreen.getLines();
		row1Y = lineOffsets[0]; 
		row2Y = lineOffsets[1];
		row3Y = lineOffsets[2];
		row4Y = lineOffsets[3];
		row5Y = lineOffsets[4];
		row6Y = lineOffsets[5];
		row7Y = lineOffsets[6];
		row8Y = lineOffsets[7];
    	} // SetupDisplay
  	
	/**
	 * Stores the raw key code for the system page and repaints.
	 */
	public void keyPressed(int k) {

	    	keyCode = k;
	    	repaint();

    	}

    protected void pointerPressed(int x,int y) {
 
	    pointerX = x;
	    pointerY = y;
	    repaint();
    }

    protected void pointerReleased(int x,int y) {
 
	    pointerX = x;
	    pointerY = y;
	    repaint();
    }
	
	protected void pointerDragged(int x,int y) {
	  	// Throttles drag repaints. The counter starts at 0, so the first drag only decrements it
	  	// to -1 and the second updates. After the reset to 10, eleven more drags count it down to
	  	// -1, so every twelfth drag updates the position and repaints.
	  	if (dragCounter-- < 0) {
		    	pointerX = x;
		    	pointerY = y;
			dragCounter = 10;
		    	repaint();
	  	} 
  	}

	/**
	 * The next paint redraws the border for the new size.
	 */
	protected void sizeChanged(int w, int h) {
		needsBorder = true;
		repaint();
	}

    /**
     * Treats its argument as a game action and returns the key code the device maps to it, from
     * Canvas.getKeyCode.
     */
    public int convert2key(int keyCode) {
		
        	return (keyCode = getKeyCode(keyCode));
			}
    

}
