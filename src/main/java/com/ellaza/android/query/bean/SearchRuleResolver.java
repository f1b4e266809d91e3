package com.ellaza.android.query.bean;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Looks up keyword replacement rules by exact keyword and answers with the rule's online or
 * offline keyword, or the keyword unchanged when no rule exists; transform and convertKeyword both
 * give the online case. It can also pick the id list a rule gives for a data version.
 */
public class SearchRuleResolver {

	private Map<String, SearchRuleBean> rules = new HashMap<String, SearchRuleBean>();

	public SearchRuleResolver(Map<String, SearchRuleBean> rules) {
		// The caller's map replaces the empty initial one and is used as given.
		this.rules = rules;
	}

	private SearchRuleBean findRule(String keyword) {
		SearchRuleBean searchRuleBean = rules.get(keyword);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> searchRuleBean = " + searchRuleBean + ",keyword = " + keyword);
		}
		return searchRuleBean;
	}
	
	public String resolveOnlineKeyword(String keyword) {
		SearchRuleBean rule = findRule(keyword);
		if (rule != null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> rule = " + rule);
			}
			return rule.getOnlineKeyword();
		}
		return keyword;
	}

	/**
	 * Keyword for an online nearby search: the rule's online keyword, else the keyword itself.
	 */
	public String transform(String keyword) {
		return resolveOnlineKeyword(keyword);
	}

	/**
	 * Same conversion as transform, under the name the online parameter mapping calls.
	 */
	public String convertKeyword(String keyword) {
		return resolveOnlineKeyword(keyword);
	}

	public String resolveOfflineKeyword(String keyword) {
		SearchRuleBean rule = findRule(keyword);
		return rule != null ? rule.getOfflineKeyword() : keyword;
	}

	/**
	 * Returns the list of the first key, in the map's iteration order, that is at most
	 * dataVersion; it need not be the largest such key. With keys 3 and 5 and version 4, key 3
	 * matches. Null comes back when there is no rule, no map, an empty map or no matching key.
	 */
	public List<Integer> getIdsForVersion(String keyword, Integer dataVersion) {
		SearchRuleBean rule = findRule(keyword);
		if (rule != null) {
			Map<Integer, List<Integer>> rules = rule.getRules();
			if (rules == null || rules.size() == 0) {
				return null;
			}
			Set<Integer> keySet = rules.keySet();
			for (Integer key : keySet) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> key = " + key + ",value = " + rules.get(key) + ",dataVersion = " + dataVersion);
				}
				if (dataVersion >= key.intValue()) {
					return rules.get(key);
				}
			}
		}
		return null;
	}
}
