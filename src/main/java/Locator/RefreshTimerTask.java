package Locator;

import java.util.TimerTask;

/**
 * Refresh the display.
 */
final class RefreshTimerTask extends TimerTask {
    
    private final LocatorScreen screen;
    
    RefreshTimerTask(LocatorScreen input)
    {
    	screen=input;
    }

    public final void run() {
        // perform the actual work of the timer event
    	screen.updateIntervalSeconds=30;
    	// Each tick starts a new thread, so a fetch waiting more than 30 s overlaps the next one.
    	new LocationUpdateThread(screen).start();
    }
}
