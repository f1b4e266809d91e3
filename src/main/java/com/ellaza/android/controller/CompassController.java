/*
 * Decides whether the map compass is shown, and posts event_compass_update to the event cycle when
 * that decision or the shown angle changes. The single instance, built through
 * CompassControllerHolder, subscribes to MapCenterManager. Every rotation notification re-runs
 * updateCompass, while map-change notifications re-run it only for END. updateCompass combines the
 * map angle, MapController's elevation and the navigation status, and stores the outcome in
 * visible, which isVisible returns; refresh runs the same check on demand.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 控制指南针显示与否的类<br>
 */
public class CompassController {

	/**
	 * 角度范围的左端点值
	 */
	private final static float MIN_ANGLE = 1;
	/**
	 * 角度范围的右端点值
	 */
	private final static float MAX_ANGLE = 359;

	/**
	 * Angle recorded at the last visible check. It is left untouched while the compass is hidden.
	 */
	private float lastAngle;

	private boolean changed;

	private MapCenterManager mapState = MapCenterManager.getInstance();

	/** 指南针是否可见 */
	private boolean visible = true;

	/**
	 * 单例加载类
	 */
	public static final class CompassControllerHolder {
		public static final CompassController INSTANCE = new CompassController();
	}
	public static final class InstanceHolder { public static final CompassController INSTANCE = CompassControllerHolder.INSTANCE; }

	private CompassController() {
		mapState.addRotationListener(rotateListener);
		mapState.addMapChangeListener(mapEventListener);
	}

	/**
	 * 更新指南针
	 */
	public void updateCompass() {
		boolean newVisible = false;
		float angle = mapState.getAngle();
		// 地图旋转、非正俯视或跟随导航/电子眼时显示
		if (!(MIN_ANGLE > angle) && !(MAX_ANGLE < angle)
				|| MapController.MapControllerHolder.INSTANCE.getElevation() != 90
				|| NaviStatus.NAVIGATING.isActive() && !NaviStatus.UNTRACK_NAVI.isActive()
				|| NaviStatus.ELECTRONING.isActive() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive()) {
			newVisible = true;
			if (lastAngle != angle) {
				lastAngle = angle;
				changed = true;
			} else {
				changed = false;
			}
		} else {
			changed = false;
		}
		// Sends the event when a visible compass has a new angle or when visibility flips. For
		// example, angle 0.5 with elevation 90 and no tracked navigation gives newVisible false: a
		// visible compass hides with one event, and later identical checks send nothing.
		if (changed || newVisible != visible) {
			visible = newVisible;
			EventManager.getInstance().sendToCycle(R.id.event_compass_update);
		}
	}

	private Listener.GenericListener<MapChangeEvent> rotateListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent eventInfo) {
			handleRotate(eventInfo);
		}

		public void handleRotate(MapChangeEvent eventInfo) {
			updateCompass();
		}
	};

	private Listener.GenericListener<MapChangeEvent> mapEventListener = new Listener.GenericListener<MapChangeEvent>() {
		@Override
		public void onEvent(MapChangeEvent eventInfo) {
			handleMapEvent(eventInfo);
		}

		public void handleMapEvent(MapChangeEvent eventInfo) {
			switch (eventInfo.getEvent()) {
			case END:
				updateCompass();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新指南针
	 */
	public void refresh() {
		updateCompass();
	}

	/**
	 * 返回指南针是否可见
	 * 
	 * @return 当指南针可见时返回 {@code true},否则返回 {@code false}.
	 */
	public boolean isVisible() {
		return visible;
	}
}
