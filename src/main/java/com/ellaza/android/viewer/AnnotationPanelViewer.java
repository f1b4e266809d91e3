/*
 * Shows and updates the POI bubble panel of a map page, in a portrait sliding layout and a
 * landscape layout, from the BubbleInfo held by the shared AnnotationPanelController. Page
 * lifecycle calls (onAttach, appear, onDisappear) set up the sliding wrapper, title viewers and
 * anchor buttons. The annotated event methods then push POI data into the summary, title, menu and
 * landscape detail views and show or hide the panel. Sliding callbacks move and fade the
 * "interlock" views, such as the floating go-there button built in getViews, and report panel
 * state changes back to the controller. Back presses either collapse, hide or leave the panel
 * depending on orientation, page kind and current slider state.
 */
package com.ellaza.android.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.BubbleInfo;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.SearchPoiController;
import com.ellaza.android.manager.AnalysisEvents;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiTypeProvider;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.util.ShareUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.assemble.BaseAssembleView;
import com.ellaza.android.view.assemble.bubble.PoiDetailPanel;
import com.ellaza.android.view.slidingup.PosConfirmedListener;
import com.ellaza.android.view.slidingup.OnPanelSlideListener;
import com.ellaza.android.view.slidingup.SlidingPanelConfig;
import com.ellaza.android.view.slidingup.SlidingUpPanelLayout;
import com.ellaza.android.viewer.bubble.BubblePanelManager;
import com.ellaza.android.viewer.bubble.BubbleSlidingViewer;
import com.ellaza.android.viewer.bubble.GoThereIcon;
import com.ellaza.android.viewer.bubble.LandscapeInterlockListener;
import com.ellaza.android.viewer.bubble.SlidingPanelWrapper;
import com.ellaza.android.viewer.bubble.TitleBubbleListener;
import com.ellaza.android.viewer.bubble.ViewArrayHolder;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.util.Set;

/**
 * <p>Title: AnnotationPanelViewer.java</p>
 * <p>Description: 首页气泡</p>
 */
@ViewerSetting(layoutIds = {R.layout.lay_bubble_panel, R.layout.lay_land_annotation_panel}, flag = 1)
@SuppressWarnings("rawtypes")
public class AnnotationPanelViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener, ViewArrayHolder {

    // Title shown in the expanded portrait panel; bindTitleButtons wires its right area to
    // go-there and its left area to back.
    @ViewInject(R.id.lay_bubble_title_expand)
    TitleViewer expandTitleViewer;

    @ViewInject(R.id.page_title_in_bubble)
    TitleViewer pageTitleViewer;

    // Landscape search title: initLandscapeTitle creates it, and updateAffectedTitle sets its hint
    // and shows or hides it from BubblePanelManager.shouldShowPanel.
    @ViewInject
    TitleSearchViewer affectedTitleViewer;

    @ViewInject(R.id.annotation_panel_top)
    PoiSummaryViewer summaryViewer;

    @ViewInject(R.id.annotation_panel_bottom)
    BottomGuideViewer bottomGuideViewer;

    // Cached result of getPanelContentView; releaseOnLeave nulls it on every page switch so the
    // next lookup uses the current content view.
    View linearPanelView;

    @InjectView(R.id.annotation_panel_land_info)
    AssembleView landInfoView;

    @ViewInject
    BubbleSlidingViewer bubblePanelViewer;

    private View titleAnchorView;
    private View leftAnchorView;
    private View favoriteAnchorView;
    private View shareAnchorView;

    // Views moved and faded with the sliding panel, as handed in through setViews; read by
    // updateViewsOnSlide, setFloatingBubbleLevel and the show/hide code, and nulled when the page
    // is left by going back.
    private View[] interlockViews;
    // Name of the page the panel was last arranged for; isPageChanged compares against it and
    // updates it, so an unchanged page reports false on the next call.
    private String attachingPageName;
    private GoThereIcon floatingBubbleDrawable;
    // Single-element array built once by getViews and returned on every later call until
    // releaseOnLeave clears it while backing.
    private View[] cachedInterlockViews;
    
    private final int bubbleRightMargin;
    private final int goHereIconSize;
    private final int goHereIconBottomMargin;
    private final String myLocationText;
    private final String accuracyFormat;
    private final String goThereText;
    private final String fromHereText;
    private final String geocodeLoadingText;
    private final String mapCenterText;

    // Copy of the last shown POI taken in refreshPanel via Poi.clonePOI; updateFavoriteIcon and
    // the state-1 menu refresh read it.
    private Poi currentPoi;

    // When false, getCurrentPoi renames a POI still carrying the geocode-loading text to the
    // map-center text; set from events in updateNameFlagFromEvents and reset on every hide.
    private boolean mapCenterNameFlag = false;

    private SlidingPanelWrapper panelSlider;

    // True after construction and after each appear; onPosConfirmed consumes it once so only the
    // first confirmed position triggers a slide update.
    private boolean pendingFirstSlide;
    // True only while refreshPanel runs, so refreshPanelUi does not start a layout-change refresh
    // in the middle of one.
    private boolean updatingPanel;

    // Both delegates are created lazily from AnnotationPanelViewerAspect on first use and then
    // reused for every later call.
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectListener;

    private TitleViewer.BackAction leftTitleListener;
    private TitleSearchViewer.SearchClickListener searchCenterListener;

    private TitleViewer.BackAction rightTitleListener;

    private TitleViewer.BackAction backTitleListener;

    private View.OnClickListener favoriteClickListener;

    private View.OnClickListener shareClickListener;

    private View.OnClickListener backClickListener;

    private OnPanelSlideListener slidingListener;
    private PosConfirmedListener slidingStateListener;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        // First call creates and caches the source; later calls go straight to the cached
        // provider.
        if (annotationProvider == null) {
            annotationProvider = AnnotationPanelViewerAspect.aspectOf()
                    .createAnnotationSource(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }

    @Override
    public void injectView() {
        // injectView and injectViewToSubViewer share this one listener, so whichever runs first
        // creates it.
        if (injectListener == null) {
            injectListener = AnnotationPanelViewerAspect.aspectOf()
                    .createInjectListener(this);
        }
        injectListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectListener == null) {
            injectListener = AnnotationPanelViewerAspect.aspectOf()
                    .createInjectListener(this);
        }
        injectListener.injectViewToSubViewer();
    }

