package com.ellaza.android.mapbarmap.util.preferences;

/**
 * String 类型的偏好项
 */
public class StringPreferences extends BasePreferences implements OnlinePreferences {

	private final String defaultValue;

	public StringPreferences(SharedPreferencesWrapper sharedPreferences, String key, String defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}

	public String get() {
		return getSharedPreferences().getString(getKey(), defaultValue);
	}

	public void set(String value) {
		getSharedPreferences().edit().putString(getKey(), value).apply();
		notifyChanged();
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return 5;
	}
}
