/*
 * Stores three update-related strings (a cancel-install date, a version id and an APK address) in
 * a private preferences file of their own, each with an empty-string default. Every value has a
 * get and set pair that passes straight through to its entry. The entries themselves are public as
 * well, so some callers may use them directly.
 */
package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 更新apk相关的设置
 */
public class UpdateApkPrefs {
	/**
	 * 更新APK
	 */
	public final static SharedPreferencesWrapper updateApkPrefs = new SharedPreferencesWrapper(
			GlobalUtil.getContext(),
			"updateApkSharedPreferences",
			Context.MODE_PRIVATE);
	
	/**
	 * 取消安装的日期
	 */
	public final static StringPreferences cancelInstallDate = new StringPreferences(
			updateApkPrefs, "cancelInstallDate", "");
	/**
	 * The value is stored as given, with no check of its date format.
	 */
	public static void setCancelInstallDate(String value) {
		cancelInstallDate.set(value);
	}
	/**
	 * Returns "" when no date has been saved.
	 */
	public static String getCancelInstallDate() {
		return cancelInstallDate.get();
	}
	
	/**
	 * 版本id
	 */
	public final static StringPreferences versionId = new StringPreferences(
			updateApkPrefs, "versionId", "");
	public static void setVersionId(String value) {
		versionId.set(value);
	}
	public static String getVersionId() {
		return versionId.get();
	}
	
	/**
	 * apk地址
	 */
	public final static StringPreferences apkUrl = new StringPreferences(
			updateApkPrefs, "apkUrl", "");
	public static void setApkUrl(String value) {
		apkUrl.set(value);
	}
	public static String getApkUrl() {
		return apkUrl.get();
	}
}
