/*
 * Holds the app's persisted settings as static preference holders, all but adLastPopupTime stored
 * in a private file named "init" through initPreferences, while adLastPopupTime lives in
 * UserPrefs.userPrefs. Callers read and write the public holders directly, and reach the private
 * ones only through the static accessors here. Several holders change what a read returns: the
 * navigation zoom falls back to its default below 11.99 and is fixed at 15.01 while walking
 * navigation is running. Lock-map modes are stored as small ints and mapped to LockMapMode by
 * LockMapModePreferences. UpdatePreferences packs an UpdateInfo into one "version|WIFI" string.
 */
package com.ellaza.android.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.FloatPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.ObjectPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * 基本配置项。
 */
public class AppSettings {

	/**
	 * ad上次弹出时间
	 */
	public static final LongPreferences adLastPopupTime = new LongPreferences(
			UserPrefs.userPrefs, "ad_last_poput_time", 0);

	/**
	 * 之前用户第一次进入地图，用于其他一些依靠用户不是第一个使用地图的条件
	 */
	static final SharedPreferencesWrapper initPreferences = new SharedPreferencesWrapper(
			GlobalUtil.getContext(), "init", Context.MODE_PRIVATE);// 基本设置项文件,没有使用SharedPreferencesWrapper提供的默认名字

	/**
	 * Static fields initialise in declaration order, so initPreferences has to stay above this and
	 * every later holder that takes it.
	 */
	public static final BooleanPreferences lastUserType = new BooleanPreferences(
			initPreferences, "LastUserTypeKey", false);// 上个版本用户是否是曾经用过贪玩，true-是

	public static final IntPreferences sdcardState = new IntPreferences(
			initPreferences, "sdcard_state_key", 0) {// -1
														// 表示插入但不能用，1表示插入可以用,0表示其他情况
	};

	public static final BooleanPreferences haveDownloadJson = new BooleanPreferences(
			initPreferences, "haveDownloadJsonKey", false);

	public static final BooleanPreferences haveDownloadStuff = new BooleanPreferences(
			initPreferences, "haveDownloadStuffKey", false);

	public static final BooleanPreferences licenseOldUser = new BooleanPreferences(
			initPreferences, "license_old_user", true);

	public static final StringPreferences expireKey = new StringPreferences(
			initPreferences, "expire_key", "");

	public static final StringPreferences androidMac = new StringPreferences(
			initPreferences, "android_mac", "");

	public static final StringPreferences appVersionName = new StringPreferences(
			initPreferences, "app_version_name", "");// 当前客户端版本号

	public static final BooleanPreferences firstStart932 = new BooleanPreferences(
			initPreferences, "first_start_9_3_2", true);// 9.3.2版本时首次启动

	public static final BooleanPreferences shortcutFlag = new BooleanPreferences(
			initPreferences, "shortcut_flag", false);

	public static final BooleanPreferences shortcutNaviFlag = new BooleanPreferences(
			initPreferences, "shortcutNavi_flag", false);

	public static final IntPreferences startupShowNetCheck = new IntPreferences(
			initPreferences, "STARTUP_SHOW_NET_CHECK", 1);// 启动是否显示选择网络设置提醒,1-显示,0-不显示

	public static final IntPreferences mapZoomViewerInfo = new IntPreferences(
			initPreferences, "map_zoom_viewer_info", 0);// 比例尺显示内容

	public static final FloatPreferences simNaviSpeed = new FloatPreferences(
			initPreferences, "sim_navi_speed", 1);// 模拟导航的速度

	public static final BooleanPreferences bdPushSwitch = new BooleanPreferences(
			initPreferences, "bd_push_swtch", true);// 百度推送功能，true-开启

	public static final BooleanPreferences slSwitch = new BooleanPreferences(
			initPreferences, "sl_switch", true);// 道路滑屏功能，true-开启

	public static final BooleanPreferences slDownloadSwitch = new BooleanPreferences(
			initPreferences, "sl_download_switch", true);// 道路大数据下载开关

	public static final IntPreferences cityNameTag = new IntPreferences(
			initPreferences, "cityname_tag", 1);// 城市名的标识：0-仅基础名称，1-仅官方名称，2-简名

