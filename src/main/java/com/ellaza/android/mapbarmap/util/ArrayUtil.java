/*
 * Linear search over an int array; a null or empty array gives false.
 */
package com.ellaza.android.mapbarmap.util;

/**
 * 数组工具
 */
public class ArrayUtil {

	/** 数组中是否有这个值（数组为空时为 false） */
	public static boolean contains(int[] array, int value) {
		if (array == null) {
			return false;
		}
		for (int item : array) {
			if (item == value) {
				return true;
			}
		}
		return false;
	}
}
