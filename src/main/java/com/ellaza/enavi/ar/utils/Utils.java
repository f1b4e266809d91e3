/*
 * Static helpers: a custom typeface loaded lazily and shared by all callers, and a formatter that
 * turns metres into kilometres.
 */
package com.ellaza.enavi.ar.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.text.DecimalFormat;

public class Utils {
	//定义字体路径
	private static String path="fonts/din_condensed_bold.woff.ttf";
	//加载字体
	private static Typeface tf=null;
	
	/**
	 * 获取自定义字体
	 * @param c
	 * @return 字体
	 */
	public static Typeface getDcbTypeface(Context c){
		Log.i("Utils", "getDcbTypeface");
		// Loaded once and cached. If the asset cannot be loaded, the default typeface is cached
		// instead, so loading is not tried again.
		if(tf==null){//Typeface为自定义的字体管理对象
			try{
				tf=Typeface.createFromAsset(c.getAssets(), path);//使用字体路径
			}catch(RuntimeException e){
				tf=Typeface.DEFAULT;
			}
		}
		return tf;
	}
	
	/**
	 * 将米转换为千米
	 * @param distanceToNextTurn
	 *            米
	 * @return 如：1.1
	 */
	public static String formatDistance2String(int distanceToNextTurn) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Formats to one decimal place, so 1234 metres gives "1.2" and 500 gives "0.5"; the
		// decimal separator follows the default locale.
		float converTemp = distanceToNextTurn / 1000.0f;
		return df.format(converTemp);
	}
}
