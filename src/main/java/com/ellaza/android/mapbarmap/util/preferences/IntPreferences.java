package com.ellaza.android.mapbarmap.util.preferences;

/**
 * int 类型的偏好项
 */
public class IntPreferences extends BasePreferences implements OnlinePreferences {

	private final int defaultValue;

	public IntPreferences(SharedPreferencesWrapper sharedPreferences, String key, int defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}

	public int get() {
		return getSharedPreferences().getInt(getKey(), defaultValue);
	}

	public void set(int value) {
		getSharedPreferences().edit().putInt(getKey(), value).apply();
		notifyChanged();
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return 2;
	}
}
