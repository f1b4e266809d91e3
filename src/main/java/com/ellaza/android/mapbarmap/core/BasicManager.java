/*
 * Holds one instance per viewer class in a process-wide map, keyed by the viewer's runtime class.
 * getOrCreateViewer returns the stored instance, or builds one with the no-arg constructor and
 * stores it only when its ViewerSetting flag is 1. Any other new viewer is returned fresh on every
 * call. All access synchronizes on the singleton.
 */
package com.ellaza.android.mapbarmap.core;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.util.HashMap;

/**
 * 全局共享的 viewer（ViewerSetting.flag 为 1）
 */
public class BasicManager {
	private static final BasicManager INSTANCE = new BasicManager();

	private final HashMap<Class<?>, BaseViewer> viewers = new HashMap<Class<?>, BaseViewer>();

	public static BasicManager getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends BaseViewer> T getViewer(Class<T> cls) {
		return (T) viewers.get(cls);
	}

	public synchronized void putViewer(BaseViewer viewer) {
		// Keyed by getClass(), so a subclass instance is not found under its superclass, and a
		// second put for the same class replaces the first.
		viewers.put(viewer.getClass(), viewer);
	}

	public synchronized <T extends BaseViewer> T getOrCreateViewer(Class<T> cls) {
		T viewer = getViewer(cls);
		if (viewer == null) {
			try {
				// Needs a public no-arg constructor; any reflective failure is rethrown unchecked.
				viewer = cls.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// 不共享的 viewer（如列表的每一行）每次新建
			ViewerSetting setting = BaseViewer.getAnnotation(viewer, ViewerSetting.class);
			if (setting == null || setting.flag() != 1) {
				return viewer;
			}
			// 构造时 aspect 可能已登记了它
			if (getViewer(cls) == null) {
				putViewer(viewer);
			} else {
				viewer = getViewer(cls);
			}
		}
		return viewer;
	}
}
