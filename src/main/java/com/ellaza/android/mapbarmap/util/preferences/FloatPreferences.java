package com.ellaza.android.mapbarmap.util.preferences;

/**
 * float 类型的偏好项
 */
public class FloatPreferences extends BasePreferences implements OnlinePreferences {

	private final float defaultValue;

	public FloatPreferences(SharedPreferencesWrapper sharedPreferences, String key, float defaultValue) {
		super(sharedPreferences, key);
		this.defaultValue = defaultValue;
	}

	public float get() {
		return getSharedPreferences().getFloat(getKey(), defaultValue);
	}

	public void set(float value) {
		getSharedPreferences().edit().putFloat(getKey(), value).apply();
		notifyChanged();
	}

	public float getDefaultValue() {
		return defaultValue;
	}

	@Override
	public int getDataType() {
		return 4;
	}
}
