package Common;

import javax.microedition.lcdui.Graphics;

/** 
 * Make very consistent look and feel KeypadLayouts
 *
 */

final class KeypadLayout 
{
	int x;
	Graphics g;
	DeviceScreen screen;
	String [] labels = {"1", "2", "3", "+/-", "4", "5", "6", "+", "7", "8", "9", "-", "C", "0", "<", ">"};

	// Keycodes to align with Layout labels
	private int [] keyCodes = { 		1, 2, 3, 10, 4, 5, 6, 11, 7, 8, 9, 12, 13, 0, 14, 15};
	int y;
	int size;  // square
	int keyValue; //relative to a full grid
	int gridIndex;
/**
 * keyiIndex not absolute key reference
 * @param graphics
 * @param squareSize
 * @param keyIndex     //(0-?)
 * @param spacingX
 * @param spacingY		Vertical spacer
 */
	protected KeypadLayout(Graphics graphics, DeviceScreen parentScreen,  int key,  int spacingX,  int spacingY, int squareSize)
	{
		g = graphics;
		// keyValue holds the mapped code and gridIndex holds the grid position. key must be between
		// 0 and 15.
		this.keyValue = keyCodes[key];
		this.gridIndex = key;
		x = spacingX;
		y = spacingY;
		size = squareSize;
		this.screen = parentScreen; // this sizes font
	}

	/**
	 * Draws the key's face, pressed or released. TouchKeypad draws the label.
	 */
	protected final void drawKey(boolean pressed)
	{
		KeypadButton.drawFace(g, x, y, size, pressed);
	}
}
