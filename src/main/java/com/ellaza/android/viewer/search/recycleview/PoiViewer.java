/*
 * Binds one POI of a search result to a PoiCardView card and passes the card's clicks on to the
 * search controllers. setData stores the POI, its index, the sibling list and the expand
 * controller, then binds the card with an item type chosen by actionId and with either extra names
 * or shortened names. On first init, appear() wires the item, navigation, child and expand
 * listeners; on a layout or data change it resets the card mode. refreshSelection keeps the card's
 * selected state matched to the controller's global index and runs from setData and from the panel
 * and focus events. The listeners use the fields setData fills, so it has to run before the card
 * is clicked.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.cache.ResourceBitmapCache;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.FacilityUtils;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.item.ParkingItem;
import com.ellaza.android.viewer.search.item.OilPriceItem;
import com.ellaza.android.viewer.search.item.PoiAddressItem;
import com.ellaza.android.viewer.search.item.PoiBrandItem;
import com.ellaza.android.viewer.search.item.PoiItem2;
import com.ellaza.android.viewer.search.item.PoiRatingItem;
import com.ellaza.android.viewer.search.item.PoiRecommendItem;
import com.ellaza.android.viewer.search.item.PoiTagItem;

import java.util.ArrayList;

/**
 * @description 搜索结果中单个POI的卡片
 */
@ViewerSetting(
		layouts = {
				@Layout(name = "layout_portrait",contentViewClass = PoiCardView.class),
				@Layout(name = "layout_landscape",useView = "layout_portrait")
		})
public class PoiViewer extends BasePoiItemViewer {

	private SearchPoiController searchController = SearchPoiController.getInstance();
	private AnnotationPanelController annotationPanelController = AnnotationPanelController.SingletonHolder.instance;
	private Poi poi;
	private int poiIndex;
	// Shared expand state across cards: expand(index, listener) opens one card, expand(-1, null)
	// clears it, and isExpanded and collapse query or close one card.
	private SearchPopupHelper.ExpandController callback;
	private ArrayList<Poi> pois;
	// The index points into the list given to setData. The last argument is true here, while an
	// item click passes false for the same POI.
	private PoiCardView.ChildClickCallback childClickListener = new PoiCardView.ChildClickCallback() {
		@Override
		public void onChildClick(int index) {
			Poi poi = pois.get(index);
			searchController.poiClick(poiIndex, poi, true);
		}
	};


