/*
 * Polls the navigation engine for the highway signs ahead and keeps them with a display mode of
 * expanded, collapsed or closed. refresh() rebuilds the list and notifies listeners only when a
 * sign's id or distance changed. A single delayed runnable on the shared handler collapses an
 * expanded list of more than one sign after ten seconds. expand(), deferAutoCollapse() and
 * temporaryClose() change the mode and restart or cancel that runnable. An empty list or clear()
 * resets the mode to expanded and removes the timer.
 */
package com.ellaza.android.manager;

import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;

import java.util.ArrayList;

/**
 * 高速路牌数据：导航中定时从引擎读取前方的出口、服务区等，并管理路牌的展开、收起和临时关闭。
 */
public class HighWayGuideManager {

	/**
	 * 路牌模式
	 */
	public enum Mode {
		/** 展开：显示全部路牌项 */
		EXPAND(true, true),
		/** 收起：只显示最近的一项 */
		COLLAPSE(true, false),
		/** 临时关闭 */
		CLOSE(false, false);

		private final boolean open;
		private final boolean expand;

		Mode(boolean open, boolean expand) {
			this.open = open;
			this.expand = expand;
		}

		public boolean isOpen() {
			return open;
		}

		public boolean isExpand() {
			return expand;
		}
	}

	private static final class InstanceHolder {
		private static final HighWayGuideManager INSTANCE = new HighWayGuideManager();
	}

	public static HighWayGuideManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 展开后自动收起的时间（毫秒） */
	private static final long AUTO_COLLAPSE_DELAY = 10000;

	private ArrayList<HighwayGuideInfo> guideInfos = new ArrayList<HighwayGuideInfo>();

	private Mode mode = Mode.EXPAND;

	/** 是否已进入自动收起（路牌多于一项时，展开一段时间后自动收起） */
	private boolean autoCollapsed = false;

	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

	/**
	 * Runs ten seconds after scheduling. With two or more signs it collapses and marks the
	 * collapse as automatic. With exactly one sign it posts itself again, so the check repeats
	 * every ten seconds until a second sign appears. With no signs, or in another mode, it stops.
	 */
	private final Runnable autoCollapseRunnable = new Runnable() {
		@Override
		public void run() {
			if (mode == Mode.EXPAND && guideInfos.size() > 1) {
				autoCollapsed = true;
				mode = Mode.COLLAPSE;
				listeners.conveyEvent();
			} else if (mode == Mode.EXPAND && !guideInfos.isEmpty()) {
				// 只有一项时不收起，之后多于一项时再收起
				scheduleAutoCollapse();
			}
		}
	};

	private HighWayGuideManager() {
		HighwayGuide.setMode(1);
	}

	public void addListener(Listener.SuccinctListener listener) {
		listeners.add(listener);
	}

	/**
	 * 从引擎读取当前的高速路牌，有变化时通知监听者
	 */
	public void refresh() {
		HighwayGuideItem[] items = HighwayGuide.getItems();
		ArrayList<HighwayGuideInfo> infos = new ArrayList<HighwayGuideInfo>();
		if (items != null) {
			for (HighwayGuideItem item : items) {
				infos.add(new HighwayGuideInfo(item));
			}
		}
		if (isSame(guideInfos, infos)) {
			return;
		}
		if (Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
			Log.i(LogTag.HIGHWAY, " -->> refresh, infos = " + infos);
		}
		boolean wasEmpty = guideInfos.isEmpty();
		guideInfos = infos;
		if (infos.isEmpty()) {
			// 离开高速路牌区段，下次重新从展开开始
			resetMode();
		} else if (wasEmpty && mode == Mode.EXPAND) {
			// The timer starts only when the list goes from empty to non-empty, so later updates
			// in the same stretch do not push the collapse back.
			scheduleAutoCollapse();
		}
		listeners.conveyEvent();
	}

	/**
	 * The lists are equal only if their sizes match and each position has an equal id and an equal
	 * distance. Order matters, so the same signs in a different order count as a change.
	 */
	private static boolean isSame(ArrayList<HighwayGuideInfo> a, ArrayList<HighwayGuideInfo> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (!a.get(i).getId().equals(b.get(i).getId())
					|| !a.get(i).getDistance().equals(b.get(i).getDistance())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 导航结束时清除路牌
	 */
	public void clear() {
		guideInfos = new ArrayList<HighwayGuideInfo>();
		resetMode();
		listeners.conveyEvent();
	}

	private void resetMode() {
		GlobalUtil.getHandler().removeCallbacks(autoCollapseRunnable);
		mode = Mode.EXPAND;
		autoCollapsed = false;
	}

	private void scheduleAutoCollapse() {
		GlobalUtil.getHandler().removeCallbacks(autoCollapseRunnable);
		GlobalUtil.getHandler().postDelayed(autoCollapseRunnable, AUTO_COLLAPSE_DELAY);
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * 当前要显示的路牌：收起时只有最近的一项
	 */
	public ArrayList<HighwayGuideInfo> getGuideInfos() {
		// When collapsed, a new one-element list is returned. In every other case the manager's
		// own list is returned; refresh() and clear() replace that list rather than editing it.
		if (mode == Mode.COLLAPSE && guideInfos.size() > 1) {
			return new ArrayList<HighwayGuideInfo>(guideInfos.subList(0, 1));
		}
		return guideInfos;
	}

	/**
	 * 展开或收起。自动收起后再展开的，过一段时间再次自动收起
	 */
	public void expand(boolean expand) {
		mode = expand ? Mode.EXPAND : Mode.COLLAPSE;
		// Re-expanding after an automatic collapse restarts the ten-second timer. An expand
		// without an earlier automatic collapse, or any collapse, cancels the timer, so that mode
		// stays until it is changed.
		if (expand && autoCollapsed) {
			scheduleAutoCollapse();
		} else {
			GlobalUtil.getHandler().removeCallbacks(autoCollapseRunnable);
		}
		listeners.conveyEvent();
	}

	/**
	 * 用户操作路牌时推迟自动收起
	 */
	public void deferAutoCollapse() {
		if (mode == Mode.EXPAND) {
			scheduleAutoCollapse();
		}
	}

	/**
	 * 临时关闭路牌，直到离开本段高速路牌或取消关闭
	 */
	public void temporaryClose(boolean close) {
		if (close) {
			GlobalUtil.getHandler().removeCallbacks(autoCollapseRunnable);
			mode = Mode.CLOSE;
		} else if (mode == Mode.CLOSE) {
			// Reopening restores the mode implied by autoCollapsed and restarts the timer if that
			// mode is expanded and signs exist. Calling with false when the mode is not CLOSE
			// changes nothing but still notifies listeners.
			mode = autoCollapsed ? Mode.COLLAPSE : Mode.EXPAND;
			if (mode == Mode.EXPAND && !guideInfos.isEmpty()) {
				scheduleAutoCollapse();
			}
		}
		listeners.conveyEvent();
	}

	public boolean isAutoCollapsed() {
		return autoCollapsed;
	}
}
