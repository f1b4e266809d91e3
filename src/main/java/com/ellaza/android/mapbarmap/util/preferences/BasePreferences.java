package com.ellaza.android.mapbarmap.util.preferences;

import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

/**
 * 一个“偏好”项：文件 + 键。值改变（set 或文件中该键被改写）时通知监听者。
 */
public abstract class BasePreferences {

	private final SharedPreferencesWrapper sharedPreferences;
	private final String key;
	private final WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	public BasePreferences(SharedPreferencesWrapper sharedPreferences, String key) {
		this.sharedPreferences = sharedPreferences;
		this.key = key;
		sharedPreferences.bind(this);
	}

	public String getKey() {
		return key;
	}

	public SharedPreferencesWrapper getSharedPreferences() {
		return sharedPreferences;
	}

	public boolean contains() {
		return sharedPreferences.contains(key);
	}

	public void remove() {
		sharedPreferences.edit().remove(key).apply();
		notifyChanged();
	}

	public void addListener(SuccinctListener listener) {
		listeners.add(listener);
	}

	protected void notifyChanged() {
		listeners.conveyEvent();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + key + "]";
	}
}
