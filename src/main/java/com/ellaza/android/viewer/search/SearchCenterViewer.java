/*
 * Runs a search page. Text typed in the title box drives a suggestion list. When the box is empty,
 * the page shows stored history rows from SuggestionProviderUtil, plus either a category grid and
 * banner ad in portrait, or a shortcut bar when the page was opened to pick a point (needReturn).
 * appear() drives the page: on first show it reads page data, on going or backing it resolves the
 * city from the map center, per orientation it builds the list, drawables, hint and grid or
 * shortcuts, then binds listeners and reloads history on a worker thread. Every search ends in
 * doSearch, which fills a SearchInfoBean for SearchController and keeps the returned request so
 * clearSearchResult can drop it. Choosing a concrete POI opens a POI page, starts a route, or
 * hands the POI back to the previous page through setResult and back.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.AdController;
import com.ellaza.android.controller.AdManager;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.intermediate.map.MainMapView;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.favorite.FavoritePageData;
import com.ellaza.android.page.favorite.FavoriteResultPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.util.ClickThrottle;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.viewer.title.ViewStyler;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.PointD;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@ViewerSetting(
		layoutIds = { R.layout.lay_search_center , R.layout.lay_land_search_center ,}
)
public class SearchCenterViewer extends BaseViewer2 implements AnnotationProvider,InjectViewListener {
	// In dp; PoiAdapter converts it with dp2px to get the landscape history row height.
	private static final int listHeightDefault = 50;
	// Default banner height in dp used by setupAd; setAdHeight replaces the layout params with
	// another dp height.
	private static final int adHeightDp = 57;
	private final int maxPoiCount;
	// Read once from page data in initFields. When true, the page picks a point for another page:
	// POI rows act as plain keywords, the shortcut bar replaces the grid, and pages are opened for
	// a result.
	private boolean needReturn;
	// The right-icon drawables are created in appear() the first time each orientation is
	// initialised; bindItem picks the pair that matches the current orientation.
	private HistoryDrawable historyDrawablePortrait;
	private HistoryDrawable historyDrawableLand;
	private GotoDrawable gotoDrawablePortrait;
	private GotoDrawable gotoDrawableLand;
	private Context context;
	// An empty Poi created in initFields and passed unchanged to SearchNearbyPage.
	private Poi nearbyPoi;
	private Resources resources;
	// The "clear history" footer, stored per orientation by addClearFooter, so reloadHistory can
	// remove the current one before counting footers.
	private View clearFooterPortrait;
	private View clearFooterLand;
	// On older ListView versions, footers can only be added after setAdapter if one existed when
	// the adapter was set. setupHistoryList adds and removes this one around setAdapter so
	// addClearFooter can add footers later.
	private View placeholderFooter;
	private final int historyLimit;
	private final int suggestLimit;


	// Built once by createClearDialog and reused; it stays bound to the footer passed on that
	// first call.
	private CustomDialog clearDialog;
	private AdManager adManager;
	private RelativeLayout.LayoutParams adLayoutParams;
	private Integer[] categoryIcons;
	// Set in appear() from the SpecifyPoiPurpose and used as the favorites page title; stays null
	// when needReturn is false or no purpose matches.
	private String purposeHint;
	
	// One-shot listener created per initOnCreate; see ShifterListener.
	ShifterListener shifterListener;
	@ViewInject(id = R.id.page_title)
	TitleViewer titleViewer;

	@ViewInject
	TitleSearchViewer titleController;
	
	@InjectView(id = R.id.v_search_history)
	ListView historyList;
	
	@InjectView(id = R.id.v_search_history_hint)
	ConstraintLayout historyHint;

	@ViewInject(id = R.id.v_sugget)
	SuggestListViewer suggestView;
	
	@ViewInject(id = R.id.view_select_poi)
	BottomGuideViewer bottomGuide;
	
	@InjectView(id = R.id.view_select_poi_divider_land)
	View landDivider;
	
	@ViewInject(id = R.id.view_nearby_grad)
	IconGradViewer gradViewer;
	
	@InjectView(id = R.id.history_parent)
	LinearLayout historyParent;
	
	@InjectView(id = R.id.search_banner_layout)
	RelativeLayout bannerLayout;
	
	@ViewInject
	BannerViewer adViewer;

	@InjectView(id = R.id.search_center_tt_ad_rl)
	RelativeLayout ttAdLayout;
	
	private AnnotationProvider annotationDelegate;

	private InjectViewListener injectDelegate;

	// Time in ms of the last text change; 0 means no change since the last submitted search, so
	// onSearchClicked sends no duration.
	private long lastInputTime;
	private static JoinPoint.StaticPart initJoinPoint;

	static {
		initJoinPoints();
	}

	// Builds the AspectJ static join point for this constructor's initialization. The constructor
	// turns it into a runtime JoinPoint and, in its finally block, hands it to initSubViewers, so
	// sub-viewers are set up even if the body throws.
	private static void initJoinPoints() {
		Factory e = new Factory("SearchCenterViewer.java", SearchCenterViewer.class);
		
		initJoinPoint =
			e.makeSJP(
				"initialization",
				e.makeConstructorSig(
					"1",
					"com.ellaza.android.viewer.search.SearchCenterViewer",
					"",
					"",
					""),
				120);
	}

	// The delegate is created on the first call; every later call reuses it.
	@Override
	public Annotation getAnnotation(Class clazz) {
		if (annotationDelegate == null) {
			annotationDelegate = SearchCenterViewerAspect.getInstance().createAnnotatable(this);
		}
		return annotationDelegate.getAnnotation(clazz);
	}

	// injectView and injectViewToSubViewer share one delegate, created by whichever of the two is
	// called first.
	@Override
	public void injectView() {
		if (injectDelegate == null) {
			injectDelegate = SearchCenterViewerAspect.getInstance().createViewListener(this);
		}
		injectDelegate.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectDelegate == null) {
			injectDelegate = SearchCenterViewerAspect.getInstance().createViewListener(this);
		}
		injectDelegate.injectViewToSubViewer();
	}

	// getSearchData reads super.getPageData(), so this override does not recurse; it returns the
	// same object cast to SearchCenterPageData.
	@Override
	public PageData getPageData() {
		return getSearchData();
	}

	// Sets constants, arrays and listener objects only. Injected views such as titleController are
	// not yet available here, so the listeners touch them only when they fire later.
	public SearchCenterViewer() {
		JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
		try {
		maxPoiCount=2;
		historyLimit=4;
		suggestLimit=4;
		adManager= AdManager.getInstance();
		tipChecker=new ClickThrottle();
		adLayoutParams=null;
		// Grid labels in display order. The last entry is special: a grid click on the last index
		// opens the nearby page instead of searching.
		categoryNames=new String[] { "美食", "景点", "酒店", "银行", "加油站", "停车场", "公交站", "查周边" };

		// shortcutNames, shortcutIcons, shortcutIconsLand and guideListeners are parallel by
		// index; setupBottomGuide reads all four with the same i up to shortcutNames.length.
		shortcutNames=new String[] { "我的位置", "收藏选点", "地图选点" };

		shortcutIcons=new int[] { R.drawable.icon_search_my_position, R.drawable.icon_search_favorite, R.drawable.icon_search_map };
		shortcutIconsLand=new int[] { R.drawable.icon_search_my_position_land, R.drawable.icon_search_favorite_land, R.drawable.icon_search_map_land };

		historyPois = new ArrayList<Poi>();
		// The adapter holds historyPois itself, so reloadHistory can clear and refill that list
		// and then notify the adapter to refresh the rows.
		poiAdapter = new PoiAdapter(historyPois);
		keyword = null;
		lastInputTime=0L;
		searchCity=null;
		guideListeners=new BottomGuideViewer.ItemClickCallback[] { new BottomGuideViewer.ItemClickCallback() {
			@Override
			public void onClick2() {
				UMengAnalysis.sendEvent("search","路线搜索界面_我的位置");
				onMyPositionClick();
			}
		}, new BottomGuideViewer.ItemClickCallback() {
			@Override
			public void onClick2() {
				UMengAnalysis.sendEvent("search","路线搜索界面_收藏选点");
				openFavorite();
			}
		}, new BottomGuideViewer.ItemClickCallback() {
			@Override
			public void onClick2() {
				UMengAnalysis.sendEvent("search","路线搜索界面_地图选点");
				openMapLocation();
			}
		} };

		// Stamps lastInputTime on each change so onSearchClicked can report how long the user
		// typed before submitting.
		inputListener=new TitleSearchViewer.SearchTextListener() {
			@Override
			public void onTextChange(String text) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					int length=text.length();
					Log.d(LogTag.QUERY, " -->> , text = " + text
							+ ", text.length = " + length);
				}
				lastInputTime=System.currentTimeMillis();

				onInputChanged(text);
			}
		};

		lastInput=null;
		// type is an index into suggestView's suggestions. A Suggest with a location, or an
		// available Poi, opens the POI page directly unless needReturn; every other case,
		// including an index outside the list, falls through to a keyword search of key.
		suggestListener=new SuggestListViewer.SuggestListener() {
			@Override
			public void onSuggestClick(String key, int type) {

				if (needReturn) {
					UMengAnalysis.sendEvent("search","路线搜索界面_suggest列表");
				} else {
					UMengAnalysis.sendEvent("search","搜索界面_suggest列表");
				}
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> Item: key = " + key);
				}
				titleController.setTextSilently(key);

				List<Object> s=suggestView.getSuggestions();
				if (s != null && s.size() > type) {
					Object temp=s.get(type);

					if (temp instanceof Suggest) {
						Suggest suggest=(Suggest) temp;
						SearchController p=SearchController.SingletonHolder.instance;
						// The hit is reported as a selection (true) before branching;
						// onHistoryClick reports the same hit with false.
						p.hitSuggest(searchCity, suggest, lastInput, true);
						if (!StringUtil.isEmpty(suggest.getLocation())) {
							if (!needReturn) {
								Poi poi=  suggest.transfer2Poi() ;
								// 7 is passed as the source type of POIs opened from a suggestion.
								poi.setSourceType(7);


								showPoiPage(poi);
								return;
							}
						}
					} else if (temp instanceof Poi) {
						Poi poi=(Poi) temp;
						if (poi.isAvailable() && !needReturn) {
							showPoiPage(poi);
							return;
						}
					}
				}
				doSearch(key, true, "fsug");
			}

			@Override
			public void onHistoryClick(String key, int type) {

				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> Icon: key = " + key);
				}
				if (needReturn || !suggestView.selectItem(type)) {
					titleController.setSearchText(key);
					if (needReturn) {
						UMengAnalysis.sendEvent("search","路线搜索界面_箭头");
					} else {
						UMengAnalysis.sendEvent("search","搜索界面_suggest列表_箭头");
					}
				}
				Suggest suggest = suggestView.getSuggest(type);
				if (suggest != null) {
					SearchController p = SearchController.SingletonHolder.instance;
					p.hitSuggest(searchCity, suggest, lastInput, false);
				}
			}
		};
		
		titleSearchListener=new TitleSearchViewer.SearchClickListener() {
			
			@Override
			public void onSearchClick() {
				UMengAnalysis.sendEvent("search","首页_搜索框");
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, "-->>点击键盘的搜索");
				}
				onSearchClicked();
			}
		};
		
		// Right title button. tipChecker.canClick throttles it so rapid taps produce one search.
		titleRightListener = new TitleViewer.BackAction() {
			
			@Override
			public void onAction() {
				
				if (tipChecker.canClick()) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> 搜索了");
					}

					onSearchClicked();
				}
			}
		};
		} finally {
			// Runs whether or not the constructor body threw.
			SearchCenterViewerAspect.getInstance().initSubViewers(joinPoint);
		}
	}


	// Asks BackStackManager.skipTag(20, 2) before pushing MapSuggestPoiPage, then records the POI
	// in the suggestion history store so it shows in history later.
	private void showPoiPage(Poi poi) {

		BackStackManager.getInstance().skipTag(20, 2);

		MapSuggestPoiPage p=new MapSuggestPoiPage();
		p.getPageData().setPoi(poi);
		PageManager.go(p);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, poi);
	}


	// lastInput keeps the raw text for hitSuggest. An empty or blank key clears suggestions by
	// searching null; keyword is only updated for non-empty text. The third argument is
	// !needReturn.
	private void onInputChanged(String text) {
		lastInput = text;
		String key = text.trim();
		if (TextUtils.isEmpty(key)) {
			suggestView.search(null, null, !needReturn);
		} else {
			keyword = key;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.ds(LogTag.QUERY, " -->> , searchCity = " + this.searchCity);
			}
			suggestView.search(key, searchCity, !needReturn);
		}

	}
	
	

	// The duration is sent once per typing burst. Example: last change at 1000 ms, click at 3500
	// ms gives 2500 sent and lastInputTime reset to 0, so a second click sends none. The long
	// difference is cast to int, so a gap over Integer.MAX_VALUE ms would wrap.
	private void onSearchClicked() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>title监听: 点击搜索按钮");
		}
		String text = titleController.getText();
		if(lastInputTime != 0){
			int sum = (int) (System.currentTimeMillis() - lastInputTime);
			lastInputTime = 0;
			AnalysisEvents.sendSuggestSelectDuration(sum);
		}
		AnalysisEvents.sendSuggestInputLength(text.trim());
		doSearch(text, true, "normal");
	}
	
	// Full city name from updateCity. While it is null, doSearch falls back to a fixed city and no
	// search point.
	private String searchCity;
	// Map center captured by locateCity; sent as the search point when a city is known.
	private Point mapCenter;
	private Poi myPoint;
	private ArrayList<Poi> historyPois;
	private String keyword;
	private PoiAdapter poiAdapter;

	// The latest request from SearchController; clearSearchResult clears it before each new search
	// and on detach.
	private NormalQueryRequest queryRequest;
	private String[] shortcutNames;
	private int[] shortcutIcons;
	private int[] shortcutIconsLand;
	private BottomGuideViewer.ItemClickCallback[] guideListeners;
	private String[] categoryNames;
	private TitleSearchViewer.SearchTextListener inputListener;
	private String lastInput;
	SuggestListViewer.SuggestListener suggestListener;
	TitleSearchViewer.SearchClickListener titleSearchListener;
	private TitleViewer.BackAction titleRightListener;

	private TTAdNative adNative;
	TTNativeExpressAd ttNativeAd;
	private ClickThrottle tipChecker;



	// Links the title controller to the injected title viewer before sub-viewers are used.
	@Override
	public void preSubUse() {
		super.preSubUse();
		titleController.setTitleViewer(titleViewer);
	}

	private void checkPortrait() {
		if (!isNotPortrait()) {

		}
	}

	// initFields must run first: it sets context, resources and needReturn, which later steps
	// read. The shifter listener is recreated here once per viewer creation.
	private void initOnCreate() {
		initFields();
		titleController.setEditable(true);
		titleController.useByCreate(this, null);
		shifterListener = new ShifterListener();
	}

	// Each block is gated by a page-state flag. Order matters: the viewer is initialised before
	// locateCity writes the title, and per-orientation widgets are built before listeners are
	// bound and history is reloaded.
	@Override
	public void appear() {


		if (isInitViewer()) {
			// Created before setupHistoryList, which runs later in this same call and needs it.
			placeholderFooter=new View(getContext());
			initOnCreate();
		}

		// Re-resolves the city from the current map center whenever the page is entered or
		// returned to.
		if(isGoing() || isBacking()){

			locateCity();
		}
		

		// The search area tracks the map's visible rect; it is recomputed on first show and on
		// layout change.
		if (isInitViewer() || isLayoutChange()) {
			updateVisibleRect();
		}
		
		// After the first shift event, ShifterListener nulls the field, so only the first event
		// per creation shows the keyboard.
		ViewAlignmentShifter.getInstance().addListener(shifterListener);
		
		if(isInitOrientation()){
			checkPortrait();
			setupHistoryList();
			if (isNotPortrait()) {
				historyDrawableLand=new HistoryDrawable();
				gotoDrawableLand=new GotoDrawable();
			} else {
				historyDrawablePortrait=new HistoryDrawable();
				gotoDrawablePortrait=new GotoDrawable();
			}
			titleController.setHintByResId(R.string.search_center_hint);
			
			// Picks the hint for the point being chosen; VIA1 to VIA3 share one hint. Any other
			// purpose keeps the default hint set just above and leaves purposeHint unchanged.
			if (needReturn) {
				SpecifyPoiPurpose specify = ((SearchPageData)getPage().getPageData()).getSpecifyPurpose();
				if (SpecifyPoiPurpose.ORIGIN==specify) {
					purposeHint = "请选择起点";
					titleController.setHintByResId(R.string.wait_start_poi);
				} else if (SpecifyPoiPurpose.VIA1==specify ||
						SpecifyPoiPurpose.VIA2==specify ||
						SpecifyPoiPurpose.VIA3==specify) {
					purposeHint = "请选择途经点";
					titleController.setHintByResId(R.string.wait_via_poi);
				} else if (SpecifyPoiPurpose.TERMINAL==specify) {
					purposeHint = "请选择终点";
					titleController.setHintByResId(R.string.wait_end_poi);
				} else if (SpecifyPoiPurpose.HOME==specify) {
					purposeHint = "请选择家";
					titleController.setHintByResId(R.string.wait_home_poi);
				} else if (SpecifyPoiPurpose.COMPANY==specify) {
					purposeHint = "请选择公司";
					titleController.setHintByResId(R.string.wait_company_poi);
				}
				
				// In portrait, the category grid is hidden while picking a point and the shortcut
				// bar takes its place.
				if (!isNotPortrait()) {
					gradViewer.getContentView().setVisibility(View.GONE);
				}
				setupBottomGuide();
			} else {
				if (!isNotPortrait()) {
					gradViewer.getContentView().setVisibility(View.VISIBLE);
				}
				setupGradView();
				if (!isNotPortrait()) {
					setupAd();
				}
			}
		}
		
		// After an orientation change, the title is restyled and the current text is run through
		// onInputChanged again so the suggestion list matches the new layout.
		if (isOrientationChange()) {
			if (!needReturn) {
				hideBottomGuide();
			}
			refreshTitle();
			String suggest = titleController.getText().trim();
			if (!StringUtil.isEmpty(suggest)) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					boolean isLand = isNotPortrait();
					Log.d(LogTag.QUERY, " -->> , suggest = " + suggest
							+ ", isLand = " + isLand);
				}
				hideKeyboard();
			}
			
			// The express ad is only requested on the first layout in portrait, and only if the
			// resource flag enables it; loadAd itself loads at most once.
			if (isInitLayout() && !isNotPortrait() && GlobalUtil.getResources().getBoolean(R.bool.is_enable_tt_ad)) {
				this.loadAd();
			}

			titleController.showKeyboard();
			onInputChanged(suggest);
			
			// A banner that was visible before the change is asked to load again.
			if (!isNotPortrait() && adViewer != null && adViewer.getContentView() != null &&
					adViewer.getContentView().getVisibility() == View.VISIBLE) {
				adViewer.requestAdAgain();
			}
		}
		
		if (isDataChange()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String cityObj = String.valueOf(getSearchData().getSelectedCity());
				Log.d(LogTag.QUERY, "isDatachange -->> , cityObj = " + cityObj);
			}
			// The selected city from page data replaces the one resolved from the map center.
			updateCity(getSearchData().getSelectedCity());
		}

		String keyword=getSearchData().getKeyword();
		// Part-data id 123 marks a new keyword; it is written into the box only when non-empty.
		if (isPartDataChange(123) && !TextUtils.isEmpty(keyword)) {
			titleController.setTextSilently(keyword);
			
		}
		
		// Listeners are bound once per orientation, after that orientation's widgets exist.
		if (isInitOrientation()) {
			bindTitleListeners();
		}

		if(isInitViewer() || isBacking() || isOrientationChange()) {
			// History is reloaded on first show, on return and on rotation.
			reloadHistory();
		}
		
		// SearchController.isSuggestMode is a static flag. It triggers one search with the
		// page-data keyword, then it and AppConstants.cachedToken are cleared so it fires only
		// once.
		if(SearchController.isSuggestMode){
			doSearch(keyword, true, "normal");
			AppConstants.cachedToken = null;
			SearchController.isSuggestMode = false;
		}
	}

	// Styles the right title text: landscape uses fixed dimension sizes and the F12 font; portrait
	// uses wrap width, match height and F3.
	private void setupTitle() {
		
		titleViewer.setAreaTextRes(R.string.search, TitleViewer.TitleArea.RIGHT,
				Type.ALL, new ViewStyler() {

			@Override
			public void style(View view) {
				if (view instanceof TextView) {
					TextView text = (TextView) view;
					int width = -1;
					int height = -1;
					if (isNotPortrait()) {
						width = LayoutUtils.getPxByDimens(R.dimen.CT42);
						height = LayoutUtils
								.getPxByDimens(R.dimen.stroke_btn_height_h);
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								LayoutUtils.getPxByDimens(R.dimen.F12));
					} else {
						width = ViewGroup.LayoutParams.WRAP_CONTENT;
						height = ViewGroup.LayoutParams.MATCH_PARENT;
						text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								LayoutUtils.getPxByDimens(R.dimen.F3));
					}
					ViewGroup.LayoutParams params = text
							.getLayoutParams();
					// A view with no params yet gets new ones; otherwise its existing params are
					// reused with the new size.
					if (params == null) {
						params = new ViewGroup.LayoutParams(width, height);
					} else {
						params.width = width;
						params.height = height;
					}
					text.setLayoutParams(params);
				}
			}
		});
		titleController.updateRightDivider();
	}

	// height is in dp. The banner layout is emptied and the ad view re-added with the new params,
	// so calling this repeatedly never stacks copies.
	public void setAdHeight(int height) {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 搜索页面 设置广告高度 height = " + height);
		}
		adLayoutParams = new RelativeLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(height));

		if(adViewer != null && bannerLayout != null)
		{
			bannerLayout.removeAllViews();
			View adView = adViewer.getContentView();
			bannerLayout.addView(adView, adLayoutParams);
		}
	}
	
	// isShow is a View visibility constant such as View.VISIBLE or View.GONE, passed straight to
	// setVisibility.
	public void setBannerVisible(int isShow){
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置Banner显示状态 isShow = " + isShow);
		}
		if(bannerLayout != null)
		{
			bannerLayout.setVisibility(isShow);
		}
		
	}

	
	private void refreshTitle() {
		setupTitle();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 解析isNeedReturn : " + needReturn);
		}
	}

	
	// A null city is ignored and the previous searchCity kept. Otherwise searchCity keeps the full
	// name, and the title shows the short name capped at 4 characters; a 5-character short name
	// shows its first 4.
	public void updateCity(PoiCity cityObj) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 城市更新为:"
					+ (cityObj == null ? "null" : cityObj.getName()));
		}
		if (cityObj != null) {
			String name = CityManager.getShortName(cityObj.getName());
			if (name.length() > 4) {
				name = name.substring(0, 4);
			}
			searchCity = cityObj.getName();
			titleController.setTitleText(name);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				StringBuilder builder = new StringBuilder("-->>");
				builder.append("cityObj: ").append(cityObj);
				builder.append("searchCity: ").append(searchCity);
				builder.append("cityName: ").append(name);
				Log.d(LogTag.QUERY, builder.toString());
			}
		}
	}

	// needReturn is read only here, so it stays fixed for the viewer's lifetime.
	private void initFields() {
		context = this.getContext();
		nearbyPoi = new Poi();
		resources = context.getResources();
		suggestView.setSearchController(SearchController.SingletonHolder.instance);
		needReturn = getSearchData().isNeedReturn();
	}

	// Item i takes icons[i], shortcutNames[i] and guideListeners[i]. Landscape uses 17sp white
	// text and a selector background; portrait uses 16sp text and locks the bar collapsed.
	private void setupBottomGuide() {
		Resources res=GlobalUtil.getResources();
		int textColor=0;
		int textSize=0;
		int[] icons=null;
		if (isNotPortrait()) {
			textSize=LayoutUtils.sp2px(17.0F);
			textColor=res.getColor(R.color.white);
			icons=shortcutIconsLand;
		} else {
			textSize=LayoutUtils.sp2px(16.0F);
			textColor=res.getColor(R.color.FC29);
			icons=shortcutIcons;
		}
		for (int i=0; i < shortcutNames.length; i++) {
			BottomGuideViewer.ViewData d= new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, icons[i], shortcutNames[i], guideListeners[i]);
			d.setTextSize(textSize);
			d.setTextColors(textColor, textColor);
			if (isNotPortrait()) {
				d.setCustomDrawable(GlobalUtil.getContext().getResources().
						getDrawable(R.drawable.selector_for_search_item_home));
			}
			bottomGuide.updateItem(i, d);
		}
		bottomGuide.setExpanded(false);
		if (!isNotPortrait()) {
			bottomGuide.setLocked(true);
		}
		bottomGuide.getContentView().setVisibility(View.VISIBLE);
		if (isNotPortrait()) {
			landDivider.setVisibility(View.VISIBLE);
		}
	}

	// Grid titles are set only in portrait on orientation init; icons are passed as null.
	// hideBottomGuide sets 4 columns in portrait, so the 8 categories form 2 rows of 4.
	private void setupGradView() {
		if (isInitViewer()) {
			categoryIcons=new Integer[] { R.drawable.ico_search_cater
					, R.drawable.ico_search_btns_rest
					, R.drawable.ico_search_play
					, R.drawable.ico_search_bank
					, R.drawable.ico_search_gas
					, R.drawable.ico_search_park
					, R.drawable.ico_search_bus
					, R.drawable.ico_search_nearby };
		}
		if (isInitOrientation()) {
			if (!isNotPortrait()) {
				gradViewer.setTitlesAndIcons(Arrays.asList(categoryNames), null);
			}
		}
		hideBottomGuide();
		if (!isNotPortrait()) {
			gradViewer.setBordersVisible(true, true);
			gradViewer.setBackgroundRes(R.color.BC1);
			gradViewer.setTextSize3(LayoutUtils.getPxByDimens(R.dimen.F2));
			gradViewer.setTextColor(LayoutUtils.getColorById(R.color.FC29));
			gradViewer.setLineColor(LayoutUtils.getColorById(R.color.dialog_divided_line_color_center_v));
			gradViewer.setFocusBorderVisible(true);
			gradViewer.setOnItemClickListener(new GradViewer.ItemClickListener() {
				@Override
				public void onItemClick(int index, String title) {
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, "-->>index: " + index);
					}
					// With 8 names, index 7 opens the nearby page. Any other index, say 0,
					// searches that name with isHistory false and type "faround", so doSearch
					// picks the non-history visitor code.
					if (index == categoryNames.length - 1) {
						UMengAnalysis.sendEvent("search","搜索界面_查周边");
						openNearby();
					} else {
						UMengAnalysis.sendEvent("search","搜索界面_" + categoryNames[index]);
						doSearch(categoryNames[index], false, "faround");
					}
				}
			});
			gradViewer.getContentView().setVisibility(View.VISIBLE);
			gradViewer.setBordersVisible(false, false);
		}
	}

	// Sets up the banner ad with the search ad controller. It is added to bannerLayout at full
	// width and adHeightDp height, which setAdHeight may later replace.
	private void setupAd() {
		if (Log.isLoggable(LogTag.ADVERTISE, Log.VERBOSE)) {
			Log.d(LogTag.ADVERTISE, "-->> 搜索页面 初始化广告布局");
		}
		AdController.getSearchAd().setMapActivity(Boolean.valueOf(false));
		adViewer.setController(AdController.getSearchAd());
		adViewer.useByCreate(this, bannerLayout);
		adViewer.showCloseButton();
		adViewer.setParentViewer(this);
		View adView = adViewer.getContentView();
		adLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				LayoutUtils.dp2px(adHeightDp));
		if (bannerLayout != null) {
			bannerLayout.addView(adView, adLayoutParams);
		}
	}

	// Hides the shortcut bar. In portrait it restores the grid's 4 columns; in landscape it hides
	// the divider that setupBottomGuide showed.
	private void hideBottomGuide() {
		bottomGuide.getContentView().setVisibility(View.GONE);
		if (!isNotPortrait()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->>竖屏状态");
			}
			gradViewer.setColumnCount(4);
		} else {
			landDivider.setVisibility(View.GONE);
		}
	}

	// Blank text after trim only shows a toast. Otherwise the bean gets area, flags, current
	// location as "longitude,latitude", a visitor code, keyword and city, and any previous request
	// is cleared before the new one is issued.
	private void doSearch(String text, boolean isHistory, String searchType) {
		if (StringUtil.isEmpty(text.trim())) {
			ToastUtil.showShort("请输入要搜索的关键字");
		} else {
			keyword = text;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->>  keyWord = " + text + ", 搜索类型标记 = " + isHistory);
			}
			SearchInfoBean bean = new SearchInfoBean();
			bean.setSearchType(searchType);
			bean.setArea(getSearchData().getArea());
			bean.setHistory(isHistory);
			bean.setNeedReturn(getSearchData().isNeedReturn());
			bean.setVisitorSrc("1010");
			bean.setExinfo(2);
			SpecifyPoiPurpose specify = getSearchData().getSpecifyPurpose();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> specify = " + specify);
			}
			Location location = LocationManager2.getInstance().getLocation();
			bean.setLonlat(location.getLongitude() + "," + location.getLatitude());
			// the visitor source code tells the server where the search was started from
			if (!isHistory) {
				bean.setVisitorSrc("1030");
			} else if (specify == null) {
				bean.setVisitorSrc("1010");
			} else {
				switch (specify) {
					case COMPANY:
						bean.setVisitorSrc("2020");
						break;
					case HOME:
						bean.setVisitorSrc("2010");
						break;
					case ORIGIN:
						bean.setVisitorSrc("2110");
						break;
					case TERMINAL:
						bean.setVisitorSrc("2120");
						break;
					case VIA1:
					case VIA2:
					case VIA3:
						bean.setVisitorSrc("2130");
						break;
					default:
						bean.setVisitorSrc("1010");
						break;
				}
			}
			bean.setKeyWords(keyword);
			// The map center is sent as the search point only together with a resolved city.
			if (searchCity != null) {
				bean.setCity(searchCity);
				bean.setSearchPoint(mapCenter);
			} else {
				bean.setCity("北京市");
				bean.setSearchPoint(null);
			}
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String beanText = String.valueOf(bean);
				String pointText = String.valueOf(myPoint);
				Log.d(LogTag.QUERY, " -->>  bean = " + beanText + ", myPoint = " + pointText);
			}
			clearSearchResult();
			queryRequest = SearchController.SingletonHolder.instance.search(bean);
		}
	}

	public SearchCenterPage.SearchCenterPageData getSearchData() {
		return (SearchCenterPage.SearchCenterPageData) super.getPageData();
	}

	// The right button, keyboard action, text changes and suggestion taps all lead to the search
	// paths above.
	private void bindTitleListeners() {
		titleViewer.setAreaListener(titleRightListener, TitleViewer.TitleArea.RIGHT);
		suggestView.setListener(suggestListener);
		titleController.setTextListener(inputListener);
		titleController.setEditorListener(titleSearchListener);
	}

	// The suggestion list and the history block are mutually exclusive: showing one hides the
	// other.
	private void showSuggest(boolean show) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> , showSuggest->flag = " + show);
		}
		suggestView.setListVisible(show);
		historyParent.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	// The store is read on a worker thread and the result is applied on the main handler.
	// isAttached drops results that arrive after the viewer left. The current footer is removed
	// before counting footers, so addClearFooter adds at most one; the empty hint shows when no
	// keywords come back.
	private void reloadHistory() {
		GlobalThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final List keywords = SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, 5, true);
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (isAttached()) {
							historyPois.clear();
							if (clearFooterPortrait != null) {
								historyList.removeFooterView(isNotPortrait() ? clearFooterLand : clearFooterPortrait);
							}
							int footerViewsCount = historyList.getFooterViewsCount();
							if (keywords != null && keywords.size() > 0) {
								historyHint.setVisibility(View.GONE);
								historyPois.addAll(keywords);
								if (footerViewsCount < 1) {
									addClearFooter();
								}
							} else {
								historyHint.setVisibility(View.VISIBLE);
							}
							poiAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	// A tap on an available POI opens its page unless needReturn; any other row searches its name
	// as history. A long tap asks before deleting that one entry. Touching the list hides the
	// keyboard and returns false so scrolling and clicks still work.
	private void setupHistoryList() {
		historyList.addFooterView(placeholderFooter);
		historyList.setAdapter(poiAdapter);
		historyList.removeFooterView(placeholderFooter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Poi p = (Poi) parent.getAdapter().getItem(position);

				if (p.isAvailable() && !needReturn) {
					showPoiPage(p);
				} else {
					String text = p.getName();
					doSearch(text, true, "normal");
					titleController.setTextSilently(text);
				}

			}
		});
		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String historyName = ((Poi) parent.getAdapter().getItem(position)).getName();
				if (needReturn) {
					UMengAnalysis.sendEvent("search","路线搜索界面_单条删除");
				} else {
					UMengAnalysis.sendEvent("search","搜索界面_单条删除");
				}
				CustomDialog dialog = new CustomDialog(getContext());
				dialog.setTitle(com.ellaza.android.mapbarmap.R.string.violation_tips);
				dialog.setMessageRes(com.ellaza.android.mapbarmap.R.string.do_you_delete_history);
				dialog.setCancelTextRes(com.ellaza.android.mapbarmap.R.string.Cancel);
				dialog.setConfirmTextRes(com.ellaza.android.mapbarmap.R.string.Ensure);
				dialog.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The single-entry delete runs from the listener registered with
						// setNegativeListener, then the list is reloaded.
						SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), historyName, 5, true);
						reloadHistory();
						poiAdapter.notifyDataSetChanged();
					}
				});
				dialog.show();
				return true;
			}
		});
		historyList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (needReturn) {
					UMengAnalysis.sendEvent("search", "路线搜索界面_历史记录列表");
				} else {
					UMengAnalysis.sendEvent("search", "搜索界面_历史记录列表");
				}
				hideKeyboard();

				return false;
			}
		});
	}

	// The footer height, colours and font depend on the orientation at creation time. It is stored
	// in the matching orientation field so reloadHistory can later remove it.
	private void addClearFooter() {
		final TextView footer=new TextView(context);
		footer.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.selector_for_search_list_item));
		
		AbsListView.LayoutParams params= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.CT29 : R.dimen.space_35));
		footer.setGravity(Gravity.CENTER);
		footer.setBackgroundColor(resources.getColor(isNotPortrait() ? R.color.BC27 : R.color.BC1));
		footer.setBackgroundDrawable(resources.getDrawable(isNotPortrait() ? R.drawable.map_index_bottom_back_land : R.drawable.map_index_bottom_back));
		footer.setText(R.string.clear_history);
		footer.setTextColor(resources.getColor(isNotPortrait() ? R.color.FC7 : R.color.FC32));
		footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(isNotPortrait() ? R.dimen.F15 : R.dimen.F2));
		footer.setLayoutParams(params);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClearHistoryClick(footer);
			}
		});
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>footer: " + footer.getText());
		}
		if (isNotPortrait()) {
			clearFooterLand = footer;
		} else {
			clearFooterPortrait = footer;
		}
		historyList.addFooterView(footer);
	}

	// The dialog is created on the first call with that footer; later calls reuse it, along with
	// the footer reference it captured.
	private void onClearHistoryClick(final TextView footer) {
		if (clearDialog == null) {
			createClearDialog(footer);
		}
		if (needReturn) {
			UMengAnalysis.sendEvent("search","路线搜索界面_清空历史记录弹窗确认提示框");
		} 
		clearDialog.show();
	}
	
	// The positive listener only dismisses. The negative listener deletes all entries by passing a
	// null name, removes the captured footer and reloads history.
	private void createClearDialog(final TextView footer) {
		clearDialog = new CustomDialog(getContext());
		clearDialog.setTitle(getContext().getResources().getString(
				R.string.delete_all));
		clearDialog.setCancelText(getContext().getResources().getString(
				R.string.option_item_function_cancel));
		clearDialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		clearDialog.setConfirmText(getContext().getResources().getString(
				R.string.voice_confirm_label));
		clearDialog.setNegativeListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (needReturn) {
					UMengAnalysis.sendEvent("search","路线搜索界面_清空记录");
				} else {
					UMengAnalysis.sendEvent("search","搜索界面_清空记录");
				}
				SuggestionProviderUtil.deleteSuggestion(context, null, 5, true);
				historyList.removeFooterView(footer);
				reloadHistory();
				poiAdapter.notifyDataSetChanged();
				hideKeyboard();
			}
		});
	}

	private void hideKeyboard() {
		GlobalUtil.hideKeyboard();
	}

	// Back is consumed only while the suggestion list is visible: it switches back to history and
	// returns true.
	@Override
	public boolean onBackPressed() {
		boolean used = false;
		super.onBackPressed();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "centerSearch -->>onBackPressed");
		}

		if (suggestView.isListVisible()) {
			this.showSuggest(false);
			used = true;
		}
		return used;
	}

	@Override
	public void onDetached() {
		super.onDetached();
		// Clears the last query's results when the viewer detaches.
		clearSearchResult();
	}

	public void clearSearchResult() {
		if (queryRequest != null) {
			queryRequest.clearSearchResult();
			queryRequest = null;
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Hides suggestions so the page reopens on the history view.
		this.showSuggest(false);
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the express ad kept by loadAdSlot, if one loaded.
		if (ttNativeAd != null) {
			ttNativeAd.destroy();
		}
	}

	// The favorites page is always told to return a point and is titled with purposeHint; goPage
	// decides whether to wait for its result.
	private void openFavorite() {

		FavoriteResultPage resultPage=new FavoriteResultPage();
		FavoritePageData d=resultPage.getPageData();
		d.setTitle(this.purposeHint);d.setNeedReturn(true);
		this.goPage(resultPage);
	}

	// Pages opened while picking a point expect a result, so they go for result with request code
	// 2; otherwise they are pushed normally.
	private void goPage(BasePage page) {
		if (this.needReturn) {
			PageManager.goForResult(page, 2);
		} else {
			PageManager.go(page);
		}
	}

	// A successful lookup from the map center also becomes the controller's last city. When
	// CityNoExistException is thrown, that remembered city is used instead, and it may be null, in
	// which case updateCity changes nothing.
	private void locateCity() {
		this.mapCenter = MapController.SingletonHolder.instance.getMapCenter();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>mapCenter: " + mapCenter);
		}

		PoiCity cityObj = null;
		try {
			cityObj = CityManager.getInstance().getCity(mapCenter);
			SearchController searchController = SearchController.SingletonHolder.instance;
			searchController.setLastCity(cityObj);
		} catch (CityManager.CityNoExistException e) {
			e.printStackTrace();
			cityObj = SearchController.SingletonHolder.instance.getLastCity();
		}

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			String string = String.valueOf(cityObj);
			Log.d(LogTag.QUERY, " -->> , cityObj = " + string);
		}
		
		this.updateCity(cityObj);
	}

	// Writes the cloned current location and the purpose into the previous page's data, which is
	// cast to SearchPageData, then sets RESULT_OK and goes back. A null clone only shows a toast
	// and clears the controller's POI.
	private void onMyPositionClick() {
		PageData pageData= BackStackManager.getInstance().getPrev().getPageData();

		myPoint = Poi.clonePOI(LocationController.LocationControllerHolder.instance.getCurrentPoi());
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			String string = String.valueOf(myPoint);
			Log.d(LogTag.QUERY, " -->>  myPoint = " + string);
		}
		if (myPoint == null) {
			ToastUtil.showLong("定位不成功，请稍候重试！");
			LocationController.LocationControllerHolder.instance.clearPoi();
		} else {
			((SearchPageData) pageData).setPoi(myPoint);
			((SearchPageData) pageData).setSpecifyPurpose(this
					.getSearchData().getSpecifyPurpose());
			getPage().setResult(Activity.RESULT_OK, pageData);

			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				String string = String.valueOf(pageData);
				Log.d(LogTag.QUERY, " -->> , pageData = " + string);
			}
			PageManager.back();
		}
	}

	// Always opened for result with code 2, whatever needReturn is, and carries the purpose and
	// menu mode.
	private void openMapLocation() {
		// 选点页面按选点目的显示游标
		MapLocationPage page = new MapLocationPage();
		page.getPageData().setSpecifyPurpose(getSearchData().getSpecifyPurpose());
		page.getPageData().setMenuMode(getSearchData().getMenuMode());
		PageManager.goForResult(page, 2);
	}

	// The nearby page is told it does not return a point; goPage still follows this viewer's
	// needReturn.
	private void openNearby() {
		new Poi();
		Poi poi=nearbyPoi;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->>p :" + poi);
		}
		SearchNearbyPage nearbyPage= new SearchNearbyPage();
		nearbyPage.getPageData().setPoi(poi);
		nearbyPage.getPageData().setNeedReturn(false);
		this.goPage(nearbyPage);
	}

	// Reached from the arrow on an available POI row: it starts routing to the POI and refreshes
	// its history entry.
	private void startRoute(Poi p) {


		NaviRouteManager.getInstance().navigateToEnd(p);
		SuggestionProviderUtil.insertOrUpdateSuggestion(context, p);
		UMengAnalysis.sendEvent("search","路线搜索界面_历史记录列表_发起算路");
	}

	
	// Converts the map view's on-screen corners to world points. Each point's y becomes the rect's
	// horizontal value and x its vertical one, so top-left (x1,y1) and bottom-right (x2,y2) give
	// RectF(y1, x1, y2, x2).
	private void updateVisibleRect(){
		MainMapView mMap = MapManager.getInstance().getMainMapView();
		Rect rect= new Rect();
		mMap.getGlobalVisibleRect(rect);
		PointD point1 = MapController.SingletonHolder.instance.screenToWorld(new PointF(rect.left, rect.top));
		PointD point2 = MapController.SingletonHolder.instance.screenToWorld(new PointF(rect.right, rect.bottom));
		RectF mapRect = new RectF((float)point1.y,(float)point1.x,(float) point2.y,(float)point2.x);
		getSearchData().setArea(mapRect);
	}

	// adNative doubles as a once-only guard: the slot is loaded only when it was still null.
	private void loadAd(){
		if (adNative == null) {
			adNative = adManager.createAdNative2();
			loadAdSlot(AdManager.searchCenterId);
		}
	}

	// On error, the ad layout is emptied and hidden. An empty result leaves it as is. Otherwise
	// the first ad is kept in ttNativeAd for onDestroy, bound into ttAdLayout and rendered.
	private void loadAdSlot(String adIconId) {
		AdSlot slot = AdManager.getInstance().createAdSlot(adIconId);
		adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				ttAdLayout.removeAllViews();
				ttAdLayout.setVisibility(View.GONE);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					return;
				}

				TTNativeExpressAd mTTAd = ads.get(0);
				ttNativeAd = mTTAd;
				adManager.bindExpressAd(mTTAd, true, ttAdLayout);
				mTTAd.render();
			}
		});
	}

	// Fires on every shift event but acts only while it is still the current shifterListener; it
	// then nulls the field, so the keyboard is shown once per initOnCreate.
	private class ShifterListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo event) {
			onAlignmentShift((ViewAlignmentShifter.ShifterEventInfo) event);
		}

		public void onAlignmentShift(ViewAlignmentShifter.ShifterEventInfo event) {
			if (this == shifterListener) {
				titleController.showKeyboard();
				shifterListener=null;
			}
		}
	}
	
	// Draws the same way as HistoryDrawable with a different icon. loadIcon runs from the
	// superclass constructor, which is why this override, not this constructor, picks the icon; it
	// only reads the outer resources.
	class GotoDrawable extends HistoryDrawable {

		GotoDrawable() {
			super();
		}

		@Override
		public void loadIcon(){
			if(isNotPortrait()){
				icon=resources. getDrawable(R.drawable.new_suggest_goto_landscape);
			}else{
				icon=resources.getDrawable(R.drawable.new_suggest_goto);
			}
		}
	}
	
	// Right-hand row icon. One instance per orientation is shared by all rows. draw records
	// clickRect, which bindItem's touch handler hit-tests; clickRect stays null until the first
	// draw, so earlier touches fall through.
	class HistoryDrawable extends SimpleDrawable {
		protected Drawable icon;
		protected Rect clickRect;
		protected int clickPadding;
		protected java.util.ArrayList<Drawable> drawables = new java.util.ArrayList<Drawable>();

		public HistoryDrawable() {
			loadIcon();
		}

		public void loadIcon(){
			if(isNotPortrait()){
				icon=resources.getDrawable(R.drawable.new_suggest_arrow_landscape);
			}else{
				icon = resources.getDrawable(R.drawable.new_suggest_arrow);
			}

		}

		@Override
		public int getMinimumWidth() {
			return icon.getMinimumWidth();
		}

		@Override
		public int getMinimumHeight() {
			return icon.getMinimumHeight();
		}

		/**
		 * Being stateful and invalidating on state change makes the icon redraw when a row's
		 * pressed state changes.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] state) {
			invalidateSelf();
			return true;
		}

		/**
		 * The bounds are widened by space_20 on each side for the click area. The icon is centred
		 * vertically with integer division: bounds 63 px high and an icon 23 px high give offsetY
		 * 20 and an icon span of 20 to 43.
		 */
		@Override
		public void draw(Canvas canvas) {
			if (drawables.size() == 0) {
				drawables.add(icon);
			}
			Rect rect=getBounds();
			Rect rootBound;
			if(isNotPortrait()){
				rootBound= new Rect(rect.left- LayoutUtils.getPxByDimens(R.dimen.space_20), rect.top, rect.right+ LayoutUtils.getPxByDimens(R.dimen.space_20), rect.bottom);
			}else{
				rootBound= new Rect(rect.left- LayoutUtils.getPxByDimens(R.dimen.space_20), rect.top, rect.right+ LayoutUtils.getPxByDimens(R.dimen.space_20), rect.bottom);

			}
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, "HistoryRightDrawable.draw -->>clickRect: " + rootBound);
			}
			clickRect=rootBound;
			int height=icon.getMinimumHeight();
			int offsetY=(rect.height() - height) / 2;
			Rect target=new Rect(rect.left,
									offsetY,
									rect.right,
									height + offsetY);
			icon.setBounds(target);
			icon.draw(canvas);
		}

		public void setClickPadding(int padding) {
			clickPadding=padding;
		}

	}

	// Rows come from historyPois. The view type depends on orientation and on whether the POI is
	// available while not picking a point.
	class PoiAdapter extends BaseAdapter {
		/**
		 * Row heights per type. getView applies them and needsNewView compares against them to
		 * decide whether a recycled row fits.
		 */
		final int landHistoryHeight = LayoutUtils.dp2px(listHeightDefault);
		final int landSuggestHeight = LayoutUtils.dp2px(74);
		final int portraitHistoryHeight = LayoutUtils.dp2px(43);
		final int portraitSuggestHeight = LayoutUtils.dp2px(63);

		// view types: history entry or poi entry, per orientation
		final int typeLandHistory = -1;
		final int typeLandPoi = 0;
		final int typePortraitHistory = 1;
		final int typePortraitPoi = 2;
		List<Poi> pois;

		@Override
		public Object getItem(int position) {
			return this.getPoi(position);
		}

		public PoiAdapter(List<Poi> pois) {
			this.pois=pois;
		}

		@Override
		public int getCount() {
			return pois.size();
		}

		public Poi getPoi(int position) {
			return pois.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			Poi poi=getPoi(position);
			if (isNotPortrait()) {
				return (poi.isAvailable() && !needReturn) ? typeLandPoi : typeLandHistory;
			}
			return (poi.isAvailable() && !needReturn) ? typePortraitPoi : typePortraitHistory;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		// true when the recycled view's height does not match the given view type
		private boolean needsNewView(int type, View reuseView) {
			ViewGroup.LayoutParams p=reuseView.getLayoutParams();
			int height;
			if (p != null) {
				height=p.height;
			} else {
				height=ViewGroup.LayoutParams.MATCH_PARENT;
			}
			return !(height != ViewGroup.LayoutParams.MATCH_PARENT
					&& (type != typeLandHistory || height == landHistoryHeight)
					&& (type != typeLandPoi || height == landSuggestHeight)
					&& (type != typePortraitHistory || height == portraitHistoryHeight)
					&& (type != typePortraitPoi || height == portraitSuggestHeight));

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Available POIs, when not picking, show the goto icon, the address and a location icon;
		 * all others show the history arrow and no subtitle. A touch inside the drawable's last
		 * clickRect runs onItemClick2 and consumes the event.
		 */
		private void bindItem(Poi poi, SearchItemViewer item) {
			boolean isLand=isNotPortrait();
			HistoryDrawable drawableRight = null;

			boolean isPortraitPoiSuggest = poi.isAvailable() && !needReturn;
			if (isPortraitPoiSuggest) {
				drawableRight = isLand ? gotoDrawableLand : gotoDrawablePortrait;
				item.setSubtitle(poi.getAddress());
				item.setLeftIcon(isLand ? R.drawable.new_suggest_location_landscape
						: R.drawable.new_suggest_location);
			} else {
				drawableRight = isLand ? historyDrawableLand
						: historyDrawablePortrait;
				item.setSubtitle((String)null);
				item.setLeftIcon(isLand ? R.drawable.new_suggest_history_landscape
						: R.drawable.new_suggest_history);
			}

			item.setRightIcon(drawableRight);

			final Poi finalPoi=poi;
			final HistoryDrawable drawable=drawableRight;
			item.setListener(new SearchItemViewer.PointTouchListener() {
				@Override
				public boolean onTouchAt(int x, int y) {
					if ((drawable != null) && (drawable.clickRect != null)
							&& (drawable.clickRect.contains(x, y))) {
						onItemClick2(finalPoi);
						return true;
					}
					return false;
				}
			});


		}

		/**
		 * A new SearchItemViewer is made when there is no recycled view or its height does not
		 * fit. It gets explicit params for its type, so later needsNewView checks can match it,
		 * and it is kept as the view's tag. Title colour, size and bindings are reapplied on every
		 * call.
		 */
		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
				Log.d(LogTag.QUERY_VIEWER, " -->> position = " + position);
			}

			int type= this.getItemViewType(position);
			Poi poi= this.getPoi(position);
			boolean isLand= isNotPortrait();
			SearchItemViewer item;
			if ((reuseView == null) || needsNewView(type, reuseView)) {

				item=BasicManager.getInstance().getOrCreateViewer(SearchItemViewer.class);
				item.refuseSafeguards(true);
				reuseView = item.useByCreate(SearchCenterViewer.this, null);
				reuseView.setTag(item);


				if (type == typeLandHistory) {
					reuseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, landHistoryHeight));
				} else if (type == typeLandPoi) {
					reuseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, landSuggestHeight));
				} else if (type == typePortraitHistory) {
					reuseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, portraitHistoryHeight));
				} else {
					reuseView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, portraitSuggestHeight));
				}

				if (isLand ) {
					if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> 设置了背景，position:" + position + ",isNotPortrait = " + (true));
					}
					item.setContentBackground(getContext().getResources().getDrawable(R.drawable.selector_for_search_list_item));
				} else {
					item.setContentBackground(getContext().getResources().getDrawable(R.drawable.selector_for_search_list_item_por));
					if (Log.isLoggable(LogTag.QUERY_VIEWER, Log.VERBOSE)) {
						Log.d(LogTag.QUERY_VIEWER, " -->> 设置了背景，position:" + position + ",isNotPortrait = " + (false));
					}
				}
			} else {
				item = (SearchItemViewer) reuseView.getTag();
			}
			String name = poi.getName();
			int color = isLand ? R.color.white : R.color.simple_title_color;
			item.setTitleColor(color);
			
			int textSize = isLand ? R.dimen.F12 : R.dimen.F16;
			item.setTitleTextSize(textSize);
			bindItem(poi, item);

			item.setTitle(name);
			return reuseView;
		}

		/**
		 * Arrow tap: an available POI starts a route unless needReturn; otherwise its name becomes
		 * the search text.
		 */
		private void onItemClick2(Poi poi) {
			if (poi.isAvailable() && !needReturn) {
				startRoute(poi);
			} else {
				titleController.setSearchText(poi.getName());
				if (needReturn) {
					UMengAnalysis.sendEvent("search","路线搜索界面_箭头");
				} else {
					UMengAnalysis.sendEvent("search","搜索界面_箭头");
				}
			}
		}
	}

}
