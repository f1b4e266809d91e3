package com.ellaza.android.base.util;

public class NumberUtils {
	/**
	 * Clamps value to [start, end]; values inside the range are rounded to the nearest multiple of step.
	 */
	public static int grade(int value,int start,int end, int step) {
		int returnValue = start;
		if (value < start) {
			returnValue = start;
		} else if (value > end) {
			returnValue = end;
		} else {
			// With step 5, 12 gives (12+2)/5*5 = 10 and 13 gives 15. A step of 0 throws
			// ArithmeticException.
			returnValue = (value + step / 2) / step * step;
		}

		return returnValue;
	}

	/**
	 * 字符串转 float，为空或不是数字时返回 defaultValue
	 */
	public static float String2Float(String value, float defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
