package Common;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/*
 * A dummy canvas with an empty paint method.
 */
public class DummyCanvas extends Canvas {

            /**
             * Renders the canvas. This method will be called by the system when
             * the Canvas requires painting.
             *
             * @param g the Graphics object used for rendering the Canvas.
             */
            public void paint(Graphics g)
            {
            }

       
}
