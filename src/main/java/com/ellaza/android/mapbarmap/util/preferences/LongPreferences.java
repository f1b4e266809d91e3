package com.ellaza.android.mapbarmap.util.preferences;

/**
 * long 类型的偏好项
 */
public class LongPreferences extends BasePreferences implements OnlinePreferences {

	private final long defaultValue;

	public LongPreferences(SharedPreferencesWrapper sharedPreferences, String key, long defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}

	public long get() {
		return getSharedPreferences().getLong(getKey(), defaultValue);
	}

	public void set(long value) {
		getSharedPreferences().edit().putLong(getKey(), value).apply();
		notifyChanged();
	}

	public long getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return 3;
	}
}
