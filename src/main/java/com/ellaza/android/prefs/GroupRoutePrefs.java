/*
 * Keeps group route settings in the user preferences store: a first-entry flag, a sampling rate
 * and an auto-play flag for each group. The per-group flag has no field of its own; each call
 * builds a BooleanPreferences on a key derived from the group id.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;

/**
 * 群组路线偏好设置.
 * 
 */
public class GroupRoutePrefs {
	private static SharedPreferencesWrapper sharedPreferences = UserPrefs.userPrefs;
	
	public static BooleanPreferences firstEnterGroupRoute = new BooleanPreferences(sharedPreferences, "first_enter_group_route", true);
	
	// 支持的采样率
	public static IntPreferences supportSamplingRate = new IntPreferences(sharedPreferences, "support_sampling_rate", 0);
	/**
	 *  设置该群组是否自动播放
	 */
	public static void setGroupAutoPlay(String groupId,boolean isCenter){
		// Stores isCenter as the group's auto-play value.
		BooleanPreferences preferences = new BooleanPreferences(sharedPreferences, groupAutoPlayKey(groupId), true);
		preferences.set(isCenter);
	} 
	
	/**
	 *  获取该群组是否自动播放
	 */
	public static boolean isGroupAutoPlay(String groupId){
		// The default is true, so a group that was never set, or was removed, reads as auto-play
		// on.
		BooleanPreferences preferences = new BooleanPreferences(sharedPreferences, groupAutoPlayKey(groupId), true);
		return preferences.get();
	} 
	
	/**
	 *  移除该群组的自动播放设置
	 */
	public static void removeGroupAutoPlay(String groupId){
		BooleanPreferences preferences = new BooleanPreferences(sharedPreferences, groupAutoPlayKey(groupId), true);
		// After removal, the group falls back to the true default.
		preferences.remove();
	}
	
	
	private static String groupAutoPlayKey(String groupId){
		// Group id "42" gives the key GROUP_AUDO_PLAY_42; a null id becomes GROUP_AUDO_PLAY_null
		// through string concatenation.
		return "GROUP_AUDO_PLAY_"+groupId;
	}
}
