/*
 * Creates the main map view at launch and finishes only after the map manager reports its first
 * initialization. doWork attaches the cursor overlay to the activity's placeholder view, registers
 * a load listener with the map manager, then inserts a new MainMapView into the root layout. When
 * the listener sees FIRST_MAP_INIT it centers and zooms the map, applies style sheets, day/night
 * mode and layer settings, and posts work that loads home, company, favourite and history POIs
 * before calling finish. Other load events are ignored, so the task stays unfinished until that
 * event arrives.
 */
package com.ellaza.android.task;

import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.view.ViewGroup;

import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.MapStyleController;
import com.ellaza.android.intermediate.map.LoadEvent;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.DayNightModeHelper;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.VoiceControlImpl;
import com.ellaza.android.manager.overlay.MyPositionManager;
import com.ellaza.android.manager.overlay.cursor.CursorOverlayManager;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.LayerPrefs;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class MapInitTask extends BaseTask {
	
	private MainMapView mapView;
	
	private final MapCenterManager mapController = MapCenterManager.getInstance();
	private final MapManager mapManager = MapManager.getInstance();
	
	/**
	 * Set to null once the first-init event has been handled.
	 */
	private Listener.GenericListener<LoadEvent> mapListener = new MapEventListener();
	
	private SmallMapManager mapStyle = SmallMapManager.getInstance();
	
	@Override
	public void doWork() {
		if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
			Log.d(LogTag.LAUNCH, " -->> MapInitTask开始执行");
		}
		// ** 初始化Overlay **//
		CursorOverlayManager.getInstance().setCursorView(((MainActivity)GlobalUtil.getMainActivity()).getPlaceholderView());
		// ** 注册地图状态回调 **//
		mapManager.addLoadListener(mapListener);

		// ** 创建地图View对象 **//
		ViewGroup viewGroup = ((MainActivity)GlobalUtil.getMainActivity()).getRootLayout();
		// The view is created only after the load listener has been registered above.
		mapView = new MainMapView(viewGroup.getContext());
		// Index 0 makes the map the first child, drawn beneath the layout's other children, and it
		// fills the layout in both directions.
		viewGroup.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private class MapEventListener implements Listener.GenericListener<LoadEvent> {
		
		private final DayNightModeHelper sceneManager = DayNightModeHelper.getInstance();
		
		@Override
		public void onEvent(LoadEvent event) {
			handleMapEvent(event);
		}
		
		public void handleMapEvent(LoadEvent event) {
			if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
				Log.d(LogTag.LAUNCH, " -->> MapInitTask回调监听：" + event.getEvent());
			}
			switch (event.getEvent()) {
			// Only FIRST_MAP_INIT does work and calls finish; every other event falls through to
			// default and leaves the task running.
			case FIRST_MAP_INIT:
				Point point = new Point();
				// Centers on the current location, converted to a map point, with the change
				// marked as INIT.
				GISUtils.locationToPoint(LocationManager2.getInstance().getLocation(), point);
				mapController.setCenter(point, MapChangeSource.INIT);
				int mapZoomViewerInfo = AppSettings.mapZoomViewerInfo.get();
				// A saved zoom above 0 is used as is; 0 or a negative value falls back to 1.01.
				// For example, a saved 12 sets 12 and a saved 0 sets 1.01.
				if (mapZoomViewerInfo > 0) {
					mapController.setZoomLevel(mapZoomViewerInfo, MapChangeSource.INIT);
				} else {
					mapController.setZoomLevel(1.01f, MapChangeSource.INIT);
				}
				// The layer toggles run in a later message on the global handler, not inside this
				// callback. The traffic-event layer is always turned off, while TMC and the heat
				// map follow the layer preferences.
				GlobalUtil.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						mapManager.setTmcEnabled(LayerPrefs.isTmcStateEnabled());
						mapManager.getMapRenderer().enableTrafficEventLayer(false);
						mapManager.getMapRenderer().enableHeatMapLayer(LayerPrefs.isHeatMapShown());
					}
				});
				// The built-in small-map and route style sheets are set from the packet path
				// first, so the debug branch below can replace them.
				mapStyle.setStyleName(NaviCoreUtil.buildPathInPacket("small_map4_style_sheet.json"));
				
				mapManager.setRouteOverlayStyleLoader(new RouteOverlayStyleLoader(
						NaviCoreUtil.buildPathInPacket("route_style_sheet.json")));
				
				// Only in a debuggable build: each external file found under the selected storage
				// directory replaces the matching style, which is then passed by its bare name.
				if ((GlobalUtil.getContext().getApplicationInfo().flags &
						ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
						Log.i(LogTag.LAUNCH, " -->> 加载外部配色文件");
					}
					// Storage index 0 picks the primary path; any other index picks the secondary
					// one.
					String externalStorageDir =
							AppPathUtil.getStorageIndex() == 0 ?
									AppPathUtil.getPrimaryStoragePath() :
									AppPathUtil.getSecondaryStoragePath();
					
					File file = new File(externalStorageDir + "map4_style_sheet");
					if (file.exists()) {
						mapManager.loadStyleSheet("map4_style_sheet");
					}
					file = new File(externalStorageDir + "small_map4_style_sheet");
					if (file.exists()) {
						mapStyle.setStyleName("small_map4_style_sheet");
					}
					file = new File(externalStorageDir + "route_style_sheet");
					if (file.exists()) {
						mapManager.setRouteOverlayStyleLoader(new RouteOverlayStyleLoader("route_style_sheet"));
					}
				}
				
				mapManager.getMapRenderer().setFovy(60.0f);
				sceneManager.applyMode(sceneManager.getModeSetting());
				
				MapStyleController.InstanceHolder.INSTANCE.resetRoamingMapStyle();
				MyPositionManager.getInstance().refreshLocation();
				
				// Favourite and history data are read in a later handler message, after this
				// callback returns.
				GlobalUtil.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						PoiFavoriteManager favManager = PoiFavoriteManager.getInstance();
						PoiOverlayManager poiOverlayManager = PoiOverlayManager.getDefaultInstance();
						// Trench 2 becomes the company POI and trench 1 the home POI. Each one is
						// tagged and set only when it is non-null and available.
						Poi companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(
								GlobalUtil.getContext(), 2, false);
						Poi homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(
								GlobalUtil.getContext(), 1, false);
						
						if (homePoi != null && homePoi.isAvailable()) {
							homePoi.getPOITags().add(POIType.HOME);
							favManager.setHomePoi(homePoi);
						}
						if (companyPoi != null && companyPoi.isAvailable()) {
							companyPoi.getPOITags().add(POIType.COMPANY);
							favManager.setCompanyPoi(companyPoi);
						}
						
						boolean isFavouritePanelShown = LayerPrefs.isFavouritePanelShown();
						boolean isHistoryPanelShown = LayerPrefs.isHistoryPanelShown();
						// Each panel list is loaded only when its panel preference is on: category
						// 1 goes to the favourites and category 4 goes to the default overlay as
						// history. The Vectors are copied into ArrayLists.
						if (isFavouritePanelShown) {
							Vector<Poi> favoritePois = FavoriteProviderUtil
									.queryDatasByCategory(GlobalUtil.getContext(), 1);
							favManager.setFavPois(new ArrayList<Poi>(favoritePois));
						}
						if (isHistoryPanelShown) {
							Vector<Poi> historyPois = FavoriteProviderUtil
									.queryDatasByCategory(GlobalUtil.getContext(), 4);
							poiOverlayManager.setPois(new ArrayList<Poi>(historyPois));
						}
					}
				});
				
				// showMainView is posted only when the main view is not hidden.
				if (!ViewUtils2.isMainViewHidden(GlobalUtil.getContext())) {
					GlobalUtil.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							((MainActivity)GlobalUtil.getMainActivity()).showMainView();
						}
					});
				}
				
				// Drops this task's reference to the listener once the first-init work is queued.
				mapListener = null;
				if (Log.isLoggable(LogTag.LAUNCH, Log.VERBOSE)) {
					Log.d(LogTag.LAUNCH, " -->> MapInitTask走到这里了么？");
				}
				VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(1);
				// finish is reached only here, so the task ends on the first map init even though
				// the posted runnables may still be pending.
				finish();
				break;
			default:
				break;
			}
		}
	}
}
