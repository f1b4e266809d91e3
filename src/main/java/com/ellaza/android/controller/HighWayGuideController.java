package com.ellaza.android.controller;

import android.support.annotation.NonNull;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.ListenerManager;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.ArrayList;

/**
 * Controller for high way guide.
 */
@AspectAnnotation
public class HighWayGuideController {

	/** Whether the high way guide is shown. */
	private boolean show = true;

	/**
	 * The visibility of road line.
	 * <p>
	 * 车道线可见性。
	 */
	private boolean roadLineVisible = false;

	/**
	 * Manager holding the high way guide data.<BR>
	 */
	private final HighWayGuideManager manager = HighWayGuideManager.getInstance();

	private final Listener.SuccinctListener updateListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			update();
		}
	};

	/**
	 * After update() this always sends the update event, even when visibility did not change, so
	 * views pick up new guide content.
	 */
	private Listener.SuccinctListener highwayListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			//高速推过来的数据。
			update();
			// one common message for many different high way guide info type.
			EventManager.getInstance().sendToCycle(R.id.event_navi_highway_update);
		}

	};

	/**
	 * Listener of road line's visibility style.<BR>
	 */
	Listener.GenericListener<RoadLineManager.LaneInfo> roadLineListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo info) {
			onRoadLineEvent((RoadLineManager.LaneInfo) info);
		}

		public void onRoadLineEvent(RoadLineManager.LaneInfo laneInfo) {// 监听车道线
			// Any event other than VISIBILITY counts as hidden.
			roadLineVisible = laneInfo.getEvent() == RoadLineManager.LaneVisibility.VISIBILITY;
			update();
		}
	};

	private HighWayGuideController() {

		this.manager.addListener(highwayListener);
		ListenerManager.getInstance().addListener(updateListener);
		RoadLineManager.getInstance().addListener(roadLineListener);

	}

	/**
	 * @return the mode
	 */
	public HighWayGuideManager.Mode getMode() {
		return manager.getMode();
	}

	/**
	 * Checks run in order and the first match wins. The guide shows only during real navigation,
	 * with guide infos present and an open mode, and when neither the portrait road-line rule nor
	 * the sliding rule hides it.
	 */
	public void update() {
		if (!NaviStatus.TRACK_NAVI.isActive()) {
			// 目前来讲，不是实际导航中，全部关闭。
			this.setShow(false);
		} else if (!LayoutUtils.isNotPortrait() && roadLineVisible) {
			// Auto-change to false when road line is visible in portrait mode.
			this.setShow(false);
		} else if (!LayoutUtils.isRealLandscape() && ListenerManager.getInstance().isMapSliding()) {
			// Hidden outside real landscape while the map is sliding.
			this.setShow(false);
		} else if (getGuideInfos().isEmpty()) {
			// 任何状态下，没有高速引导信息，都不显示。
			this.setShow(false);
		} else {
			this.setShow(manager.getMode().isOpen());
		}
	}

	/**
	 * Visibility.
	 * 
	 * @return show
	 */
	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		// The event is sent only on a real change, so repeated update() calls with the same result
		// do not flood the cycle.
		if (this.show != show) {
			this.show = show;
			EventManager.getInstance().sendToCycle(R.id.event_navi_highway_update);
		}
	}

	public void expand(boolean expand) {
		manager.expand(expand);
	}

	public void deferAutoCollapse() {
		manager.deferAutoCollapse();
	}

	public void temporaryClose(boolean close) {
		manager.temporaryClose(close);
	}

	public boolean isAutoCollapsed() {
		return manager.isAutoCollapsed();
	}

	/**
	 * @return a copy of the current guide infos<br/>
	 */
	@NonNull
    public ArrayList<HighwayGuideInfo> getGuideInfos() {
		ArrayList<HighwayGuideInfo> infos = manager.getGuideInfos();
		for (int i = 0; i < infos.size(); i++) {
			HighwayGuideInfo highwayGuideInfo = infos.get(i);
			HighwayGuideInfo.HighWayGuideType guideType = highwayGuideInfo.getGuideType();
			int facilityInfo = highwayGuideInfo.getFacilityInfo();
			int gasStationBrand = highwayGuideInfo.getGasStationBrand();
			String guideInfo = highwayGuideInfo.getGuideInfo();
			if (Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
				Log.i(LogTag.HIGHWAY, " -->> " +
						", this = " + this +
						", guideType = " + guideType +
						", guideInfo=" + guideInfo +
						" 设施信息=" + facilityInfo + ", 加油站品牌=" + gasStationBrand);
			}
		}
		// This is a new list, so callers may add or remove items without touching the manager's
		// list. The elements themselves are shared.
		return new ArrayList<HighwayGuideInfo>(infos);
	}

	/**
	 * Check hasFlag when you get the facility information.
	 * 
	 * @param info facility information, negative when there is none
	 * @param self flag to test
	 * @return whether the flag is set
	 */
	public boolean hasFlag(int info, int self) {
		// A negative info means no facility, so it never matches any flag. For example, info 5
		// with self 4 gives true, and info -1 with self 4 gives false.
		return info >= 0 && (info & self) != 0;
	}

	/**
	 * INSTANCE HOLDER.<BR>
	 */
	public static final class InstanceHolder {
		/**
		 * The holder defers creation, and so listener registration, until INSTANCE is first used.
		 */
		public static final HighWayGuideController INSTANCE = new HighWayGuideController();
	}

}
