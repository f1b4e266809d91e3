/*
 * Runs the nearby-search screen over the map. appear() finds the search centre poi, either from
 * page data or by reverse-geocoding a point, and sets the title hint from it. It then builds
 * either the portrait category grid with five LeftBorderViewer rows or, in landscape, a custom
 * FuncGridLayout. Most taps end in searchNearby, which needs a poi with a city, fills a
 * SearchInfoBean and replaces any request held in searchRequest; grid position 4 opens a service
 * page instead. Typed text goes through updateSuggest into the suggest list. The visible map
 * rectangle is written into the page data's area, and searches read it back.
 */
package com.ellaza.android.viewer.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.util.ApiUrls;
import com.ellaza.android.util.NetworkUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewStyler;
import com.ellaza.mapdal.PointD;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @jDesc 搜索周边的界面。
 * 
 * 
 */
@ViewerSetting(layoutIds = { R.layout.lay_search_nearby, R.layout.lay_land_search_nearby })
public class SearchNearbyViewer extends BaseViewer2 {

	@ViewInject(id=R.id.page_title)
	TitleViewer titleViewer;
	@ViewInject
	TitleSearchViewer titleBar;
	// Portrait category grid; initGrid hides it when hasFuncs is false.
	@ViewInject(id=R.id.view_nearby_grad)
	IconGradViewer nearbyGrid;//周边搜索按钮网格
	@ViewInject(id=R.id.food_func)
	LeftBorderViewer foodFunc;
	@ViewInject(id=R.id.hotel_func)
	LeftBorderViewer hotelFunc;
	@ViewInject(id=R.id.funny_func)
	LeftBorderViewer funnyFunc;
	@ViewInject(id=R.id.traffic_func)
	LeftBorderViewer trafficFunc;
	@ViewInject(id=R.id.server_func)
	LeftBorderViewer serverFunc;
	@ViewInject(id=R.id.v_sugget)
	SuggestListViewer suggestView;
	@InjectView(id = R.id.grid_container)
	ScrollView gridContainer;
	
	// Row labels; index i lines up with funcItems[i], funcColors[i], funcIcons[i] and funcViewers
	// entry i, so all of these must keep the same order.
	private String[] funcNames;
	// One keyword array per row, loaded from the portrait or landscape resource arrays by
	// initGridItems.
	private String[][] funcItems;
	private String[] gridNames;
	// Format string that showFitTitle fills with the poi's fit name to make the search box hint.
	private String titleFormat;
	// Starts true and is replaced from page data only when the data has changed; false hides the
	// portrait grid.
	private boolean hasFuncs = true;
	private Resources resources;
	// Search centre. It stays null until page data or a reverse-geocode result supplies it, and
	// searchNearby refuses to search until it has a city.
	private Poi poi;
	private Point mapCenter;

	
	private final int columnCount = 4;
	private final int rowCount = 5;
	private final int minSpan = 3;
	private final int maxSpan = 3;
	
	// getNearbyData reads super.getPageData(), so this override and getNearbyData do not call each
	// other in a loop.
	@Override
	public PageData getPageData() {
		return getNearbyData();
	}

	
	/** text color resources of func items */
	private int[] funcColors = {
			R.color.nearby_food_func, 
			R.color.nearby_hotel_func,
			R.color.nearby_funny_func,
			R.color.nearby_traffic_func,
			R.color.nearby_server_func
	};
	// Row icons in the same food, hotel, funny, traffic, server order as funcViewers.
	private int[] funcIcons = {
			R.drawable.ico_nearby_food,
			R.drawable.ico_nearby_hotel,
			R.drawable.ico_nearby_funny,
			R.drawable.ico_nearby_traffic,
			R.drawable.ico_nearby_server
	};
	
	// Marker written after a row's category name outside the portrait layout and in landscape
	// header cells; those places use the same literal inline.
	private final String suffix = " 》";

	// These three helpers use resources, which initData sets, so they depend on initData having
	// run first.
	private String[] getStringArray(int resId) {
		return resources.getStringArray(resId);
	}
	private int getColorRes(int resId) {
		return resources.getColor(resId);
	}
	private int getPxDimen(int resId) {
		return LayoutUtils.getPxByDimens(resources, resId);
	}

