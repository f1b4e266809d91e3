/*
 * Passes GlobalUtil's background state changes on to the registered ForegroundListener instances.
 * One shared listener is registered with GlobalUtil when the first listener is added.
 */
package com.ellaza.android.receiver.foreground.registry;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.receiver.foreground.ForegroundListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台监听的登记处：GlobalUtil 的前后台状态（MainActivity onResume/onPause 设置）变化时通知各监听者
 */
public class ForegroundRegistry {

	private static final List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();

	/**
	 * GlobalUtil 只弱引用监听者，这里持有它
	 */
	private static Listener.SuccinctListener backGroundListener;

	public static synchronized void addListener(ForegroundListener listener) {
		// Null listeners and listeners already registered are ignored.
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (backGroundListener == null) {
			backGroundListener = new Listener.SuccinctListener() {
				@Override
				public void onEvent() {
					// The state is read from GlobalUtil when the event fires, so each listener
					// gets onBackground or onForeground for the current state.
					dispatch(GlobalUtil.isBackGround());
				}
			};
			GlobalUtil.addBackGroundListener(backGroundListener);
		}
	}

	private static void dispatch(boolean background) {
		ForegroundListener[] copy;
		synchronized (ForegroundRegistry.class) {
			// The copy is taken under the class lock that guards addListener, so the listeners can
			// be called without holding that lock.
			copy = listeners.toArray(new ForegroundListener[listeners.size()]);
		}
		for (ForegroundListener listener : copy) {
			if (background) {
				listener.onBackground();
			} else {
				listener.onForeground();
			}
		}
	}
}
