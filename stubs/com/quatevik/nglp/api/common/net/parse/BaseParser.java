// Stand-in for the online location-platform client's BaseParser: null-safe JSON readers for the parsers.
package com.quatevik.nglp.api.common.net.parse;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseParser {
    public JSONArray getArray(String key, JSONObject json) {
        return json == null ? null : json.optJSONArray(key);
    }

    public JSONObject getObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public JSONObject getObject(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }

    public String getString(String key, JSONObject json) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public int getInt(String key, JSONObject json) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public double getDouble(String key, JSONObject json) {
        return json == null ? 0 : json.optDouble(key, 0);
    }
}