	// Each block runs on its own lifecycle flag, so a first show in landscape runs the init,
	// orientation-init and landscape grid steps together, while a later rotation runs only the
	// orientation-change block.
	@Override
	public void appear() {
		// The map area is refreshed before any search can run, because searchNearby and
		// searchByKeyword copy it from page data.
		if (isInitViewer() || isLayoutChange()) {
			updateVisibleRect();
		}
		if (isInitViewer()) {
			// initData must run first, since it sets resources, which initGridItems reads through
			// getStringArray.
			initData();
			initGridItems();
			initTitle();
		}
		if (isInitOrientation()) {
			// initFuncList fills funcViewers, which the rebinding loop in the orientation-change
			// block reads.
			bindListeners();
			initFuncList();
			if (isNotPortrait()) {
				addGridView();
			}
		}
		// Portrait and landscape use different string arrays, so they are reloaded before the grid
		// and rows are rebound.
		if (isOrientationChange()) {
			initGridItems();
			if (!isNotPortrait()) {
				initGrid();
				for (int i = 0; i < funcViewers.size(); i++) {
					bindFuncViewer(i);
				}
				layoutFuncs();
			}
			// The current box text is trimmed; if it is non-empty the keyboard is hidden, and the
			// suggest list is refreshed for that text either way.
			String keyword = titleBar.getText().trim();
			if (!StringUtil.isEmpty(keyword)) {
				hideKeyboard();
			}
			updateSuggest(keyword);
		}
		
		// When the static suggest-mode flag is set, the page keyword is searched at once around
		// the map centre, and the flag and cached token are cleared so this happens only once.
		if (SearchController.isSuggestMode) {
			searchByKeyword(getNearbyData().getKeyword());
			AppConstants.cachedToken = null;
			SearchController.isSuggestMode = false;	
		}
	}

	private void hideKeyboard() {
		GlobalUtil.hideKeyboard();
	}
	// Both the right title area and the keyboard search action lead to searchFromTitle; text edits
	// go to updateSuggest.
	private void bindListeners() {
		titleViewer.setAreaListener(titleClickListener, TitleViewer.TitleArea.RIGHT);
		suggestView.setListener(suggestListener);
		titleBar.setTextListener(titleTextListener);
		titleBar.setEditorListener(inputListener);
	}

