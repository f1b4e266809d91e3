/*
 * Caches mileage ratio rules as an object preference: parseMileageConfig turns stored JSON into a
 * list of RatioRule, and the default object is an empty list. Each activity entry gives one rule
 * with an optional start time, end time and multiplier, and a top-level normalFactor adds one more
 * rule that carries only defaultMultiplier. Turning a list back into a string goes through
 * toJsonString, which throws.
 */
package com.ellaza.android.prefs;

import com.ellaza.android.mapbarmap.util.preferences.ObjectCachePreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.manager.mileage.IntegralManager.RatioRule;
import com.ellaza.android.util.TimeFormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MileageConfigPrefs extends ObjectCachePreferences{
	
	MileageConfigPrefs(SharedPreferencesWrapper sharedPreferencesWrapper,
			String key) {
		super(sharedPreferencesWrapper, key);
	}

	@Override
	protected Object buildDefaultObject() {
		return createDefaultConfig();
	}
	

	@Override
	protected String toString(Object object) {
		// Unchecked cast; the object must be an ArrayList of RatioRule.
		ArrayList<RatioRule> ratioRules = (ArrayList<RatioRule>)object;
		return toJsonString(ratioRules);
	}


	@Override
	protected Object toObject(String string) {
		ArrayList<RatioRule> ratioRules = parseMileageConfig(string);
		return ratioRules;
	}
	
	protected String toJsonString(ArrayList<RatioRule> ratioRules){
		// Throws for every input, so any path that converts the cached list to a string ends in
		// this RuntimeException.
		throw new RuntimeException("prohibited");
	}

	protected ArrayList<RatioRule> parseMileageConfig(String jsonString) {
		ArrayList<RatioRule> mileageConfig;
		try {
			// Invalid JSON throws here, and the catch below handles it.
			JSONObject root = new JSONObject(jsonString);
	
			mileageConfig = new ArrayList<RatioRule>();
			if (root.has("activity")) {
				JSONArray activities = root.getJSONArray("activity");
				if (activities != null && activities.length() != 0) {
					for (int i = 0; i < activities.length(); i++) {
						RatioRule rule = new RatioRule();
						// An element that is not a JSON object throws ClassCastException, which
						// the catch below also takes.
						JSONObject activity = (JSONObject) activities.get(i);
						if (activity.has("startTime")) {
							rule.startTime = TimeFormatUtil
									.parseDateTime(activity
											.getString("startTime"));
						}
						if (activity.has("endTime")) {
							rule.endTime = TimeFormatUtil
									.parseDateTime(activity
											.getString("endTime"));
						}
						if (activity.has("factor")) {
							rule.multiplier = activity.getDouble("factor");
						}
						mileageConfig.add(rule);
					}
					
				}
			}
			// For example, {"activity":[{"factor":2.0}],"normalFactor":1.0} gives two rules: the
			// first with multiplier 2.0, the second with defaultMultiplier 1.0.
			if (root.has("normalFactor")) {
				
				RatioRule rule = new RatioRule();
				rule.defaultMultiplier = root.getDouble("normalFactor");
				mileageConfig.add(rule);
			}
		} catch (Exception e) {
			// Any failure discards the rules parsed so far and returns the default value instead.
			mileageConfig = (ArrayList<RatioRule>) getDefaultValue();
		}
		return mileageConfig;
	}
	
	protected ArrayList<RatioRule> createDefaultConfig(){
		// An empty list with zero initial capacity.
		return new ArrayList<RatioRule>(0);
	};
}
