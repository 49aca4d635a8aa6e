// Stand-in for the JSR-179 class javax.microedition.location.Criteria, written from the suite's calls; only the members the suite calls.
package javax.microedition.location;

/** Requested accuracy in metres. The file-backed provider meets any request, so these are only kept. */
public class Criteria {
	public static final int NO_REQUIREMENT = 0;
	private int horizontalAccuracy = NO_REQUIREMENT;
	private int verticalAccuracy = NO_REQUIREMENT;

	public void setHorizontalAccuracy(int accuracy) {
		horizontalAccuracy = accuracy;
	}

	public void setVerticalAccuracy(int accuracy) {
		verticalAccuracy = accuracy;
	}
}
