package com.ellaza.android.manager.overlay;

import android.graphics.Color;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Vector2DF;

import java.util.ArrayList;

/**
 * Singleton that owns the route start and end markers for the big map and the small map, plus the
 * numbered POI markers of the selected route.
 */
public class RouteOverlayManager {
	
	public static class Holder{
		private static final RouteOverlayManager instance = new RouteOverlayManager();
	}
	
	private MapOverlayManager mapInstance = MapOverlayManager.getInstance();
	
	private RouteInfo2 selectedRoute = null ;
	
	private RouteInfo2 smallMapRoute = null ;
	
	private BigStartOverlay bigStartOverlay;			//大图起点
	private SmallStartOverlay smallStartOverlay;		//小图起点
	private BigEndOverlay bigEndOverlay;				//大图终点
	private SmallEndOverlay smallEndOverlay; 		//小图终点

	private ArrayList<PoiOverlay> poiOverlays = new ArrayList<RouteOverlayManager.PoiOverlay>();
	
	private WeakGenericListeners<PoiOverlayEvent> eventListeners = new WeakGenericListeners<PoiOverlayEvent>();

	/**
	 * Only CLICK events are handled. The clicked overlay gets addMapListener before listeners are
	 * notified, and every other event is dropped.
	 */
	private Listener.GenericListener<PoiOverlayEvent> eventListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo info) {
			handleEvent((PoiOverlayEvent)info);
		}
		public void handleEvent(PoiOverlayEvent event) {
			switch(event.getEvent()){
			case CLICK:
				event.getOverlay().addMapListener();
				eventListeners.conveyEvent(event);
				break;
			default:
				break;
			}
		}
	};
	
	private RouteOverlayManager(){}
	
	public static RouteOverlayManager getInstance() {
		return Holder.instance;
	}
	
	public void addListener(Listener.GenericListener<PoiOverlayEvent> listener){
		eventListeners.add(listener);
	}
	
	/**
	 * Small-map markers go through addOverlayToMap and removeOverlayFromMap, while big-map markers
	 * use addOverlay and removeOverlay. Keep each pair matched.
	 */
	public void clearSmallMap() {
		if(smallStartOverlay!=null) {
			mapInstance.removeOverlayFromMap(smallStartOverlay);
			smallStartOverlay = null;
		}
		if(smallEndOverlay!=null) {
			mapInstance.removeOverlayFromMap(smallEndOverlay);
			smallEndOverlay = null;
		}
		smallMapRoute = null ;
	}
	
	public void showSmallMap(RouteInfo2 route) {
		// Markers are touched only when the route changes. The small map compares routes with the
		// flag true, the big map with false.
		if(smallMapRoute==null || !smallMapRoute.isSameRoute(route, true)) {
			// This must be assigned before createMark or onDetach runs, because both read
			// smallMapRoute for the position.
			smallMapRoute = route ;
			
			if(smallStartOverlay == null) {
				smallStartOverlay = new SmallStartOverlay("小地图起点");
				mapInstance.addOverlayToMap(smallStartOverlay);
			}else {
				// A reused marker is not recreated. onDetach moves it to the new route's point and
				// unhides it.
				smallStartOverlay.onDetach();
			}
			
			if(smallEndOverlay == null) {
				smallEndOverlay = new SmallEndOverlay("小地图终点");
				mapInstance.addOverlayToMap(smallEndOverlay);
			}else {
				smallEndOverlay.onDetach();
			}
		}
	}
	
	
	public void clear(){
		if(bigStartOverlay!=null) {
			mapInstance.removeOverlay(bigStartOverlay);
			bigStartOverlay = null;
		}
		if(bigEndOverlay!=null) {
			mapInstance.removeOverlay(bigEndOverlay);
			bigEndOverlay = null;
		}
		// Removes the POI markers added by showRoute; the list is emptied after the loop.
		for (PoiOverlay overlay : poiOverlays) {
			mapInstance.removeOverlay(overlay);
		}
		poiOverlays.clear();
		
		selectedRoute = null ;
	}
	
	public void showRoute(RouteInfo2 route, boolean hidePoi){
		final boolean DEBUG = Log.isLoggable(LogTag.ROUTE, 3);
		if (DEBUG) {
			Log.i(LogTag.ROUTE, " -->> , routeInfo = " + route);
		}
		
		// This must be assigned before the markers are built or reused, because their createMark
		// and onDetach read selectedRoute.
		if(selectedRoute==null || !selectedRoute.isSameRoute(route, false)) {
			selectedRoute = route ;
			
			if(bigStartOverlay == null) {
				bigStartOverlay = new BigStartOverlay("大地图起点");
				mapInstance.addOverlay(bigStartOverlay);
			}else {
				bigStartOverlay.onDetach();
			}
			
			if(bigEndOverlay == null) {
				bigEndOverlay = new BigEndOverlay("大地图终点");
				mapInstance.addOverlay(bigEndOverlay);
			}else {
				bigEndOverlay.onDetach();
			}
			// Old POI markers are removed even when hidePoi is true, so hiding leaves none on the
			// map.
			for (PoiOverlay overlay : poiOverlays) {
				mapInstance.removeOverlay(overlay);
			}
			poiOverlays.clear();
			
			if(!hidePoi) {
				ArrayList<Poi> pois = route.getPois();
				for (int i = 0; pois.size()>0 && i<pois.size(); i++) {
					PoiOverlay overlay = new PoiOverlay(pois.get(i));
					overlay.setSelectIcon(2004, BaseMark.ANCHOR_NEAR_BOTTOM);
					// Labels are 1-based: the third POI in the list shows "3".
					overlay.setIconText2(String.valueOf(i+1));
					overlay.setListener(eventListener);
					poiOverlays.add(overlay);
					mapInstance.addOverlay(overlay);
				}
			}
		}
	}
	
	/**
	 * A non-static inner class, because it reads smallMapRoute. It is only valid while that field
	 * is non-null.
	 */
	private class SmallStartOverlay extends BaseMark<String> {
		public SmallStartOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			IconOverlay mark = new IconOverlay("res/loc/start.png", true);
			mark.setScaleFactor(density * 0.2f);
			mark.setPosition(smallMapRoute.getStartPoint().getNaviPoint());
			mark.setLayer(3);
			bindIconOverlay(mark);
		}
		
		/**
		 * Start markers sit at z-level 27300, below end and POI markers at 27700.
		 */
		@Override
		public int getZLevel2() {
			return 27300 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			setPosition2(smallMapRoute.getStartPoint().getNaviPoint());
			setHidden2(false);
		}
	}
	
	private class SmallEndOverlay extends BaseMark<String> {
		public SmallEndOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			Annotation a = new Annotation(27700, smallMapRoute.getEndPoint().getNaviPoint(), 2011, new Vector2DF(.2f, .9f));
			CalloutStyle cs = a.getCalloutStyle();
			cs.titleColor = Color.WHITE;
			cs.anchor.set(.1f, .9f);
			
			bindAnnotation(a);
		}
		
		@Override
		public int getZLevel2() {
			return 27700 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			setPosition2(smallMapRoute.getEndPoint().getNaviPoint());
			setHidden2(false);
		}
	}
	
	/**
	 * Unlike the small-map markers, this uses getPoint instead of getNaviPoint and a 0.3 scale
	 * instead of 0.2.
	 */
	protected class BigStartOverlay extends BaseMark<String> {
		public BigStartOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			IconOverlay mark = new IconOverlay("res/loc/start.png", true);
			mark.setScaleFactor(density * 0.3f);
			mark.setPosition(selectedRoute.getStartPoint().getPoint());
			mark.setLayer(3);
			bindIconOverlay(mark);
		}
		
		@Override
		public int getZLevel2() {
			return 27300 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			setPosition2(selectedRoute.getStartPoint().getPoint());
			setHidden2(false);
		}
	}
	
	private class BigEndOverlay extends BaseMark<String> {
		public BigEndOverlay(String userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			Annotation a = new Annotation(27700, selectedRoute.getEndPoint().getPoint(), 2002, new Vector2DF(.1f, .9f));
			a.setSelected(true);
			bindAnnotation(a);
		}
		
		@Override
		public int getZLevel2() {
			return 27700 ;
		}
		
		@Override
		public void onDetach() {
			super.onDetach();
			
			setPosition2(selectedRoute.getEndPoint().getPoint());
			setHidden2(false);
		}
	}
	
	private class PoiOverlay extends BaseMark<Poi> {
		public PoiOverlay(Poi userData) {
			super(userData);
		}

		@Override
		public void createMark() {
			Annotation a = new Annotation(27700, getOrigin().getPoint(), 4008, BaseMark.ANCHOR_CENTER);
			a.setIconTextSize(16);
			bindAnnotation(a);
		}
		
		@Override
		public int getZLevel2() {
			return 27700 ;
		}
	}

}
