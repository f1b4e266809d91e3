/*
 * Keeps a set of page addresses in a private SharedPreferences file. contains checks the saved
 * set, and add copies it, inserts the address and saves only when the set changed. A null or empty
 * address is never stored and always reported as absent.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 广告黑名单：用户关闭（不喜欢）的广告页面地址，保存后不再显示
 */
public class AdBlacklist {

	private static final String PREFS_NAME = "ad_blacklist";

	private static final String KEY_PAGE_URLS = "page_urls";

	/**
	 * Looked up on every call through the global context, so no instance state is kept.
	 */
	private static SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 该页面地址的广告是否已被加入黑名单
	 */
	public static boolean contains(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl)) {
			return false;
		}
		// A fresh empty set stands in when nothing has been saved yet.
		return prefs().getStringSet(KEY_PAGE_URLS, new HashSet<String>()).contains(pageUrl);
	}

	/**
	 * 把页面地址加入黑名单
	 */
	public static void add(String pageUrl) {
		if (TextUtils.isEmpty(pageUrl)) {
			return;
		}
		SharedPreferences sp = prefs();
		// getStringSet 返回的集合不能修改，复制一份再保存
		Set<String> urls = new HashSet<String>(sp.getStringSet(KEY_PAGE_URLS, new HashSet<String>()));
		// add returns false for a duplicate address, so no write happens then. apply saves
		// asynchronously.
		if (urls.add(pageUrl)) {
			sp.edit().putStringSet(KEY_PAGE_URLS, urls).apply();
		}
	}
}
