/*
 * Holds the app-wide expanded or collapsed state of the map shortcut area, backed by the
 * "map_main_ui_shortcut_expand" preference. The value is read lazily on the first isExpand or
 * isUnused call. setExpand writes the preference and then notifies weakly held listeners.
 */
package com.ellaza.android.mapbarmap.widget;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

public class MapShortcutExpandSetter {

	private boolean init = false;
	private boolean expand = false;
	private boolean unused = true;
	
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	
	private MapShortcutExpandSetter() {}
	
	public boolean isExpand() {
		if(!init) {
			init = true;
			load();
		}
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
		unused = false;
		save(expand);
		// Listeners run after the save, so a listener calling isExpand sees the new value.
		listeners.conveyEvent();
	}

	public boolean isUnused() {
		if(!init) {
			init = true;
			load();
		}
		return unused;
	}

	public static MapShortcutExpandSetter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private void load() {
		expand = InitPreferenceUtil.readSharedBoolean(NaviApplication.getInstance(), "map_main_ui_shortcut_expand", true);
		// unused is true only when no value has ever been stored, regardless of the default true
		// used for expand.
		unused = !InitPreferenceUtil.contains(NaviApplication.getInstance(), "map_main_ui_shortcut_expand");
	}
	
	private void save(boolean isOpen) {
		InitPreferenceUtil.saveSharedBoolean(NaviApplication.getInstance(), "map_main_ui_shortcut_expand", isOpen);
	}
	
	public void add(Listener.SuccinctListener l) { 
		listeners.add(l);
	}
	
	private static final class InstanceHolder {
        /**
         * Created on the first getInstance call through class initialization of the holder.
         */
        private static final MapShortcutExpandSetter INSTANCE = new MapShortcutExpandSetter();
    }
}
