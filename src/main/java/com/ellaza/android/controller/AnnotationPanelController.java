/*
 * Keeps the state of the map's info bubble: which Poi it describes, how its overlay mark is drawn
 * and what state its sliding panel is in. On construction it subscribes to map taps, long presses,
 * traffic icons, location, favorite, POI-overlay, way-point, lock-mode and cursor events. Each
 * handler builds or adopts a Poi into currentPoi and picks a mark type in bubbleInfo. It then
 * either shows the panel directly or starts a reverse geocode, which shows a placeholder and fills
 * it in later. Showing and hiding follow one order: set the visible flag, redraw the mark, copy
 * currentPoi into bubbleInfo, post a cycle event, then notify bubble-state listeners.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.listener.MapClickEvent;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.PoiClickEvent;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.listener.TrafficEventClickEvent;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.overlay.BaseMark;
import com.ellaza.android.manager.overlay.LocationOverlayManager;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.query.geocode.ReverseGeocodeListener;
import com.ellaza.android.query.geocode.ReverseGeocodeResult;
import com.ellaza.android.query.geocode.ReverseGeocoder2;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.slidingup.SlidingUpStateHelper;
import com.ellaza.android.viewer.bubble.BubblePanelManager;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.mapdal.PoiItem;

/**
 * 气泡面板控制器
 */
// 本类所有void方法都经由切面分发执行
@AspectAnnotation
public class AnnotationPanelController {
	/**
	 * Every holder class below exposes this one instance, so the constructor, and with it every
	 * listener registration, runs once when this holder is first initialized.
	 */
	public static final class AnnotationPanelHolder {
		public static final AnnotationPanelController instance = new AnnotationPanelController();
		public static final AnnotationPanelController INSTANCE = instance;
	}
	public static final class AnnotationPanelControllerHolder { public static final AnnotationPanelController INSTANCE = AnnotationPanelHolder.instance; }
	public static final class InstanceHolder { public static final AnnotationPanelController INSTANCE = AnnotationPanelHolder.instance, instance = INSTANCE; }
	public static final class SingletonHolder { public static final AnnotationPanelController instance = AnnotationPanelHolder.instance; }

	/**
	 * Set when the user taps the my-location icon; lockModeListener only builds a my-location
	 * bubble on a world-center lock once this is true. Inside this class it is only ever set to
	 * true.
	 */
	private boolean firstLocationLock;

	/**
	 * Checked by showAnnotationPanel and by every event handler except wayPointListener; when
	 * false they return without touching the bubble.
	 */
	private boolean operation = true;

	/**
	 * Live bubble state: visible flag, mark type, panel state and the Poi last published by
	 * sendEvent. getBubbleInfo hands out this same object, so changes made by callers show up
	 * here.
	 */
	BubbleInfo bubbleInfo = new BubbleInfo();// valueobject

	/**
	 * The Poi being built or shown; it runs ahead of bubbleInfo's copy until sendEvent stores it
	 * there, so getPoiInfo can return an older Poi in between.
	 */
	Poi currentPoi;


