package Common;

import static org.junit.Assert.assertEquals;

import Henson.midp.Float;

import org.junit.Test;

/** Rhumb-line course and distance; positions in degrees, north and west positive. */
public class RhumbLineTest {

	private static String leg(long lat1, long lon1, long lat2, long lon2) {
		Float a = new Float(lat1), b = new Float(lon1), c = new Float(lat2), d = new Float(lon2);
		return RhumbLine.getTrueCourse(a, b, c, d) + " " + RhumbLine.GetDistance(a, b, c, d);
	}

	@Test
	public void courseAndDistanceTakeTheShorterWayRound() {
		RhumbLine.setRoundup(true);
		assertEquals("90 60", leg(0, 0, 0, -1));       // 0N 0W to 0N 1E
		assertEquals("270 60", leg(0, -1, 0, 0));      // and back
		assertEquals("90 120", leg(0, -179, 0, 179));  // 179E eastward across 180 to 179W
		assertEquals("270 120", leg(0, 179, 0, -179));
		assertEquals("180 600", leg(10, 0, 0, 0));     // due south along a meridian
	}
}
