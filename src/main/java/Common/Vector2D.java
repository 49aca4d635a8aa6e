/*
 * Draws a line of a fixed length from a centre point at a given angle in degrees, and keeps the
 * endpoint it reached. Draw works out the endpoint with the Henson Float maths library and passes
 * it to the screen's line routine. GetX and GetY return that endpoint, so they only hold results
 * after Draw has run. The label is stored and returned, but nothing here draws it.
 */
package Common;

import javax.microedition.lcdui.Graphics;

import Henson.midp.Float;

public class Vector2D {

	private int centreX = 0;
	private int centreY = 0;
	private int angle   = 0;
	private int size    = 0;
        private int x              = 0;
        private int y              = 0;
        private String label       = null;

        /**
         * Static, so every instance shares the screen passed to the most recent Draw call.
         */
        private static DeviceScreen screen;

        public Vector2D(int centreX, int centreY, int angle, int size)
        {
            this.centreX = centreX;
            this.centreY = centreY;
            this.size    = size;
            this.angle   = angle;
        }

        public void Draw(Graphics graphics, DeviceScreen screen)
        {
            this.screen = screen;
            
            // This turns an angle measured clockwise from straight up into the usual angle from
            // the x axis. For example, angle 0 becomes 90 degrees, so the cosine is about 0 and
            // the sine is 1, and a size of 10 puts the endpoint about 10 pixels above the centre.
            Float midpAngle = new Float(90 - angle);
            Float midpAngleRadians = Float.toRadians(midpAngle);
            Float midpCosine = Float.cos(midpAngleRadians);
            Float midpSine = Float.sin(midpAngleRadians);
            Float midpLength = new Float(size);
            Float midpPosX = new Float();
            Float midpPosY = new Float();

            midpPosX = midpLength.Mul(midpCosine);
            midpPosY = midpLength.Mul(midpSine);
            midpPosX = Float.Int(midpPosX);
            midpPosY = Float.Int(midpPosY);

            long midpX = midpPosX.toLong();
            long midpY = midpPosY.toLong();
            x = centreX + (int)midpX;
            // Subtracted because screen y values grow downward, so a positive sine must move the
            // point up.
            y = centreY - (int)midpY;
            screen.drawLine(graphics, centreX, centreY, x, y);
        }

        /**
         * Stays 0 until Draw has computed an endpoint.
         */
        public int GetX()
        {
            return (x);
        }

        public int GetY()
        {
            return (y);
        }

        public int GetCentreX()
        {
            return (centreX);
        }

        public int GetCentreY()
        {
            return (centreY);
        }

        public int GetAngle()
        {
            return (angle);
        }

        public int GetSize()
        {
            return (size);
        }

        public String GetLabel()
        {
            return (label);
        }

        public void SetLabel(String label)
        {
            this.label = label;
        }
}
