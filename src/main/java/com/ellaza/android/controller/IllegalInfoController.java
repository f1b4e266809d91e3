/*
 * Shows illegal-info POIs on the map's restriction overlay layer and drives the info panel for a
 * clicked POI. A page calls illegalPageSwitch with a type. That marks the controller running, sets
 * a result listener on IllegalInfoManager, clears the history and favourite overlays if their
 * panels were shown, and schedules a throttled request. Results of event type 1 are drawn on the
 * restriction layer, while other results clear it and send a no-data toast event. exitIllegalInfo
 * clears the layer, stops the controller and restores whichever history or favourite overlays were
 * cleared at the switch.
 */
package com.ellaza.android.controller;

import android.content.Context;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.IllegalInfoManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayLayer;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.reducer.MutexLastFrequencyReducer;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Vector;

@AspectAnnotation
public class IllegalInfoController {
	/**
	 * True between a show and the following hide, so hideIllegalPanel sends at most one dismiss
	 * event however often it is called.
	 */
	private boolean isVisible;
	/**
	 * Internal codes that sendIllegalToastEvent maps to cycle event ids; any other code is
	 * ignored.
	 */
	private static final int EVENT_NO_DATA_IN_AREA = 1;
	private static final int EVENT_NET_ALERT_OPEN = 2;
	private static final int EVENT_MAP_TOO_SMALL = 3;
	/**
	 * Set by illegalPageSwitch and cleared by exitIllegalInfo; requestIllegalInfo and
	 * showIllegalPoi do nothing while it is false, so POI lists delivered after exit are not
	 * drawn.
	 */
	private boolean mIsRunning = false;
	/**
	 * Captured at switch time so that exit restores only the overlays the switch actually cleared.
	 */
	private boolean mIsMapHistoryShowing;
	private boolean mIsPoiFavoriteShowing;
	/**
	 * Starts as DISMISS; isPanelShowing reads it, and only showIllegalPanel and hideIllegalPanel
	 * change it.
	 */
	private AnnotationPanelController.AnnotationPanelEvent mCurEvent = AnnotationPanelController.AnnotationPanelEvent.DISMISS;

	private PoiOverlayLayer mIllegalOverlayController;

	/**
	 * Registers the click listener on the restriction layer, the same layer getOverlayController
	 * draws on, so taps on the drawn POIs reach mPoiListener.
	 */
	private IllegalInfoController() {
		PoiOverlayManager.getRestrictionInstance().addListener(mPoiListener);
	}