	public static final BooleanPreferences isBandCar = new BooleanPreferences(
			initPreferences, "isbandcar", false);// 是否绑定车牌

	public static final BooleanPreferences isMapAdShow = new BooleanPreferences(
			initPreferences, "is_map_ad_show", false);// 地图九宫格上的广告是否显示

	public static final StringPreferences tokenKey = new StringPreferences(
			initPreferences, "tokenkey", "tokenKey");// token标识

	public static final StringPreferences channelId = new StringPreferences(
			initPreferences, "channel_id_key", "");// 小蜜蜂移动互联呼救的ID

	public static final BooleanPreferences spBindSuccess = new BooleanPreferences(
			initPreferences, "sp_bind_succ", true);// 一键呼救绑定是否成功

	public static final BooleanPreferences isMobile = new BooleanPreferences(
			initPreferences, "isMobile", false);// 是否在新版本更新

	public static final BooleanPreferences needLogout = new BooleanPreferences(
			initPreferences, "need_logout", true);// 登录之后是否需要注销

	/**
	 * 曾经点击过“以后再说”的版本号
	 */
	public static final UpdatePreferences laterUpdate = new UpdatePreferences(
			initPreferences, "later_update");

	/**
	 * 记录用于判断是否需要提示普通用户导航路线规划记录可能被删除的对话框
	 */
	public static final IntPreferences naviPolicyUpdate = new IntPreferences(
			initPreferences, "navi_policy_update_10.0.3", -1);

	/**
	 * 和{@link #firstNotValidStorageNotValid}区分
	 */
	private static final BooleanPreferences lastChoosedStorageNotValid = new BooleanPreferences(
			initPreferences, "is_last_choosed_storage_not_valid", false);

	/**
	 * 第一次检测到数据存储路径不可用，但是新的数据存储路径还没有选上。这时候选中的数据还是原来的数据。
	 */
	private static final BooleanPreferences firstNotValidStorageNotValid = new BooleanPreferences(
			initPreferences, "is_first_not_valid_storage_not_valid", true);

	private static final StringPreferences customDataPath = new StringPreferences(
			initPreferences, "custom_data_path", "");

	/**
	 * -1 is the value resetStorageTypeTemp writes back, so after a reset the holder reads the same
	 * as one that was never stored.
	 */
	private static final IntPreferences storageTypeTemp = new IntPreferences(
			initPreferences, "setting_data_storage_type_temp", -1);// 临时存储类型

	/**
	 * The default 0 maps to LockMapMode.HEAD_UP_3D in LockMapModePreferences. getEDogLockMapMode
	 * and setEDogLockMapMode read and write this same holder.
	 */
	private static final LockMapModePreferences naviLockMapMode = new LockMapModePreferences(
			initPreferences, "navi_lock_map_mode", 0);// 导航时锁定状态

	/**
	 * This holder is kept apart from naviLockMapMode, so walking and driving navigation remember
	 * their modes independently.
	 */
	private static final LockMapModePreferences walkNaviLockMapMode = new LockMapModePreferences(
			initPreferences, "walk_navi_lock_map_mode", 0);// 步行锁定状态

	private static final LockMapModePreferences electroneyeLockMapMode = new LockMapModePreferences(
			initPreferences, "electroneye_lock_map_mode", 0);// 电子眼跟随定时器结束后，是否进行地图锁定的标志

	/**
	 * Reads are adjusted rather than returned as stored. While both NAVI_WALK and NAVIGATING are
	 * active, the stored value is ignored and 15.01 is returned. Otherwise any stored value under
	 * 11.99 is replaced by the default 13.01: a stored 11.5 reads as 13.01, and a stored 14.0
	 * reads as 14.0.
	 */
	private static final FloatPreferences naviZoomLevel = new FloatPreferences(
			initPreferences, "navi_zoom_level", 13.01f) {
		@Override
		public float get() {
			if (NaviStatus.NAVI_WALK.isActive()
					&& NaviStatus.NAVIGATING.isActive())
				return 15.01f;
			float naviZoomLevel = super.get();
			return (naviZoomLevel < 11.99f) ? getDefaultValue() : naviZoomLevel;
		};
	};// 导航时地图zoom值，锁定地图
	private static final FloatPreferences electroneyeZoomLevel = new FloatPreferences(
			initPreferences, "electroneye_zoom_level", 13.01f) {
		@Override
		public float get() {
			float electroneyeZoomLevel = super.get();
			return (electroneyeZoomLevel < 11.99f) ? getDefaultValue()
					: electroneyeZoomLevel;
		};
	};// 电子眼时地图zoom值，锁定地图

