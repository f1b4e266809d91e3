/*
 * Shows the offline data screen: a two-page pager whose page 0 lists downloaded and in-progress
 * data and whose page 1 lists provinces and cities with a search box, switched by two tabs placed
 * in the title bar. Setup happens once in appear when the viewer is first initialised, which
 * builds both pages, their RecyclerViews and adapters, the tabs and the listeners; later appear
 * calls refresh the lists and re-theme on orientation changes. Data and actions go through the
 * DatastoreController singleton, which calls back through dataStoreListener to refresh the visible
 * page or only the rows whose keys are pending. tabIndex is the shared state that decides which
 * page a refresh touches, and it follows the pager's current item. View injection and annotation
 * lookup are delegated to objects obtained from DataStoreViewer2Aspect.
 */
package com.ellaza.android.viewer.datastore2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore.Util;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.datastore2.ui.adapter.TreeRecyclerType;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.datastore2.ui.item.DownloadStatusParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.ProvinceItemParent;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.wrap.TreeRecyclerAdapter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.WifiDownloadDialog;
import com.ellaza.android.view.DividerItemDecoration;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.datastore.DataStoreBottomViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.NaviCore;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Both orientations inflate the same portrait layout; the landscape differences are applied in
 * code by the orientation branch of appear.
 */
@ViewerSetting(layouts = { @Layout(layoutId = R.layout.lay_datastore, name = "layout_portrait"),
		@Layout(name = "layout_landscape", useView = "layout_portrait") })
public class DataStoreViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {

	@ViewInject(id = R.id.data_store_title)
	TitleViewer titleViewer;
	@ViewInject
	BottomGuideViewer bottomGuideViewer;
	@InjectView(id = R.id.datastore_vp)
	ViewPager viewPager;

	// Created in appear with an auto-add listener aimed at downloadContainer, the area that
	// setHasData shows or hides.
	@ViewInject
	DataStoreBottomViewer contentViewer;
	private LinearLayout downloadContainer;
	private RelativeLayout emptyView;
	private RelativeLayout searchLayout;
	private TextView noteText;
	private TextView emptyText;
	private RecyclerView searchRecycler;
	private RecyclerView cityRecycler;
	private RecyclerView downloadRecycler;
	private CustomDialog customDialog;
	private WifiDownloadDialog confirmDialog;
	private Resources resources;
	private int whiteColor;
	private int normalColor;
	// Tree items for the city page, built once from the province list when the city adapter is
	// first created.
	private List<TreeItem> cityItems;
	private LinearLayout cityListLayout;
	private LinearLayout downloadListLayout;
	private DataStorePagerAdapter pagerAdapter;
	private ConstraintLayout searchEmptyView;
	private List<View> pageViews;
	private String versionName;
	private ImageView searchClear;
	private EditText searchEdit;
	private SearchTextWatcher searchWatcher;
	private DividerItemDecoration dividerDecoration;
	// Tree items for the download page, rebuilt from the status list on each refreshDownloadView
	// while an adapter exists.
	private List<TreeItem> treeItems;
	private TreeRecyclerAdapter downloadAdapter;
	private TreeRecyclerAdapter cityAdapter;
	// Index of the visible page: 0 is the download page and 1 the city page. It starts at 1 to
	// match the pager's first item set in appear.
	private int tabIndex = 1;
	private TitleViewer.BackAction backListener;
	private LayoutInflater layoutInflater;
	public DataStoreViewer() {
		// notify the injection aspect that construction has finished
		JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
		DataStoreViewer2Aspect.getInstance().onInit(joinPoint);
	}

	// Moves to the given page and refreshes it; any index other than 0 is treated as the city
	// page, so idx 5 selects page 1 and refreshes the city view. The adapter's default expand list
	// is cleared before the refresh.
	private void switchTab(int idx) {
		if (idx == 0) {
			tabIndex = 0;
			if (downloadAdapter != null) {
				downloadAdapter.clearDefaultExpandList();
			}
			viewPager.setCurrentItem(tabIndex);
			refreshDownloadView();
		} else {
			tabIndex = 1;
			if (cityAdapter != null) {
				cityAdapter.clearDefaultExpandList();
			}
			viewPager.setCurrentItem(tabIndex);
			refreshCityView();
		}
	}

	// Left and right tab drawables in tab order, refilled by applyPortraitTitle or
	// applyLandscapeTitle and walked by updateTabState.
	private List<Drawable> tabDrawables = new ArrayList<>();
	private static JoinPoint.StaticPart initJoinPoint;
	
