package com.ellaza.android.mapbarmap.util.preferences;

import android.content.SharedPreferences;

/**
 * 对象项，解析结果缓存在内存中；文件中该键被改写（如在线配置刷新）时丢弃缓存并通知监听者。
 */
public abstract class ObjectCachePreferences extends ObjectPreferences implements OnlinePreferences {

	private Object cache;
	private boolean cached = false;

	/** 强引用，SharedPreferences 只弱引用监听者 */
	private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
					if (key == null || key.equals(getKey())) {
						synchronized (ObjectCachePreferences.this) {
							cached = false;
							cache = null;
						}
						notifyChanged();
					}
				}
			};

	public ObjectCachePreferences(SharedPreferencesWrapper sharedPreferences, String key) {
		super(sharedPreferences, key);
		sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener);
	}

	/** 没有保存值时使用的对象 */
	protected abstract Object buildDefaultObject();

	protected abstract Object toObject(String string);

	protected abstract String toString(Object object);

	@Override
	public synchronized Object get() {
		if (!cached) {
			String value = getSharedPreferences().getString(getKey(), null);
			cache = value == null ? buildDefaultObject() : toObject(value);
			cached = true;
		}
		return cache;
	}

	@Override
	public Object getDefaultValue() {
		return buildDefaultObject();
	}

	@Override
	public void set(Object value) {
		synchronized (this) {
			cache = value;
			cached = true;
		}
		getSharedPreferences().edit().putString(getKey(), toString(value)).apply();
	}

	@Override
	public int getDataType() {
		return 5;
	}
}
