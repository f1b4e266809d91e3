/*
 * Keeps at most one arrow overlay on the map for the current ArrowInfo and keeps its width in step
 * with the map zoom. setArrowInfo drives it: a non-null info goes to refresh, which replaces the
 * ArrowTask through MapOverlayManager only when the info needs an update and is valid, while null
 * goes to clear. The zoom listener, registered in the private constructor, reads the shared
 * arrowTask field and resets its overlay width on each map change event. The holder class creates
 * the single instance on first use of getInstance.
 */
package com.ellaza.android.manager.overlay;

import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.navi.ArrowInfo;

/**
 * 箭头 overlay 管理
 */
public class ArrowOverlayManager {

	/**
	 * Zoom level at or above which the arrow width switches to OM2; below it the arrow uses OM19.
	 */
	private static final float zoomThreshold = 15;
	/** 地图状态管理 */
	private MapCenterManager mapState = MapCenterManager.getInstance();

	/**
	 * The event's contents are ignored and the zoom is read from MapCenterManager instead; nothing
	 * happens while no arrow task exists. Example: zoom 16 is at least 15 and picks OM2, zoom 14.5
	 * picks OM19.
	 */
	private Listener.GenericListener<MapChangeEvent> zoomListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			updateArrowWidth((MapChangeEvent) eventInfo);
		}

		public void updateArrowWidth(MapChangeEvent cameraZoomChangeEvent) {
			if (arrowTask != null) {
				float zoom = mapState.getZoomLevel();
				((ArrowOverlay) arrowTask.getMark()).setWidth(LayoutUtils.getPxByDimens(zoom >= zoomThreshold
						? R.dimen.OM2
						: R.dimen.OM19));
			}
		}
	};

	public static class ArrowManagerHolder {
		private static final ArrowOverlayManager INSTANCE = new ArrowOverlayManager();
	}

	/**
	 * The listener is registered once, because the holder class builds only one instance.
	 */
	private ArrowOverlayManager() {
		mapState.addZoomListener(zoomListener);
	}

	public static ArrowOverlayManager getInstance() {
		return ArrowManagerHolder.INSTANCE;
	}

	/**
	 * 地图的覆盖物管理器
	 */
	private MapOverlayManager mapOverlayManager = MapOverlayManager.getInstance();
	/** 箭头任务 */
	private ArrowTask arrowTask;
	/** 箭头信息 */
	private ArrowInfo arrowInfo;
	private boolean pending;

	/**
	 * The info is stored before refresh runs, because refresh reads the field rather than a
	 * parameter.
	 */
	public void setArrowInfo(ArrowInfo arrowInfo) {
		this.arrowInfo = arrowInfo;
		if (arrowInfo != null) {
			refresh();
		} else {
			clear();
		}
	}

	/** 刷新或添加 arrow overlay */
	protected synchronized void refresh() {
		// Both checks must pass; an info that needs no update or is invalid leaves the current
		// arrow unchanged.
		if(arrowInfo != null && arrowInfo.needUpdate()) {
			if(arrowInfo.valid()) {
				if(arrowTask != null) {
					// The old task is removed before the new one is added, so at most one arrow
					// stays on the map.
					mapOverlayManager.removeOverlay(arrowTask);
				}
				arrowTask = new ArrowTask(arrowInfo);
				mapOverlayManager.addOverlay(arrowTask);
			}
		}
	}

	/** 移除 arrow overlay */
	protected synchronized void clear() {
		mapOverlayManager.removeOverlay(arrowTask);
		// Dropping the reference stops the zoom listener from resizing an overlay that is no
		// longer shown.
		arrowTask = null;
	}

	/**
	 * The zoom listener casts getMark() to ArrowOverlay, so createMark must keep binding an
	 * ArrowOverlay.
	 */
	private class ArrowTask extends BaseMark<ArrowInfo> {

		public ArrowTask(ArrowInfo t) {
			super(t);
		}

		@Override
		public void createMark() {
			ArrowOverlay arrowOverlay = new ArrowOverlay(getOrigin());
			// Starts at the width for the current zoom; later map change events keep it in step.
			arrowOverlay.setWidth(LayoutUtils.getPxByDimens(mapState.getZoomLevel() >= zoomThreshold
					? R.dimen.OM2
					: R.dimen.OM19));
			arrowOverlay.setColor(LayoutUtils.getColorById(R.color.FC9));
			arrowOverlay.setLayer(0);
			arrowOverlay.enableBorder(false);
			arrowOverlay.setHeight(3);

			bindArrowOverlay(arrowOverlay);
		}

		@Override
		public int getZLevel2() {
			return 27300;
		}

	}

}
