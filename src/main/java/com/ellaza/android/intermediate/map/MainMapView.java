/*
 * Turns the map engine's view callbacks into application events. Each override first calls super
 * and may log. It then forwards to shared singletons: MapCenterManager gets camera, scroll, touch
 * and layout changes, and MapManager gets clicks, long presses and load events. While
 * IllegalInfoController reports running, several click paths hide its panel or drop the event
 * instead. On the first surface creation the view hands its renderers and itself to
 * MapCenterManager, MapManager and SmallMapManager and posts a first-init load event. The first
 * finished tile load posts a separate one-time event.
 */
package com.ellaza.android.intermediate.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.controller.IllegalInfoController;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkClickEvent;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiClickEvent;
import com.ellaza.android.listener.RouteExplorerClickEvent;
import com.ellaza.android.listener.TrafficEventClickEvent;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.NaviMapView;
import com.ellaza.map.Overlay;
import com.ellaza.map.TrafficEventInfo;
import com.ellaza.map.Vector2DF;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainMapView extends NaviMapView {
	private MapCenterManager mapStateManager = MapCenterManager.getInstance();
	private MapManager mapManager = MapManager.getInstance();

	private SmallMapManager smallMapManager = SmallMapManager.getInstance();

	/**
	 * Set on the first onSurfaceCreated, so later calls on this instance skip the renderer wiring
	 * and do not post FIRST_MAP_INIT again.
	 */
	private boolean mapInitialized;

	/**
	 * Latches after the first onTileLoadingFinished, so FIRST_TILE_LOAD is conveyed at most once
	 * per view instance.
	 */
	private boolean mTileloaded = false;

	public MainMapView(Context context) {
		// The programmatic constructor passes a fixed flag and an empty Rect to the engine view,
		// while the XML constructor passes only the attributes.
		super(context, true, new Rect());
	}

	public MainMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , gl = " + gl + ", config = "
					+ config);
		}
		// Wiring runs after super.onSurfaceCreated, so the engine's renderers exist before they
		// are handed to the managers.
		if (!mapInitialized) {
			mapInitialized = true;
			initSmallMap();
			LoadEvent event = new LoadEvent();
			event.setEvent(MapLoadedEventType.FIRST_MAP_INIT);
			// Listeners on MapManager learn of FIRST_MAP_INIT only after initSmallMap has given
			// every manager its renderer and view.
			mapManager.conveyLoadEvent(event);
		}
	}

	private void initSmallMap() {

		// Mark density is computed from the current view rectangle, so it depends on layout having
		// produced a real size by the time the surface exists.
		BaseMark.updateDensity(getMapWidth(), getMapHeight());
		// The small map starts hidden; SmallMapManager shows it later through setSmallMapShown or
		// updateViewport.
		setSmallViewVisiable(false);
		mapStateManager.setMapRenderer(getMapRenderer());
		mapManager.setMapRenderer(getMapRenderer());
		// The zoom range goes directly on the inherited small renderer field before the renderer
		// from getSmallMapRenderer is handed over.
		mSmallMapRenderer.setZoomLevelRange(new Vector2DF(0, 12));
		smallMapManager.setMapRenderer(getSmallMapRenderer());
		// SmallMapManager dereferences this view in setSmallMapShown and updateViewport, so this
		// call must happen before either is used.
		smallMapManager.setMapView(this);
		mapManager.setMainMapView(this);
	}

	/**
	 * map引擎事件
	 */
	@Override
	public void onCameraChanged(int changeType) {
		super.onCameraChanged(changeType);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , changeType = " + changeType);
		}
		// 按变化类型的各个标志位分别通知
		if ((changeType & 8) == 8) {
			mapStateManager.onCameraChangeType8();
		}
		if ((changeType & 4) == 4) {
			mapStateManager.onCameraChangeType4();
		}
		if ((changeType & 1) == 1) {
			mapStateManager.onCameraChangeType1();
		}
		if ((changeType & 0x80) == 0x80) {
			mapStateManager.onCameraChangeType128();
		}
		if ((changeType & 0x20) == 0x20) {
			mapStateManager.onCameraChangeType32();
		}
		if ((changeType & 0x10) == 0x10) {
			mapStateManager.onCameraChangeType16();
		}

		// While the controller is running, every camera change asks it to run its delayed request.
		if (IllegalInfoController.InstanceHolder.INSTANCE.isRunning()) {
			IllegalInfoController.InstanceHolder.INSTANCE
					.runDelayedRequest();
		}
	}

	/**
	 * 地图拖动开始事件
	 */
	@Override
	public void onScrollStarted() {
		super.onScrollStarted();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> ");
		}
		mapStateManager.onScrollStarted();
	}

	/**
	 * 地图拖动结束事件
	 */
	@Override
	public void onScrollFinished(boolean bScrolled) {
		super.onScrollFinished(bScrolled);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , isScroll = " + bScrolled);
		}
		mapStateManager.onScrollFinished(bScrolled);
	}

	/**
	 * 地图动画停止事件
	 */
	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> ");
		}
		// The engine callback carries no listener, so an explicit null cast selects the
		// CameraAnimationListener overload.
		mapStateManager.onCameraAnimationEnded((CameraAnimationListener) null);
	}

	/**
	 * 地图动画事件,包含动画启动和停止
	 */
	@Override
	public void onGestureAnimationEvent(boolean start) {
		super.onGestureAnimationEvent(start);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , start = " + start);
		}
		mapStateManager.onGestureAnimationEvent(start);
	}

	/**
	 * map 的touch事件,地图的触屏事件可在此方法中拦截
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// getAction() keeps the pointer index bits, so secondary-pointer events never equal
		// ACTION_DOWN or ACTION_UP and fall to default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mapStateManager.onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			mapStateManager.onTouchUp();
			break;
		default:
			break;
		}
		// onTouchUp is called before the engine handles the event and afterTouchUp after it, so
		// MapCenterManager sees the release on both sides of engine processing.
		boolean result = super.onTouch(v, event);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> , view = " + v + ", event = "
					+ event + ", event.getActionIndex() = "
					+ event.getActionIndex() + ", result = " + result);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			mapStateManager.afterTouchUp();
			break;
		default:
			break;
		}
		// The engine's consumed flag is returned unchanged.
		return result;
	}
	// 用户长按地图上某一点
	@Override
	public void onLongPressDown(android.graphics.Point point) {
		super.onLongPressDown(point);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + point);
		}
		// Down and up both build the same event shape with a different LongPressType, so listeners
		// tell the two phases apart by that type.
		MapLongPressEventInfo mMapLongInfoInfo = new MapLongPressEventInfo();
		mMapLongInfoInfo.setPoint(point);
		mMapLongInfoInfo.setLongPressType(MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN);
		// 监控图面显示
		if (!IllegalInfoController.InstanceHolder.INSTANCE
				.isRunning()) {

			// 在执行违章查询时，长按图面不起作用
			mapManager.conveyLongPressEvent(mMapLongInfoInfo);
		}
	}
	// 在用户长按以后，长按手势结束。一次长按的流程是：LongPressDown-> LongPressUp
	@Override
	public void onLongPressUp(android.graphics.Point point) {
		super.onLongPressUp(point);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + point);
		}
		MapLongPressEventInfo mMapLongInfoInfo = new MapLongPressEventInfo();
		mMapLongInfoInfo.setPoint(point);
		mMapLongInfoInfo.setLongPressType(MapLongPressEventInfo.LongPressType.LONG_PRESS_UP);

		// 监控图面显示
		if (!IllegalInfoController.InstanceHolder.INSTANCE
				.isRunning()) {

			// 在执行违章查询时，长按图面不起作用
			mapManager.conveyLongPressEvent(mMapLongInfoInfo);
		}
	}

	/**
	 * 地图双击事件
	 */
	@Override
	public void onDoubleClick(android.graphics.Point point) {
		super.onDoubleClick(point);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + point);
		}
		mapManager.conveyDoubleClickEvent(point);
	}

	/**
	 * 单击地图
	 * 
	 * @param onSpace
	 *            是否点击在空白区域
	 */
	@Override
	public void onSingleClick(android.graphics.Point point, boolean onSpace) {
		super.onSingleClick(point, onSpace);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , point = " + point
					+ ", isClickOnSpace = " + onSpace);
		}
		// onSpace is passed through unchanged so MapManager can tell blank-area taps from taps on
		// map content.
		mapManager.conveyMapClickEvent(point, onSpace);
	}

	/**
	 * 选中POI触发
	 */
	@Override
	public void onPoiClicked(final MapPoiDetail poiDetail) {
		super.onPoiClicked(poiDetail);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			// Logging reads poiDetail fields directly, so a null detail would fail here when debug
			// logging is enabled, and again below in any case.
			String name = poiDetail.poiName;
			Log.is(LogTag.ENGINE_MAP, " -->> , name = " + name + ", point = "
					+ poiDetail.entryPoint);
		}
		PoiClickEvent poiClick = new PoiClickEvent();
		poiClick.setEvent(POIEventType.CLICK);

		// poi
		Poi poi = new Poi();
		poi.setName(poiDetail.poiName);
		poi.setPoint(poiDetail.mapPoint);
		poi.setPoiLabelType(poiDetail.poiLabelType);
		poi.setNaviPoint(poiDetail.entryPoint);
		poiClick.setPoi(poi);

		// 监控图面显示
		if (IllegalInfoController.InstanceHolder.INSTANCE
				.isRunning()) {
			IllegalInfoController.InstanceHolder.INSTANCE
					.hideIllegalPanel();
		} else {
			mapManager.conveyPoiSelectedEvent(poiClick);
		}
	}

	/**
	 * 选中POI后调用
	 */
	@Override
	public void onPoiSelected(String name, android.graphics.Point point) {
		super.onPoiSelected(name, point);
	}

	/**
	 * 反选PoiInfo
	 */
	@Override
	public void onPoiDeselected(String name, android.graphics.Point point) {
		super.onPoiDeselected(name, point);
	}

	/**
	 * 反选mark
	 */
	@Override
	public void onAnnotationDeselected(Annotation annotation) {
		super.onAnnotationDeselected(annotation);
		// 监控图面显示
		if (IllegalInfoController.InstanceHolder.INSTANCE
				.isRunning()) {
			// Deselecting any annotation closes the controller's panel when it is running;
			// otherwise nothing beyond the engine's default happens.
			IllegalInfoController.InstanceHolder.INSTANCE
					.hideIllegalPanel();
		}
	}

	@Override
	public void onAnnotationSelected(Annotation annotation) {
		super.onAnnotationSelected(annotation);
	}

	/**
	 * 触发mark
	 */
	@Override
	public void onAnnotationClicked(Annotation annot, int area) {
		super.onAnnotationClicked(annot, area);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , annot = " + annot + ", area = "
					+ area);
		}
		MarkClickEvent event = new MarkClickEvent();
		event.setEvent(MarkEventType.CLICK);
		event.setAnnotation(annot);
		event.setArea(area);
		// Unlike POI, traffic and overlay clicks, annotation clicks are forwarded whether or not
		// the controller is running.
		mapManager.conveyMarkSelectedEvent(event);
	}

	/**
	 * 触发图标
	 */
	@Override
	public void onTrafficEventIconClicked(int eventType,
			TrafficEventInfo trafficEventInfo) {
		super.onTrafficEventIconClicked(eventType, trafficEventInfo);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			String name = trafficEventInfo.roadName;
			Log.is(LogTag.ENGINE_MAP, " -->> , name = " + name + ", point = "
					+ trafficEventInfo.ndsPoint);
		}
		TrafficEventClickEvent trafficEvent = new TrafficEventClickEvent();
		trafficEvent.setEvent(POIEventType.CLICK);
		// poi
		Poi poi = new Poi();
		// The label comes from trafficEventInfo.type rather than the eventType argument, and the
		// event description is stored as the Poi address.
		poi.setName(getTrafficEventName(trafficEventInfo.type));
		poi.setPoint(trafficEventInfo.ndsPoint.toPoint());
		poi.setAddress(trafficEventInfo.description);
		trafficEvent.setPoi(poi);

		// 监控图面显示
		if (IllegalInfoController.InstanceHolder.INSTANCE
				.isRunning()) {
			IllegalInfoController.InstanceHolder.INSTANCE
					.hideIllegalPanel();
		} else {
			mapManager.conveyTrafficIconClickedEvent(trafficEvent);
		}
	}

	/**
	 * 头车点击的回调事件
	 */
	@Override
	public void onRouteExplorerLayerClicked(int id) {
		super.onRouteExplorerLayerClicked(id);
		RouteExplorerClickEvent routeExplorerEvent = new RouteExplorerClickEvent();
		// The route explorer click reuses POIEventType.CLICK and carries only the engine's layer
		// id.
		routeExplorerEvent.setEvent(POIEventType.CLICK);
		routeExplorerEvent.setId(id);
		mapManager.conveyRouteExplorerClickedEvent(routeExplorerEvent);
	}

	/**
	 * 交通事件名字
	 */
	public String getTrafficEventName(int mapEventType) {
		String name;
		// Types 1 to 8 map to their own labels; 9 and every other value, such as 0 or 42, share
		// the same fallback label.
		switch (mapEventType) {
		case 1:
			name = "封路";
			break;
		case 2:
			name = "交通拥堵";
			break;
		case 3:
			name = "交通事故";
			break;
		case 4:
			name = "施工";
			break;
		case 5:
			name = "前方注意大雾";
			break;
		case 6:
			name = "前方注意积雪";
			break;
		case 7:
			name = "前方注意雨水";
			break;
		case 8:
			name = "前方注意冰雹";
			break;
		case 9:
			name = "其他";
			break;
		default:
			name = "其他";
			break;
		}
		return name;
	}

	/**
	 * 反选Overlay
	 */
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		super.onOverlayDeselected(overlay);
	}

	@Override
	public void onOverlaySelected(Overlay overlay, android.graphics.Point point) {
		super.onOverlaySelected(overlay, point);
	}

	/**
	 * 点击了overlay上的区域
	 */
	@Override
	public void onOverlayClicked(final Overlay overlay, int area) {
		super.onOverlayClicked(overlay, area);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , overlay = " + overlay
					+ ", area = " + area);
		}
		MarkClickEvent event = new MarkClickEvent();
		event.setEvent(MarkEventType.CLICK);
		event.setOverlay(overlay);
		event.setArea(area);

		// 监控图面显示
		if (IllegalInfoController.InstanceHolder.INSTANCE
				.isRunning()) {

		} else {
			// While the controller is running, the overlay event is built and then discarded
			// without being conveyed.
			mapManager.conveyMarkSelectedEvent(event);
		}
	}

	/**
	 * 焦点变化
	 */
	@Override
	public void onFocusChanged(int prevFocusedType, int currentFocusedType) {
		super.onFocusChanged(prevFocusedType, currentFocusedType);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , prevFocusedType = "
					+ prevFocusedType + ", currentFocusedType = "
					+ currentFocusedType);
		}
	}

	@Override
	public void onTileLoadingFinished() {
		super.onTileLoadingFinished();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.d(LogTag.ENGINE_MAP, " -->> ");
		}
		if (!mTileloaded) {
			mTileloaded = true;
			LoadEvent event = new LoadEvent();
			event.setEvent(MapLoadedEventType.FIRST_TILE_LOAD);
			mapManager.conveyLoadEvent(event);
		}
	}

	@Override
	public void onUserRasterDataUpdated(int countOfRasters) {
		super.onUserRasterDataUpdated(countOfRasters);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , fromSource = " + countOfRasters);
		}
	}

	@Override
	public void onOnlineDataVersionChecked(boolean upgraded) {
		super.onOnlineDataVersionChecked(upgraded);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> , upgraded = " + upgraded);
		}
	}

	@Override
	public Bitmap screenShot() {
		Bitmap result = super.screenShot();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> ");
		}
		return result;
	}

	@Override
	public void setSmallViewVisiable(boolean enable) {
		super.setSmallViewVisiable(enable);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , enable = " + enable);
		}
	}

	@Override
	public void setSmallViewport(Rect rect) {
		super.setSmallViewport(rect);
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
			Log.ds(LogTag.ENGINE_MAP, " -->> , rect = " + rect);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// MapCenterManager is told only when the bounds actually changed, and receives the
			// view so it can read the new size.
			mapStateManager.onMapLayoutChanged(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> ");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> ");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
			Log.is(LogTag.ENGINE_MAP, " -->> ");
		}
	}

	/**
	 * 获取地图宽度
	 */
	public int getMapWidth() {
		// Width is the view rectangle's horizontal extent; for example, left 0 and right 1080 give
		// 1080.
		return getViewRect().right - getViewRect().left;
	}

	/**
	 * 获取地图高度
	 */
	public int getMapHeight() {
		// Height is computed the same way from top and bottom; for example, top 100 and bottom
		// 1900 give 1800.
		return getViewRect().bottom - getViewRect().top;
	}
}
