/*
 * Turns map and lock-mode activity into MapCursorEvent values for its listeners, and keeps the
 * cursor point alongside a lookup of the map center. Lock-mode changes send UPDATE_OPERATION, map
 * changes and moves send UPDATE_CURSOR_POINT, setCursorPoint sends UPDATE_MY_POINT and forceUpdate
 * sends UPDATA_FORCE. A single instance is created when InstanceHolder is first used, and its
 * constructor wires up all three sources.
 */
package com.ellaza.android.manager.overlay.cursor;

import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.mapdal.NdsPoint;

public class MapCursorHelper {
	public static enum MapCursorEvent {
		UPDATE_CURSOR_POINT,
		UPDATE_MY_POINT,
		UPDATE_OPERATION,
		UPDATE_ADDRESS,
		UPDATA_FORCE
	}
	
	/**
	 * InstanceHolder.INSTANCE, InstanceHolder.instance and Holder.INSTANCE all refer to the same
	 * object.
	 */
	public static final class InstanceHolder {
		public static final MapCursorHelper INSTANCE = new MapCursorHelper();
		public static final MapCursorHelper instance = INSTANCE;
	}
	public static final class Holder { public static final MapCursorHelper INSTANCE = InstanceHolder.INSTANCE; }

	private final MapCenterManager mapCenterManager = MapCenterManager.getInstance();
	private MapLockManager lockManager = MapLockManager.getInstance();
	private WeakSimpleListeners<MapCursorEvent> cursorListeners = new WeakSimpleListeners<MapCursorEvent>();
	private Listener.GenericListener<MapChangeEvent> mapChangeListener =
			new Listener.GenericListener<MapChangeEvent>() {
				@Override
				public void onEvent(MapChangeEvent eventInfo) {
					onMapChange(eventInfo);
				}

				public void onMapChange(MapChangeEvent event) {
					onCursorPointChanged();
				};
			};
	private Listener.GenericListener<MapChangeEvent> mapMoveListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent eventInfo) {
			onMapMove(eventInfo);
		}

		public void onMapMove(MapChangeEvent event) {
			onCursorPointChanged();
		};
	};
	private Listener.SimpleListener<LockMapMode> lockModeListener =
			new Listener.SimpleListener<LockMapMode>() {
				@Override
				public void onEvent(LockMapMode t) {
					onLockModeChanged(t);
				}

				public void onLockModeChanged(LockMapMode lockMapMode) {
					// Every listed mode sends UPDATE_OPERATION; any other value sends nothing.
					switch (lockMapMode) {
					case LOCK:
					case HEAD_UP_2D:
					case HEAD_UP_3D:
						cursorListeners
								.conveyEvent(MapCursorHelper.MapCursorEvent.UPDATE_OPERATION);
						break;
					case UNLOCK:
						cursorListeners
								.conveyEvent(MapCursorHelper.MapCursorEvent.UPDATE_OPERATION);
						break;
					}
				};
			};
	private NdsPoint cursorPoint;

	private MapCursorHelper() {
		lockManager.addLockListener(lockModeListener);
		mapCenterManager.addMapChangeListener(mapChangeListener);
		mapCenterManager.addMapMoveListener(mapMoveListener);
	}
	
	public void setCursorPoint(final NdsPoint point) {
		cursorPoint = point;
		cursorListeners.conveyEvent(MapCursorHelper.MapCursorEvent.UPDATE_MY_POINT);
	}

	public NdsPoint getMapCenterPoint() {
		return mapCenterManager.getMapCenter();
	}

	/**
	 * With no point set, one is derived from the current location and cached, so later location
	 * changes do not move it until setCursorPoint replaces it.
	 */
	public NdsPoint getCursorPoint() {
		if (cursorPoint == null) {
			NdsPoint point = new NdsPoint();
			GISUtils.locationToPoint(LocationManager2.getInstance().getLocation(), point);
			cursorPoint = point;
		}
		return cursorPoint;
	}

	public void addListener(Listener.SimpleListener<MapCursorEvent> listener) {
		cursorListeners.add(listener);
	}

	public void onCursorPointChanged() {
		cursorListeners.conveyEvent(MapCursorHelper.MapCursorEvent.UPDATE_CURSOR_POINT);
	}
	
	public void forceUpdate() {
		cursorListeners.conveyEvent(MapCursorEvent.UPDATA_FORCE);		
	}
}
