/*
 * Reads search-rule JSON into a SearchRuleResolver; writing back always throws, and the default
 * object is null. parseContents walks the "contents" array and has parseRuleEntry build one
 * SearchRuleBean per element. parseRules turns each element's optional offline rules into a map
 * from data_version to a list of type numbers read by parseNumber.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.compartor.ReverseComparator;
import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.query.bean.SearchRuleBean;
import com.ellaza.android.query.bean.SearchRuleResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryRulePreferences extends ObjectCachePreferences {

	@Override
	protected Object buildDefaultObject() {
		return createDefaultBean();
	}

	@Override
	protected Object toObject(String carString) {
		return parseQueryBean(carString);
	}

	@Override
	protected String toString(Object carInfo) {
		return toJsonString((SearchRuleResolver) carInfo);
	}

	/**
	 * @param sharedPreferences 存储应用程序的“偏好”设置文件。
	 *        应用程序如果想要保存所有的“偏好”设置必须使用 SharedPreferences
	 *        。应用程序可以用它来保存简单的数据，比如启动次数、预定义的背景颜色，或者像用户名一样更多的私人信息。
	 * @param key 键值
	 */
	public QueryRulePreferences(SharedPreferencesWrapper sharedPreferences,
			String key) {
		super(sharedPreferences, key);
	}

	protected SearchRuleResolver createDefaultBean() {
		return null;
	}

	protected String toJsonString(SearchRuleResolver ruleBean) {
		throw new RuntimeException("prohibited");
	}

	protected SearchRuleResolver parseQueryBean(String json) {
		// parseContents returns null on malformed JSON, and that null is passed straight to the
		// SearchRuleResolver constructor.
		return new SearchRuleResolver(parseContents(json));
	}

	/**
	 * A leading "0x" means hex, a leading "0" means octal, otherwise decimal. So "0x1F" is 31,
	 * "017" is 15 and "17" is 17. A bare "0" is read as decimal 0.
	 */
	private int parseNumber(String str) {
		if (str.startsWith("0x")) {
			return Integer.parseInt(str.substring(2, str.length()), 16);
		}
		if (str.startsWith("0") && str.length() > 1) {
			return Integer.parseInt(str.substring(1, str.length()), 8);
		}
		return Integer.parseInt(str, 10);
	}

	private Map<Integer, List<Integer>> parseRules(JSONArray jsonArray)
			throws JSONException {
		// Both null and an empty array give null, not an empty map.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		// Keys are data_version values ordered by ReverseComparator; a repeated data_version
		// replaces the earlier list.
		Map<Integer, List<Integer>> rules = new TreeMap<Integer, List<Integer>>(
				new ReverseComparator());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			List<Integer> types = new ArrayList<Integer>();
			JSONArray typeArray = object.optJSONArray("type_num");
			// A missing type_num gives an empty list rather than an error.
			for (int j = 0; typeArray != null && j < typeArray.length(); j++) {
				// parseNumber can throw NumberFormatException, for example on "0X1F" or "abc".
				// That exception is not a JSONException, so parseContents does not catch it.
				types.add(parseNumber(typeArray.getString(j)));
			}
			rules.put(object.getInt("data_version"), types);
		}
		return rules;
	}

	private SearchRuleBean parseRuleEntry(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			throw new RuntimeException("jsonObject 不允许为 null");
		}

		SearchRuleBean ruleBean = new SearchRuleBean();
		// keyword, online and offline.keyword are required and throw JSONException when absent.
		// The online keyword itself is optional and reads as "" when missing.
		ruleBean.setOldKeyword(jsonObject.getString("keyword"));
		ruleBean.setOnlineKeyword(jsonObject.getJSONObject("online").optString(
				"keyword"));
		JSONObject offline = jsonObject.getJSONObject("offline");
		ruleBean.setOfflineKeyword(offline.getString("keyword"));
		JSONArray rulesArray = offline.optJSONArray("rules");
		if (rulesArray != null) {
			ruleBean.setRules(parseRules(rulesArray));
		}
		return ruleBean;
	}

	public Map<String, SearchRuleBean> parseContents(String json) {
		Map<String, SearchRuleBean> ruleMap = new HashMap<String, SearchRuleBean>();
		JSONObject jsonObject = null;
		JSONArray contents = null;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> json = " + json);
		}
		try {
			jsonObject = new JSONObject(json);
			contents = jsonObject.getJSONArray("contents");
			for (int i = 0; i < contents.length(); i++) {
				SearchRuleBean ruleBean = parseRuleEntry(contents
						.getJSONObject(i));
				// Beans are keyed by their old keyword, so a later entry with the same keyword
				// replaces an earlier one.
				ruleMap.put(ruleBean.getOldKeyword(), ruleBean);
			}
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String message = " -->> rules = " + ruleMap;
				Log.d(LogTag.QUERY, message);
				LogUtil.printConsole(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException discards the whole map, including entries already parsed, and null
			// is returned.
			ruleMap = null;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String message = " -->> " + "e = " + e.getMessage() + ",,"
						+ e.getStackTrace();
				Log.d(LogTag.QUERY, message);
				LogUtil.printConsole(message);
			}
		}
		return ruleMap;
	}

}
