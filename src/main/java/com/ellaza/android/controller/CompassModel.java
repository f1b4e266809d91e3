/*
 * Keeps the lane-guidance display state as a singleton: while started, it turns each
 * RoadLineManager lane event into lane images, a fitted width and scale, and a shown or hidden
 * flag. Every public mutator only builds an AspectJ join point and passes a closure to
 * ControllerAspect's around advice; the matching static apply method makes the change. Visible
 * changes end in refresh, which logs the state and sends event_road_line_change, and readers then
 * take the values through the getters.
 */
package com.ellaza.android.controller;

import android.graphics.Bitmap;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.ControllerAspect;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 车道线显示数据：引擎检测到的车道图片、是否显示、显示宽度与缩放。<br>
 * 车道线显示时占用状态栏和指南针的位置，二者此时不显示。状态改变时发送 event_road_line_change。
 */
@AspectAnnotation
public class CompassModel {
	/**
	 * Static join-point descriptions, one per intercepted method, filled once in the static block
	 * before any instance exists and reused on every call.
	 */
	private static JoinPoint.StaticPart startStaticPart = null;
	private static JoinPoint.StaticPart stopStaticPart = null;
	private static JoinPoint.StaticPart showStaticPart = null;
	private static JoinPoint.StaticPart hideStaticPart = null;
	private static JoinPoint.StaticPart resetStaticPart = null;
	private static JoinPoint.StaticPart refreshStaticPart = null;
	private static JoinPoint.StaticPart bitmapsStaticPart = null;

	static {
		initStaticParts();
	}

