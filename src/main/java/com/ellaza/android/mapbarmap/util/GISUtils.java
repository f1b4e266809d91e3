/*
 * Converts between degrees, the engine's integer coordinates (degrees × 100000, x longitude, y
 * latitude), Android Location and NdsPoint; shifts WGS-84 fixes to GCJ-02; and computes
 * great-circle distance, bearing and compass direction. formatDistance turns metres into text with
 * a chosen unit set, and the precision overload rounds short distances before the same formatting.
 */
package com.ellaza.android.mapbarmap.util;

import android.graphics.Point;
import android.location.Location;

import com.ellaza.mapdal.NdsPoint;

import com.ellaza.android.mapbarmap.R;

/**
 * 坐标与距离工具。
 * 引擎坐标是经纬度乘以 100000 取整的整数，Point.x 为经度，Point.y 为纬度。
 */
public class GISUtils {

	/** 经纬度与整数坐标的比例 */
	private static final double SCALE = 100000.0;
	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371008.8;

	/** 距离单位的写法：CN 为“米/公里”，EN 为“m/km” */
	public enum DistanceUnit {
		CN("米", "公里"), EN("m", "km");

		/**
		 * The suffixes that formatDistance appends for metres and kilometres.
		 */
		final String meter;
		final String kilometer;

		DistanceUnit(String meter, String kilometer) {
			this.meter = meter;
			this.kilometer = kilometer;
		}
	}

	// ---------------- 坐标换算 ----------------

	/** 度 → 整数坐标 */
	public static int castToInt(double degree) {
		// e.g. 39.9 → 3990000; halves round towards positive infinity, so -0.5 units becomes 0.
		return (int) Math.round(degree * SCALE);
	}

	/** "116.39750" → 11639750 */
	public static int castToInt(String degree) {
		// Surrounding spaces are trimmed; a non-numeric string throws NumberFormatException from
		// parseDouble.
		return castToInt(Double.parseDouble(degree.trim()));
	}

	/** 整数坐标 → 度 */
	public static double castToLatLon(int value) {
		return value / SCALE;
	}

	public static void locationToPoint(Location location, Point point) {
		locationToPoint(location.getLongitude(), location.getLatitude(), point);
	}

	public static void locationToPoint(double lon, double lat, Point point) {
		point.set(castToInt(lon), castToInt(lat));
	}

	/** 定位点转为引擎的 NDS 坐标。 */
	public static void locationToPoint(Location location, NdsPoint point) {
		// Each axis goes through castToInt first, then NdsPoint.pointUnit2Nds turns that integer
		// into the value set on the point.
		point.set(NdsPoint.pointUnit2Nds(castToInt(location.getLongitude())), NdsPoint.pointUnit2Nds(castToInt(location.getLatitude())));
	}

	public static void pointToLocation(Point point, Location location) {
		location.setLongitude(castToLatLon(point.x));
		location.setLatitude(castToLatLon(point.y));
	}

	/**
	 * GPS 的 WGS-84 坐标转为 GCJ-02 坐标（国内地图使用），返回新的 Location；
	 * 国外的点不偏移。
	 */
	public static Location getLocation02(Location location) {
		// The copy keeps time, accuracy and the other fields of the fix; only latitude and
		// longitude change, and the input is untouched.
		Location result = new Location(location);
		double lon = location.getLongitude();
		double lat = location.getLatitude();
		// Outside this lon/lat rectangle the copy is returned unshifted.
		if (outOfChina(lon, lat)) {
			return result;
		}
		final double a = 6378245.0;
		final double ee = 0.00669342162296594323;
		// The transform polynomials take offsets from lon 105, lat 35, and the lines below turn
		// their shifts into degrees using a, ee and the sine and cosine of the latitude.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		result.setLatitude(lat + dLat);
		result.setLongitude(lon + dLon);
		return result;
	}

	private static boolean outOfChina(double lon, double lat) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	// ---------------- 距离与方向 ----------------

	/**
	 * 两点间的大圆距离（米，四舍五入）
	 */
	public static int calculateDistance(Point p1, Point p2) {
		double lat1 = Math.toRadians(castToLatLon(p1.y));
		double lat2 = Math.toRadians(castToLatLon(p2.y));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(castToLatLon(p2.x) - castToLatLon(p1.x));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine: h is the squared half-chord, c the central angle in radians, and multiplying
		// by the mean Earth radius gives metres.
		double c = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		return (int) Math.round(EARTH_RADIUS * c);
	}

