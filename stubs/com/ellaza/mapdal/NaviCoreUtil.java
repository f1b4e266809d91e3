// Stand-in for the navigation engine's NaviCoreUtil: coordinate, distance, location-code and sun-time helpers, computed here in Java.
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NaviCoreUtil {
	private static final double EARTH_RADIUS = 6371008.8;
	/** NDS units in one metre along the equator. */
	private static final double NDS_PER_METER = 4294967296.0 / 40075016.686;
	private static final String KCODE_CHARS = "0123456789abcdefghijkmnpqrstuvwxyz";

	/** A distance written for display. */
	public static class DistanceStringInfo {
		public String distanceString;
		public String unit;
		public String number;
	}

	/** Path of a file inside the engine's resource packet. */
	public static String buildPathInPacket(String name) {
		return "res/" + name;
	}

	/** Car heading (east = 0, counter-clockwise) to map heading (north = 0, clockwise). */
	public static float car2Map(int carOri) {
		return (float) (((450 - carOri) % 360 + 360) % 360);
	}

	public static float car2Map(short carOri) {
		return car2Map((int) carOri);
	}

	public static float len2NdsLen(float meters) {
		return (float) (meters * NDS_PER_METER);
	}

	/** Great-circle distance in metres between two points in 1/100000 degrees. */
	public static int distance(Point a, Point b) {
		if (a == null || b == null) {
			return 0;
		}
		double lat1 = Math.toRadians(a.y / 100000.0);
		double lat2 = Math.toRadians(b.y / 100000.0);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.x - a.x) / 100000.0);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Metres written in Chinese units: below 1000 in 米, else in 公里 with one decimal. */
	public static DistanceStringInfo distance2String(int meters, int mode, boolean english) {
		DistanceStringInfo info = new DistanceStringInfo();
		if (meters < 1000) {
			info.number = String.valueOf(meters);
			info.unit = english ? "m" : "米";
		} else {
			double km = meters / 1000.0;
			info.number = meters >= 100000 ? String.valueOf((int) Math.round(km)) : String.format("%.1f", km);
			if (info.number.endsWith(".0")) {
				info.number = info.number.substring(0, info.number.length() - 2);
			}
			info.unit = english ? "km" : "公里";
		}
		info.distanceString = info.number + info.unit;
		return info;
	}

	/** No offset is applied to points here. */
	public static Point encryptPoint(Point point) {
		return point == null ? null : new Point(point);
	}

	/** Location code: longitude and latitude offsets (1/100000 degree) each written in 5 base-34 characters. */
	public static String point2KCode(Point point) {
		if (point == null) {
			return "";
		}
		long x = point.x + 18000000L;
		long y = point.y + 9000000L;
		return encode(x, 5) + encode(y, 5);
	}

	public static Point kcode2Point(String code) {
		if (code == null) {
			return null;
		}
		code = code.trim().toLowerCase();
		if (code.length() != 10) {
			return null;
		}
		long x = decode(code.substring(0, 5));
		long y = decode(code.substring(5));
		if (x < 0 || y < 0) {
			return null;
		}
		return new Point((int) (x - 18000000L), (int) (y - 9000000L));
	}

	private static String encode(long v, int len) {
		char[] out = new char[len];
		for (int i = len - 1; i >= 0; i--) {
			out[i] = KCODE_CHARS.charAt((int) (v % KCODE_CHARS.length()));
			v /= KCODE_CHARS.length();
		}
		return new String(out);
	}

	private static long decode(String s) {
		long v = 0;
		for (int i = 0; i < s.length(); i++) {
			int d = KCODE_CHARS.indexOf(s.charAt(i));
			if (d < 0) {
				return -1;
			}
			v = v * KCODE_CHARS.length() + d;
		}
		return v;
	}

	/** Sunrise and sunset (UTC, as the callers read them) of the given day at the given place; polar day or night gives null. */
	public static DateTime[] getSunriseSunsetTimeOfDay(DateTime date, Point location) {
		if (date == null || location == null) {
			return null;
		}
		double lon = location.x / 100000.0;
		double lat = location.y / 100000.0;
		Calendar c = new GregorianCalendar(date.year, date.month - 1, date.day, 12, 0, 0);
		int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		double gamma = 2 * Math.PI / 365 * (dayOfYear - 1);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
				- 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
		double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
				- 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma)
				- 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
		double latR = Math.toRadians(lat);
		double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(latR) * Math.cos(decl)) - Math.tan(latR) * Math.tan(decl);
		if (cosHa > 1 || cosHa < -1) {
			return null;
		}
		double ha = Math.toDegrees(Math.acos(cosHa));
		double sunriseMin = 720 - 4 * (lon + ha) - eqTime;
		double sunsetMin = 720 - 4 * (lon - ha) - eqTime;
		return new DateTime[] { minutesToDateTime(date, sunriseMin), minutesToDateTime(date, sunsetMin) };
	}

	private static DateTime minutesToDateTime(DateTime date, double minutes) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(date.year, date.month - 1, date.day, 0, 0, 0);
		c.add(Calendar.SECOND, (int) Math.round(minutes * 60));
		return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public static boolean isNight(DateTime time, Point location) {
		DateTime[] sun = getSunriseSunsetTimeOfDay(time, location);
		long now = new GregorianCalendar(time.year, time.month - 1, time.day, time.hours, time.minutes, time.seconds).getTimeInMillis();
		if (sun == null) {
			// Polar night in winter months of the hemisphere, else polar day.
			boolean winter = (time.month <= 3 || time.month >= 10) == (location == null || location.y >= 0);
			return winter;
		}
		return now < utcMillis(sun[0]) || now >= utcMillis(sun[1]);
	}

	private static long utcMillis(DateTime t) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hours, t.minutes, t.seconds);
		return c.getTimeInMillis();
	}
}