	// Builds the static join point describing this class's constructor initialization, which the
	// constructor hands to the aspect; it runs from the static initializer below.
	private static void initJoinPoints() {
		Factory factory = new Factory("DataStoreViewer2.java", DataStoreViewer.class);
		initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.datastore2.DataStoreViewer2", "", "", ""), 105);
	}
	
	// Created on the first annotation lookup and reused for every later one.
	private AnnotationProvider annotationViewer;
	@Override
	public Annotation getAnnotation(Class atype) {
	 	if (annotationViewer == null) {
	 		annotationViewer = DataStoreViewer2Aspect.getInstance().createAnnotationProvider(this);
	 	}
	 	return annotationViewer.getAnnotation(atype);
	}
	
	// Shared by injectView and injectViewToSubViewer, so whichever runs first creates it and both
	// then delegate to the same listener.
	private InjectViewListener injectViewer;
	@Override
	public void injectView() {
	 	if (injectViewer == null) {
	 		injectViewer = DataStoreViewer2Aspect.getInstance().createInjectViewListener(this);
	 	}
	 	injectViewer.injectView();
	}
	
	@Override
	public void injectViewToSubViewer() {
	 	if (injectViewer == null) {
	 		injectViewer = DataStoreViewer2Aspect.getInstance().createInjectViewListener(this);
	 	}
	 	injectViewer.injectViewToSubViewer();
	}
	
	static {
		initJoinPoints();
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		boolean toyota = this.getPageData().getBundle().getBoolean("is_toyota", false);
		DatastoreController.setToyotaMode(toyota);
		if(toyota && !DatastoreController.getInstance().isInitialized()) {
			DatastoreController.getInstance().init(false);
		}
	}


	@Override
	public void appear() {

		reportRetainLocks();
		// Assigned before the setup branch because the color lookups, the title builders and
		// showDeleteTips read it on every appearance.
		resources = getContext().getResources();
		if (isInitViewer()) {
			DatastoreController.getInstance().onShow();
			// Registers the listener that routes controller callbacks to updateDownloading and
			// notifyDataChanged.
			DatastoreController.getInstance().setOnDatastoreItemStatusChangeListener(dataStoreListener);
			normalColor = resources.getColor(R.color.BC15);
			whiteColor = resources.getColor(R.color.white);
			layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			downloadListLayout = (LinearLayout) View.inflate(getContext(), R.layout.datastore_download_list, null);
			emptyView = (RelativeLayout) downloadListLayout.findViewById(R.id.rl_empty_view);
			
			cityListLayout = (LinearLayout) View.inflate(getContext(), R.layout.ndatastore_city_list, null);
			downloadContainer = (LinearLayout) downloadListLayout.findViewById(R.id.llyt_datastore_download);
			searchEmptyView = (ConstraintLayout)cityListLayout.findViewById(R.id.search_empty_view);
			noteText = (TextView) cityListLayout.findViewById(R.id.id_datastore_note);
			emptyText = (TextView) downloadListLayout.findViewById(R.id.tv_empty_view);
			
			// One divider decoration instance is shared by all three lists, so the divider color
			// set in the orientation branch recolors all of them at once.
			Drawable divider = getContext().getResources().getDrawable(R.drawable.datastore_divider_bg);
			dividerDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, divider, 1);
			
			searchEdit = (EditText) cityListLayout.findViewById(R.id.et_search);
			searchClear = (ImageView) cityListLayout.findViewById(R.id.iv_title_search_del);
			searchLayout = (RelativeLayout) cityListLayout.findViewById(R.id.title_search_layout);
			
			searchRecycler = (RecyclerView) cityListLayout.findViewById(R.id.search_list);
			LinearLayoutManager searchlayoutManager = new LinearLayoutManager(getContext());
			searchlayoutManager.setAutoMeasureEnabled(false);
			searchRecycler.setLayoutManager(searchlayoutManager);
			searchRecycler.addItemDecoration(dividerDecoration);
			
			cityRecycler = (RecyclerView) cityListLayout.findViewById(R.id.city_list);
			LinearLayoutManager cityLayoutManager = new LinearLayoutManager(getContext());
			cityLayoutManager.setAutoMeasureEnabled(false);
			cityRecycler.setLayoutManager(cityLayoutManager);
			cityRecycler.addItemDecoration(dividerDecoration);
			
			downloadRecycler = (RecyclerView) downloadListLayout.findViewById(R.id.datastore_download_list);
			LinearLayoutManager downloadLayoutManager = new LinearLayoutManager(getContext());
			downloadLayoutManager.setAutoMeasureEnabled(false);
			downloadRecycler.setLayoutManager(downloadLayoutManager);
			downloadRecycler.addItemDecoration(dividerDecoration);
			contentViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(contentViewer, downloadContainer));
			// Page order matters: index 0 is the download list and index 1 the city list, matching
			// tabIndex values, the tab callbacks and the tab drawable order.
			pageViews = new ArrayList<>();
			pageViews.add(downloadListLayout);
			pageViews.add(cityListLayout);
			pagerAdapter = new DataStorePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			// Starts on the city page, matching the initial tabIndex of 1.
			viewPager.setCurrentItem(1);

