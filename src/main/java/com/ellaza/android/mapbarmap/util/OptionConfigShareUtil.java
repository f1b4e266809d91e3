/*
 * Stores setting switches as text in a private SharedPreferences file, either the default or one
 * named by the caller, and reads them back from the default file only. Values are written through
 * String.valueOf, so a null Boolean is stored as the text "null". Readers compare against "true"
 * or "false" themselves.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项的共享配置：设置开关以文字（"true"/"false"）存在 SharedPreferences 中；
 * 也提供其它设置项在 {@link InitPreferenceUtil} 中使用的键名。
 */
public class OptionConfigShareUtil {

	/** 默认的配置文件 */
	private static final String CONFIG_FILE = "option_config_share";

	/** 实时天气开关 */
	public static final String WEATHER_SWITCH = "weather_switch";
	/** 语音开关 */
	public static final String VOICE_SWITCH = "voice_switch";
	/** 电子眼开关 */
	public static final String SPEED_CAMERA_SWITCH = "speed_camera_switch";
	/** 路口放大图开关 */
	public static final String INTER_ENLARGE_SWITCH = "inter_enlarge_switch";
	/** 昼夜模式 */
	public static final String NIGHT_MODE = "night_mode";
	/** 地图显示模式 */
	public static final String DISPLAY_MODE = "display_mode";
	/** 新的地图显示模式 */
	public static final String DISPLAY_MODE_NEW = "display_mode_new";
	/** 有新消息 */
	public static final String MESSAGE_NEW = "message_new";

	private static SharedPreferences getFile(Context context, String fileName) {
		return context.getSharedPreferences(fileName != null ? fileName : CONFIG_FILE,
				Context.MODE_PRIVATE);
	}

	/**
	 * 写入设置项
	 *
	 * @param fileName 配置文件名，null 为默认的配置文件
	 */
	public static void writeConfigShare(Context context, String key, Boolean value, String fileName) {
		getFile(context, fileName).edit().putString(key, String.valueOf(value)).commit();
	}

	/** 读取默认配置文件中的设置项，没有时为 null */
	public static String readConfigShare(Context context, String key) {
		// Values written under a non-null fileName are not visible here.
		return getFile(context, null).getString(key, null);
	}
}
