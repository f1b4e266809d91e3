package com.ellaza.android.ExternalInvoke;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MapUtils{

	/**
	 * 时间（毫秒）格式化为 "yyyy-MM-dd HH:mm".
	 */
	public static String formatDateAndTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * 时间文字格式化为 "yyyy-MM-dd HH:mm": 数字按毫秒（不足 12 位时按秒）换算,
	 * 其它文字原样返回, 为空时为 "".
	 */
	public static String formatDateAndTime(String time) {
		if (time == null || "".equals(time.trim())) {
			return "";
		}
		try {
			long value = Long.parseLong(time.trim());
			return formatDateAndTime(value < 100000000000L ? value * 1000 : value);
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/**
	 * 字符串转换为double.
	 * @param strNode double 字符串.
	 * @return 返回转换后的 double, 转换失败时返回 0.
	 */
	public static double str2Double(String strNode) {
		// Null, empty and unparsable input all give 0, the same result as a real "0".
		double resultnode = 0 ;
		
		if(null != strNode && !"".equals(strNode)) {
			
			try {
				// 将字符串转换为double
				resultnode = Double.parseDouble(strNode) ;

			} catch (Exception e) {
				// 字符串转换为double失败时，不做任何操作，
			}
		}
		return resultnode ;
	}
}
