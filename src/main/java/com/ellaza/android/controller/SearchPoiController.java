/*
 * Keeps one list of search-result POIs on a map overlay layer and maps each overlay item handle
 * back to its Poi, so map clicks and list clicks lead to the same mark-and-detail display. setPois
 * rebuilds the list, the handle map and the overlay. setFocusIndex, poiClick and setOutOfRangePoi
 * move the focus, select the mark, center the map and send a Poi.clonePOI copy to the annotation
 * panel. One extra POI from outside the page can be appended for a while and is dropped when focus
 * returns to a page index. Area fitting is deferred until the next view alignment shift, then fits
 * the POI bounds to the map's screen rect.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.PoiOverlayManager;
import com.ellaza.android.manager.overlay.MapOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.CoordinateUtil;
import com.ellaza.android.viewer.MapViewer;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.mapdal.PoiItem;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果POI在地图上的展示与点击处理
 */
@AspectAnnotation
public class SearchPoiController {
	public static final int TYPE_FIT_AREA = 1;
	public static final int TYPE_FOCUS = 2;
	public static final int TYPE_DETAIL = 3;
	public static final int TYPE_FIT_AREA_ORIENTED = 4;
	/**
	 * Operation codes are fitWorldCenter's third argument, kept apart from the type codes, so
	 * OPERATION_FIT sharing 4 with TYPE_FIT_AREA_ORIENTED does not clash; OPERATION_DEFAULT equals
	 * OPERATION_LIMIT_ZOOM and behaves the same.
	 */
	public static final int OPERATION_FIT = 4;
	public static final int OPERATION_MOVE = 5;
	public static final int OPERATION_LIMIT_ZOOM = 6;
	public static final int OPERATION_DEFAULT = 6;

	/**
	 * 单例持有类
	 */
	public static class InstanceHolder {
		public static SearchPoiController INSTANCE = new SearchPoiController();
	}

	/**
	 * Page length used to turn a global result index into a page-local one and back again.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * MAX_ZOOM and MIN_ZOOM are the clamp range that fitWorldCenter applies to single-result lists
	 * or OPERATION_LIMIT_ZOOM.
	 */
	private static final int MAX_ZOOM = 14;
	private static final int MIN_ZOOM = 12;
	private int focusIndex = 0;
	private int pageNumber = 1;
	private ArrayList<Poi> pois = new ArrayList<Poi>();
	/**
	 * Built lazily by adjustMap4Area while null and reset to null only by clearAll.
	 */
	Rect poiBounds;// 所有POI坐标的范围
	MapCenterManager mapController = MapCenterManager.getInstance();
	private Poi focusPoi;// 聚焦的POI
	private String poiStyle;
	private AnnotationPanelController annotationPanelController = AnnotationPanelController.AnnotationPanelHolder.instance;
	private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> shifterListener;
	private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
	/**
	 * Keyed by PoiItem handle, filled by setPois and addOutOfRangePoi, and read by the layer click
	 * listener and getPoi.
	 */
	private Map<Long, Poi> poiMap = new HashMap<Long, Poi>();
	/**
	 * A value of -1 means no out-of-range POI is active; outOfRangePoi is set and cleared together
	 * with it.
	 */
	private int outOfRangeIndex = -1;
	private Poi outOfRangePoi;

	private String keyword;

	/**
	 * Written only by setOutOfRangePoi and read by restore to decide what to redisplay.
	 */
	private int focusType;

	/** 构造方法 */
	private SearchPoiController() {
		// 添加页签点击事件Listener
		poiClickedListenerHandle = MapOverlayManager.getInstance().addPoiLayer(new PoiSearchResultLayer.PoiClickedListener() {

			@Override
			public void onPoiClicked(PoiItem poiItem) {
				// The overlay reports only the item handle, so the Poi is recovered through
				// poiMap.
				Poi poi = poiMap.get(poiItem.getHandle());
				// 显示页签
				showMark(poi);
				// 显示详情
				showDetail(poi);
			}
		});
	}

