/*
 * Persists whether the small map is shown, under the key showSmallmapOnmap in the default shared
 * preferences, and tells registered listeners when it is opened or closed. open and close commit
 * the flag synchronously and only then send SMALLMAP_OPEN or SMALLMAP_CLOSE, so a listener that
 * calls check sees the new value.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;

/**
 * 是否开启小地图
 */
public class SmallMapSetter {
	private WeakSimpleListeners<SmallMapConfigurationEvent> listeners = new WeakSimpleListeners<SmallMapConfigurationEvent>();
	
	private SmallMapSetter() {
	}
	
	public enum SmallMapConfigurationEvent {
		SMALLMAP_CLOSE, SMALLMAP_OPEN;
	}
	
	public static SmallMapSetter getInstance() {
        return Holder.INSTANCE;
    }
	
	private SharedPreferences getSharedPreferences() {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(NaviApplication.getInstance());
		return shared;
	}
	
	public void close() {
		SharedPreferences.Editor ed = getSharedPreferences().edit();
		ed.putBoolean("showSmallmapOnmap", false);
		ed.commit();
		// Listeners are notified on every call, even when the stored value was already false.
		listeners.conveyEvent(SmallMapConfigurationEvent.SMALLMAP_CLOSE);
	}
	
	public void open() {
		SharedPreferences.Editor ed = getSharedPreferences().edit();
		ed.putBoolean("showSmallmapOnmap", true);
		ed.commit();
		listeners.conveyEvent(SmallMapConfigurationEvent.SMALLMAP_OPEN);
	}
	
	public void addListener(Listener.SimpleListener<SmallMapConfigurationEvent> l) {
		
		listeners.add(l);
	}
	
	public boolean check() {
		SharedPreferences shared = getSharedPreferences();
		// With nothing stored the small map counts as on.
		return shared.getBoolean("showSmallmapOnmap", true);
	}
	
    private static class Holder {
        private static final SmallMapSetter INSTANCE =
                new SmallMapSetter();
    }
}