	/**
	 * 更新存储状态失效标志。
	 */
	public static void updateStorageValidity() {
		// While firstNotValidStorageNotValid still holds its default true, a call only clears that
		// flag and leaves lastChoosedStorageNotValid alone; every later call sets
		// lastChoosedStorageNotValid. On a fresh file the first call leaves the pair at (false,
		// false) and the second makes it (false, true). clearLastChoosedStorageNotValid resets
		// only the second flag, so the first flag never becomes true again.
		if (firstNotValidStorageNotValid.get()) {
			firstNotValidStorageNotValid.set(false);
		} else {
			lastChoosedStorageNotValid.set(true);
		}
	}

	/**
	 * 上次选择的存储不可用。
	 */
	public static boolean isLastChoosedStorageNotValid() {
		return lastChoosedStorageNotValid.get();
	}

	/**
	 * 清除上次选择的存储不可用标志。
	 */
	public static void clearLastChoosedStorageNotValid() {
		lastChoosedStorageNotValid.set(false);
	}

	/**
	 * @return 临时存储类型
	 */
	public static int getStorageTypeTemp() {
		return storageTypeTemp.get();
	}

	/**
	 * 设置临时存储类型
	 * @param type
	 */
	public static void setStorageTypeTemp(int type) {
		storageTypeTemp.set(type);
	}

	/**
	 * 重置临时存储类型
	 */
	public static void resetStorageTypeTemp() {
		// Writing -1 restores the holder's declared default.
		setStorageTypeTemp(-1);
	}

	/**
	 * 获取自定义数据路径
	 * @return
	 */
	public static String getCustomDataPath() {
		return customDataPath.get();
	}

	/**
	 * 设置自定义数据路径
	 * @param path
	 */
	public static void setCustomDataPath(String path) {
		customDataPath.set(path);
	}

	/**
	 * @return 导航时锁定状态，已经对初始化做了处理，没必要进行初始化了
	 */
	public static LockMapMode getNaviLockMapMode() {
		// The holder caches the mode after its first read, so repeated calls do not go back to
		// storage.
		return naviLockMapMode.getLockMapMode();
	}

	/**
	 * 设置导航时锁定状态
	 * @param value
	 */
	public static void setNaviLockMapMode(LockMapMode value) {
		naviLockMapMode.setLockMapMode(value);
	}

	/**
	 * 设置步行导航时锁定状态
	 * @param value
	 */
	public static void setWalkNaviLockMapMode(LockMapMode value) {
		walkNaviLockMapMode.setLockMapMode(value);
	}

	/**
	 * @return 步行导航时锁定状态
	 */
	public static LockMapMode getWalkNaviLockMapMode() {
		return walkNaviLockMapMode.getLockMapMode();
	}

