/*
 * Shows a city picker and returns the chosen city to the page that opened it. The page argument's
 * city type picks where the data comes from: a list of group entries, and a map from each group to
 * its child cities. The portrait or landscape headers are added to an expandable list. Typing in
 * the title search box fills a second list with matching cities. A tap on a child, a special-admin
 * group, a search row or the current-location header ends in onCitySelected, which sets a typed
 * result and goes back. The fields expandedGroup, pendingGroup and pendingScroll are shared
 * between the click handlers, the scroll listener and appear(), so that expansion and scroll
 * position line up across clicks and orientation changes.
 */
package com.ellaza.android.viewer.search;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.CityController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.TmcSurveyData;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two layout ids are declared for this viewer. The AnnotationProvider and InjectViewListener
 * methods are both handled by objects fetched from SelectCityViewerAspect.
 */
@ViewerSetting(layoutIds = { R.layout.lay_select_city, R.layout.lay_land_select_city })
public class SelectCityViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	// AspectJ 构造初始化连接点
	private static JoinPoint.StaticPart initStaticPart = null;

	static {
		// Runs once when the class loads, so initStaticPart is ready before any constructor builds
		// its join point from it.
		preClinit();
	}

	// Builds the static join point describing this class's constructor, which every instance's
	// construction join point refers to.
	private static void preClinit() {
		Factory factory = new Factory("SelectCityViewer.java", SelectCityViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.SelectCityViewer", "", "", ""), 170);
	}

	// Created lazily by getAnnotation and then reused for the life of this viewer.
	private AnnotationProvider annotationProvider;
	// Shared by injectView and injectViewToSubViewer; whichever runs first creates it.
	private InjectViewListener injectViewListener;

	// Calls the base class first, then re-binds the search bar to the title viewer whenever
	// isInitOrientation() holds.
	@Override
	public void preSubUse() {
		super.preSubUse();
		if (isInitOrientation()) {
			titleBar.setTitleViewer(titleViewer);
		}
	}

	public static final String SELECT_CITY_RESULT = "select_city_viewer_result_for_city";

	@ViewInject(id = R.id.page_title) TitleViewer titleViewer;
	@ViewInject TitleSearchViewer titleBar;

	// The main expandable list. Its flat positions count the two header rows before any group, so
	// group g with earlier groups collapsed sits at position g + 2.
	@InjectView(id=R.id.lv_city_list) ExpandableListView cityListView;
	@InjectView(id=R.id.lv_find_city) ListView findCityListView;
	
	@ViewInject(id=R.id.lh_prov_list) GradViewer provinceListViewer;
	@ViewInject(id=R.id.lh_city_list) GradViewer cityListViewer;
	@InjectView(id=R.id.lh_current_city) TextView currentCityView;
	@InjectView(id=R.id.prov_name_land) TextView provNameView;
	
	@ViewInject(id=R.id.lh_find_city) GradViewer findCityGradViewer;
	@InjectView(id=R.id.lh_find_city_layout) LinearLayout findCityLayout;
	@InjectView(id=R.id.lh_find_city_view) ChangeListenerScrollView findCityScrollView;
	@ViewInject(id=R.id.select_city_find_city_scroll_btn) ScrollButtonViewer<ScrollView> findCityScrollBtn;
	
	
	@InjectView(id=R.id.lh_find_prov_view) ChangeListenerScrollView provScrollView;
	@ViewInject(id=R.id.select_city_prov_scroll_btn) ScrollButtonViewer<ScrollView> provScrollBtn;
	
	@InjectView(id=R.id.lh_city_layout) LinearLayout cityLayout;
	@InjectView(id=R.id.city_list_land) ChangeListenerScrollView cityListLandScrollView;
	@ViewInject(id=R.id.select_city_city_scroll_btn) ScrollButtonViewer<ScrollView> cityScrollBtn;
	
	// Assigned in the instance initializer at the end of the class, which runs before the
	// constructor body.
	private BaseExpandableListAdapter cityAdapter;
	// Replaced with a new adapter on each non-empty search text, and stays null until the first
	// one.
	private CityListAdapter searchAdapter;
	
	// Read from the page arguments in setupList. Only 1000 and 1001 load data and set a result;
	// any other value leaves the lists unchanged.
	private int cityType;
	
	// Group rows of the expandable list, indexed by group position. These are also the keys used
	// to look up cityChildren.
	private List<PoiCity> cityGroups;
	private List<PoiCity> searchResults;
	// Child cities for each group. The adapter, the click handlers and the search all index it
	// with a cityGroups entry, so every group needs a key here.
	private Map<PoiCity, List<PoiCity>> cityChildren;
	// Name-to-point-string pairs in insertion order. Their keys become the labels of
	// provinceListViewer.
	private Map<String, String> provinces;
	private Map<String, String> cities;
	// Created lazily by getTextPaint and then restyled by prepareTextPaint for the current
	// orientation.
	private TextPaint textPaint;
	private TextView placeholderView;// 占位符
	private TextView currentCityHeader; // 头部当前城市
	private TextView allCityHeader;// 头部全部城市
	// Converted to pixels once, when the field is initialised; prepareTextPaint picks 17dp in
	// landscape and 16dp in portrait.
	private int landTextSize = LayoutUtils.dp2px(17.0F);
	private int portTextSize = LayoutUtils.dp2px(16.0F);
	// Index of the one expanded group, or -1 when none is expanded. The click handler keeps at
	// most one group open.
	private int expandedGroup = -1;
	// Set only by selectProvince. On an orientation change appear() expands and selects this
	// group; -1 means collapse back to the top.
	private int pendingGroup = -1;
	// Set when a group is expanded. The scroll listener uses it once the list goes idle to check
	// the group ended up at the top, then clears it.
	private boolean pendingScroll;
	// True once non-empty text has been searched, even if no city matched. appear() uses it with
	// the title text to decide whether the search list is shown.
	private boolean hasSearchResults = false;

	// Field initializers and the instance initializer run before this body, so cityAdapter already
	// exists when the header views and maps are created here.
	public SelectCityViewer() {
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		// The header TextViews are built once with the application context. Both header setups
		// restyle and re-add these same instances.
		try {
			placeholderView = new TextView(GlobalUtil.getContext());
			currentCityHeader = new TextView(GlobalUtil.getContext());
			allCityHeader = new TextView(GlobalUtil.getContext());
			provinces = new LinkedHashMap<String, String>();
			cities = new LinkedHashMap<String, String>();
			searchResults = new ArrayList<PoiCity>();
		} finally {
			// Sits in finally so the aspect's construction hook runs even if a step above throws.
			SelectCityViewerAspect.aspectOf().onConstruct(joinPoint);
		}
	}

	// The first call fetches a provider for this instance from the aspect singleton. Later calls
	// reuse it.
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = SelectCityViewerAspect.aspectOf().annotationProviderFor(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	// Creates the shared listener on first use, so either inject method may be called first.
	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = SelectCityViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = SelectCityViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	// Returns the same object as getPageArgs(). getPageArgs reads super.getPageData(), so the two
	// methods do not call each other in a loop.
	@Override
	public PageData getPageData() {
		return getPageArgs();
	}

	// Runs on every appearance. It uses three base-class checks: one-time setup under
	// isInitViewer, touch listeners under isInitOrientation, and a list rebuild under
	// isOrientationChange.
	@Override
	public void appear() {
		if (isInitViewer()) {
			// The GPS listener is registered only when no location is known yet, so that the
			// header can fill in the city later.
			if (!LocationManager2.getInstance().hasLocation()) {
				LocationManager2.getInstance().addPoiListener(gpsListener);
			}
			// Text changes drive the search list through titleTextListener.
			titleBar.setTextListener(titleTextListener);
			titleBar.setEditable(true);
			
			// Both orientations make the same useByCreate call.
			if (isNotPortrait()) {
				titleBar.useByCreate(titleViewer, null);
			} else {
				titleBar.useByCreate(titleViewer, null);
			}
		}
		if (isInitOrientation()) {
			if (!isNotPortrait()) {
				// Each touch on either list hides the soft keyboard. Returning false leaves the
				// touch to scrolling and item clicks.
				cityListView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});
				findCityListView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});
			}else {
				cityListView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});
				findCityListView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						GlobalUtil.hideKeyboard();
						return false;
					}
				});
			}
			
			// The search-click callback hides the keyboard and reruns the text handling on the
			// trimmed title text.
			titleBar.setEditorListener(titleClearListener);
		}
		//方向改变
		if (isOrientationChange()) {
			// Rebuilds data, adapter, headers and listeners for the new orientation before the
			// expansion state is restored below.
			GlobalUtil.hideKeyboard();
			setupList();
			if (isNotPortrait()) {
				setupLandHeaders();
				// Restores the province chosen by selectProvince. If it differs from the open
				// group, that one is collapsed first, so only one group stays expanded.
				if(pendingGroup != -1){
					if(pendingGroup != expandedGroup){
						cityListView.collapseGroup(expandedGroup);
						cityListView.expandGroup(pendingGroup);
						expandedGroup = pendingGroup;
					}
					// With the two headers counted first, expanded group g sits at flat position g
					// + 2, and g + 3 is the row just after it. For example, expandedGroup 4
					// selects position 7.
					cityListView.setSelection(expandedGroup + 3);
				}else{
					// With no pending group, any open group is closed, expandedGroup is reset and
					// the list returns to its first row.
					cityListView.collapseGroup(expandedGroup);
					expandedGroup = -1;
					cityListView.setSelection(0);
				}

				// The search list stays visible only when the box has text and a search has run
				// since the text was last cleared.
				if (StringUtil.isEmpty(titleBar.getText()) || !hasSearchResults) {
					findCityListView.setVisibility(View.GONE);
				}else {
					findCityListView.setVisibility(View.VISIBLE);
				}
				
			} else {
				// The portrait branch restores expansion and search visibility the same way as the
				// landscape branch above.
				setupPortHeaders();
				if(pendingGroup != -1){
					if(pendingGroup != expandedGroup){
						cityListView.collapseGroup(expandedGroup);
						cityListView.expandGroup(pendingGroup);
						expandedGroup = pendingGroup;
					}
					cityListView.setSelection(expandedGroup + 3);
				} else {
					cityListView.collapseGroup(expandedGroup);
					expandedGroup = -1;
					cityListView.setSelection(0);
				}
				
				if (StringUtil.isEmpty(titleBar.getText()) || !hasSearchResults) {
					findCityListView.setVisibility(View.GONE);
				}else {
					findCityListView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	// Posts the scroll to a Handler tied to the calling thread's looper, so it runs after the
	// current expand or collapse has been laid out. It must therefore be called on a thread that
	// has a looper.
	public void scrollToGroup(final ExpandableListView listView, final int groupPostion, final View selectedView) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// groupPostion - 1 + 3 is groupPostion + 2, the group's flat position after the
				// two headers; group 3 gives position 5. The negative offset places that row one
				// child height above the top. The scroll takes 300 ms.
				listView.smoothScrollToPositionFromTop(groupPostion - 1 + 3, -selectedView.getHeight(), 300);
			}
		});
	}
	

	// Loads the group and child data for the page's city type, then wires the expandable list, the
	// title bar and the search list. The adapter reads cityGroups and cityChildren on each call,
	// so it needs no refresh of its own.
	private void setupList() {
		cityType = getPageArgs().getCityType();
		// Type 1000 takes both collections from the survey data holder. Type 1001 builds them from
		// CityManager's provinces and city tree.
		switch (cityType) {
		case 1000:
			cityGroups = TmcSurveyData.TmcSurveyDataHolder.INSTANCE.getCityList();
			cityChildren = TmcSurveyData.TmcSurveyDataHolder.INSTANCE.getCityMap();
			break;
		case 1001:
			cityGroups = CityManager.getInstance().toProvinceList(CityManager.getInstance().getProvinces());
			cityChildren = CityManager.getInstance().toCityMap(CityManager.getInstance().getCityTree());
			break;
		default:
			break;
		}
		// Headers are set up before the adapter and listeners in both orientations.
		if (!isNotPortrait()) {// 竖屏
			setupPortHeaders();
			cityListView.setAdapter(cityAdapter);
			cityListView.setOnGroupClickListener(groupClickListener);
			cityListView.setOnChildClickListener(childClickListener);
			cityListView.setOnScrollListener(scrollListener);
		} else {// 横屏
			setupLandHeaders();
			cityListView.setAdapter(cityAdapter);
			cityListView.setOnGroupClickListener(groupClickListener);
			cityListView.setOnChildClickListener(childClickListener);
			cityListView.setOnScrollListener(scrollListener);
		}
		// The title bar is bound to titleViewer and placed in it before the search list is wired.
		setupTitleBar();
		setupSearchList();
	}
	
	// Landscape headers: a clickable current-city row and a non-selectable "all cities" label row.
	private void setupLandHeaders() {
		// 删除已有头部
		if (cityListView != null) {
			if (currentCityHeader != null) {
				// Removing both headers first means repeated calls, one per orientation change,
				// never stack duplicate headers.
				cityListView.removeHeaderView(currentCityHeader);
			}
			if (allCityHeader != null) {
				cityListView.removeHeaderView(allCityHeader);
			}
		}
		// 当前城市
		currentCityHeader.setHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H4));
		currentCityHeader.setPadding(LayoutUtils.dp2px(15.0F), 0, 0, 0);
		currentCityHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LocationManager2.getInstance().hasLocation()) {
					selectPoi(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi());
				}
			}
		});
		// Without a location fix the header shows the search_gps string and is disabled. Otherwise
		// it shows the city name for the current POI's point.
		String cityString;
		if (!LocationManager2.getInstance().hasLocation()) {
			cityString = GlobalUtil.getResources().getString(R.string.search_gps);
			currentCityHeader.setEnabled(false);
		} else {
			cityString = CityController.CityControllerHolder.INSTANCE.getCityName(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi().getPoint());
			currentCityHeader.setEnabled(true);
		}
		String currentCity = GlobalUtil.getResources().getString(R.string.current_city);
		// Landscape puts the label first and the city second, three spaces apart. For a
		// 4-character label and a 3-character city the text is 10 characters long.
		String cityContent = currentCity +"   " +cityString;
		SpannableStringBuilder stringBuilderC = new SpannableStringBuilder(cityContent);
		// In the 10-character example, the label's colour and size span covers 0 to 4 and the
		// city's span covers 4 to 10, spaces included. Exclusive bounds stop the spans from
		// growing if text is inserted at their edges.
		stringBuilderC.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC7)), 0, currentCity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilderC.setSpan(new  AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F15)), 0, currentCity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilderC.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.BC1)), currentCity.length(), cityContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilderC.setSpan(new  AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F12)), currentCity.length(), cityContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentCityHeader.setText(stringBuilderC);
		currentCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		currentCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item_land));
		// The third argument makes this header selectable, so its click listener can fire.
		cityListView.addHeaderView(currentCityHeader, null, true);

		// 所有城市
		allCityHeader.setHeight(LayoutUtils.dp2px(30.0F));
		allCityHeader.setBackgroundColor(GlobalUtil.getResources().getColor(R.color.BC26));
		allCityHeader.setPadding(LayoutUtils.dp2px(15.0F), 0, 0, 0);
		allCityHeader.setText(GlobalUtil.getResources().getString(R.string.all_city));
		allCityHeader.setTextColor(GlobalUtil.getResources().getColor(R.color.FC7));
		allCityHeader.setTextSize(13);
		allCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		// The third argument false makes the label row non-selectable.
		cityListView.addHeaderView(allCityHeader, null, false);
	}

	// Portrait headers follow the same remove-then-add pattern, with larger sizes and different
	// colours.
	private void setupPortHeaders() {
		// 删除已有头部
		if (cityListView != null) {
			if (currentCityHeader != null) {
				cityListView.removeHeaderView(currentCityHeader);
			}
			if (allCityHeader != null) {
				cityListView.removeHeaderView(allCityHeader);
			}
		}
		// 当前城市
		currentCityHeader.setHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H3));
		currentCityHeader.setPadding(LayoutUtils.dp2px(20.0F), 0, 0, 0);
		currentCityHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LocationManager2.getInstance().hasLocation()) {
					selectPoi(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi());
				}
			}
		});
		String cityString;
		if (!LocationManager2.getInstance().hasLocation()) {
			cityString = GlobalUtil.getResources().getString(R.string.search_gps);
			currentCityHeader.setEnabled(false);
		} else {
			cityString = CityController.CityControllerHolder.INSTANCE.getCityName(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi().getPoint());
			currentCityHeader.setEnabled(true);
		}
		String curCityString = GlobalUtil.getResources().getString(R.string.current_city);
		// Portrait reverses the order: the city name comes first, then three spaces, then the
		// label. So the first span ends at the city name's length.
		String cityContent = cityString + "   "+ curCityString;
		SpannableStringBuilder stringBuilderC = new SpannableStringBuilder(cityContent);
		stringBuilderC.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC2)), 0, cityString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilderC.setSpan(new  AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F3)), 0, cityString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilderC.setSpan(new ForegroundColorSpan(GlobalUtil.getResources().getColor(R.color.FC4)), cityString.length(), cityContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilderC.setSpan(new  AbsoluteSizeSpan(LayoutUtils.getPxByDimens(R.dimen.F1)), cityString.length(), cityContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		currentCityHeader.setText(stringBuilderC);
		
		currentCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		currentCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item));
		cityListView.addHeaderView(currentCityHeader, null, true);

		// 所有城市
		allCityHeader.setHeight(LayoutUtils.dp2px(25.0F));
		allCityHeader.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.ico_search_devider));
		allCityHeader.setPadding(LayoutUtils.dp2px(12.0F), 0, 0, 0);
		allCityHeader.setText(GlobalUtil.getResources().getString(R.string.all_city));
		allCityHeader.setTextColor(GlobalUtil.getResources().getColor(R.color.FC4));
		allCityHeader.setTextSize(12);
		allCityHeader.setGravity(Gravity.CENTER_VERTICAL);
		cityListView.addHeaderView(allCityHeader, null, false);
	}

	// Rebuilds the province labels from cityGroups. The LinkedHashMap keeps first-insertion order,
	// and a repeated name keeps its first position but takes the later point string.
	private void refreshProvinces() {
		provinces.clear();
		for (int i = 0; i < cityGroups.size(); i++) {
			provinces.put(cityGroups.get(i).getName(), cityGroups.get(i).getPoint().toString());
		}
		// Only the names go to the grid viewer, copied into a new list in map order.
		provinceListViewer.setLabels(new ArrayList<String>(provinces.keySet()));
	}
	
	// Shows the located city name in the landscape current-city view, or the search_gps string
	// disabled when no location is known. A tap selects the current POI only while a location
	// exists.
	private void setupCurrentCityView(){
		if (!LocationManager2.getInstance().hasLocation()) {
			currentCityView.setText(GlobalUtil.getResources().getString(R.string.search_gps));
			currentCityView.setEnabled(false);
		} else {
			currentCityView.setText(CityController.CityControllerHolder.INSTANCE.getCityName(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi().getPoint()));
			currentCityView.setEnabled(true);
		}
		currentCityView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LocationManager2.getInstance().hasLocation()) {
					selectPoi(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi());
				}
			}
		});
	}

	// Fills the right-hand city grid for the province at index, sizes it and remembers the index
	// in pendingGroup for appear().
	private void selectProvince(int index) {
		// 刷新右侧城市列表
		refreshCities(index);
		
		// 根据当前所选省份动态调整城市listviewer的高度
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cityListViewer.getContentView().getLayoutParams();
		// The height grows in 70dp steps, one per three cities: 0 to 3 cities give 70dp, 4 to 6
		// give 140dp and 7 to 9 give 210dp.
		if (cities.size() <= 3) {
			lp.height = LayoutUtils.dp2px(70.0F);
		} else if (cities.size() <= 6&&cities.size()>3) {
			lp.height =  LayoutUtils.dp2px(70.0F) * 2;
		}
		else if(cities.size() >6 && cities.size()<=9 ){
			lp.height =  LayoutUtils.dp2px(70.0F) * 3;
		}
		else {
			// Above 9 cities the height is size × 70dp ÷ 3 in integer pixels; 12 cities give
			// 280dp.
			lp.height = cities.size() * LayoutUtils.dp2px(70.0F) / 3;
		}
		cityListViewer.getContentView().setLayoutParams(lp);
		
		provNameView.setText(cityGroups.get(index).getName());
		// appear() reads this after an orientation change to expand and select the same group.
		pendingGroup = index;
	}
	
	// Rebuilds the cities map from the group's children, in list order, and shows its names in the
	// grid. The group at index needs an entry in cityChildren.
	private void refreshCities(int index) {
		cityLayout.setVisibility(View.VISIBLE);
		cities.clear();
		for (int row = 0; row < cityChildren.get(cityGroups.get(index)).size(); row++) {
			cities.put(cityChildren.get(cityGroups.get(index)).get(row).getName(), cityChildren.get(cityGroups.get(index)).get(row).getPoint().toString());
		}
		cityListViewer.setLabels(new ArrayList<String>(cities.keySet()));
	}
	
	// Both orientations bind the same adapter and item-click handling.
	private void setupSearchList(){
		if (!isNotPortrait()) {
			findCityListView.setAdapter(searchAdapter);
			findCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row object comes from the list's adapter. Only a PoiCity is selected;
					// anything else is only logged.
					Object obj = parent.getAdapter().getItem(position);
					if (obj instanceof PoiCity) {
						onCitySelected((PoiCity) obj);
					} else {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> 城市对象类型不匹配");
						}
					}
				}
			});
		}else {
			findCityListView.setAdapter(searchAdapter);
			findCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object obj = parent.getAdapter().getItem(position);
					if (obj instanceof PoiCity) {
						onCitySelected((PoiCity) obj);
					} else {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> 城市对象类型不匹配");
						}
					}
				}
			});
		}
	}
	
	// Sizes the find-city grid at 70dp per row; 3 rows give 210dp.
	private void adjustFindCityHeight() {
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findCityGradViewer.getContentView().getLayoutParams();
		lp.height = findCityGradViewer.getRowCount() * LayoutUtils.dp2px(70.0F);
		findCityGradViewer.getContentView().setLayoutParams(lp);
	}
	
	// Adds the search hint and places the search bar's view in the title's centre area for
	// Type.ALL.
	private void setupTitleBar() {
		titleBar.setTitleViewer(titleViewer);// 需要提前给titleBar指定titleViewer
		titleBar.setHintByResId(R.string.search_city_hint);
		titleViewer.addCenterView(titleBar.getContentView(), Type.ALL, null);
	}
	
	private void selectPoi(Poi poi) {
		// A null POI, a POI with no city, or a POI whose isAvailable() is false is logged and
		// ignored rather than selected. The click handlers check only hasLocation(), so they can
		// still reach this case.
		if (poi == null || StringUtil.isNull(poi.getCity()) || !poi.isAvailable()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY,
					"城市信息有误,错误的信息为:" + 
							(poi == null ? "传入的poi为Null" : 
								StringUtil.isNull(poi.getCity()) ? "poi点没有城市信息" : "poi点坐标不合法，poi坐标为:" + poi.getLat() + "," + poi.getLon()));
			}
			return;
		}
		// Builds a bare PoiCity holding just the POI's city name and point, which is what
		// onCitySelected and the result objects use.
		PoiCity city = new PoiCity();
		city.setName(poi.getCity());
		// Point takes x then y, so longitude is stored as x and latitude as y.
		city.setPoint(new Point(poi.getLon(), poi.getLat()));
		onCitySelected(city);
	}
	
	// The single exit for every selection path. It writes a typed result for the city type and
	// then leaves the page.
	private void onCitySelected(PoiCity city) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 选中了城市：" + (city == null ? "null" : city.getName()));
		}
		// A null city is only logged; the page stays open and no result is set.
		if (city != null) {
			switch (cityType) {
			case 1000:
				TMCSurverPage.TMCSurverPageData tmcData = new TMCSurverPage.TMCSurverPageData();
				tmcData.setSelectedCity(city);
				getPage().setResult(Activity.RESULT_OK, tmcData);
				break;
			case 1001:
				// Type 1001 also stores the city with CityController before the search-centre
				// result is set.
				CityController.CityControllerHolder.INSTANCE.setCurrentCity(city, true);
				SearchCenterPage.SearchCenterPageData searchData = new SearchCenterPage.SearchCenterPageData();
				searchData.setSelectedCity(city);
				getPage().setResult(Activity.RESULT_OK, searchData);
				break;
			// For other city types no result is set, but the page still goes back below.
			default:
				break;
			}
			// Runs after the result is set, for every non-null city.
			PageManager.back();
		}
	}

	// Returns false for every back press and does nothing else here.
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * 获得页面数据
	 * 
	 * @return 页面传递数据
	 */
	public SelectCityPage.SelectCityPageData getPageArgs() {
		// Casts the base page data to the select-city type; setupList depends on this to read the
		// city type.
		return (SelectCityPage.SelectCityPageData) super.getPageData();
	}

	/**
	 * 准备画笔
	 */
	private TextPaint prepareTextPaint() {
		/**
		 * 是否横屏
		 */
		final boolean isLandScape = isNotPortrait();
		// Reuses the single lazily created paint, so every caller shares and restyles the same
		// instance.
		textPaint = getTextPaint();
		// Landscape uses the 17dp size and white; portrait uses 16dp and colour FC29.
		textPaint.setTextSize(isLandScape ? landTextSize : portTextSize);
		textPaint.setColor(isLandScape ? LayoutUtils.getColorById(R.color.white) : LayoutUtils.getColorById(R.color.FC29));
		return textPaint;
	}

	/**
	 * 获取画笔
	 */
	private TextPaint getTextPaint() {
		// Created on first use with anti-aliasing enabled and kept for later calls.
		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
		}
		return textPaint;
	}
	// Called on a location event. It uses the current POI from LocationController and replaces the
	// header text.
	private Listener.SuccinctListener gpsListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			String cityString = CityController.CityControllerHolder.INSTANCE.getCityName(LocationController.LocationControllerHolder.INSTANCE.getCurrentPoi().getPoint());
			if (!isNotPortrait()) {//竖屏
				// Both orientations set the plain city name, without the label and coloured spans
				// the header setups add, and enable the header.
				currentCityHeader.setText(cityString);
				currentCityHeader.setEnabled(true);
			} else {
				currentCityHeader.setText(cityString);
				currentCityHeader.setEnabled(true);
			}
		}

	};
	
	// Text that is not null per StringUtil.isNull shows fresh matches. Otherwise the search list
	// is hidden.
	private TitleSearchViewer.SearchTextListener titleTextListener = new TitleSearchViewer.SearchTextListener() {

		@Override
		public void onTextChange(String text) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->>onChange " + text);
			}
			// searchResults is cleared and refilled in place, and the new adapter below wraps that
			// same list.
			if (!StringUtil.isNull(text)) {
				searchResults.clear();
				List<PoiCity> results = searchCities(text);
				searchResults.addAll(results);
				// A new adapter is bound for every text change, carrying the current text as its
				// keyword.
				searchAdapter = new CityListAdapter(text, searchResults);
				findCityListView.setAdapter(searchAdapter);
				if (!isNotPortrait()) {//竖屏
					findCityListView.setVisibility(View.VISIBLE);
				}else {
					findCityListView.setVisibility(View.VISIBLE);
				}
				// Set true even when the search found nothing; it records that a search ran for
				// the current text.
				hasSearchResults = true;
			}else {
				
				if (!isNotPortrait()) {//竖屏
					findCityListView.setVisibility(View.GONE);
				}else {
					findCityListView.setVisibility(View.GONE);
				}
				// Clearing the text hides the list and resets the flag that appear() checks.
				hasSearchResults = false;
			}
		}
	};
	
	// Every city in the list data is paired with every city from CityManager.findCities. A match
	// is added once, the first time a list city's name contains it or is contained in it. Order
	// follows the iteration of cityChildren's key set.
	private List<PoiCity> searchCities(String str) {
		// CityManager.findCities runs once per search, before the loops, and its result is reused
		// for every list city.
		List<PoiCity> results = new ArrayList<PoiCity>();
		Iterator<PoiCity> iterator = cityChildren.keySet().iterator();
		List<PoiCity> cityList = CityManager.getInstance().findCities(str);
		if (Log.isLoggable(LogTag.TMCSURVEY, Log.VERBOSE)) {
			Log.d(LogTag.TMCSURVEY, " -->> " + cityList);
		}
		while (iterator.hasNext()) {
			PoiCity province = iterator.next();
			List<PoiCity> cities = cityChildren.get(province);
			for (int i = 0; i < cities.size(); i++) {
				PoiCity city = cities.get(i);
				for (int j = 0; j < cityList.size(); j++) {
					String fullString = cityList.get(j).getName();
					// The name check works both ways: a list city named "AB" matches a found city
					// "A" and one named "ABC". The contains check on results stops the same found
					// city being added twice.
					if ((city.getName().contains(fullString) || fullString.contains(city.getName())) && !results.contains(cityList.get(j))) {
						results.add(cityList.get(j));
					}
				}
			}
		}
		return results;
	}
	
	// Triggered by the search button: it hides the keyboard and feeds the trimmed title text
	// through the same path as typing.
	private TitleSearchViewer.SearchClickListener titleClearListener = new TitleSearchViewer.SearchClickListener() {

		@Override
		public void onSearchClick() {
			GlobalUtil.hideKeyboard();
			titleTextListener.onTextChange(titleBar.getText().toString().trim());
		}
	};

	// Manages a single expanded group. It always returns true, so the list's own expand and
	// collapse handling does not also run.
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Nothing open: the group expands, a scroll brings it to the top, and pendingScroll
			// asks for a second check once scrolling stops.
			if (expandedGroup == -1) {
				pendingScroll = true;
				cityListView.expandGroup(groupPosition);
				scrollToGroup(cityListView, groupPosition, cityListView.getChildAt(0));
				expandedGroup = groupPosition;
			} else if (expandedGroup == groupPosition) {
				cityListView.collapseGroup(expandedGroup);
				expandedGroup = -1;
			} else {
				pendingScroll = true;
				cityListView.collapseGroup(expandedGroup);
				cityListView.expandGroup(groupPosition);
				scrollToGroup(cityListView, groupPosition, cityListView.getChildAt(0));
				expandedGroup = groupPosition;
			}
			// A special-admin group has no children in the adapter, so tapping it selects that
			// group as the city, after the expansion bookkeeping above.
			if (cityGroups.get(groupPosition).isSpecialAdmin()) {
				onCitySelected(cityGroups.get(groupPosition));
			}
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Looks up the child the same way the adapter does, so the tapped row and the selected
			// city match.
			onCitySelected(cityChildren.get(cityGroups.get(groupPosition)).get(childPosition));
			return true;
		}
	};
	
	// Only the idle state matters; it finishes the group alignment started by a group click.
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 无需要处理的代码
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Acts once per expansion: pendingScroll is cleared here whether or not a corrective
			// scroll was needed.
			if (scrollState == SCROLL_STATE_IDLE && pendingScroll) {
				// The group counts as in place when the first visible position is one more than
				// its index; group 4 needs first position 5, otherwise the scroll is issued again.
				if (expandedGroup != cityListView.getFirstVisiblePosition() - 1) {
					scrollToGroup(cityListView, expandedGroup, cityListView.getChildAt(0));
				}
				pendingScroll = false;
			}
			
		}
	};
	
	// Adapter for the search results list. Its rows show each city's name, and each row gets the
	// search keyword.
	private class CityListAdapter extends BaseAdapter{
		private String keyword;
		private List<PoiCity> cities;
		
		/**
		 * Keeps a reference to the list passed in, so later changes to that list appear in
		 * getCount and getView.
		 */
		public CityListAdapter(String keyword, List<PoiCity> cities) {
			this.keyword = keyword;
			this.cities = cities;
		}
		
		/**
		 * Swaps the keyword and list without calling notifyDataSetChanged, so the caller must do
		 * that for the list to redraw.
		 */
		public void updateData(String keyword, List<PoiCity> cities) {
			this.keyword = keyword;
			this.cities = cities;
		}
		
		@Override
		public int getCount() {
			return cities.size();
		}

		public PoiCity getCityAt(int position) {
			return cities.get(position);
		}


		@Override
		public Object getItem(int position) {
			return getCityAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the PoiCity id as the row id.
			return getCityAt(position).getId();
		}


		/**
		 * Reuses the SuggestPanel stored in a recycled row's tag. A new row fetches a panel from
		 * BasicManager and attaches it as the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			SuggestPanel suggestPanel;
			int left = R.dimen.space_10;
			if (convertView == null) {
				suggestPanel = BasicManager.getInstance().getOrCreateViewer(SuggestPanel.class);
				suggestPanel.refuseSafeguards(true);
				convertView = suggestPanel.useByCreate(com.ellaza.android.viewer.search.SelectCityViewer.this, null);
				convertView.setTag(suggestPanel);
			}else {
				suggestPanel = (SuggestPanel) convertView.getTag();
			}
			// Landscape uses padding space_20 on the left and space_15 on the right; portrait uses
			// space_10 on both sides.
			suggestPanel.setLeftPadding(isNotPortrait() ? R.dimen.space_20: left);
			suggestPanel.setRightPadding(isNotPortrait() ? R.dimen.space_15: left);
			suggestPanel.setIconTextGap(R.dimen.space_20);
			suggestPanel.setKeyword(keyword);
			suggestPanel.setText(getCityAt(position).getName());
			suggestPanel.setIndex(position);
			// Row clicks from the panel go through cityPickListener, which finds the city again by
			// keyword instead of by position.
			suggestPanel.setListener(cityPickListener);
			// Row height is ITEM_H3 in portrait and ITEM_H4 in landscape.
			if (!isNotPortrait()) {//竖屏
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H3)));
			}else {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H4)));
			}
			
			return convertView;
		}
	}
	
	// Receives clicks from search rows. It looks the city up again by the keyword it receives and
	// selects the first match; position is ignored.
	SuggestListViewer.SuggestListener cityPickListener = new SuggestListViewer.SuggestListener() {

		@Override
		public void onSuggestClick(String keyword, int position) {
			// A null or empty result is only logged, and the page stays open.
			List<PoiCity> citys = CityManager.getInstance().findCities(keyword);
			if (citys != null && citys.size() > 0) {
				onCitySelected(citys.get(0));
			} else {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 城市对象类型不匹配");
				}
			}
		}

		// History clicks are not handled on this page.
		@Override
		public void onHistoryClick(String keyword, int position) {
			// do nothing
		}
	};

	{
		// The adapter reads cityGroups and cityChildren at call time, so it can be created here
		// before setupList has loaded either of them.
		cityAdapter = new BaseExpandableListAdapter() {
			
			// Group position equals the index in cityGroups. Header rows are not counted in these
			// positions.
			public PoiCity getGroupCity(int groupPosition) {
				return cityGroups.get(groupPosition);
			}

			public PoiCity getChildCity(int groupPosition, int childPosition) {
				return cityChildren.get(getGroupCity(groupPosition)).get(childPosition);
			}
			
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return getChildCity(groupPosition, childPosition);
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return getChildCity(groupPosition, childPosition).getId();
			}

			// Special-admin groups report no children, so they cannot expand and show no arrow.
			@Override
			public int getChildrenCount(int groupPosition) {
				// A group that is not special-admin needs an entry in cityChildren, or size() is
				// called on null.
				return getGroupCity(groupPosition).isSpecialAdmin() ? 0 : cityChildren.get(getGroupCity(groupPosition)).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return getGroupCity(groupPosition);
			}

			@Override
			public int getGroupCount() {
				return cityGroups.size();
			}

			@Override
			public long getGroupId(int groupPosition) {
				return getGroupCity(groupPosition).getId();
			}

			// Ids come from PoiCity.getId, so the list expects those ids to stay unique and fixed
			// for as long as the data is shown.
			@Override
			public boolean hasStableIds() {
				return true;
			}

			// Ignores convertView and fetches a viewer from BasicManager on every call. It stores
			// that viewer in the view's tag and returns its content view.
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup groupParent) {
				SimpleItemViewer itemViewer;
				itemViewer = BasicManager.getInstance().getOrCreateViewer(SimpleItemViewer.class);
				itemViewer.useByCreate(com.ellaza.android.viewer.search.SelectCityViewer.this, null);
				itemViewer.setTitleSize(R.dimen.select_city_group_text_size);
				itemViewer.setTitleColor(R.color.FC2);
				itemViewer.setTitleMarginLeft(20);
				if(!isNotPortrait()){
					itemViewer.setIconDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_group_item));
				}else {

					// Landscape overrides the portrait title colour, size and margin that were
					// just set, and changes the background drawable.
					itemViewer.setIconDrawable(GlobalUtil.getResources().getDrawable(R.drawable.map_index_bottom_back_land));
					itemViewer.setTitleColor(R.color.BC1);
					itemViewer.setTitleSize(R.dimen.F12);
					itemViewer.setTitleMarginLeft(15);
				}
				convertView = itemViewer.getContentView();
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.space_50)));
				convertView.setTag(itemViewer);
				//添加数据
				itemViewer.setTitle(getGroupCity(groupPosition).getName());
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 城市列表:position = " + groupPosition + "," + "城市名称：" + getGroupCity(groupPosition).getName());
				}
				// The right-hand icon is empty for special-admin groups, and otherwise shows
				// collapse or expand to match isExpanded.
				if(getGroupCity(groupPosition).isSpecialAdmin()){
					itemViewer.setRightType(SimpleItemViewer.ItemRightType.Empty);
				} else if (isExpanded) {
					itemViewer.setRightType(SimpleItemViewer.ItemRightType.Collapse);
				} else {
					itemViewer.setRightType(SimpleItemViewer.ItemRightType.Expand);
				}
				return itemViewer.getContentView();
			}

			// Builds a new TextView on every call. Portrait uses a 47dp indent and height
			// space_45; landscape uses a 30dp indent and height space_50.
			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup groupParent) {
				TextView itemViewer;
				if(!isNotPortrait()){
					itemViewer = new TextView(getContext());
					itemViewer.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.space_45)));
					itemViewer.setPadding(LayoutUtils.dp2px(47.0F), 0, 0, 0);
					itemViewer.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.select_city_list_child_item));
					itemViewer.setTextColor(LayoutUtils.getColorById(R.color.FC2));
					itemViewer.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.select_city_group_text_size));
					itemViewer.setGravity(Gravity.CENTER_VERTICAL);
					convertView = itemViewer;
				}else {
					itemViewer = new TextView(getContext());
					itemViewer.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.space_50)));
					itemViewer.setPadding(LayoutUtils.dp2px(30.0F), 0, 0, 0);
					itemViewer.setBackgroundDrawable(GlobalUtil.getResources().getDrawable(R.drawable.map_index_bottom_back_land));
					itemViewer.setTextColor(LayoutUtils.getColorById(R.color.BC1));
					itemViewer.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F3));
					itemViewer.setGravity(Gravity.CENTER_VERTICAL);
					convertView = itemViewer;
				}
				itemViewer.setText(getChildCity(groupPosition, childPosition).getName());
				return convertView;
			}

			// Every child is selectable, so childClickListener receives taps on every child row.
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		};
	}
}
