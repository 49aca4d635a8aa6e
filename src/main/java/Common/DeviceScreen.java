/*
 * Lays out a fixed-size drawing area, centred on the canvas, and draws through it. Initialise must
 * run first: it records the real canvas size, reads the font preference, and computes borders,
 * margins and row positions. The drawing helpers then add those offsets, so callers can work in
 * coordinates relative to the area. Most helpers reset the clip to the whole canvas when done,
 * which lets border and key drawing reach outside the area.
 */
package Common;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This assumes that the main screens display information in three sections: an optional
 * header (e.g. an active field); the main body of the screen, subdivided into screenLines; and
 * an optional footer (e.g. any validation messages, save function etc.)
 * 
 * For larger screens, the screen is split into three horizontal sections and a vertical border
 * if wider than the sample text.
 */
 
public class DeviceScreen extends Canvas {
	/**
	 * realHeight and realWidth are the whole canvas; screenHeight and screenWidth are the centred
	 * drawing area. A screenHeight of 0 means this instance has not been laid out yet.
	 */
	private int realHeight,realWidth, sampleWidth=300, maxScreenHeight=330,screenHeight=0,screenWidth;
	/**
	 * Left and top are where the drawing area starts on the canvas; right and bottom are where it
	 * ends.
	 */
	int leftBorder=0, rightBorder=0, topBorder=0, bottomBorder=0;
    private int lineCount=10,lineSpacing=0; // normally screenLines==10
    /**
     * Y offset of each text row, measured from the top of the drawing area.
     */
    private int lines[];
    private int topMargin=0, bottomMargin=0; // gap above and below lines
    private int leftMargin=0, rightMargin=0; // gap left and right of lines

    /**
     * Theme codes passed to drawBackground.
     */
    public static final int WHITE=0;
    public static final int RED=1;
    public static final int BLUE=2;
    public static final int GREEN=3;
    public static final int LIGHTGREY=4;
    public static final int DEFAULT=5;
    
    /**
     * Measured in the current font to decide how wide the drawing area may be.
     */
    private String sampleText= new String("ABCDEFGHKLmnopqrstuv0123456889");
    private static Font font ;
    /**
     * Static, so every DeviceScreen shares the last font height measured by any of them.
     */
    private static int fontHeight=0, fontChoice=0;
    /**
     * Source of the font-size and touch-screen preferences.
     */
    private static SystemRecord systemRecord=new SystemRecord();
    
	/**
	 * The real size must be set before getFont, because getFont may call computeLayout, which
	 * reads it. The screenHeight check is still needed: if another instance already stored this
	 * font height, getFont will not lay out this one.
	 */
	public void Initialise(Graphics g){
		realHeight=super.getHeight();
		realWidth=super.getWidth();
		fontChoice=systemRecord.getFontChoice();
		font=this.getFont();
		if (screenHeight==0) computeLayout();
	}
	
	public void paint(Graphics g){
	}

	/**
	 * Example: fontHeight 15 on a 240x320 canvas whose sample text measures 200 gives row spacing
	 * 18 and a height limit of 18*11=198. The borders are then top 61, bottom 259, left 20 and
	 * right 220. The vertical margins come to (198/15)/2=6, with the top one reduced to 5, and the
	 * side margins to 200/30=6.
	 */
	private void computeLayout(){
	    int requiredLines=10;
    	screenHeight=realHeight;
    	screenWidth=realWidth;
    	sampleWidth=font.stringWidth(sampleText);
    	fontHeight=font.getHeight(); 
    	// A sample narrower than 160 pixels means the font is too small to set the width, so the
    	// full canvas width is used.
    	if (sampleWidth<160) sampleWidth=realWidth;
    	maxScreenHeight=(fontHeight+fontHeight/5)*(requiredLines+1);
    	// On canvases under 150 pixels high the whole height is used, and rows are spaced at one
    	// eighth of it.
    	if (realHeight<150) maxScreenHeight=realHeight;
    	if (realHeight>maxScreenHeight){
    		screenHeight=maxScreenHeight;
    		topBorder=(realHeight-screenHeight)/2;
    		bottomBorder=realHeight-(realHeight-screenHeight)/2;
    	}
    	else {
    		screenHeight=realHeight;
    		topBorder=0;
    		bottomBorder=screenHeight;
    	}
    	if (realWidth>sampleWidth){
    		screenWidth=sampleWidth;
    		leftBorder=(realWidth-screenWidth)/2;
    		rightBorder=leftBorder+screenWidth;
    	}
    	else {
    		screenWidth=realWidth;
    		leftBorder=0;
    		rightBorder=realWidth;
    	}
    	lineSpacing=fontHeight+fontHeight/5;
    	if (realHeight<150){
    		lineSpacing=realHeight/(requiredLines-2);
    	}
    	// Both margins are half the number of font-height rows that fit in the area, taken in
    	// pixels; the top one is then one pixel smaller.
    	topMargin=(bottomMargin=(screenHeight/fontHeight)/2);
    	topMargin--;
    	leftMargin=screenWidth/30;
    	rightMargin=leftMargin;
		setScreenLines(lineSpacing);
	}