	/**
	 * Each signature names the method, its declaring class and its parameter types and names;
	 * setLaneBitmaps is the only one with a parameter.
	 */
	private static void initStaticParts() {
		Factory factory = new Factory("CompassModel.java", CompassModel.class);
		startStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "start", "com.ellaza.android.controller.CompassModel", "", "", "", "void"), 1);
		stopStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "stop", "com.ellaza.android.controller.CompassModel", "", "", "", "void"), 1);
		showStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "show", "com.ellaza.android.controller.CompassModel", "", "", "", "void"), 1);
		hideStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "hide", "com.ellaza.android.controller.CompassModel", "", "", "", "void"), 1);
		resetStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "reset", "com.ellaza.android.controller.CompassModel", "", "", "", "void"), 1);
		refreshStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "refresh", "com.ellaza.android.controller.CompassModel", "", "", "", "void"), 1);
		bitmapsStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setLaneBitmaps", "com.ellaza.android.controller.CompassModel",
						"[Landroid.graphics.Bitmap;", "bitmaps", "", "void"), 1);
	}

	private static final class InstanceHolder {
		private static final CompassModel INSTANCE = new CompassModel();
	}

	public static CompassModel getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Shared zero-length array, so laneBitmaps is never null and readers need no null check.
	 */
	private static final Bitmap[] EMPTY = new Bitmap[0];

	/** 是否在接收车道线 */
	private boolean started = false;
	/** 车道线是否显示 */
	private boolean laneShow = false;
	private Bitmap[] laneBitmaps = EMPTY;
	/** 车道线显示宽度（像素） */
	private int laneWidth = 0;
	/** 车道线缩放（车道多、放不下时缩小） */
	private double scale = 1;

	/**
	 * Raw-typed anonymous listener; the cast in onEvent throws ClassCastException if any event
	 * other than LaneInfo arrives.
	 */
	private final Listener.GenericListener<RoadLineManager.LaneInfo> laneListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo info) {
			onLaneEvent((RoadLineManager.LaneInfo) info);
		}
	};

	/**
	 * applyStart sets started before it calls startDetector, so lanes detected right away are not
	 * dropped by the started check in onLaneEvent.
	 */
	private CompassModel() {
		RoadLineManager.getInstance().addListener(laneListener);
		start();
	}

	private void onLaneEvent(RoadLineManager.LaneInfo laneInfo) {
		if (!started) {
			return;
		}
		// setLaneBitmaps runs before show so the width and scale are ready when show refreshes. If
		// lanes are already shown, applyBitmaps refreshes and applyShow adds nothing, so each
		// event gives one refresh. A null bitmap array is handled like a hide.
		if (laneInfo.getEvent() == RoadLineManager.LaneVisibility.VISIBILITY && laneInfo.getBitmaps() != null) {
			setLaneBitmaps(laneInfo.getBitmaps());
			show();
		} else {
			hide();
		}
	}

	/*-------------------- 读取 ------------------- */

	public boolean isLaneShow() {
		return laneShow;
	}

	/**
	 * 状态栏是否可以显示（车道线不显示时）
	 */
	public boolean isDisplayAllowed() {
		return !laneShow;
	}

	/**
	 * 指南针是否在最前（车道线不显示时）
	 */
	public boolean isHeadFront() {
		return !laneShow;
	}

	public Bitmap[] getLaneBitmaps() {
		return laneBitmaps;
	}

	public int getLaneWidth() {
		return laneWidth;
	}

	public double getScale() {
		return scale;
	}

	/*-------------------- 改变 ------------------- */

	public void start() {
		// The public method changes no field itself. It packs this and the join point into the
		// closure for proceed, in the same order as applyStart's parameters; applyStart holds the
		// actual change.
		JoinPoint joinPoint = Factory.makeJP(startStaticPart, this, this);
		proceed(new CompassStartAction(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	static final void applyStart(CompassModel model, JoinPoint joinPoint) {
		model.started = true;
		RoadLineManager.getInstance().startDetector();
	}

	public void stop() {
		JoinPoint joinPoint = Factory.makeJP(stopStaticPart, this, this);
		proceed(new CompassStopAction(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Clearing started first makes onLaneEvent ignore later events; reset then empties the lanes
	 * and refreshes.
	 */
	static final void applyStop(CompassModel model, JoinPoint joinPoint) {
		model.started = false;
		model.reset();
	}

	public void show() {
		JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, this);
		proceed(new CompassShowAction(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Refreshes only when the flag changes, so repeated visible events send no extra event.
	 */
	static final void applyShow(CompassModel model, JoinPoint joinPoint) {
		if (!model.laneShow) {
			model.laneShow = true;
			model.refresh();
		}
	}

	public void hide() {
		JoinPoint joinPoint = Factory.makeJP(hideStaticPart, this, this);
		proceed(new CompassHideAction(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	static final void applyHide(CompassModel model, JoinPoint joinPoint) {
		if (model.laneShow) {
			model.laneShow = false;
			model.refresh();
		}
	}

	/**
	 * 清除车道线
	 */
	public void reset() {
		JoinPoint joinPoint = Factory.makeJP(resetStaticPart, this, this);
		proceed(new CompassResetAction(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * Unlike show and hide, this refreshes even when nothing changed.
	 */
	static final void applyReset(CompassModel model, JoinPoint joinPoint) {
		model.laneBitmaps = EMPTY;
		model.laneWidth = 0;
		model.scale = 1;
		model.laneShow = false;
		model.refresh();
	}

	/**
	 * 通知车道线显示改变
	 */
	public void refresh() {
		JoinPoint joinPoint = Factory.makeJP(refreshStaticPart, this, this);
		proceed(new CompassRefreshAction(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	static final void applyRefresh(CompassModel model, JoinPoint joinPoint) {
		if (Log.isLoggable(LogTag.LANE, Log.DEBUG)) {
			Log.i(LogTag.LANE, " -->> laneShow = " + model.laneShow + ", lanes = " + model.laneBitmaps.length
					+ ", width = " + model.laneWidth + ", scale = " + model.scale);
		}
		EventManager.getInstance().sendToCycle(R.id.event_road_line_change);
	}

	public void setLaneBitmaps(Bitmap[] bitmaps) {
		JoinPoint joinPoint = Factory.makeJP(bitmapsStaticPart, this, this, bitmaps);
		proceed(new CompassBitmapsAction(new Object[]{this, bitmaps, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * 保存车道图片，并算出显示宽度：车道之间有分隔线，总宽超过屏幕宽度（去掉两侧边距）时按比例缩小
	 */
	static final void applyBitmaps(CompassModel model, Bitmap[] bitmaps, JoinPoint joinPoint) {
		model.laneBitmaps = bitmaps == null ? EMPTY : bitmaps;
		int count = model.laneBitmaps.length;
		// With no lanes, width 0 and scale 1 are the same values reset uses.
		if (count == 0) {
			model.laneWidth = 0;
			model.scale = 1;
		} else {
			int itemWidth = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_width);
			int lineWidth = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_line_width);
			int maxWidth = GlobalUtil.getResources().getDisplayMetrics().widthPixels
					- 2 * LayoutUtils.getPxByDimens(R.dimen.space_16);
			int naturalWidth = count * itemWidth + (count - 1) * lineWidth;
			// Example: 3 lanes, item width 100 px, line width 10 px, screen width 300 px and
			// margins of 16 px give maxWidth 268 and naturalWidth 320. Since 320 exceeds 268,
			// scale is (268 - 20) / 300, about 0.827, and laneWidth is 3 * 82 + 20 = 266. Only
			// items shrink, separator lines keep their width, and the int cast keeps the result at
			// or under maxWidth. A maxWidth of 0 or less leaves scale at 1.
			model.scale = naturalWidth > maxWidth && maxWidth > 0 ? (double) (maxWidth - (count - 1) * lineWidth) / (count * itemWidth) : 1;
			model.laneWidth = count * (int) (itemWidth * model.scale) + (count - 1) * lineWidth;
		}
		// Refreshes here only when lanes are already shown; otherwise the show call that follows
		// sends the refresh.
		if (model.laneShow) {
			model.refresh();
		}
	}

	/**
	 * Any Throwable from the around advice, checked or not, is rethrown unchanged instead of
	 * wrapped.
	 */
	private static void proceed(ProceedingJoinPoint joinPoint) {
		try {
			ControllerAspect.aspectOf().aroundControllerMethod(joinPoint);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Erasure makes the cast a no-op, so a checked exception leaves without a throws clause. The
	 * RuntimeException return type only lets callers write throw rethrow(...); the method never
	 * returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
