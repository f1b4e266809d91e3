/*
 * Converts between LonLat points and their text form: "lon,lat" per point, points joined by ";"
 * and route segments joined by "|". Parsing yields null for blank input and for points that do not
 * read as two numbers. Formatting is the reverse path, which RequestParams uses when building
 * request parameters.
 */
package com.quatevik.nglp.api.common.util;

import java.util.ArrayList;

import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.LonLatGroup;

public final class LonLatUtils {
	public static boolean isNotBlank(String string) {
		return string != null && !string.trim().equals("");
	}

	/**
	 * 根据类似于“lon,lat”格式的字串解析经纬度。
	 *
	 * @param lonlat 点串。
	 *
	 * @return 经纬度构成的LonLat对象。
	 */
	public static LonLat parseLonLat(String lonlat) {
		String[] coords;

		// Needs exactly two comma-separated parts, so "1,2,3" or "1" returns null. A part that is
		// not a number is logged and also gives null.
		if (isNotBlank(lonlat) && (coords = lonlat.trim().split(",")).length == 2) {
			try {
				double lon = Double.parseDouble(coords[0].trim());
				double lat = Double.parseDouble(coords[1].trim());
				return new LonLat(lon, lat);
			}catch (Exception e) {
				Log2.error("lonlat:lonlats parse failed:");
				return null;
			}
		}

		return null;
	}

	/**
	 * 根据类似于“lon1,lat1;lon2,lat2;...”格式的字串解析经纬度构成的点串。
	 *
	 * @param lonlats 格式化的点串。
	 * @param lonLatSeparator 经纬度之间的分隔符，即“;”。
	 *
	 * @return LonLat数组。如果输入为空，返回null。
	 */
	public static LonLat[] parseLonLats(String lonlats, String lonLatSeparator) {
		// The separator is a regular expression for String.split. Empty pieces are skipped, but
		// unparseable ones stay as null entries: "1,2;;x" gives [LonLat(1,2), null].
		if (lonLatSeparator.length() != 0 && lonlats != null && lonlats.length() != 0) {
			String[] lonlatStrings = lonlats.split(lonLatSeparator);
			ArrayList<LonLat> lonlatList = new ArrayList<>();
			int length = lonlatStrings.length;

			for(int i = 0; i < length; ++i) {
				String lonlatString = lonlatStrings[i];
				if (lonlatString != null && lonlatString.length() > 0) {
					LonLat lonLat = parseLonLat(lonlatString);
					lonlatList.add(lonLat);
				}
			}

			LonLat[] lonlatArray = lonlatList.toArray(new LonLat[lonlatList.size()]);
			return lonlatArray;
		} else {
			return null;
		}
	}

	public static LonLatGroup[] parseRouteSegments(String routeSegmentsString) {
		if (isNotBlank(routeSegmentsString)) {
			String[] routeSegmentsStrings = routeSegmentsString.trim().split("\\|");
			int length = routeSegmentsStrings.length;
			// Input made only of separators, such as "||", splits to zero pieces, so null is
			// returned. An empty piece between separators gives a group whose lonlats is null.
			if (length != 0) {
				LonLatGroup[] routeSegments = new LonLatGroup[length];
				for(int i = 0; i < length; ++i) {
					LonLatGroup lonlatGroup = new LonLatGroup();
					lonlatGroup.lonlats = parseLonLats(routeSegmentsStrings[i], ";");
					routeSegments[i] = lonlatGroup;
				}
				return routeSegments;
			}
		}
		return null;
	}

	/**
	 * 将LonLat点格式化为字串。
	 *
	 * @param location 位置点。
	 * @return 格式化后的字串。
	 */
	public static String formatLonLat(LonLat location) {
		return location == null ? null : location.lon +
				"," +
				location.lat;
	}

	/**
	 * 将LonLat列表格式化为字串。字串的格式为：“pos1;pos2; ...”，其中每个pos为"lon,lat"格式的点串。 举例来说，"116.403267,39.914718;116.461176,39.932157"就是两个点组合的点列。
	 *
	 * @param lonlats LonLat数组。
	 * @return 格式化后的字串。
	 */
	public static String formatLonLats(LonLat[] lonlats) {
		if (lonlats != null && lonlats.length != 0) {
			StringBuilder stringBuilder = new StringBuilder();
			LonLat[] points = lonlats;
			int count = lonlats.length;

			for (int i = 0; i < count; ++i) {
				LonLat lonLat = points[i];
				stringBuilder.append(formatLonLat(lonLat)).append(";");
			}

			int length = stringBuilder.length();
			// Removes the trailing ";", so two points give "1.0,2.0;3.0,4.0". A null point is
			// appended as the text "null".
			if (length > 0) {
				stringBuilder.delete(length - 1, length);
			}

			return stringBuilder.toString();
		} else {
			return null;
		}
	}
}