	@Override
	public void appear() {
		PoiCardView contentView = (PoiCardView) getContentView();
		if (isInitViewer()) {
			contentView.setOnItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageData pageData = getPageData();
					if (pageData instanceof SearchPageData) {
						NormalQueryResponse response = ((SearchPageData) pageData).getSearchHelper().getCurrentResponse();
						PageNumInfo pageNumInfo = response.getPageNumInfo();
						int pageNum = pageNumInfo.getPageNum();
						int pageSize = pageNumInfo.getPageSize();
						// Global rank across pages. For page 2, size 10 and POI at position 3, the
						// rank is (2-1)*10+3 = 13. If the POI is not in the current response,
						// indexOf gives -1 and the rank is one below the page start.
						int rank = (pageNum - 1) * pageSize + response.getPois().indexOf(poi);
						String keyword = response.getKeyWord();
						// The last argument is true for an item click and false for a navigation
						// click.
						SearchController.SingletonHolder.instance.highLightPoi(poi, keyword, rank, true);
					}
					searchController.poiClick(poiIndex, poi, false);
				}
			});
			contentView.setOnNaviClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageData pageData = getPageData();
					if (pageData instanceof SearchPageData) {
						NormalQueryResponse currentResponse = ((SearchPageData) pageData).getSearchHelper().getCurrentResponse();
						PageNumInfo pageNumInfo = currentResponse.getPageNumInfo();
						int pageNum = pageNumInfo.getPageNum();
						int pageSize = pageNumInfo.getPageSize();
						int rank = (pageNum - 1) * pageSize + currentResponse.getPois().indexOf(poi);
						String keyword = currentResponse.getKeyWord();
						SearchController.SingletonHolder.instance.highLightPoi(poi, keyword, rank, false);
						// A navigation click also sends two analysis events and then calls
						// normalClick rather than poiClick.
						AnalysisEvents.sendManualRouteCall();
						AnalysisEvents.sendSearchResult(poiIndex, currentResponse.isOnline());
					}
					searchController.normalClick(poi);
				}
			});
			contentView.setOnChildClickListener(childClickListener);
			contentView.setOnExpandClickListener(new PoiCardView.ExpandCallback() {
				@Override
				public void onExpandChanged(boolean isExpanded) {
					// Expanding or collapsing also selects this POI, but only outside return mode,
					// when it is not already selected and the layout is not portrait.
					boolean isSelected = searchController.getGlobalIndex() == poiIndex;
					if (!isReturnMode() && !isSelected && isNotPortrait()) {
						searchController.poiClick(poiIndex, poi, false);
					}
					if (isExpanded) {
						// The listener collapses this card when the controller reports a change,
						// for example when another card expands.
						callback.expand(poiIndex, new SearchPopupHelper.ExpandController.ExpandListener() {
							@Override
							public void onExpandChanged() {
								((PoiCardView) getContentView()).collapse();
							}
						});
					} else {
						callback.expand(-1, null);
					}
				}
			});
		}

		if (isLayoutChange() || isDataChange()) {
			// The mode takes the landscape flag and whether the menu is in NORMAL mode; the page
			// data must be a SearchPageData here.
			contentView.setMode(isNotPortrait(),((SearchPageData) getPageData()).getMenuMode() == MenuMode.NORMAL);
		}
	}

	public void setData(String actionId, int poiIndex, Poi poi, ArrayList<Poi> pois, SearchPopupHelper.ExpandController callback) {
		this.poiIndex = poiIndex;
		this.pois = pois;
		this.callback = callback;
		this.poi = poi;
		PoiCardView contentView = (PoiCardView) getContentView();
		// Extra names come back only for "hotel" and "pic_star_price". For any other actionId, or
		// when none are found, names are shortened from the whole list instead.
		String[] extraNames = getExtraNames(actionId, 3);
		String[] shortNames = null;
		if (extraNames == null || extraNames.length == 0) {
			shortNames = buildShortNames(pois);
		}
		contentView.bind(createSearchItem(actionId,extraNames), shortNames, extraNames, callback.isExpanded(poiIndex),"hotel".equals(actionId),poi.getPhoto());
		refreshSelection();
	}

	/**
	 * 事件观察
	 */
	@ClickAnno(value = {
			R.id.event_map_annotation_panel_operation,
			R.id.event_search_poi_focus_change
	})
	public void onAnnotationPanelChanged() {
		// A panel-operation event refreshes only while no bubble is showing; the focus-change
		// event always refreshes.
		if(EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)){
			if(!annotationPanelController.isBubbleShowing()) {
				refreshSelection();
			}
		}else {
			refreshSelection();
		}
	}

	private void refreshSelection() {
		// In return mode the selected state is left as it is. Otherwise the selected card is also
		// collapsed through the expand controller.
		if (!isReturnMode()) {
			int index = searchController.getGlobalIndex();
			PoiCardView contentView = (PoiCardView) getContentView();
			contentView.setSelected(index == poiIndex);
			if (index == poiIndex) {
				callback.collapse(poiIndex);
			}
		}
	}

	@NonNull
	private PoiItem2 createSearchItem(String actionId,String[] extraNames) {
		PoiItem2 searchItem;
		// Switching on a null String throws NullPointerException, so null and empty ids are both
		// mapped to "".
		if (TextUtils.isEmpty(actionId)) {
			actionId = "";
		}
		switch (actionId) {
			case "hotel":
				searchItem = new PoiRecommendItem(poi,extraNames);
				break;
			case "park":
				searchItem = new ParkingItem(poi);
				break;
			case "gasstation":
				searchItem = new OilPriceItem(poi);
				break;
			case "scenicspot":
				searchItem = new PoiTagItem(poi);
				break;
			case "brand":
				searchItem = new PoiBrandItem(poi);
				break;
			case "pic_star_price":
				searchItem = new PoiRatingItem(poi);
				break;
			case "chargestation":
			case "normal":
			// "chargestation", "normal" and any unknown id all show the address item.
			default:
				searchItem = new PoiAddressItem(poi);
				break;
		}
		return searchItem;
	}

	@NonNull
	private String[] buildShortNames(ArrayList<Poi> threePois) {
		int length = threePois.size();
		String[] shortNames = new String[length];
		for (int i = 0; i < length; i++) {
			Poi three = threePois.get(i);
			String simpleName = three.getSimpleName();
			shortNames[i] = TextUtils.isEmpty(simpleName) ? three.getName() : simpleName;
			int nameLength = shortNames[i].length();
			if (nameLength > 5) {
				shortNames[i] = "..." + shortNames[i].substring(nameLength - 5, nameLength);
			}
		}
		return shortNames;
	}

	// setData asks for at most 3 names; any other actionId returns null.
	public String[] getExtraNames(String actionId, int count) {
		String[] extraNames = null;
		if ("hotel".equals(actionId)) {
			extraNames = FacilityUtils.splitFacilities(poi.getFaci(), count);
		}else if("pic_star_price".equals(actionId)){
			extraNames = FacilityUtils.limitFacilities(poi.getRecommend(), count);
		}
		return extraNames;
	}

	private boolean isReturnMode() {
		return ((SearchPageData) getPageData()).getMenuMode() == MenuMode.RETURN;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the cached hotel icon bitmap when this viewer is destroyed.
		ResourceBitmapCache.removeBitmap(R.drawable.icon_hotel_derault);
	}
}