	/**
	 * @return 电子眼 鹰眼模式下 地图锁定状态
	 */
	public static LockMapMode getEDogLockMapMode() {
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
			Log.i(LogTag.LOCK_MAP, "setLockMapMode getEDogLockMapMode----------");
		}
		// This reads the same naviLockMapMode holder as getNaviLockMapMode, so the EDog accessors
		// and the navigation accessors always see each other's value.
		return naviLockMapMode.getLockMapMode();
	}

	/**
	 * 设置电子眼 鹰眼模式下 地图锁定状态
	 * @param value
	 */
	public static void setEDogLockMapMode(LockMapMode value) {
		if (Log.isLoggable(LogTag.LOCK_MAP, Log.DEBUG)) {
			Log.i(LogTag.LOCK_MAP, "setLockMapMode setEDogLockMapMode----------");
		}
		naviLockMapMode.setLockMapMode(value);
	}

	/**
	 * 设置是否启动过APP
	 * @param value true-已经启动过
	 */
	public static void setMobile(boolean value) {
		isMobile.set(value);
	}

	/**
	 * @return 是否启动过APP
	 */
	public static boolean isMobile() {
		return isMobile.get();
	}

	/**
	 * @return 导航时设置的 zoom 值
	 */
	public static float getNaviZoomLevel() {
		// The call goes through the overridden get() on naviZoomLevel, so the walking override and
		// the 11.99 floor both apply.
		return naviZoomLevel.get();
	}

	/**
	 * 设置 导航时地图缩放 zoom 值
	 * @param value
	 */
	public static void setNaviZoomLevel(float value) {
		// The value is stored as given and the floor is applied only when reading. Storing 10 and
		// then reading outside walking navigation gives 13.01.
		naviZoomLevel.set(value);
	}

	/**
	 * 设置道路滑屏功能开关
	 * @param isOn
	 */
	public static void setSlSwitch(boolean isOn) {
		slSwitch.set(isOn);
	}

	/**
	 * @return 道路滑屏功能开关状态，true: 开
	 */
	public static boolean isSlSwitch() {
		return slSwitch.get();
	}

	/**
	 * 设置道路大数据下载开关
	 * @param isOn
	 */
	public static void setSlDownloadSwitch(boolean isOn) {
		slDownloadSwitch.set(isOn);
	}

	/**
	 * @return 道路大数据下载开关状态，true: 开
	 */
	public static boolean isSlDownloadSwitch() {
		return slDownloadSwitch.get();
	}

	/**
	 * This uses the same holder and the same read rules as getNaviZoomLevel, so the two
	 * getter/setter pairs are interchangeable.
	 */
	public static float getNaviZoom() {
		return naviZoomLevel.get();
	}

	public static void setNaviZoom(float zoom) {
		naviZoomLevel.set(zoom);
	}

	/**
	 * <b>更新信息保持器。</b>
	 * <p>
	 */
	public static class UpdatePreferences extends ObjectPreferences {

		/**
		 * 从 sharedPreferences 中获取与 key 对应的数据作为 value 值返回，并转化成 T
		 * 类型。如果无法获得值则返回默认值（须覆写 {@link #getDefaultValue()}）。
		 * @return 保存的值；若无法获取返回默认值；
		 */
		@Override
		public Object get() {
			// Reads through loadUpdateInfo, so null comes back when nothing is stored.
			return loadUpdateInfo();
		}

		@Override
		public Object getDefaultValue() {
			return getDefaultUpdateInfo();
		}

		@Override
		public void set(Object t) {
			// Only an UpdateInfo can be stored here; any other object fails the cast.
			saveUpdateInfo((UpdateInfo) t);
		}

		private UpdatePreferences(SharedPreferencesWrapper sharedPreferences,
				String key) {
			super(sharedPreferences, key);
		}

		public void saveUpdateInfo(UpdateInfo updateInfo) {
			// Packs both fields into one string: version "v" with wifiOnly true becomes "v|WIFI",
			// and with false becomes "v|". apply() updates the in-memory preferences at once and
			// writes to disk in the background.
			getSharedPreferences().edit().putString(
				getKey(),
					updateInfo.version + "|" + (updateInfo.wifiOnly ? "WIFI" : ""))
					.apply();
		}

		public UpdateInfo loadUpdateInfo() {
			String infoString = getSharedPreferences().getString(getKey(), null);
			// A missing or empty entry yields getDefaultUpdateInfo(), which is null.
			if (TextUtils.isEmpty(infoString)) {
				return getDefaultUpdateInfo();
			} else {
				// The limit of -1 keeps the trailing empty field, so "v|" splits into ["v", ""]
				// and wifiOnly reads false. The "|" is escaped because split takes a regex.
				String[] infoStrings = infoString.split("\\|", -1);
				UpdateInfo info = new UpdateInfo();
				info.version = infoStrings[0];
				info.wifiOnly = infoStrings[1].equals("WIFI");
				return info;
			}
		}

		public UpdateInfo getDefaultUpdateInfo() {
			return null;
		}

		/**
		 * A plain holder for the two values that saveUpdateInfo packs into one string.
		 */
		public static class UpdateInfo {

			public String version;

			public boolean wifiOnly;
		}
	}

}
