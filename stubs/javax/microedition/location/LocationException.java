// Stand-in for the JSR-179 class javax.microedition.location.LocationException, written from the suite's calls; only the members the suite calls.
package javax.microedition.location;

public class LocationException extends Exception {
	private static final long serialVersionUID = 1L;

	public LocationException() {
		super("Location unavailable");
	}

	public LocationException(String message) {
		super(message);
	}
}
