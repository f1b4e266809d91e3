/*
 * Parses version text into VersionItem and turns dotted version strings into packed integers.
 * getVersionItemByString reads "key=value" lines, fills the item, and uses getDecodeVersion for
 * the data version and getVersionByVersionString for the mapbar version. The other two parsers
 * read "right=" and "expiredate=" lines into integers of the form yyyymm and yyyymmdd. Malformed
 * numbers raise NumberFormatException, and the integer parsers return 0 for input they do not
 * accept.
 */
package com.ellaza.android.mapbarmap.datastore.util;

import com.ellaza.android.mapbarmap.util.StringUtil;

public class VersionHelper {

	public static String NAVIINFO_NAME = "naviinfo";
	public static String MAIPU_NAME = "maipu";
	/**
	 * The position of a lowercase letter in this string supplies one digit of the decoded version.
	 */
	private static String KEY_DECODE_STRING = "abcdefghi";

	/**
	 * 解析版本信息字符串 <br/>
	 * 
	 * @param versionMessage
	 *            字符串
	 * @return VersionItem
	 */
	public static VersionItem getVersionItemByString(String versionMessage) {
		// Returns null only for null or empty input; otherwise an item is returned even if no
		// known key appears.
		if (versionMessage == null || "".equals(versionMessage))
			return null;
		// 根据换行符将数据分开
		String[] items = versionMessage.split("\n");
		// 判断数组是否为空
		if (items == null || items.length == 0)
			return null;
		VersionItem item = new VersionItem();
		for (int i = 0, length = items.length; i < length; i++) {
			String[] keyAndValue = items[i].split("\\=");
			// Lines must split into exactly two parts, so "guid=" (one part) and "a=b=c" (three
			// parts) are skipped; keys are matched case-insensitively.
			if (keyAndValue != null && 2 == keyAndValue.length) {
				if ("guid".equals(keyAndValue[0].trim().toLowerCase())) {// 获取guid
					item.setGuid(keyAndValue[1].trim());
				} else if ("compilerdate".equals(keyAndValue[0].trim()
						.toLowerCase())) {// 获取compilerdate
					item.setCompilerDate(keyAndValue[1].trim());
				} else if ("dataversion".equals(keyAndValue[0].trim()
						.toLowerCase())) {// 获取dataversion
					item.setDataVersion(keyAndValue[1].trim());
					item.setDataVersionDecode(getDecodeVersion(item
							.getDataVersion()));
				} else if ("mapbarversion".equals(keyAndValue[0].trim()
						.toLowerCase())) {// 获取mapbarversion
					item.setMapbarVersion(keyAndValue[1].trim());
					item.setVersion(getVersionByVersionString(keyAndValue[1]
							.trim()));
				}
			}
		}
		return item;
	}

	/**
	 * get decoded version name. <br/>
	 * 获取解密版本名称
	 * 
	 * @param version
	 *            编码的版本字符串
	 * @return back old version if can't decode
	 */
	public static String getDecodeVersion(String version) {
		// Only strings of four or more characters that do not contain either name are decoded; all
		// others come back unchanged.
		if (!StringUtil.isNull(version)
				&& version.toLowerCase().indexOf(NAVIINFO_NAME) <= -1
				&& version.toLowerCase().indexOf(MAIPU_NAME) <= -1
				&& version.length() >= 4) {
			String newVersion;
			if (version.toLowerCase().charAt(0) == NAVIINFO_NAME.toLowerCase()
					.charAt(0)) {
				newVersion = NAVIINFO_NAME;
			} else if (version.toLowerCase().charAt(0) == MAIPU_NAME
					.toLowerCase().charAt(0)) {
				newVersion = MAIPU_NAME;
			} else {
				newVersion = NAVIINFO_NAME;
			}

			// translate the version code;
			newVersion += ".20" + KEY_DECODE_STRING.indexOf(version.toLowerCase().charAt(1));
			newVersion += KEY_DECODE_STRING.indexOf(version.toLowerCase().charAt(2));

			// add the last code
			newVersion += "." + version.substring(3);
			return newVersion;
		}
		return version;
	}

	/**
	 * 通过版本号获取版本 <br/>
	 * 
	 * @param version
	 *            以"."分隔的版本号
	 * @return int
	 */
	public static int getVersionByVersionString(String version) {
		if (version == null || "".equals(version))
			return 0;
		String[] items = version.split("\\.");
		if (items == null || items.length == 0 || items.length < 3)
			return 0;
		// The first dotted part is ignored; "x.13.5.7" packs to "0013" + "05" + "07", which is
		// 130507, and a missing fourth part gives a day of "00".
		int year = Integer.parseInt(items[1]);
		int month = Integer.parseInt(items[2]);
		String day = "00";
		if (items.length >= 4) {
			int tempDay = Integer.parseInt(items[3]);
			day = String.format("%02d", tempDay);
		}
		StringBuffer verString = new StringBuffer();
		verString.append(String.format("%04d", year));
		verString.append(String.format("%02d", month));
		verString.append(day);
		int ver = Integer.parseInt(verString.toString());
		return ver;
	}

	/**
	 * 通过right=**.**.**.**版本号获取版本 <br/>
	 * 
	 * @param version 版本号
	 * @return int
	 */
	public static int getRightDateByString(String version) {
		if (version == null || "".equals(version))
			return 0;
		String[] keyAndValue = version.split("\\=");
		if (keyAndValue != null
				&& 2 == keyAndValue.length
				&& "right".equals(keyAndValue[0].trim().toLowerCase())) {
			String[] items = keyAndValue[1].split("\\.");
			// Exactly four dotted parts are required, and only the last two are used;
			// "right=a.b.13.5" gives "0013" + "05", which is 1305.
			if (items == null || items.length == 0 || 4 != items.length)
				return 0;
			int year = Integer.parseInt(items[2].trim());
			int month = Integer.parseInt(items[3].trim());
			String verString = String.format("%04d", year)
					+ String.format("%02d", month);
			int ver = Integer.parseInt(verString);
			return ver;
		}
		return 0;
	}

	/**
	 * 通过expiredate=**.**.**版本号获取版本 <br/>
	 * 
	 * @param version 版本号
	 * @return int
	 */
	public static int getExpireDateByString(String version) {
		if (version == null || "".equals(version))
			return 0;
		String[] keyAndValue = version.split("\\=");
		if (keyAndValue != null
				&& 2 == keyAndValue.length
				&& "expiredate".equals(keyAndValue[0].trim().toLowerCase())) {
			String[] items = keyAndValue[1].split("\\.");
			// Exactly three dotted parts are required; "expiredate=12.3.4" gives "0012" + "03" +
			// "04", which is 120304.
			if (items == null || items.length == 0 || 3 != items.length)
				return 0;
			int year = Integer.parseInt(items[0].trim());
			int month = Integer.parseInt(items[1].trim());
			int day = Integer.parseInt(items[2].trim());
			String verString = String.format("%04d", year)
					+ String.format("%02d", month) + String.format("%02d", day);
			int ver = Integer.parseInt(verString);
			return ver;
		}
		return 0;
	}
}
