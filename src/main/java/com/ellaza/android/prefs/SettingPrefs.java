/*
 * Declares the app's user-facing settings as typed preference entries, each bound to one key and a
 * default value, with every entry stored in the shared UserPrefs.userPrefs store rather than a
 * file of its own. Most entries are boolean switches whose defaults differ (screen-on, online
 * routing, route broadcast and road playback start enabled; the rest start disabled), and two
 * entries are float volume values that start at 1f. The last three switches take their keys from
 * AppConstants instead of literals, so renaming one of those constants moves the setting to a new
 * key.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.AppConstants;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.FloatPreferences;

/**
 * Only holds static entries, and callers read and write them directly through each entry's get and
 * set. Creating any field here uses UserPrefs.userPrefs, so the first access also initializes
 * UserPrefs and its store. Because that store also holds the account, token and profile keys, a
 * new key added here must not reuse any key string already used in UserPrefs.
 */
public class SettingPrefs {
	/**
	 * 开机欢迎语音播报
	 */
	public final static BooleanPreferences welcomeVoicePlay = new BooleanPreferences(UserPrefs.userPrefs,
			"welcomevoiceplay", false);

	/**
	 * 地图旋转
	 */
	public final static BooleanPreferences rotateMap = new BooleanPreferences(UserPrefs.userPrefs, "rotatemap", false);

	/**
	 * 屏幕常亮
	 */
	public final static BooleanPreferences screenPowerSwitch = new BooleanPreferences(UserPrefs.userPrefs,
			"setting_screen_power_switch", true);

	/**
	 * 在线路线优先，默认值是true
	 */
	public final static BooleanPreferences onlineRoutePrior = new BooleanPreferences(UserPrefs.userPrefs,
			"setting_online_route_prior_931", true);

	/**
	 * 路线及事件播报，默认值是true
	 */
	public final static BooleanPreferences routeAndIncidentBroadcast = new BooleanPreferences(UserPrefs.userPrefs,
			"setting_route_and_incident_broadcast", true);

	/**
	 * 车联版模式，默认值是false
	 */
	public final static BooleanPreferences carMode = new BooleanPreferences(UserPrefs.userPrefs,
			"setting_c_car_mode", false);

	/**
	 * 应用界面语音播报，默认值是false
	 */
	public final static BooleanPreferences mainMapVoicePlay = new BooleanPreferences(UserPrefs.userPrefs,
			"setting_main_map_voice_play", false);

	/**
	 * 实景道路播报
	 */
	public final static BooleanPreferences realRoadPlay = new BooleanPreferences(UserPrefs.userPrefs,
			"realroadplay", true);

	/**
	 * 步行导航道路播报
	 */
	public final static BooleanPreferences walkNaviRoadPlay = new BooleanPreferences(UserPrefs.userPrefs,
			"walk_navi_road_play", true);
	
	/**
	 * 音量百分比
	 */
	public final static FloatPreferences barVolumePercent = new FloatPreferences(UserPrefs.userPrefs,
			"bar_volume_percent", 1f);
	
	/**
	 * 静音前的音量值。 
	 */
	public final static FloatPreferences barVolumePercentMuteBefore = new FloatPreferences(UserPrefs.userPrefs,
			"bar_volume_percent_mute_before", 1f);
	
	//---------------------- 语音三种标签记录
	/**
	 * 语音控制
	 */
	public final static BooleanPreferences routeFlagOne = new BooleanPreferences(UserPrefs.userPrefs,
			AppConstants.VOICE_CONTROL_ABILITY_KEY, false);
	/**
	 * 语音互动
	 */
	public final static BooleanPreferences routeFlagTwo = new BooleanPreferences(UserPrefs.userPrefs,
			AppConstants.INTERACTION_ABILITY_KEY, false);
	/**
	 * 限行
	 */
	public final static BooleanPreferences routeFlagThree = new BooleanPreferences(UserPrefs.userPrefs,
			AppConstants.TRAFFIC_RESTRICTION_KEY, false);
}