	/**
	 * 从 from 到 to 的方位角，正北为 0，顺时针 [0, 360)
	 */
	public static float calculateAngel(Point from, Point to) {
		double lat1 = Math.toRadians(castToLatLon(from.y));
		double lat2 = Math.toRadians(castToLatLon(to.y));
		double dLon = Math.toRadians(castToLatLon(to.x) - castToLatLon(from.x));
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double deg = Math.toDegrees(Math.atan2(y, x));
		// atan2 gives (-180, 180]; adding 360 and taking the remainder maps it to [0, 360), e.g.
		// -90 → 270 (west).
		return (float) ((deg + 360) % 360);
	}

	/**
	 * 同 calculateAngel（绿点朝向用）
	 */
	public static float calAngle(Point from, Point to) {
		return calculateAngel(from, to);
	}

	/**
	 * 地图朝向（逆时针）转为车头朝向（顺时针）
	 */
	public static float map2Car(float mapHeading) {
		// e.g. 90 → 270 and 0 → 0; inputs above 360 make the remainder negative, so 400 → -40 →
		// 320.
		float heading = (360 - mapHeading) % 360;
		return heading < 0 ? heading + 360 : heading;
	}

	/**
	 * 方位角转为八方向文字。
	 * @param chinese true 为“东北”等中文，false 为“NE”等英文缩写
	 */
	public static String agl2Str(float angle, boolean chinese) {
		final String[] cn = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
		final String[] en = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
		float a = angle % 360;
		if (a < 0) {
			a += 360;
		}
		// Adding 22.5 centres each 45° sector on its direction; e.g. 30° → 52.5/45 → 1 (NE), 350°
		// → 8 % 8 → 0 (N), and -10° is first normalised to 350°.
		int index = (int) ((a + 22.5f) / 45f) % 8;
		return chinese ? cn[index] : en[index];
	}

	/**
	 * to 在 from 的哪个方向，如“东北”
	 */
	public static String calculateDirection(Point from, Point to) {
		return agl2Str(calculateAngel(from, to), true);
	}

	// ---------------- 距离格式化 ----------------

	/**
	 * 1000 米以下为“xxx米”，以上为保留一位小数的“x.x公里”。负数返回空串。
	 */
	public static String formatDistance(int meter, DistanceUnit unit) {
		return formatDistance(meter, unit, true);
	}

	/**
	 * @param keepDecimal false 时整公里不带“.0”（如“12公里”）
	 */
	public static String formatDistance(int meter, DistanceUnit unit, boolean keepDecimal) {
		if (meter < 0) {
			return "";
		}
		if (meter < 1000) {
			return meter + unit.meter;
		}
		// Rounds to tenths of a kilometre; e.g. 1234 → 12 → "1.2公里", 1950 → 20 → "2.0公里", or "2公里"
		// when keepDecimal is false.
		int tenth = (int) Math.round(meter / 100.0);
		String km = (tenth / 10) + "." + (tenth % 10);
		if (!keepDecimal && tenth % 10 == 0) {
			km = String.valueOf(tenth / 10);
		}
		return km + unit.kilometer;
	}

	/**
	 * 1000 米以下的距离按 precision 米取整（至少显示 precision 米），其余同 formatDistance。
	 */
	public static String formatDistance(int meter, int precision, DistanceUnit unit) {
		if (meter < 0) {
			return "";
		}
		if (meter < 1000 && precision > 1) {
			// e.g. precision 10: 996 → 1000, which then formats as "1.0公里"; 2 rounds to 0 and is
			// raised to 10, giving "10米".
			meter = Math.max(precision, (int) Math.round((double) meter / precision) * precision);
		}
		return formatDistance(meter, unit);
	}

	/**
	 * 两点距离的文字
	 */
	public static String describeDistance(Point from, Point to, int precision, DistanceUnit unit) {
		return formatDistance(calculateDistance(from, to), precision, unit);
	}

	/**
	 * 名称是否是“地图中心点”（地图上选的点，没有真实名称）
	 */
	public static boolean isWorldCenter(String name, String address) {
		if (name == null) {
			return false;
		}
		String centerName = GlobalUtil.getResources().getString(R.string.map_center_point);
		// Only a prefix match of the trimmed name against the map_center_point string.
		return name.trim().startsWith(centerName);
	}
}
