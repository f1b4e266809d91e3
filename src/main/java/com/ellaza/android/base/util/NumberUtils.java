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
}
