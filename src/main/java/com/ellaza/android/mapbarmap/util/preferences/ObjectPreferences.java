package com.ellaza.android.mapbarmap.util.preferences;

/**
 * 以字符串形式保存的对象项；子类可覆写 get/set 自行转换。
 */
public class ObjectPreferences extends BasePreferences {

	public ObjectPreferences(SharedPreferencesWrapper sharedPreferences, String key) {
		super(sharedPreferences, key);
	}

	/**
	 * @return 保存的值；若无法获取返回默认值
	 */
	public Object get() {
		String value = getSharedPreferences().getString(getKey(), null);
		return value == null ? getDefaultValue() : value;
	}

	public void set(Object value) {
		getSharedPreferences().edit().putString(getKey(), value == null ? null : String.valueOf(value))
				.apply();
		notifyChanged();
	}

	public Object getDefaultValue() {
		return null;
	}
}