	/** 单例获取实例 */
	public static SearchPoiController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Removes the overlay and resets list, focus and bounds state; poiItems and poiMap keep their
	 * entries until the next setPois.
	 */
	public void clearAll() {
		goClear();
		pois.clear();
		focusIndex = 0;
		pageNumber = 1;
		focusPoi = null;
		outOfRangeIndex = -1;
		outOfRangePoi = null;
		poiStyle = null;
		poiBounds = null;
	}

	public void goClear() {
		MapOverlayManager.getInstance().clearPois(poiClickedListenerHandle);
		// Dropping the pending listener makes any queued ShifterListener fail its identity check,
		// so no late fit runs after clearing.
		shifterListener = null;
	}

	public Poi getPoi(long handle) {
		return poiMap.get(handle);
	}

	/**
	 * 根据焦点类型还原地图上的标记和详情
	 */
	public void restore() {
		// Overlay items are re-added first because showMark selects an item on that layer.
		initOverlay();
		if (focusType == TYPE_FOCUS) {
			// 定位POI到Menu上
			if (BackStackManager.getInstance().isCurrentNotPortrait()) {
				showMark(getCurrentPoi());
			}
		} else if (focusType == TYPE_DETAIL) {
			// 定位POI到Menu上
			Poi poi = getCurrentPoi();
			if (poi != null) {
				showMark(poi);
				showDetail(poi);
			}
		} else if (focusType == TYPE_FIT_AREA) {
			// 居中
			fitWorldCenter(-1, focusType, OPERATION_LIMIT_ZOOM);
		}
		if (annotationPanelController.isBubbleShowing()) {
			PoiOverlayManager.getInstance().showPoi(annotationPanelController.getPoiInfo());
		}
	}

