package com.ellaza.android.mapbarmap.util.preferences;

/**
 * boolean 类型的偏好项
 */
public class BooleanPreferences extends BasePreferences implements OnlinePreferences {

	private final boolean defaultValue;

	public BooleanPreferences(SharedPreferencesWrapper sharedPreferences, String key, boolean defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}

	public boolean get() {
		return getSharedPreferences().getBoolean(getKey(), defaultValue);
	}

	public void set(boolean value) {
		getSharedPreferences().edit().putBoolean(getKey(), value).apply();
		notifyChanged();
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return 1;
	}
}
