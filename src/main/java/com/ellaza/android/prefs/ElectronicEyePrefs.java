/*
 * Groups the electronic-eye settings as public preferences in the shared user store: six booleans
 * and one int whose default is 2.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;

/**
 * 电子眼相关偏好设置.
 * 
 */
public class ElectronicEyePrefs {

	/**
	 * Off by default, as is electronOtherBroad; the road play, speed limit, light photo and
	 * monitor switches default to on.
	 */
	public static final BooleanPreferences electronAutoSwitch = new BooleanPreferences(
			UserPrefs.userPrefs, "electronautoswitch", false);

	public static final BooleanPreferences electronRoadPlay = new BooleanPreferences(
			UserPrefs.userPrefs, "electronroadplay", true);

	public static final IntPreferences electronPlayFrequency = new IntPreferences(
			UserPrefs.userPrefs, "electronplayfrequency", 2);

	public static final BooleanPreferences electronSpeedLimit = new BooleanPreferences(
			UserPrefs.userPrefs, "electronspeedlimit", true);

	public static final BooleanPreferences electronLightPhoto = new BooleanPreferences(
			UserPrefs.userPrefs, "electronlightphoto", true);

	/**
	 * The stored key differs from the field name; existing saved values are read under this key,
	 * so it must stay as written.
	 */
	public static final BooleanPreferences electronMonitor = new BooleanPreferences(
			UserPrefs.userPrefs, "electronelectronmonitor", true);

	public static final BooleanPreferences electronOtherBroad = new BooleanPreferences(
			UserPrefs.userPrefs, "electronotherbroad", false);

}
