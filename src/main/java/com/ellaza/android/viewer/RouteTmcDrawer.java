/*
 * Draws a route's traffic as one bar split into segments in proportion to their length, each
 * colored by its traffic state. While navigation is active, the travelled part is painted gray on
 * top. draw reloads lengths and states from the RouteBase on every call, so the bar follows
 * traffic updates without a call to setRoute. setRoute and setShowProgress only store settings and
 * request a redraw. setPart maps a range along the bar to a rectangle in either direction.
 */
package com.ellaza.android.viewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.LocationInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.navi.RouteBase;

/**
 * 路况条：按路段的路况把整条路线画成一条彩色条（竖条自下而上为从起点到终点，横条自左而右）。<br>
 * 导航中可用灰色画出已走过的部分。
 */
public class RouteTmcDrawer extends Drawable {

	private RouteBase routeBase;
	/** 竖条还是横条 */
	private boolean vertical;
	/** 是否画出已走过的部分 */
	private boolean showProgress = true;

	/** 各路段长度与路况 */
	private int[] segmentLengths = new int[0];
	private int[] segmentStates = new int[0];
	/**
	 * Sum of the non-negative segment lengths. Zero means there is nothing to draw, and it also
	 * guards the divisions in draw.
	 */
	private int totalLength;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect partRect = new Rect();

	public RouteTmcDrawer(RouteBase routeBase, boolean vertical) {
		setRoute(routeBase, vertical);
	}

	/**
	 * 换一条路线
	 */
	public void setRoute(RouteBase routeBase, boolean vertical) {
		this.routeBase = routeBase;
		this.vertical = vertical;
		loadStates();
		invalidateSelf();
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidateSelf();
	}

	/**
	 * 是否有路况数据可画
	 */
	public boolean hasData() {
		return totalLength > 0;
	}

	private void loadStates() {
		totalLength = 0;
		if (routeBase == null) {
			segmentLengths = new int[0];
			segmentStates = new int[0];
			return;
		}
		int count = routeBase.getSegmentNumber();
		segmentLengths = new int[count];
		segmentStates = new int[count];
		for (int i = 0; i < count; i++) {
			// A negative length counts as 0, so that segment takes no space and does not reduce
			// the total.
			segmentLengths[i] = Math.max(0, routeBase.getSegmentLength(i));
			segmentStates[i] = routeBase.getSegmentTmc(i);
			totalLength += segmentLengths[i];
		}
	}

	/**
	 * 路况颜色：1 畅通，2 缓行，3 拥堵，4 严重拥堵，其它为无路况
	 */
	private static int stateColor(int state) {
		switch (state) {
			case 1:
				return LayoutUtils.getColorById(R.color.traffic_open);
			case 2:
				return LayoutUtils.getColorById(R.color.traffic_slow);
			case 3:
				return LayoutUtils.getColorById(R.color.traffic_crowding);
			case 4:
				return LayoutUtils.getColorById(R.color.traffic_block);
			default:
				return LayoutUtils.getColorById(R.color.nearby_traffic_func);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// 路况每次绘制时重新读取，导航中路况会更新
		loadStates();
		if (!hasData()) {
			return;
		}
		Rect bounds = getBounds();
		int size = vertical ? bounds.height() : bounds.width();
		// passed is a long so that passed * size stays clear of int overflow. Edges come from the
		// running total, so rounding leaves no gaps. Example: total 10000 on 300px gives a
		// 2500-long first segment the range 0 to 75, and the next segment starts at 75.
		long passed = 0;
		for (int i = 0; i < segmentLengths.length; i++) {
			int from = (int) (passed * size / totalLength);
			passed += segmentLengths[i];
			int to = (int) (passed * size / totalLength);
			// Segments that round to zero pixels are skipped.
			if (to <= from) {
				continue;
			}
			setPart(bounds, from, to);
			paint.setColor(stateColor(segmentStates[i]));
			canvas.drawRect(partRect, paint);
		}
		if (showProgress && NaviStatus.NAVIGATING.isActive()) {
			LocationInfo info = NaviController.InstanceHolder.INSTANCE.getNaviInfo();
			if (info != null && info.getTravelledDistance() > 0) {
				// Distance is capped at the route length so the gray part stays inside the bar.
				// Example: 4000 travelled of 10000 on 300px fills 0 to 120 from the start end.
				int to = (int) ((long) Math.min(info.getTravelledDistance(), totalLength) * size / totalLength);
				setPart(bounds, 0, to);
				paint.setColor(Color.GRAY);
				canvas.drawRect(partRect, paint);
			}
		}
	}

	/**
	 * 条上 [from, to) 一段的位置：竖条从下往上，横条从左往右
	 */
	private void setPart(Rect bounds, int from, int to) {
		if (vertical) {
			// For a vertical bar, from and to count up from the bottom edge, so the start of the
			// route is at the bottom.
			partRect.set(bounds.left, bounds.bottom - to, bounds.right, bounds.bottom - from);
		} else {
			partRect.set(bounds.left + from, bounds.top, bounds.left + to, bounds.bottom);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
