/*
 * Singleton that keeps the wanted restriction-area polygons in one list and the polygons actually
 * on the map in another. showAreaRule and clearAreaRule update the wanted list but sync the map
 * only while active. While inactive, changes wait until setActive(true) calls sync. sync removes
 * shown polygons that are no longer wanted and adds wanted ones not yet shown, so repeated calls
 * do not add a polygon twice.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.map.PolygonOverlay;

import java.util.ArrayList;

/**
 * 限行区域覆盖物。界面不在前台（未激活）时只记下要显示的区域，回到前台时再画到地图上。
 */
public class OverlayManager {

	private static final class InstanceHolder {
		private static final OverlayManager INSTANCE = new OverlayManager();
	}

	public static OverlayManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/** 限行区域填充色与边线色 */
	private static final int AREA_FILL_COLOR = Color.argb(0x33, 0xFF, 0x45, 0x3A);
	private static final int AREA_BORDER_COLOR = Color.argb(0xCC, 0xFF, 0x45, 0x3A);

	/** 要显示的限行区域 */
	private final ArrayList<AreaOverlay> areaOverlays = new ArrayList<AreaOverlay>();

	/** 已画到地图上的限行区域 */
	private final ArrayList<AreaOverlay> shownOverlays = new ArrayList<AreaOverlay>();

	private boolean active = false;

	private OverlayManager() {
	}

	/**
	 * 界面回到前台或离开前台
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			sync();
		}
	}

	/**
	 * 显示限行区域，替换原来显示的
	 */
	public void showAreaRule(AreaRuleItem.RuleShape[] ruleShapes) {
		areaOverlays.clear();
		if (ruleShapes != null) {
			for (AreaRuleItem.RuleShape shape : ruleShapes) {
				// Shapes with null points or fewer than three points are skipped because they
				// cannot form a polygon.
				if (shape.getPoints() != null && shape.getPoints().length > 2) {
					areaOverlays.add(new AreaOverlay(shape.getPoints()));
				}
			}
		}
		if (active) {
			sync();
		}
	}

	/**
	 * 清除限行区域
	 */
	public void clearAreaRule() {
		areaOverlays.clear();
		if (active) {
			sync();
		}
	}

	private void sync() {
		for (AreaOverlay overlay : shownOverlays) {
			if (!areaOverlays.contains(overlay)) {
				MapOverlayManager.getInstance().removeOverlay(overlay);
			}
		}
		// Drops removed entries from the shown list. This runs after the removal loop so that loop
		// never iterates a list being changed.
		shownOverlays.retainAll(areaOverlays);
		for (AreaOverlay overlay : areaOverlays) {
			if (!shownOverlays.contains(overlay)) {
				MapOverlayManager.getInstance().addOverlay(overlay);
				shownOverlays.add(overlay);
			}
		}
	}

	private static class AreaOverlay extends BaseMark<Point[]> {

		AreaOverlay(Point[] points) {
			super(points);
		}

		@Override
		public void createMark() {
			float density = GlobalUtil.getResources().getDisplayMetrics().density;
			PolygonOverlay overlay = new PolygonOverlay(getOrigin());
			overlay.setStyle(PolygonOverlay.Style.both);
			overlay.setColor(AREA_FILL_COLOR);
			overlay.setBorderColor(AREA_BORDER_COLOR);
			// Border width scales with screen density, for example 6 pixels at density 3.
			overlay.setBorderWidth(2 * density);
			bindPolygonOverlay(overlay);
		}
	}
}
