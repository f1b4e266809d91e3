package com.ellaza.android.ExternalInvoke;

public class MapUtils{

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