			if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
				Log.d(LogTag.DATA, "DataStoreViewer -->> iniView");
				Log.d(LogTag.DATA, " -->> startRefreshTime ==" + System.currentTimeMillis());
			}
			versionName = ViewUtils2.getVersionName();
			// Both lists are built here; a list stays unbuilt when the controller returns null or
			// an empty list, and the next refresh tries again.
			refreshCityList();
			refreshDownloadList();
			// The back action closes the input method before leaving the page, so the keyboard is
			// not left open.
			backListener = new TitleViewer.BackAction() {
				@Override
				public void onAction() {
					Util.closeInput(getContext());
					PageManager.back();
				}
			};

			emptyText.setText(GlobalUtil.getResources().getString(R.string.datastore_download_list_tip));

			// The tab bar must be created before the orientation branch below puts its content
			// view into the title.
			bottomGuideViewer.useByCreate(this, this.getPageContainer());

			// Listeners and the dialog are set up after all views exist because they reference
			// searchEdit, searchRecycler and the pager; customDialog must exist before a long
			// press reaches showDeleteTips.
			initListeners();
			ensureDialog();
		}
		// Runs after the setup branch, so on the first appearance the city list is refreshed a
		// second time; with an adapter already present this only notifies it.
		if (isInitView()) {
			refreshCityList();
		}

		// Rebuilds the tab bar and colors for the current orientation; refreshDownloadList first
		// builds the download list if it was empty before, or otherwise notifies the adapter.
		if (isOrientationChange()) {
			refreshDownloadList();
			titleViewer.setLegacyHeight(tabIndex);
			if (isNotPortrait()) {
				applyLandscapeTitle();
				downloadListLayout.setBackgroundResource(R.color.bg_h);
				cityListLayout.setBackgroundResource(R.color.bg_h);
				titleViewer.setBackgroundRes(R.color.bg_h);
				noteText.setBackgroundColor(LayoutUtils.getColorById(R.color.bg_space_h));
				dividerDecoration.setDividerColor(GlobalUtil.getResources().getColor(R.color.datastore_btn_downloadh_bg));
				searchLayout.setBackgroundColor(GlobalUtil.getResources().getColor(R.color.bg_h));
			} else {
				applyPortraitTitle();
				downloadListLayout.setBackgroundColor(whiteColor);
				cityListLayout.setBackgroundColor(whiteColor);
				titleViewer.setBackgroundRes(com.ellaza.enavi.ar.jni.R.color.BC2);
				dividerDecoration.setDividerColor(GlobalUtil.getResources().getColor(R.color.datastore_divider));
				noteText.setBackgroundColor(getContext().getResources().getColor(R.color.BC16));
				searchLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_datstore_search));
			}
			((LinearLayout) getContentView()).setOrientation(LinearLayout.VERTICAL);
		}
		// Resumes the controller on every appearance, including the first one.
		DatastoreController.getInstance().onResume();
	}

	// When Datastore reports any retained lock descriptions, joins them with the core version and
	// a fixed tag and sends them as an error report through the analytics call; a null or empty
	// array sends nothing.
	private void reportRetainLocks() {
		String[] locks = Datastore.retainLockDescriptions();
		if (locks != null && locks.length > 0) {
			String info = Arrays.toString(locks) + "; " + NaviCore.getVersion() + "; 06a54a7";
			if (Log.isLoggable(LogTag.DATA, Log.DEBUG)) {
				Log.i(LogTag.DATA, " -->>" + " , this = " + this + ",  = " + info);
			}
			UMengAnalysis.reportErrorForMapbar("error", "fordebug", info);
		}
	}

	// Rebuilds the two title tabs for portrait: the left drawable starts normal and the right one
	// selected, then updateTabState moves the selection to tabIndex. Both tabs share colors, font
	// size and background, and the tab bar view is sized from dimensions and placed as the title's
	// center view.
	private void applyPortraitTitle() {
		tabDrawables.clear();

		Drawable dawableLeft = resources.getDrawable(R.drawable.download_title_left_tab_selector);
		if (dawableLeft != null) {
			dawableLeft.setState(stateNormal);
		}
		Drawable dawableRight = resources.getDrawable(R.drawable.download_title_right_tab_selector);
		if (dawableRight != null) {
			dawableRight.setState(stateSelected);
		}
		// Added in tab order so index 0 is the download tab and index 1 the city tab, as
		// updateTabState expects.
		tabDrawables.add(dawableLeft);
		tabDrawables.add(dawableRight);

		BottomGuideViewer.ViewData tab1 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "\u4e0b\u8f7d\u7ba1\u7406",
				downloadTabListener);
		int backColor = resources.getColor(R.color.FC5);
		int textColor = resources.getColor(R.color.white);
		int fontSize = LayoutUtils.getPxByDimens(R.dimen.F3);
		tab1.setTextColors(textColor, backColor);
		tab1.setTextSize(fontSize);
		tab1.setBackResId(R.drawable.data_store_title_bg);
		tab1.setCustomDrawable(dawableLeft);

		BottomGuideViewer.ViewData tab2 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "\u57ce\u5e02\u5217\u8868", cityTabListener);
		tab2.setTextColors(textColor, backColor);
		tab2.setTextSize(fontSize);
		tab2.setBackResId(R.drawable.data_store_title_bg);
		tab2.setCustomDrawable(dawableRight);

		bottomGuideViewer.clearItems();
		bottomGuideViewer.addItem(tab1);
		bottomGuideViewer.addItem(tab2);
		bottomGuideViewer.setHighlighted(false);
		bottomGuideViewer.setMode(BottomGuideViewer.MODE_SELECTED);
		updateTabState(tabIndex);

		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.datastore_item_progress_width),
				LayoutUtils.getPxByDimens(R.dimen.space_29));
		bottomGuideViewer.getContentView().setLayoutParams(p);
		titleViewer.addCenterView(bottomGuideViewer.getContentView(), Type.PORTRAIT, null);
	}

	// Same structure as applyPortraitTitle but with landscape selectors and backgrounds, the F12
	// font dimension, white for both text colors and a different size for the tab bar view.
	private void applyLandscapeTitle() {

		tabDrawables.clear();

		Drawable dawableLeft = resources.getDrawable(R.drawable.download_title_left_tab_selector_land);
		if (dawableLeft != null) {
			dawableLeft.setState(stateNormal);
		}
		Drawable dawableRight = resources.getDrawable(R.drawable.download_title_right_tab_selector_land);
		if (dawableRight != null) {
			dawableRight.setState(stateSelected);
		}
		tabDrawables.add(dawableLeft);
		tabDrawables.add(dawableRight);

		BottomGuideViewer.ViewData tab1 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "\u4e0b\u8f7d\u7ba1\u7406",
				downloadTabListener);
		int backColor = resources.getColor(R.color.FC5);
		int textColor = resources.getColor(R.color.white);
		int fontSize = LayoutUtils.getPxByDimens(R.dimen.F12);
		tab1.setTextColors(textColor, textColor);
		tab1.setTextSize(fontSize);
		tab1.setCustomDrawable(dawableLeft);
		tab1.setBackResId(R.drawable.data_store_title_bg_land);

		BottomGuideViewer.ViewData tab2 = new BottomGuideViewer.ViewData(BottomGuideViewer.DrawType.Horizontal, 0, "\u57ce\u5e02\u5217\u8868", cityTabListener);
		tab2.setTextColors(textColor, textColor);
		tab2.setTextSize(fontSize);
		tab2.setCustomDrawable(dawableRight);
		tab2.setBackResId(R.drawable.data_store_title_bg_land);

		bottomGuideViewer.clearItems();
		bottomGuideViewer.addItem(tab1);
		bottomGuideViewer.addItem(tab2);
		bottomGuideViewer.setHighlighted(false);
		bottomGuideViewer.setMode(BottomGuideViewer.MODE_SELECTED);
		updateTabState(tabIndex);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.common_blue_space_04),
				LayoutUtils.getPxByDimens(R.dimen.space_50));

		bottomGuideViewer.getContentView().setLayoutParams(p);
		titleViewer.addCenterView(bottomGuideViewer.getContentView(), Type.LANDSCAPE, null);
	}

	private void initListeners() {

		titleViewer.setAreaListener(backListener, TitleViewer.TitleArea.LEFT);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
					Log.d(LogTag.DATA, " -->>" + "onPageSelected " + position);
				}
				tabIndex = position;

				if (bottomGuideViewer.hasParent()) {
					updateTabState(tabIndex);
				}
				switchTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Touching the result list hides the keyboard; returning false leaves the touch to the
		// list for scrolling and item clicks.
		searchRecycler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				GlobalUtil.hideKeyboard();
				return false;
			}
		});

		if (searchWatcher == null) {
			searchWatcher = new SearchTextWatcher();
		}
		searchEdit.addTextChangedListener(searchWatcher);

		// Clearing the text runs the watcher's empty branch, which hides the clear button and both
		// result views.
		searchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchEdit.setText("");
				searchEdit.setSelection(0);
			}
		});

		// The keyboard's search action searches even when the text is unchanged, unlike the
		// watcher; returning false leaves the editor's default handling in place.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchProvinces(searchEdit.getText().toString());
				}
				return false;
			}
		});

	}

	int clickCount = 0; // taps on the city tab; the fourth one in debug mode switches the datastore version
	int versionIndex = 0; // datastore version chosen by those taps

	// Download tab: jumps to page 0, which onPageSelected turns into a refresh of that page, and
	// resets the tap counter.
	private BottomGuideViewer.ItemClickCallback downloadTabListener = new BottomGuideViewer.ItemClickCallback() {

		@Override
		public void onClick2() {
			UMengAnalysis.sendEvent("data", "\u4e0b\u8f7d\u7ba1\u7406\u5165\u53e3");
			viewPager.setCurrentItem(0);
			clickCount = 0;
		}
	};

	// In debug mode every fourth city-tab tap advances versionIndex and applies versionIndex % 8,
	// mapping 0 to -1: the first seven switches give versions 1 to 7 and the eighth gives -1.
	// Outside debug mode the counter is reset only by the download tab.
	private BottomGuideViewer.ItemClickCallback cityTabListener = new BottomGuideViewer.ItemClickCallback() {

		@Override
		public void onClick2() {
			clickCount++;
			if (GlobalUtil.isDebugMode() && clickCount == 4) {
				versionIndex++;
				int version = versionIndex % 8;
				if (version == 0)
					version = -1;
				NAmityDatastoreManager.getInstance().setDatastoreVersion(version);
				Toast.makeText(getContext(), "Current Datastore Version is " + version, Toast.LENGTH_SHORT).show();
				clickCount = 0;
			}
			UMengAnalysis.sendEvent("data", "\u57ce\u5e02\u5217\u8868\u5165\u53e3");
			viewPager.setCurrentItem(1);
		}
	};

	// State sets for the tab drawables: selected holds state_selected, and normal is the empty
	// set, which a selector matches to its item with no state requirements.
	private int[] stateSelected = new int[] { android.R.attr.state_selected };
	private int[] stateNormal = new int[] {};

	// Marks the item at index as selected in the tab bar and gives only that drawable the selected
	// state; index 0 selects the left drawable and clears the right one. The loop does nothing
	// while tabDrawables is still empty.
	private void updateTabState(int index) {
		bottomGuideViewer.setSelectedItem(index);
		for (int i = 0; i < tabDrawables.size(); i++) {
			if (i != index) {
				tabDrawables.get(i).setState(stateNormal);
			} else {
				tabDrawables.get(i).setState(stateSelected);
			}
		}
	}

	private List<ProvinceBean> provinceList;
	private List<DownloadStatusBean> downloadStatusList;

	// Builds the city tree adapter the first time the controller returns provinces, and afterwards
	// only asks the adapter to redraw. When the list is null or empty nothing is set, so the next
	// call tries again.
	private void refreshCityList() {
		if (cityAdapter == null) {
			provinceList = DatastoreController.getInstance().getProvinceList();
			if (provinceList != null && provinceList.size() > 0) {

				cityItems = ItemHelperFactory.createTreeItemList(provinceList, ProvinceItemParent.class, null, 1);
				cityAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.CITY_PAGE);
				cityAdapter.setCacheExpandEnable(true);
				cityAdapter.setDatas(cityItems);
				cityRecycler.setAdapter(cityAdapter);

				cityAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(int pos, int index, int itemType, String key) {
						// Clicks go to the controller by item key only; position, index and type
						// are not used.
						DatastoreController.getInstance().onCityListItemClick(key);
					}
				});
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " -->>" + " , this = " + this + ",  notifyDataSetChanged ");
			}
			cityAdapter.notifyDataSetChanged();
		}
	}

	private boolean isDataReady() {
		return true;
	}

	// Builds the download tree adapter the first time the controller returns statuses and toggles
	// the empty view through setHasData; once the adapter exists it is only notified.
	private void refreshDownloadList() {
		if (downloadAdapter == null) {
			downloadStatusList = DatastoreController.getInstance().getDownloadStatusList();
			if (downloadStatusList != null && downloadStatusList.size() > 0) {
				setHasData(true);
				treeItems = ItemHelperFactory.createTreeItemList(downloadStatusList, DownloadStatusParent.class, null, 0);
				downloadAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.DOWNLOAD);
				downloadAdapter.setCacheExpandEnable(true);
				downloadAdapter.setDatas(treeItems, TreeRecyclerType.SHOW_EXPAND);
				downloadRecycler.setAdapter(downloadAdapter);

				downloadAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(int pos, int index, int itemType, String key) {
						Log.i(LogTag.DATA_STORE, " onItemClick ");
						// Routes the click by whether the key is currently downloading; a null key
						// list counts as not downloading.
						List<String> downloadingKeyList = DatastoreController.getInstance().getDownloadingKeys();
						if (downloadingKeyList != null && downloadingKeyList.contains(key)) {
							DatastoreController.getInstance().onDownloadingItemClick(key);
						} else {
							DatastoreController.getInstance().onDownloadedItemClick(key);
						}
					}
				});

				downloadAdapter.setOnItemLongClickListener(new TreeRecyclerAdapter.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(int pos, int index, int itemType, String key) {
						// A long press always consumes the event; showDeleteTips shows nothing for
						// a null item.
						LogicDatastoreItem item = DatastoreController.getInstance().getDatastoreItem(key);
						showDeleteTips(item);
						return true;
					}
				});
			} else {
				setHasData(false);
			}
		} else {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " -->>" + " , this = " + this + ", notifyDataSetChanged ");
			}
			downloadAdapter.notifyDataSetChanged();
		}
	}

	// Shows exactly one of downloadContainer and emptyView. Checking only the target view's
	// visibility skips redundant changes, which relies on the two views always being flipped
	// together here.
	private void setHasData(boolean isHasData) {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE))
			Log.d(LogTag.DATA_STORE, " -->>" + " , this = " + this + ", isHasData = " + isHasData);

		if (isHasData) {
			if (downloadContainer.getVisibility() != View.VISIBLE) {
				downloadContainer.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		} else {
			if (emptyView.getVisibility() != View.VISIBLE) {
				emptyView.setVisibility(View.VISIBLE);
				downloadContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
			Log.d(LogTag.DATA, "DataStoreViewer -->> onDestroy");
		}
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		boolean result = true;
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
		} else if (!DatastoreController.getInstance().dismissDialog()) {
			if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
				Log.d(LogTag.UI, " -->> onback" + false);
			}
			result = false;
		}
		return result;
	}

	// Bound by annotation to two download buttons. The wifi event is checked when the dialog is
	// created, so on confirm all downloads resume only if the event was registered at that moment.
	@ClickAnno(value = { R.id.btn_wifi_download, R.id.btn_datastore_download })
	public void showWifiDialog() {
		final boolean isEvent = EventManager.getInstance().isContains(R.id.event_datastore_wifi);

		confirmDialog = new WifiDownloadDialog();
		confirmDialog.setCallback(new WifiDownloadDialog.DownloadConfirmListener() {
			@Override
			public void onConfirm() {
				if (isEvent) {
					DatastoreController.getInstance().resumeAllDownloadsClick();
				}
			}
		});
		confirmDialog.show();
	}

	// Bound to the triple-entry button; shows a new dialog of the same type and replaces the
	// stored confirmDialog.
	@ClickAnno(value = { R.id.btn_enter_triple })
	public void showConfirmDialog() {
		confirmDialog = new WifiDownloadDialog();
		confirmDialog.setCallback(new WifiDownloadDialog.DownloadConfirmListener() {
			@Override
			public void onConfirm() {
			}
		});
		confirmDialog.show();
	}

	// Items still applying, keys where isCnKey holds while more than one download exists, and keys
	// where isCmrKey holds while more than two exist get a single-button notice; any other item
	// gets a confirm and cancel dialog. With downloadedCount 2 an isCnKey item is refused while an
	// isCmrKey item may be deleted.
	private void showDeleteTips(LogicDatastoreItem item) {
		// A null item or a negative sort index gets no dialog.
		if (item == null || item.getSortIndex() < 0) {
			return;
		}
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA, " -->> showTipsDialog");
		}

		boolean isEnable = false;
		String msg = null;
		if (item.getState() == EnumDownloadState.FLAG_APPLYING) {
			msg = resources.getString(R.string.datastore_tips_delete_apply);

		} else {

			int downloadedCount = DatastoreController.getInstance().getDownloadCount();
			if (DatastoreController.getInstance().isCnKey(item.getKey()) && downloadedCount > 1) {
				msg = resources.getString(R.string.datastore_tips_delete_base_not);
			} else if (DatastoreController.getInstance().isCmrKey(item.getKey()) && downloadedCount > 2) {
				msg = resources.getString(R.string.datastore_tips_delete_eye_not);
			} else {
				isEnable = true;
			}
		}
		if (item != null) {
			if (isEnable) {
				customDialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
				customDialog.setConfirmText("\u786e\u8ba4");
				customDialog.setCancelText("\u53d6\u6d88");
				final boolean confirmable = isEnable;
				// The deletion is attached to the negative listener, and the dialog is closed
				// after the delete request.
				customDialog.setNegativeListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (confirmable) {
							DatastoreController.getInstance().deleteDownload(item.getKey());
						}
						customDialog.dismiss();
					}
				});
			} else {
				customDialog.setButtonMode(CustomDialog.ButtonMode.single);
				customDialog.setSingleText("\u786e\u5b9a");
			}
			customDialog.setTitle(R.string.datastore_tips_delete_title);

			// With no blocking message the text depends on the key kind; for other items every %s
			// in the template is replaced with the item name.
			if (!TextUtils.isEmpty(msg)) {
				customDialog.setMessage(msg);
			} else {
				if (DatastoreController.getInstance().isCnKey(item.getKey()))
					customDialog.setMessageRes(R.string.datastore_tips_delete_base);
				else if (DatastoreController.getInstance().isCmrKey(item.getKey()))
					customDialog.setMessageRes(R.string.datastore_tips_delete_eye);
				else {
					msg = resources.getString(R.string.datastore_tips_delete_data);
					customDialog.setMessage(msg.replace("%s", item.getName()));
				}
			}
			customDialog.show();
		}

	}

	// Redraws the city list and any search results, or builds the city list when no adapter exists
	// yet.
	private void refreshCityView() {
		if (cityAdapter != null) {
			cityAdapter.notifyDataSetChanged();
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
		} else {
			refreshCityList();
		}
	}

	// Fetches the current status list on every call; a null or empty list shows the empty view.
	// With an adapter present the tree is rebuilt and handed to it; without one
	// refreshDownloadList builds it and fetches the list again.
	private void refreshDownloadView() {
		List<DownloadStatusBean> downloadStatusList = DatastoreController.getInstance().getDownloadStatusList();
		if (downloadStatusList != null && downloadStatusList.size() > 0) {
			setHasData(true);
			if (downloadAdapter != null) {
				if (this.downloadStatusList != null) {
					this.downloadStatusList = downloadStatusList;
				}
				treeItems = ItemHelperFactory.createTreeItemList(this.downloadStatusList, DownloadStatusParent.class, null, 0);
				downloadAdapter.setDatas(treeItems, TreeRecyclerType.SHOW_EXPAND);
				downloadAdapter.notifyDataSetChanged();
			} else {
				refreshDownloadList();
			}
		} else {
			setHasData(false);
		}
	}

	// Updates only the rows whose keys the controller reports as pending, on the page tabIndex
	// points to. On the download page a missing adapter or no matching row only logs.
	public void updateDownloading() {
		Set<String> pendingKeys = DatastoreController.getInstance().getPendingKeys();
		if (tabIndex == 0) {
			if (downloadAdapter == null || !downloadAdapter.notifyItemUIChanged(pendingKeys)) {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " Skip  DownloadingUI update , not found the item." + pendingKeys);
				}
			} else {
				if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
					Log.i(LogTag.DATA_STORE, " updateDownloadingUI inDownload.  " + pendingKeys);
				}
			}
		} else {
			if (cityAdapter != null) {
				if (!cityAdapter.notifyItemUIChanged(pendingKeys)) {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " SkipDownloadingUI update , not found the item. " + pendingKeys);
					}
				} else {
					if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
						Log.i(LogTag.DATA_STORE, " updateDownloadingUI inALl. " + pendingKeys);
					}
					// When the located city item is among the pending keys, position 2 of the city
					// list is also redrawn with the DATASTORE payload.
					if (pendingKeys != null) {
						LogicDatastoreItem item = DatastoreController.getInstance().getLocaleCityItem();
						if (item != null && pendingKeys.contains(item.getKey())) {
							cityAdapter.notifyItemChanged(2, "DATASTORE");
						}
					}

				}

				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
			} else {
				// With no city adapter yet, a progress update becomes another try at building the
				// city list.
				refreshCityList();
			}
		}
	}

	// Created on the first search and then reused, with only its items replaced.
	private TreeRecyclerAdapter searchAdapter;
	private List<TreeItem> searchItems;
	// Last text the watcher saw, starting empty; a search is skipped when the new text equals it.
	private String searchText = "";

	// Empty text hides the clear button, the results and the empty-result view; non-empty text
	// searches only when it differs from searchText. Typing a then ab runs two searches, while
	// setting ab again runs none.
	private class SearchTextWatcher extends SimpleTextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (text.length() == 0) {
				searchClear.setVisibility(View.GONE);
				searchRecycler.setVisibility(View.GONE);
				searchEmptyView.setVisibility(View.GONE);
			} else {
				if (searchClear.getVisibility() == View.GONE) {
					searchClear.setVisibility(View.VISIBLE);
				}
			}
			if (text.length() > 0) {
				if (!text.equals(searchText)) {
					searchProvinces(text);
					searchRecycler.setVisibility(View.VISIBLE);
				}
			}
			// Recorded even for empty text, so clearing the box and retyping the same word
			// searches again.
			searchText = text;
		}
	}

	// The search goes through the controller, and the result, which may be null, is shown by
	// showSearchResult.
	private void searchProvinces(String keyword) {

		List<ProvinceBean> data = DatastoreController.getInstance().searchProvinces(keyword);
		showSearchResult(data);
	}

	// Full refresh of the visible page chosen by tabIndex: 0 refreshes the download page, any
	// other value the city page.
	public void notifyDataChanged() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.i(LogTag.DATA_STORE, " UI notifyDataSetChanged " + titleViewer.getLegacyState());
		}
		if (tabIndex == 0) {
			refreshDownloadView();
		} else {
			refreshCityView();
		}
	}

	// Creates the dialog once; showDeleteTips reconfigures and reuses it on each call.
	private void ensureDialog() {
		if (customDialog == null) {
			customDialog = new CustomDialog(getContext());
		}
	}

	// A null result becomes an empty list. The adapter is created on the first search and later
	// gets the new items; the empty-result view and the list are then toggled on the adapter's
	// item count, so zero matches shows the empty view.
	private void showSearchResult(List<ProvinceBean> data) {
		if (data == null) {
			searchItems = new ArrayList<>();
		} else {
			searchItems = ItemHelperFactory.createTreeItemList(data, ProvinceItemParent.class, null, 2);
		}

		if (searchAdapter == null) {
			searchAdapter = new TreeRecyclerAdapter(TreeRecyclerAdapter.PageType.NORMAL);
			searchAdapter.setCacheExpandEnable(true);
			searchAdapter.setDatas(searchItems);
			searchRecycler.setAdapter(searchAdapter);
			searchAdapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(int pos, int index, int itemType, String key) {
					DatastoreController.getInstance().onCityListItemClick(key);
				}
			});
		} else {
			searchAdapter.setDatas(searchItems);
			searchAdapter.notifyDataSetChanged();
		}

		if (searchAdapter.getItemCount() == 0) {
			searchEmptyView.setVisibility(View.VISIBLE);
			searchRecycler.setVisibility(View.GONE);
		} else {
			searchEmptyView.setVisibility(View.GONE);
			searchRecycler.setVisibility(View.VISIBLE);
		}
	}

	// Serves the two page views built in appear; they are only added to and removed from the pager
	// container, never recreated.
	private class DataStorePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, since instantiateItem returns the view it
			// adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	// Registered with the controller in appear: progress changes update only the pending rows, UI
	// refreshes redraw the visible page, and state changes do nothing.
	public DatastoreController.UiRefreshListener dataStoreListener = new DatastoreController.UiRefreshListener() {

		@Override
		public void onDownloadingChanged() {
			updateDownloading();
		}

		@Override
		public void onUiRefresh() {
			notifyDataChanged();
		}

		@Override
		public void onStateChanged() {

		}
	};

	@Override
	public void onDisappear() {
		super.onDisappear();
		DatastoreController.getInstance().onHide();
		DatastoreController.setToyotaMode(false);
	}
}
