/*
 * Persists account and sync bookkeeping in one private SharedPreferences file, reached through the
 * application singleton. Login info (id, token, account) is saved together, and loadLoginInfo
 * rebuilds a bean only when all three are non-empty, always with an empty password. Erasing the
 * login keeps its account under the old-account key. Per-category sync times, counts and limits
 * are keyed by whichever constant the caller passes, and every write commits synchronously.
 * eraseAllSynchroInfo clears times and counts but leaves limits, the overflow flag and login info.
 */
package com.ellaza.android.mapbarmap.user.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.user.bean.UserInfoBean;

/** 
 * @说明: 用户信息存储
 */
public class UserInfoStorage {
	/** 用户数据 */
	public static final String USER_SHARED_PREFERENCES          = "userSharedPreferences";
	/** 用户ID */
	public static final String USER_SHARED_PREFERENCES_ID       = "userSharedPreferencesId";
	/** token */
	public static final String USER_SHARED_PREFERENCES_TOKEN    = "userSharedPreferencesToken";
	/** 帐号 */
	public static final String USER_SHARED_PREFERENCES_ACCOUNT  = "userSharedPreferencesAccount";
	/** 上次登录的帐号 */
	public static final String USER_SHARED_PREFERENCES_OLD_ACCOUNT = "userSharedPreferencesOldAccount";
	/** 密码 */
	public static final String USER_SHARED_PREFERENCES_PASSWORD = "userSharedPreferencesPassword";

	/** 收藏最后更新时间 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_TIME = "userSharedPreferencesSynchroFavoriteTime";
	/** 常用地址最后更新时间 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_OFTEN_ADDRESS_TIME = "userSharedPreferencesSynchroOftenAddressTime";
	/** 历史最后更新时间 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_HISTORY_TIME = "userSharedPreferencesSynchroHistoryTime";
	/** 搜索最后更新时间 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_SEARCH_TIME = "userSharedPreferencesSynchroSearchTime";

	/** 收藏同步数量 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_COUNT = "userSharedPreferencesSynchroFavoriteCount";
	/** 常用地址同步数量 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_OFTEN_ADDRESS_COUNT = "userSharedPreferencesSynchroOftenCount";
	/** 历史同步数量 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_HISTORY_COUNT = "userSharedPreferencesSynchroHistoryCount";
	/** 搜索同步数量 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_SEARCH_COUNT = "userSharedPreferencesSynchroSearchCount";

	/** 收藏同步数量限制 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_COUNT_LIMIT = "userSharedPreferencesSynchroFavoriteCountLimit";      // 250
	/** 常用地址同步数量限制 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_OFTEN_ADDRESS_COUNT_LIMIT = "userSharedPreferencesSynchroOftenCountLimit";  // 5
	/** 历史同步数量限制 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_HISTORY_COUNT_LIMIT = "userSharedPreferencesSynchroHistoryCountLimit";      // 30
	/** 搜索同步数量限制 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_SEARCH_COUNT_LIMIT = "userSharedPreferencesSynchroSearchCountLimit";        // 30

	/** 用户同步时间 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_USER_TIME = "userSharedPreferencesSynchroUserTime";
	/** 收藏同步数量已超过最大值 */
	public static final String USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_OVERFLOW = "userSharedPreferencesSynchroFavoriteOverflow";

	/**
	 * Opened on every call through NaviApplication, so every method here needs the application
	 * instance to exist first.
	 */
	public static SharedPreferences getUserSharedPreferences() {
		return NaviApplication.getInstance().getSharedPreferences(USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}
	
	public static void saveSynchroCountLimit(String synchroLimit, int count) {
		// Each save in this class uses commit, which writes synchronously on the calling thread.
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.putInt(synchroLimit, count);
		e.commit();
	}
	
	/**
	 * An unsaved limit falls back by key: 250 for favorites, 5 for often-used addresses, and 30
	 * for history, search or any other key. For example, an unsaved search limit reads as 30.
	 */
	public static int loadSynchroCountLimit(String synchroLimit) {
		int defaultValue = 30;
		if (USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_COUNT_LIMIT.equals(synchroLimit)) {
			defaultValue = 250;
		} else if (USER_SHARED_PREFERENCES_SYNCHRO_OFTEN_ADDRESS_COUNT_LIMIT.equals(synchroLimit)) {
			defaultValue = 5;
		}
		
		return getUserSharedPreferences().getInt(synchroLimit, defaultValue);
	}
	
	public static void saveSynchroTime(String synchrotime, String time) {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.putString(synchrotime, time);
		e.commit();
	}
	
	public static String loadSynchroTime(String synchrotime) {
		// Times are kept as strings, and an unsaved key reads as "0".
		return getUserSharedPreferences().getString(synchrotime, "0");
	}
	
	public static void saveSynchroCount(String key, int count) {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.putInt(key, count);
		e.commit();
	}
	
	public static int loadSynchroCount(String key) {
		// An unsaved count reads as 0.
		return getUserSharedPreferences().getInt(key, 0);
	}
	
	/**
	 * The password is never written. A null id, token or account removes that key, since
	 * SharedPreferences treats a null string as removal, and loadLoginInfo then returns null.
	 */
	public static void saveLoginInfo(UserInfoBean userInfo) {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.putString(USER_SHARED_PREFERENCES_ID, userInfo.getId());
		e.putString(USER_SHARED_PREFERENCES_TOKEN, userInfo.getToken());
		e.putString(USER_SHARED_PREFERENCES_ACCOUNT, userInfo.getAccount());
		e.commit();
	}
	
	/**
	 * A user is rebuilt only when id, token and account are all non-empty. Its password is always
	 * "" because saveLoginInfo never stores one.
	 */
	public static UserInfoBean loadLoginInfo() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.ds(LogTag.USER_CENTER, " -->> ");
		}
		UserInfoBean result = null;
		
