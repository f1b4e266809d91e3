/*
 * Decides what a search result offers in each mode. info writes a point's accessible description
 * onto a view. menu builds the bottom-bar items and swaps them into the guide. A null poi falls
 * back to the point a MapLocationViewer is showing. The click callbacks resolve the point again
 * when they run, so they use whatever point the viewer shows at that moment. The route items open
 * RoutePlanPage with a purpose. The return item hands the point back to the previous page with
 * RESULT_OK.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.MapLocationViewer;

import java.util.ArrayList;

/**
 * 搜索类页面的菜单模式。
 */
public enum MenuMode {
	/** 普通模式：结果在地图上展示 */
	NORMAL,
	/** 返回模式：选中的结果返回给上一个页面 */
	RETURN,
	/** 导航模式 */
	NAVI;

	/**
	 * 把点的名称和地址写到展示它的 view 上（poi 为空时用 viewer 正在显示的点）
	 */
	public void info(Poi poi, BaseViewer viewer, View view) {
		Poi p = resolve(poi, viewer);
		if (view == null || p == null) {
			return;
		}
		String address = p.getAddress();
		// For example, name "A" with address "B" gives "A，B". An empty or null address gives just
		// "A".
		view.setContentDescription(TextUtils.isEmpty(address) ? p.getFitName() : p.getFitName() + "，" + address);
	}

	/**
	 * 按模式在底部导航条上放出对点的操作：
	 * 普通模式“周边”“去这里”，导航模式“设为途经点”“设为终点”，返回模式按选点目的把点返回上一个页面。
	 */
	public void menu(final Poi poi, final BaseViewer viewer, BottomGuideViewer guide) {
		if (guide == null) {
			return;
		}
		ArrayList<BottomGuideViewer.ViewData> items = new ArrayList<BottomGuideViewer.ViewData>();
		switch (this) {
		case RETURN:
			SpecifyPoiPurpose purpose = null;
			PageData data = viewer.getPageData();
			// If the page data is not SearchPageData or has no purpose, the single button shows
			// "确定" with icon 0.
			if (data instanceof SearchPageData) {
				purpose = ((SearchPageData) data).getSpecifyPurpose();
			}
			items.add(new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
					purpose != null ? purpose.getSearchResultButtonIcon() : 0,
					purpose != null ? purpose.getSearchResultButtonName() : "确定",
					new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							// The point is resolved when the button is clicked, not when the menu
							// is built.
							returnPoi(resolve(poi, viewer), viewer);
						}
					}));
			break;
		case NAVI:
			items.add(new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
					R.drawable.ico_search_btns_waypoint, "设为途经点", new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							planRoute(resolve(poi, viewer), SpecifyPoiPurpose.VIA1);
						}
					}));
			items.add(new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
					R.drawable.ico_search_btns_end, "设为终点", new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							planRoute(resolve(poi, viewer), SpecifyPoiPurpose.TERMINAL);
						}
					}));
			break;
		// This branch covers NORMAL.
		default:
			items.add(new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
					R.drawable.bubble_nearby, "周边", new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							Poi p = resolve(poi, viewer);
							// With no point, the nearby button does nothing.
							if (p != null) {
								SearchNearbyPage nearbyPage = new SearchNearbyPage();
								nearbyPage.getPageData().setPoi(p);
								nearbyPage.getPageData().setNeedReturn(false);
								PageManager.go(nearbyPage);
							}
						}
					}));
			items.add(new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal,
					R.drawable.bubble_directions, "去这里", new BottomGuideViewer.ItemClickCallback() {
						@Override
						public void onClick2() {
							planRoute(resolve(poi, viewer), SpecifyPoiPurpose.TERMINAL);
						}
					}));
			break;
		}
		// The new list replaces the items the guide held before.
		guide.replaceItems(items);
	}

	private static Poi resolve(Poi poi, BaseViewer viewer) {
		// The fallback applies only when poi is null and the viewer is a MapLocationViewer.
		// Otherwise poi is returned as given, possibly null.
		if (poi == null && viewer instanceof MapLocationViewer) {
			return ((MapLocationViewer) viewer).getPoi();
		}
		return poi;
	}

	private static void planRoute(Poi poi, SpecifyPoiPurpose purpose) {
		// A null point makes the route buttons do nothing.
		if (poi == null) {
			return;
		}
		RoutePlanPage page = new RoutePlanPage();
		page.getPageData().setSpecifyPurpose(purpose);
		page.getPageData().setPoi(poi);
		PageManager.go(page);
	}

	private static void returnPoi(Poi poi, BaseViewer viewer) {
		BasePage page = viewer.getPage();
		// With no point or no page, no result is set and the page does not go back.
		if (poi == null || page == null) {
			return;
		}
		PageData data = page.getPageData();
		// Data of any other type is still passed back unchanged, with RESULT_OK.
		if (data instanceof SearchPageData) {
			((SearchPageData) data).setPoi(poi);
		}
		// The result is set before PageManager.back leaves the page.
		page.setResult(Activity.RESULT_OK, data);
		PageManager.back();
	}
}
