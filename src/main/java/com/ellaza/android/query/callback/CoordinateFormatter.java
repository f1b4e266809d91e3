/*
 * Converts between integer coordinates, which are degrees times 100000, and decimal
 * "longitude,latitude" text, an eight-letter digit encoding, and plain numeric text. The parsers
 * multiply parsed decimals by SCALE and round; format and formatCoordinate divide back and print
 * five decimals, so a round trip keeps five decimal places. All methods are static and keep no
 * state. Parsers report failure by returning null, -1 or 0 rather than throwing.
 */
package com.ellaza.android.query.callback;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 坐标及数值文本的格式化与解析。坐标为经纬度乘以 100000 后的整数，文本形式为“经度,纬度”的小数
 */
public class CoordinateFormatter {

	private static final double SCALE = 100000.0;

	/** 数据库中坐标的字母编码，每位数字对应一个字母 */
	private static final char[] DIGIT_LETTERS = { 'a', 'b', 'e', 'f', 'n', 'm', 'k', 'l', 'g', 'h' };

	private static final int ENCODE_LENGTH = 8;

	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

	/**
	 * “经度,纬度”文本转为点，x 为经度、y 为纬度；无法解析时返回 null
	 */
	public static Point parsePoint(String location) {
		if (StringUtil.isEmpty(location)) {
			return null;
		}
		String[] parts = location.split(",");
		// Fewer than two comma-separated parts means there is no latitude. Parts beyond the second
		// are ignored.
		if (parts.length < 2) {
			return null;
		}
		try {
			// Example: "116.5,39.25" gives x 11650000 and y 3925000. Math.round yields a long,
			// which is cast to int.
			int x = (int) Math.round(Double.parseDouble(parts[0].trim()) * SCALE);
			int y = (int) Math.round(Double.parseDouble(parts[1].trim()) * SCALE);
			return new Point(x, y);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 坐标转为“经度,纬度”文本
	 */
	public static String format(int x, int y) {
		return formatCoordinate(x) + "," + formatCoordinate(y);
	}

	/**
	 * 一个坐标分量转为小数文本
	 */
	public static String formatCoordinate(int value) {
		// Locale.US keeps a dot as the decimal separator whatever the device locale; for example,
		// 11650000 gives "116.50000".
		return String.format(java.util.Locale.US, "%.5f", value / SCALE);
	}

	/**
	 * 小数文本转为坐标分量；无法解析时返回 -1
	 */
	public static int parseCoordinate(String text) {
		if (StringUtil.isEmpty(text)) {
			return -1;
		}
		try {
			return (int) Math.round(Double.parseDouble(text.trim()) * SCALE);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * 坐标分量编码为字母串（不足 8 位时前面补 a）
	 */
	public static String encode(int value) {
		String digits = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		// Pads with the letter for digit 0 up to ENCODE_LENGTH. For example, 123 becomes five
		// padding letters followed by three mapped ones, while a value with eight or more digits
		// gets no padding.
		for (int i = digits.length(); i < ENCODE_LENGTH; i++) {
			sb.append(DIGIT_LETTERS[0]);
		}
		for (int i = 0; i < digits.length(); i++) {
			char c = digits.charAt(i);
			// Non-digit characters, such as a minus sign, are copied unchanged.
			sb.append(c >= '0' && c <= '9' ? DIGIT_LETTERS[c - '0'] : c);
		}
		return sb.toString();
	}

	/**
	 * 字母串还原为坐标分量；无法还原时返回 -1
	 */
	public static int decode(String text) {
		if (StringUtil.isEmpty(text)) {
			return -1;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			// Each letter maps back to its table index, so padding letters become leading zeros
			// that parseInt drops. Any letter outside the table makes the method return -1.
			int digit = indexOf(text.charAt(i));
			if (digit < 0) {
				return -1;
			}
			sb.append((char) ('0' + digit));
		}
		try {
			// More digits than an int can hold throw here, and the method returns -1.
			return Integer.parseInt(sb.toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int indexOf(char c) {
		for (int i = 0; i < DIGIT_LETTERS.length; i++) {
			if (DIGIT_LETTERS[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 文本转为整数（如距离“1200”）；无法解析时为 0
	 */
	public static Integer toInteger(String text) {
		if (StringUtil.isEmpty(text)) {
			return 0;
		}
		try {
			// Only whole numbers parse; "12.5" gives 0.
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 文本转为小数（如评分“4.5”）；无法解析时为 0
	 */
	public static float parseValue(String text) {
		if (StringUtil.isEmpty(text)) {
			return 0f;
		}
		try {
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * 取价格文本（如“人均:35元”）中的数字；没有数字时返回 null
	 */
	public static Integer parsePrice(String text) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}
		Matcher m = NUMBER.matcher(text);
		if (!m.find()) {
			return null;
		}
		// Only the first unsigned number counts, and it is rounded: "人均:12.5元" gives 13.
		return (int) Math.round(Double.parseDouble(m.group()));
	}
}
