/*
 * Single holder of map camera state and the fan-out point for its events. Until setMapRenderer
 * supplies the engine, all reads and writes go to an off-screen renderer, whose state and view
 * shift are then copied across. Each setter brackets its engine call with beginChange and
 * endChange. Sources pile up in changingSources, and the first begin sends START to change
 * listeners. END waits until the last source is removed and no scroll is active. Engine callbacks
 * feed move, per-item, animation and touch listeners, and per-item END is held back until the open
 * change closes.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapState;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图状态管理器：中心点、比例尺、旋转角、俯仰角，以及地图改变、触摸、动画事件的分发。<br/>
 * 地图引擎创建之前，状态保存在一个离屏的 MapRenderer 中，引擎就绪后(setMapRenderer)转交给引擎。
 */
public class MapCenterManager {

	/** 引擎就绪前保存地图状态 */
	private final MapRenderer offscreenRenderer = new MapRenderer(new Rect(), null);

	/**
	 * Null until setMapRenderer; renderer() falls back to offscreenRenderer in the meantime.
	 */
	private MapRenderer mapRenderer;

	/** 地图改变(开始/结束)监听器 */
	private final WeakGenericListeners<MapChangeEvent> changeListeners = new WeakGenericListeners<MapChangeEvent>();
	/** 地图改变结束监听器 */
	private final WeakGenericListeners<MapChangeEndEvent> changeEndListeners = new WeakGenericListeners<MapChangeEndEvent>();
	/** 地图移动(引擎每次改变相机)监听器 */
	private final WeakGenericListeners<MapChangeEvent> moveListeners = new WeakGenericListeners<MapChangeEvent>();
	/** 触摸监听器 */
	private final WeakGenericListeners<MapTouchEvent> touchListeners = new WeakGenericListeners<MapTouchEvent>();
	/** 每次动画都通知的监听器 */
	private final WeakGenericListeners<MapAnimEvent> animListeners = new WeakGenericListeners<MapAnimEvent>();
	/** 比例尺改变监听器 */
	private final WeakGenericListeners<MapChangeEvent> zoomListeners = new WeakGenericListeners<MapChangeEvent>();
	/** 旋转角改变监听器 */
	private final WeakGenericListeners<MapChangeEvent> rotationListeners = new WeakGenericListeners<MapChangeEvent>();
	/** 俯仰角改变监听器 */
	private final WeakGenericListeners<MapChangeEvent> elevationListeners = new WeakGenericListeners<MapChangeEvent>();
	/** 正在进行的改变中已改变的项(引擎的改变类型标志 4/8/16)，改变结束时通知 END */
	private int changedTypes;

	/** 正在进行的改变的来源；手势拖动为 HAND_MAP，null 表示未指明来源 */
	private final List<MapChangeSource> changingSources = new ArrayList<MapChangeSource>();
	/**
	 * True from the first beginChange until END is sent.
	 */
	private boolean changing;
	/**
	 * True between onScrollStarted and onScrollFinished; while set, it holds back END.
	 */
	private boolean scrolling;
	/**
	 * Suppresses events from engine callbacks and makes animations commit with duration 0.
	 */
	private boolean paused;

	/** 地图视图在屏幕中的区域 */
	private final Rect mapViewRect = new Rect();
	/** 地图可见区域(未被界面遮挡的部分) */
	private final Rect visibleRect = new Rect();
	/** 地图绘制区域 */
	private final Rect mapRect = new Rect();

	/**
	 * The holder class loads on first use, which gives lazy creation that is thread-safe under
	 * class-initialization rules.
	 */
	public static final class InstanceHolder {
		public static final MapCenterManager INSTANCE = new MapCenterManager();
	}

	public static MapCenterManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private MapCenterManager() {
	}

	private MapRenderer renderer() {
		// Every getter and setter goes through here, so they all work both before and after the
		// engine exists.
		return mapRenderer != null ? mapRenderer : offscreenRenderer;
	}

