/*
 * Holds app-managed settings in a private preferences file: map display state, route avoidance
 * options, night mode, skin, car model path, and the last city and location. Two preferences
 * override get. carLogo chooses between a time-limited car file from CarInfoHelper and the stored
 * path. lastLocationPoint rewrites an old #-separated value into JSON on its first read.
 */
package com.ellaza.android.prefs;

import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.util.CarInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要存储一些不由用户手动修改的偏好设置,如上次进入的城市等<br>
 * 
 */
public class ManagerPrefs {

	private static final SharedPreferencesWrapper sharedPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "managerSharedPreferences",
			Context.MODE_PRIVATE);

	public static final BooleanPreferences smallMapState = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "smallmap_state", true);

	public static final BooleanPreferences real3d = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "real_3d", true);

	public static final BooleanPreferences avoidHighway = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "avoidroadtype_highway", false);

	public static final BooleanPreferences avoidToll = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "avoidroadtype_toll", false);

	public static final BooleanPreferences avoidTmc = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "avoidroadtype_tmc", false);

	public static final BooleanPreferences highwayState = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "highway_state", false);

	public static final IntPreferences nightMode = new IntPreferences(
			ManagerPrefs.sharedPreferences, "night_mode",
			3);

	public static final IntPreferences mapSkin = new IntPreferences(
			ManagerPrefs.sharedPreferences, "map_skin", 0);

	public static final BooleanPreferences expandViewMode = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "expandView_mode", true);
	// 设置 换车提示是否还要继续
	public static final BooleanPreferences changeCarInPeriod = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "change_car_in_peried", false);

	/**
	 * Defaults to the model path models/car.obj.
	 */
	public static final StringPreferences carLogo = new StringPreferences(
			ManagerPrefs.sharedPreferences, "car_logo", "models/car.obj") {
				@Override
				public String get() {
					// The helper's file wins only while it exists, is in its valid period and
					// changeCarInPeriod is false; setting changeCarInPeriod to true makes the
					// stored path apply again.
					CarInfoHelper carInfoHelper = CarInfoHelper.getInstance();
					String carpath;
					// 当配置有车logo资源文件，并且在有效期内，但是没有选择过更换车标，则使用固定时间段的车标代替
					if (carInfoHelper.hasCarFile() && carInfoHelper.isInValidPeriod() && !changeCarInPeriod.get()) {
						carpath = carInfoHelper.getCarFilePath();
					} else {
						// A stored path starting with res is replaced by models/car.obj before the
						// read, so such values never reach the caller.
						if(super.get().startsWith("res")){
							set("models/car.obj");
						}
						carpath = super.get();
					}
					return carpath;
				}
			};

	public static final BooleanPreferences autoMagnify = new BooleanPreferences(
			ManagerPrefs.sharedPreferences, "enable_auto_maginfy", true);
	/**
	 * Defaults to an empty string when no city has been stored.
	 */
	public static final StringPreferences lastCity = new StringPreferences(
			ManagerPrefs.sharedPreferences, "last_city", "");
	/** 上次最后定位的点 */
	public static final StringPreferences lastLocationPoint = new StringPreferences(
			ManagerPrefs.sharedPreferences, "LAST_LOCATION_POINT", "") {
		@Override
		public String get() {
			String stored = super.get();
			// A value already in JSON form is returned unchanged.
			if(stored.startsWith("{")){
				return super.get();
			}
			// The old format is name#lon#lat. For example, Home#116.3#39.9 becomes a JSON object
			// with LOCATION_NAME Home, LOCATION_LON 116.3 and LOCATION_LAT 39.9, all three kept as
			// strings.
			String[] split = stored.split("#");
			// Any other part count clears the stored value and returns that; because split drops
			// trailing empty parts, Home#116.3# also gives 2 parts and is cleared.
			if(split.length != 3){
				stored = "";
				set(stored);
				return super.get();
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("LOCATION_NAME", split[0]);
				jsonObject.put("LOCATION_LON", split[1]);
				jsonObject.put("LOCATION_LAT", split[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			set(jsonObject.toString());
			// The converted JSON was written back, so the split runs only once for each old value.
			return super.get();
		};
	};

}
