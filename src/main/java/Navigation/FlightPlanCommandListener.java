/*
 * Dispatches the flight plan screen's commands through one else-if chain, so at most one action
 * runs per call. Before dispatch it marks the screen for refresh and sets the static firstDisplay
 * flag; after the chain it repaints the screen. Most actions are static FlightPlanScreen methods
 * that take the screen as an argument and change shared plan state; the handler itself only picks
 * the action and shows alerts. The two trial-gated commands return early and skip the repaint.
 */
package Navigation;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class FlightPlanCommandListener implements CommandListener
{

    private final FlightPlanScreen screen;

    FlightPlanCommandListener(FlightPlanScreen screen)
    {
        this.screen = screen;
    }

    public final void commandAction(Command c, Displayable d)
    {
        // These flags are set for every command before dispatch, including Back and commands that
        // match no branch.
        screen.refreshPending = true;
        FlightPlanScreen.firstDisplay = true;

        if(c == FlightPlanScreen.backCommand)
        {
            // Totals are cleared, with false as the second argument, before leaving.
            // refreshPending is then set a second time, so it ends up true whatever clearTotals
            // leaves in it.
            FlightPlanScreen.clearTotals(screen, false);
            screen.refreshPending = true;
            this.screen.mainMenu();
        }
        else
        {
            if(c == FlightPlanScreen.nextLegCommand)
            {
                // Moves to the next leg through FlightPlanScreen; this listener does no range
                // check of its own.
                FlightPlanScreen.goNextLeg(screen);
            }
            else
            {
                if(c == FlightPlanScreen.previousLegCommand)
                {
                    FlightPlanScreen.goPreviousLeg(screen);
                }
                else
                {
                    if(c == FlightPlanScreen.reversePlanCommand)
                    {
                        // The alert is shown before the reversal runs and names the plan number
                        // current at that moment.
                        FlightPlanScreen.showAlert("Flight plan " + FlightPlanScreen.flightPlanNumber + " reversed", 2);
                        FlightPlanScreen.reversePlanAction(this.screen);
                    }
                    else
                    {
                        if(c == FlightPlanScreen.insertWaypointCommand)
                        {
                            // Insertion is delegated with no alert, unlike delete and reverse.
                            FlightPlanScreen.insertWaypointAction(this.screen);
                        }
                        else
                        {
                            if(c == FlightPlanScreen.deleteWaypointCommand)
                            {
                                // deleteLegAction reports whether a leg was removed, and false is
                                // shown as a refusal to delete the last leg. On success the alert
                                // reads legNumber after the deletion, so it shows whatever leg
                                // number the action left current.
                                if(FlightPlanScreen.deleteLegAction(this.screen))
                                {
                                    FlightPlanScreen.showAlert("Leg " + FlightPlanScreen.legNumber + " deleted", 2);
                                }
                                else
                                {
                                    FlightPlanScreen.showAlert("Deletion of last leg not allowed", 2);
                                }
                            }
                            else
                            {
                                if(c == FlightPlanScreen.changeWaypointCommand)
                                {
                                    FlightPlanScreen.firstDisplay = true;
                                    FlightPlanScreen.changeWaypointAction(this.screen);
                                }
                                else
                                {
                                    if (c == FlightPlanScreen.toggleAccuracyCommand)
                                    {
                                        FlightPlanScreen.toggleRoundup(screen);
                                    }
                                    else
                                    {
                                        if (c == FlightPlanScreen.toggleFuelCommand)
                                        {
                                            // The fuel command switches between fuel and
                                            // heading with time; the distance unit stays.
                                            FlightPlanScreen.showFuel = !FlightPlanScreen.showFuel;
                                        }
                                        else
                                        {
                                            if(c == FlightPlanScreen.toggleAltCommand)
                                            {
                                                // Altitude unit changes go through a screen action
                                                // rather than flipping a flag here as showFuel does.
                                                FlightPlanScreen.toggleAltitudeUnitAction(screen);
                                            }
                                            else
                                            {
                                                if(c == FlightPlanScreen.newPlanCommand)
                                                {
                                                    // In a trial, the trial message is shown and the
                                                    // method returns at once, so no plan is created and
                                                    // the repaint at the end is skipped.
                                                    if (FlightPlanScreen.systemRecord.isTrial())
                                                    {
                                                        FlightPlanScreen.showAlert(FlightPlanScreen.systemRecord.sTrialMessage, 0);
                                                        return;
                                                    }
                                                    // newFlightPlan returns the number of the plan it
                                                    // created, and that number is echoed in the alert.
                                                    int number = FlightPlanScreen.FlightPlan.newFlightPlan();
                                                    FlightPlanScreen.showAlert("New Flght Plan " + number + " created", 2);
                                                }
                                                else
                                                {
                                                    if(c == FlightPlanScreen.selectPlanCommand)
                                                    {
                                                        // Switching plans is delegated to
                                                        // selectFlightPlanAction, which receives the screen
                                                        // to update.
                                                        FlightPlanScreen.selectFlightPlanAction(this.screen);
                                                    }
                                                    else
                                                    {
                                                        if(c == FlightPlanScreen.applyFlCommand)
                                                        {
                                                            // Passes the screen's current height, in its current
                                                            // altitude unit, to applyHeightToAll.
                                                            FlightPlanScreen.applyHeightToAll(this.screen, FlightPlanScreen.altitudeUnit, this.screen.height);
                                                        }
                                                        else
                                                        {
                                                            if(c == FlightPlanScreen.applyTasCommand)
                                                            {
                                                                // Same pattern for the screen's tas value, which is
                                                                // passed to applyTasToAll.
                                                                FlightPlanScreen.applyTasToAll(this.screen, this.screen.tas);
                                                            }
                                                            else
                                                            {
                                                                if(c == FlightPlanScreen.applyWindCommand)
                                                                {
                                                                    // The screen's wind direction and speed are passed
                                                                    // together, so both are applied in one call.
                                                                    FlightPlanScreen.applyWindToAll(this.screen, this.screen.windDirection, this.screen.windSpeed);
                                                                }
                                                                else
                                                                {
                                                                    if(c == FlightPlanScreen.emailPlanCommand)
                                                                    {
                                                                        // Email is trial-gated too, and returns before the
                                                                        // repaint just as the new-plan command does.
                                                                        if (FlightPlanScreen.systemRecord.isTrial())
                                                                        {
                                                                            FlightPlanScreen.showAlert(FlightPlanScreen.systemRecord.sTrialMessage, 0);
                                                                            return;
                                                                        }

                                                                        FlightPlanScreen.emailFlightPlan(this.screen);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached for every command except the two trial returns. This includes Back after
        // mainMenu has run, and commands that matched nothing.
        this.screen.repaint();
    }
}
