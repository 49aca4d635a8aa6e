package Common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** 
 * Make very consistent look and feel KeypadButtons
 *
 */

final class KeypadButton 
{
	int x;
	int y;
	int size;
	int keyIndex; // relative v
	private  Graphics g;
	private DeviceScreen screen;
	/**
	 * labels and keyCodes run in parallel: entry i of each describes the same key. keyIndex must
	 * therefore be between 0 and 5.
	 */
	private String [] labels = {"C", "<", ">", "+", "-", "*"};

	// key codes matching the labels
	int [] keyCodes = { TouchKeypad.GAME_CLEAR, Canvas.UP, Canvas.DOWN, Canvas.RIGHT, 
		    			Canvas.LEFT , Canvas.FIRE};
/**
 * keyiIndex not absoluye key reference
 * @param graphics
 * @param squareSize
 * @param keyIndex     //(0-?)
 * @param spacingX
 * @param spacingY		Vertical spacer
 */
	protected KeypadButton(Graphics graphics, DeviceScreen parentScreen,  int keyIndex, int spacingX,  int spacingY, int squareSize)
	{
		g = graphics;
		this.keyIndex = keyIndex;
		x = spacingX;
		y = spacingY;
		size = squareSize;
		screen = parentScreen; // this sizes font
	}

	/**
	 * A pressed key gets a darker fill and darker inner rings than a released one. Both have four
	 * nested outlines.
	 */
	protected final void drawKey(boolean pressed)
	{
		String key;
		key = new String();
		drawFace(g, x, y, size, pressed);

		key = new String(labels[keyIndex]);
		int yText = screen.getFontHeight();
		g.setColor(50, 110, 200); // blue
		// The label starts a third of the way across and is centred vertically. For example, size
		// 30 with a 12-pixel font puts it at y + 9.
		screen.drawKeyString(g, key, x + ((size)/3), y + ((size-yText)/2));
	}

	/**
	 * Draws the face of a key at x, y: the same for a KeypadButton and a KeypadLayout key, which
	 * draw their own labels.
	 */
	static void drawFace(Graphics g, int x, int y, int size, boolean pressed)
	{
		if (pressed)
		{
			g.setColor(150, 150, 150); // inner grey
			g.fillRoundRect(x, y, size, size, 5, 5);
		
			g.setColor(20, 20, 20);// black
			g.drawRoundRect(x, y, size, size, 5, 5);

			g.setColor(98, 98, 98);// dark grey
			g.drawRoundRect(x+1, y+1, size-2, size-2, 5, 5);
			
			g.setColor(120, 120, 120);// grey
			g.drawRoundRect(x+2, y+2, size-4, size-4, 4, 4);  
	
			g.setColor(135, 135, 135);// grey
			g.drawRoundRect(x+3, y+3, size-6, size-6, 3, 3);
		}
		else
		{
			g.setColor(200, 200, 200); // inner grey
			g.fillRoundRect(x, y, size, size,5,5); //round
		
			g.setColor(20, 20, 20);// black
			g.drawRoundRect(x, y, size, size, 5, 5); //round

			g.setColor(130, 130, 130);// grey
			g.drawRoundRect(x+1, y+1, size-2, size-2, 5, 5);  
	
			g.setColor(160, 160, 160);// grey
			g.drawRoundRect(x+2, y+2, size-4, size-4, 4, 4);
			
			g.setColor(180, 180, 180);// grey
			g.drawRoundRect(x+3, y+3, size-6, size-6, 3, 3);  
		}
	}
}
