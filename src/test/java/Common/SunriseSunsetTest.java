package Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sunrise and sunset at Los Angeles (33 57 N, 118 24 W) on 21 Jun 2024, with the phone's clock
 * zone UTC as the tests and start.sh run it.
 */
public class SunriseSunsetTest {

	private static String times(SunriseSunset sun) {
		return sun.getSunriseString() + " / " + sun.getSunsetString() + " UTC " + sun.getUtcSunriseString() + " / "
				+ sun.getUtcSunsetString();
	}

	@Test
	public void riseAndSetAtADateAnOffsetAndWithDaylightSaving() {
		double latitude = 33.95, longitude = -118.4;
		assertEquals("Fri Jun 21 12:43 / Sat Jun 22 03:08 UTC Fri Jun 21 12:43 / Sat Jun 22 03:08",
				times(new SunriseSunset(latitude, longitude, 0.0, 2024, 6, 21, false)));
		assertEquals("Fri Jun 21 04:43 / Fri Jun 21 19:08 UTC Fri Jun 21 12:43 / Sat Jun 22 03:08",
				times(new SunriseSunset(latitude, longitude, -8.0, 2024, 6, 21, false)));
		assertEquals("Fri Jun 21 05:43 / Fri Jun 21 20:08 UTC Fri Jun 21 12:43 / Sat Jun 22 03:08",
				times(new SunriseSunset(latitude, longitude, -8.0, 2024, 6, 21, true)));
		// Near the pole the sun stays up all day in June and down all day in December.
		assertTrue(new SunriseSunset(80.0, 0.0, 0.0, 2024, 6, 21, false).isSunUpAllDay());
		assertTrue(new SunriseSunset(80.0, 0.0, 0.0, 2024, 12, 21, false).isSunDownAllDay());
	}
}
