/*
 * Keyword replacement rule: the keyword to use in online and offline searches, each falling back
 * to the original keyword when unset, plus a map from data version to id lists.
 */
package com.ellaza.android.query.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.util.List;
import java.util.Map;

// 查询关键词替换规则：在线或离线查询时使用的关键词
public class SearchRuleBean {

	private String oldKeyword;
	private String onlineKeyword;
	private String offlineKeyword;

	public String getOldKeyword() {
		return oldKeyword;
	}

	public void setOldKeyword(String oldKeyword) {
		this.oldKeyword = oldKeyword;
	}

	public String getOnlineKeyword() {
		// Falls back to oldKeyword whenever StringUtil.isNull reports the online keyword unset;
		// the offline getter does the same.
		return StringUtil.isNull(onlineKeyword) ? oldKeyword : onlineKeyword;
	}

	public void setOnlineKeyword(String onlineKeyword) {
		this.onlineKeyword = onlineKeyword;
	}

	public String getOfflineKeyword() {
		return StringUtil.isNull(offlineKeyword) ? oldKeyword : offlineKeyword;
	}

	public void setOfflineKeyword(String offlineKeyword) {
		this.offlineKeyword = offlineKeyword;
	}
	
	
	
	/**
	 * Keys are data version thresholds; SearchRuleResolver.getIdsForVersion returns the list of
	 * the first key not above the requested version.
	 */
	private Map<Integer, List<Integer>> rules;

	
	public Map<Integer, List<Integer>> getRules() {
		return rules;
	}

	public void setRules(Map<Integer, List<Integer>> rules) {
		this.rules = rules;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "SearchRuleBean [oldKeyword=" + oldKeyword
				+ ", onlineKeyword=" + onlineKeyword + ", offlineKeyword="
				+ offlineKeyword + ", ruls=" + rules + "]";
	}
}
