package com.ellaza.android.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.view.CustomToast;

public class ToastUtil {
	/**
	 * 显示较长的 toast 内容.
	 * <p>
	 * 由于 Toast 不支持显示自定义帧数，所以这里没有配置显示时间,因此也无法实现帧数长短的抽象.
	 * @param msg
	 */
	public static void showLong(CharSequence msg) {
		if(!TextUtils.isEmpty(msg)) {
			CustomToast.showText(msg, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 显示较短的 toast 内容.
	 * <p>
	 * 由于 Toast 不支持显示自定义帧数，所以这里没有配置显示时间,因此也无法实现帧数长短的抽象.
	 * @param msg
	 */
	public static void showShort(CharSequence msg) {
		if(!TextUtils.isEmpty(msg)) {
			CustomToast.showText(msg, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 显示较长的 toast 内容.
	 * <p>
	 * 由于 Toast 不支持显示自定义帧数，所以这里没有配置显示时间,因此也无法实现帧数长短的抽象.
	 * <p>
	 * 文本的内容通过资源 id 来获取.
	 * @param strId
	 */
	public static void showLongRes(int strId) {
		CustomToast.showText(strId, Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示较短的 toast 内容.
	 * <p>
	 * 由于 Toast 不支持显示自定义帧数，所以这里没有配置显示时间,因此也无法实现帧数长短的抽象.
	 * <p>
	 * 文本的内容通过资源 id 来获取.
	 * @param strId
	 */
	public static void postShowShortRes(final int strId) {
	    GlobalUtil.getHandler().post(new Runnable() {
	        
	        @Override
	        public void run() {
	            CustomToast.showText(strId, Toast.LENGTH_SHORT);
	        }
	    });
	}
	
	/**
	 * post到Handler，显示较长的 toast 内容.
	 * <p>
	 * 由于 Toast 不支持显示自定义帧数，所以这里没有配置显示时间,因此也无法实现帧数长短的抽象.
	 * @param msg
	 */
	public static void postShowLong(final CharSequence msg) {
		if(!TextUtils.isEmpty(msg)) {
		    GlobalUtil.getHandler().post(new Runnable() {
		        
		        @Override
		        public void run() {
		            showLong(msg);
		        }
		    });
		}
	}

	/**
	 * 显示调试用的 toast，仅在 debug 模式时显示.
	 * @param msg
	 */
	public static void showDebug(CharSequence msg) {
		if(GlobalUtil.isDebugMode()) {
			if(Looper.myLooper() != Looper.getMainLooper()) {
				postShowLong(msg);
			} else {
				showLong(msg);
			}
		}
	}

	/**
	 * post到Handler，显示较长的 toast 内容.
	 * @param strId
	 */
	public static void postShowLongRes(final int strId) {
		GlobalUtil.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				showLongRes(strId);
			}
		});
	}
}
