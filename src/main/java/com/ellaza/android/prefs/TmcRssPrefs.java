/*
 * Keeps traffic-subscription state in a private preferences file of its own, named by the same
 * string held in nameRssListKey. That file holds the subscribed route list as a single JSON
 * string, which defaults to empty, and two flags that default to true. A fresh install therefore
 * reports that both a server sync and a local generation are needed until clearNeedSync and
 * clearNeedGenerate write false. Whether the module is enabled is not stored here; it comes from
 * the online-config value in OnlineConfigPrefs. The preference fields are declared below the
 * methods, but static initialization finishes before any method can run.
 */
package com.ellaza.android.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 路况订阅相关的设置
 */
public class TmcRssPrefs {

	/** name：路线订阅信息-保存名字 */
	private static final String nameRssListKey = "com.ellaza.android.bean.TMCrss.TMCRssBean.name_rss_list";
	/** key: 路况订阅信息-路线对应的key */
	private static final String keyRssListKey = "com.ellaza.android.bean.TMCrss.TMCRssBean.key_rss_list";
	/** key: 标记是否同步路况的路线到服务器 */
	private static final String keyNeedSync = "com.ellaza.android.bean.TMCrss.TMCRssBean.key_need_sync";
	/** key: 标记是否同步或初始化本地的路况路线 */
	private static final String keyNeedGenerateTmcrss = "com.ellaza.android.bean.TMCrss.TMCRssBean.key_need_generate_tmcrss";
	
	
	/**
	 * Marker value that turns the module on; any other online-config value, including null or
	 * empty, keeps it off.
	 */
	private static final String tmcRssOpenedValue = "value_tmc_rss_module_opend";

	public static boolean isTmcRssOpen() {
		String tmcrss = OnlineConfigPrefs.tmcRss.get();
		// The value is logged only when TMCRSS debug logging is enabled, and a missing value is
		// printed as the text "null".
		if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
			Log.i(LogTag.TMCRSS, "isTMCRssOpen>>" + (tmcrss == null ? "null" : tmcrss));
		}
		// The emptiness check rules out null before equals is called. The result is true only on
		// an exact, case-sensitive match with tmcRssOpenedValue.
		return TextUtils.isEmpty(tmcrss) ? false : tmcrss.equals(tmcRssOpenedValue);
	}
	
	/**
	 * 保存路线列表到本地。
	 *
	 * @param beanListJson 通过json的方法保持到本地
	 */
	public static void saveBeanListJson(final String beanListJson) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, "保存到本地 beanListJson >>>" + beanListJson);
		}

		// The string is stored as given without any parsing, so getBeanListJson returns exactly
		// this value, or "" if nothing was ever saved.
		rssList.set(beanListJson);
	}

	/**
	 * 获取保存在本地的路线列表
	 */
	public static String getBeanListJson() {
		return rssList.get();
	}
	
	/**
	 *  标记是否同步路况的路线到服务器
	 * @return true:需要同步到服务器，false:不需要同步到服务器 
	 */
	public static boolean isNeedSync() {
		// Reads true until clearNeedSync runs, and no method in this class sets it back to true.
		return needSync.get();
	}
	
	/**
	 * 标记同步到服务器已经完成
	 */
	public static void clearNeedSync() {
		// After this call, isNeedSync returns false on every later read.
		needSync.set(false);
	}

	/**
	 * 标记是否同步或者初始化本地保存的TmcRSS路线
	 */
	public static boolean isNeedGenerate() {
		return needGenerate.get();
	}
	
	/**
	 * 标记同步已经完成
	 */
	public static void clearNeedGenerate() {
		// Writes the same false value as markNeedGenerateDone, so either call makes isNeedGenerate
		// return false.
		needGenerate.set(false);
	}
	
	/**
	 * 标记需要同步或初始化本地路况路线完成
	 */
	public static void markNeedGenerateDone() {
		// Has the same effect as clearNeedGenerate.
		needGenerate.set(false);
	}
	
	/**
	 * TMCrss的sharedpreferences
	 */
	private static final SharedPreferencesWrapper rssPrefs = new SharedPreferencesWrapper(GlobalUtil.getContext(),nameRssListKey,Context.MODE_PRIVATE);

	/**
	 * 标记是否同步路况的路线到服务器
	 */
	private static final BooleanPreferences needSync = new BooleanPreferences(rssPrefs, keyNeedSync, true);

	/**
	 * 标记是否同步或者初始化本地保存的TmcRSS路线
	 */
	private static final BooleanPreferences needGenerate = new BooleanPreferences(rssPrefs, keyNeedGenerateTmcrss, true);

	/**
	 * 路线拼接成json的字符串
	 */
	private static final StringPreferences rssList = new StringPreferences(rssPrefs, keyRssListKey, "");

}