	public void setPoiStyle(String poiStyle) {
		this.poiStyle = poiStyle;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void fitWorldCenter(int index, int type, int operation) {
		// Only TYPE_FIT_AREA accepts index -1, as restore passes; other types need a real index
		// for setFocusIndex.
		if (index == -1 && type != TYPE_FIT_AREA) {
			return;
		}
		if (pois == null) {
			return;
		}
		if (pois.size() <= 0) {
			return;
		}
		switch (type) {
		case TYPE_FIT_AREA:
			if (operation != OPERATION_FIT) {
				adjustMap4Area(false);
			}
			break;
		case TYPE_FOCUS:
			// 如果和当前选中的Poi相同,则不显示详情
			if (isConflictWithAnnotation()) {
				setFocusIndex(index);
				showMark(getCurrentPoi());
			}
			break;
		case TYPE_DETAIL:
			setFocusIndex(index);
			showMark(getCurrentPoi());
			showDetail(getCurrentPoi());
			break;
		case TYPE_FIT_AREA_ORIENTED:
			if (operation != OPERATION_FIT) {
				adjustMap4Area(true);
			}
		}
		// Only OPERATION_FIT fits immediately; area types with other operations fit later through
		// the ShifterListener.
		switch (operation) {
		case OPERATION_FIT:
			fit(false);
			break;
		}
		// 只有一个POI或指定限制时,将缩放级别限制在范围内
		if (pois.size() == 1 || operation == OPERATION_LIMIT_ZOOM) {
			float zoom = mapController.getZoom();
			if (zoom > MAX_ZOOM) {
				mapController.setZoom(MAX_ZOOM);
			} else if (zoom < MIN_ZOOM) {
				mapController.setZoom(MIN_ZOOM);
			}
		}
	}

	public void setPois(ArrayList<Poi> pois) {
		this.pois.clear();
		this.pois.addAll(pois);
		poiItems.clear();
		poiMap.clear();
		// POIs without a PoiItem stay in pois but get no mark or handle entry; an empty list skips
		// initOverlay, so the previous overlay items stay on the map.
		if (pois.size() > 0) {
			// 获取点位Overlay集合
			for (Poi poi : pois) {
				PoiItem poiItem = poi.getPoiItem();
				if (poiItem != null) {
					poiItems.add(poiItem);
					poiMap.put(Long.valueOf(poiItem.getHandle()), poi);
				}
			}
			// 显示点位Overlay
			initOverlay();
		}
	}

	void initOverlay() {
		// Clearing before setting keeps repeated calls from stacking the same items on the layer.
		MapOverlayManager.getInstance().clearPois(poiClickedListenerHandle);
		MapOverlayManager.getInstance().setPoiItems2(poiClickedListenerHandle, poiItems);
	}

	/**
	 * 获取整个Poi序列号
	 */
	public int getGlobalIndex() {
		// Example: pageNumber 3 and focusIndex 4 give 4 + 2 * 10 = 24.
		return focusIndex + (pageNumber - 1) * PAGE_SIZE;
	}

	public int getFocusIndex() {
		return focusIndex;
	}

	public void showMark(Poi poi) {
		PoiItem poiItem = poi.getPoiItem();
		if (poiItem != null) {
			// A POI without a PoiItem changes nothing on the map.
			MapOverlayManager.getInstance().clearAll();
			// 设置页签
			MapOverlayManager.getInstance().selectPoiItem(poiClickedListenerHandle, poiItem);
			mapController.centerOn(poi.getPoint());
		}
	}

	public Poi getCurrentPoi() {
		if (pois != null && pois.size() > 0) {
			// An active out-of-range POI takes precedence over the page index.
			return outOfRangePoi != null ? outOfRangePoi : pois.get(focusIndex);
		}
		return null;
	}

	public void setFocusIndex(int focusIndex) {
		if (pois == null) {
			return;
		}
		if (pois.size() <= 0) {
			return;
		}
		// Indexes of PAGE_SIZE or more are ignored, which keeps the appended out-of-range entry
		// from being focused by index.
		if (focusIndex < PAGE_SIZE) {
			// The event is sent before the state changes, either when the index differs or when an
			// out-of-range POI is about to be removed.
			if (this.focusIndex != focusIndex || outOfRangeIndex != -1) {
				sendFocusChangeEvent();
			}
			this.focusIndex = focusIndex;
			setFocusPoi(pois.get(focusIndex));
			// 移除界外点
			removeOutPoi();
		}
	}

	public void cancelFocus() {
		if (outOfRangePoi != null) {
			focusPoi = outOfRangePoi;
		} else {
			focusPoi = getCurrentPoi();
		}
		// 解除本POI的选中状态
		if (focusPoi != null && focusPoi.getPoiItem() != null) {
			MapOverlayManager.getInstance().unselectPoi(poiClickedListenerHandle);
		}
	}

	public void setFocusPoi(Poi focusPoi) {
		if (focusPoi != null) {
			this.focusPoi = focusPoi;
		}
	}

	public void removeOutPoi() {
		if (outOfRangePoi != null) {
			removeOutOfRangePoi();
			outOfRangePoi = null;
			outOfRangeIndex = -1;
		}
	}

	public void setOutOfRangePoi(int outOfRangeIndex, Poi outOfRangePoi, int focusType) {
		// Calls with index -1 or a null POI leave focusType and all state untouched.
		if (outOfRangeIndex == -1 || outOfRangePoi == null) {
			return;
		}
		this.focusType = focusType;
		boolean newOutOfRange = false;
		if (this.outOfRangeIndex != outOfRangeIndex) {
			newOutOfRange = true;
		}
		// A new index replaces the previous extra POI, notifies listeners and marks it; repeating
		// the same index only refreshes the detail panel.
		if (newOutOfRange) {
			removeOutPoi();
			this.outOfRangeIndex = outOfRangeIndex;
			this.outOfRangePoi = outOfRangePoi;
			addOutOfRangePoi();
			sendFocusChangeEvent();
			showMark(outOfRangePoi);
		} else {
			showDetail(outOfRangePoi);
		}
		// 展开
		if (focusType == TYPE_DETAIL && newOutOfRange) {
			showDetail(outOfRangePoi);
		}
	}

	void adjustMap4Area(boolean isOrientation) {
		// 无气泡时才调整地图
		if (!annotationPanelController.isBubbleShowing()) {
			if (poiBounds == null) {
				for (Poi poi : pois) {
					// 计算List<POI>的范围
					Point point = poi.getPoint();
					if (poiBounds == null) {
						// Rect.union(x, y) grows the rect to include each point, so the result is
						// the bounding box of all POI points.
						poiBounds = new Rect(point.x, point.y, point.x, point.y);
					} else {
						poiBounds.union(point.x, point.y);
					}
				}
			}
			// Replacing the field makes any earlier pending listener stale, because handleShift
			// compares it by identity.
			shifterListener = new ShifterListener(isOrientation);
			// 视图对齐调整后再调整地图范围
			ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);
		}
	}

