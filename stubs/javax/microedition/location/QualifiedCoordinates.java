// Stand-in for the JSR-179 class javax.microedition.location.QualifiedCoordinates, written from the suite's calls; only the members the suite calls.
package javax.microedition.location;

/** Coordinates with accuracies in metres (NaN when unknown). */
public class QualifiedCoordinates extends Coordinates {
	private final float horizontalAccuracy;
	private final float verticalAccuracy;

	public QualifiedCoordinates(double latitude, double longitude, float altitude,
			float horizontalAccuracy, float verticalAccuracy) {
		super(latitude, longitude, altitude);
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	public float getHorizontalAccuracy() {
		return horizontalAccuracy;
	}

	public float getVerticalAccuracy() {
		return verticalAccuracy;
	}
}