    // Resource sizes and strings are read once here, so they reflect the resources current at
    // construction; every listener below is also created once and reused across appear calls.
    public AnnotationPanelViewer() {
        bubbleRightMargin = BubblePanelManager.GO_HERE_MARGIN_RIGHT;
        goHereIconSize = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_size);
        goHereIconBottomMargin = LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_bottom_margin);
        myLocationText = GlobalUtil.getResources().getString(R.string.my_location);
        accuracyFormat = GlobalUtil.getResources().getString(R.string.accuracy_format);
        goThereText = GlobalUtil.getResources().getString(R.string.index_page_go_there);
        fromHereText = GlobalUtil.getResources().getString(R.string.index_page_from_here);
        geocodeLoadingText = GlobalUtil.getResources().getString(R.string.inverse_geocode_loading);
        mapCenterText = GlobalUtil.getResources().getString(R.string.map_center_point);
        panelSlider = new SlidingPanelWrapper();
        pendingFirstSlide = true;
        updatingPanel = false;

        // Title back button handler; it defers to onBackPressed so the title and the hardware back
        // key share one decision path.
        leftTitleListener = new TitleViewer.BackAction() {

            @Override
            public void onAction() {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "title left is clicked");
                }
                onBackPressed();
            }

        };

        // Opens the search center with a keyword built from the controller's current POI, passing
        // true so BubblePanelManager builds the search-center form of the text.
        searchCenterListener = new TitleSearchViewer.SearchClickListener() {

            @Override
            public void onSearchClick() {
                SearchCenterPage page = new SearchCenterPage();
                SearchCenterPage.SearchCenterPageData pageData = page.getPageData();
                Poi poiInfo = AnnotationPanelController.AnnotationPanelHolder.instance
                        .getBubbleInfo().getPoiInfo();
                pageData.setKeyword(buildPoiText(poiInfo, true));
                PageManager.go(page);
            }
        };

        // Right title button of the expanded panel; it runs the same go-there logic as the
        // floating bubble.
        rightTitleListener = new TitleViewer.BackAction() {

            @Override
            public void onAction() {
                onGoThereClicked();
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "expand right btn clicked, -->> go there");
                }
            }

        };

        backTitleListener = new TitleViewer.BackAction() {

            @Override
            public void onAction() {
                onBackPressed();
            }

        };

        // Toggles the favorite: if the POI is already stored, it shows the outline icon, removes
        // the entry with category 1 and toasts the cancel message; otherwise it shows the filled
        // icon, adds it and toasts success. Each branch also sends its own analytics event.
        favoriteClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "点击了收藏按钮");
                }
                Poi poi = getCurrentPoi();
                Resources resources = GlobalUtil.getResources();
                Context context = GlobalUtil.getContext();
                // The check uses getCurrentPoi, the controller's POI, and may apply the map-center
                // rename to it before the lookup.
                if (FavoriteProviderUtil.isFavorite(GlobalUtil.getContext(), poi)) {
                    ((ImageView) favoriteAnchorView).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite));
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, "indexViewer.onClick -->>poi: 取消收藏");
                    }
                    UMengAnalysis.sendEvent("map", "首页_POI_取消收藏");
                    FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poi, 1);
                    ToastUtil.showLong(GlobalUtil.getContext().getString(
                            R.string.cancel_favorite_str));
                } else {
                    ((ImageView) favoriteAnchorView).setImageDrawable(resources.getDrawable(R.drawable.ic_favorite_all));
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, "indexViewer.onClick -->>poi:收藏");
                    }
                    UMengAnalysis.sendEvent("map", "首页_POI_收藏");
                    FavoriteProviderUtil.addFavorite(context, poi);
                    ToastUtil.showLong(GlobalUtil.getContext().getString(
                            R.string.add_favorite_sucess_str));
                }
            }

        };

        // Shares a POI and sends a share analytics event before choosing which POI to share.
        shareClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "点击了分享按钮");
                }
                UMengAnalysis.sendEvent("map", "首页_我的位置分享");
                // With a network connection the panel's POI is shared; offline, the device's own
                // location POI from LocationManager2 is shared instead.
                Poi poi = NetStatusManager.getInstance().isConnected() ? getCurrentPoi()
                        : LocationManager2.getInstance().getMyPoi();
                ShareUtil.shareNaviPoi(getContext(), poi);
            }
        };

        backClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "点击了返回按钮");
                }
                onBackPressed();

            }
        };

        // Bridges the sliding layout to this viewer: every slide moves the interlock views, and
        // each state change updates the UI for the reported state.
        slidingListener = new OnPanelSlideListener() {

            @Override
            public void onPanelSlide(float slideOffset, float layoutHeight) {
                // Reads the interlockViews field at call time, so views set later by setViews are
                // picked up without re-registering.
                updateViewsOnSlide(interlockViews, slideOffset, layoutHeight);
            }

            @Override
            public void onPanelStateChanged(int mode, int oldState) {
                // State 1 refreshes the menu for the cached POI and state 2 refreshes the favorite
                // icon. States 1 to 4 are forwarded to the controller only in the portrait layout,
                // and any other value is ignored.
                switch (oldState) {
                    case 1:
                        if (currentPoi != null) {
                            updateMenu(currentPoi);
                        }
                        if (isTargetLayout("layout_portrait")) {
                            AnnotationPanelController.AnnotationPanelHolder.instance
                                    .changePanelStateInner(oldState);
                        }
                        break;
                    case 2:
                        updateFavoriteIcon();
                        if (isTargetLayout("layout_portrait")) {
                            AnnotationPanelController.AnnotationPanelHolder.instance
                                    .changePanelStateInner(oldState);
                        }
                        break;
                    case 3:
                        if (isTargetLayout("layout_portrait")) {
                            AnnotationPanelController.AnnotationPanelHolder.instance
                                    .changePanelStateInner(oldState);
                        }
                        break;
                    case 4:
                        if (isTargetLayout("layout_portrait")) {
                            AnnotationPanelController.AnnotationPanelHolder.instance
                                    .changePanelStateInner(oldState);
                        }
                        break;
                }
            }
        };

        // Fires when the sliding layout confirms a resting position; used once per appear to line
        // up the interlock views with the panel's starting offset.
        slidingStateListener = new PosConfirmedListener() {

            @Override
            public void onPosConfirmed(int lastState, int lastMode, int layoutHeight,
                    float slideOffset) {
                // Only a lastState of 1 applies the offset, but the flag is cleared for any state,
                // so later confirmations are ignored until appear sets it again.
                if (pendingFirstSlide) {
                    switch (lastState) {
                        case 1:
                            updateViewsOnSlide(interlockViews, slideOffset, layoutHeight);
                            break;
                    }
                    pendingFirstSlide = false;
                }
            }
        };

    }

    // A POI other than the user's location starts navigation straight to it; the user's own
    // location opens the route planning page instead.
    private void onGoThereClicked() {
        if (BubblePanelManager.getInstance().isPoiNotMyLocation()) {
            NaviRouteManager.getInstance().navigateToEnd(getCurrentPoi());
        } else {
            PageManager.go(new RoutePlanPage());
        }
    }

    private boolean isMapCenterNameFlag() {
        return mapCenterNameFlag;
    }

    // False when the bubble panel viewer has not been injected yet, so back handling can call this
    // at any time.
    public boolean isSlidingPanelShown() {
        return bubblePanelViewer != null && bubblePanelViewer.isPopupShowing();
    }

    /**
     * @param mapCenterNameFlag the mapCenterNameFlag to set
     */
    private void setMapCenterNameFlag(boolean mapCenterNameFlag) {
        this.mapCenterNameFlag = mapCenterNameFlag;
    }

    // Called after the bubble panel viewer is first used in portrait, when the expanded title's
    // areas exist to receive listeners.
    private void bindTitleButtons() {
        expandTitleViewer.setAreaListener(rightTitleListener, TitleViewer.TitleArea.RIGHT);
        expandTitleViewer.setAreaListener(backTitleListener, TitleViewer.TitleArea.LEFT);
    }

    /**
     * 初次使用时以懒加载方式添加联动的 viewer
     */
    public void addViewerLazily(BaseViewer viewer, boolean affectAffectedTitle) {
        // The flag is stored on the controller before the viewer check, so it is recorded even
        // when the viewer is already set up and nothing is added.
        AnnotationPanelController.AnnotationPanelHolder.instance.setShowAffectedTitles(affectAffectedTitle);
        if (viewer.isBacking()) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "is init viewer >>> :%s", viewer.isInitViewer());
            }
        }
        // Only a viewer still in its initial state is created and added lazily, with a
        // LandscapeInterlockListener linking it to this panel; later calls for the same viewer
        // just update the flag.
        if (viewer.isInitViewer()) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "需要 use by create with add for lazy");
            }
            useByCreateWithAddForLazy(viewer,
                    new LandscapeInterlockListener(this, viewer));
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The sliding wrapper needs this viewer before appear calls arrange or any state change
        // reaches panelSlider.
        panelSlider.setViewer(this);
    }

    @Override
    public void preSubUse() {
        // Close is disabled before the superclass sub-use step; in landscape the search title is
        // then tied to the page title.
        pageTitleViewer.setCloseEnabled(false);
        super.preSubUse();
        if (isNotPortrait()) {
            affectedTitleViewer.setTitleViewer(pageTitleViewer);
        }
    }

    // Does nothing until refreshPanel has cached a POI and initAnchorViews has found the favorite
    // anchor, which happens only in portrait.
    private void updateFavoriteIcon() {
        if (currentPoi != null && favoriteAnchorView != null) {
            if (FavoriteProviderUtil.isFavorite(getContext(), currentPoi)) {
                ((ImageView) favoriteAnchorView).setImageDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_favorite_all));
            } else {
                ((ImageView) favoriteAnchorView).setImageDrawable(GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_favorite));
            }
        }
    }

    // Lazy lookup of the sliding content view; it stays cached until a page switch in
    // releaseOnLeave clears it.
    private View getPanelContentView() {
        if (linearPanelView == null) {
            linearPanelView = getContentView().findViewById(R.id.annotation_panel_lin);
        }
        return linearPanelView;
    }

    // Builds the sliding setup from current state: the panel content view slides, the bubble
    // viewer's content scrolls, and both listeners of this class are attached. Requires the back
    // stack to have a current page, since its class name is logged.
    private SlidingPanelConfig buildPanelInitConfig() {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "get init arguments of bubble panel ");
        }
        BasePage currentPage = BackStackManager.getInstance().getCurrent();
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "current page is:%s", currentPage.getClass()
                    .getSimpleName());
        }
        SlidingPanelConfig panelConfig = new SlidingPanelConfig();
        panelConfig.setSlideableView(getPanelContentView());
        panelConfig.setScrollableView(bubblePanelViewer.getContentView());
        panelConfig.setPanelSlideListener(slidingListener);
        panelConfig.setPosConfirmedListener(slidingStateListener);
        panelConfig.setAutoExpandable(true);
        // Starting state comes from the controller, so a re-arranged panel resumes the state it
        // had before.
        panelConfig.setInitialState(AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState());
        // Dragging is allowed only when BubblePanelManager allows the bubble on the current page.
        if (BubblePanelManager.getInstance().isBubbleAllowed()) {
            panelConfig.setDragable(true);
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "current page can not drag");
            }
        } else {
            panelConfig.setDragable(false);
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "current page can drag");
            }
        }
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "finally, the panel init config is:%s", panelConfig.toString());
        }
        return panelConfig;
    }

    // Every view is shifted up by slideOffset × layoutHeight. Above the anchor point the view also
    // fades linearly to 0 at full expansion; e.g. anchor 0.5, offset 0.75 gives alpha
    // (1−0.75)/(1−0.5) = 0.5, and offset 1 gives 0. At or below the anchor alpha stays 1.
    private void updateViewsOnSlide(View[] views, float slideOffset, float layoutHeight) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            // The anchor is read on each iteration, so it reflects the wrapper's current value
            // even if it changes during the loop.
            float eligibleOffset = panelSlider.getAnchorPoint();
            if (slideOffset > eligibleOffset) {
                view.setTranslationY(-slideOffset * layoutHeight);
                view.setAlpha(((1 - slideOffset)) / (1 - eligibleOffset));
            } else {
                view.setTranslationY(-slideOffset * layoutHeight);
                view.setAlpha(1);
            }
        }
    }

    /**
     * 设置view 的显示或隐藏
     */
    private void setViewsVisibility(int visibility, View... views) {
        // Null or empty input is a no-op, and null entries are skipped; the overload below does
        // the same with the array first.
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * 设置view 的显示或隐藏
     */
    private void setViewsVisibility(View[] views, int visibility) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "bubble panel called appear method----begin");
        }
        // Order matters: the bubble viewer must be set up and the landscape title created before
        // refreshPanelUi, because the refresh writes into them.
        setupPanelViewer();
        initLandscapeTitle();
        refreshPanelUi();
        // A layout change, such as rotation, closes any open share dialog, which was built for the
        // old layout.
        if (isLayoutChange()) {
            ShareUtil.dismissShareDialog(getContext());
        }
        // The panel is re-arranged only in portrait, and only when this is the first layout, the
        // top page changed, or the layout changed. isPageChanged also records the new page name as
        // a side effect.
        boolean isPortrait = isTargetLayout("layout_portrait");
        boolean pageChanged = isInitLayout() || isPageChanged();
        boolean isLayoutChange = isLayoutChange();
        if (isPortrait && (pageChanged || isLayoutChange)) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "should call method of slidingWrapper#appearWithConfig");
            }
            // Anchor views and the title listener must be in place before arrange, so the first
            // slide callbacks can move them.
            prepareAffectedTitle();
            panelSlider.arrange(buildPanelInitConfig());
        }
        // Reset on every appear so the next confirmed position is applied once more by
        // onPosConfirmed.
        pendingFirstSlide = true;
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "bubble panel called appear method----end");
        }
    }

    // Runs only for the first landscape layout: it creates the search title, gives it the
    // search-center handler, detaches any page title, and makes the page title's left area act as
    // back.
    private void initLandscapeTitle() {
        if (isInitLayout() && isNotPortrait()) {
            affectedTitleViewer.useByCreate(this, null);
            affectedTitleViewer.setLeftListener(searchCenterListener);
            affectedTitleViewer.setTitleViewer((TitleViewer) null);
            pageTitleViewer.setAreaListener(leftTitleListener, TitleViewer.TitleArea.LEFT);
        }
    }

    private void refreshPanelUi() {
        // By Java precedence this reads isBacking() || (isLayoutChange() && !updatingPanel), so
        // returning to the page refreshes even during an update, while a layout change waits for
        // none to be running.
        if (isBacking() || isLayoutChange() && !updatingPanel) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "is backing or layout is changed and not in circle, we should update panel ui");
            }
            // In portrait with the bubble showing, the controller re-applies its own panel state;
            // on a layout change the extra false argument is passed.
            if (isTargetLayout("layout_portrait") && AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing()) {
                if (isLayoutChange()) {
                    AnnotationPanelController.AnnotationPanelHolder.instance.changePanelStateInner(
                            AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState(), false);
                } else {
                    AnnotationPanelController.AnnotationPanelHolder.instance.changePanelStateInner(AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState());
                }
            }
            // The mark update is posted to the main handler, so it runs after this appear pass
            // returns rather than inside it.
            GlobalUtil.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    AnnotationPanelController.AnnotationPanelHolder.instance.updateMark();
                }
            });
            refreshPanel();
        }
    }

    // Compares the formatted name of the top back-stack page with the stored one; TextUtils.equals
    // treats two nulls as equal. E.g. stored null and current "IndexPage" returns true and stores
    // "IndexPage", so an immediate second call returns false.
    private boolean isPageChanged() {
        String currentPage = FormatUtil.formatPageName(BackStackManager.getInstance()
                .getCurrent());
        String pageName = attachingPageName;
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "attaching page is :%s, current page is :%s", pageName,
                    currentPage);
        }
        boolean pageChanged = !TextUtils.equals(currentPage, pageName);
        if (pageChanged) {
            attachingPageName = currentPage;
        }
        return pageChanged;
    }

    // The superclass runs first, then cleanup based on whether the page is going forward or
    // backing.
    @Override
    public void onDisappear() {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "bubble panel disappear");
        }
        super.onDisappear();
        releaseOnLeave();
    }

    // Backing forgets the attached page and both interlock arrays, so the next appear sees a page
    // change and rebuilds the floating button. Going forward hides the panel through the animation
    // path and refreshes the map mark. Both paths drop the cached panel content view.
    private void releaseOnLeave() {
        if (isBacking()) {
            attachingPageName = null;
            cachedInterlockViews = null;
            interlockViews = null;
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "backing, now we should release attaching page and interlock views");
            }
        }
        if (isGoing()) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "going to other page, now we should hide bubble panel");
            }
            showOrHidePanel(false, true);
            AnnotationPanelController.AnnotationPanelHolder.instance.updateMark();
        }
        if (isGoing() || isBacking()) {
            linearPanelView = null;
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "switching pages, now we should reset collapsed view");
            }
        }
    }

    private void prepareAffectedTitle() {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "called prepare affected title method");
        }
        initAnchorViews();
        // The title listener is added only in portrait, where the anchor views were just looked
        // up; it receives the page's main viewer, the title anchor and the expanded title's view.
        if (!isNotPortrait()) {
            BaseViewer viewer = getPage().getViewer();
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "只要在竖屏下调用 appear 方法就需要更新 affected title 相关内容;\r\n当前气泡面板对应的 main viewer 为:%s", viewer);
            }
            addSlidingListener(new TitleBubbleListener(viewer, titleAnchorView, expandTitleViewer.getContentView()));
        }
    }

    private void initAnchorViews() {
        if (!isNotPortrait()) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "首次进入竖屏,需要初始化 affected title 相关的 view");
            }
            // Each lookup may return null if the current layout lacks that id; setClickListener
            // and updateFavoriteIcon tolerate a null anchor.
            titleAnchorView = getContentView().findViewById(R.id.title_view_anchor);
            leftAnchorView = getContentView().findViewById(R.id.iv_left_anchor);
            favoriteAnchorView = getContentView().findViewById(R.id.iv_favorite_anchor);
            shareAnchorView = getContentView().findViewById(R.id.iv_share_anchor);
            bindAnchorClicks();
        }
    }

    // Back, favorite and share anchors map to the listeners built in the constructor.
    private void bindAnchorClicks() {
        setClickListener(leftAnchorView, backClickListener);
        setClickListener(favoriteAnchorView, favoriteClickListener);
        setClickListener(shareAnchorView, shareClickListener);
    }

    private void setClickListener(View anchorView, View.OnClickListener listener) {
        if (anchorView != null) {
            anchorView.setOnClickListener(listener);
        }
    }

    private void setupPanelViewer() {
        // On first use the bubble panel viewer is created lazily with a content-view listener that
        // inserts its view into this viewer's content view.
        if (isInitViewer()) {
            bubblePanelViewer.useByCreateWithAddForLazy(this,
                    new BaseViewer.AutoAddContentViewListener(bubblePanelViewer) {

                        @Override
                        public ViewGroup root() {
                            return (ViewGroup) AnnotationPanelViewer.this.getContentView();
                        }

                        @Override
                        protected void doAdd(ViewGroup container, View view, int index) {
                            // The cast needs the child to already carry
                            // SlidingUpPanelLayout.LayoutParams. Feature type 1 is set, and the
                            // caller's index is replaced with 0, so the view always becomes the
                            // first child.
                            SlidingUpPanelLayout.LayoutParams params = (SlidingUpPanelLayout.LayoutParams) view.getLayoutParams();
                            params.featureType = 1;
                            super.doAdd(container, view, 0);
                        }


                    });
        }
        // In portrait the lazy bubble viewer is used here on first appear, and only then are the
        // expanded title buttons bound, because the title lives in that viewer's content.
        if (!isNotPortrait() && bubblePanelViewer.isLazy()) {
            bubblePanelViewer.use();
            bindTitleButtons();
        }
    }

    // Supplies the interlock views for a ViewArrayHolder consumer; returns null unless
    // BubblePanelManager reports the panel expanded.
    @Override
    public View[] getViews() {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "get interlock views");
        }
        if (!BubblePanelManager.getInstance().isPanelExpanded()) {
            return null;
        }
        // Built once and cached: a single view of goHereIconSize square, pinned to the parent's
        // bottom-right corner with the configured margins and a GoThereIcon background, whose
        // click sends an analytics event and runs the go-there logic.
        if (cachedInterlockViews == null) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "interlock views is null, now we should new it");
            }
            View floatingBubbleView = new View(GlobalUtil.getContext());
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            floatingBubbleView.setId(R.id.id_floating_bubble_index_page);
            if (floatingBubbleDrawable == null) {
                floatingBubbleDrawable = new GoThereIcon(1);
            }
            floatingBubbleView.setBackgroundDrawable(floatingBubbleDrawable);
            params.height = goHereIconSize;
            params.width = goHereIconSize;
            params.bottomMargin = goHereIconBottomMargin;
            params.rightMargin = bubbleRightMargin;
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            floatingBubbleView.setLayoutParams(params);
            floatingBubbleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AnalysisEvents.sendManualRouteCall();
                    onGoThereClicked();
                }
            });
            // The array holds exactly this one view, which setFloatingBubbleLevel later finds by
            // its id.
            cachedInterlockViews = new View[] { floatingBubbleView };
        }
        return cachedInterlockViews;
    }

    // Replaces the wrapper's callback, while addSlidingListener below adds one more slide
    // listener.
    public void addPanelListener(OnPanelSlideListener listener) {
        panelSlider.setCallback(listener);
    }

    public void addSlidingListener(OnPanelSlideListener sliderLisnter) {
        panelSlider.addPanelSlideListener(sliderLisnter);
    }

    // Stores whatever array it is given, including null; every reader checks for null before use.
    @Override
    public void setViews(View[] views) {
        interlockViews = views;
    }

    /**
     * 调整气泡面板状态
     */
    @ClickAnno(R.id.event_map_resetting)
    public void applyPanelState() {
        // Re-applies the BubbleInfo panel state to the slider on the map reset event, and only
        // while the bubble is showing.
        BubbleInfo info = AnnotationPanelController.AnnotationPanelHolder.instance.getBubbleInfo();
        if (info.isShowing()) {
            int panelState = info.getPanelState();
            panelSlider.setPanelState(panelState);
        }
    }

    /**
     * 接收气泡面板的操作和更新事件，负责展示和更新气泡面板数据
     */
    @ClickAnno(value = { R.id.event_map_annotation_panel_operation, R.id.event_map_annotation_panel_update }, flag = 1)
    public void refreshPanel() {
        // Every exit path below resets this flag, which keeps refreshPanelUi from starting a
        // second layout-change refresh in between.
        updatingPanel = true;
        // Only read inside the debug branches, to say whether the call came from an event.
        boolean fromEventManager = false;
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.is(LogTag.BUBBLE, "------f------>>>>>>");
            fromEventManager = EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)
                            || EventManager.getInstance().isContains(R.id.event_map_annotation_panel_update);
        }
        BubbleInfo bubbleInfo = AnnotationPanelController.AnnotationPanelHolder.instance.getBubbleInfo();
        boolean annotationPanelState = bubbleInfo.isShowing();
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            boolean isOperationContains = EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation);
            boolean isUpdateContains = EventManager.getInstance().isContains(R.id.event_map_annotation_panel_update);
            Log.i(LogTag.BUBBLE, " -->> , annotationPanelState = " + annotationPanelState
                    + ", EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation) = " + isOperationContains
                    + ", EventManager.getInstance().isContains(R.id.event_map_annotation_panel_update) = " + isUpdateContains);
        }
        // Showing with no POI returns at once and leaves the panel untouched, neither shown nor
        // hidden.
        if (annotationPanelState) {
            Poi poi = bubbleInfo.getPoiInfo();
            if (poi == null) {//没有气泡数据，则立即返回。
                updatingPanel = false;
                return;
            }
            if (isLazy()) {
                use();
            }
            // currentPoi holds the Poi.clonePOI result from this update. The favorite icon and the
            // menu refresh in onPanelStateChanged read it, while getCurrentPoi reads the controller's Poi.
            currentPoi = Poi.clonePOI(poi);
            updateFavoriteIcon();
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                String annotationPanelDate = String.valueOf(poi);
                Log.i(LogTag.BUBBLE, " -->> , annotationPanelDate = " + annotationPanelDate);
            }
            // Each step below checks the orientation itself: the bubble level, summary and title
            // steps write only in portrait; the land-info and affected-title steps write only in
            // landscape; the menu is set in both.
            updateBubbleLevel(poi);
            updateSummaryPanel(poi);
            updateNameFlagFromEvents(poi);
            updateTitle(poi);
            updateMenu(poi);
            updateLandInfo(poi);
            updateAffectedTitle(poi);
            if (!isNotPortrait()) {
                bubblePanelViewer.updateFromBubble();
            }
            // Moves the slider to the controller's state only when they differ, posted 300 ms
            // later.
            if (isTargetLayout("layout_portrait")) {
                if (AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState() != panelSlider.getPanelStateValue()) {
                    setPanelState(AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState(), true);
                }
            }
            // Showing goes through showOrHidePanel with animation false, the same entry used for
            // hiding below.
            setPanelVisible(true);
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                if (fromEventManager) {
                    Log.i(LogTag.BUBBLE, "收到显示气泡面板的通知了");
                } else {
                    Log.i(LogTag.BUBBLE, "someone called this method, not from event manager: show panel");
                }
            }
        } else {//隐藏面板
            // Hiding with animation false may first move the slider to state 1 and hide after a
            // delay; see showOrHidePanel.
            setPanelVisible(false);
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                if (fromEventManager) {
                    Log.i(LogTag.BUBBLE, "收到隐藏气泡面板的通知了");
                } else {
                    Log.i(LogTag.BUBBLE, "someone called this method, not from event manager: hide panel");
                }
            }
        }
        updatingPanel = false;
    }

    // Landscape only. The hint is built with false, unlike the search-center keyword, and the
    // title is hidden or shown from shouldShowPanel for the current page. Visibility is set only
    // when it differs.
    private void updateAffectedTitle(Poi poi) {
        if (isNotPortrait()) {
            affectedTitleViewer.setHint(buildPoiText(poi, false));
            View affectedTitleView = affectedTitleViewer.getContentView();
            if (affectedTitleView != null) {
                if (!BubblePanelManager.getInstance().shouldShowPanel(getPage())) {
                    if (affectedTitleView.getVisibility() != View.GONE) {
                        affectedTitleView.setVisibility(View.GONE);
                    }
                } else {
                    if (affectedTitleView.getVisibility() != View.VISIBLE) {
                        affectedTitleView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // Both the search-center keyword and the landscape title hint come from BubblePanelManager,
    // differing only by this flag.
    private String buildPoiText(Poi poi, boolean inSearchCenter) {
        return BubblePanelManager.getInstance().getSearchKeyword(poi, inSearchCenter);
    }

    // A location POI shows the "my location" and "from here" texts. Any other POI shows its fit
    // name and the "go there" text.
    private void updateTitle(Poi poi) {
        if (!isNotPortrait()) {
            if (poi.getPOITags().contains(POIType.LOCATION)) {
                expandTitleViewer.setAreaText(myLocationText, TitleViewer.TitleArea.MID);
                expandTitleViewer.setAreaText(fromHereText, TitleViewer.TitleArea.RIGHT);
            } else {
                expandTitleViewer.setAreaText(poi.getFitName(), TitleViewer.TitleArea.MID);
                expandTitleViewer.setAreaText(goThereText, TitleViewer.TitleArea.RIGHT);
            }
        }
    }

    /**
     * 根据当前的气泡事件设置地图中心名称标记
     */
    private void updateNameFlagFromEvents(Poi poi) {
        // The update event sets the flag for any POI. For a non-location POI, an operation event
        // without an update clears it, and with neither event the flag keeps its old value.
        if (poi.getPOITags().contains(POIType.LOCATION)) {
            if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_update)) {
                setMapCenterNameFlag(true);
            }
        } else {
            if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_update)) {
                setMapCenterNameFlag(true);
            } else if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
                setMapCenterNameFlag(false);
            }
        }
    }

    /**
     * 根据 POI 类型设置浮动按钮的样式
     */
    private void updateBubbleLevel(Poi poi) {
        // Mode 1 for a location POI and 0 otherwise, applied to the floating button's GoThereIcon;
        // nothing happens in landscape or before interlock views exist.
        if (!isNotPortrait()) {
            if (poi.getPOITags().contains(POIType.LOCATION)) {
                setFloatingBubbleLevel(1);
            } else {
                setFloatingBubbleLevel(0);
            }
        }
    }

    private void updateSummaryPanel(Poi poi) {
        if (!isNotPortrait()) {
            Set<PoiTypeProvider> poiTags = poi.getPOITags();
            // Arrow, gap, role and a default title are reset on each update, so a reused summary
            // viewer never keeps values from the previous POI; the non-location branch later
            // replaces the title.
            summaryViewer.setArrowEnabled(false);
            summaryViewer.setGap(LayoutUtils.getPxByDimens(R.dimen.title_unit_title_margin_right));
            summaryViewer.setRole(PoiSummaryViewer.Role.SINGLE);
            summaryViewer.setTitle(myLocationText);
            View contentView = summaryViewer.getContentView();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // Top margin is bubbleRightMargin when the panel is expanded and 0 otherwise. The
            // params are written back only when the value changes, because setLayoutParams
            // requests a new layout.
            int oldValue = layoutParams.topMargin;
            int newVlue = 0;
            if (BubblePanelManager.getInstance().isPanelExpanded()) {
                newVlue = bubbleRightMargin;
            }
            if (oldValue != newVlue) {
                layoutParams.topMargin = newVlue;
                contentView.setLayoutParams(layoutParams);
            }

            // A location POI shows an accuracy subtitle formatted from getDistance, its address as
            // the tag or two spaces when empty, and no detail.
            if (poiTags.contains(POIType.LOCATION)) {
                String addr = poi.getAddress();
                summaryViewer.setSubtitle(String.format(accuracyFormat, poi.getDistance()));
                summaryViewer.setDetail(null);
                summaryViewer
                        .setTag(StringUtil.isEmpty(addr) ? "  " : addr);
                summaryViewer.setAddress(formatLocationCode(poi));
            } else {
                summaryViewer.setTitle(poi.getFitName());
                summaryViewer.setSubtitle(null);
                String address = poi.getAddress();
                String distance = formatDistance(poi);
                // An along-route POI shows its distance plus the detour's extra distance and time.
                // Other POIs show the distance only when they have an address; a blank address
                // gets a two-space tag and no detail.
                if (poiTags.contains(POIType.ALONG_SEARCH_POINT)) {
                    PoiItem poiItem = poi.getPoiItem();
                    String distanceString = NaviCoreUtil.distance2String(poiItem.detourDistance, 1, false).distanceString;
                    // Detour time is in seconds and rounded up with +1 minute. E.g. 3725 s →
                    // 3725/60 = 62, +1 = 63 min → 1 hour 3 minutes; 30 s → 0 + 1 = 1 min, so hours
                    // is 0 and the minutes-only form is used.
                    int totalMins = poiItem.detourTime / 60 + 1;
                    int hours = totalMins / 60;
                    int minutes = totalMins % 60;
                    String timeString = hours == 0 ? (minutes + "分钟") : (hours + "小时"
                            + minutes + "分");
                    summaryViewer.setDetail(distance + "  多" + distanceString + "  多" + timeString);
                } else if (StringUtil.isEmpty(address)) {
                    summaryViewer.setDetail(null);
                    summaryViewer.setTag("  ");
                } else {
                    summaryViewer.setDetail(distance);
                    summaryViewer.setTag(address + " ");
                }
                summaryViewer.setAddress(formatLocationCode(poi));
            }
        }
    }

    // Landscape only. A fresh detail panel is built on each update and replaces the land info
    // items, followed by a layout request.
    private void updateLandInfo(Poi poi) {
        if (isNotPortrait()) {
            // The title follows the same location rule as updateTitle, and the subtitle uses
            // formatAddress, which falls back to a "no address" string.
            PoiDetailPanel detailPanel = new PoiDetailPanel(poi);
            if (poi.getPOITags().contains(POIType.LOCATION)) {
                detailPanel.setTitle(myLocationText);
            } else {
                detailPanel.setTitle(poi.getFitName());
            }
            detailPanel.setSubtitle(formatAddress(poi));
            detailPanel.setAddress(poi.getDistance());
            detailPanel.setChargeInfo(poi.getFeeText());
            detailPanel.setPrice(poi.getOilPrice());
            detailPanel.setRatingText(poi.getScore() + "");
            detailPanel.setNote(poi.getPhone());
            detailPanel.setRating(poi.getPrice());
            detailPanel.setDistance(poi.getTypeName());
            detailPanel.setTagMap(poi.getOilPriceMap());
            detailPanel.setCount(poi.getSpaceFree());
            detailPanel.setUnit(String.valueOf(poi.getSpaceTotal()));
            detailPanel.setType(poi.getTopicType());
            detailPanel.setBackgroundColor(0xFFFFFC00);
            landInfoView.setItems(new BaseAssembleView[] { detailPanel });
            landInfoView.requestLayout();
        }
    }

    // Prefix text followed by the code NaviCoreUtil.point2KCode derives from the POI's point.
    @NonNull
    private String formatLocationCode(Poi poi) {
        return new StringBuilder().append("定位编码： ").append(
                NaviCoreUtil.point2KCode(poi.getPoint())).toString();
    }

    // Distance from LocationController's current POI to this POI, using a value of 10 and Chinese
    // units; requires the controller to hold a current POI.
    @NonNull
    private String formatDistance(Poi poi) {
        return GISUtils.describeDistance(LocationController.LocationControllerHolder.instance
                .getCurrentPoi().getPoint(), poi.getPoint(), 10, GISUtils.DistanceUnit.CN);
    }

    // An empty address is replaced by the location_courier_no_address string, so the detail panel
    // never gets an empty subtitle.
    private String formatAddress(Poi poi) {
        String address = poi.getAddress();
        address = StringUtil.isEmpty(address) ? GlobalUtil.getContext().getString(
                R.string.location_courier_no_address) : address;
        return address;
    }

    // Stops at the first view with the floating bubble id; the cast holds for the view getViews
    // builds, whose background is a GoThereIcon.
    private void setFloatingBubbleLevel(int level) {
        if (interlockViews == null || interlockViews.length == 0) {
            return;
        }
        for (View view : interlockViews) {
            if (R.id.id_floating_bubble_index_page == view.getId()) {
                ((GoThereIcon) view.getBackground()).setMode(level);
                break;
            }
        }
    }

    // Null POI is a no-op. Menu mode is chosen in a fixed order: active navigation first, then the
    // current search page's own mode, else the normal mode.
    private void updateMenu(Poi poi) {
        if (poi != null) {
            BasePage page = getPage();
            if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
                Log.d(LogTag.UI, " -->> " + poi.getPOITags());
            }
            MenuMode menuMode = null;
            if (NaviStatus.NAVI_RELATED.isActive()) {
                menuMode = MenuMode.NAVI;
            } else if (page instanceof AbsSearchPage) {
                menuMode = ((SearchPageData) page.getPageData()).getMenuMode();
            } else {
                menuMode = MenuMode.NORMAL;
            }
            // Landscape writes the info into the land info view. Portrait writes it into the
            // summary view and also makes a tap on the summary move the panel to state 2, but only
            // on the index page.
            if (isNotPortrait()) {
                menuMode.info(poi, this, landInfoView);
            } else {
                menuMode.info(poi, this, summaryViewer.getContentView());
                summaryViewer.getContentView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isIndexPage()) {
                            setPanelState(2, false);
                        }
                    }
                });
            }
            // The bottom guide is set up before the menu fills it: expanded in landscape, and
            // locked and not expanded in portrait.
            updateBottomGuide(bottomGuideViewer);
            menuMode.menu(poi, this, bottomGuideViewer);
        }
    }

    // With delay the change is posted 300 ms later and rechecks the wrapper then; without it the
    // change is applied at once.
    private void setPanelState(final int panelState, boolean delay) {
        if (delay) {
            GlobalUtil.getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (panelSlider != null) {
                        panelSlider.setPanelState(panelState);
                    }
                }
            }, 300);
        } else if (panelSlider != null) {
            panelSlider.setPanelState(panelState);
        }
    }

    // True only when the page owning this viewer is an IndexPage or a subclass of it.
    private boolean isIndexPage() {
        return getPage() instanceof IndexPage;
    }

    // Returns the controller's POI rather than the cached copy. While the map-center flag is false
    // and the name still equals the geocode-loading text, the returned POI is renamed in place to
    // the map-center text.
    public Poi getCurrentPoi() {
        Poi poi = AnnotationPanelController.AnnotationPanelHolder.instance.getPoiInfo();
        if (poi == null) {
            return null;
        }
        if (!isMapCenterNameFlag() && poi.getFitName().equals(geocodeLoadingText)) {
            poi.setName(mapCenterText);
        }
        return poi;
    }

    /**
     * 出现或隐藏气泡面板
     * @param visible true 显示; false 隐藏
     */
    private void showOrHidePanel(boolean visible, final boolean animation) {
        // Does nothing before the content view exists, so early show or hide calls are dropped,
        // not queued.
        if (getContentView() == null) {
            return;
        }
        // Showing in landscape hides the bubble viewer's popup content and the interlock views.
        // Portrait makes both visible and restores the controller's panel position 100 ms later.
        if (visible) {
            if (isNotPortrait()) {
                View popupContentView = bubblePanelViewer.getContentView();
                if (popupContentView != null) {
                    popupContentView.setVisibility(View.GONE);
                }
                setViewsVisibility(interlockViews, View.GONE);
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "show bubble panel, now we are in not portrait mode");
                }
            } else {
                bubblePanelViewer.getContentView().setVisibility(View.VISIBLE);
                setViewsVisibility(interlockViews, View.VISIBLE);
                GlobalUtil.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        panelSlider.setPosition(AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState());
                    }

                }, 100);
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "show bubble panel, now we are in portrait mode");
                }
            }
            // The panel's own content view is made visible last, for both orientations.
            getContentView().setVisibility(View.VISIBLE);
        } else {
            // In landscape, hiding is always immediate.
            if (isNotPortrait()) {
                setViewsVisibility(View.GONE, getContentView());
                setViewsVisibility(interlockViews, View.GONE);
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE, "hide bubble panel, now we are in not portrait mode");
                }
            } else {
                // In portrait, hiding is immediate when the manager's state is 3, when animation
                // is true, or when the slider already rests in state 1. Otherwise the slider is
                // moved to state 1 first and the views are hidden 200 ms later.
                if (BubblePanelManager.getInstance().getPanelState() == 3) {
                    setViewsVisibility(View.GONE, getContentView());
                    setViewsVisibility(interlockViews, View.GONE);
                } else if (animation) {
                    setViewsVisibility(View.GONE, getContentView());
                    setViewsVisibility(interlockViews, View.GONE);
                } else if (panelSlider.getPanelStateValue() == 1) {
                    setViewsVisibility(View.GONE, getContentView());
                    setViewsVisibility(interlockViews, View.GONE);
                } else {
                    setPanelState(1, false);
                    GlobalUtil.getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setViewsVisibility(View.GONE, getContentView());
                            setViewsVisibility(interlockViews, View.GONE);
                        }
                    }, 200);
                }
            }
            // Every hide that gets past the content-view check clears the map-center flag and
            // resets the manager's panel state, even when the views are hidden later by the
            // delayed task.
            setMapCenterNameFlag(false);
            BubblePanelManager.getInstance().resetPanelState();
        }
    }

    // Used by refreshPanel, so data-driven show and hide always pass animation false.
    private void setPanelVisible(boolean show) {
        showOrHidePanel(show, false);
    }

    // Moves the slider to state 1 immediately.
    public void collapsePanel() {
        setPanelState(1, false);
    }

    // Null guidance viewer is ignored. The orientation comes from the guidance viewer's own
    // isNotPortrait, not this one's.
    private void updateBottomGuide(BottomGuideViewer bottomGuideViewer) {
        if (bottomGuideViewer == null) {
            return;
        }
        if (bottomGuideViewer.isNotPortrait()) {
            bottomGuideViewer.setExpanded(true);
        } else {
            bottomGuideViewer.setLocked(true);
            bottomGuideViewer.setExpanded(false);
        }
    }

    /**
     * 返回键要处理的逻辑
     * @return 若处理了返回事件则返回真，其他情形返回假
     */
    @Override
    public boolean onBackPressed() {
        // Returns false, leaving back to the page, whenever the bubble is not showing; otherwise
        // search focus is cancelled first.
        boolean handled = false;
        AnnotationPanelController controller = AnnotationPanelController.AnnotationPanelHolder.instance;
        if (controller.isBubbleShowing()) {
            SearchPoiController.getInstance().cancelFocus();
            // Landscape: a POI or suggest page goes back a page only if it is a map POI page; any
            // other page hides the panel with argument 3. Both handled cases consume the key.
            if (isNotPortrait()) {
                if (!BubblePanelManager.getInstance().isNotPoiOrSuggestPage()) {
                    if (BubblePanelManager.getInstance().isMapPoiPage()) {
                        PageManager.back();
                        handled = true;
                    }
                } else {
                    AnnotationPanelController.AnnotationPanelHolder.instance.hideAnnotationPanel(3);
                    handled = true;
                }
            } else {
                // Portrait: an open bubble popup is dismissed first and nothing else happens.
                if (isSlidingPanelShown()) {
                    bubblePanelViewer.dismissPopup();
                    handled = true;
                } else {
                    // Slider state 1 hides the panel only outside POI or suggest pages. States 2
                    // and 3 always consume the key: they return to state 1 outside search result
                    // pages and hide with argument 3 on them. Any other state is not handled.
                    switch (panelSlider.getPanelStateValue()) {
                        case 1:
                            if (BubblePanelManager.getInstance().isNotPoiOrSuggestPage()) {
                                AnnotationPanelController.AnnotationPanelHolder.instance.hideAnnotationPanel();
                                handled = true;
                            }
                            break;
                        case 2:
                        case 3:
                            if (BubblePanelManager.getInstance().isNotSearchResultPage()) {
                                setPanelState(1, false);
                            } else {
                                AnnotationPanelController.AnnotationPanelHolder.instance.hideAnnotationPanel(3);
                            }
                            handled = true;
                            break;
                    }
                }
            }
        }
        return handled;
    }
    
    
}