    /**
     * Only the first lineCount entries are filled, at 0, lineSpace, 2*lineSpace and so on; the
     * other entries of the 50-slot array stay 0.
     */
    private void setScreenLines(int lineSpace){
		int[] local_lines = new int[50];
		int top=0;
  	
		for (int i=0; i<lineCount; i++){
			local_lines[i]=top;
			top+=lineSpace;
		}
		lines=local_lines;
	}

    /**
     * A fontChoice of 1 gives medium and 2 gives large; any other value gives small. A change of
     * height lays the screen out again, so the rows keep pace with the preferred size.
     */
    public Font getFont(){
		int fontSize=Font.SIZE_SMALL; // small
		if (fontChoice==1) fontSize=Font.SIZE_MEDIUM; // medium
		if (fontChoice==2) fontSize=Font.SIZE_LARGE; // large
		font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,fontSize);
		int fontHeightLocal = font.getHeight();
		if (fontHeightLocal!=fontHeight) computeLayout();
		return font;
    }

    /**
     * The shared font is replaced as well, so getStringLength measures with the new style; the
     * layout is not recomputed.
     */
    public void setFont(Graphics g,int style){
    	font=Font.getFont(font.getFace(),style,font.getSize());
    	g.setFont(font);
    }

    public void setFontSize(Graphics g,int size){
    	font=Font.getFont(font.getFace(),font.getStyle(),size);
    	g.setFont(font);
    }

    /**
     * True only when the device reports pointer events and the preference does not disable touch.
     */
    public boolean isTouchScreen(){
    	boolean touchScreen=false;
    	int touchScreenChoice=systemRecord.getTouchScreenChoice();
		if (this.hasPointerEvents() && touchScreenChoice!=SystemRecord.TOUCH_DISABLED) touchScreen=true;
    	return touchScreen;
    }

    public boolean needGamepad(){
    	boolean enable=false;
    	int touchScreenChoice=systemRecord.getTouchScreenChoice();
		if (this.hasPointerEvents() && touchScreenChoice == SystemRecord.TOUCH_GAMEPAD) enable=true;
    	return enable;
    }


    public int getScreenHeight(){
    	return screenHeight;
    }
    
    public int getScreenWidth(){
    	return screenWidth;
    }
    
    public int getRealScreenHeight(){
    	return realHeight;
    }
    
    public int getRealScreenWidth(){
    	return realWidth;
    }
   
    public int getFontHeight(){
    	return fontHeight;
    }
    
    public int[] getLines(){
    	return lines;
    }
    
    /**
     * Rows are numbered from 1, so index must be at least 1. Any index above lineCount gives -1.
     */
    public int getLine(int index){
    	if (index>lineCount) return -1;
    	else  return lines[index-1];
    }
    
    public int getTopLine(){
    	return lines[0];
    }
    
    /**
     * Example: screenHeight 198, bottomMargin 6 and fontHeight 15 give 198-6-15-3=174.
     */
    public int getBottomLine(){
    	return screenHeight-bottomMargin-fontHeight-bottomMargin/2;
    }
    
    public int getTopMargin(){
    	return topMargin;
    }

    public int getBottomMargin(){
    	return bottomMargin;
    }
    
    public int getLeftMargin(){
    	return leftMargin;
    }
    
    public int getRightMargin(){
    	return rightMargin;
    }
    
    public int getTopBorder(){
    	return topBorder;
    }
    
    public int getBottomBorder(){
    	return bottomBorder;
    }
    
    public int getLeftBorder(){
    	return leftBorder;
    }
    
    public int getRightBorder(){
    	return rightBorder;
    }
    
    /**
     * Does nothing when the drawing area fills the canvas. Otherwise the whole canvas is whitened,
     * and the logo is drawn above the area if it fits within topBorder. If it does not fit, the
     * name and version are drawn in blue if one text row fits there. A logo that cannot be loaded
     * throws a RuntimeException.
     */
    public void displayBorder(Graphics g){
     	g.setClip(0,0,realWidth,realHeight);
		if (realHeight>screenHeight || realWidth>screenWidth){
			g.setColor(0xff,0xff,0xff);   
			g.fillRect(0, 0, realWidth, realHeight); 
			Image img;
			try {
		    	int imgHeight;
				img=Image.createImage("/AviatorCalc.png");
				imgHeight=img.getHeight();
				if (imgHeight+topMargin<topBorder){
			    	// Pointer devices get the logo at the left margin; other devices get it
			    	// centred.
			    	if (this.hasPointerEvents()) g.drawImage(img,leftMargin,topMargin,Graphics.TOP |Graphics.LEFT);
			    	else g.drawImage(img,realWidth/2,topMargin,Graphics.TOP |Graphics.HCENTER);
				}
				else if (topBorder>fontHeight+topMargin){
					g.setColor(0,0,150);
					g.drawString("AviatorCalc "+AboutCanvas.Version,realWidth/2,topMargin/2,Graphics.TOP |Graphics.HCENTER);
				}
			}
			catch (IOException e){
				throw new RuntimeException("Unable to load Image: "+e);
			}
			drawCopyright(g);
		}
	}
    
    /**
     * Unlike displayBorder, this always whitens the whole canvas, even when there is no border.
     */
    public void displayBorderOnly(Graphics g){
     	g.setClip(0,0,realWidth,realHeight);
		g.setColor(0xff,0xff,0xff);   
		g.fillRect(0, 0, realWidth, realHeight); 
		drawCopyright(g);
    }
    
    /**
     * Draws only if the space below the area is larger than one font height plus bottomMargin, or
     * three font heights on pointer devices. Example: 320-61-198=61 is larger than both 21 and 51.
     */
    private void drawCopyright(Graphics g){
		int minimumScreenHeight=fontHeight;
		if (this.hasPointerEvents()) minimumScreenHeight=fontHeight*3;
		if ((realHeight-topBorder)-screenHeight>minimumScreenHeight+bottomMargin){
			g.setColor(0,0,0);
			g.drawString(AboutCanvas.Copyright,realWidth/2,realHeight-bottomMargin-fontHeight,Graphics.TOP |Graphics.HCENTER);			
		}
    }
    
    /**
     * Any theme value without its own case is filled with the same colour as RED.
     */
    public void drawBackground(Graphics g, int theme){
		g.setColor(0xff,0xff,0xff);
   		switch (theme){
   			
   			case WHITE:
   				g.setColor(0xff,0xff,0xff);
   				break;
   			case RED:
   				g.setColor(170,210,225);
   				break;
   			case BLUE:
   				g.setColor(125,250,250);
   				break;
   			case GREEN:
   				g.setColor(140,225,140);
   				break;
   			case LIGHTGREY:
   				g.setColor(225,225,225);
   				break;
    		default: // same as RED
	  			g.setColor(170,210,225);
    			break;
    	}
		g.fillRect(leftBorder, topBorder,screenWidth,screenHeight);
		drawFrame(g);
    }
    
    public void drawFrame(Graphics g){
	   	g.setColor(0,0,0);
	   	// MIDP drawRect covers width+1 by height+1 pixels, so the 1 is taken off to keep the
	   	// outline inside the area.
	   	g.drawRect(leftBorder, topBorder,screenWidth-1,screenHeight-1);
    }

    /**
     * x and y are relative to the area's inner margins. The string is clipped to the area, and the
     * clip is then restored to the whole canvas.
     */
    public void drawString(Graphics g,String text, int x, int y){
    	g.setClip(leftBorder,topBorder,screenWidth,screenHeight);
    	g.drawString(text,x+leftBorder+leftMargin,y+topBorder+topMargin,Graphics.TOP|Graphics.LEFT);
     	g.setClip(0,0,realWidth,realHeight);
   }

    /**
     * Uses raw canvas coordinates with no offsets, so it can draw outside the drawing area.
     */
    public void drawKeyString(Graphics g,String text, int x, int y){
     	g.setClip(0,0,realWidth,realHeight);
    	g.drawString(text,x,y,Graphics.TOP|Graphics.LEFT);
   }

    public int getStringLength(String text){
    	int length=font.stringWidth(text);
    	return length;
    }
    
    
    public void drawLine(Graphics g,int x1,int y1, int x2, int y2){
    	g.setClip(leftBorder,topBorder,screenWidth,screenHeight);
    	g.drawLine(x1+leftBorder+leftMargin,y1+topBorder+topMargin,x2+leftBorder+leftMargin,y2+topBorder+topMargin);
    	g.setClip(0,0,realWidth,realHeight);
    }
    
    /**
     * Adds the same offsets as drawString but keeps whatever clip is already set.
     */
    public void drawRect(Graphics g,int x,int y, int width, int height){
    	g.drawRect(x+leftBorder+leftMargin,y+topBorder+topMargin,width,height);
    }

    public void fillRect(Graphics g,int x,int y, int width, int height){
    	g.fillRect(x+leftBorder+leftMargin,y+topBorder+topMargin,width,height);
    }
    
    public void fillClippedRect(Graphics g,int x,int y, int width, int height){
    	// Taking one pixel off the clip height keeps the fill off the bottom edge of the frame.
    	g.setClip(leftBorder,topBorder,screenWidth,screenHeight-1);
    	fillRect(g,x,y,width,height);
 		g.setClip(0,0,realWidth,realHeight);
    }
    
    public void drawArc(Graphics g,int x,int y, int width, int height, int startAngle, int arcAngle){
       	g.drawArc(x+leftBorder+leftMargin, y+topBorder+topMargin, width,height, startAngle,arcAngle);
    }
  
    public void fillArc(Graphics g, int x,int y, int width,int height,int startAngle,int arcAngle){
       	g.fillArc(x+leftBorder+leftMargin,y+topBorder+topMargin,width,height,startAngle,arcAngle);
   }
    
    public void drawImage(Graphics g,Image img, int x,int y){
       	g.drawImage(img,x+leftBorder+leftMargin,y+topBorder+topMargin,Graphics.LEFT | Graphics.TOP);
    }

    public void drawSeperator(Graphics g, int line){
    	int offset=fontHeight/4;
    	g.setColor(91,111,130);
    	g.drawLine(leftBorder,line+topBorder+lineSpacing+offset-3,leftBorder+screenWidth-1,line+topBorder+lineSpacing+offset-3);
    	g.setColor(0,0,0);
    }

    public void drawRoundRect(Graphics g,int x,int y, int width, int height, int arcWidth, int arcHeight){
    	g.drawRoundRect(x+leftBorder+leftMargin,y+topBorder+topMargin,width,height,arcWidth,arcHeight);
    }

    public void fillRoundRect(Graphics g,int x,int y, int width, int height, int arcWidth, int arcHeight){
    	g.fillRoundRect(x+leftBorder+leftMargin,y+topBorder+topMargin,width,height,arcWidth,arcHeight);
    }

    /**
     * Offset by the borders but not the margins, and made topMargin taller. Five nested outlines,
     * each one pixel further in, give a graded edge. The colour is left black for later drawing.
     */
    public void drawBanner(Graphics g, int left, int top,int bannerWidth,int bannerHeight){
    	int height=bannerHeight+topMargin;
    	int x=left+leftBorder;
    	int y=top+topBorder;
    	int width=bannerWidth-1;
    	g.setColor(0x8c,0xaa,0xc8);
     	g.fillRect(x,y,width,height);
    	g.setColor(0,0,0);
     	g.drawRect(x,y,width,height);
      	g.setColor(91,111,130);
       	g.drawRect(x+1,y+1,width-2,height-2);
      	g.setColor(112,136,160);
       	g.drawRect(x+2,y+2,width-4,height-4);
      	g.setColor(126,153,180);
       	g.drawRect(x+3,y+3,width-6,height-6);
      	g.setColor(133,162,190);
       	g.drawRect(x+4,y+4,width-8,height-8);
    	g.setColor(0,0,0);
     }

    public void drawFooter(Graphics g, int footerWidth, int footerHeight){
    	int height=footerHeight+bottomMargin;
    	int x=leftBorder;
    	// Places the footer so that its bottom edge meets the bottom of the drawing area.
    	int y=topBorder+screenHeight-footerHeight-bottomMargin;
    	int width=footerWidth-1;
    	g.setColor(0x8c,0xaa,0xc8);
     	g.fillRect(x,y,width,height);
    	g.setColor(0,0,0);
     	g.drawRect(x,y,width,height);
      	g.setColor(91,111,130);
       	g.drawRect(x+1,y+1,width-2,height-2);
      	g.setColor(112,136,160);
       	g.drawRect(x+2,y+2,width-4,height-4);
      	g.setColor(126,153,180);
       	g.drawRect(x+3,y+3,width-6,height-6);
      	g.setColor(133,162,190);
       	g.drawRect(x+4,y+4,width-8,height-8);
    	g.setColor(0,0,0);
     }

}