	private void initTitle() {
		// Sizes the right-hand "search" text: portrait wraps the width, fills the height and uses
		// F3; landscape uses the CT42 width, the stroke_btn_height_h height and F12.
		titleViewer.setAreaTextRes(R.string.search, TitleViewer.TitleArea.RIGHT, Type.ALL, new ViewStyler() {
			@Override
			public void style(View v) {
				if (v instanceof TextView) {
					final TextView tv = (TextView) v;
					// In landscape, fixed dimensions replace both.
					int width = ViewGroup.LayoutParams.WRAP_CONTENT;
					int height = ViewGroup.LayoutParams.MATCH_PARENT;
					if (isNotPortrait()) {
						width = LayoutUtils.getPxByDimens(R.dimen.CT42);
						height = LayoutUtils.getPxByDimens(R.dimen.stroke_btn_height_h);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F12));
					} else {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
					}
					ViewGroup.LayoutParams lp = tv.getLayoutParams();
					// Existing params are changed in place rather than replaced, so any
					// layout-specific fields they hold are kept.
					if (lp == null) {
						lp = new ViewGroup.LayoutParams(width, height);
					} else {
						lp.width = width;
						lp.height = height;
					}
					tv.setLayoutParams(lp);
				}
			}
		});
		titleBar.updateRightDivider();
		
	}
	@Override
	public void preSubUse() {
		super.preSubUse();
		titleBar.setTitleViewer(titleViewer);
	}

	private void showFitTitle() {
		// Expects a non-null poi; initData calls this only after the poi is available and has a
		// city.
		String fitname = poi.getFitName();
		String tmpTitle = String.format(titleFormat, fitname);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>  fitname = " + fitname + ", tmpTitle = " + tmpTitle);
		}
		titleBar.setHint(tmpTitle);
	}
	private void initData() {
		resources = getContext().getResources();
		titleFormat = resources.getString(R.string.search_nearby_hint);
		// refresh data
		if (isDataChange()) {
			Poi fromPoi;
			SearchNearbyPage.NearbyPageData pageData = getNearbyData();
			fromPoi = pageData.getPoi();
			poi = fromPoi;
			hasFuncs = pageData.hasFuncs();
		}
		if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
			String tempPoi = String.valueOf(poi);
			Log.d( LogTag.QUERY, " -->> , poi = " + tempPoi );
		}
		suggestView.setSearchController(SearchController.SingletonHolder.instance);
		
		titleBar.setEditable(true);
		titleBar.useByCreate(titleViewer, null);
		// A null or unavailable poi geocodes the map centre. An available poi with an empty city
		// geocodes its own point. Otherwise the hint is shown at once.
		if (poi == null || !poi.isAvailable()) {
			if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
				Log.d(LogTag.QUERY, "-->>poi==null或者是在搜索主页逆地理没完成的情况进入的，需要重新逆地理" );
			}
			inverseGeocodeCenter();
		} else {
			if (StringUtil.isEmpty(poi.getCity())) {
				inverseGeocode(poi.getPoint());
			} else {
				if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
					Log.d( LogTag.QUERY, "else-->>poi.getFitName()：" + poi.getFitName() );
				}
				showFitTitle();
			}
		}
	}
	
	/**
	 * This flag indicates if the Poi is been inverse-geocoded.
	 */
	private volatile boolean inverseInProgress = false;

	// Order food, hotel, funny, traffic, server matches indices 0 to 4 of funcColors, funcIcons,
	// funcNames and funcItems.
	private void initFuncList() {
		funcViewers = new ArrayList<LeftBorderViewer>();
		funcViewers.add(foodFunc);
		funcViewers.add(hotelFunc);
		funcViewers.add(funnyFunc);
		funcViewers.add(trafficFunc);
		funcViewers.add(serverFunc);

	}
	
	private void initGridItems(){
		// Only the grid and item arrays have landscape variants; funcNames comes from the same
		// array in both orientations.
		if (isNotPortrait()) {
			gridNames = getStringArray(R.array.nearby_nearby_grid_landscape);
			funcNames = getStringArray(R.array.nearby_funcs);
			funcItems = new String[][] {
					getStringArray(R.array.nearby_food_Funcs_land), 
					getStringArray(R.array.nearby_hotel_Funcs_land), 
					getStringArray(R.array.nearby_funny_Funcs_land), 
					getStringArray(R.array.nearby_traffic_Funcs_land), 
					getStringArray(R.array.nearby_server_Funcs_land) 
			};
		} else {
			gridNames = getStringArray(R.array.nearby_nearby_grid);
			funcNames = getStringArray(R.array.nearby_funcs);
			funcItems = new String[][] {
					getStringArray(R.array.nearby_food_Funcs), 
					getStringArray(R.array.nearby_hotel_Funcs), 
					getStringArray(R.array.nearby_funny_Funcs), 
					getStringArray(R.array.nearby_traffic_Funcs), 
					getStringArray(R.array.nearby_server_Funcs) 
			};
		}
	}

	// Landscape top-row icons; FuncGridLayout reads landIcons[i] for each gridNames entry, so the
	// landscape grid array can hold at most four names.
	private Integer[] landIcons = new Integer[] {
			R.drawable.icon_nearby_search_land_petrol,
			R.drawable.icon_nearby_search_land_bank,
			R.drawable.icon_nearby_search_land_service,
			R.drawable.icon_nearby_search_land_tolite
	};
	
	// Portrait grid icons, matched to gridNames by position.
	private Integer[] portraitIcons = new Integer[] {
			R.drawable.icon_nearby_search_portrait_catering,
			R.drawable.icon_nearby_search_portrait_hotel,
			R.drawable.icon_nearby_search_portrait_leisure,
			R.drawable.icon_nearby_search_portrait_living,
			R.drawable.icon_nearby_search_portrait_4s,
			R.drawable.icon_nearby_search_portrait_petrol,
			R.drawable.icon_nearby_search_portrait_park,
			R.drawable.icon_nearby_search_portrait_atm,
			R.drawable.icon_nearby_search_portrait_toilet,
			R.drawable.icon_nearby_search_portrait_supermark
	};
	// Called only in portrait; the landscape grid is drawn by FuncGridLayout instead.
	private void initGrid() {
		if (!hasFuncs) {
			nearbyGrid.getContentView().setVisibility(View.GONE);
		} else {
			nearbyGrid.setTitlesAndIcons(Arrays.asList(gridNames), isNotPortrait() ? Arrays.asList(landIcons) : Arrays.asList(portraitIcons));
			nearbyGrid.setBordersVisible(false, false);
			nearbyGrid.setTextSize3(isNotPortrait() ? LayoutUtils.sp2px(17) : LayoutUtils.sp2px(12));
			// Five columns here; layoutFuncs sets the count again for the current orientation.
			nearbyGrid.setColumnCount(5);
			
			nearbyGrid.setIconSize(LayoutUtils.getPxByDimens(R.dimen.CT16));
			nearbyGrid.setBackgroundResId(isNotPortrait() ? R.color.transparent : R.color.BC1);
			nearbyGrid.setTextColor(getColorRes(isNotPortrait() ? R.color.white : R.color.FC29));
			nearbyGrid.setLineColor(getColorRes(R.color.navi_listview_bg));
			nearbyGrid.setBordersVisible(false, false);
			nearbyGrid.setOnItemClickListener(new GradViewer.ItemClickListener() {
				
				@Override
				public void onItemClick(int position,String text) {
					// Position 4 opens the service web page (or shows a toast in preview mode)
					// instead of searching its label.
					if(position == 4){
						if(NetworkUtil.isPreview()){
							ToastUtil.showLong(getContext().getString(R.string.preview_no_support));
						}else{
							UMengAnalysis.sendEvent("map", "首页_服务");
							ActivityConfigurationContent weitiao = new ActivityConfigurationContent();
							weitiao.setActivityTitle("服务");//标题
							weitiao.setPageUrl(ApiUrls.frontPagesUrl);//地址
							weitiao.setMapAdCheckBoxShow(false);
							ServicePage page = new ServicePage();
							Bundle bundle = new Bundle();
							bundle.putSerializable("serviceView", weitiao);
							// The page reads its configuration from the bundle under the key
							// "serviceView", which must be set before PageManager.go.
							page.getPageData().setBundle(bundle);
							PageManager.go(page);
						}
					}else{
						// Other cells send an analytics event and search the cell's name with
						// visitor source "1030".
						UMengAnalysis.sendEvent("nearby", "周边搜索界面_" + gridNames[position]);
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, "-->>" + gridNames[position]);
						}
						searchNearby(gridNames[position] ,"1030");
					}
				}
			});
			nearbyGrid.setTextGap(LayoutUtils.getPxByDimens(R.dimen.nearby_search_grid_icon_text_margin));
		}
	}
	
	private ArrayList<LeftBorderViewer> funcViewers;
	// index selects the row's viewer, labels, colour, icon and name, so it must be between 0 and
	// 4.
	private void bindFuncViewer(final int index) {
		final LeftBorderViewer funcViewer = funcViewers.get(index);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			String tempViewer = String.valueOf( funcViewer );
			String tempFuncs = String.valueOf( funcItems[index] );
			Log.d( LogTag.QUERY, " -->> " + " viewer = " + tempViewer
						+ ", funcs = " + tempFuncs  + ", index = " + index );
		}
		funcViewer.setLabels(Arrays.asList(funcItems[index]));
		funcViewer.setLineColor(getColorRes(R.color.LC1));
		// Borders show only in portrait.
		funcViewer.setBordersVisible(!isNotPortrait(), isNotPortrait() ? false : true);
		funcViewer.setTextSize2(isNotPortrait() ? LayoutUtils.sp2px(17) : LayoutUtils.sp2px(14));
		funcViewer.setTextColor2(getColorRes(funcColors[index]));
		funcViewer.setBackgroundResId(isNotPortrait() ? R.color.transparent : R.color.BC1);
		funcViewer.setTextSize3(isNotPortrait() ? LayoutUtils.sp2px(17) : LayoutUtils.sp2px(14));
		funcViewer.setTextColor(getColorRes(isNotPortrait() ? R.color.FC9 : R.color.FC29));
		
		// The suffix is added unless the layout name is exactly "layout_portrait".
		if(getLayoutName().equals("layout_portrait")){
			funcViewer.setIconAndText(funcIcons[index], funcNames[index]);
		}else{
			funcViewer.setIconAndText(funcIcons[index], funcNames[index] + " 》");
		}
		
		// Tapping the row's icon area searches the category name; the item listener below searches
		// the tapped keyword funcItems[index][position].
		funcViewer.setOnItemClickListener(new LeftBorderViewer.ClickListener() {
			
			@Override
			public void onClick3() {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>点击图片了" + funcNames[index]);
				}
				searchNearby(funcNames[index],"1030");
			}
		});
		funcViewer.setOnItemClickListener(new GradViewer.ItemClickListener() {
			@Override
			public void onItemClick(int position,String text) {
				UMengAnalysis.sendEvent("nearby", "周边搜索界面_" + funcItems[index][position]);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>" + funcItems[index][position]);
				}
				searchNearby(funcItems[index][position],"1030");
			}
		});
		
		
	}

	// Sets row sizing per orientation: landscape uses zero icon size, OM8/OM7 spacing and 17sp
	// text, portrait uses square ITEM_H7 icons with OM10/OM9 spacing; both use three columns.
	private void layoutFuncs() {
		if (isNotPortrait()) {
			nearbyGrid.setColumnCount(4);
		} else {
			nearbyGrid.setColumnCount(5);
		}
		for (int i = 0; i < funcViewers.size(); i++) {
			LeftBorderViewer viewer = funcViewers.get(i);
			if (isNotPortrait()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>横屏");
				}
				viewer.setLand(true);
				viewer.setIconSize(0, 0);
				viewer.setPadding(getPxDimen(R.dimen.OM8));
				viewer.setTextMargin(getPxDimen(R.dimen.OM7));
				viewer.setLeftWidth(-1);
				viewer.setTextSize2(LayoutUtils.sp2px(17));
				viewer.setTextSize3(LayoutUtils.sp2px(17));
				viewer.setColumnCount(3);
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>竖屏");
				}
				viewer.setLand(false);
				viewer.setIconSize(getPxDimen(R.dimen.ITEM_H7), getPxDimen(R.dimen.ITEM_H7));
				viewer.setLeftWidth(-1);
				viewer.setPadding(getPxDimen(R.dimen.OM10));
				viewer.setTextMargin(getPxDimen(R.dimen.OM9));
				viewer.setColumnCount(3);
			}
		}
	}


	// Keyboard search action; records an analytics event before searching the box text.
	TitleSearchViewer.SearchClickListener inputListener=new TitleSearchViewer.SearchClickListener() {
		
		@Override
		public void onSearchClick() {
			if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
				Log.d( LogTag.QUERY, "-->>点击键盘的搜索");
			}
			UMengAnalysis.sendEvent("nearby", "周边搜索界面_输入框");
			searchFromTitle();
		}
	};
	
	// The right title area acts as the search button.
	private TitleViewer.BackAction titleClickListener= new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			searchFromTitle();
		}
	};

	SuggestListViewer.SuggestListener suggestListener = new SuggestListViewer.SuggestListener() {
		
		@Override
		public void onSuggestClick(String keyword, int pos) {
			// A suggestion tap searches at once with source "1031", then reports the hit with the
			// last typed text when the poi has a city.
			searchNearby(keyword, "1031");
			if (poi != null && !StringUtil.isEmpty(poi.getCity())) {
				Suggest suggest = suggestView.getSuggest(pos);
				if (suggest != null) {
					SearchController.SingletonHolder.instance.hitSuggest(poi.getCity(), suggest, lastKeyword, true);
				}
				
			}
		}
		
		@Override
		public void onHistoryClick(String keyword, int pos) {
			// A history tap does not search: if selectItem returns false the keyword is only
			// copied into the search box.
			if (!suggestView.selectItem(pos)) {
				titleBar.setSearchText(keyword);
			}
			if (poi != null && !StringUtil.isEmpty(poi.getCity())) {
				Suggest suggest = suggestView.getSuggest(pos);
				if (suggest != null) {
					SearchController.SingletonHolder.instance.hitSuggest(poi.getCity(), suggest, lastKeyword, false);
				}
			}
		}
	};
	
	// Whitespace-only or null text shows a toast; otherwise the untrimmed text is searched, so "
	// cafe " is passed to searchNearby as " cafe ".
	private void searchFromTitle() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>title监听: 点击搜索按钮");
		}
		String keyword = titleBar.getText();
		if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
			searchNearby(keyword,"1031");
		} else {
			ToastUtil.postShowLong("请输入要搜索的关键字");
		}
	}

	// Last text given to updateSuggest, untrimmed; sent along with suggestion hits.
	private String lastKeyword = null;

	// Without a poi this starts a reverse geocode and leaves the list untouched. Otherwise "ab "
	// is trimmed to "ab" and searched in the poi's city, and empty text calls search(null, null,
	// true).
	private void updateSuggest(String keyword) {
		lastKeyword = keyword;
		if (poi == null) {
			inverseGeocodeCenter();
		} else {
			keyword = keyword.trim();
			if (TextUtils.isEmpty(keyword)) {
				suggestView.search(null, null, true);
			} else {
				suggestView.search(keyword, poi.getCity(), true);
			}
		}
	}

	private TitleSearchViewer.SearchTextListener titleTextListener = new TitleSearchViewer.SearchTextListener() {
		
		@Override
		public void onTextChange(String text) {
			if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) && poi != null ) {
				String city = poi.getCity();
				Log.d( LogTag.QUERY, " -->> , text = " + text +", poi.city = " + city );
			}
			updateSuggest(text);
		}
	};
	
	// Visitor source passed by the landscape cell listeners; the same value appears as a literal
	// elsewhere.
	private static final String VISITOR_CLK = "1030";
	private void searchNearby(String keyword,String visitorSrc) {
		if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
			String tempPoi = String.valueOf(poi);
			Log.d( LogTag.QUERY, " -->> , poi = " + tempPoi );
		}
		// Without a city the search is dropped: a reverse geocode of the map centre starts and a
		// toast asks the user to retry with network or offline maps.
		if (poi == null || StringUtil.isEmpty(poi.getCity())) {
			inverseGeocodeCenter();
			ToastUtil.showLong("请保持网络畅通，"+"或下载离线地图后使用!");
		} else {
			SearchInfoBean searchInfoBean = new SearchInfoBean();
			// Area comes from updateVisibleRect; the search point is the poi, while lonlat is the
			// device location written as "longitude,latitude".
			searchInfoBean.setArea(getNearbyData().getArea());
			searchInfoBean.setKeyWords(keyword);
			searchInfoBean.setVisitorSrc(visitorSrc);
			if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
				Log.d( LogTag.QUERY, " -->>" + " poi.getCity = " + poi.getCity() );
			}
			searchInfoBean.setCity(poi.getCity());
			searchInfoBean.setUserNearby(true);
			searchInfoBean.setSearchPoint(poi.getPoint());
			searchInfoBean.setUseLocation(getNearbyData().getUseLocation());
			searchInfoBean.setExinfo(2);
			searchInfoBean.setRadius(3000);
			Location loc = LocationManager2.getInstance().getLocation();
			searchInfoBean.setLonlat(loc.getLongitude() + "," + loc.getLatitude());
			// The earlier request's results are cleared first, so searchRequest holds only the
			// latest request.
			cancelSearch();
			searchRequest = SearchController.SingletonHolder.instance.searchByBean(searchInfoBean);
		}
	}
	
	// Unlike searchNearby this needs no poi: the city and search point come from the current map
	// centre.
	public void searchByKeyword(String keyword) {
		SearchInfoBean searchInfoBean = new SearchInfoBean();
		searchInfoBean.setArea(getNearbyData().getArea());
		searchInfoBean.setKeyWords(keyword);
		searchInfoBean.setVisitorSrc("1031");
		searchInfoBean.setCity(CityController.CityControllerHolder.INSTANCE.getCityName(MapController.SingletonHolder.instance.getMapCenter()));
		searchInfoBean.setUserNearby(true);
		searchInfoBean.setSearchPoint(MapController.SingletonHolder.instance.getMapCenter());
		searchInfoBean.setUseLocation(getNearbyData().getUseLocation());
		searchInfoBean.setRadius(3000);
		Location loc = LocationManager2.getInstance().getLocation();
		searchInfoBean.setLonlat(loc.getLongitude() + "," + loc.getLatitude());
		cancelSearch();
		searchRequest = SearchController.SingletonHolder.instance.searchByBean(searchInfoBean);
	}
	
	
	
	
	/** poi search request, should be stored in case when need cancel */
	private NormalQueryRequest searchRequest;

	// Clears the stored request's results and drops it; a second call does nothing.
	public void cancelSearch() {
		if (searchRequest != null) {
			searchRequest.clearSearchResult();
			searchRequest = null;
		}
	}

	// The page must supply a NearbyPageData, or this cast throws.
	public SearchNearbyPage.NearbyPageData getNearbyData() {
		return (SearchNearbyPage.NearbyPageData) super.getPageData();
	}

	// Consumes Back only to close a visible suggest list; otherwise the press is left to the
	// caller.
	@Override
	public boolean onBackPressed() {
		boolean result = false;
		if (suggestView.isListVisible()) {
			setSuggestShown(false);
			result = true;
		}
		return result;
	}

	@Override
	public void onDetached() {
		super.onDetached();
		cancelSearch();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		setSuggestShown(false);
	}

	/**
	 * Set suggest list visibility.
	 */
	private void setSuggestShown(boolean shown) {
		suggestView.setListVisible(shown);
	}

	// Remembers the map centre, then geocodes it under the same guard as any other point.
	private void inverseGeocodeCenter() {
		mapCenter = MapController.SingletonHolder.instance.getMapCenter();
		inverseGeocode(mapCenter);
	}

	/**
	 * Reverse-geocodes the point into {@link #poi}, unless a request is running
	 * or an available poi with a city is already known.
	 */
	private void inverseGeocode(Point point) {
		// Check and set the flag under one lock, so only one reverse-geocode request runs at a
		// time. A poi that is already available with a city also ends the call before any request.
		synchronized (this) {
			if (inverseInProgress || poi != null && poi.isAvailable() && !StringUtil.isEmpty(poi.getCity())) {
				return;
			}
			inverseInProgress = true;
		}
		if (Log.isLoggable(LogTag.INVERSE, Log.VERBOSE)) {
   		    Log.d(LogTag.INVERSE, " -->> 开始逆地理");
   		    LogUtil.printConsole(" -->> 开始逆地理");
   		}
		// The callback replaces poi with the result's poi, names it from the address, and gives it
		// a custom name when it cannot be navigated to.
		com.ellaza.android.query.geocode.ReverseGeocoder2.reverseGeocode(point, new com.ellaza.android.query.geocode.ReverseGeocodeListener() {

			@Override
			public void onResult(com.ellaza.android.query.geocode.ReverseGeocodeResult result) {
				if (Log.isLoggable(LogTag.INVERSE, Log.DEBUG)) {
					Log.i(LogTag.INVERSE, " SearchNearbyViewer -->> result = " + result);
				}
				
				poi = result.getPoi();
				
				if ( Log.isLoggable(LogTag.QUERY, Log.VERBOSE) ) {
					String tmpPoi = String.valueOf(poi);
					String tmpString = " -->> inverseGeocode : poi = " + tmpPoi;
					Log.d( LogTag.QUERY, tmpString );
					LogUtil.printConsole(tmpString);
				}

				String val = result.getAddress();
				poi.setName(val);
				if (!poi.isNaviAvailable()) {
					poi.setCustomName("地图中心点");
				}
				GlobalUtil.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
				// Clearing the flag last lets the next inverseGeocode call start a request; onPoi
				// below does nothing.
				inverseInProgress = false;
			}

			@Override
			public void onPoi(com.ellaza.android.query.bean.Poi poi) {
			}

		});
	}

	// Creates a new FuncGridLayout and adds it to the scroll container each time it runs.
	private void addGridView() {
		gridContainer.addView(new FuncGridLayout(gridContainer.getContext()));
	}


	// Converts the top-left and bottom-right screen corners of the main map view to world points.
	// The RectF takes each point's y as its horizontal edge and x as its vertical edge.
	private void updateVisibleRect() {
		MainMapView mapView = MapManager.getInstance().getMainMapView();
		Rect r1 = new Rect();
		mapView.getGlobalVisibleRect(r1);
		PointF pt1 = new PointF(r1.left, r1.top);
		PointD ptd1 = MapController.SingletonHolder.instance.screenToWorld(pt1);
		PointF pt2 = new PointF(r1.right, r1.bottom);
		PointD ptd2 = MapController.SingletonHolder.instance.screenToWorld(pt2);
		RectF mapRect = new RectF((float)(ptd1.y), (float)(ptd1.x),
						(float)(ptd2.y), (float)(ptd2.x));
		getNearbyData().setArea(mapRect);
	}

	// Draws a 1dp divider along the top of its bounds and centred text. linePaint and lineRect are
	// static and shared by all instances; each constructor sets the same line colour again.
	private static class TextDrawable extends Drawable {

		private static final int textSize = LayoutUtils.sp2px(17);
		private static final Paint linePaint = new Paint();
		private static final Rect lineRect = new Rect();
		private final static int lineHeight = LayoutUtils.dp2px(1);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final String text;

		public TextDrawable(String text, int color) {
			this.text = text;
			linePaint.setColor(LayoutUtils.getColorById(R.color.divided_line_h));
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(color);
			textPaint.setTextSize(textSize);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect rect = getBounds();
			lineRect.set(rect);
			lineRect.bottom = lineRect.top + lineHeight;
			canvas.drawRect(lineRect, linePaint);
			// The baseline offset moves the text so its middle sits on the bounds' centre line.
			canvas.drawText(text, rect.centerX(), rect.centerY() + LayoutUtils.distanceOfBaselineAndCenterY(textPaint), textPaint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			// Reports OPAQUE; alpha and colour filter calls change nothing.
			return PixelFormat.OPAQUE;
		}

	}

	// Draws a 32dp icon centred across the bounds, 14dp below the top, with a white 17sp label 8dp
	// under it; textPaint and iconRect are static and shared by all instances.
	private static class IconTextDrawable extends Drawable {
		private final static int iconSize = LayoutUtils.dp2px(32);
		private final static int iconTop = LayoutUtils.dp2px(14);
		private final static int textGap = LayoutUtils.dp2px(8);
		private static final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final static int textSize = LayoutUtils.sp2px(17);
		private static final Rect iconRect = new Rect();
		private final Bitmap icon;
		private final String label;

		private IconTextDrawable(Bitmap icon, String label) {
			this.icon = icon;
			this.label = label;
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(textSize);
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			Rect rect = getBounds();
			// For bounds whose centre is at 100px, the icon's left edge is 100px minus half of
			// 32dp.
			iconRect.left = rect.centerX() - iconSize / 2;
			iconRect.right = iconRect.left + iconSize;
			iconRect.top = rect.top + iconTop;
			iconRect.bottom = iconRect.top + iconSize;
			canvas.drawBitmap(icon, null, iconRect, null);
			canvas.drawText(label, rect.centerX(), iconRect.bottom + textGap + LayoutUtils.distanceOfBaselineAndTop(textPaint), textPaint);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}
	}

	// Searches its keyword with no analytics event; KeywordClickListener below sends one first.
	private class FuncClickListener implements View.OnClickListener {
		private final String keyword;

		private FuncClickListener(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onClick(View v) {
			searchNearby(keyword, VISITOR_CLK);
		}
	}

	private class KeywordClickListener implements View.OnClickListener {
		private final String keyword;

		private KeywordClickListener(String keyword) {
			this.keyword = keyword;
		}

		@Override
		public void onClick(View v) {
			UMengAnalysis.sendEvent("nearby", "周边搜索界面_" + keyword);
			searchNearby(keyword, VISITOR_CLK);
		}
	}

	// Landscape grid: a top row of icon cells from gridNames, cellWidth (91dp) tall, then one 50dp
	// row per funcNames entry. Each row holds the coloured category name with suffix and the first
	// three keywords of funcItems[row], so each item array needs at least three entries.
	private class FuncGridLayout extends ViewGroup {

		private final static int columns = 4;
		private final int cellWidth = LayoutUtils.dp2px(91);
		private final int rowHeight = LayoutUtils.dp2px(50);
		private final Rect cellRect = new Rect();
		private final Rect rowRect = new Rect();
		private ArrayList<BaseView> topViews = new ArrayList<>(columns);
		private ArrayList<BaseView> funcViews = new ArrayList<>(columns * funcNames.length);
		public FuncGridLayout(Context context) {
			super(context);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			// Height is the top row plus one row per category; five categories give 91dp + 5 ×
			// 50dp = 341dp.
			setMeasuredDimension(width, cellWidth + (funcNames.length) * rowHeight);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Child views are created on the first changed layout and only moved afterwards.
			if (!changed) {
				return;
			}
			// Cell width is a quarter of the width; 403px gives 100px cells, and the remainder is
			// left empty.
			final int cw = (r - l) / columns;
			cellRect.set(0, 0, cw, cellWidth);
			final int size = gridNames.length;
			for (int i = 0; i < size; i++) {
				BaseView view;
				// Views are created only while the list is short of size, and reused on later
				// layouts.
				if (topViews.size() < size) {
					view = new BaseView(getContext());
					final String text = gridNames[i];
					view.setBackgroundDrawable(new LayerDrawable(new Drawable[] { GlobalUtil.getContext().getResources().getDrawable(R.drawable.search_nearby__item_land_bg),
	new IconTextDrawable(BitmapUtil.decodeResourceWithHP(getResources(), landIcons[i]), text) }));
					addView(view);
					topViews.add(view);
					view.setOnClickListener(new KeywordClickListener(text));
				} else {
					view = topViews.get(i);
				}
				cellRect.offsetTo(cw * i, 0);
				view.layout(cellRect.left, cellRect.top, cellRect.right, cellRect.bottom);
			}

			rowRect.set(0, 0, cw, rowHeight);

			// Five categories give 20 cells; i = 6 is column 2, row 1, showing funcItems[1][1].
			final int iSize = funcNames.length * columns;
			for (int i = 0; i < iSize; i++) {
				BaseView view;
				if (funcViews.size() < iSize) {
					view = new BaseView(getContext());
					final int column = i % columns, row = i / columns;
					final String text;
					final int color;
					if (column == 0) {
						text = funcNames[row];
						color = LayoutUtils.getColorById(funcColors[row]);

					} else {
						text = funcItems[row][column - 1];
						color = Color.WHITE;
					}
					view.setBackgroundDrawable(new LayerDrawable(new Drawable[] { GlobalUtil.getContext().getResources().getDrawable(R.drawable.search_nearby__item_land_bg), new TextDrawable(text + (column == 0 ? " 》" : ""), color) }));
					addView(view);
					funcViews.add(view);
					view.setOnClickListener(new FuncClickListener(text));
				} else {
					view = funcViews.get(i);
				}
				// Row tops start below the top row; i = 6 lands at 91dp + 1 × 50dp, two cell
				// widths from the left.
				rowRect.offsetTo((i % columns) * cw, cellRect.bottom + i / columns * rowHeight);
				view.layout(rowRect.left, rowRect.top, rowRect.right, rowRect.bottom);
			}
		}
	}

}
