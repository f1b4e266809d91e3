/*
 * Shows one centred line about driving to a POI, moving through loading, failed, loaded and
 * out-of-range states. measureContent measures the straight-line distance from the current
 * location, then either collapses the view to zero height or starts a route request whose events
 * go to routeListener. The listener updates state and the duration and distance texts, then calls
 * onLayout to rebuild the text and notify the container. buildLayout chooses the text from state,
 * and notifyChanged, the click handler, retries a failed route or starts navigation. state is
 * shared by the listener, requestRoute, setPoi and the click handler.
 */
package com.ellaza.android.view.assemble.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.view.assemble.ClickableAssembleView;

/**
 * 显示从当前位置到目标 POI 的驾车时间和距离。<br/>
 * 距离在 {@value #MIN_DISTANCE} 到 {@value #MAX_DISTANCE} 米之间时才进行算路；
 * 点击时，加载失败则重新算路，加载完成则发起导航。
 */
public class PoiDistanceView extends ClickableAssembleView {

	/**
	 * 最小目标距离阀值
	 */
	private static final int MIN_DISTANCE = 200;
	/**
	 * 最远目标距离阀值
	 */
	private static final int MAX_DISTANCE = 50000;

	private static final int loadingTextColor = LayoutUtils.getColorById(R.color.FC23);
	private static final int routeTextColor = LayoutUtils.getColorById(R.color.FC29);
	/**
	 * 加载状态
	 */
	public static final int STATE_LOADING = 0;
	/**
	 * 加载错误状态
	 */
	public static final int STATE_FAILED = 1;
	/**
	 * 加载完成状态
	 */
	public static final int STATE_LOADED = 2;
	/**
	 * buildLayout appends nothing for this state, and baseHeight is set to 0 alongside it.
	 */
	public static final int STATE_OUT_OF_RANGE = 4;
	public static final String loadingText ="正在加载...";
	public static final String loadFailedText ="加载失败";

