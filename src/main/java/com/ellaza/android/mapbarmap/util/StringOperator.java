package com.ellaza.android.mapbarmap.util;

/**
 * 定义字符串常用操作
 * 
 * @see StringUtil
 */
public class StringOperator {
	
	
	
	/**
	 * String为Null或空时返回true。
	 * 
	 * @param temp
	 *            String对象。
	 * 
	 * @return 当temp== null ||"".equals(temp)返回true,否则返回false。
	 */
	public static boolean isNullOrEmpty(String temp) {
		return ((temp == null) || ("".equals(temp)));
	}

	/**
	 * 判断字符串是否是空字符
	 * 
	 * @param temp
	 *            String对象。
	 * @return 当temp== null ||"".equals(temp.trim()) 返回 true ,否则返回false。
	 */
	public static boolean isNullOrEmptyOrSpace(String temp) {
		return ((temp == null) || ("".equals(temp.trim())));
	}
	
}
