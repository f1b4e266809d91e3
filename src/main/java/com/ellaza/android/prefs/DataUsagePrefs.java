/*
 * Static getters and setters over six values kept in the shared user preferences store: two longs
 * that default to 0 and four strings that default to an empty string. Each pair just forwards to
 * the matching preference object, so reads and writes go straight to that store.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

public class DataUsagePrefs {

	/**
	 * Keys such as UPDATE_TIME are the stored names; renaming one leaves existing saved values
	 * unread under the new key.
	 */
	private static final LongPreferences updateTime = new LongPreferences(
			UserPrefs.userPrefs, "UPDATE_TIME", 0);

	private static final StringPreferences dialectName = new StringPreferences(
			UserPrefs.userPrefs, "DIALECT_NAME", "");

	private static final StringPreferences datapayState = new StringPreferences(
			UserPrefs.userPrefs, "DATAPAY_STATE", "");

	private static final StringPreferences dataDownloads = new StringPreferences(
			UserPrefs.userPrefs, "DATA_DOWNLOADS", "");

	private static final LongPreferences flowTime = new LongPreferences(
			UserPrefs.userPrefs, "FLOW_TIME", 0);

	private static final StringPreferences flowHost = new StringPreferences(
			UserPrefs.userPrefs, "FLOW_HOST", "");

	/**
	 * Returns the stored string as it is; nothing here checks its content.
	 */
	public static String getFlowHost() {
		return flowHost.get();
	}

	public static void setFlowHost(String value) {
		flowHost.set(value);
	}

	public static long getFlowTime() {
		return flowTime.get();
	}

	public static void setFlowTime(long value) {
		flowTime.set(value);
	}

	public static long getUpdateTime() {
		return updateTime.get();
	}

	public static void setUpdateTime(long value) {
		updateTime.set(value);
	}

	public static String getDialectName() {
		return dialectName.get();
	}

	public static void setDialectName(String value) {
		dialectName.set(value);
	}

	public static String getDatapayState() {
		return datapayState.get();
	}

	public static void setDatapayState(String value) {
		datapayState.set(value);
	}

	public static String getDataDownloads() {
		return dataDownloads.get();
	}

	public static void setDataDownloads(String value) {
		dataDownloads.set(value);
	}

}