	private class ShifterListener implements Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> {
		private boolean animate;

		@Override
		public void onEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			handleShift(eventInfo);
		}

		public ShifterListener(boolean animate) {
			this.animate = animate;
		}

		public void handleShift(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
			// Only the most recent listener fits, and only once, since it clears the field
			// afterwards.
			if (shifterListener != null && shifterListener == this) {
				fit(animate);
				shifterListener = null;
			}
		}
	};

	/**
	 * Does nothing when the screen rect or POI bounds are null; the rect is adjusted for landscape
	 * before use.
	 */
	void fit(boolean isOrientation) {
		final Rect rect = getScreenRect();
		boolean isLandscape = BackStackManager.getInstance().isCurrentNotPortrait();
		if (rect != null && poiBounds != null) {
			CoordinateUtil.adjustForOrientation(rect, isLandscape);
			if (isOrientation) {
				// The oriented path sets the overlook angle to 90 and fits at once; the other path
				// fits through the map's fit callback.
				mapController.setOverlookAngle(90.0F);
				// 将POI范围适配到屏幕区域
				mapController.fitRect(poiBounds, rect);
			} else {
				mapController.fitRectWithCallback(new Runnable() {

					@Override
					public void run() {
						mapController.fitRect(poiBounds, rect);
					}
				});
			}
		}
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * 记录产生当前POI列表的关键词
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	private Rect getScreenRect() {
		return MapViewer.MapRectProvider.MapRectProviderHolder.instance.getRect();
	}

	private boolean isConflictWithAnnotation() {
		if (!annotationPanelController.isBubbleShowing()) {
			return true;
		}

		return Poi.uniquenessConflict(annotationPanelController.getPoiInfo(), getCurrentPoi());
	}

	void showDetail(Poi poi) {
		// Without a route-planning purpose, a POI with an empty simple name gets panel state 2,
		// otherwise 1; with a purpose it is always 1.
		if (getSpecifyPurpose() == null) {
			poi.setPanelState(StringUtil.isEmpty(poi.getSimpleName()) ? 2 : 1);
		} else {
			poi.setPanelState(1);
		}
		poi.setSearchKeyword(getKeyword());
		// Child POIs use mark type 0, all others 4.
		annotationPanelController.setPoiMarkType(poi.isChildPoi() ? 0 : 4);
		annotationPanelController.setPoiObject(Poi.clonePOI(poi));
	}

	public void poiClick(int index, Poi poi, boolean isChild) {
		SpecifyPoiPurpose purpose = getSpecifyPurpose();
		if (purpose != null) {
			routePlanClick(poi, purpose);
		} else {
			boolean isLandscape = BackStackManager.getInstance().isCurrentNotPortrait();
			// Example: global index 23 gives local index 3 on its page.
			int localIndex = index % PAGE_SIZE;
			if (isChild) {
				setFocusIndex(localIndex);
				setOutOfRangePoi(localIndex, poi, TYPE_DETAIL);
			} else {
				// In landscape, a tap on a different item only marks it; otherwise the mark and
				// the detail are both shown.
				int type = isLandscape && localIndex != focusIndex ? TYPE_FOCUS : TYPE_DETAIL;
				fitWorldCenter(localIndex, type, OPERATION_LIMIT_ZOOM);
			}
		}
	}

	public void terminalClick() {
		SpecifyPoiPurpose purpose = getSpecifyPurpose();
		// Only NAVI or no purpose starts navigation; any other purpose returns the POI to the
		// calling page.
		if (purpose == null || purpose == SpecifyPoiPurpose.NAVI) {
			normalClick(getCurrentPoi());
		} else {
			routePlanClick(getCurrentPoi(), purpose);
		}
	}

	void routePlanClick(Poi poi, SpecifyPoiPurpose specifyPoiPurpose) {
		// The current page's data is assumed to be SearchPageData; the POI and purpose travel back
		// to the previous page as an OK result.
		PageData pageData = BackStackManager.getInstance().getCurrent().getPageData();
		((SearchPageData) pageData).setPoi(poi);
		((SearchPageData) pageData).setSpecifyPurpose(specifyPoiPurpose);
		BackStackManager.getInstance().getCurrent().setResult(Activity.RESULT_OK, pageData);
		PageManager.back();
		// U盟统计
		if (BackStackManager.getInstance().getCurrent() instanceof SearchResultPage) {
			UMengAnalysis.sendEvent("searchreslut", "路线搜索界面_" + specifyPoiPurpose.getSearchResultButtonName());
		} else {
			UMengAnalysis.sendEvent("searchreslut", "路线搜索结果地图页_" + specifyPoiPurpose.getSearchResultButtonName());
		}
	}

	public void normalClick(Poi poi) {
		NaviRouteManager.getInstance().navigateToEnd(poi);
		// 更新搜索建议记录
		SuggestionProviderUtil.insertOrUpdateSuggestion(GlobalUtil.getContext(), poi);
	}

	void addOutOfRangePoi() {
		// Appended after the page entries; its handle is registered so that map clicks on it
		// resolve.
		pois.add(outOfRangePoi);
		if (outOfRangePoi.getPoiItem() != null) {
			poiMap.put(outOfRangePoi.getPoiItem().getHandle(), outOfRangePoi);
		}
	}

	void removeOutOfRangePoi() {
		// Removes the extra POI from the list, from the handle map and from the overlay layer.
		PoiItem poiItem = outOfRangePoi.getPoiItem();
		pois.remove(outOfRangePoi);
		if (poiItem != null) {
			poiMap.remove(poiItem.getHandle());
			MapOverlayManager.getInstance().removePoiItem2(poiClickedListenerHandle, poiItem);
		}
	}

	/**
	 * 视图切换焦点时发送事件
	 */
	void sendFocusChangeEvent() {
		EventManager.getInstance().sendToCycle(R.id.event_search_poi_focus_change);
	}

	/**
	 * Returns null unless the current page is a SearchResultPage.
	 */
	private SpecifyPoiPurpose getSpecifyPurpose() {
		BasePage page = BackStackManager.getInstance().getCurrent();
		if (page instanceof SearchResultPage) {
			return ((SearchPageData) (page.getPageData())).getSpecifyPurpose();
		}
		return null;
	}

	/**
	 * 获取OverlayId
	 */
	public int getOverlayId() {
		return poiClickedListenerHandle;
	}

	// ====================================页签事件处理================================
	/** Poi单点事件处理触发Handler */
	private int poiClickedListenerHandle;

	/**
	 * An empty or null rating gives "", "0" gives defaultText, "1" to "5" give the star-level
	 * labels, and any other value gives "".
	 */
	public String getStarRatingText(String starRating, String defaultText) {
		if (TextUtils.isEmpty(starRating)) {
			return "";
		}
		switch (starRating) {
		case "0":
			return defaultText;
		case "1":
			return "一星级";
		case "2":
			return "二星级";
		case "3":
			return "三星级";
		case "4":
			return "四星级";
		case "5":
			return "五星级";
		default:
			return "";
		}
	}

	public static enum Type {
		NONE, FOCUS, DETAIL;
	}

	public static enum METHOD {
		FIT, MOVE, NONE;
	}
}
