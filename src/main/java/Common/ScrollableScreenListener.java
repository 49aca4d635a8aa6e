/*
 * Routes the scrollable screen's commands: back calls mainForm, select calls acceptSelected, and
 * every command, even an unrecognised one, ends in a repaint.
 */
package Common;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ScrollableScreenListener implements CommandListener
{
	private final ScrollableScreen screen;

	ScrollableScreenListener(ScrollableScreen target)
	{
		screen = target;
	}

	public final void commandAction(Command command, Displayable d) 
	{
		if (command == ScrollableScreen.backCommand)
		{
			screen.mainForm();
		}
					
		if (command == ScrollableScreen.selectCommand)
		{
			screen.acceptSelected();
		}
        
		screen.repaint();
	}
}