	private int textSize = LayoutUtils.getPxByDimens(R.dimen.F16);
	private int iconHeight = LayoutUtils.getPxByDimens(R.dimen.icon_car_height);
	private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);
	private String durationText;
	private String distanceText;
	private Poi poi;
	private TextPaint textPaint;
	private Point center;
	private TextLayout textLayout;

	/**
	 * 当前状态，默认为{@value #STATE_LOADING}状态
	 */
	private int state = STATE_LOADING;

	/**
	 * 算路监听器
	 */
	private Listener.GenericListener<RouteEventInfo> routeListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onRouteEvent((RouteEventInfo) eventInfo);
		}

		public void onRouteEvent(RouteEventInfo e) {
			// STARTED events and any unlisted event leave the layout as it is; every other listed
			// event rebuilds it.
			boolean isShouldUpdateUi = true;
			switch (e.getEvent()) {
				case STARTED:
					isShouldUpdateUi = false;
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "distance 算路 STARTED");
					}
					break;
				case FAILED:
					// Failure and cancellation both end in STATE_FAILED, so a later click retries
					// the route.
					state = STATE_FAILED;
					if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
						Log.i(LogTag.ASSEMBLE, "distance 算路失败");
					}
					break;
				case CANCELLED:
					state = STATE_FAILED;
					if (Log.isLoggable(LogTag.ASSEMBLE, Log.DEBUG)) {
						Log.i(LogTag.ASSEMBLE, "distance 算路被取消了");
					}
					if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
						Log.i(LogTag.TMCRSS, "distance 算路 STARTED");
					}
					break;
				case COMPLETE:
					// Only the first route is used; a null entry there is treated as a failure.
					RouteInfo2 routeInfo2 = e.getRoutes()[0];
					if (routeInfo2 == null) {
						state = STATE_FAILED;
					} else {
						// Both texts are stored before state becomes LOADED, so buildLayout never
						// shows the loaded line without them.
						durationText = TimeUtils.formatDuration(routeInfo2.getDuration());
						distanceText = GISUtils.formatDistance(routeInfo2.getDistance(), GISUtils.DistanceUnit.CN, false);
						state = STATE_LOADED;
					}
					break;
				default:
					isShouldUpdateUi = false;
			}
			if (isShouldUpdateUi) {
				onLayout();
			}
		}
	};

	/**
	 * @param lineEndX
	 * 		视图宽度
	 * @param poi
	 * 		目标 POI
	 */
	public PoiDistanceView(int lineEndX, Poi poi) {
		this.poi = poi;
		this.lineEndX = lineEndX;
	}

	/**
	 * 进行算路
	 */
	private void requestRoute() {
		Poi start = LocationManager2.getInstance().getMyPoi();
		// calculate the distance
		int distance = GISUtils.calculateDistance(start.getPoint(), poi.getPoint());
		if (!isWithinRange(distance)) {
			// not in the proper range
			state = STATE_OUT_OF_RANGE;
			// A zero height hides the row, and the rebuilt layout for this state is empty.
			baseHeight = 0;
			onLayout();
			return;
		}

		RoutePoisInfo routePois = new RoutePoisInfo();
		routePois.setStartPoi(start);
		routePois.setEndPoi(poi);
		routePois.setNormalRoute(true);
		// Loading text is shown before the request starts, so it is visible while the route is
		// calculated.
		state = STATE_LOADING;
		onLayout();
		NaviRouteManager.getInstance().startRoute(routePois, routeListener);
	}

	/**
	 * @param distance
	 * 		the distance between start and end
	 * @return true if {@code MIN_DISTANCE <= distance <= MAX_DISTANCE}
	 */
	private boolean isWithinRange(int distance) {
		// Both ends are inclusive: 200 and 50000 pass, 199 and 50001 do not.
		return distance >= MIN_DISTANCE && distance <= MAX_DISTANCE;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
		// 目标改变，需要重新计算
		state = STATE_LOADING;
		// Rebuilds the loading text and notifies the container.
		onLayout();
	}

	/**
	 * 按当前状态重建文本布局并通知内容变化
	 */
	@Override
	public void onLayout() {
		updateLayout();
		notifyContentChanged();
	}

	private void updateLayout() {
		textLayout = buildLayout();
		// Uses whatever baseHeight measureContent or requestRoute last set.
		setSize(lineEndX, baseHeight);
	}

	@Override
	public void measureContent() {
		center = new Point();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Poi start = LocationManager2.getInstance().getMyPoi();
		// calculate the distance
		int distance = GISUtils.calculateDistance(start.getPoint(), poi.getPoint());
		if (!isWithinRange(distance)) {
			// not in the proper range
			state = STATE_OUT_OF_RANGE;
			baseHeight = 0;
		} else {
			RoutePoisInfo pois = new RoutePoisInfo();
			pois.setStartPoi(start);
			pois.setEndPoi(poi);
			pois.setNormalRoute(true);
			// state still holds its default, STATE_LOADING, so the first layout shows the loading
			// text until the listener reports back.
			NaviRouteManager.getInstance().startRoute(pois, routeListener);

			// In-range targets get the fixed item height; only out-of-range ones collapse to zero.
			baseHeight = itemHeight;
		}

		updateLayout();
	}

	/**
	 * 根据当前状态构建显示的文本布局
	 */
	@NonNull
	private TextLayout buildLayout() {
		// onLayout can run through setPoi or a route callback before measureContent has created
		// the paint.
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		}
		TextLayout.TextLayoutBuilder textLayoutBuilder = new TextLayout.TextLayoutBuilder(textPaint);
		textLayoutBuilder.setGravity(5);
		// STATE_OUT_OF_RANGE falls to default, so the layout has no content.
		switch (state) {
			case STATE_LOADING:
				textLayoutBuilder.appendText(loadingText).textSize(textSize).textColor(loadingTextColor);
				break;
			case STATE_FAILED:
				textLayoutBuilder.appendText(loadFailedText).textSize(textSize).textColor(loadingTextColor);
				break;
			case STATE_LOADED:
				textLayoutBuilder.appendIcon(R.drawable.ico_poi_journey_car, iconHeight);// 车辆图标
				// The car icon is followed by the duration and distance separated by two spaces;
				// for example, "D" and "X" become "  D  X".
				textLayoutBuilder.appendText(String.format("  %s  %s", durationText, distanceText)).textSize(textSize)
						.textColor(routeTextColor);
				break;
			default:
				break;
		}

		textLayoutBuilder.setAlignment(1);
		textLayoutBuilder.setMaxWidth(lineEndX);
		return new TextLayout(textLayoutBuilder);
	}


	@Override
	public void drawContent(Canvas canvas) {
		Rect contentBounds = getContentBounds();
		final int top = contentBounds.top;
		// The layout is anchored at half the content width without the left edge, and at the
		// vertical middle shifted down by the content top.
		center.set(contentBounds.width() / 2, contentBounds.height() / 2 + top);
		textLayout.setPosition(center);
		textLayout.draw(canvas);
	}

	@Override
	public void notifyChanged() {
		// Clicks in the loading or out-of-range states do nothing.
		switch (state) {
			case STATE_FAILED:
				requestRoute();
				break;
			case STATE_LOADED:
				NaviRouteManager.getInstance().navigateToEnd(poi);
				break;
		}
	}


	public String getDurationText() {
		return durationText;
	}

	public void setDurationText(String durationText) {
		this.durationText = durationText;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}
}
