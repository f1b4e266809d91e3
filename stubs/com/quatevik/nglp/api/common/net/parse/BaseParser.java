// Stand-in for the online location-platform client's BaseParser: null-safe JSON readers (org.json) shared by the typed parsers.
package com.quatevik.nglp.api.common.net.parse;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseParser<T> {
    public static JSONArray getArray(String key, JSONObject json) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONObject getItem(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        return getObject(array, index);
    }

    public static JSONObject getObject(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }

    /** null when the key is missing or JSON null. */
    public static String getString(String key, JSONObject json) {
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public static int getInt(String key, JSONObject json) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static double getDouble(String key, JSONObject json) {
        return json == null ? 0 : json.optDouble(key, 0);
    }

    /** A number that may come as JSON number or numeric text; 0 when missing. */
    public static double getNumber(String key, JSONObject json) {
        return getDouble(key, json);
    }

    public static boolean getBoolean(String key, JSONObject json) {
        return json != null && json.optBoolean(key, false);
    }

    /** The entries of a JSON array as texts; null for a null array. */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] strings = new String[array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.isNull(i) ? null : array.optString(i);
        }
        return strings;
    }
}
