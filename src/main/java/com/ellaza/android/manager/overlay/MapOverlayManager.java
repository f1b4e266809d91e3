/*
 * Keeps the registry of every mark placed on the map, together with the single selected mark and
 * the POI, favorite and long-press layers. addOverlay files each BaseMark under its Mark and puts
 * that Mark on the main map through MapManager. addOverlayToMap and removeOverlayFromMap keep a
 * second set that is shown through SmallMapManager. At most one mark is selected at a time, and
 * the four listeners registered in the constructor move or drop that selection on mark taps, POI
 * taps, long presses and consumed map clicks, sending SELECT, CLICK and DESELECT events to the
 * mark's own listener. clearAll resets the selection, the favorites, the search layers and the
 * long-press anchor together.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.listener.MapClickEvent;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkClickEvent;
import com.ellaza.android.listener.MarkEventType;
import com.ellaza.android.listener.POIEventType;
import com.ellaza.android.listener.PoiClickEvent;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.PoiOverlayManager;
import com.ellaza.android.manager.overlay.poi.PoiFavoriteManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.map.Annotation;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.map.Mark;
import com.ellaza.map.Overlay;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地图图层管理类
 *
 */
public class MapOverlayManager {
	/**
	 * 长按显示锚点
	 */
	private BaseMark<Point> longPressOverlay;

	/**
	 * The one selected mark, or null. Each path that replaces it first calls deselect (or finds it
	 * already null), so the old mark always gets applySelected(false) and a DESELECT event before
	 * the field changes.
	 */
	private BaseMark selectedOverlay;

	/**
	 * Both managers are singletons. Marks from addOverlay go to the main map, while only marks
	 * passed to addOverlayToMap reach the small map.
	 */
	private MapManager mapManager = MapManager.getInstance();
	private SmallMapManager smallMapManager = SmallMapManager.getInstance();
	
	// 存放所有的标注
	private ConcurrentHashMap<Mark, BaseMark> markOverlays = new ConcurrentHashMap<Mark, BaseMark>();
	// 存放已添加到Layer的标注
	private ConcurrentHashMap<Mark, BaseMark> addedOverlays = new ConcurrentHashMap<Mark, BaseMark>();

	// POI搜索结果图层
	private PoiSearchResultLayer poiResultLayer;
	// 收藏点图层
	private FavoritePoiLayer favoritePoiLayer;
	
	// 收藏点缓存
	private ArrayList<NcPoiFavoriteItem> favoriteItems = new ArrayList<NcPoiFavoriteItem>();
	
	// 结果表
	private HashMap<Integer, PoiSearchResultLayer> searchLayers = new HashMap<Integer, PoiSearchResultLayer>(2);

