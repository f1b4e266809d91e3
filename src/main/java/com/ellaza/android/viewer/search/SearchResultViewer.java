/*
 * Drives a map page that shows POI search results: a result list in a sliding panel, title bars,
 * map icon viewers, and markers pushed through SearchPoiController. The page's SearchHelper
 * supplies the current NormalQueryResponse when the page is shown, and later responses arrive
 * through queryListener. Every response passes through applyQueryResponse, which copies its fields
 * and may show the no-result view or reload the markers. appear is the lifecycle hub: it checks
 * the isInitViewer, isGoing, isBacking, isOrientationChange, isLayoutChange and isInitLayout flags
 * block by block, and portrait and landscape behave differently throughout. In portrait, the
 * list's sliding panel (bubbleController) and the annotation bubble together decide which titles,
 * filter and icons show, and MapRectProvider turns that into the free map area.
 */
package com.ellaza.android.viewer.search;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.CompassController;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.manager.MapModeManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.view.slidingup.OnPanelSlideListener;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.PageViewer;
import com.ellaza.android.viewer.ImageTextDrawable;
import com.ellaza.android.viewer.bubble.BubbleState;
import com.ellaza.android.viewer.bubble.SlidingPanelWrapper;
import com.ellaza.android.viewer.bubble.ViewProvider;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconLayoutManager;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 显示POI搜索结果
 */
@ViewerSetting(layoutIds = {R.layout.lay_search_result, R.layout.lay_land_search_result})
public class SearchResultViewer extends PageViewer implements AnnotationProvider, InjectViewListener, MapPageViewer, ViewProvider {
	// AspectJ join point of the constructor initialization
	private static JoinPoint.StaticPart initStaticPart;

	@ViewInject
	MapLocationIconViewer locationViewer;
	@ViewInject
	MapCompassIconViewer compassViewer;
	@ViewInject
	AnnotationPanelViewer overlayViewer;
	// @InjectView fields hold plain views found by id and @ViewInject fields hold sub-viewers. The
	// constructor sets none of them; they are filled through the injection listener.
	@InjectView(R.id.search_list_parent)
	ViewGroup searchListParent;
	@ViewInject(R.id.normal_title)
	TitleViewer normalTitle;
	@ViewInject(R.id.page_title)
	TitleSearchViewer pageTitle;
	// Unlike pageTitle, this viewer has no id. preSubUse links it to normalTitle, and appear's
	// init pass clears that link with setTitleViewer(null) after wiring its listeners.
	@ViewInject
	TitleSearchViewer titleViewer;
	@InjectView(R.id.normal_title_parent)
	View normalTitleParent;
	@ViewInject(R.id.none_view)
	SearchNoneViewer noneView;
	// Owns the result list view and the sliding panel wrapper that becomes bubbleController;
	// attachContentView moves its content view into searchListParent.
	@ViewInject
	SearchResultListViewer listViewer;

	@InjectView(R.id.search_title)
	View searchTitle;
	@InjectView(R.id.ll_search_terminal)
	View llSearchTerminal;
	@InjectView(R.id.search_terminal)
	View searchTerminal;
	@InjectView(R.id.filter_view)
	View filterView;

	// Taken from SearchPageData in appear, which registers queryListener on it so later responses
	// reach applyQueryResponse.
	private SearchHelper searchHelper;//结果获取对象
	private MapPlottingScaleViewer plottingScaleViewer;
	private MapZoomIconViewer zoomViewer;
	private MapTrafficSwitchIconViewer trafficSwitchViewer;

	private String title;//当前结果存储的标题
	private String keyWord;
	private String city; //当前操作城市
	private boolean hasInitViewer;
	// Replaced on every applyQueryResponse, then handed to searchPoiController by appear.
	private ArrayList<Poi> pois;
	private boolean online;
	// True for any nonzero response status. Status 1 sets none-view mode 8, and every other
	// nonzero code sets mode 10.
	private boolean hasStatusError;
	private ImageTextDrawable goButtonDrawable;
	private SearchTitleBar titleController; //控制标题显示的对象
	// Set from listViewer.getBubbleManager() during appear's init pass. Portrait code paths read
	// its panel state value.
	private SlidingPanelWrapper bubbleController;

