/*
 * Tracks three flags for the navigation screen: whether the engine currently offers a junction
 * enlargement, whether the user dismissed it, and whether the user is moving the map. The
 * constructor subscribes to navigation updates and to map-change start and end events. Each setter
 * notifies listeners only when its value actually changes, and isAvailable() combines the first
 * two flags.
 */
package com.ellaza.android.manager;

import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEndEvent;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.navi.ExpandView;

/**
 * 导航界面状态：路口放大图是否出现、是否被用户关闭，以及地图是否正被用户拖动。<br>
 * 任一状态改变时通知监听者（路口放大图、高速路牌、车速等据此刷新显示）。
 */
public class ListenerManager {

	private static final class InstanceHolder {
		private static final ListenerManager INSTANCE = new ListenerManager();
	}

	public static ListenerManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	/** 引擎是否正在给出路口放大图 */
	private boolean showing = false;

	/** 当前这张路口放大图是否已被用户关闭 */
	private boolean closed = false;

	/** 地图是否正被用户拖动（非跟随引起的地图改变） */
	private boolean mapSliding = false;

	/**
	 * On every navigation update this asks the engine whether an enlargement should be displayed;
	 * setShowing() filters out repeated values.
	 */
	private final Listener.GenericListener<LocationInfo> trackingListener = new Listener.GenericListener<LocationInfo>() {
		@Override
		public void onEvent(LocationInfo eventInfo) {
			setShowing(ExpandView.shouldDisplay());
		}
	};

	private final Listener.GenericListener<MapChangeEvent> mapChangeStartListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent event) {
			// Only changes not caused by following the vehicle count as user sliding. The end
			// listener clears the flag on any END event, whatever its source.
			if (event.getEvent() == MapChangeEvent.Type.START && !isFollowing(event)) {
				setMapSliding(true);
			}
		}
	};

	private final Listener.GenericListener<MapChangeEndEvent> mapChangeEndListener = new Listener.GenericListener<MapChangeEndEvent>() {
		@Override
		public void onEvent(MapChangeEndEvent event) {
			if (event.getEvent() == MapChangeEvent.Type.END) {
				setMapSliding(false);
			}
		}
	};

	private ListenerManager() {
		NaviSessionManager.getInstance().addNavigationListener(trackingListener);
		MapCenterManager.getInstance().addMapChangeStartListener(mapChangeStartListener);
		MapCenterManager.getInstance().addMapChangeEndListener(mapChangeEndListener);
	}

	/**
	 * True if the event carries either of the two following sources.
	 */
	private static boolean isFollowing(MapChangeEvent event) {
		return event.hasSource(MapChangeSource.FOLLOWING) || event.hasSource(MapChangeSource.FOLLOWING_START);
	}

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	/**
	 * 路口放大图是否出现
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * 路口放大图出现或消失。消失后，下一张路口放大图不再受用户关闭的影响
	 */
	public void setShowing(boolean showing) {
		if (this.showing != showing) {
			if (Log.isLoggable(LogTag.EXPANDVIEW, Log.DEBUG)) {
				Log.i(LogTag.EXPANDVIEW, " -->> showing = " + showing);
			}
			this.showing = showing;
			// Clearing closed when the view disappears limits a dismissal to the current
			// enlargement; otherwise the next junction's view would stay hidden.
			if (!showing) {
				closed = false;
			}
			listeners.conveyEvent();
		}
	}

	/**
	 * 用户关闭当前的路口放大图
	 */
	public void closeExpandView() {
		// Repeated dismissals of the same enlargement notify only once.
		if (!closed) {
			closed = true;
			listeners.conveyEvent();
		}
	}

	/**
	 * 是否有可显示的路口放大图（出现且未被用户关闭）
	 */
	public boolean isAvailable() {
		return showing && !closed;
	}

	public boolean isMapSliding() {
		return mapSliding;
	}

	private void setMapSliding(boolean sliding) {
		if (mapSliding != sliding) {
			mapSliding = sliding;
			listeners.conveyEvent();
		}
	}
}