	/**
	 * Runs for every mark tap on the main map. It moves the selection to the tapped mark's
	 * position and then reports the tap to that mark's own listener.
	 */
	private GenericListener<MarkClickEvent> markClickListener = new GenericListener() {
		/**
		 *	实现接口方法
		 */
		@Override
		public void onEvent(BaseEventInfo event) {
			handleMarkEvent((MarkClickEvent) event);
		}
		
		/**
		 * 处理标注点点击(选中)事件<br/>
		 * 当点击事件发生时候， 该方法被自动回调
		 * @param markEvent ：事件参数
		 */
		private void handleMarkEvent(MarkClickEvent markEvent) {
			if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
				Log.i(LogTag.OVERLAY, " -->> , markEventInfo = " + markEvent);
			}
			
			Mark mark = markEvent.getMark();
			// Marks are compared by position, not by identity, so a tap on another Mark object at
			// the same point keeps the current selection.
			if (selectedOverlay != null) {
				// 如果之前的选中点和现在的这个点为不同的点， 则反选之前的点
				if (!mark.getPosition().equals(selectedOverlay.getMark().getPosition())) {
					deselect();
				}
			}
			
			BaseMark overlay = markOverlays.get(mark);
			if (overlay != null) {
				// A tap on the entry registered as BaseMark.selectMark is treated as a tap on
				// selectedOverlay, as long as one exists.
				if (overlay == BaseMark.selectMark && selectedOverlay != null) {
					overlay = selectedOverlay;
				}
				overlay.applySelected(true);
				GenericListener gl = overlay.getListener();
				// SELECT is sent only when the selection really changes. A second tap on the
				// already selected position skips SELECT and the clearing of favorites and search
				// results, while CLICK below is sent on every tap of a registered mark.
				if (selectedOverlay == null || !mark.getPosition().equals(selectedOverlay.getMark().getPosition())) {
					selectedOverlay = overlay;
					selectedOverlay.applySelected(true);
					// Choosing a mark drops the favorite selection and the default search results,
					// so only one kind of highlight is shown at once.
					unselectFavorites();
					clearSearchResults();
					if (gl != null) {
						markEvent.setEvent(MarkEventType.SELECT);
						PoiOverlayEvent poiOverlayEvent = new PoiOverlayEvent(markEvent , overlay);
						gl.onEvent(poiOverlayEvent);
					}
				}
				if (gl != null) {
					markEvent.setEvent(MarkEventType.CLICK);
					PoiOverlayEvent poiOverlayEvent = new PoiOverlayEvent(markEvent , overlay);
					gl.onEvent(poiOverlayEvent);
				}
			}
		}
	};

	/**
	 * Only a POI CLICK at a point other than the selected mark's position drops the selection.
	 * Other POI event types are ignored.
	 */
	private GenericListener<PoiClickEvent> poiClickListener = new GenericListener() {
		/**
		 *	实现接口方法
		 */
		@Override
		public void onEvent(BaseEventInfo event) {
			handlePoiEvent((PoiClickEvent) event);
		}
		
		/**
		 * 处理标注点点击(选中)事件<br/>
		 * 当点击事件发生时候， 该方法被自动回调
		 * @param poiEvent
		 */
		private void handlePoiEvent(PoiClickEvent poiEvent) {
			// 如果点击的不是当前的标注点, 则反选
			if (poiEvent.getEvent() == POIEventType.CLICK
					&& selectedOverlay != null 
					&&!selectedOverlay.getPosition2().equals(poiEvent.getPoi().getPoint())) {
				deselect();
			}
		}
	};

	private GenericListener<MapLongPressEventInfo> longPressListener = new GenericListener() {
		/**
		 *	实现接口方法
		 */
		@Override
		public void onEvent(BaseEventInfo event) {
			handleLongPressEvent((MapLongPressEventInfo)event);
		}
		private void handleLongPressEvent(MapLongPressEventInfo info) {
			// Only the press-down phase counts, and a long press on the selected mark's own
			// position keeps the selection.
			if (info.getLongPressType() == MapLongPressEventInfo.LongPressType.LONG_PRESS_DOWN) {
				if (selectedOverlay != null && !selectedOverlay.getPosition2().equals(info.getPoint())) {
					deselect();
				}
			}
		}
	};

	private GenericListener<MapClickEvent> mapStateListener = new GenericListener() {		
		/**
		 *	实现接口方法
		 */
		@Override
		public void onEvent(BaseEventInfo event) {
			handleMapClickEvent((MapClickEvent)event);
		}
		
		private void handleMapClickEvent(MapClickEvent event) {
			// Only clicks the map reports as consumed are acted on, and then only when the
			// selected mark reports isEnabled.
			if(event.isConsumed()){
				if (selectedOverlay != null && selectedOverlay.isEnabled()) {
					deselect();
				}
			}
		}
	};

	/**
	 * Runs once, from the holder class. Field initializers have already built the four listeners,
	 * so they are non-null when registered at the end.
	 */
	private MapOverlayManager() {
		poiResultLayer = new PoiSearchResultLayer(MapManager.getInstance().getMapRenderer());
		favoritePoiLayer = new FavoritePoiLayer(MapManager.getInstance().getMapRenderer());
		favoritePoiLayer.addListener(new FavoritePoiLayer.Listener() {
			@Override
			public void onHomeClicked(NcPoiFavoriteItem item) {
				// clearAll must come before selectItem, because clearAll calls unselectFavorites
				// and would otherwise undo the new selection.
				clearAll();
				favoritePoiLayer.selectItem(item);
			}

			@Override
			public void onCompanyClicked(NcPoiFavoriteItem item) {
				clearAll();
				favoritePoiLayer.selectItem(item);
			}

			@Override
			public void onFavPoiClicked(NcPoiFavoriteItem item) {
				clearAll();
				favoritePoiLayer.selectItem(item);
			}
		});
		// The anchor is created once at (0,0), hidden, and registered like any other mark.
		// Afterwards showLongPressOverlay and hideLongPressOverlay only move it, show it or hide
		// it.
		longPressOverlay = new BaseMark<Point> (new Point()) {
			@Override
			public void createMark() {
				bindAnnotation(new Annotation(OverlayZLevel.ZLEVEL_28000, getOrigin(), 2001, BaseMark.ANCHOR_NEAR_BOTTOM));
			}
		};
		longPressOverlay.setHidden2(true);
		addOverlay(longPressOverlay);

		mapManager.addMarkSelectedListener(markClickListener);
		mapManager.addPoiSelectedListener(poiClickListener);
		mapManager.addLongPressListener(longPressListener);
		mapManager.addMapClickListener(mapStateListener);
	}

	/**
	 * 选中该标注
	 * @param overlay
	 * @param select
	 */
	void select(BaseMark overlay, boolean select) {
		// Lets code select a mark without a tap. select(true) on the already selected mark does
		// nothing, and select(false) only clears the selection if the given mark is the selected
		// one. The SELECT event is built from the mark's own Mark and position, since there is no
		// tap event to pass on.
		if (select) {
			if (overlay != selectedOverlay) {
				deselect();
				selectedOverlay = overlay;
				GenericListener gl = selectedOverlay.getListener();
				if (gl != null) {
					MarkClickEvent bmei = new MarkClickEvent();
					bmei.setEvent(MarkEventType.SELECT);
					bmei.setMark(selectedOverlay.getMark());
					bmei.setPoint(selectedOverlay.getPosition2());
					PoiOverlayEvent poiOverlayEvent = new PoiOverlayEvent(bmei , selectedOverlay);
					gl.onEvent(poiOverlayEvent);
				}
			}
		} else {
			if (overlay == selectedOverlay) {
				deselect();
			}
		}
	}

	/**
	 * 取消选中上一次选中的标注
	 */
	public void deselect() {
		// Does nothing when no mark is selected. The field is cleared only after the DESELECT
		// event has been delivered.
		if (selectedOverlay != null) {
			selectedOverlay.applySelected(false);
			GenericListener gl = selectedOverlay.getListener();
			if (gl != null) {
				MarkClickEvent bmei = new MarkClickEvent();
				bmei.setEvent(MarkEventType.DESELECT);
				bmei.setMark(selectedOverlay.getMark());
				bmei.setPoint(selectedOverlay.getPosition2());
				PoiOverlayEvent poiOverlayEvent = new PoiOverlayEvent(bmei , selectedOverlay);
				gl.onEvent(poiOverlayEvent);
			}
			selectedOverlay = null;
		}

	}

	/**
	 * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
	 * initialization makes that creation happen once even across threads.
	 */
	private static final class OverlayManagerHolder {
		private static final MapOverlayManager INSTANCE = new MapOverlayManager();
	}

	/**
	 * 覆盖物管理类单例对象
	 * @return
	 */
	public static MapOverlayManager getInstance() {
		return OverlayManagerHolder.INSTANCE;
	}

	/**
	 * 在地图上添加标注, 添加到图层管理类中。
	 * @param baseOverlay
	 */
	public void addOverlay(BaseMark baseOverlay) {
		// Registering again with the same Mark replaces the earlier BaseMark in the registry.
		Mark mark = baseOverlay.getMark();
		synchronized (this) {
			markOverlays.put(mark, baseOverlay);
		}
		if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
			Log.d(LogTag.UI_POIS, "Success add Mark: " + baseOverlay);
		}
		// hasOverlay decides whether the Mark is cast to Overlay or to Annotation. The z-level is
		// applied after the Mark is added to the map.
		if (baseOverlay.hasOverlay()) {
			Overlay overlay = (Overlay) mark;
			mapManager.addOverlay(overlay);
			overlay.setZLevel(baseOverlay.getZLevel2());
		} else {
			Annotation annot = (Annotation) mark;
			mapManager.addAnnotation(annot);
			annot.setZLevel(baseOverlay.getZLevel2());
		}
	}
	
	/**
	 * 判断是否包含该标注
	 * @param baseOverlay
	 * @return
	 */
	public boolean containsOverlay(BaseMark baseOverlay) {
		Mark mark = baseOverlay.getMark();
		// Looks the mark up by its Mark key, so a different BaseMark wrapping the same Mark also
		// counts as contained.
		return markOverlays.containsKey(mark);
	}
	
	/**
	 * 从地图上删除标注, 如果该标注当前被选中，先隐藏选中标记
	 * @param baseOverlay
	 * @return
	 */
	public Mark removeOverlay(BaseMark baseOverlay) {
		Mark mark = null;
		// containsValue gives a quick exit for marks that were never added. The loop then accepts
		// an entry only if it pairs this BaseMark with its own current Mark, and otherwise the
		// method returns null without touching the map.
		if (markOverlays.containsValue(baseOverlay)){
			synchronized (this) {
				for (Map.Entry<Mark, BaseMark> entry : markOverlays.entrySet()) {
					if (entry.getValue().equals(baseOverlay) && entry.getKey().equals(baseOverlay.getMark())) {
						mark = entry.getKey();
					}
				}
			}

			if (mark != null) {
				if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
					Log.d(LogTag.UI_POIS, "Success remove Mark: " + baseOverlay);
				}
				
				// 如果当前地图上有POI点, 与该点为同一个点, 先取消选中
				if (isSelected(mark)) {
					if (BaseMark.selectMark != null) {
						BaseMark.selectMark.getMark().setHidden(true);
					}
				}
				
				if (baseOverlay.hasOverlay()) {
					mapManager.removeOverlay((Overlay) mark);
				} else {
					mapManager.removeAnnotation((Annotation) mark);
				}
				markOverlays.remove(mark);
			}
		}
		return mark;
	}
	
	/**
	 * 添加到图层
	 * @param baseOverlay
	 */
	public synchronized void addOverlayToMap(BaseMark baseOverlay) {
		// Records the mark in addedOverlays and shows it on the small map. markOverlays and the
		// main map are left untouched. Only annotations get their z-level set here.
		Mark mark = baseOverlay.getMark();
		if (baseOverlay.hasOverlay()) {
			if(mark instanceof RouteOverlay){
				RouteOverlay ro = (RouteOverlay)mark;
			}
			Overlay overlay = (Overlay) mark;
			addedOverlays.put(mark, baseOverlay);
			smallMapManager.addOverlay(overlay);
		} else {
			Annotation annot = (Annotation) mark;
			addedOverlays.put(mark, baseOverlay);
			smallMapManager.addAnnotation(annot);
			annot.setZLevel(baseOverlay.getZLevel2());
		}
	}
	
	/**
	 * 在图层删除Mark
	 * 
	 * @param addedOverlay
	 */
	public synchronized void removeOverlayFromMap(BaseMark addedOverlay) {
		// Counterpart of addOverlayToMap. It removes the mark from the small map and from
		// addedOverlays only.
		Mark mark = addedOverlay.getMark();
		if (addedOverlay.hasOverlay()) {
			Overlay overlay = (Overlay) mark;
			smallMapManager.removeOverlay(overlay);
			addedOverlays.remove(mark);
		} else {
			Annotation annot = (Annotation) mark;
			smallMapManager.removeAnnotation(annot);
			addedOverlays.remove(mark);
		}
	}
	
	/**
	 * 清除所有覆盖物，包括选中点，长按锚点，搜索点。
	 */
	public void clearAll() {
		// Called before showing a long-press anchor, a single POI, a selected search item or a
		// tapped favorite, so each of them appears alone. It also unselects the item in every
		// registered search layer and clears PoiOverlayManager's overlays.
		deselect();
		unselectFavorites();
		clearSearchResults();
		hideLongPressOverlay();
		
		for (Map.Entry<Integer, PoiSearchResultLayer> entry : searchLayers.entrySet()) {
			entry.getValue().unselectPoiItem();
		}
	
		PoiOverlayManager.getInstance().clearOverlays();
	}

	/**
	 * 返回true 如果没有染色的点， false 如果有染色的点
	 * @return
	 */
	public boolean isDeselected() {
		// Returns true when no mark is selected, and also when the selected mark reports
		// isEnabled.
		return selectedOverlay == null || selectedOverlay.isEnabled();
	}

	/**
	 * 
	 * @return true if the given Mark object was selected as
	 * selectedOverlay mark, else return false.
	 */
	public boolean isSelected(Mark mark) {
		// Compares by reference, so only the exact Mark object of the selected mark returns true.
		return selectedOverlay != null && selectedOverlay.getMark() == mark;
	}


	/**
	 * Set routes to RouteExplorer.
	 * 
	 * @param routes
	 */
	public void setRouteOverlays(RouteOverlay... routes) {
		mapManager.setRouteExplorerOverlays(routes);
		if (Log.isLoggable(LogTag.ROUTE_EXPLORER, Log.VERBOSE)) {
			Log.d(LogTag.ROUTE_EXPLORER, "Set RouteExplorerLayer, size: " + routes.length);
		}
	}

	/**
	 * 找到 point 位置的标注（选中标记除外）
	 */
	public BaseMark findOverlayAt(Point point) {
		// Returns the first key at this position that is not the selectMark entry.
		// ConcurrentHashMap iteration order is unspecified, so when several marks share a point,
		// any one of them may come back. A null point returns null.
		if (point != null) {
			Set<Mark> it = markOverlays.keySet();
			for (Mark mark : it) {
				if (mark.getPosition().equals(point) && markOverlays.get(mark) != BaseMark.selectMark) {
					return markOverlays.get(mark);
				}
			}
		}
		return null;
	}

	/********************************  POI搜索结果  ********************************/
	
	public int addPoiLayer(PoiSearchResultLayer.PoiClickedListener listener) {
		// The new layer's hashCode is the handle that the caller passes to every other hash-based
		// method below. Methods given an unknown handle do nothing.
		PoiSearchResultLayer resultLayer = new PoiSearchResultLayer(mapManager.getMapRenderer());
		resultLayer.addPoiClickListener(listener);
		searchLayers.put(resultLayer.hashCode(), resultLayer);
		return resultLayer.hashCode();
	}
	
	public boolean removePoiLayer(int hash) {
		if (searchLayers.containsKey(hash)) {
			// The layer is taken out of the table before release, so later calls with this handle
			// are ignored.
			PoiSearchResultLayer layer = searchLayers.remove(hash);
			layer.release();
			return true;
		}
		return false;
	}

	public void selectPoiItem(int hash, PoiItem item) {
		// clearAll runs first and unselects every search layer, so only this item stays selected.
		clearAll();
		if (searchLayers.containsKey(hash)) {
			searchLayers.get(hash).setSelectedPoiItem(item);
		}
	}
	
	public void setPoiItems2(int hash, ArrayList<PoiItem> items) {
		if (searchLayers.containsKey(hash)) {
			searchLayers.get(hash).setPoiItems(items);
		}
	}
	
	public void clearPois(int hash) {
		if (searchLayers.containsKey(hash)) {
			searchLayers.get(hash).clearAllPois();
		}
	}
	
	public void unselectPoi(int hash) {
		if (searchLayers.containsKey(hash)) {
			searchLayers.get(hash).unselectPoiItem();
		}
	}
	
	public void removePoiItem2(int hash, PoiItem item) {
		if (searchLayers.containsKey(hash)) {
			searchLayers.get(hash).removePoiItem(item);
		}
	}
	
	/**
	 * 地图点选中 单个搜索
	 */
	public void showSinglePoi(PoiItem poiItem) {
		// A null item is ignored. Otherwise the default result layer is cleared and refilled with
		// a one-element list before the item is marked as the single POI.
		if (poiItem != null) {
			clearAll();

			ArrayList<PoiItem> list = new ArrayList<PoiItem>();
			list.add(poiItem);
			poiResultLayer.setPoiItems(list);
			poiResultLayer.setSinglePoiItem(poiItem, false);
		}
	}

	/**
	 * 清除所有搜索结果
	 */
	public void clearSearchResults() {
		// Touches only the default result layer, not the layers created by addPoiLayer.
		poiResultLayer.clearAllPois();
	}


	/********************************
	 * 收藏点
	 ********************************/
	/**
	 * 选中某个收藏点。目前设计里收藏点是无法长按、点击选中的，需要显式的调用这个api。
	 * @param poi
	 */
	public void selectFavorite(Poi poi) {
		PoiItem i = PoiFavoriteManager.getInstance().findPoiItem(poi);
		// Only items found as NcPoiFavoriteItem can be selected; any other result, including null,
		// is ignored.
		if (i != null && i instanceof NcPoiFavoriteItem) {
			favoritePoiLayer.selectItem((NcPoiFavoriteItem) i);
		}
	}

	/**
	 * 取消选中收藏点。
	 */
	public void unselectFavorites() {
		favoritePoiLayer.unselectAll();
	}

	/**
	 * 添加收藏点点击事件监听器。
	 * @param listener
	 */
	public void addFavoriteListener(FavoritePoiLayer.Listener listener) {
		favoritePoiLayer.addListener(listener);
	}

	/**
	 * 设置家的位置。
	 * @param home
	 *            需要能够提供点的名称、位置、entry point、别名（显示在收藏点图标上）。
	 */
	public void setHome(Poi home) {
		// null removes the home item from the layer. Otherwise a new favorite item with a fixed
		// alias is built, stored on the Poi, and shown.
		if (home == null) {
			favoritePoiLayer.setHomeItem(null);
		} else {
			NcPoiFavoriteItem item = new NcPoiFavoriteItem(home.getName(), home.getPoint(), home.getNaviPoint(),
					home.getAddress());
			item.setAlias("家");
			home.setPoiItem(item);
			favoritePoiLayer.setHomeItem(item);
		}
	}

	/**
	 * 设置公司的位置。 
	 * @param company
	 *            需要能够提供点的名称、位置、entry point、别名（显示在收藏点图标上）。
	 */
	public void setCompany(Poi company) {
		if (company == null) {
			favoritePoiLayer.setCompanyItem(null);
		} else {
			NcPoiFavoriteItem item = new NcPoiFavoriteItem(company.getName(), company.getPoint(),
					company.getNaviPoint(), company.getAddress());
			item.setAlias("公司");
			company.setPoiItem(item);
			favoritePoiLayer.setCompanyItem(item);
		}
	}

	/**
	 * 用给定的收藏点列表更新地图显示。
	 * @param items
	 *            需要能够提供点的名称、位置、entry point。
	 */
	public void syncFavorites(List<Poi> items) {
		// The cache is rebuilt from scratch and null entries are skipped. A null list sends null
		// to the layer and leaves the cache empty.
		favoriteItems.clear();
		if (items == null) {
			favoritePoiLayer.syncItems(null);
		} else {
			for (Poi p : items) {
				if (p != null) {
					NcPoiFavoriteItem item = new NcPoiFavoriteItem(p.getFitName(), p.getPoint(), p.getNaviPoint(),
							p.getAddress());
					p.setPoiItem(item);
					favoriteItems.add(item);
				}
			}
			favoritePoiLayer.syncItems(favoriteItems);
		}
	}

	/**
	 * 增量添加收藏点显示到地图上。
	 * @param item
	 *            需要能够提供点的名称、位置、entry point。
	 */
	public void addFavorite(Poi item) {
		// Appends to the cache, then passes the whole cache to syncItems again rather than adding
		// a single item.
		if (item != null) {
			NcPoiFavoriteItem favItem = new NcPoiFavoriteItem(item.getFitName(), item.getPoint(), item.getNaviPoint(),
					item.getAddress());
			favoriteItems.add(favItem);
			item.setPoiItem(favItem);
			favoritePoiLayer.syncItems(favoriteItems);
		}
	}

	/**
	 * 整理从地图上删除一个收藏点。
	 * @param item 需要能够提供点的名称、位置、entry point。
	 */
	public void removeFavorite(Poi item) {
		if (item != null) {
			// The iterator's remove avoids ConcurrentModificationException and drops every cached
			// entry that matches, not just the first.
			for (Iterator<NcPoiFavoriteItem> iter = favoriteItems.iterator(); iter.hasNext();) {
				NcPoiFavoriteItem fi = iter.next();
				if (matchesFavorite(item, fi)) {
					iter.remove();
				}
			}
			favoritePoiLayer.syncItems(favoriteItems);
		}
	}

	private boolean matchesFavorite(Poi item, NcPoiFavoriteItem fi) {
		// The name may equal either getName or getCustomName, while the position and the entry
		// point must both be equal.
		return (fi.name.equals(item.getName()) || fi.name.equals(item.getCustomName()))
				&& fi.position.equals(item.getPoint())
				&& fi.entryPoint.equals(item.getNaviPoint());
	}

	public int indexOfFavorite(PoiItem i) {
		// Uses the item's equals and returns -1 when the item is not in the cache.
		return favoriteItems.indexOf(i);
	}

	/********************************  长按用的所有方法 ********************************/
	/**
	 * 显示一个孤立的长按的锚点。
	 * @param p 地图中的一个位置
	 */
	public void showLongPressOverlay(Point p) {
		// clearAll itself hides the anchor, so the anchor is moved, shown and selected only after
		// clearAll returns.
		clearAll();
		longPressOverlay.setPosition2(p);
		longPressOverlay.setHidden2(false);
		longPressOverlay.setSelected2(true);
	}

	/**
	 * 隐藏长按的孤立锚点。
	 */
	public void hideLongPressOverlay() {
		// The anchor is unselected before it is hidden.
		longPressOverlay.setSelected2(false);
		longPressOverlay.setHidden2(true);
	}

}
