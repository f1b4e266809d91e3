/*
 * Singleton that shows a single annotation at a point on the map. Setting the center or the icon
 * level redraws through refresh, which removes any existing mark and adds a new one only when a
 * center is set and the level is nonzero. release removes the mark and clears both values, so
 * nothing shows until both are set again.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.map.Annotation;

/**
 * 视口组件：在地图上的指定点显示一个标注(如查看电子眼时的电子眼图标)，释放时移除
 */
public class OverlayHolder {

	private static final class InstanceHolder {
		private static final OverlayHolder INSTANCE = new OverlayHolder();
	}

	public static OverlayHolder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private final MapOverlayManager overlayManager = MapOverlayManager.getInstance();

	/** 标注所在点 */
	private Point center;
	/** 标注图标编号，0 表示未设置 */
	private int level;
	private HolderMark mark;

	private OverlayHolder() {
	}

	/**
	 * 视口中心点设置
	 */
	public void setCenter(Point center) {
		this.center = center;
		refresh();
	}

	/**
	 * 视口等级(标注图标)设置
	 */
	public void setLevel(int level) {
		this.level = level;
		refresh();
	}

	/**
	 * 按当前中心点和图标重新显示标注
	 */
	public void refresh() {
		removeMark();
		if (center != null && level != 0) {
			// Copies the point so that later changes to the caller's Point do not move the mark.
			mark = new HolderMark(new Point(center));
			overlayManager.addOverlay(mark);
		}
	}

	/**
	 * 视口释放：移除标注
	 */
	public void release() {
		removeMark();
		center = null;
		level = 0;
	}

	private void removeMark() {
		if (mark != null) {
			overlayManager.removeOverlay(mark);
			mark = null;
		}
	}

	private class HolderMark extends BaseMark<Point> {
		public HolderMark(Point point) {
			super(point);
		}

		@Override
		public void createMark() {
			// Reads the holder's level when the mark is created, so the icon follows the latest
			// setLevel.
			bindAnnotation(new Annotation(OverlayZLevel.ZLEVEL_27900, getOrigin(), level, BaseMark.ANCHOR_BOTTOM));
		}

		@Override
		public int getZLevel2() {
			return OverlayZLevel.ZLEVEL_27900;
		}
	}
}