	/**
	 * Only CLICK is acted on: the tapped item's origin is cast to Poi, stored as the panel data,
	 * and the panel is shown if that POI is non-null.
	 */
	public Listener.GenericListener<PoiOverlayEvent> mPoiListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			handleIllegalClick((PoiOverlayEvent) eventInfo);
		};
		public void handleIllegalClick(PoiOverlayEvent eventInfo) {
			switch (eventInfo.getEvent()) {
			case CLICK:
				if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
					Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", poi = "
							+ eventInfo.getOverlayItem().getOrigin());
				}
				setIllegalPanelData((Poi) eventInfo.getOverlayItem().getOrigin());
				showIllegalPanel();
			default:
				break;
			}
		}
	};

	/**
	 * 在当前图面显示请求的违章poi点
	 */
	@AspectAnnotation
	public void illegalPageSwitch(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType type) {
		// The type is stored first because the delayed request reads it through getIllegalType
		// when it finally runs.
		setillegalType(type);
		mIsRunning = true;
		// A new result listener is set on every switch.
		initListener();
		mIsMapHistoryShowing = LayerPrefs.isHistoryPanelShown();
		if (mIsMapHistoryShowing) {
			PoiOverlayManager.getDefaultInstance().clearOverlays();
		}
		mIsPoiFavoriteShowing = LayerPrefs
				.isFavouritePanelShown();
		if (mIsPoiFavoriteShowing) {
			PoiFavoriteManager.getInstance().reset();
		}
		// Goes through the reducer rather than calling requestIllegalInfo directly, so several
		// quick switches end in a single request.
		runDelayedRequest();
	}

	@AspectAnnotation
	void setIllegalPoiList(Vector<Poi> poiList) {
		showIllegalPoi(poiList);
	}

	/** 获取当前在哪个页面上请求违章信息 */
	private IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType mIllegalType;

	public IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType getIllegalType() {
		return mIllegalType;
	}

	@AspectAnnotation
	public void setillegalType(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType type) {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", type = "
					+ type);
		}
		mIllegalType = type;
	}

	@AspectAnnotation
	void initListener() {
		IllegalInfoManager.InstanceHolder.INSTANCE
				.setListener(new Listener.GenericListener() {
					@Override
					public void onEvent(BaseEventInfo eventInfo) {
						handleEventInfo((IllegalEventInfo) eventInfo);
					}

					public void handleEventInfo(final IllegalEventInfo info) {
						if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
							Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", eventInfo = " + info.getEventType());
						}
						// event type 1 carries the loaded overlay data
						if (info.getEventType() != 1) {
							getOverlayController().clearOverlays();
							sendIllegalToastEvent(EVENT_NO_DATA_IN_AREA);
						} else {
							setIllegalPoiList(info.getPois());
						}
					}
				});
	}

	/* 使用单例 */
	public static final class InstanceHolder {
		public static final IllegalInfoController INSTANCE = new IllegalInfoController();
	}

	final PoiOverlayLayer getOverlayController() {
		// Lazily caches the restriction layer on first use.
		if (mIllegalOverlayController == null)
			mIllegalOverlayController = PoiOverlayManager
					.getRestrictionInstance();
		return mIllegalOverlayController;
	}
	@AspectAnnotation
	void showIllegalPoi(Vector<Poi> illegalPoiList) {
		if (mIsRunning) {
			ArrayList<Poi> pois = new ArrayList<Poi>(illegalPoiList);
			// Any open panel is dismissed before the new set of POIs replaces the old one.
			hideIllegalPanel();
			getOverlayController().showPois(pois);
			}
	}

	public boolean isRunning() {
		return mIsRunning;
	}
	
	/** Requests illegal POIs when online and the map is zoomed in far enough. */
	@AspectAnnotation
	final void requestIllegalInfo() {
	
		// Connectivity is checked before zoom. At zoom 7.9 the cast gives 7, so 8 > 7 clears the
		// layer and sends the map-too-small event. At 8.0 the cast gives 8 and the request goes
		// ahead.
		if (isRunning()) {
			if (!NetStatusManager.getInstance().isConnected()) {
				sendIllegalToastEvent(EVENT_NET_ALERT_OPEN);
			} else if (8 > (int) MapManager.getInstance().getMapRenderer().getZoomLevel()) {
				getOverlayController().clearOverlays();
				sendIllegalToastEvent(EVENT_MAP_TOO_SMALL);
			} else {
				hideIllegalPanel();
				requestIllegalPoi(getIllegalType());
			}
		}
	}
	
	@AspectAnnotation
	private void requestIllegalPoi(IllegalInfoManager.IllegalOverlayConfigs.NetOverlayType mNetOverlayType) {
		// The request carries the app version code, the version name and the road name currently
		// reported by the navigation controller.
		Context context = GlobalUtil.getContext();
		int ver = DeviceUtil.getAppVersionCode(context);
		String appVer = DeviceUtil.getAppVersionName(context);
		String curRoadName = NaviController.InstanceHolder.INSTANCE.getCurrentRoadName();
		IllegalInfoManager.InstanceHolder.INSTANCE.requestOverlayData(mNetOverlayType, ver, appVer,
				curRoadName);
	}

	@AspectAnnotation
	public void exitIllegalInfo() {
		if (isPanelShowing()) {
			hideIllegalPanel();
		}
		// The layer is cleared before mIsRunning is dropped, and the saved panels are restored
		// afterwards.
		getOverlayController().clearOverlays();
		mIsRunning = false;
		if (mIsMapHistoryShowing) {
			showHistory();
		}
		if (mIsPoiFavoriteShowing) {
			showFavourite();
		}
	}

	/**
	 * Reloads favourites from the provider and hands them back to the favourite manager, undoing
	 * the reset done at switch time.
	 */
	@AspectAnnotation
	void showFavourite() {
		// category 1: favourites
		Vector<Poi> favouritePois = FavoriteProviderUtil.queryDatasByCategory(
				GlobalUtil.getContext(), 1);
		ArrayList<Poi> pois = new ArrayList<Poi>(favouritePois);
		PoiFavoriteManager.getInstance().setFavPois(pois);
	}

	@AspectAnnotation
	void showHistory() {
		// category 4: history
		Vector<Poi> pois = FavoriteProviderUtil.queryDatasByCategory(
				GlobalUtil.getContext(), 4);
		ArrayList<Poi> list = new ArrayList<Poi>(pois);
		PoiOverlayManager.getDefaultInstance().showPois(list);
						}


	/**
	 * Collapses frequent request triggers into the last one.
	 */
	private static final class ReducerHolder {
		private static final MutexLastFrequencyReducer reducer = new MutexLastFrequencyReducer(
				500); // 500 ms
	}
	
	@AspectAnnotation
	public void runDelayedRequest() {
		// Every call uses the key "requestIllegalInfo", so triggers arriving within the 500 ms
		// window collapse into the last one.
		ReducerHolder.reducer.runDelayed("requestIllegalInfo",
				new Runnable() {
					@Override
					public void run() {
						requestIllegalInfo();
					}
				});
	}

	private Poi mIllegalPoi;

	public Poi getIllegalPoi() {
		return mIllegalPoi;
	}

	@AspectAnnotation
	void setIllegalPanelData(Poi poiData) {
		// Read back through getIllegalPoi; showIllegalPanel refuses to show while this is null.
		mIllegalPoi = poiData;
	}

	@AspectAnnotation
	public void sendIllegalPanelEvent() {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = event_illegal_panel_operation");
		}
		// Show and hide send this same id, so the state to apply is carried by mCurEvent and
		// exposed through isPanelShowing.
		EventManager.getInstance().sendToCycle(R.id.event_illegal_panel_operation);
	}

	@AspectAnnotation
	public void sendIllegalPanelUpdateEvent() {
		if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
			Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = event_illegal_panel_update");
		}
		// Sends the update id without changing mCurEvent or isVisible.
		EventManager.getInstance().sendToCycle(R.id.event_illegal_panel_update);
	}

	@AspectAnnotation
	public void sendIllegalToastEvent(final int eventID) {
		// Each known code logs, then sends its matching cycle event id.
		switch (eventID) {
		case EVENT_NO_DATA_IN_AREA:
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = event_illegal_no_data_in_current_area");
			}
			EventManager.getInstance().sendToCycle(
					R.id.event_illegal_no_data_in_current_area);
			break;
		case EVENT_NET_ALERT_OPEN:
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = event_illegal_net_alert_open");
			}
			EventManager.getInstance().sendToCycle(
					R.id.event_illegal_net_alert_open);
			break;
		case EVENT_MAP_TOO_SMALL:
			if (Log.isLoggable(LogTag.ILLEGAL, Log.VERBOSE)) {
				Log.d(LogTag.ILLEGAL, " -->> , this = " + this + ", event = event_illegal_alert_map_is_too_small");
			}
			EventManager.getInstance().sendToCycle(
					R.id.event_illegal_alert_map_is_too_small);
			break;
		default:
			break;
		}
	}

	public boolean isPanelShowing() {
		// UPDATE counts as showing as well as SHOW.
		return mCurEvent == AnnotationPanelController.AnnotationPanelEvent.SHOW
				|| mCurEvent == AnnotationPanelController.AnnotationPanelEvent.UPDATE;
	}

	@AspectAnnotation
	void showIllegalPanel() {
		// With no stored POI, nothing changes and no event is sent.
		if(mIllegalPoi != null){
			isVisible = true;
			mCurEvent = AnnotationPanelController.AnnotationPanelEvent.SHOW;
			sendIllegalPanelEvent();
		}
	}

	@AspectAnnotation
	public void hideIllegalPanel() {
		if (isVisible) {
			isVisible = false;
			mCurEvent = AnnotationPanelController.AnnotationPanelEvent.DISMISS;
			sendIllegalPanelEvent();
		}
	}
	

	/**
	 * Result message from IllegalInfoManager. The listener in initListener treats eventType 1 as
	 * carrying POIs in mResultPois and treats every other value as no data.
	 */
	public static class IllegalEventInfo extends BaseEventInfo {
		private Vector<Poi> mResultPois;
		private int eventType;

		public Vector<Poi> getPois() {
			return mResultPois;
		}

		public void setPois(Vector<Poi> result) {
			mResultPois = result;
		}

		public int getEventType() {
			return eventType;
		}

		public void setEventType(int eventType) {
			this.eventType = eventType;
		}
	}
}
