/*
 * Maps a data preference to the integer the engine takes, read through getPreference; the only
 * value is offline only.
 */
package com.ellaza.android.query.poisearch.utils;

/**
 * Descpription: 搜索数据的偏好（引擎的数据偏好值）
 */
public enum EnumDataPreference {
	/** 只搜索离线数据 */
	PREFERENCE_OFFLINE_ONLY(0);

	private final int preference;

	private EnumDataPreference(int preference) {
		this.preference = preference;
	}

	public int getPreference() {
		return preference;
	}
}