		SharedPreferences sp = getUserSharedPreferences();
		String id = sp.getString(USER_SHARED_PREFERENCES_ID, null);
		String token = sp.getString(USER_SHARED_PREFERENCES_TOKEN, null);
		String account = sp.getString(USER_SHARED_PREFERENCES_ACCOUNT, null);
		
		if (!StringUtil.isNull(id) && !StringUtil.isNull(token) && !StringUtil.isNull(account)) {
			result = new UserInfoBean(id, token, account, "");
		}
		
		return result;
	}
	
	/**
	 * The account is read before the keys are removed so it survives as the old account. When no
	 * account was stored, the null put removes the old-account key as well.
	 */
	protected static void eraseLoginInfo() {
		SharedPreferences sp = getUserSharedPreferences();
		String account = sp.getString(USER_SHARED_PREFERENCES_ACCOUNT, null);
		SharedPreferences.Editor e = sp.edit();
		e.remove(USER_SHARED_PREFERENCES_ID);
		e.remove(USER_SHARED_PREFERENCES_TOKEN);
		e.remove(USER_SHARED_PREFERENCES_ACCOUNT);
		e.putString(USER_SHARED_PREFERENCES_OLD_ACCOUNT, account);
		e.commit();
	}
	
	/**
	 * Returns null when no login has been erased yet, or when the erased one had no account.
	 */
	public static String loadOldUserAccount() {
		String account = getUserSharedPreferences().getString(USER_SHARED_PREFERENCES_OLD_ACCOUNT, null);
		return account;
	}
	
	public static void saveUserSynchroTime(long time) {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.putLong(USER_SHARED_PREFERENCES_SYNCHRO_USER_TIME, time);
		e.commit();
	}
	
	/**
	 * Stored as a long, and an unsaved value reads as 0.
	 */
	public static long loadUserSynchroTime() {
		return getUserSharedPreferences().getLong(USER_SHARED_PREFERENCES_SYNCHRO_USER_TIME, 0);
	}
	
	/**
	 * Removes only the times, the counts and the user sync time; count limits, the overflow flag
	 * and login info stay.
	 */
	public static void eraseAllSynchroInfo() {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_TIME);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_OFTEN_ADDRESS_TIME);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_HISTORY_TIME);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_SEARCH_TIME);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_COUNT);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_OFTEN_ADDRESS_COUNT);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_HISTORY_COUNT);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_SEARCH_COUNT);
		e.remove(USER_SHARED_PREFERENCES_SYNCHRO_USER_TIME);
		e.commit();
	}
	
	/**
	 * Defaults to false. markSynchroOverflow sets it, and only eraseSynchroOverflow clears it, not
	 * eraseAllSynchroInfo.
	 */
	public static boolean isSynchroOverflow() {
		return getUserSharedPreferences().getBoolean(UserInfoStorage.USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_OVERFLOW, false);
	}
	
	public static void markSynchroOverflow() {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.putBoolean(UserInfoStorage.USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_OVERFLOW, true);
		e.commit();
	}
	
	public static void eraseSynchroOverflow() {
		SharedPreferences.Editor e = getUserSharedPreferences().edit();
		e.remove(UserInfoStorage.USER_SHARED_PREFERENCES_SYNCHRO_FAVORITE_OVERFLOW);
		e.commit();;
	}
	
}