	// When non-null, setTitleVisible always keeps the normal title shown and the page title
	// invisible. The landscape go button also shows the purpose's label and hides the terminal
	// row.
	private SpecifyPoiPurpose specifyPoiPurpose;  //获取搜索结果的目的 默认为普通搜索
	// Created on the first getMapRectProvider call and reused after that.
	private MapRectProvider rectProvider;
	private AnnotationPanelController annotationPanelController;
	private SearchPoiController searchPoiController;
	// Pixel size of ITEM_H4; together with the map margin it forms the portrait bottom margin of
	// the location icon.
	private int itemHeight;
	private TitleViewer.BackAction rightTitleListener;
	// annotationProvider and injectViewListener are obtained from SearchResultViewerAspect on
	// first use and then cached.
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		// Runs before any constructor, which needs initStaticPart for Factory.makeJP.
		initJoinPoints();
	}

	// Describes this class's constructor initialization as a static AspectJ join point, shared by
	// all instances.
	private static void initJoinPoints() {
		Factory factory = new Factory("SearchResultViewer.java", SearchResultViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.SearchResultViewer", "", "", ""), 120);
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationProvider == null) {
			annotationProvider = SearchResultViewerAspect.aspectOf().annotationProviderFor(this);
		}
		return annotationProvider.getAnnotation(annotationClass);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = SearchResultViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = SearchResultViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	@Override
	public PageData getPageData() {
		return getSearchPageData();
	}

	// The aspect's onConstruct runs in finally, so it is notified even if reading the
	// controllers or the dimension throws.
	public SearchResultViewer() {
		JoinPoint joinPoint = Factory.makeJP(initStaticPart, this, this);
		try {
			// Both controllers come from static INSTANCE fields, so every instance of this viewer
			// shares them.
			annotationPanelController = AnnotationPanelController.InstanceHolder.INSTANCE;
			searchPoiController = SearchPoiController.InstanceHolder.INSTANCE;
			itemHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
		} finally {
			SearchResultViewerAspect.aspectOf().onConstruct(joinPoint);
		}
	}

	// While the annotation bubble is open, back only closes it; otherwise PageManager.back leaves
	// the page. Both the left title action and the page title's back listener use this.
	private void goBack() {
		if(annotationPanelController.isBubbleShowing()) {
			annotationPanelController.hideAnnotationPanel();
		} else {
			PageManager.back();
		}
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		titleViewer.setTitleViewer(normalTitle);
	}

	@Override
	public void appear() {
		// On a going pass after initialization, the helper is read again from the page data and
		// its current response is applied.
		if (isGoing() && !isInitViewer()) {
			searchHelper = getSearchPageData().getSearchHelper();
			searchHelper.addChangeListener(queryListener);
			applyQueryResponse(searchHelper.getCurrentResponse());
		}
		if (isInitViewer()) {
			titleViewer.setEditable(false);
			titleViewer.useByCreate(this, null);
			titleViewer.setLeftListener(centerTitleListener);
			titleViewer.setRightListener(centerTitleListener);
			pageTitle.setLeftListener(centerTitleListener);
			pageTitle.setRightListener(centerTitleListener);
			pageTitle.setBackListener(backTitleListener);
			titleViewer.setTitleViewer(null);
			// The normal title's right action moves the panel to state 2 and scrolls the list to
			// the current item.
			rightTitleListener = new TitleViewer.BackAction() {
				@Override
				public void onAction() {
					bubbleController.setPanelState(2);
					listViewer.scrollToCurrent();
				}
			};
			normalTitle.setAreaListener(rightTitleListener, TitleViewer.TitleArea.RIGHT);
			normalTitle.setAreaListener(leftTitleListener, TitleViewer.TitleArea.LEFT);
			// SearchTitleBar chooses between the three title views; refreshDisplay, onDetached and
			// the slide listener all go through it.
			titleController = new SearchTitleBar(this);
			titleController.setViews(normalTitle, titleViewer, pageTitle);
			specifyPoiPurpose = this.getSearchPageData().getSpecifyPurpose();
			// bubbleListener acts only while this page is the current back stack entry, so
			// registering it on the shared controller leaves other pages alone.
			annotationPanelController.addBubbleStateChangeListener(bubbleListener);
		}
		if (isInitViewer()) {
			// Attaches the location and compass icons and looks up the scale, zoom and traffic
			// viewers; updateViewersVisibility skips any that stay null.
			setupViewers();
			listViewer.useByCreate(this, null);
			searchHelper = getSearchPageData().getSearchHelper();
			searchHelper.addChangeListener(queryListener);
			// This must stay in this block, ahead of applyQueryResponse (a no-result answer hides the
			// card, whose listeners read it) and refreshLayout. In portrait, refreshLayout and the right
			// title action both dereference bubbleController.
			bubbleController = listViewer.getBubbleManager();
			applyQueryResponse(searchHelper.getCurrentResponse());
			// Same source as in applyQueryResponse: the keyword of the page data's response, not
			// the helper's.
			keyWord = this.getSearchPageData().getResponse().getKeyWord();
		}

		// On creation and on each entry, pushes the style, POIs and keyword to the shared map
		// controller, then updates title and panel visibility.
		if (isInitViewer() || isGoing()) {
			searchPoiController.setPoiStyle(this.getSearchPageData().getResponse().getPoiStyle());
			searchPoiController.setPois(pois);
			searchPoiController.setKeyword(keyWord);
			refreshLayout();
		}
		// Moves the list into the new layout's parent on rotation. It is detached first because an
		// Android View may have only one parent. After a turn the list is used again first, so it
		// takes the new orientation's layout and its cards their mode.
		if (isOrientationChange()) {
			if (!isInitViewer()) {
				listViewer.useByCreate(this, null);
			}
			attachContentView();
		}
		overlayViewer.addViewerLazily(this, true);
		if (isLayoutChange()) {
			// On a layout change, the list gets its bounding views, the landscape go button is
			// rebuilt and, in portrait, the slide callback is attached.
			layoutListViews();
			setupTerminalButton();
			refreshLayout();
			if (!isNotPortrait()) {
				bubbleController.setCallback(slidingPanelListener);
			}
		}
		// A newly inflated portrait layout starts with the normal title gone and the page title
		// shown, unless specifyPoiPurpose is set.
		if (isInitLayout() && !isNotPortrait()) {
			setTitleVisible(false);
		}

		// Landscape fits around the current focus. Portrait drops the focus unless the bubble is
		// open, then fits with different arguments for the first layout than for later ones.
		if (isLayoutChange() || isGoing()) {
			if(isNotPortrait()) {
				searchPoiController.fitWorldCenter(searchPoiController.getFocusIndex(), 2, 6);
			} else {
				if(!annotationPanelController.isBubbleShowing()) {
					searchPoiController.cancelFocus();
				}
				if(isInitLayout()) {
					searchPoiController.fitWorldCenter(-1, 1, 6);
				} else {
					searchPoiController.fitWorldCenter(0, 4, 5);
				}
			}
		}
		// Returning to this page restores the controller's markers; onDisappear called goClear
		// when this page was left going forward.
		if (isBacking()) {
			searchPoiController.restore();
		}
		if (isBacking() || isLayoutChange()) {
			// Brings icon visibility back in line with the panel's current state after a return or
			// a layout swap.
			updatePanelState(bubbleController.getPanelStateValue());
		}

		if (isInitView()) {
			bindFilterClick();
		}
		// Entering or returning to this page always sets map mode 0.
		if(isBacking() || isGoing()) {
			MapModeManager.getInstance().setMode(0);
		}
	}

	// In landscape every icon shows. In portrait with the bubble closed, state 1 shows all icons
	// and states 2 to 4 hide them; any other value, or an open bubble, leaves visibility
	// unchanged.
	private void updatePanelState(int panelState) {
		if(isNotPortrait()) {
			updateViewersVisibility(true, true);
		} else {
			if (!annotationPanelController.isBubbleShowing()) {
				switch (panelState) {
				case 1:
					updateViewersVisibility(true, true);
					break;
				case 2:
				case 3:
				case 4:
					updateViewersVisibility(false, false);
					break;
				}
			}
		}

	}

	// Only landscape gets the go button. With a purpose it shows the purpose's label and hides the
	// terminal row; without one it shows the plane icon left of the text. Both cases install the
	// same click listener.
	private void setupTerminalButton() {
		if (isNotPortrait()) {
			goButtonDrawable = new ImageTextDrawable(getContext());
			goButtonDrawable.setBackgroundResId(R.drawable.land_bubble_btn_go_there);
			if (specifyPoiPurpose != null) {
				goButtonDrawable.setText(specifyPoiPurpose.getSearchResultButtonName());
				llSearchTerminal.setVisibility(View.GONE);
			} else {
				goButtonDrawable.setIconResId(R.drawable.plane);
				goButtonDrawable.setDirection(ImageTextDrawable.DrawableDirect.LEFT);
				goButtonDrawable.setText("到这去");
			}
			searchTerminal.setOnClickListener(new SearchTerminalClickListener());
			searchTerminal.setBackgroundDrawable(goButtonDrawable);
		}
	}

	// In portrait the list is bounded by the normal title above and the page title below; both
	// orientations then refresh the title text.
	private void layoutListViews() {
		if (!isNotPortrait()) {
			listViewer.setTopView(normalTitleParent);
			listViewer.setBottomView(pageTitle.getContentView());
		}
		refreshDisplay();
	}

	// true shows the normal title and makes the page title invisible, which keeps its space. false
	// removes the normal title and shows the page title. A set purpose forces the first
	// arrangement.
	private void setTitleVisible(boolean visible) {
		if (specifyPoiPurpose == null) {
			normalTitleParent.setVisibility(visible ? View.VISIBLE : View.GONE);
			pageTitle.getContentView().setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		} else {
			normalTitleParent.setVisibility(View.VISIBLE);
			pageTitle.getContentView().setVisibility(View.INVISIBLE);
		}
	}

	// 显示当前结果的标题
	private void refreshDisplay() {
		titleController.refresh();
	}

	// Location and compass are added to this viewer's root view with constraint rules chosen per
	// layout, each passing 0 as the target index.
	private void setupViewers() {
		MapIconLayoutManager.InstanceHolder.INSTANCE.addViewers(this, MapIconLayoutManager.FLAG_BOTTOM_LEFT | MapIconLayoutManager.FLAG_TITLE_LEFT);
		
		locationViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(locationViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) SearchResultViewer.this.getContentView();
			}
			@Override
			protected void doAdd(ViewGroup root, View contentView, int targetIndex) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
				// Landscape: to the right of the search title, at the bottom. Square: the
				// bottom-left corner. Otherwise at the bottom, lifted by itemHeight plus the map
				// margin; for example 120 px plus 20 px gives a 140 px margin.
				if(isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.search_title;
					lp.bottomToBottom = ConstraintSet.PARENT_ID;
				} else if(isTargetLayout("layout_square")) {
					lp.leftToLeft = ConstraintSet.PARENT_ID;
					lp.bottomToBottom = ConstraintSet.PARENT_ID;
				} else {
					lp.bottomToBottom = ConstraintSet.PARENT_ID;
					lp.bottomMargin = itemHeight + BaseMapIconViewer.mapMargin;
				}
				super.doAdd(root, contentView, 0);
			}
		});
		compassViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(compassViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) SearchResultViewer.this.getContentView();
			}
			@Override
			protected void doAdd(ViewGroup root, View contentView, int targetIndex) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
				// At the top of the parent beside the search title in landscape; in portrait,
				// below the normal title bar at the left edge.
				if(isNotPortrait()) {
					lp.leftToRight = R.id.search_title;
					lp.topToTop = ConstraintSet.PARENT_ID;
				} else {
					lp.topToBottom = R.id.normal_title_parent;
					lp.leftToLeft = ConstraintSet.PARENT_ID;
				}
				super.doAdd(root, contentView, 0);
			}
		});
		
		plottingScaleViewer = MapIconLayoutManager.InstanceHolder.INSTANCE.findViewer(this, MapPlottingScaleViewer.class);
		zoomViewer = MapIconLayoutManager.InstanceHolder.INSTANCE.findViewer(this, MapZoomIconViewer.class);
		trafficSwitchViewer = MapIconLayoutManager.InstanceHolder.INSTANCE.findViewer(this, MapTrafficSwitchIconViewer.class);
	}

	// mapIconsVisible controls location, scale and zoom. dataVisible controls traffic, and also
	// the compass, but the compass shows only while CompassController reports it visible. Hidden
	// icons become INVISIBLE, so their space is kept.
	private void updateViewersVisibility(final boolean mapIconsVisible, final boolean dataVisible){
		setViewerVisible(locationViewer, mapIconsVisible);
		setViewerVisible(plottingScaleViewer, mapIconsVisible);
		setViewerVisible(zoomViewer, mapIconsVisible);
		setViewerVisible(trafficSwitchViewer, dataVisible);
		setViewerVisible(compassViewer, CompassController.InstanceHolder.INSTANCE.isVisible() && dataVisible);
	}

	// Viewers that were not found, or that have no content view, are ignored.
	private void setViewerVisible(BaseViewer viewer, boolean visible) {
		if(viewer != null && viewer.getContentView() != null) {
			viewer.getContentView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	// Also bound as the click handler of content_view. In landscape it only hides the search title
	// while the bubble shows. In portrait, an open bubble hides the filter, and in state 3 the
	// normal title. A closed bubble sets the filter and titles by state, then posts an icon update
	// that runs after the current pass and is skipped if the viewer has detached by then.
	@ClickAnno(R.id.content_view)
	public void refreshLayout() {
		final boolean bubbleShowing = annotationPanelController.isBubbleShowing();
		if(isNotPortrait()) {
			if(bubbleShowing) {
				searchTitle.setVisibility(View.INVISIBLE);
			} else {
				searchTitle.setVisibility(View.VISIBLE);
			}
		} else {
			int panelState = bubbleController.getPanelStateValue();
			if(bubbleShowing) {
				filterView.setVisibility(View.GONE);
				if (panelState == 3) {
					normalTitleParent.setVisibility(View.GONE);
				}
			} else {
				updateFilterView(panelState);
				switch(panelState) {
				case 1:
				case 2:
					if(specifyPoiPurpose==null) {
						pageTitle.getContentView().setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					normalTitleParent.setVisibility(View.VISIBLE);
					break;
				}
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (isAttached()) {
							updatePanelState(bubbleController.getPanelStateValue());
						}
					}
				});
			}
		}
	}

	// Only states 1 and 2 change the filter: 1 hides it and 2 shows it. Other states leave it as
	// it is.
	private void updateFilterView(int panelState) {
		if(filterView != null) {
			switch (panelState) {
			case 1:
				filterView.setVisibility(View.GONE);
				break;
			case 2:
				filterView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private void attachContentView() {
		View contentView = listViewer.getContentView();
		ViewUtil.removeForParent(contentView);
		searchListParent.addView(contentView);
	}

	// Called with the helper's current response on show and with each new response from
	// queryListener. During the init pass, titles and markers are left to appear, which pushes the
	// POIs and refreshes them afterwards.
	private void applyQueryResponse(NormalQueryResponse response) {
		pois = response.getPois();
		title = response.getKeyWord();
		online = response.isOnline();
		city = response.getCity();
		hasStatusError = response.getStatusCode() != 0;
		response.getSortOrFilter();
		if(hasStatusError) {
			noneView.setVisible(hasStatusError);
			noneView.setMode(response.getStatusCode() == 1 ? 8 : 10);
			annotationPanelController.hideAnnotationPanel();
		}
		//此处更新关键字
		keyWord = this.getSearchPageData().getResponse().getKeyWord();
		
		if (!isInitViewer()) {
			// 刷新标题
			titleController.reset();
			refreshDisplay();
		}
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> title = " + title + ",pois = " + pois + ",isOnline = " + online);
		}
		PageNumInfo pageNumInfo = response.getPageNumInfo();
		// Markers reload only when the response carries page info: they are cleared, restyled,
		// given the page number and POIs, then fitted with (-1, 1, 6) in portrait or (0, 2, 6) in
		// landscape.
		if (pageNumInfo != null && !isInitViewer()) {
			searchPoiController.clearAll();
			searchPoiController.setPoiStyle(response.getPoiStyle());
			searchPoiController.setPageNumber(pageNumInfo.getPageNum());
			searchPoiController.setPois(pois);
			searchPoiController.fitWorldCenter(!isNotPortrait() ? -1 : 0, isNotPortrait() ? 2 : 1, 6);
		}
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		if (isGoing()) {
			this.searchPoiController.goClear();
		}
		if (isBacking()) {
			searchPoiController.clearAll();
		}
	}

	// Forwards a tap on the landscape go button to the map controller.
	private class SearchTerminalClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			searchPoiController.terminalClick();
		}

	}

	public SearchPageData getSearchPageData() {
		return (SearchPageData) super.getPageData();
	}

	// 响应查询消息
	private Listener.GenericListener<SearchHelper.SearchEvent> queryListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo paramT) {
			handleSearchEvent((SearchHelper.SearchEvent) paramT);
		}

		// Responses that arrive while the viewer is detached are dropped; the next going pass in
		// appear reads the helper's current response again.
		public void handleSearchEvent(SearchHelper.SearchEvent eventInfo) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 监听器3开始执行");
			}
			if(isAttached()) {
				NormalQueryResponse response =eventInfo.getEventResponse();
				applyQueryResponse(response);
			}
		};
	};
	
	
	// Installed by bindFilterClick; on each state change it only updates the filter view, and only
	// while attached.
	private OnPanelSlideListener panelListener = new OnPanelSlideListener() {

		@Override
		public void onPanelStateChanged(int oldState, int newState) {
			if(isAttached()) {
				updateFilterView(newState);
			}
		}

		@Override
		public void onPanelSlide(float offset, float mapOffset) {
		}
		
		
	};

	@Override
	public boolean onBackPressed() {
		if (overlayViewer.onBackPressed()) {
			return true;
		} else if (annotationPanelController.isBubbleShowing()) {
			return true;
		} else if (listViewer.onBackPressed()) { 
			return true;
		} else if (isNotPortrait() || bubbleController.getPanelStateValue() == 2) {
			return false;
		}
		if(!isNotPortrait()&&bubbleController.getPanelStateValue() != 2){
			bubbleController.setPanelState(2);
			listViewer.getRecyclerView().smoothScrollToPosition(0);
			listViewer.scrollToCurrent();
		}
		return true;
	}

	private TitleSearchViewer.SearchClickListener centerTitleListener = new TitleSearchViewer.SearchClickListener() {
		@Override
		public void onSearchClick() {
			// Opens the search center page prefilled with the current response's keyword; both
			// search titles use this for both sides.
			SearchCenterPage searchCenterPage = new SearchCenterPage();
			searchCenterPage.getPageData().setKeyword(SearchResultViewer.this.getSearchPageData().getResponse().getKeyWord());
			PageManager.go(searchCenterPage);
		}
	};

	private TitleSearchViewer.SearchClickListener backTitleListener = new TitleSearchViewer.SearchClickListener() {
		@Override
		public void onSearchClick() {
			SearchResultViewer.this.goBack();
		}
	};
	private TitleViewer.BackAction leftTitleListener = new TitleViewer.BackAction() {
		@Override
		public void onAction() {
			SearchResultViewer.this.goBack();
		}
	};
	// Reacts only to HIDE, and only while this page is current in the back stack. Landscape
	// re-marks the current POI. Portrait shows the page title in states 1 or 2 when there is no
	// purpose, refits the map and calls removeOutPoi.
	private Listener.SimpleListener<BubbleState> bubbleListener = new Listener.SimpleListener<BubbleState>() {
		@Override
		public void onEvent(BubbleState eventInfo) {
			handleBubbleState(eventInfo);
		}

		void handleBubbleState(BubbleState eventInfo) {
			if(BackStackManager.getInstance().getCurrent() == getPage()) {
				switch (eventInfo) {
				case HIDE:
					if (isNotPortrait()) {
						searchPoiController.showMark(searchPoiController.getCurrentPoi());
					} else {
						if (specifyPoiPurpose == null &&
								(getPanelState() == 2 || getPanelState() == 1)) {
							pageTitle.getContentView().setVisibility(View.VISIBLE);
						}
						searchPoiController.fitWorldCenter(-1, 1, 6);
						searchPoiController.removeOutPoi();
					}
					break;
				}
			}
		}
	};
	// Entering state 1 or 2 always refits the map; coming from another state it also hides the
	// normal title and refreshes the title text. Entering 3 shows the normal title and refreshes
	// the text only if the state changed. Every change ends with updatePanelState.
	private OnPanelSlideListener slidingPanelListener = new OnPanelSlideListener() {
		@Override
		public void onPanelSlide(float offset, float mapOffset) {
		}

		@Override
		public void onPanelStateChanged(int last, int next) {
			switch (next) {
			case 1:
			case 2:
				if(Log.isLoggable(LogTag.QUERY, Log.DEBUG))
					Log.i(LogTag.QUERY, " -->> , this = " + this + ",onPanelStateChanged ");
				searchPoiController.fitWorldCenter(-1, 1, 4);
				if (last != 1 && last != 2) {
					setTitleVisible(false);
					titleController.refresh();
					break;
				}
				break;
			case 3:
				if (last != 3) {
					titleController.refresh();
				}
				setTitleVisible(true);
				break;
			default:
				break;
			}
			updatePanelState(next);
		}
	};

	// Reads bubbleController, so it needs appear's init pass to have run first.
	int getPanelState() {
		return bubbleController.getPanelStateValue();
	}

	@Override
	public void onDetached() {
		super.onDetached();
		this.titleController.reset();
	}
	
	// Reports the part of the map not covered by titles or panels. In landscape it runs from the
	// title's right edge to the viewer's bottom-right corner.
	private class MapRectProvider implements ViewAlignmentShifter.RectProvider {
		private TitleViewer titleViewer;
		private SearchResultViewer searchActivityViewer;
		private SlidingPanelWrapper bubbleController; 
		private SearchResultListViewer listPanel;
		
		public MapRectProvider(TitleViewer titleViewer,
				SearchResultViewer searchActivityViewer, SlidingPanelWrapper bubbleController, SearchResultListViewer listPanel) {
			super();
			this.titleViewer = titleViewer;
			this.searchActivityViewer = searchActivityViewer;
			this.bubbleController = bubbleController;
			this.listPanel = listPanel;
		}

		
		@Override
		public Rect getRect() {
			Rect rect = new Rect();
			View titleRoot = titleViewer.getContentView(); 
			View searchRoot = searchActivityViewer.getContentView(); 
			if(isNotPortrait()) {
				rect.left = titleRoot.getRight() + 0;
				rect.top = titleRoot.getTop() + 0;
				rect.right = searchRoot.getRight() + 0;
				rect.bottom = searchRoot.getBottom() + 0;
			}else {
				AnnotationPanelViewer v = BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);
				// With the bubble open, the top follows the annotation panel's state (the list
				// peek offset in 1, zero in 2) and the bottom stops at the bubble's top edge.
				if (annotationPanelController.isBubbleShowing() && v != null && v.getContentView() != null) {
					int panelState = annotationPanelController.getPanelState();
					View bubbleRoot = v.getContentView();
					switch (panelState) {
					case 1:
						rect.top = listPanel.getPeekOffset();
						break;
					case 2:
						rect.top = 0;
						break;
					}
					rect.left = 0;
					rect.right = searchRoot.getRight() + 0;
					rect.bottom = bubbleRoot.getTop();
				} else {
					// With the bubble closed, the top is CT2. State 1 lowers the bottom by the
					// collapsed height: 1920 minus 300 gives 1620. State 2 lowers it by
					// anchorPoint times slideRange: 0.5 times 1200 is 600, so 1920 gives 1320.
					switch (bubbleController.getPanelStateValue()) {
					case 1:
						int collapsedHeight = bubbleController.getCollapsedHeight();
						rect.bottom = searchRoot.getBottom() - collapsedHeight;
						break;
					case 2:
						int panelOffset = (int) (bubbleController.getAnchorPoint() * bubbleController.getSlideRange());
						rect.bottom = searchRoot.getBottom()- panelOffset;
						break;
					default:
						break;
					}
					rect.left = 0;
					rect.top = LayoutUtils.getPxByDimens(R.dimen.CT2);
					rect.right = searchRoot.getRight() + 0;
				}
			}
			if(Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
				Log.i(LogTag.QUERY, " -->> , this = " + this + ", rect = " + rect);
			}
			return rect;
		}

	}

	@Override
	public void hideBottomMenu() {
	}


	
	@Override
	public Point getTop() {
		return new Point(0, 0);
	}


	
	@Override
	public Point getButton() {
		return new Point(0, 0);
	}


	
	@Override
	public Point getLeft() {
		return new Point(0, 0);

	}


	
	@Override
	public Point getRight() {
		return new Point(0, 0);
	}


	
	@Override
	public View getView() {
		if(isNotPortrait()) {
			return null;
		}
		if(bubbleController.getPanelStateValue() == 3) {
			if(annotationPanelController.isBubbleShowing()) {
				return pageTitle.getContentView();
			} else {
				return normalTitleParent;
			}
		} else if (specifyPoiPurpose != null) {
			return normalTitleParent;
		}
		return pageTitle.getContentView();
	}


	
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if(rectProvider == null){
			rectProvider = new MapRectProvider(normalTitle, this, bubbleController, listViewer);
		}
		return rectProvider;
	}
	
	// Tapping the filter moves the panel to state 1 and hides the filter at once. This method also
	// installs panelListener as the panel callback, which appear does after its layout-change
	// block has set slidingPanelListener.
	private void bindFilterClick(){
		if(filterView!=null){
			filterView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bubbleController.setPanelState(1);
					filterView.setVisibility(View.GONE);

				}
			});
			bubbleController.setCallback(panelListener);
		}
		
	}
	
}
