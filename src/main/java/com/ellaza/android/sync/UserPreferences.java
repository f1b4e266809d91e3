/*
 * Static access to user-center settings held in the UserPrefs.userPrefs wrapper. They cover the
 * last account, per-category sync timestamps stored as strings, per-category count limits and
 * result counts, the overall user sync time, and a favorite-overflow flag. The logged-in account,
 * token and id are written and removed together, and loadAccount rebuilds a UserInfo only when all
 * three are non-empty. clearSynchroTimes resets timestamps and counts but leaves limits, the
 * overflow flag and the account intact.
 */
package com.ellaza.android.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.IntPreferences;
import com.ellaza.android.mapbarmap.util.preferences.LongPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.util.account.UserInfo;

public class UserPreferences {

	/**
	 * getPreferences opens the file under this name directly through the Context, not through the
	 * wrapper the fields here use.
	 */
	public static final String PREFS_NAME = "userSharedPreferences";
	public static final String PREFS_PASSWORD_KEY = "userSharedPreferencesPassword";

	/**
	 * Every preference field in this class reads and writes through this wrapper.
	 */
	public static final SharedPreferencesWrapper preferences = UserPrefs.userPrefs;

	/** 用户上次登陆账号 */
	public static final StringPreferences oldAccount = new StringPreferences(
			preferences, "userSharedPreferencesOldAccount", "");

	/** 个人中心收藏的同步时间 */
	public static final StringPreferences synchroFavoriteTime = new StringPreferences(
			preferences, "userSharedPreferencesSynchroFavoriteTime", "0");

	/** 个人中心常用地址的同步时间 */
	public static final StringPreferences synchroOftenAddressTime = new StringPreferences(
			preferences, "userSharedPreferencesSynchroOftenAddressTime", "0");

	/** 个人中心历史记录的同步时间 */
	public static final StringPreferences synchroHistoryTime = new StringPreferences(
			preferences, "userSharedPreferencesSynchroHistoryTime", "0");

	/** 个人中心快搜记录的同步时间 */
	public static final StringPreferences synchroSearchTime = new StringPreferences(
			preferences, "userSharedPreferencesSynchroSearchTime", "0");
	
	/** 个人中心收藏同步调整上限 */
	public static final IntPreferences synchroFavoriteCountLimit = new IntPreferences(
			preferences, "userSharedPreferencesSynchroFavoriteCountLimit", 250);

	/** 个人中心常用同步调整上限 */
	public static final IntPreferences synchroOftenCountLimit = new IntPreferences(
			preferences, "userSharedPreferencesSynchroOftenCountLimit", 5);

	/** 个人中心历史同步调整上限 */
	public static final IntPreferences synchroHistoryCountLimit = new IntPreferences(
			preferences, "userSharedPreferencesSynchroHistoryCountLimit", 30);

	/** 个人中心快搜同步调整上限 */
	public static final IntPreferences synchroSearchCountLimit = new IntPreferences(
			preferences, "userSharedPreferencesSynchroSearchCountLimit", 30);
	
	/** 个人中心收藏同步结果数目 */
	public static final IntPreferences synchroFavoriteCount = new IntPreferences(
			preferences, "userSharedPreferencesSynchroFavoriteCount", 0);

	/** 个人中心常用同步结果数目 */
	public static final IntPreferences synchroOftenCount = new IntPreferences(
			preferences, "userSharedPreferencesSynchroOftenCount", 0);

	/** 个人中心历史同步结果数目 */
	public static final IntPreferences synchroHistoryCount = new IntPreferences(
			preferences, "userSharedPreferencesSynchroHistoryCount", 0);

	/** 个人中心快搜同步结果数目 */
	public static final IntPreferences synchroSearchCount = new IntPreferences(
			preferences, "userSharedPreferencesSynchroSearchCount", 0);
	
	/**
	 * Epoch milliseconds written by SyncManager after a round whose combined result is 0; it stays
	 * 0 until such a round happens.
	 */
	public static final LongPreferences synchroUserTime = new LongPreferences(
			preferences, "userSharedPreferencesSynchroUserTime", 0);
	
	/**
	 * Only ever set to true; clearFavoriteOverflow removes the key, after which reads return the
	 * default false.
	 */
	public static final BooleanPreferences synchroFavoriteOverflow = new BooleanPreferences(preferences, "userSharedPreferencesSynchroFavoriteOverflow", false);
	

	public static SharedPreferences getPreferences() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/*
	 * 用户的账号和id凭证的隔离存储
	 */
	private static final StringPreferences account = 
			new StringPreferences(preferences, "userSharedPreferencesAccount", "");
	/**
	 * Account, token and id are three separate keys, and loadAccount treats the account as absent
	 * unless all three hold values.
	 */
	private static final StringPreferences token 
			= new StringPreferences(preferences, "userSharedPreferencesToken", "");
	private static final StringPreferences userId  
			= new StringPreferences(preferences, "userSharedPreferencesId", "");

	/**
	 * A null info writes nothing; otherwise all three keys are written.
	 */
	public static void saveAccount(UserInfo info) {
		if (info != null) {
			account.set(info.getAccount());
			userId.set(info.getUserId());
			token.set(info.getUserToken());
		}
	}

	/**
	 * A half-stored account yields null, not a partial UserInfo. For example, a stored account and
	 * id with an empty token returns null.
	 */
	public static UserInfo loadAccount() {
		String account = UserPreferences.account.get();
		String token = UserPreferences.token.get();
		String uid = userId.get();
		// The type stays 300 when the account is empty; otherwise UserInfo.resolveLoginType
		// derives it from the account string.
		int type = 300;
		if(!StringUtil.isNull(account)){
			type = UserInfo.resolveLoginType(account);
		}
		if (!StringUtil.isNull(account)
				&& !StringUtil.isNull(token) 
				&& !StringUtil.isNull(uid)) {
			return new UserInfo(account, token, uid,type);
		} 
		return null;
	}
	
	/**
	 * Removes the same three keys that saveAccount writes.
	 */
	protected static void clearAccount() {
		account.remove();
		userId.remove();
		token.remove();
	}
	

	public static String getOldAccount() {
		return oldAccount.get();
	}

	public static void setSynchroUserTime(long value) {
		synchroUserTime.set(value);
	}
	
	public static long getSynchroUserTime() {
		return synchroUserTime.get();
	}
	/**
	 * Resets all four timestamps, all four result counts and the user sync time. Count limits and
	 * the overflow flag are left untouched.
	 */
	public static void clearSynchroTimes(){
		synchroFavoriteTime.remove();
		synchroOftenAddressTime.remove();
		synchroHistoryTime.remove();
		synchroSearchTime.remove();
		synchroFavoriteCount.remove();
		synchroOftenCount.remove();
		synchroHistoryCount.remove();
		synchroSearchCount.remove();
		synchroUserTime.remove();
	}
	public static boolean isFavoriteOverflow() {
		return synchroFavoriteOverflow.get();
	}
	public static void setFavoriteOverflow() {
		synchroFavoriteOverflow.set(true);
	}

	public static void clearFavoriteOverflow() {
		synchroFavoriteOverflow.remove();
	}
}
