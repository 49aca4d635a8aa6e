// Stand-in for the JSR-179 class javax.microedition.location.Coordinates, written from the suite's calls; only the members the suite calls.
package javax.microedition.location;

/**
 * A point on the WGS84 ellipsoid: latitude and longitude in decimal degrees (north and east
 * positive) and altitude in metres. azimuthTo and distance use Vincenty's inverse formula, with a
 * great-circle fallback for the nearly antipodal points where it does not converge.
 */
public class Coordinates {
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double B = A * (1 - F);
	/** Mean earth radius for the great-circle fallback. */
	private static final double R = 6371008.8;

	private final double latitude;
	private final double longitude;
	private final float altitude;

	public Coordinates(double latitude, double longitude, float altitude) {
		if (!(latitude >= -90 && latitude <= 90))
			throw new IllegalArgumentException("Latitude out of range: " + latitude);
		if (!(longitude >= -180 && longitude <= 180))
			throw new IllegalArgumentException("Longitude out of range: " + longitude);
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getAltitude() {
		return altitude;
	}

	/** Initial bearing to to, in degrees true, 0 (inclusive) to 360 (exclusive). 0 for the same point. */
	public float azimuthTo(Coordinates to) {
		if (to == null)
			throw new NullPointerException("azimuthTo(null)");
		if (latitude == 90)
			return 180;
		if (latitude == -90)
			return 0;
		double az = Math.toDegrees(inverse(to)[1]);
		if (az < 0)
			az += 360;
		float r = (float) az;
		return r >= 360 ? 0 : r;
	}

	/** Distance to to along the ellipsoid, in metres. */
	public float distance(Coordinates to) {
		if (to == null)
			throw new NullPointerException("distance(null)");
		return (float) inverse(to)[0];
	}

	/** { distance in metres, initial azimuth in radians } */
	private double[] inverse(Coordinates to) {
		double l = Math.toRadians(to.longitude - longitude);
		double u1 = Math.atan((1 - F) * Math.tan(Math.toRadians(latitude)));
		double u2 = Math.atan((1 - F) * Math.tan(Math.toRadians(to.latitude)));
		double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1);
		double sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
		double lambda = l, prev;
		double sinLambda, cosLambda, sinSigma, cosSigma, sigma, cosSqAlpha, cos2SigmaM;
		int iterations = 0;
		do {
			sinLambda = Math.sin(lambda);
			cosLambda = Math.cos(lambda);
			double t = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
			sinSigma = Math.sqrt(cosU2 * sinLambda * cosU2 * sinLambda + t * t);
			if (sinSigma == 0)
				return new double[] { 0, 0 };
			cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			cosSqAlpha = 1 - sinAlpha * sinAlpha;
			cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			double c = F / 16 * cosSqAlpha * (4 + F * (4 - 3 * cosSqAlpha));
			prev = lambda;
			lambda = l + (1 - c) * F * sinAlpha
					* (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
			if (++iterations > 200 || Double.isNaN(lambda))
				return greatCircle(to);
		} while (Math.abs(lambda - prev) > 1e-12);
		double uSq = cosSqAlpha * (A * A - B * B) / (B * B);
		double bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
		double bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
		double deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
				- bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
		double s = B * bigA * (sigma - deltaSigma);
		double az = Math.atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
		return new double[] { s, az };
	}

	/** Spherical fallback: haversine distance and initial bearing. */
	private double[] greatCircle(Coordinates to) {
		double p1 = Math.toRadians(latitude), p2 = Math.toRadians(to.latitude);
		double dl = Math.toRadians(to.longitude - longitude);
		double h = Math.sin((p2 - p1) / 2) * Math.sin((p2 - p1) / 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		double s = 2 * R * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		double az = Math.atan2(Math.sin(dl) * Math.cos(p2),
				Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl));
		return new double[] { s, az };
	}
}
