// Stand-in for the JSR-179 class javax.microedition.location.Location, written from the suite's calls; only the members the suite calls.
package javax.microedition.location;

/** One fix: coordinates, course in degrees true and speed in m/s (NaN when unknown), no address. */
public class Location {
	private final QualifiedCoordinates coordinates;
	private final float course;
	private final float speed;

	Location(QualifiedCoordinates coordinates, float course, float speed) {
		this.coordinates = coordinates;
		this.course = course;
		this.speed = speed;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	/** Always null, as on a device that has no address for the fix. */
	public AddressInfo getAddressInfo() {
		return null;
	}

	public float getCourse() {
		return course;
	}

	public float getSpeed() {
		return speed;
	}
}
