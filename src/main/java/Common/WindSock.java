package Common;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a simple windsock
 * A line drawn from the centre in the direction opposite to the wind
 * Sock drawn as a black arc with a slightly smaller red arc on top
 *
 */
public class WindSock 
{
	
	/**
	 * size is four times the font height (shift by 2), so a 12-pixel font gives a 48-pixel sock.
	 */
	public void drawWindSock(DeviceScreen screen, Graphics g, int x, int y, int direction)
	{

		final int WIND_CALIBRATE = 90;
		final int SIZE_FACTOR = 2;
		int size = screen.getFontHeight() << SIZE_FACTOR; // make larger as clearer... 

		// The angle is worked out from the direction before it is wrapped. fillArc angles run
		// counter-clockwise from three o'clock.
		int angle = 0 - direction + WIND_CALIBRATE-7;  // 90 degrees out 
		
		if (direction > 360)
			direction = direction - 360;
		
		g.setColor(0,0,0); // BLACK we are on a horizontal base
		// Reverses the direction. For example, 90 becomes 270 and 270 becomes 450, which wraps to
		// 90.
		int oppDirection = direction + 180;
		if (oppDirection > 360)
			oppDirection = oppDirection - 360;

	
		 
		int endX =  x + size /2  ; // go to the centre + spacer
		int endY =  y + size /2 ;

		Vector2D line1 = new Vector2D(endX, endY, oppDirection, 15);
		line1.Draw(g, screen);
		
		// Moves the arc's bounding box by the line's end offset from the centre, so the sock sits
		// at the tail of the line.
		int begX = x + line1.GetX() - endX ;	
		int begY = y + line1.GetY()- endY;
		// The black arc starts 2 degrees earlier and runs 2 degrees longer than the red arc,
		// leaving a thin black edge.
		screen.fillArc(g, begX, begY, size, size, angle - 2, 17); // for the black backdrop
		 
		 // draw red sock
		g.setColor(255,0,0); // RED balloon
		screen.fillArc(g, begX, begY, size, size, angle, 15); // slightly less size

	}
}
