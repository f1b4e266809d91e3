/*
 * Declares the online configuration store and the preferences read from it. onlineConfig, whose
 * load override returns an empty string, is the backing store for every other preference here:
 * mileage rules, TMC feed, keyword replace rules, log cache size, holiday car info and version
 * update text. The static block calls onlineConfig.init() after all these fields are set, since
 * static initializers run in textual order.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.util.CarInfoHelper;

/**
 * 在线参数.
 */
public class OnlineConfigPrefs {

	public static final OnlineConfigPreferences onlineConfig = new OnlineConfigPreferences(
			"online_config", 0,
			"http://config.example/onlineConfig/config.txt") {
		@Override
		public String load() {
			return "";
		}
	};

	/**
	 * Read through MileageConfigPrefs, so its value parses into a list of RatioRule.
	 */
	public static final MileageConfigPrefs mileageActivityConfig = new MileageConfigPrefs(
			OnlineConfigPrefs.onlineConfig, "mileageActivityConfig");

	public static final StringPreferences tmcRss = new StringPreferences(
			OnlineConfigPrefs.onlineConfig, "key_tmc_rss", "");

	public static final QueryRulePreferences searchKeywordReplace = new QueryRulePreferences(
			OnlineConfigPrefs.onlineConfig, "key_search_keyword_replace");

	/**
	 * Defaults to 0 when the config has no memoryCacheLogSize.
	 */
	public static final IntPreferences memoryCacheLogSize = new IntPreferences(
			OnlineConfigPrefs.onlineConfig, "memoryCacheLogSize", 0);

	/*
	 * 节假日换车配置
	 */
	public static final CarInfoPreferences replaceCarForHoliday = new CarInfoPreferences(
			OnlineConfigPrefs.onlineConfig, "replace_car_for_holiday") {
		@Override
		public Object get() {
			// get is routed through getCarInfo, so every read is cast to CarInfo and logged when
			// verbose logging is on for ONLINE_CONFIG.
			return getCarInfo();
		}
		public com.ellaza.android.util.CarInfoHelper.CarInfo getCarInfo() {
			// Throws ClassCastException if the underlying value is not a CarInfo; a null passes
			// the cast.
			CarInfoHelper.CarInfo carInfo = (CarInfoHelper.CarInfo) super.get();
			if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
				Log.d(LogTag.ONLINE_CONFIG, " -->> , carInfo = " + carInfo);
			}
			return carInfo;
		};
	};
	
	/*
	 * 版本更新替换配置
	 */
	public static final StringPreferences versionUpdateResent = new StringPreferences(
			OnlineConfigPrefs.onlineConfig, "version_update_resent_replace", "");

	static {
		// Runs after every field above has been constructed.
		onlineConfig.init();
	}

}