	/**
	 * 引擎就绪，之前设置的地图状态交给引擎
	 */
	public void setMapRenderer(MapRenderer renderer) {
		// State is read from the current renderer before the field changes, so an engine that
		// replaces another inherits its state. Passing null clears the field, and later calls go
		// back to the off-screen renderer with whatever state it last held.
		MapState state = renderer().getMapState();
		Vector2DF shift = renderer().getViewShiftXY();
		mapRenderer = renderer;
		if (renderer != null) {
			renderer.setMapState(state);
			renderer.setViewShiftXY(shift.x, shift.y);
		}
	}

	public boolean isMapReady() {
		return mapRenderer != null;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	// ---- 中心点 ----

	public NdsPoint getCenter() {
		return renderer().getWorldCenterNds();
	}

	public NdsPoint getMapCenter() {
		return getCenter();
	}

	public Point getCenterPoint() {
		return renderer().getWorldCenter();
	}

	public NdsPoint getWorldCenter() {
		return renderer().getWorldCenterNds();
	}

	public void setCenter(Point point) {
		setCenter(point, (MapChangeSource) null);
	}

	public void setCenter(Point point, MapChangeSource source) {
		// A null point is ignored and sends no events.
		if (point == null) {
			return;
		}
		beginChange(source);
		renderer().setWorldCenter(point);
		endChange(source);
	}

	public void setCenter(int x, int y) {
		setCenter(new Point(x, y));
	}

	public void setCenterPoint(Point point) {
		setCenter(point);
	}

	public void setPosition(Point point) {
		setCenter(point);
	}

	public void updateCenter(Point point) {
		setCenter(point);
	}

	public void centerOn(Point point) {
		setCenter(point);
	}

	public void setWorldCenter(Point point, CameraAnimationListener listener) {
		setCenter(point, sourceOf(listener));
	}

	public void setMapCenter(NdsPoint point) {
		if (point != null) {
			setCenter(point.toPoint());
		}
	}

	/**
	 * 移动地图，使 point 显示在屏幕区域 screenRect 的中心
	 */
	public void moveCenterTo(Point point, Rect screenRect) {
		if (point == null) {
			return;
		}
		beginChange(null);
		MapRenderer r = renderer();
		r.setWorldCenter(point);
		Rect viewport = r.getViewport();
		// With no usable screen rect or viewport, the point simply becomes the centre.
		if (screenRect != null && !screenRect.isEmpty() && !viewport.isEmpty()) {
			// Mirrors the rect centre through the viewport centre. Example: viewport 1000x800
			// (centre 500,400) and screenRect 0,0,600,800 (centre 300,400) give target 700,400.
			// Centring the map there shifts everything 200 px left, which puts point at x 300.
			PointF target = new PointF(viewport.exactCenterX() * 2 - screenRect.exactCenterX(),
					viewport.exactCenterY() * 2 - screenRect.exactCenterY());
			// screen2World can return null, and the point then stays at the viewport centre.
			Point center = r.screen2World(target);
			if (center != null) {
				r.setWorldCenter(center);
			}
		}
		endChange(null);
	}

	// ---- 比例尺 ----

	public float getZoomLevel() {
		return renderer().getZoomLevel();
	}

	public float getZoom() {
		return getZoomLevel();
	}

	public float getMaxZoomLevel() {
		// The range's y is the maximum level and its x the minimum.
		return renderer().getZoomLevelRange().y;
	}

	public float getMinZoomLevel() {
		return renderer().getZoomLevelRange().x;
	}

	public void setZoomLevel(float level) {
		setZoomLevel(level, (MapChangeSource) null);
	}

	public void setZoomLevel(float level, MapChangeSource source) {
		// Clamped to the engine's range first. Example: with range 0 to 17, level 20 gives 17, and
		// if the level is already 17 the method returns with no events.
		float dest = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), level));
		if (dest == renderer().getZoomLevel()) {
			// 比例尺不变：地图没有改变，不发改变事件
			return;
		}
		beginChange(source);
		renderer().setZoomLevel(dest);
		endChange(source);
	}

	public void setZoomLevel(float level, CameraAnimationListener listener) {
		setZoomLevel(level, sourceOf(listener));
	}

	public void setZoom(int level) {
		setZoomLevel(level);
	}

	// ---- 旋转角 ----

	public float getHeading() {
		return renderer().getHeading();
	}

	public float getAngle() {
		return getHeading();
	}

	public float getMapAngle() {
		return getHeading();
	}

	public float getRotation() {
		return getHeading();
	}

	public void setHeading(float heading) {
		setHeading(heading, (CameraAnimationListener) null);
	}

	public void setHeading(float heading, CameraAnimationListener listener) {
		// Unlike setZoomLevel, there is no equality check: a change is opened and closed even when
		// the heading stays the same.
		MapChangeSource source = sourceOf(listener);
		beginChange(source);
		renderer().setHeading(heading);
		endChange(source);
	}

	public void setRotation(int heading) {
		setHeading(heading);
	}

	// ---- 俯仰角 ----

	public float getElevation() {
		return renderer().getElevation();
	}

	public void setElevation(float elevation) {
		setElevation(elevation, (CameraAnimationListener) null);
	}

	public void setElevation(float elevation, CameraAnimationListener listener) {
		MapChangeSource source = sourceOf(listener);
		beginChange(source);
		renderer().setElevation(elevation);
		endChange(source);
	}

	public void setTilt(float elevation) {
		setElevation(elevation);
	}

	public void setOverlookAngle(float elevation) {
		setElevation(elevation);
	}

	// ---- 区域 ----

	/**
	 * 地图中心在屏幕上的偏移，取值 [-1, 1]（由 setOffCenterRatio 设的比例换算，比例 0.5 为 0）
	 */
	public Vector2DF getScreenCenter() {
		Vector2DF ratio = renderer().getViewShiftXY();
		// Maps a shift ratio in [0, 1] linearly: 0 gives -1, 0.75 gives 0.5, and 1 gives 1.
		return new Vector2DF(ratio.x * 2 - 1, ratio.y * 2 - 1);
	}

	public void setOffCenterRatio(float ratioRightToCenter, float ratioBelowCenter) {
		renderer().setViewShiftXY(ratioRightToCenter, ratioBelowCenter);
	}

	public Rect getScreenRect() {
		return renderer().getViewport();
	}

	public Rect getMapViewRect() {
		return new Rect(mapViewRect);
	}

	public void onMapLayoutChanged(MainMapView view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Stored in screen coordinates. The viewport set below uses view-local coordinates
		// starting at 0,0.
		mapViewRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		renderer().setViewport(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
	}

	public Rect getVisibleRect() {
		return new Rect(visibleRect);
	}

	public void setVisibleRect(Rect rect) {
		// The values are copied in, and the getters return copies, so outside Rects never alias
		// the fields.
		visibleRect.set(rect);
	}

	public void setMapRect(Rect rect) {
		mapRect.set(rect);
		// Only the off-screen renderer takes the rect; once the engine is set, the rect is just
		// stored.
		if (mapRenderer == null) {
			offscreenRenderer.setViewport(rect, false);
		}
	}

	/**
	 * 把地理区域(1/100000 度)适配到屏幕区域 screenRect 中
	 */
	public void fitRect(Rect worldRect, Rect screenRect) {
		// A null region is ignored and sends no events.
		if (worldRect == null) {
			return;
		}
		beginChange(null);
		MapRenderer r = renderer();
		Rect viewport = r.getViewport();
		if (screenRect != null && !screenRect.isEmpty() && !viewport.isEmpty()) {
			// 先在整个视口中适配，再按屏幕区域与视口的比例缩小，并把区域中心移到屏幕区域中心
			r.fitWorldArea(worldRect);
			// Example: viewport 1000x800 and screenRect 500x400 give ratio min(2, 2) = 2, so the
			// level falls by log2(2) = 1 before clamping.
			float ratio = Math.min(viewport.width() / (float) screenRect.width(),
					viewport.height() / (float) screenRect.height());
			float level = r.getZoomLevel() - (float) (Math.log(ratio) / Math.log(2));
			r.setZoomLevel(Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), level)));
			// Uses the same centre mirroring as moveCenterTo, so the fitted region lands in the
			// middle of screenRect.
			PointF target = new PointF(viewport.exactCenterX() * 2 - screenRect.exactCenterX(),
					viewport.exactCenterY() * 2 - screenRect.exactCenterY());
			Point center = r.screen2World(target);
			if (center != null) {
				r.setWorldCenter(center);
			}
		} else {
			// Without a usable screen rect, the region is fitted to the whole viewport.
			r.fitWorldArea(worldRect);
		}
		endChange(null);
	}

	public void fitWorldArea(Rect worldRect) {
		beginChange(null);
		renderer().fitWorldArea(worldRect);
		endChange(null);
	}

	public void fitWorldAreaToRect(Rect worldRect, Rect screenRect) {
		fitRect(worldRect, screenRect);
	}

	/**
	 * 当前动画结束后执行
	 */
	public void fitRectWithCallback(Runnable runnable) {
		// Runs now when idle; otherwise it is queued until onCameraAnimationEnded drains the list.
		if (isAnimating()) {
			pendingAfterAnimation.add(runnable);
		} else {
			runnable.run();
		}
	}

	private final List<Runnable> pendingAfterAnimation = new ArrayList<Runnable>();

	// ---- 动画 ----

	public boolean isAnimating() {
		return renderer().isInAnimation();
	}

	public boolean canAnimate() {
		// False while paused or while an animation runs.
		return !paused && !isAnimating();
	}

	public boolean isAutoRecoverEnabled() {
		// False during a scroll or any open change.
		return !scrolling && !changing;
	}

	/**
	 * 执行一次地图动画：listener 在 START 中设置目标状态，之后提交动画，结束时收到 END
	 */
	public void startAnimation(GenericListener<MapAnimEvent> listener) {
		startAnimation(listener, null);
	}

	public void startAnimation(GenericListener<MapAnimEvent> listener, MapChangeSource source) {
		MapRenderer r = renderer();
		// The change opens before the animation block, so setters the listener calls in START nest
		// inside it. Each adds and removes its own source entry while the outer entry stays, and
		// END waits for the final endChange.
		beginChange(source);
		r.beginAnimations();
		MapAnimEvent start = new MapAnimEvent();
		start.setEvent(MapAnimEvent.AnimType.START);
		if (listener != null) {
			listener.onEvent(start);
		}
		animListeners.conveyEvent(start);
		// Duration is 300 normally and 0 when paused, so the target state applies at once.
		r.commitAnimations(paused ? 0 : 300, 0);
		if (mapRenderer == null) {
			// 离屏状态没有引擎回调，直接结束
			onCameraAnimationEnded((CameraAnimationListener) null);
		}
		// The given listener gets END right after the commit. animListeners get END from
		// onCameraAnimationEnded instead.
		MapAnimEvent end = new MapAnimEvent();
		end.setEvent(MapAnimEvent.AnimType.END);
		if (listener != null) {
			listener.onEvent(end);
		}
		endChange(source);
	}

	public void setAnimationListener(GenericListener<MapAnimEvent> listener) {
		startAnimation(listener);
	}

	public void doAnimations(GenericListener<MapAnimEvent> listener) {
		startAnimation(listener);
	}

	public void addListener(GenericListener<MapAnimEvent> listener) {
		animListeners.add(listener);
	}

	public void addAnimListener(GenericListener<MapAnimEvent> listener) {
		animListeners.add(listener);
	}

	public void addAnimationListener(GenericListener<MapAnimEvent> listener) {
		animListeners.add(listener);
	}

	public void addMapAnimListener(GenericListener<MapAnimEvent> listener) {
		animListeners.add(listener);
	}

	// ---- 监听器 ----

	public void addMapChangeListener(GenericListener<MapChangeEvent> listener) {
		changeListeners.add(listener);
	}

	public void addMapListener(GenericListener<MapChangeEvent> listener) {
		changeListeners.add(listener);
	}

	public void addMapChangeStartListener(GenericListener<MapChangeEvent> listener) {
		changeListeners.add(listener);
	}

	public void addMapChangeEndListener(GenericListener<MapChangeEndEvent> listener) {
		changeEndListeners.add(listener);
	}

	public void addMapMoveListener(GenericListener<MapChangeEvent> listener) {
		moveListeners.add(listener);
	}

	public void addMapTouchListener(GenericListener<MapTouchEvent> listener) {
		touchListeners.add(listener);
	}

	public void addTouchListener(GenericListener<MapTouchEvent> listener) {
		touchListeners.add(listener);
	}

	public void addZoomListener(GenericListener<MapChangeEvent> listener) {
		zoomListeners.add(listener);
	}

	public void addRotationListener(GenericListener<MapChangeEvent> listener) {
		rotationListeners.add(listener);
	}

	public void addElevationListener(GenericListener<MapChangeEvent> listener) {
		elevationListeners.add(listener);
	}

	// ---- 改变的开始与结束 ----

	private static MapChangeSource sourceOf(CameraAnimationListener listener) {
		// Only listeners that are also MapChangeSource values yield a source; all others count as
		// null.
		return listener instanceof MapChangeSource ? (MapChangeSource) listener : null;
	}

	private void beginChange(MapChangeSource source) {
		// Every call appends, including null and duplicates, so each begin needs its own matching
		// end.
		changingSources.add(source);
		if (!changing) {
			changing = true;
			MapChangeEvent event = new MapChangeEvent(changingSources, false);
			event.setEvent(MapChangeEvent.Type.START);
			changeListeners.conveyEvent(event);
		}
	}

	private void endChange(MapChangeSource source) {
		// List.remove drops one matching entry; a source that was never added removes nothing.
		changingSources.remove(source);
		// Example: a setCenter call inside an animation START leaves the outer entry in place, so
		// it sends no END. onScrollFinished clears scrolling before calling here; otherwise END
		// could never be sent.
		if (changing && changingSources.isEmpty() && !scrolling) {
			changing = false;
			List<MapChangeSource> sources = new ArrayList<MapChangeSource>();
			// END names only the source that closed the change, not every source that took part.
			sources.add(source);
			// finished is false while the engine is still animating toward the target.
			boolean finished = !isAnimating();
			MapChangeEvent event = new MapChangeEvent(sources, finished);
			event.setEvent(MapChangeEvent.Type.END);
			changeListeners.conveyEvent(event);
			MapChangeEndEvent endEvent = new MapChangeEndEvent(sources, finished);
			endEvent.setEvent(MapChangeEvent.Type.END);
			changeEndListeners.conveyEvent(endEvent);
			// Sends per-item END for the items seen during this change. Example: zoom and rotation
			// callbacks set 4|8 = 12, so zoom and rotation listeners get END and elevation
			// listeners do not. The bits then reset for the next change.
			int types = changedTypes;
			changedTypes = 0;
			if ((types & 4) != 0) {
				zoomListeners.conveyEvent(event);
			}
			if ((types & 8) != 0) {
				rotationListeners.conveyEvent(event);
			}
			if ((types & 16) != 0) {
				elevationListeners.conveyEvent(event);
			}
		}
	}

	/**
	 * 某一项(比例尺/旋转角/俯仰角)改变：改变进行中通知 START，结束时(endChange)通知 END；
	 * 不在改变之中(如引擎自己的动画)则直接通知 END
	 */
	private void onTypeChanged(int type, WeakGenericListeners<MapChangeEvent> listeners) {
		// While paused, the item is neither announced nor marked, so endChange sends no END for it
		// either.
		if (paused) {
			return;
		}
		MapChangeEvent event = new MapChangeEvent(changingSources, !isAnimating());
		if (changing) {
			changedTypes |= type;
			event.setEvent(MapChangeEvent.Type.START);
		} else {
			event.setEvent(MapChangeEvent.Type.END);
		}
		listeners.conveyEvent(event);
	}

	// ---- 引擎回调(MainMapView) ----

	private void onCameraMoved() {
		// While paused, move listeners hear nothing.
		if (paused) {
			return;
		}
		MapChangeEvent event = new MapChangeEvent(changingSources, !isAnimating());
		// START while a change is open and END otherwise; finished reflects whether an animation
		// is still running.
		event.setEvent(changing ? MapChangeEvent.Type.START : MapChangeEvent.Type.END);
		moveListeners.conveyEvent(event);
	}

	/** 中心点改变 */
	public void onCameraChangeType1() {
		onCameraMoved();
	}

	/** 比例尺改变 */
	public void onCameraChangeType4() {
		onCameraMoved();
		onTypeChanged(4, zoomListeners);
	}

	/** 旋转角改变 */
	public void onCameraChangeType8() {
		onCameraMoved();
		onTypeChanged(8, rotationListeners);
	}

	/** 俯仰角改变 */
	public void onCameraChangeType16() {
		onCameraMoved();
		onTypeChanged(16, elevationListeners);
	}

	/** 中心偏移改变 */
	public void onCameraChangeType32() {
		onCameraMoved();
	}

	/**
	 * Engine change flag 128 reaches only move listeners.
	 */
	public void onCameraChangeType128() {
		onCameraMoved();
	}

	public void onScrollStarted() {
		// While scrolling is set, endChange sends no END, even after other sources close mid-drag.
		scrolling = true;
		beginChange(MapChangeSource.HAND_MAP);
	}

	public void onScrollFinished(boolean scrolled) {
		// Must be cleared before endChange, which checks it.
		scrolling = false;
		endChange(MapChangeSource.HAND_MAP);
	}

	public void onGestureAnimationEvent(boolean start) {
		// Gesture animations reach only animation listeners; they open no change.
		MapAnimEvent event = new MapAnimEvent();
		event.setEvent(start ? MapAnimEvent.AnimType.START : MapAnimEvent.AnimType.END);
		animListeners.conveyEvent(event);
	}

	public void onCameraAnimationEnded(CameraAnimationListener listener) {
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> onCameraAnimationEnded, listener = " + listener);
		}
		MapAnimEvent event = new MapAnimEvent();
		event.setEvent(MapAnimEvent.AnimType.END);
		animListeners.conveyEvent(event);
		// The list is copied and cleared before running. A runnable that queues another through
		// fitRectWithCallback then lands in the emptied list for the next animation end, instead
		// of changing the list being iterated.
		List<Runnable> runs = new ArrayList<Runnable>(pendingAfterAnimation);
		pendingAfterAnimation.clear();
		for (Runnable run : runs) {
			run.run();
		}
	}

	public void onTouchDown() {
		conveyTouch(MapTouchEvent.TouchType.DOWN);
	}

	public void onTouchUp() {
		conveyTouch(MapTouchEvent.TouchType.UP);
	}

	public void afterTouchUp() {
		conveyTouch(MapTouchEvent.TouchType.AFTER_UP);
	}

	/**
	 * Builds a new event per call and sends it to every touch listener.
	 */
	private void conveyTouch(MapTouchEvent.TouchType type) {
		MapTouchEvent event = new MapTouchEvent();
		event.setEvent(type);
		touchListeners.conveyEvent(event);
	}
}
