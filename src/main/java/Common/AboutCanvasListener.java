/*
 * Switches the about screen between two states kept in the shared static AboutCanvas.screenState.
 * The system command enters state 1 and removes itself. Back from state 1 restores state 0 and
 * that command, and back from state 0 shows the parent list.
 */
package Common;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AboutCanvasListener implements CommandListener
{
	private final AboutCanvas screen;

	AboutCanvasListener(AboutCanvas screen)
	{
		this.screen = screen;
	}

	public final void commandAction(Command command, Displayable d) 
	{
		// set screen state
		if (command == AboutCanvas.backCommand)
		{
			if (AboutCanvas.screenState == 1)
			{
				AboutCanvas.screenState = 0; // return to normal
				screen.addCommand(AboutCanvas.systemCommand);
				// Both transitions set needsBorder so the repaint below redraws the frame.
				screen.needsBorder = true;

			}
			else
			{
				screen.display.setCurrent(AboutCanvas.parentList);
			}
		}

		if (command == AboutCanvas.systemCommand)
		{
			AboutCanvas.screenState = 1;
			screen.removeCommand(AboutCanvas.systemCommand);
			screen.needsBorder = true;
		}

		screen.repaint();
	}

}
