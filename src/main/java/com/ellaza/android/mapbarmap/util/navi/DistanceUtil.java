/*
 * Formats distances for display, mostly as metre text below 1000 or as kilometres rounded to one
 * decimal, with the decimal dropped when it is zero.
 */
package com.ellaza.android.mapbarmap.util.navi;

import android.text.TextUtils;

public class DistanceUtil {
	/**
	 * 默认一位小数
	 * @方法名称 : formatKM
	 * @返回 :String
	 */
	public static String formatKM(int meter){
		String m = meter +"";
		if(meter < 1000){
			m = meter +"m";
		}else{
			// The distance is rounded in tenths of a kilometre, then split: 1234 gives 12.34,
			// rounds to 12 and prints "1.2km", while 1960 rounds to 20 and prints "2km".
			double kilm = meter*10d/1000;
			int temp = (int) Math.round(kilm);
			if( temp%10 == 0){
				m = (temp/10) + "km";
			}else{
				m = (temp/10d) + "km";
			}
		}
		return m;
	}
	
	/**
	 * 默认一位小数
	 * @方法名称 : formatKM
	 * @返回 :String
	 */
	public static String formatKM(String meterS){
		// Empty text formats as "0m"; non-numeric text makes Integer.parseInt throw.
		if(TextUtils.isEmpty(meterS)){
			return formatKM(0);
		}
		return formatKM(Integer.parseInt(meterS));
	}
	
	/**
	 * 默认一位小数
	 * @方法名称 : formatHighWayKM
	 * @功能描述 : 不带单位，大于100公里时取整
	 * @返回 :String
	 */
	public static String formatHighWayKM(int meter){
		String m = meter +"";
		if(meter < 1000){
			m = meter +"";
		} else if(meter > 100000){
			int temp = (meter/1000)* 1000;
			m = (temp/1000) + "";
		} else {
			double kilm = meter*10d/1000;
			int temp = (int) Math.round(kilm);
			if( temp%10 == 0){
				m = (temp/10) + "";
			}else{
				m = (temp/10d) + "";
			}
		}
		return m;
	}
	

	/**
	 * @方法名称 : formatKM
	 * @功能描述 : double 单位为米
	 * @return String
	 */
	public static String formatKM(double doubleM){
		String m = "";
		if(doubleM < 1000d){
			// The double is printed as it is, so 999.5 gives "999.5m".
			m = doubleM +"m";
		}else{
			double kilm = doubleM*10d/1000;
			int temp = (int) Math.round(kilm);
			if( temp%10 == 0){
				m = (temp/10) + "km";
			}else{
				m = (temp/10d) + "km";
			}
		}
		return m;
	}
	
	/**
	 * @方法名称 : formatM
	 * @功能描述 : 参数单位为公里，小于1公里时以米显示
	 * @返回 :String
	 */
	public static String formatM(double KMmeter){
		String m = "";
		if(KMmeter < 1d){
			// 0.5 km gives "500.0m" because the double product keeps its decimal.
			double M = KMmeter*1000d;
			m = M +"m";
		}else{
			m = KMmeter + "km";
		}
		return m;
	}
	
	/**
	 * 导航使用
	 * @方法名称 : naviformatKM
	 * @返回 :String
	 */
	public static String naviformatKM(int meter){
		String m = meter +"";
		if(meter < 1000){
			m = meter +"m";
		}else{
			double kilm = meter*10d/1000;
			int temp = (int) Math.round(kilm);
			if( temp%10 == 0){
				m = (temp/10) + "km";
			}else{
				m = (temp/10d) + "km";
			}
		}
		return m;
	}
	
	/**
	 * @方法名称 : formatKM2
	 * @功能描述 : 小于1000米时返回米数，否则返回取整后的公里数
	 * @返回 :int
	 */
	public static int formatKM2(int meter){
		int tempTemp = meter;
		// Returns whole kilometres: 1234 rounds to 12 tenths, and 12/10 gives 1; below 1000 the
		// metres are returned unchanged.
		if(tempTemp >= 1000){
			double kilm = tempTemp*10d/1000;
			int temp = (int) Math.round(kilm);
			if( temp%10 == 0){
				tempTemp = temp/10;
			}else{
				tempTemp = temp/10;
			}
		}
		return tempTemp;
	}

}
