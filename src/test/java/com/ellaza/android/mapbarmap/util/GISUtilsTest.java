/*
 * Checks GISUtils conversions between degrees and integers scaled by 100000, great-circle distance
 * in whole metres, bearing and direction text, distance formatting, and the GPS to GCJ-02 shift.
 * Point x is longitude and y latitude throughout.
 */
package com.ellaza.android.mapbarmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GISUtilsTest {

	@Test
	public void convertsBetweenDegreesAndEngineIntegers() {
		// Worked: 116.3975 × 100000 = 11639750, and the string "39.90868" parses the same way to
		// 3990868.
		assertEquals(11639750, GISUtils.castToInt(116.3975));
		assertEquals(3990868, GISUtils.castToInt("39.90868"));
		// The inverse divides by 100000, so 11639750 gives back 116.3975 within 1e-9.
		assertEquals(116.3975, GISUtils.castToLatLon(11639750), 1e-9);

		Location location = new Location("gps");
		location.setLongitude(116.3975);
		location.setLatitude(39.90868);
		Point point = new Point();
		GISUtils.locationToPoint(location, point);
		assertEquals(new Point(11639750, 3990868), point);

		Location back = new Location("gps");
		GISUtils.pointToLocation(point, back);
		assertEquals(116.3975, back.getLongitude(), 1e-9);
		assertEquals(39.90868, back.getLatitude(), 1e-9);
	}

	@Test
	public void distanceIsGreatCircleMeters() {
		// One degree of latitude is about 111.195 km.
		assertEquals(111195, GISUtils.calculateDistance(new Point(11600000, 3900000), new Point(11600000, 4000000)));
		// One degree of longitude at latitude 60 is half as long.
		int d = GISUtils.calculateDistance(new Point(0, 6000000), new Point(100000, 6000000));
		// 50 metres of tolerance; cos 60° = 0.5 halves one degree to about 55597 m.
		assertEquals(55597, d, 50);
		assertEquals(0, GISUtils.calculateDistance(new Point(11639750, 3990868), new Point(11639750, 3990868)));
	}

	@Test
	public void bearingAndDirectionText() {
		Point center = new Point(11600000, 3900000);
		// Bearing is measured from north: due north is 0, due east 90 with a looser 0.1 tolerance,
		// and due south 180.
		assertEquals(0f, GISUtils.calculateAngel(center, new Point(11600000, 3910000)), 0.01f);
		assertEquals(90f, GISUtils.calculateAngel(center, new Point(11610000, 3900000)), 0.1f);
		assertEquals(180f, GISUtils.calculateAngel(center, new Point(11600000, 3890000)), 0.01f);
		assertEquals("东", GISUtils.calculateDirection(center, new Point(11610000, 3900000)));
		// true gives Chinese names and false gives letters. 350 still counts as north, and -135 is
		// accepted as SW.
		assertEquals("东北", GISUtils.agl2Str(45f, true));
		assertEquals("北", GISUtils.agl2Str(350f, true));
		assertEquals("SW", GISUtils.agl2Str(-135f, false));
		// Worked: 90 becomes 270.
		assertEquals(270f, GISUtils.map2Car(90f), 0f);
	}

	@Test
	public void formatsDistances() {
		// Below 1000 the value stays in metres; 1234 becomes 1.2 km with one decimal, and EN
		// spells 12000 as 12.0km.
		assertEquals("999米", GISUtils.formatDistance(999, GISUtils.DistanceUnit.CN));
		assertEquals("1.2公里", GISUtils.formatDistance(1234, GISUtils.DistanceUnit.CN));
		assertEquals("12.0km", GISUtils.formatDistance(12000, GISUtils.DistanceUnit.EN));
		// false drops the decimal, so 12000 becomes 12公里.
		assertEquals("12公里", GISUtils.formatDistance(12000, GISUtils.DistanceUnit.CN, false));
		// A negative distance formats as an empty string.
		assertEquals("", GISUtils.formatDistance(-1, GISUtils.DistanceUnit.CN));
		// With a step of 10, 3 becomes 10 and 126 becomes 130, each the next multiple of 10 above
		// the input.
		assertEquals("10米", GISUtils.formatDistance(3, 10, GISUtils.DistanceUnit.CN));
		assertEquals("130米", GISUtils.formatDistance(126, 10, GISUtils.DistanceUnit.CN));
	}

	@Test
	public void gpsToGcj02ShiftsOnlyInsideChina() {
		Location gps = new Location("gps");
		gps.setLongitude(116.3975);
		gps.setLatitude(39.90868);
		Location gcj = GISUtils.getLocation02(gps);
		Point a = new Point();
		Point b = new Point();
		GISUtils.locationToPoint(gps, a);
		GISUtils.locationToPoint(gcj, b);
		int shift = GISUtils.calculateDistance(a, b);
		// For a Beijing point the GCJ-02 shift must land between 100 and 1000 metres.
		assertTrue("shift " + shift, shift > 100 && shift < 1000);

		Location abroad = new Location("gps");
		abroad.setLongitude(2.35);
		abroad.setLatitude(48.85);
		Location same = GISUtils.getLocation02(abroad);
		// For a point outside China the coordinates come back unchanged, with zero tolerance.
		assertEquals(2.35, same.getLongitude(), 0);
		assertEquals(48.85, same.getLatitude(), 0);
	}
}
