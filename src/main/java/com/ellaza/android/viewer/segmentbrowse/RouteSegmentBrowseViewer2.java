/*
 * Shows the current route on a map page that is browsed one segment at a time, with a title bar, a
 * bottom segment pager, map icon viewers placed by ConstraintLayout rules for each orientation,
 * and group-navigation views when that mode is active. appear() loads the route's arrow overlays
 * and segment points and attaches the child viewers; on a layout change it refreshes titles and
 * visibility and registers a one-shot ViewAlignmentShifter listener. Picking a segment in the
 * bottom pager, or that shifter event, calls highlightSegment, which builds the segment's bounds
 * and waits for a map animation START before selecting the arrow and fitting the map.
 * MapRectProvider reports the part of the screen left uncovered by the title, bottom panel and
 * annotation bubble. Annotation lookup and view injection are handed to objects that
 * RouteSegmentBrowseViewer2Aspect creates lazily.
 */
package com.ellaza.android.viewer.segmentbrowse;

import static android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout.LayoutParams;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayUpdater;
import com.ellaza.android.manager.overlay.UserOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.route.RouteSegmentPageData;
import com.ellaza.android.util.CoordinateUtil;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.groupnavi.GroupNaviButtonViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer.TitleArea;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分段浏览
 */
@ViewerSetting(layoutIds = { R.layout.lay_route_segment_browse, R.layout.lay_route_segment_browse_land })
public class RouteSegmentBrowseViewer2 extends BaseViewer2 implements AnnotationProvider, InjectViewListener,
        MapPageViewer {

    @ViewInject(value = R.id.route_segment_browse_title)
    TitleViewer title;

    // Bottom segment pager; its view id is the vertical anchor for the portrait location icon,
    // plotting scale and zoom icon, and its selection drives highlightSegment.
    @ViewInject(value = R.id.id_route_browse_segment_bottom)
    RouteSegmentBrowseViewer bottomViewer;

    // Hidden together with the title and bottom pager in non-portrait layouts while the annotation
    // bubble shows.
    @InjectView(value = R.id.route_segment_browse_divider)
    View divider;

    @ViewInject
    MapTrafficSwitchIconViewer trafficSwitchViewer;
    @ViewInject
    MapLocationIconViewer locationIconViewer;
    @ViewInject
    MapPlottingScaleViewer plottingScaleViewer;
    @ViewInject
    MapZoomIconViewer zoomIconViewer;
    @ViewInject
    MapStatusBarViewer statusBarViewer;
    @ViewInject
    GroupNaviButtonViewer groupNaviViewer;
    @ViewInject
    GroupMessageViewer groupMessageViewer;
    @ViewInject
    AnnotationPanelViewer annotationViewer;

    // One-shot listener; set by registerMapShifter and cleared by handleShift after its first
    // event, so only the newest registration acts.
    private ShifterListener shifterListener;
    // Start point of each segment, filled in appear() from the current route; index i runs to i+1,
    // and the last index runs to endPoint.
    private ArrayList<Point> routePoints;
    private Point endPoint;
    // Holds the newest segment animation listener; older listeners compare themselves with this
    // field and do nothing if replaced.
    private Listener.GenericListener segmentAnimListener;

    // Created once by getMapRectProvider and reused afterwards.
    private ViewAlignmentShifter.RectProvider mapRectProvider;
    // Title right-area action: closes any open annotation bubble, then starts simulated
    // navigation.
    private TitleViewer.BackAction rightAction;
    // MapCenterManager singleton, used here only to register map animation listeners.
    private final MapCenterManager mapController;
    static {
        initJoinPoints();
    }
    // Builds the static join point that the constructor passes to the aspect's injectViewers; it
    // runs from the static block before any instance exists.
    private static void initJoinPoints() {
        Factory factory = new Factory("RouteSegmentBrowseViewer.java", RouteSegmentBrowseViewer2.class);
        initializationJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer", "", "", ""), 64);
    }

    // Has no initializer, so the value assigned by initJoinPoints in the earlier static block is
    // not overwritten when static initializers run in textual order.
    private static JoinPoint.StaticPart initializationJoinPoint;
    private AnnotationProvider annotationInjector;

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationInjector == null) {
            annotationInjector = RouteSegmentBrowseViewer2Aspect.getInstance().createAnnotationProvider(this);
        }
        return annotationInjector.getAnnotation(annoType);
    }

    private InjectViewListener viewInjector;

    @Override
    public void injectView() {

        if (viewInjector == null) {
            viewInjector = RouteSegmentBrowseViewer2Aspect.getInstance().createViewListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {

        if (viewInjector == null) {
            viewInjector = RouteSegmentBrowseViewer2Aspect.getInstance().createViewListener(this);
        }
        viewInjector.injectViewToSubViewer();

    }

    public RouteSegmentBrowseViewer2() {
        // The join point is built before the body so the finally block can hand it to
        // injectViewers even if field setup throws.
        JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);

        try {
            this.mapController = MapCenterManager.getInstance();

            this.rightAction = new TitleViewer.BackAction() {
                @Override
                public void onAction() {
                    AnnotationPanelController annotationController = AnnotationPanelController.AnnotationPanelHolder.instance;
                    // Closes the bubble first so it is gone before simulated navigation starts.
                    if (annotationController.isBubbleShowing()) {
                        annotationController.hideAnnotationPanel();
                    }
                    NaviStatusController.InstanceHolder.instance.startSimulateNavi();
                }
            };

        } finally {
            RouteSegmentBrowseViewer2Aspect.getInstance().injectViewers(joinPoint);
        }
    }

    public View getRouteTitleView() {
        return title.getContentView();
    }

    @Override
    public void preSubUse() {
        // Disables the title's close control before the base class prepares sub-viewer use.
        title.setCloseEnabled(false);
        super.preSubUse();
    }

    @Override
    public void appear() {
        // The first branch reads route data and attaches child viewers; routePoints and endPoint
        // must be set here before highlightSegment can run.
        if (isInitViewer()) {
            RouteInfo2 routeInfo = NaviController.InstanceHolder.instance.getCurrentRouteInfo();
            RouteOverlayManager.getInstance().loadArrowOverlays(routeInfo);
            routePoints = routeInfo.getSegmentPoints();
            endPoint = routeInfo.getEndPoint().getPoint();

            // Map icons are added before the group-navi views, which are anchored to
            // locationIconViewer's icon.
            addChildViews();
            addGroupNaviViews();

            // Moves the bottom pager to the segment index carried by this page's data.
            bindSegmentIndex();
        }

        if (isInitLayout()) {
            // Backgrounds and listeners are set when isInitLayout() holds; text and visibility are
            // redone on each layout change in the next block.
            setupTitleAndBottom();
            applyPanelBackground();
        }
        if (isLayoutChange()) {
            // showTitleRight runs before updateTitleButtons, so the right title area ends with
            // whatever updateTitleButtons chose.
            showTitleRight();
            updateTitleButtons();
            updateBottomVisibility();
            showAllViews();
            resetGroupNaviViews();
            clearScale();
            registerMapShifter();
        }

        // Runs on every appear, whatever the init or layout-change flags.
        RouteOverlayUpdater.getInstance().refreshNaviOverlay();
        annotationViewer.addViewerLazily(this, false);
    }

    private void applyPanelBackground() {
        // Only non-portrait layouts get the slide-panel background on the title.
        if (isNotPortrait()) {
            title.setBackgroundColorRes(R.color.bg_slide_panel_h);
        }
    }

    @Override
    public void onDisappear() {
        // Clears the arrow overlays that appear() loaded with loadArrowOverlays and refreshes the
        // navigation overlay.
        super.onDisappear();
        RouteOverlayUpdater.getInstance().refreshNaviOverlay();
        RouteOverlayManager.getInstance().clearArrows();
    }

    @Override
    public boolean onBackPressed() {
        // Back handling goes only to the annotation viewer; its result says whether the press was
        // consumed.
        boolean result = false;
        result = annotationViewer.onBackPressed();

        return result;
    }

    // ================================================================
    // region ---------- 地图元素初始化 ----------
    // ================================================================

    private void addChildViews() {
        // Order matters: plotting scale anchors to locationIconViewer's icon and the status bar to
        // trafficSwitchViewer's icon, so both anchors are attached first.
        layoutTrafficSwitch();
        layoutLocationIcon();
        layoutPlottingScale();
        layoutZoomIcon();
        layoutStatusBar();
    }

    private void addGroupNaviViews() {
        // Vertical stack above the location icon: locationIconViewer, then groupMessageViewer, then
        // groupNaviViewer anchored to groupMessageViewer's icon id.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            groupMessageViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(groupMessageViewer) {

                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup parent, View childView) {
                    // Layouts other than the three named ones add no constraints; the view is
                    // still attached by super.doAdd.
                    LayoutParams layoutParm = (LayoutParams) childView.getLayoutParams();
                    if (isTargetLayout("layout_portrait")) {
                        layoutParm.leftToLeft = PARENT_ID;
                        layoutParm.bottomToTop = locationIconViewer.getIconId();
                        layoutParm.bottomMargin = BaseMapIconViewer.mapMargin;
                    } else if (isTargetLayout("layout_landscape")) {
                        // In landscape the view sits right of the vertical guide instead of the
                        // parent's left edge.
                        layoutParm.leftToRight = R.id.id_route_segment_guide_vertical;
                        layoutParm.bottomToTop = locationIconViewer.getIconId();
                        layoutParm.bottomMargin = BaseMapIconViewer.mapMarginLand;
                    } else if (isTargetLayout("layout_square")) {
                        layoutParm.leftToLeft = PARENT_ID;
                        layoutParm.bottomToTop = locationIconViewer.getIconId();
                        layoutParm.bottomMargin = BaseMapIconViewer.mapMarginLand;
                    }
                    super.doAdd(parent, childView);
                }
            });

            groupNaviViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(groupNaviViewer) {

                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup parent, View childView) {
                    LayoutParams layoutParm = (LayoutParams) childView.getLayoutParams();
                    if (isTargetLayout("layout_portrait")) {
                        layoutParm.leftToLeft = PARENT_ID;
                        layoutParm.bottomToTop = groupMessageViewer.getIconId();
                        layoutParm.bottomMargin = BaseMapIconViewer.mapMargin;
                    } else if (isTargetLayout("layout_landscape")) {
                        layoutParm.leftToRight = R.id.id_route_segment_guide_vertical;
                        layoutParm.bottomToTop = groupMessageViewer.getIconId();
                        layoutParm.bottomMargin = BaseMapIconViewer.mapMarginLand;
                    } else if (isTargetLayout("layout_square")) {
                        layoutParm.leftToLeft = PARENT_ID;
                        layoutParm.bottomToTop = groupMessageViewer.getIconId();
                        layoutParm.bottomMargin = BaseMapIconViewer.mapMarginLand;
                    }
                    super.doAdd(parent, childView);
                }
            });
        }
    }

    private void bindSegmentIndex() {
        // Assumes the page data is a RouteSegmentPageData; any other type fails this cast.
        int segmentIndex = ((RouteSegmentPageData) getPageData()).getSegmentIndex();
        bottomViewer.setCurrentPage(segmentIndex);
    }

    private void setupTitleAndBottom() {
        // In group navigation the right title area gets no action and is hidden by
        // updateTitleButtons.
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            title.setAreaListener(rightAction, TitleArea.RIGHT);
        }
        bottomViewer.setListener(new RouteSegmentBrowseViewer.OnSegmentSelectedListener() {

            @Override
            public void onSegmentSelected(final int segment) {
                // Selection is posted to the handler, so highlightSegment runs after the current
                // callback returns.
                GlobalUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        highlightSegment(segment);
                    }
                });
            }
        });
    }

    private void updateTitleButtons() {
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            // Right text is set only outside group navigation; mid text only in portrait.
            title.setAreaTextRes(R.string.simulation, TitleArea.RIGHT);
        }
        if (getLayoutName().equals("layout_portrait")) {
            title.setAreaTextRes(R.string.section_browse_title, TitleArea.MID);
        }
        // Right area is GONE in landscape or group navigation, VISIBLE otherwise; for example
        // portrait without group navigation shows the simulation button.
        title.setAreaVisibility(getLayoutName().equals("layout_landscape") || NaviStatus.GROUP_NAVI.isActive() ? View.GONE : View.VISIBLE, TitleArea.RIGHT);
    }

    private void showTitleRight() {
        title.setAreaVisibility(View.VISIBLE, TitleArea.RIGHT);
    }

    private void updateBottomVisibility() {
        // Portrait hides only the bottom pager; other layouts also hide title and divider via
        // setAnnotationVisible. INVISIBLE keeps each view's size, so constraints anchored to it
        // stay put.
        boolean showAnnotationPanel = AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing();
        if (getLayoutName().equals("layout_portrait")) {
            bottomViewer.getContentView().setVisibility(showAnnotationPanel ? View.INVISIBLE : View.VISIBLE);
        } else {
            setAnnotationVisible(showAnnotationPanel);
        }
    }

    private void showAllViews() {
        trafficSwitchViewer.getContentView().setVisibility(View.VISIBLE);
        locationIconViewer.getContentView().setVisibility(View.VISIBLE);
        plottingScaleViewer.getContentView().setVisibility(View.VISIBLE);
        zoomIconViewer.getContentView().setVisibility(View.VISIBLE);
    }

    private void resetGroupNaviViews() {
        // Does nothing unless group navigation is active; then user overlays refresh and both
        // group viewers are shown if GONE.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            UserOverlayManager.getInstance().refreshUsers();
            showViewerIfHidden(groupNaviViewer);
            showViewerIfHidden(groupMessageViewer);
            refreshTrafficViewer();
        }
    }

    private void clearScale() {
        statusBarViewer.setMode(0);

    }

    private void registerMapShifter() {
        // A fresh listener replaces any earlier one in shifterListener, so a stale registration
        // ignores its event.
        shifterListener = new ShifterListener();
        ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);

    }

    private void layoutTrafficSwitch() {
        trafficSwitchViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(trafficSwitchViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View childView) {
                LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
                // Always pinned to the parent's right edge; portrait places it below the title,
                // other layouts at the parent's top.
                layoutParams.rightToRight = PARENT_ID;
                if (getLayoutName().equals("layout_portrait")) {
                    layoutParams.topToBottom = R.id.route_segment_browse_title;
                    layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                } else {
                    layoutParams.topToTop = PARENT_ID;
                    layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                }
                super.doAdd(parent, childView);
            }

        });
    }

    private void layoutLocationIcon() {
        locationIconViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(locationIconViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View childView) {
                LayoutParams layoutParam = (LayoutParams) childView.getLayoutParams();
                // Portrait sits on the bottom pager; landscape and square sit on the parent's
                // bottom edge.
                if (isTargetLayout("layout_portrait")) {
                    layoutParam.bottomToTop = R.id.id_route_browse_segment_bottom;
                    layoutParam.leftToLeft = PARENT_ID;
                } else if (isTargetLayout("layout_landscape")) {
                    layoutParam.bottomToBottom = PARENT_ID;
                    layoutParam.leftToRight = R.id.id_route_segment_guide_vertical;

                } else if (isTargetLayout("layout_square")) {
                    layoutParam.leftToLeft = PARENT_ID;
                    layoutParam.bottomToBottom = PARENT_ID;
                }
                super.doAdd(parent, childView);
            }

        });

    }

    private void layoutPlottingScale() {
        plottingScaleViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(plottingScaleViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View childView) {
                LayoutParams layoutParam = (LayoutParams) childView.getLayoutParams();
                // The plotting scale is always placed to the right of the location icon; only the
                // vertical anchor depends on orientation.
                layoutParam.leftToRight = locationIconViewer.getIconId();
                if (getLayoutName().equals("layout_portrait")) {
                    layoutParam.bottomToTop = R.id.id_route_browse_segment_bottom;
                    layoutParam.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                } else {
                    layoutParam.bottomToBottom = PARENT_ID;
                    layoutParam.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                }
                super.doAdd(parent, childView);
            }

        });

    }

    private void layoutZoomIcon() {
        zoomIconViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(zoomIconViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View childView) {
                LayoutParams layoutParam = (LayoutParams) childView.getLayoutParams();
                // Portrait adds a right margin; other layouts keep the icon flush right with only
                // a bottom margin.
                if (getLayoutName().equals("layout_portrait")) {
                    layoutParam.rightToRight = PARENT_ID;
                    layoutParam.bottomToTop = R.id.id_route_browse_segment_bottom;
                    layoutParam.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                    layoutParam.rightMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                } else {
                    layoutParam.bottomToBottom = PARENT_ID;
                    layoutParam.rightToRight = PARENT_ID;
                    layoutParam.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                }
                super.doAdd(parent, childView);
            }

        });

    }

    private void layoutStatusBar() {
        statusBarViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(statusBarViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup parent, View childView) {
                // In portrait super.doAdd is not called, so the status bar view is never attached to
                // this layout. Otherwise it sits left of trafficSwitchViewer's icon.
                if (isNotPortrait()) {
                    LayoutParams layoutParam = (LayoutParams) childView.getLayoutParams();
                    layoutParam.rightToLeft = trafficSwitchViewer.getIconId();
                    layoutParam.topToTop = PARENT_ID;
                    layoutParam.topMargin = BaseMapIconViewer.slidMapMarginLand;
                    layoutParam.rightMargin = BaseMapIconViewer.mapMarginLand;
                    super.doAdd(parent, childView);
                }
            }
        });

    }

    /**
     * 选中某段路，并在地图动画开始时将该段移入可见区域。
     */
    private void highlightSegment(int segmentIndex) {
        Point origin;
        Point target;
        // The last segment has no next start point, so it runs from the last route point to
        // endPoint; an index below size-1 pairs i with i+1.
        if (segmentIndex == routePoints.size() - 1) {
            origin = routePoints.get(routePoints.size() - 1);
            target = endPoint;
        } else {
            origin = routePoints.get(segmentIndex);
            target = routePoints.get(segmentIndex + 1);
        }

        final int index = segmentIndex;

        // Midpoint of the segment; for origin (0,0) and target (10,4) it is (5,2).
        int centerX = (origin.x + target.x) / 2;
        int centerY = (origin.y + target.y) / 2;

        // 以中点为中心建立显示范围
        int offsetX = origin.x - target.x;
        int offsetY = origin.y - target.y;
        // Both corners are the midpoint plus and minus the full segment offset, so the rect spans
        // twice the segment around its midpoint; continuing the example, offset (-10,-4) gives
        // corners (-5,-2) and (15,6).
        final Rect rect = new Rect(centerX + offsetX, centerY + offsetY, centerX + offsetX, centerY + offsetY);
        rect.union(centerX - offsetX, centerY - offsetY);

        View bottomMenuContentView = bottomViewer.getContentView();
        // The free map area is computed now, using the bottom pager alone in non-portrait and
        // title plus bottom pager in portrait.
        final Rect mapRect = isNotPortrait() ? CoordinateUtil.calculateMapRect(getContentView(), bottomMenuContentView,
                null, null, null, true) : CoordinateUtil.calculateMapRect(getContentView(), null, title.getContentView(), null,
                bottomMenuContentView, false);

        // A new listener is added on every call, and both rects are captured now. Only the
        // listener stored last acts. The arrow is selected and the map fitted only when an
        // animation reports START, not at the moment of selection.
        segmentAnimListener = new Listener.GenericListener() {
            @Override
            public void onEvent(BaseEventInfo eventInfo) {
                handleEvent((MapAnimEvent) eventInfo);
            }

            public void handleEvent(MapAnimEvent eventInfo) {
                // Only the listener currently stored in segmentAnimListener responds; one replaced
                // by a later selection returns here.
                if (this != segmentAnimListener) {
                    return;
                }
                if (Log.isLoggable(LogTag.HIGHWAY, Log.DEBUG)) {
                    Log.is(LogTag.HIGHWAY, " -->> , eventInfo.getEvent() = " + String.valueOf(eventInfo.getEvent()));
                }
                switch (eventInfo.getEvent()) {
                    case START:
                        // index and rect are captured from this call, so the arrow and area fitted
                        // belong to the segment picked when this listener was made.
                        RouteOverlayManager.getInstance().selectArrow(index);
                        MapController.SingletonHolder.instance.fitWorldAreaToRect(rect, mapRect);
                        break;
                    default:
                        break;
                }
            }
        };
        mapController.addMapAnimListener(segmentAnimListener);
    }

    // ================================================================
    // endregion
    // ===========================================

    // ================================================================
    // region ---------- 地图避让 ----------
    // ================================================================
    private class MapRectProvider implements ViewAlignmentShifter.RectProvider {

        /**
         * Weak references keep a cached provider from holding the viewers alive; getRect returns
         * null once any of them is gone.
         */
        private final WeakReference<RouteSegmentBrowseViewer2> viewerRef;
        private final WeakReference<TitleViewer> titleRef;
        private final WeakReference<RouteSegmentBrowseViewer> bottomRef;

        private MapRectProvider(RouteSegmentBrowseViewer2 viewer, TitleViewer titleViewer,
                RouteSegmentBrowseViewer bottomViewer) {
            viewerRef = new WeakReference<RouteSegmentBrowseViewer2>(viewer);
            titleRef = new WeakReference<TitleViewer>(titleViewer);
            bottomRef = new WeakReference<RouteSegmentBrowseViewer>(bottomViewer);
        }

        @Override
        public Rect getRect() {
            Rect result = null;
            RouteSegmentBrowseViewer2 viewer = viewerRef.get();
            TitleViewer title = titleRef.get();
            RouteSegmentBrowseViewer bottom = bottomRef.get();

            // All three referents must still exist; otherwise result stays null.
            if (!(viewer == null || title == null || bottom == null)) {

                result = new Rect();
                Rect temp = new Rect();
                // Starts from the whole content view in screen coordinates, then trims covered
                // edges; for example content (0,0,1080,1920), title bottom 150 and pager top 1500
                // give (0,150,1080,1500).
                viewer.getContentView().getGlobalVisibleRect(temp);
                result.set(temp);

                // The title covers the top only in the portrait layout.
                if (title.getLayoutName().equals("layout_portrait")) {
                    title.getContentView().getGlobalVisibleRect(temp);
                    result.top = temp.bottom;
                }

                bottom.getContentView().getGlobalVisibleRect(temp);
                // In landscape the bottom pager is a side panel, so it trims the left edge;
                // otherwise it trims the bottom.
                if (bottom.getLayoutName().equals("layout_landscape")) {
                    result.left = temp.right;
                } else {
                    result.bottom = temp.top;
                }

                BasicManager basicManager = BasicManager.getInstance();
                AnnotationPanelViewer annotationViewer = basicManager.getViewer(AnnotationPanelViewer.class);
                View annotationPanelView = null;
                // The annotation viewer comes from BasicManager and may be absent; then no bubble
                // trimming happens.
                if (annotationViewer != null) {
                    annotationPanelView = annotationViewer.getContentView();
                }
            	boolean showAnnotationPanel = AnnotationPanelController.AnnotationPanelHolder.instance.isBubbleShowing();
                if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
                    Log.d(LogTag.MAP, " -->> , before result = " + String.valueOf(result) + ", annotationPanelView = "
                            + String.valueOf(annotationPanelView) + ", showAnnotationPanel = "
                            + String.valueOf(showAnnotationPanel));
                }
                if (annotationPanelView != null) {
                    annotationPanelView.getGlobalVisibleRect(temp);
                    // 仅在提示气泡显示时避让气泡
                    if (showAnnotationPanel) {
                        if (annotationViewer.isNotPortrait()) {
                            result.left = temp.right;
                        } else {
                            result.bottom = temp.top;
                        }
                    }
                }

                // Extra insets from getLeft, getTop, getRight and getButton; in this class each
                // returns (0,0), so nothing changes here.
                result.left += getLeft().x;
                result.top += getTop().y;
                result.right -= getRight().x;
                result.bottom -= getButton().y;

            }
            return result;

        }
    }

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        // Built once with the current title and bottom viewers and cached in mapRectProvider.
        if (mapRectProvider == null) {
            mapRectProvider = new MapRectProvider(this, title, bottomViewer);
        }
        return mapRectProvider;
    }

    @Override
    public void hideBottomMenu() {
        // do nothing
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

    private class ShifterListener implements Listener.GenericListener {
        @Override
        public void onEvent(BaseEventInfo eventInfo) {
            handleShift((ViewAlignmentShifter.ShifterEventInfo) eventInfo);
        }

        public void handleShift(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
            // Acts once: highlights the pager's current segment and clears the field so later
            // events from this listener do nothing.
            if (this == shifterListener) {
                highlightSegment(bottomViewer.getCurrentIndex());
                shifterListener = null; // 使用后释放
            }
        }

    }

    // ================================================================
    // endregion
    // ===========================================

    // ================================================================
    // region ---------- 事件响应 ----------
    // ================================================================
    /**
     * 事件处理
     */
    @ClickAnno(value = { R.id.event_group_new_voice_data, R.id.event_navi_track_change,
            R.id.event_electron_track_change, R.id.event_navi_walk_change,
            R.id.event_map_annotation_panel_operation })
    public void onRouteEvent() {
        // Several ids can be present in one dispatch; each check runs independently, so
        // resetGroupNaviViews may run more than once per call.
        if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
            resetGroupNaviViews();
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {
            resetGroupNaviViews();
        }
        if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
            resetGroupNaviViews();
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
            // A walk-mode change only shows the right title area again; updateTitleButtons is not
            // rerun here.
            showTitleRight();
        }
        if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            updateBottomVisibility();
        }

    }

    private void showViewerIfHidden(BaseViewer viewer) {
        View view = viewer.getContentView();
        // Only GONE views are shown; an INVISIBLE view is left as is.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setAnnotationVisible(boolean showAnnotationPanel) {
        // INVISIBLE rather than GONE keeps the views' layout space, so anchored map icons do not
        // move while the bubble shows.
        title.getContentView().setVisibility(showAnnotationPanel ? View.INVISIBLE : View.VISIBLE);
        divider.setVisibility(showAnnotationPanel ? View.INVISIBLE : View.VISIBLE);
        bottomViewer.getContentView().setVisibility(showAnnotationPanel ? View.INVISIBLE : View.VISIBLE);
    }


    private void refreshTrafficViewer() {
        // Works on groupMessageViewer's view, and only while group navigation is active.
        View view = groupMessageViewer.getContentView();
        if (NaviStatus.GROUP_NAVI.isActive()) {
            if (view != null) {
                // A GONE view is made visible; a view already shown is invalidated so it redraws.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.invalidate();
                }
            }
        }
    }

}
