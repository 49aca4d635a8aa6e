// Stand-in for the JSR-179 class javax.microedition.location.LocationProvider, written from the suite's calls; only the members the suite calls.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Stands in for the phone's GPS. The fix is read afresh at each getLocation from the text file
 * named by the system property location.file, whose first non-blank line holds
 * "latitude longitude altitude [course [speed]]": decimal degrees (north and east positive),
 * metres, degrees true and m/s. Course and speed default to NaN (unknown).
 */
public class LocationProvider {
	public static final String PROPERTY = "location.file";
	private static final String FORMAT = "'lat lon alt [course speed]'";

	private LocationProvider() {
	}

	/** The file-backed provider; it meets any Criteria. */
	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		return new LocationProvider();
	}

	/** timeout is in seconds, or -1 for the default. The file is read at once, so it is not waited out. */
	public Location getLocation(int timeout) throws LocationException, InterruptedException {
		if (timeout == 0 || timeout < -1)
			throw new IllegalArgumentException("Bad timeout: " + timeout);
		String path = System.getProperty(PROPERTY);
		if (path == null || path.trim().length() == 0)
			throw new LocationException("No position: set -D" + PROPERTY + " to a file holding " + FORMAT);
		String line = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				while ((line = in.readLine()) != null && line.trim().length() == 0)
					;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new LocationException("No position: cannot read " + path + " (" + e.getMessage() + ")");
		}
		if (line == null)
			throw new LocationException("No position: " + path + " is empty, expected " + FORMAT);
		try {
			StringTokenizer t = new StringTokenizer(line);
			int n = t.countTokens();
			if (n < 3 || n > 5)
				throw new IllegalArgumentException("expected 3 to 5 numbers");
			double lat = Double.parseDouble(t.nextToken());
			double lon = Double.parseDouble(t.nextToken());
			float alt = Float.parseFloat(t.nextToken());
			float course = n > 3 ? Float.parseFloat(t.nextToken()) : Float.NaN;
			float speed = n > 4 ? Float.parseFloat(t.nextToken()) : Float.NaN;
			if (Float.isInfinite(alt) || Float.isNaN(alt))
				throw new IllegalArgumentException("bad altitude");
			if (!Float.isNaN(course) && !(course >= 0 && course < 360))
				throw new IllegalArgumentException("course out of range 0..360");
			if (!Float.isNaN(speed) && !(speed >= 0 && speed < Float.POSITIVE_INFINITY))
				throw new IllegalArgumentException("negative speed");
			return new Location(new QualifiedCoordinates(lat, lon, alt, Float.NaN, Float.NaN), course, speed);
		} catch (IllegalArgumentException e) {
			// NumberFormatException is one of these too.
			throw new LocationException("No position: bad line in " + path + " (" + e.getMessage()
					+ "), expected " + FORMAT + ", got '" + line.trim() + "'");
		}
	}
}
