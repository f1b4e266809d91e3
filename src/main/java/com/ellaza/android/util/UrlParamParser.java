package com.ellaza.android.util;

/**
 * 外部调起的 http 链接参数解析（f=n 驾车/步行，f=b 公交换乘，f=bd 公交详情，f=q 点）
 */
public class UrlParamParser {

	/**
	 * f=n
	 * @return {f, 起点lat, 起点lon, 起点名, 终点lat, 终点lon, 终点名, st}；缺少 oa 或 da 时为 null
	 */
	public static String[] parseNParams(String str) {
		String[] oa = parseLatLon(str, "oa=");
		String[] da = parseLatLon(str, "da=");
		if (oa == null || da == null) {
			return null;
		}
		return new String[] { parseValue(str, "f="), oa[0], oa[1], parseValue(str, "on="), da[0], da[1],
				parseValue(str, "dn="), parseValue(str, "st=") };
	}

	/**
	 * f=b
	 * @return {f, 城市, 起点lat, 起点lon, 起点名, 终点lat, 终点lon, 终点名, st}；缺少 oa 或 da 时为 null
	 */
	public static String[] parseBParams(String str) {
		String[] oa = parseLatLon(str, "oa=");
		String[] da = parseLatLon(str, "da=");
		if (oa == null || da == null) {
			return null;
		}
		return new String[] { parseValue(str, "f="), parseValue(str, "ct="), oa[0], oa[1], parseValue(str, "on="),
				da[0], da[1], parseValue(str, "dn="), parseValue(str, "st=") };
	}

	/**
	 * f=bd
	 * @return {f, 城市, 起点lat, 起点lon, 起点名, 终点lat, 终点lon, 终点名, q, itl}；缺少 oa 或 da 时为 null
	 */
	public static String[] parseBdParams(String str) {
		String[] oa = parseLatLon(str, "oa=");
		String[] da = parseLatLon(str, "da=");
		if (oa == null || da == null) {
			return null;
		}
		return new String[] { parseValue(str, "f="), parseValue(str, "ct="), oa[0], oa[1], parseValue(str, "on="),
				da[0], da[1], parseValue(str, "dn="), parseValue(str, "q="), parseValue(str, "itl=") };
	}

	/**
	 * f=q
	 * @return q 的值，形如 (lat,lon)；没有时为 ""
	 */
	public static String parseQParams(String str) {
		return parseValue(str, "q=");
	}

	/**
	 * 取 key 之后到下一个 & 之前的值，没有时为 ""
	 */
	private static String parseValue(String str, String key) {
		int index = str.indexOf(key);
		if (index == -1) {
			return "";
		}
		String value = str.substring(index + key.length());
		int end = value.indexOf('&');
		if (end >= 0) {
			value = value.substring(0, end);
		}
		return value;
	}

	/**
	 * 解析 "lat,lon" 形式的值，不足两项时为 null
	 */
	private static String[] parseLatLon(String str, String key) {
		String[] ds = parseValue(str, key).split(",");
		if (ds.length > 1) {
			return new String[] { ds[0].trim(), ds[1].trim() };
		}
		return null;
	}
}
