/*
 * Holds a preferences file whose whole content is rebuilt from a text configuration that
 * subclasses load and parse. bind records each bound preference by key, and save uses that record
 * to write a raw string as the matching typed value. init reloads the default configuration
 * whenever the stored build marker differs from the constant that refresh writes. refresh clears
 * the file, lets the subclass parse data into the editor, then stamps the marker and an optional
 * online time.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.HashMap;

public abstract class OnlineSharedPreferencesWrapper extends SharedPreferencesWrapper {

    protected static final String KEY_BUILD_TIME = "buildTime";
    protected static final String KEY_ONLINE_TIME = "onlineTime";
    /**
     * Maps each key to its preference and is filled by bind; save ignores any key that is not
     * bound here.
     */
    private HashMap<String, OnlinePreferences> fields = new HashMap<>();
    protected final String downloadUrl;

    public OnlineSharedPreferencesWrapper(String name, int mode, String downloadUrl) {
        super(GlobalUtil.getContext(), name, mode);
        this.downloadUrl = downloadUrl;
    }

    @Override
    protected void bind(BasePreferences basePreferences) {
        super.bind(basePreferences);
        String key = basePreferences.getKey();
        if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
            Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", key = " + key + ", basePreferences = " + basePreferences);
        }
        // The cast throws ClassCastException if a bound preference is not an OnlinePreferences.
        fields.put(key, (OnlinePreferences) basePreferences);
    }

    public void save(SharedPreferences.Editor editor, String key, String value) {
        OnlinePreferences preferences = fields.get(key);
        if (preferences != null) {
            if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
                Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", key = " + key + ", value = " + value);
            }
            // 根据配置类型保存值，非法的数字忽略
            try {
                // Types 1 to 5 map to boolean, int, long, float and string, and any other type
                // writes nothing. Boolean.valueOf never throws and gives false for anything but
                // "true" in any case, while "3.5" for an int type throws and the key is skipped.
                switch (preferences.getDataType()) {
                    case 1:
                        editor.putBoolean(key, Boolean.valueOf(value));
                        break;
                    case 2:
                        editor.putInt(key, Integer.valueOf(value));
                        break;
                    case 3:
                        editor.putLong(key, Long.valueOf(value));
                        break;
                    case 4:
                        editor.putFloat(key, Float.valueOf(value));
                        break;
                    case 5:
                        editor.putString(key, value);
                        break;
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public void init() {
        // On a first run the default 0 never equals the constant, so the defaults are loaded then.
        // Later runs skip the reload until the stored marker differs.
        if (getRecordedBuildTime() != 1571215050960L) {
            String load = load();
            refresh(load, null);
        }
    }

    protected long getRecordedBuildTime() {
        return getLong(KEY_BUILD_TIME, 0L);
    }

    @Nullable
    protected String getRecordedOnlineTime() {
        return getString(KEY_ONLINE_TIME, null);
    }

    protected void refresh(String data, @Nullable String onlineTime) {
        if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
            Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + this + ", onlineTime = " + onlineTime);
        }
        SharedPreferences.Editor editor = edit();
        editor.clear();
        parser(editor, data);
        // 记录生成Apk包时间
        editor.putLong(KEY_BUILD_TIME, 1571215050960L);
        // With a null onlineTime, as init passes, the clear above has removed any earlier online
        // time, so getRecordedOnlineTime then returns null.
        if (onlineTime != null) {
            editor.putString(KEY_ONLINE_TIME, onlineTime);
        }
        editor.apply();
    }

    /**
     * 加载默认配置.
     */
    public abstract String load();

    /**
     * 解析配置内容，并保存到editor.
     *
     * @param editor the editor
     * @param data   the data
     */
    public abstract void parser(SharedPreferences.Editor editor, String data);

    public abstract void download();
}
