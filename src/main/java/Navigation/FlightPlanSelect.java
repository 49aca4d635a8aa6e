/*
 * Shows saved flight-plan file names in an implicit list and loads the chosen one. The constructor
 * fills the list, makes it current and listens to it; Back and a selection both return through
 * Navigation.FlightPlan(), a selection first passing a one-based plan number to flightPlan and
 * setting FlightPlanScreen.getWaypoints.
 */
package Navigation;

import Common.FlightPlan;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FlightPlanSelect implements CommandListener {
	private Display display = null;
	public List FlightPlanMenu = new List("Select Flight Plan", List.IMPLICIT);
	private FlightPlan flightPlan = null;

	private static Command backCommand = new Command("Back", Command.BACK, 0);
	private static Command selectCommand = new Command("Select", Command.SCREEN, 1);

	public FlightPlanSelect(List parent, Display display, String[] fileNmList,
			FlightPlan flightPlan) {

		// Do initial setup
		this.display = display;
		this.flightPlan = flightPlan;
		FlightPlanMenu.addCommand(backCommand);
		FlightPlanMenu.addCommand(selectCommand);
						
		appendItems(fileNmList);
		this.display.setCurrent(FlightPlanMenu);
		FlightPlanMenu.setCommandListener(this);
	}

	private void appendItems(String[] fileNmList) {
		int i = 0;

		// Reads names until the first null or 30 entries, so a shorter array needs a null after
		// its last name.
		while (i < 30) {
			String str = fileNmList[i];
			if (str == null) {
				break;
			}
			FlightPlanMenu.append(str, null);
			i++;
		}
	}

	public void commandAction(javax.microedition.lcdui.Command c, Displayable s) {

		if (c == backCommand) {
			Navigation.FlightPlan();
		}

		// The device's select key in the implicit list sends List.SELECT_COMMAND.
		if (c == selectCommand || c == List.SELECT_COMMAND) {
			// Reads the selection from the current displayable, so this list must still be
			// showing; index 0 becomes plan 1, and an empty list passes 0.
			List sl = (List) display.getCurrent();
			int fileNum = sl.getSelectedIndex();

			FlightPlanScreen.getWaypoints = true;
			flightPlan.SetFlightPlan(fileNum + 1);
			Navigation.FlightPlan();
		}
	}
}