	private Listener.SuccinctListener cursorListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			// Cursor event: a placeholder Poi with the loading text and mark type 0 is shown at
			// the current map center while its address is looked up.
			if (isOperation()) {
				currentPoi = new Poi();
				currentPoi.setName(GlobalUtil.getResources().getString(
						R.string.inverse_geocode_loading));
				currentPoi.getPOITags().clear();
				currentPoi.setCategory(0); // category mast to 0;
				bubbleInfo.setMarkType(0);
				inverseGeocode(MapCenterManager.getInstance().getCenter().toPoint(), null);
			}
		}
	};

	public enum AnnotationPanelEvent {
		SHOW, DISMISS, UPDATE
	}

	public void restoreBubbleInfo(@NonNull BubbleInfo info) {
		if (info == null && Log.isLoggable(LogTag.BUBBLE, Log.INFO)) {
			Log.w(LogTag.BUBBLE, "There must something wrong, info can not be null");
		}
		// Stores a clone, so later edits to the argument do not reach the controller, and resyncs
		// currentPoi with the restored Poi.
		bubbleInfo = info.clone();
		currentPoi = bubbleInfo.getPoiInfo();
	}

	public BubbleInfo getBubbleInfoCopy() {
		// A clone lets callers keep a snapshot, for example to pass back to restoreBubbleInfo,
		// without later changes leaking into it.
		BubbleInfo info = this.bubbleInfo.clone();
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.is(LogTag.BUBBLE, "reset bubble running info");
		}
		return info;
	}

	public void resetBubbleInfo() {
		// Resets bubbleInfo in place; currentPoi keeps its value.
		bubbleInfo.reset();
	}

	private MapManager mapManager = MapManager.getInstance();
	private MapOverlayManager overlayManager;
	LocationManager2 locationManager;
	private MapLockManager lockMapManager;
	private CursorOverlayManager cursorManager;

	/**
	 * The listener fields used here are already set, because instance field initializers run
	 * before the constructor body even when they are declared further down.
	 */
	private AnnotationPanelController() {
		mapManager.addPoiSelectedListener(mapClickListener);
		mapManager.addLongPressListener(longPressListener);
		mapManager.addMapClickListener(panelLayoutListener);
		mapManager.addTrafficIconClickedListener(clickListener);
		overlayManager = MapOverlayManager.getInstance();
		LocationOverlayManager.getInstance().addLocationListener(overlayListener);
		PoiFavoriteManager.getInstance().addListener(poiSelectListener);
		PoiOverlayManager.getDefaultInstance().addListener(poiClickListener);
		PoiOverlayManager.getIllegalInstance().addListener(poiClickListener);
		PoiOverlayManager.getFavoriteInstance().addListener(poiClickListener);
		RouteOverlayManager.getInstance().addPoiListener(wayPointListener);
		locationManager = LocationManager2.getInstance();
		lockMapManager = MapLockManager.getInstance();
		lockMapManager.addLockListener(lockModeListener);
		cursorManager = CursorOverlayManager.getInstance();
		cursorManager.addListener(cursorListener);
	}

	/**
	 * 底图点击监听
	 */
	private Listener.GenericListener<MapClickEvent> panelLayoutListener = new Listener.GenericListener<MapClickEvent>() {
		@Override
		public void onEvent(MapClickEvent e) {
			// Plain map tap while no POI or suggest page is shown. In landscape with the map
			// deselected the bubble hides with caller 2; in portrait with panel state 2 or 3 the
			// panel is asked to go to state 1. The else branch also runs when the first test fails
			// only because an overlay is still selected.
			if (isOperation() && e.isSingleClick()
					&& BubblePanelManager.getInstance().isNotPoiOrSuggestPage()) {
				boolean willTransfer = LayoutUtils.isNotPortrait();
				int panelInnerState = getPanelState();
				if ((willTransfer || panelInnerState == 1)
						&& MapOverlayManager.getInstance().isDeselected()) {
					hideAnnotationPanel(2);
				} else if (panelInnerState == 2
						|| panelInnerState == 3) {
					updatePanelState(1);
				}
			}
		}
	};

	/**
	 * 我的位置图标的点击事件
	 */
	private Listener.GenericListener<PoiOverlayEvent> overlayListener = new Listener.GenericListener<PoiOverlayEvent>() {
		public void onEvent(PoiOverlayEvent event) {
			if (isOperation()) {
				switch (event.getEvent()) {
				case CLICK:
					// Recorded before the mode check so that a later world-center lock seen by
					// lockModeListener can build the my-location bubble.
					AnnotationPanelHolder.instance.setFirstLocationLock(true);
					// 点击自己的图标，显示我的位置信息
					if (lockMapManager.getLockMode().isLockWorldCenter()) { // 锁定模式
						if (!NaviStatus.NAVI_RELATED.isActive()) { // 非导模式
							currentPoi = new Poi();
							currentPoi.setName(GlobalUtil.getResources().getString(R.string.my_location));
							currentPoi.addPOITag(POIType.LOCATION);
							currentPoi.setCategory(0); // category mast to 0;
							// The distance field carries the fix accuracy as a whole number, e.g.
							// accuracy 12.7 is stored as "12". Mark type -1 makes updateMark clear
							// all overlays.
							currentPoi.setDistance(String.valueOf((int) locationManager.getLocation().getAccuracy()));
							bubbleInfo.setMarkType(-1);
							// The geocode result replaces currentPoi, so the callback puts the
							// my-location tag, name and accuracy back on the new object before the
							// update event is sent.
							inverseGeocode(locationManager.getMyPoi().getPoint(),
									new PoiCallback() {
										public void onPoiResult(Poi poi) {
											currentPoi.addPOITag(POIType.LOCATION);
											currentPoi.setName(GlobalUtil
													.getResources().getString(
															R.string.my_location));
											currentPoi.setDistance(String.valueOf((int) locationManager.getLocation().getAccuracy()));
										}
									});
						}
					} else { // 跟随模式
							// Not locked to the world center yet: the tap only switches the lock
							// mode and shows no bubble here.
							lockMapManager.setLockMode(LockMapMode.LOCK);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * long press
	 */
	private Poi longPressPoi = new Poi();
	private Listener.GenericListener<MapLongPressEventInfo> longPressListener = new Listener.GenericListener<MapLongPressEventInfo>() {
		@Override
		public void onEvent(MapLongPressEventInfo e) {
			if (isOperation()) {
				// Only LONG_PRESS_DOWN builds the bubble; every other press type instead recenters
				// on the stored point when the next map animation starts.
				if (e.getType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
					// The press point is kept in longPressPoi because the later animation callback
					// needs it after currentPoi may have been replaced.
					longPressPoi.setPoint(e.getPoint());
					currentPoi = new Poi();
					currentPoi.setName(GlobalUtil.getResources().getString(
							R.string.inverse_geocode_loading));
					currentPoi.getPOITags().clear();
					currentPoi.setCategory(0); // category mast to 0;
					// Source type 3 with mark type 0 makes updateMark draw showLongPressOverlay at
					// the pressed point.
					currentPoi.setSourceType(3);
					bubbleInfo.setMarkType(0);
					inverseGeocode(e.getPoint(), null);
				} else {
					// 在底图开始移动的时候，地图中心点移动到长按的点，方便用户看到长按的marker
					MapController.SingletonHolder.instance
							.doAnimations(new Listener.GenericListener<MapAnimEvent>() {
								@Override
								public void onEvent(MapAnimEvent e) {
									// Only the START phase recenters; other animation events are
									// ignored.
									switch (e.getEvent()) {
									case START:
										MapController.SingletonHolder.instance
												.setMapCenter(longPressPoi
														.getPoint());
										break;
									default:
										break;
									}
								}
							});
				}
			}

		}
	};

	/**
	 * 例如点击 图面上景点
	 */
	private Listener.GenericListener<PoiClickEvent> mapClickListener = new Listener.GenericListener<PoiClickEvent>() {
		@Override
		public void onEvent(final PoiClickEvent poiEvent) {
			if (isOperation()) {
				switch (poiEvent.getEvent()) {
				case CLICK: {
					// 底图滑动
					MapController.SingletonHolder.instance
							.doAnimations(new Listener.GenericListener<MapAnimEvent>() {
								@Override
								public void onEvent(MapAnimEvent e) {
									switch (e.getEvent()) {
									// Recenters on the clicked POI when the map animation starts.
									case START:
										MapController.SingletonHolder.instance
												.setMapCenter(poiEvent.getPoi()
														.getPoint());
										break;
									default:
										break;
									}
								}
							});

					// The clicked map POI is adopted directly and its tags cleared; mark type 0
					// first draws it like a long-press point, then fetchPoiDetail may switch it to
					// mark type 2 through setPoiObject.
					currentPoi = poiEvent.getPoi();
					currentPoi.getPOITags().clear();
					currentPoi.setCategory(0); // category mast to 0;

					currentPoi.setSourceType(2);
					bubbleInfo.setMarkType(0);

					showAnnotationPanel();
					fetchPoiDetail(currentPoi);
					break;
				}
				default:
					break;
				}
			}

		}
	};

	/**
	 * 路况点的点击处理
	 */
	private Listener.GenericListener<TrafficEventClickEvent> clickListener = new Listener.GenericListener<TrafficEventClickEvent>() {
		@Override
		public void onEvent(final TrafficEventClickEvent trafficEvent) {
			if (isOperation()) {
				switch (trafficEvent.getEvent()) {
				case CLICK: {
					// 底图滑动
					MapController.SingletonHolder.instance
							.doAnimations(new Listener.GenericListener<MapAnimEvent>() {
								@Override
								public void onEvent(MapAnimEvent e) {
									switch (e.getEvent()) {
									case START:
										MapController.SingletonHolder.instance
												.setMapCenter(trafficEvent.getPoi()
														.getPoint());
										break;
									default:
										break;
									}
								}
							});

					// Handled like a map POI click but without a detail query, so the bubble keeps
					// mark type 0 at the event's point.
					currentPoi = trafficEvent.getPoi();

					currentPoi.getPOITags().clear();
					currentPoi.setCategory(0); // cetegory

					currentPoi.setSourceType(2);
					bubbleInfo.setMarkType(0);

					showAnnotationPanel();
					break;
				}
				default:
					break;
				}
			}

		}
	};

	/**
	 * 锁定模式变化：锁定到自车时显示我的位置，解除锁定时收起我的位置气泡
	 */
	private Listener.SimpleListener<LockMapMode> lockModeListener = new Listener.SimpleListener<LockMapMode>() {
		@Override
		public void onEvent(LockMapMode mode) {
			if (isOperation()) {
				if (mode.isLockWorldCenter()) {
					// A pending LocationLockController wait takes priority: it is told the lock
					// arrived and no bubble is built.
					if (LocationLockController.SingletonHolder.instance.isWaiting()) {
						LocationLockController.SingletonHolder.instance.onLocked();
					} else if (isFirstLocationLock() && !NaviStatus.NAVI_RELATED.isActive()) {
						// Builds the my-location bubble from the raw fix: the point comes from the
						// location via GISUtils rather than from getMyPoi, and the callback
						// restores the tag and accuracy on the geocoded Poi.
						currentPoi = new Poi();
						currentPoi.addPOITag(POIType.LOCATION);
						currentPoi.setCategory(0); // category mast to 0;
						currentPoi.setDistance(String.valueOf((int) locationManager.getLocation().getAccuracy()));
						Point point = new Point();
						GISUtils.locationToPoint(locationManager.getLocation(), point);
						bubbleInfo.setMarkType(-1);
						inverseGeocode(point, new PoiCallback() {
							@Override
							public void onPoiResult(Poi poi) {
								currentPoi.addPOITag(POIType.LOCATION);
								currentPoi.setDistance(String.valueOf((int) locationManager.getLocation().getAccuracy()));
							}
						});
					}
				} else if (isBubbleShowing()
						&& currentPoi.getPOITags().contains(POIType.LOCATION)
						&& BubblePanelManager.getInstance().isPanelVisible()) {
					// Leaving world-center lock hides the bubble with caller 1, but only when it
					// shows a my-location Poi on a visible panel; other bubbles stay.
					hideAnnotationPanel(1);
				}
			}
		}
	};

	/**
	 * poi覆盖物上的点击事件
	 */
	private Listener.GenericListener<PoiOverlayEvent> poiClickListener = new Listener.GenericListener<PoiOverlayEvent>() {
		@Override
		public void onEvent(PoiOverlayEvent event) {
			if (isOperation()) {
				switch (event.getEvent()) {
				case CLICK: {
					// The overlay mark's origin must be a Poi, or the cast throws.
					currentPoi = (Poi) event.getMark().getOrigin();
					if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
						Log.i(LogTag.ANNOTATIONPANEL, " -->> ,before  poiObject = " + currentPoi);
					}
					// Dropping the my-location tag lets updateMark recenter the map on this POI;
					// direction and distance are measured from getMyPoi's point.
					currentPoi.getPOITags().remove(POIType.LOCATION);
					Point point = locationManager.getMyPoi().getPoint();
					currentPoi.setDirection(GISUtils.calculateDirection(point, currentPoi.getPoint()));
					currentPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(point,
							currentPoi.getPoint()), GISUtils.DistanceUnit.CN));
					// Mark type 3 makes updateMark select the overlay mark found at the Poi's
					// point.
					bubbleInfo.setMarkType(3);
					// 已有地址时直接显示，否则先反查地址
					if (!StringUtil.isEmpty(currentPoi.getAddress())
							&& !Poi.isMapCenter(currentPoi)
							&& !Poi.isMyLocation(currentPoi)) {
						if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
							Log.i(LogTag.ANNOTATIONPANEL, " -->> , poiObject = " + currentPoi);
						}
						showAnnotationPanel();
						break;
					}
					// Without an address, or for map-center and my-location Pois, the panel shows
					// this Poi at once and then takes the geocoded Poi in its place when the
					// answer comes.
					inverseGeocode(currentPoi.getPoint(), null);
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * 收藏点的点击事件
	 */
	private Listener.GenericListener<PoiClickEvent> poiSelectListener = new Listener.GenericListener<PoiClickEvent>() {
		@Override
		public void onEvent(PoiClickEvent event) {
			if (isOperation()) {
				switch (event.getEvent()) {
				case CLICK: {
					// Same flow as poiClickListener but for favorites, with mark type 1 so
					// updateMark calls selectFavorite when the Poi has a PoiItem.
					currentPoi = event.getPoi();
					if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
						Log.i(LogTag.ANNOTATIONPANEL, " -->> ,before  poiObject = " + currentPoi);
					}
					currentPoi.getPOITags().remove(POIType.LOCATION);
					Point point = locationManager.getMyPoi().getPoint();
					currentPoi.setDirection(GISUtils.calculateDirection(point, currentPoi.getPoint()));
					currentPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(point,
							currentPoi.getPoint()), GISUtils.DistanceUnit.CN));
					bubbleInfo.setMarkType(1);
					// 已有地址时直接显示，否则先反查地址
					if (!StringUtil.isEmpty(currentPoi.getAddress())
							&& !Poi.isMapCenter(currentPoi)
							&& !Poi.isMyLocation(currentPoi)) {
						if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.DEBUG)) {
							Log.i(LogTag.ANNOTATIONPANEL, " -->> , poiObject = " + currentPoi);
						}
						showAnnotationPanel();
						break;
					}
					inverseGeocode(currentPoi.getPoint(), null);
					break;
				}
				default:
					break;
				}
			}
		}
	};

	/**
	 * 途经点的点击事件
	 */
	private Listener.GenericListener<PoiOverlayEvent> wayPointListener = new Listener.GenericListener<PoiOverlayEvent>() {
		@Override
		public void onEvent(PoiOverlayEvent event) {
			// Runs whatever the operation flag says, unlike the other handlers.
			switch (event.getEvent()) {
			case CLICK: {
				currentPoi = new Poi();
				currentPoi = (Poi) event.getMark().getOrigin();
				currentPoi.getPOITags().remove(POIType.LOCATION);
				// Mark type 9 falls to updateMark's default branch, so no overlay is changed; only
				// the map recentering from updateMark applies.
				currentPoi.addPOITag(POIType.WAY_POINT);
				Point point = locationManager.getMyPoi().getPoint();
				currentPoi.setDirection(GISUtils.calculateDirection(point, currentPoi.getPoint()));
				currentPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(point,
						currentPoi.getPoint()), GISUtils.DistanceUnit.CN));
				bubbleInfo.setMarkType(9);
				showAnnotationPanel();
				break;
			}
			default:
				break;
			}
		}
	};

	// 经纬度转换，获取地址，更新气泡
	void inverseGeocode(final Point point, @Nullable final PoiCallback listener) {
		// The point is set and the panel shown before the lookup, so the placeholder name is
		// visible at once; the callbacks later replace currentPoi entirely.
		currentPoi.setPoint(point);
		showAnnotationPanel();
		ReverseGeocoder2.reverseGeocode(point, new ReverseGeocodeListener() {
			@Override
			public void onResult(ReverseGeocodeResult result) {
				// Both result paths end in updateCurrentPoi; fields set on the placeholder are
				// lost unless the caller's PoiCallback puts them back.
				currentPoi = result.getPoi();
				updateCurrentPoi();
			}

			@Override
			public void onPoi(Poi poiObject) {
				currentPoi = poiObject;
				updateCurrentPoi();
			}

			private void updateCurrentPoi() {
				Point myPoint = new Point();
				GISUtils.locationToPoint(locationManager.getLocation(), myPoint);
				// Direction and distance run from the current fix to the requested point, not to
				// the returned Poi's point. Only an update event is sent; the mark is not redrawn
				// here.
				currentPoi.setDirection(GISUtils.calculateDirection(myPoint, point));
				currentPoi.setDistance(GISUtils.formatDistance(GISUtils.calculateDistance(myPoint, point), GISUtils.DistanceUnit.CN));
				if (listener != null) {
					listener.onPoiResult(currentPoi);
				}
				sendAnnotationPanelUpdateEvent();
			}
		});
	}

	void fetchPoiDetail(Poi poi) {
		SearchController.SingletonHolder.instance.queryPoiDetail(poi, new SearchController.PoiDetailCallback() {
			@Override
			public void onDetail(boolean success, Poi po) {
				// Either a success flag or a non-null Poi is enough to switch to the detailed Poi
				// with mark type 2; setPoiObject shows it and sends the update event.
				if (success || po != null) {
					bubbleInfo.setMarkType(2);
					setPoiObject(po);
				}
			}
		});
	}

	/**
	 * 当泡泡发生状态变化时 告知外部.
	 */
	private WeakSimpleListeners<BubbleState> bubbleStateListeners = new WeakSimpleListeners<BubbleState>();

	public void addBubbleStateChangeListener(Listener.SimpleListener<BubbleState> listener) {
		// Listeners receive SHOW and HIDE from show and hide, and the mapped state from
		// changePanelStateInner.
		bubbleStateListeners.add(listener);
	}

	// 为app层提供让气泡消隐的方式.
	public void hideAnnotationPanel(int caller) {
		// Hiding an already hidden bubble returns early, so DISMISS, the event and overlay
		// clearing are not repeated.
		if (!isBubbleShowing()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE,
						"want hide annotation panel, but it's not visible");
			}
			return;
		}
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.is(LogTag.BUBBLE, " -->> hideAnnotationPanel");
		}
		BubblePanelManager.getInstance().hidePanel(caller);
		// The flag must go to hidden before updateMark, which then clears overlays instead of
		// drawing a mark; clearAll at the end clears again after listeners ran.
		updateVisbilityInner(AnnotationPanelEvent.DISMISS);
		updateMark(currentPoi);
		sendAnnotationPanelEvent();
		bubbleStateListeners.conveyEvent(BubbleState.HIDE);
		overlayManager.clearAll();
	}

	public void hideAnnotationPanel() {
		// Uses the caller value 100 when no caller is given.
		hideAnnotationPanel(100);
	}

	/**
	 * 说明什么已经获得有效信息了,可以显示气泡面板了
	 */
	void updateVisbilityInner(AnnotationPanelEvent visiblility) {
		// SHOW and UPDATE both count as visible; DISMISS is the only value that hides.
		bubbleInfo.setIfShowing(
				visiblility == AnnotationPanelEvent.SHOW || visiblility == AnnotationPanelEvent.UPDATE);
	}

	/**
	 * 显示泡泡面板
	 */
	public void showAnnotationPanel() {
		// With no Poi or with operation off nothing is shown, and no event or listener call is
		// made.
		if (currentPoi == null || !isOperation()) {
			return;
		}
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.is(LogTag.BUBBLE, " -->> showAnnotationPanel");
		}
		// The visible flag is set first so updateMark draws instead of clearing, and
		// sendAnnotationPanelEvent copies currentPoi into bubbleInfo before listeners hear SHOW.
		updateVisbilityInner(AnnotationPanelEvent.SHOW);
		updateMark(currentPoi);
		sendAnnotationPanelEvent();
		bubbleStateListeners.conveyEvent(BubbleState.SHOW);
	}

	/**
	 * 按bubbleInfo中的marktype更新覆盖物
	 */
	void updateMark(Poi bubble) {
		// A hidden bubble clears all overlays whatever the mark type.
		if (!isBubbleShowing()) {
			overlayManager.clearAll();
			return;
		}

		// 更新覆盖物
		switch (bubbleInfo.getMarkType()) {
		// Mark types: -1 clears, 0 draws the long-press overlay, 1 selects a favorite, 2 shows one
		// PoiItem, 3 selects the overlay mark at the point, 4 selects the search item; any other
		// value changes no overlay.
		case -1:
			overlayManager.clearAll();
			break;
		case 0:
			overlayManager.showLongPressOverlay(bubble.getPoint());
			break;
		case 1:
			if (bubble.getPoiItem() != null) {
				overlayManager.selectFavorite(bubble);
			} else {
				if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.INFO)) {
					Log.w(LogTag.ANNOTATIONPANEL, "Show favorite mark error!");
				}
			}
			break;
		case 2:
			if (bubble.getPoiItem() != null) {
				overlayManager.showSinglePoi(bubble.getPoiItem());
			} else {
				if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.INFO)) {
					Log.w(LogTag.ANNOTATIONPANEL, "Show single poi mark error!");
				}
			}
			break;
		case 3:
			BaseMark mark = overlayManager.findOverlayAt(bubble.getPoint());
			if (mark != null) {
				mark.setSelected2(true);
			}
			break;
		case 4:
			if (currentPoi.getPoiItem() != null) {
				overlayManager.selectPoiItem(
						SearchPoiController.getInstance().getOverlayId(),
						currentPoi.getPoiItem());
			}
			break;
		default:
			break;
		}

		// 更新地图中心
		if (!currentPoi.getPOITags().contains(POIType.LOCATION)) {
			// My-location Pois never move the map here; all others go through updateMap, which
			// reads currentPoi rather than the argument.
			updateMap();
		}
	}

	public void updateMark() {
		// Redraws from the Poi last stored in bubbleInfo, which may differ from currentPoi until
		// the next event.
		updateMark(getPoiInfo());
	}

	/**
	 * 发送面板操作event
	 */
	void sendAnnotationPanelEvent() {
		sendEvent(R.id.event_map_annotation_panel_operation);
	}

	/**
	 * 发送更新event
	 */
	final void sendAnnotationPanelUpdateEvent() {
		sendEvent(R.id.event_map_annotation_panel_update);
	}

	/**
	 * 保存当前poi并发送event
	 */
	private void sendEvent(int eventId) {
		// Every panel event first publishes currentPoi into bubbleInfo, which is how getPoiInfo
		// and getBubbleInfoCopy see the latest Poi.
		bubbleInfo.setPoiInfo(currentPoi);
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE,
					"controller >> poi update ; current bubble info is: %s",
					bubbleInfo.getPrintInfo());
		}
		EventManager.getInstance().sendToCycle(eventId);
	}

	/**
	 * 返回气泡面板高度
	 */
	public int getPanelHeight() {
		// Height depends on the panel state, so this call may also fill in the default state
		// through getPanelState.
		return BubblePanelManager.getInstance().getPanelHeight(getPanelState());
	}

	public Poi getPoiInfo() {
		return bubbleInfo.getPoiInfo();
	};

	public boolean isBubbleValid() {
		return bubbleInfo.isValid();
	}

	public BubbleInfo getBubbleInfo() {
		return bubbleInfo;
	}

	public boolean isBubbleShowing() {
		return bubbleInfo.isShowing();
	}
	
	public int getPanelState() {
		// A stored state of 0 counts as unset and is replaced with the manager's default, which
		// then stays in bubbleInfo.
		if(bubbleInfo.getPanelState()==0){
			bubbleInfo.setPanelState(BubblePanelManager.getInstance().getDefaultPanelState());
		}
		return bubbleInfo.getPanelState();
	}

	/**
	 * @param state
	 * @param withAnimation
	 */
	public void changePanelStateInner(int state,
			boolean withAnimation) {
		// Unlike updatePanelState, this always stores the state, posts bubble_panel_state_changed
		// and notifies listeners, even when the bubble is hidden or the state is unchanged.
		bubbleInfo.setPanelState(state);
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.is(LogTag.BUBBLE, String.format(
					"\r\n\tcontroller >> panel state update ; "
							+ "\r\n\tcurrent bubble info is: %s",
					bubbleInfo.getPrintInfo()));
		}

		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			Log.i(LogTag.BUBBLE,
					"panel state changed, current state is:%s; panel height is: %s",
					SlidingUpStateHelper.getStateName(state), getPanelHeight());
		}
		EventManager.getInstance().sendToCycle(R.id.bubble_panel_state_changed);
		bubbleStateListeners.conveyEvent(SlidingUpStateHelper.toBubbleState(state));
		// Only states 1 and 2 with a showing bubble recenter the map on the published Poi.
		if (isPanelStateVisible(state)) {
			Poi poi = getPoiInfo();
			if (poi != null) {
				BubblePanelManager.getInstance().moveCenterToPoi(poi, withAnimation);
			} else {
				if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
					Log.i(LogTag.BUBBLE,
							"Panel state changed, but the poi is null, THERE MUST SOMETHING WRONG!");
				}
			}
		}
	}

	private boolean isPanelStateVisible(int panelState) {
		return (panelState == 1
				|| panelState == 2) && isBubbleShowing();
	}

	/**
	 * @param state
	 */
	public void changePanelStateInner(int state) {
		changePanelStateInner(state, true);
	}

	public void updatePanelState(int state) {
		// An equal state is ignored; otherwise the state is stored and bubble_panel_inner posted
		// only while the bubble shows. Example: state 2 stored and 1 requested while showing
		// stores 1 and posts; while hidden nothing changes.
		if(bubbleInfo.getPanelState() == state){
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE,
						"want to update panel state, but the value want to set is equales to the one saved");
			}
			return;
		}

		if (isBubbleShowing()) {
			if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
				Log.i(LogTag.BUBBLE,
						"someone want to update panel state to :%s", state);
			}
			bubbleInfo.setPanelState(state);
			EventManager.getInstance().sendToCycle(R.id.bubble_panel_inner);
		} else {
			if (Log.isLoggable(LogTag.BUBBLE, Log.INFO)) {
				Log.w(LogTag.BUBBLE,
						"want to update panel state , but bubble panel is not visible");
			}
		}
	}

	public boolean isFirstLocationLock() {
		return firstLocationLock;
	}

	public void setFirstLocationLock(boolean firstLocationLock) {
		this.firstLocationLock = firstLocationLock;
	}

	public boolean isOperation() {
		return operation;
	}

	public void setOperation(boolean operation) {
		if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
			if (operation) {
				Log.is(LogTag.BUBBLE, "set bubble operation true");
			} else {
				Log.is(LogTag.BUBBLE, "set bubble operation false");
			}
		}
		this.operation = operation;
	}

	/**
	 * 更新poi
	 */
	public void setPoiObject(Poi poiObject, int... markType) {
		currentPoi = poiObject;
		// A Poi panel state of -1 keeps the current one. Example: setPoiObject(p, 4) with p's
		// state -1 keeps the state and sets mark type 4; with no mark argument the old mark type
		// stays.
		if (poiObject.getPanelState() != -1) {
			bubbleInfo.setPanelState(poiObject.getPanelState());
		}
		if (markType != null && markType.length > 0) {
			bubbleInfo.setMarkType(markType[0]);
		}
		showAnnotationPanel();
		// showAnnotationPanel has already posted the operation event; the update event follows for
		// listeners of updates.
		sendAnnotationPanelUpdateEvent(); //发送更新event
	}

	/**
	 * 有边界、道路或子poi时按其范围调整地图视野，否则把地图中心移到poi
	 */
	void updateMap() {
		// The Poi goes to the shared PoiOverlayManager before the choice between a plain recenter
		// and fitting an area.
		com.ellaza.android.manager.PoiOverlayManager.getInstance().showPoi(currentPoi);
		if (currentPoi.getBorders() == null
				&& currentPoi.getRoads() == null
				&& (currentPoi.getPoiItem() == null
						|| currentPoi.getPoiItem().subPoiItems == null)) {
			MapController.SingletonHolder.instance.setMapCenter(currentPoi.getPoint());
			return;
		}

		// The box grows over every border point, road point and sub-item position. Example: points
		// (10,20) and (30,60) give left 10, top 20, right 30, bottom 60.
		Rect rect = null;
		if (currentPoi.getBorders() != null) {
			for (Point[] points : currentPoi.getBorders()) {
				for (Point p : points) {
					if (rect == null) {
						rect = new Rect(p.x, p.y, p.x, p.y);
					} else {
						rect.union(p.x, p.y);
					}
				}
			}
		}
		// 路况
		if (currentPoi.getRoads() != null) {
			for (Point[] points : currentPoi.getRoads()) {
				for (Point p : points) {
					if (rect == null) {
						rect = new Rect(p.x, p.y, p.x, p.y);
					} else {
						rect.union(p.x, p.y);
					}
				}
			}
		}
		// 包含多个POIItem
		if (currentPoi.getPoiItem() != null
				&& currentPoi.getPoiItem().subPoiItems != null) {
			for (PoiItem item : currentPoi.getPoiItem().subPoiItems) {
				if (rect == null) {
					rect = new Rect(item.position.x, item.position.y, item.position.x, item.position.y);
				} else {
					rect.union(item.position.x, item.position.y);
				}
			}
		}

		// A found box is widened by half its width and height on each side, so 10,20 to 30,60
		// becomes 0,0 to 40,80. Lists that are present but empty leave rect null and fall back to
		// recentering.
		if (rect != null) {
			if (Log.isLoggable(LogTag.ANNOTATIONPANEL, Log.VERBOSE)) {
				Log.d(LogTag.ANNOTATIONPANEL, "Fit world area: " + rect);
			}
			// 增加边距
			rect.inset(-(int) (rect.width() * 0.5f),
					-(int) (rect.height() * 0.5f));
			MapController.SingletonHolder.instance.fitWorldArea(rect);
		} else {
			MapController.SingletonHolder.instance.setMapCenter(currentPoi.getPoint());
		}
	}
	
	public void setPoiMarkType(int type) {
		// Sets the mark type only; nothing is redrawn until updateMark or a show call.
		bubbleInfo.setMarkType(type);
	}



	public boolean isShowAffectedTitles() {
		return showAffectedTitles;
	}

	/**
	 * Plain flag held for callers through its getter and setter.
	 */
	private boolean showAffectedTitles;

	public void setShowAffectedTitles(boolean showAffectedTitles) {
		this.showAffectedTitles = showAffectedTitles;
	}

	// 搜索
	private boolean isSearchResult(Poi bubble) {
		// True only when the Poi has a PoiItem whose handle SearchPoiController resolves to a Poi.
		return bubble.getPoiItem() != null
				&& SearchPoiController.getInstance().getPoi(bubble.getPoiItem().getHandle()) != null;
	}

}
