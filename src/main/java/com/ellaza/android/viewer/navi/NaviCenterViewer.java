/*
 * Runs the map screen shown during navigation. On each appear it attaches the map icon sub-viewers
 * to the root ConstraintLayout, with constraints chosen by layout name. It also binds the exit,
 * setting, AR and touch handlers and sets visibility from the NaviStatus flags. The sub-viewer
 * fields are filled by annotation injection, which runs through NaviCenterViewerAspect from the
 * constructor and from injectView. Later changes arrive in two ways: onEventsChanged reads the
 * current EventManager event set, and naviEventListener, registered in appear, receives route
 * explorer clicks. NaviRectProvider and getVisibleRect work out the map area left free by the
 * panels. Much of appear depends on its lifecycle flags, and requestExit and onBackPressed need
 * the confirmDialog that an initializing appear creates.
 */
package com.ellaza.android.viewer.navi;

import android.Manifest;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationMixin;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.HighWayGuideController;
import com.ellaza.android.controller.MileageController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.RouteExplorerClickEvent;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.UserOverlayManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.ClickThrottle;
import com.ellaza.android.util.CoordinateUtil;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.dialog.CloseNavigationDialogHelper;
import com.ellaza.android.util.dialog.LocationSwitchDialog;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.ArLaneLineViewer;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.EmulatorSpeedAdjustViewer;
import com.ellaza.android.viewer.ExternalTypeListener;
import com.ellaza.android.viewer.groupnavi.GroupNaviButtonViewer;
import com.ellaza.android.viewer.groupnavi.RecordActionViewer;
import com.ellaza.android.viewer.mapicon.ArNaviIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.HomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapLastMileIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrashIconViewer;
import com.ellaza.android.viewer.mapicon.MapChangeRoadViewer;
import com.ellaza.android.viewer.mapicon.BottomElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.VoiceSwitchViewer;
import com.ellaza.android.viewer.mapicon.BaseMapIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.MapNavigateSettingIconViewer;
import com.ellaza.android.viewer.mapicon.MapOverViewIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapSpeedIconViewer;
import com.ellaza.android.viewer.mapicon.TopElectronEyeViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.map.SmallMapViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * Three layouts are registered. The code below branches on the layout names layout_portrait,
 * layout_landscape and layout_square, and several isNotPortrait branches also test layout_square,
 * so the square layout is handled on the non-portrait side.
 */
@ViewerSetting(layoutIds = {R.layout.lay_navi_center, R.layout.lay_land_navi_center, R.layout.lay_square_navi_center})
public class NaviCenterViewer extends BaseViewer2 implements AnnotationMixin, InjectViewListener, MapPageViewer, ExternalTypeListener {

    // Fraction passed to AppUtils.isVolumeLow in appear. When the volume is below it and the
    // realRoadPlay setting is on, a long toast is shown once per initializing appear.
    private final double VOLUME_LOW_THRESHOLD = 0.25;

    // Every UI_ALIGNMENT log line in NaviRectProvider is LOG_PREFIX followed by this separator and
    // the current rectangle, so the log shows the rectangle after each adjustment.
    private static final String TEXT_SEPARATOR = " , result =";

    private static final String LOG_PREFIX = "  -->> ";

    // 构造过程的切面连接点
    private static JoinPoint.StaticPart initJoinPoint;

    static {
        // Runs once when the class loads, so initJoinPoint is already set when any constructor
        // passes it to Factory.makeJP.
        initStaticJoinPoints();
    }

    // Uses the AspectJ runtime Factory to describe this class's constructor initialization as a
    // static join point. The numeric argument is passed through as it stands.
    private static void initStaticJoinPoints() {
        Factory factory = new Factory("NaviCenterViewer.java", NaviCenterViewer.class);
        initJoinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.NaviCenterViewer", "", "", ""), 114);
    }

    // Used only in portrait while SIMULATING or GPS_LOG_NAVI is active. updateLayoutForPortrait
    // moves it above the bottom bar, or above the annotation panel while a bubble shows.
    @ViewInject(id = R.id.car_emulator_viewer)
    EmulatorSpeedAdjustViewer emulatorViewer;

    // Its touch listener returns Real3dController.canShowReal3d(). Touches are consumed while real
    // 3D can show and passed on to views underneath otherwise.
    @InjectView(id = R.id.id_navigate_real3d_show_through_view)
    View showThroughView;

    @ViewInject
    MapZoomIconViewer zoomControls;

    // Placed below the overview icon. Its click asks for the camera permission before switching to
    // AR navigation, and it is hidden in walking and group navigation.
    @ViewInject
    ArNaviIconViewer arNaviIconViewer;

    // Works out, in screen coordinates, the part of the map not covered by the title, bottom bar,
    // expanded crossroad view and annotation bubble. It holds the viewers through WeakReference,
    // so it does not keep them from being collected. getRect returns null once any of the three
    // constructor references has been cleared.
    public class NaviRectProvider implements ViewAlignmentShifter.RectProvider {

        /**
         * Not final, unlike the others. getMapRectProvider sets it on each portrait call, and
         * getRect reads it only in the portrait branch.
         */
        private WeakReference<NavigateBottomViewer> bottomRef;
        private final WeakReference<NaviCenterViewer> centerRef;
        private final WeakReference<NaviTitleViewer> titleRef;
        private final WeakReference<ExpandViewer> expandRef;

        private NaviRectProvider(NaviCenterViewer center, NaviTitleViewer title, ExpandViewer expand) {
            this.centerRef = new WeakReference<NaviCenterViewer>(center);
            this.titleRef = new WeakReference<NaviTitleViewer>(title);
            this.expandRef = new WeakReference<ExpandViewer>(expand);
        }

        /**
         * Each call replaces the reference with a new WeakReference to the given panel.
         */
        void setBottomPanel(NavigateBottomViewer bottomPanel) {
            this.bottomRef = new WeakReference<NavigateBottomViewer>(bottomPanel);
        }

        @Override
        public Rect getRect() {
            Rect result = null;
            NaviCenterViewer viewer = centerRef.get();
            NaviTitleViewer title = titleRef.get();
            ExpandViewer expand = expandRef.get();
            if (viewer != null && title != null && expand != null) {
                result = new Rect();
                // temp is reused for every child view. When the title has no content view, temp
                // still holds the center's rectangle for the steps that follow.
                Rect temp = new Rect();
                viewer.getContentView().getGlobalVisibleRect(temp);
                result.set(temp);
                if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                    Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                }
                View titleRoot = title.getContentView();
                if (titleRoot != null) {
                    titleRoot.getGlobalVisibleRect(temp);
                }
                // Uses the title viewer's own orientation flag. The left-edge step below uses this
                // viewer's flag, so both checks run independently.
                boolean isNotPortrait = title.isNotPortrait();
                if (!isNotPortrait) {
                    result.top = temp.bottom;
                    if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                        Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                    }
                }

                // In non-portrait layouts the free area starts at the title's right edge. In the
                // square layout it also starts below the title.
                if (NaviCenterViewer.this.isNotPortrait()) {
                    if (titleRoot != null) {
                        titleRoot.getGlobalVisibleRect(temp);
                    }
                    result.left = temp.right;
                    if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
                        result.top = temp.bottom;
                    }
                    if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                        Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                    }
                } else {
                    // Portrait path: the free area ends where the bottom bar begins.
                    // getMapRectProvider supplies bottomRef for this case.
                    bottomRef.get().getContentView().getGlobalVisibleRect(temp);
                    result.bottom = temp.top;
                    if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                        Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                    }
                }

                // Reads the outer viewer's crossroadController field. While the expanded crossroad
                // view is showing, the landscape layout moves the left edge past it and the other
                // layouts move the top below it.
                ExpandCrossroadController crossroadController = NaviCenterViewer.this.crossroadController;
                if (crossroadController.isShow()) {
                    expand.getContentView().getGlobalVisibleRect(temp);
                    if (!NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
                        result.top = temp.bottom;
                        if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                            Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                        }
                    } else {
                        result.left = temp.right;
                        if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                            Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                        }
                    }
                }

                // The annotation panel is looked up by class from BasicManager and may be absent.
                // The rectangle shrinks for it only while the bubble is showing: from the left in
                // non-portrait, from the bottom in portrait.
                AnnotationPanelViewer annotationPanel = BasicManager.getInstance().getViewer(AnnotationPanelViewer.class);
                View annotationContentView = null;
                if (annotationPanel != null) {
                    annotationContentView = annotationPanel.getContentView();
                }
                boolean bubbleShowing = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
                if (annotationContentView != null) {
                    annotationContentView.getGlobalVisibleRect(temp);
                    if (bubbleShowing) {
                        if (annotationPanel.isNotPortrait()) {
                            result.left = temp.right;
                            if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                                Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                            }
                        } else {
                            result.bottom = temp.top;
                            if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                                Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                            }
                        }
                    }
                }

                // Applies the outer viewer's four insets, with getButton as the bottom one. In
                // this class all four return (0,0), so these lines leave the rectangle as it is.
                result.left += NaviCenterViewer.this.getLeft().x;
                result.top += NaviCenterViewer.this.getTop().y;
                result.right -= NaviCenterViewer.this.getRight().x;
                result.bottom -= NaviCenterViewer.this.getButton().y;
                if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
                    Log.v(LogTag.UI_ALIGNMENT, LOG_PREFIX + TEXT_SEPARATOR + result);
                }
            }
            // Null when any of the title, expand or center references has been cleared. Otherwise
            // it is a fresh Rect built on each call.
            return result;
        }
    }

    // Built with the argument true in an initializing appear. requestExit shows it for real
    // navigation, and onBackPressed toggles it and reads isEndNavigationRequested.
    private CloseNavigationDialogHelper confirmDialog;

    // Returning true consumes every touch, so touches on the panel it is attached to do not reach
    // the map behind it. bindTouchListeners attaches it to the title container in portrait and to
    // the left panel container in the other layouts.
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    @InjectView(id = R.id.id_navigate_center_title_container)
    ViewGroup centerTitleContainer;
    // Left column in non-portrait layouts. Several landscape icons are constrained to its right
    // edge, and it becomes INVISIBLE while an annotation bubble shows, so those icons keep their
    // place.
    @InjectView(id = R.id.id_navigate_left_panel_container)
    ViewGroup leftPanelContainer;

    // Passed to NaviRectProvider, which uses its content view and orientation to trim the free map
    // rectangle.
    @ViewInject(id = R.id.id_navigate_center_title)
    NaviTitleViewer centerTitleViewer;

    @InjectView(id = R.id.id_navigate_root)
    ConstraintLayout navigateRoot;
    // Portrait bottom bar holding exit and setting actions (see bindBottomListeners). Its id
    // R.id.id_navigate_bottom is the anchor that many portrait icons sit above.
    @ViewInject(id = R.id.id_navigate_bottom)
    NavigateBottomViewer bottomPanel;
    @ViewInject
    MapNavigateExitIconViewer exitIconViewer;
    @ViewInject
    MapNavigateSettingIconViewer naviSettingViewer;
    // Its id R.id.id_navigate_expand is the anchor that the portrait traffic switch, compass and
    // AR lane views sit below.
    @ViewInject(id = R.id.id_navigate_expand)
    ExpandViewer expandViewer;
    @ViewInject
    HighWayGuideViewer highWayGuideViewer;
    @ViewInject
    BottomElectronEyeViewer bottomElectronEyeViewer;
    @ViewInject
    MapOverViewIconViewer overViewIconViewer;
    // Brought to the front at the end of each appear, and again on the change-road event when
    // visible, so icons added later do not cover it.
    @ViewInject(id = R.id.switch_route_info_panel)
    NaviSwitchRoutePanel routeSwitchPanel;
    @ViewInject
    MapSpeedIconViewer speedIconViewer;
    @ViewInject
    MapPlottingScaleViewer plottingScaleViewer;
    @ViewInject
    MapChangeRoadViewer changeRoadViewer;
    @ViewInject
    MapTrashIconViewer trashIconViewer;
    @ViewInject
    MapReal3DExitIconViewer real3DExitIconViewer;
    @ViewInject
    VoiceSwitchViewer voiceSwitchViewer;

    // Filled and shown by updateRouteExplorerLayerOrder only in plain real navigation.
    @InjectView(id = R.id.id_navigate_current_road)
    TextView currentRoadText;
    @ViewInject
    MapLastMileIconViewer lastMileIconViewer;
    @ViewInject
    MapTrafficSwitchIconViewer trafficSwitchIconViewer;
    @ViewInject
    HomeIconViewer topRightViewer;
    @ViewInject
    TopElectronEyeViewer topElectronEyeViewer;
    @ViewInject
    MapCompassIconViewer compassViewer;
    @ViewInject
    GroupMessageViewer groupPanelViewer;
    @ViewInject
    GroupNaviButtonViewer groupNaviViewer;
    @ViewInject(id = R.id.navi_center_record)
    RecordActionViewer centerRecordViewer;
    @ViewInject(id = R.id.id_navigate_road_line)
    MapTmcViewer roadLineViewer;

    @ViewInject
    ArLaneLineViewer arLaneLineViewer;

    // Singleton shared with NaviRectProvider, which checks isShow to decide whether the crossroad
    // view trims the map rectangle.
    private ExpandCrossroadController crossroadController = ExpandCrossroadController.InstanceHolder.INSTANCE;

    // Driving settings dialog. showSettingDialog and onBackPressed use walkDialog instead whenever
    // NAVI_WALK is active.
    @ViewInject
    NaviSettingViewer navigateDialog;

    @ViewInject
    WalkNaviSettingViewer walkDialog;

    // Landscape continue button. bindLandContinue makes it resume navigation, and
    // updateLandContinueVisibility hides it while tracking or while a bubble shows.
    @InjectView(id = R.id.navi_land_continue)
    View landContinueView;

    @ViewInject
    MapStatusBarViewer statusBarViewer;

    @ViewInject
    AnnotationPanelViewer annotationPanelViewer;

    @ViewInject(id = R.id.id_small_map)
    SmallMapViewer smallMapViewer;

    // requestExit goes ahead only when canClick returns true, so rapid repeated exit taps do not
    // reach the exit logic.
    private ClickThrottle clickThrottle = new ClickThrottle();

    // Set in onBackPressed when a simulation exit starts, so the next back press returns false and
    // falls through. Reset to false on each initializing appear.
    private boolean exiting = false;

    // Created on the first getMapRectProvider call and reused afterwards.
    private NaviRectProvider rectProvider;

    private com.limpidj.android.anno.AnnotationProvider annotationMixin;

    private InjectViewListener injectViewListener;

    // Creates the annotation provider through NaviCenterViewerAspect on the first call. Later
    // calls delegate straight to the cached provider.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationMixin == null) {
            annotationMixin = NaviCenterViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationMixin.getAnnotation(annotationClass);
    }

    // Shares injectViewListener with injectViewToSubViewer. Whichever runs first creates it, and
    // both then delegate to the same instance.
    @Override
    public void injectView() {
        if (injectViewListener == null) {
            injectViewListener = NaviCenterViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = NaviCenterViewerAspect.getInstance().createViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // The join point passes this instance as both the executing object and the target. The
    // MileageController instance returned here is not kept.
    public NaviCenterViewer() {
        // injectSubViewers runs in finally, so the aspect hook completes even if
        // MileageController.getInstance throws. The exception still propagates.
        JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
        try {
            MileageController.getInstance();
        } finally {
            NaviCenterViewerAspect.getInstance().injectSubViewers(joinPoint);
        }
    }

    // Lifecycle flags choose the work. isInitViewer runs one-time setup, isInitView and
    // isInitLayout run per content view and per layout, isViewChange re-applies panel visibility
    // for the current layout, and isBacking restores state on return. Several of these blocks can
    // run in one call.
    @Override
    public void appear() {
        if (Log.isLoggable(LogTag.ENGINE_NAVI, Log.DEBUG)) {
            Log.is(LogTag.ENGINE_NAVI, "finBUG NaviCenterViewer appear------");
        }
        // On a return or a forward move to this page, navigation is resumed before any views are
        // touched.
        if (isBacking() || isGoing()) {
            NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
        }
        // One-time setup. The group, voice switch and plotting scale icons are added after
        // addAllViews, so the icons they constrain to are added first.
        if (isInitViewer()) {
            // naviEventListener receives route explorer clicks from now on. It acts only while
            // navigating and while NaviCenterPage is the current page.
            MapManager.getInstance().addRouteExplorerClickedListener(naviEventListener);
            addAllViews();
            addGroupViews();
            addVoiceSwitchViews();
            addPlottingScaleViews();
            registerReal3dHandler();

            exiting = false;

            if (AppUtils.isVolumeLow(VOLUME_LOW_THRESHOLD) && SettingPrefs.realRoadPlay.get()) {
                ToastUtil.showLong("\u97f3\u91cf\u8f83\u5c0f\uff0c\u8bf7\u8c03\u9ad8\u97f3\u91cf");
            }
            LocationSwitchDialog locationSwitchDialog = new LocationSwitchDialog();
            // requestExit and onBackPressed read this dialog, which exists only after an
            // appear with isInitViewer.
            confirmDialog = new CloseNavigationDialogHelper(true);
            // 如果是真实导航，并且GPS关闭了，就提示用户打开
            if (!NaviStatus.SIMULATING.isActive() && !AppUtils.isGpsEnabled()) {
                locationSwitchDialog.show();
            }
            // Group navigation places the record button at the bottom, unpressed, with a size of
            // 60dp converted to pixels.
            if (NaviStatus.GROUP_NAVI.isActive()) {
                centerRecordViewer.setBottomAligned(true);
                centerRecordViewer.setPressedState(false);
                centerRecordViewer.setButtonSize(LayoutUtils.dp2px(60.0F));
            }
        }
        // Keep screen on is set only when the power switch setting is off, on each new content view
        // (a turn brings the other layout's view). Nothing here clears it.
        if (isInitView() && !SettingPrefs.screenPowerSwitch.get()) {
            View root_view = this.getContentView();
            root_view.setKeepScreenOn(true);
        }
        // Click and touch handlers are bound per layout: landscape-style layouts use the continue
        // button, and portrait uses the bottom bar's exit and setting actions.
        if (isInitLayout()) {
            if (isNotPortrait()) {
                this.bindLandContinue();
            } else {
                this.bindBottomListeners();
            }
            bindTouchListeners();
        }
        // Restores the map lock mode that NaviStatusController keeps for navigation.
        if (isBacking()) {
            // 返回时的处理
            MapLockManager.getInstance().setLockMode(NaviStatusController.InstanceHolder.INSTANCE.getNaviLockMapMode());
        }
        // On a layout change, a showing bubble makes the left panel (non-portrait) or the bottom
        // bar (portrait) INVISIBLE rather than GONE. The view keeps its space, so icons
        // constrained to it do not move.
        if (isViewChange()) {
            HighWayGuideController.InstanceHolder.INSTANCE.update();
            if (isNotPortrait()) {
                leftPanelContainer.setVisibility(!AnnotationPanelController.InstanceHolder.instance.isBubbleShowing() ? View.VISIBLE : View.INVISIBLE);
                updateLandContinueVisibility();
            } else {
                bottomPanel.getContentView().setVisibility(!AnnotationPanelController.InstanceHolder.instance.isBubbleShowing() ? View.VISIBLE : View.INVISIBLE);
                bottomPanel.refresh();
            }
            updateRouteExplorerLayerOrder();
        }

        if (isViewChange() || isBacking()) {
            // Also on a return: the exit key the AR page took in landscape comes back unbound, with no click listener.
            bindOverlayClicks();
            // The flag is true only while NAVIGATING is active and TRACK_NAVI is not. For example,
            // navigating with the map unlocked from tracking shows the top, traffic, zoom, scale
            // and AR icons.
            updateAllVisibility(!NaviStatus.TRACK_NAVI.isActive() && NaviStatus.NAVIGATING.isActive());
            refreshGroupPanels();
            updatePanelVisibility();
        }
        // Runs on every return, and on a layout change only when the new layout is portrait.
        if (isBacking() || (isViewChange() && !isNotPortrait())) {
            updateLayoutForPortrait();
        }

        // The annotation panel is attached lazily on each appear. The false argument is passed
        // through as it stands.
        annotationPanelViewer.addViewerLazily(this, false);

        updateGroupSideVisibility();
        // Runs last so the route switch panel draws above every icon added earlier in this call.
        routeSwitchPanel.getContentView().bringToFront();
    }

    /***************************************** 创建导航中的相关view **********************************/

    private void addAllViews() {
        // Most helpers append the icon with index -1, so the order of calls is the order in which
        // siblings are stacked. The status bar comes before the highway guide and AR lane views
        // that constrain to its id. The last-mile icon is added only when
        // ViewUtils2.isLastMileSupported() is true.
        this.addTopRightViews();
        this.addTrafficSwitchViews();
        if (ViewUtils2.isLastMileSupported()) {
            this.addLastMileViews();
        }
        this.addOverViewViews();
        this.addArNaviIconViews();
        this.addLeftViews();
        this.addSpeedIconViews();
        this.addTopElectronEyeViews();
        this.addBottomElectronEyeViews();
        this.addExitIconViews();
        this.addReal3DExitIconViews();
        this.addSideBarViews();
        this.addZoomViews();
        this.addChangeRoadViews();
        this.addStatusBarViews();
        this.addArLaneViews();
        this.addHighWayGuideViews();
    }

    // Attaches the AR icon to this viewer's root. doAdd ignores the index it is given and always
    // appends with -1.
    private void addArNaviIconViews() {
        arNaviIconViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(arNaviIconViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                String orientation = NaviCenterViewer.this.getLayoutName();
                // This icon sits below overViewIconViewer in every layout. Only the top margin differs
                // by orientation.
                rootParams.topToBottom = NaviCenterViewer.this.overViewIconViewer.getIconId();
                if (orientation.equals("layout_portrait")) {
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topMargin = BaseMapIconViewer.mapMargin;
                } else {
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);
            }

        });
    }

    // Group panel and group side button exist only in group navigation. Their visibility is
    // managed later by updateGroupPanelVisibility and updateGroupSideVisibility.
    private void addGroupViews() {
        if (NaviStatus.GROUP_NAVI.isActive()) {
            this.addGroupPanelViews();
            this.addGroupSideViews();
        }
    }

    // Only the portrait layout attaches this icon. In other layouts doAdd never calls super, so
    // nothing is added. In group navigation it sits above the group button, otherwise above the
    // bottom bar.
    private void addVoiceSwitchViews() {
        voiceSwitchViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(voiceSwitchViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
                    if (NaviStatus.GROUP_NAVI.isActive()) {
                        rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                        rootParams.bottomToTop = NaviCenterViewer.this.groupNaviViewer.getIconId();
                        rootParams.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                        rootParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                    } else {
                        rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                        rootParams.bottomToTop = R.id.id_navigate_bottom;
                        rootParams.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                        rootParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                    }
                    super.doAdd(panel, childView, -1);
                }
            }
        });
    }

    // Overrides the two-argument doAdd. When the child has no params, new ones are made with
    // height 0, which in ConstraintLayout means the height follows the constraints. The panel then
    // stretches between its top anchor and the parent's bottom, with equal margins at both ends.
    private void addHighWayGuideViews() {
        highWayGuideViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(highWayGuideViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (rootParams == null) {
                    rootParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                }
                rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                if (NaviCenterViewer.this.isNotPortrait()) {
                    // Depends on the status bar id assigned in addStatusBarViews, which
                    // addAllViews runs before this one.
                    rootParams.topToBottom = R.id.id_map_icon_status_bar;
                    rootParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);
                } else {
                    rootParams.topToBottom = R.id.id_navigate_center_title_container;
                    rootParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.OM1);
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.OM1);
                }
                // Needed because the params may be a new object rather than the child's own.
                childView.setLayoutParams(rootParams);
                super.doAdd(panel, childView);
            }
        });
    }

    // In non-portrait layouts the scale sits right of the exit icon's id at the bottom edge. In
    // portrait it sits just above the bottom bar, beside the group button or the voice switch
    // icon.
    private void addPlottingScaleViews() {
        plottingScaleViewer.useByCreateWithAdd(this, (new BaseViewer.AutoAddContentViewListener(plottingScaleViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.isNotPortrait()) {
                    rootParams.leftToRight = R.id.id_map_icon_navigate_exit;
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.leftMargin = BaseMapIconViewer.mapMarginLand;
                } else {
                    // In group navigation the plotting scale sits next to the group button, otherwise
                    // next to the voice switch icon. Both rest on the bottom panel.
                    if (NaviStatus.GROUP_NAVI.isActive()) {
                        rootParams.leftToRight = NaviCenterViewer.this.groupNaviViewer.getIconId();
                        rootParams.bottomToTop = R.id.id_navigate_bottom;
                        rootParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                    } else {
                        rootParams.leftToRight = NaviCenterViewer.this.voiceSwitchViewer.getIconId();
                        rootParams.bottomToTop = R.id.id_navigate_bottom;
                        rootParams.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                        rootParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                    }
                }
                super.doAdd(panel, childView, -1);
            }
        }));
    }

    // Registers the listener that onDestroy removes later. Both calls get it from
    // Real3dController.getInstance().
    private void registerReal3dHandler() {
        MapManager.getInstance().getMainMapView().addReal3dEventHandler(Real3dController.getInstance().getReal3dListener());
    }

    /**
     * @功能 设置继续按钮监听
     */
    private void bindLandContinue() {
        // The continue button resumes navigation, the same call appear makes on a return.
        landContinueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
            }
        });
    }

    // Portrait counterparts of the landscape exit and settings icons. Both routes end in
    // requestExit and showSettingDialog.
    private void bindBottomListeners() {
        // 注册监听器
        bottomPanel.setExitListener(new NavigateBottomViewer.ActionListener() {
            @Override
            public void onAction() {
                NaviCenterViewer.this.requestExit();
            }
        });
        bottomPanel.setSettingListener(new NavigateBottomViewer.ActionListener() {
            @Override
            public void onAction() {
                NaviCenterViewer.this.showSettingDialog();
            }
        });
    }

    // Compares the layout name with layout_portrait, so the landscape and square layouts both
    // block touches on the left panel container.
    private void bindTouchListeners() {
        if (this.getLayoutName().equals("layout_portrait")) {
            centerTitleContainer.setOnTouchListener(blockTouchListener);
        } else {
            leftPanelContainer.setOnTouchListener(blockTouchListener);
        }

        showThroughView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return Real3dController.getInstance().canShowReal3d();
            }
        });
    }

    // Also rebound on each return (see appear). The exit and settings icons share requestExit and
    // showSettingDialog with the portrait bottom bar.
    private void bindOverlayClicks() {
        exitIconViewer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviCenterViewer.this.requestExit();
            }
        });

        naviSettingViewer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviCenterViewer.this.showSettingDialog();
            }
        });

        arNaviIconViewer.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AR mode needs the camera. The request code is looked up for CAMERA in the
                // manager's permissionCodes map. A grant sends an analytics event and switches AR
                // navigation on, and a denial shows a long toast.
                PermissionManager.SingletonHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(),
                        new PermissionCallback() {
                    // 成功后的回调方法
                    @Override
                    public void onGranted() {
                        UMengAnalysis.sendEvent("AR_navi", "\u8def\u7ebf\u9009\u62e9_AR\u5bfc\u822a");
                        NaviStatusController.InstanceHolder.INSTANCE.switchArNaviMode(true);
                    }

                    // 失败后的回调方法
                    @Override
                    public void onDenied(String... permissions) {
                        ToastUtil.showLong("\u8bf7\u5f00\u542f\u76f8\u673a\u6743\u9650\u540e\u91cd\u8bd5\uff01");
                    }
                }, PermissionManager.SingletonHolder.INSTANCE.permissionCodes.get(Manifest.permission.CAMERA).intValue(),
                        Manifest.permission.CAMERA);
            }
        });
    }

    private void updateLandContinueVisibility() {
        // This toggles the landscape continue button. The button is visible only
        // outside TRACK_NAVI and with no bubble.
        boolean notTracking = !NaviStatus.TRACK_NAVI.isActive();
        notTracking = notTracking && !AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
        landContinueView.setVisibility(notTracking ? View.VISIBLE : View.GONE);
    }

    // One flag drives six icon groups. The AR icon also checks walking and group navigation, and
    // the trash icon also checks search overlay items.
    private void updateAllVisibility(boolean notTracking) {
        updateTopVisibility(notTracking);
        updateTrafficSwitchVisibility(notTracking);
        updateZoomVisibility(notTracking);
        updatePlottingScaleVisibility(notTracking);
        updateTrashIconVisibility(notTracking);
        updateArNaviIconVisibility(notTracking);
    }

    private void updateTrashIconVisibility(boolean notTracking) {
        // The trash icon exists only after onOverviewClick. Before that, nothing here
        // changes.
        if (trashIconViewer.isAttached()) {
            // Shown only when not tracking and the search controller still has overlay items on
            // the map. Otherwise it is GONE.
            if (notTracking && SearchController.SingletonHolder.INSTANCE.hasOverlayItems()) {
                trashIconViewer.getContentView().setVisibility(View.VISIBLE);
            } else {
                trashIconViewer.getContentView().setVisibility(View.GONE);
            }
        }
    }

    // In group navigation this redraws the other users on the map and refreshes the record button
    // and both group areas. Outside group navigation it does nothing.
    private void refreshGroupPanels() {
        if (NaviStatus.GROUP_NAVI.isActive()) {
            UserOverlayManager.getInstance().refreshUsers();
            centerRecordViewer.updateVisibility();
            updateGroupPanelVisibility();
            updateGroupSideVisibility();
        }
    }

    // Mode 0 while NAVIGATING is active and TRACK_NAVI is not, 1 otherwise. This is skipped while
    // the status bar has no content view.
    private void updatePanelVisibility() {
        if (statusBarViewer.getContentView() != null) {
            boolean showPanel = !NaviStatus.TRACK_NAVI.isActive() && NaviStatus.NAVIGATING.isActive();
            statusBarViewer.setMode(showPanel ? 0 : 1);
        }
    }

    // Portrait: the bottom bar is hidden by a bubble, and in simulation or GPS log playback the
    // speed emulator is moved. With a bubble it is pinned to the parent's bottom, lifted by the
    // annotation panel height plus OM2: for example 200px plus 16px gives a 216px margin. Without
    // a bubble it is centered above the bottom bar. Other layouts only update the left panel and
    // the continue button.
    private void updateLayoutForPortrait() {
        final boolean isBubbleShowing = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
        if (getLayoutName().equals("layout_portrait")) {
            bottomPanel.getContentView().setVisibility(!isBubbleShowing ? View.VISIBLE : View.INVISIBLE);
            if (NaviStatus.SIMULATING.isActive() || NaviStatus.GPS_LOG_NAVI.isActive()) {
                ConstraintLayout.LayoutParams emulatorParams = (ConstraintLayout.LayoutParams) emulatorViewer.getContentView().getLayoutParams();
                if (isBubbleShowing) {
                    emulatorParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    emulatorParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.annotation_panel_p_height) + LayoutUtils.getPxByDimens(R.dimen.OM2);
                } else {
                    emulatorParams.bottomToTop = R.id.id_navigate_bottom;
                    emulatorParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    emulatorParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    emulatorParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
                }
                emulatorViewer.getContentView().setLayoutParams(emulatorParams);
            }
        } else {
            leftPanelContainer.setVisibility(!isBubbleShowing ? View.VISIBLE : View.INVISIBLE);
            updateLandContinueVisibility();
        }
    }

    // Home icon at the top right of non-portrait layouts. In portrait, root returns null and doAdd
    // adds nothing, so the icon has no content view there and setViewerVisible skips it.
    private void addTopRightViews() {
        topRightViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topRightViewer) {

            @Override
            public ViewGroup root() {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    return (ViewGroup) NaviCenterViewer.this.getContentView();
                }
                return null;
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    super.doAdd(panel, childView, -1);
                }
            }
        });
    }

    // Starts the right-hand column. In portrait it sits below the expand view, and in other
    // layouts below the home icon's id.
    private void addTrafficSwitchViews() {
        trafficSwitchIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(trafficSwitchIconViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.getLayoutName().equals("layout_portrait")) {
                    rootParams.topToBottom = R.id.id_navigate_expand;
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    rootParams.topToBottom = R.id.id_map_icon_home;
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // Non-portrait only, below the AR icon. It is inserted at index 0, so it comes first among the
    // root's children and is drawn beneath its siblings.
    private void addLastMileViews() {
        lastMileIconViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(lastMileIconViewer) {

            @Override
            public ViewGroup root() {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    return (ViewGroup) NaviCenterViewer.this.getContentView();
                } else {
                    return null;
                }
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topToBottom = NaviCenterViewer.this.arNaviIconViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                    super.doAdd(panel, childView, 0);
                }
            }
        });
    }

    // Right-hand column step: traffic switch, then overview, then the AR icon below it. Only the
    // top margin changes between orientations.
    private void addOverViewViews() {
        overViewIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(overViewIconViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
                    // This icon follows trafficSwitchIconViewer in both orientations, continuing the
                    // right-hand column.
                    rootParams.topToBottom = NaviCenterViewer.this.trafficSwitchIconViewer.getIconId();
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topMargin = BaseMapIconViewer.mapMargin;
                } else {
                    rootParams.topToBottom = NaviCenterViewer.this.trafficSwitchIconViewer.getIconId();
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // Starts the left-hand column. Speed sits below the compass, the top electron eye below speed,
    // and the bottom electron eye below that, so moving the compass shifts the whole chain.
    // Portrait hangs the compass under the expand view, and other layouts hang it from the top,
    // right of the left panel.
    private void addLeftViews() {
        compassViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(compassViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topToBottom = R.id.id_navigate_expand;
                } else {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // In every layout this is constrained below the compass icon's id, with the margin chosen by
    // orientation.
    private void addSpeedIconViews() {
        speedIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(speedIconViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topToBottom = NaviCenterViewer.this.compassViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMargin;
                } else {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.topToBottom = NaviCenterViewer.this.compassViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // In every layout this is constrained below the speed icon's id.
    private void addTopElectronEyeViews() {
        topElectronEyeViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topElectronEyeViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
                    //竖屏
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topToBottom = NaviCenterViewer.this.speedIconViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMargin;
                } else {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.topToBottom = NaviCenterViewer.this.speedIconViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // In every layout this is constrained below the top electron eye icon's id.
    private void addBottomElectronEyeViews() {
        bottomElectronEyeViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(bottomElectronEyeViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topToBottom = NaviCenterViewer.this.topElectronEyeViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMargin;
                } else {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.topToBottom = NaviCenterViewer.this.topElectronEyeViewer.getIconId();
                    rootParams.topMargin = BaseMapIconViewer.mapMarginLand;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // Non-portrait only; in portrait the bottom bar's exit action is used. Landscape puts it at
    // the bottom, right of the left panel. Square puts it in the bottom-left corner of the root.
    // Any other layout name adds it with the params it already has.
    private void addExitIconViews() {
        exitIconViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(exitIconViewer) {
            @Override
            public ViewGroup root() {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    return (ViewGroup) NaviCenterViewer.this.getContentView();
                } else {
                    return null;
                }
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    //放下
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);
            }
        });

    }

    // Non-portrait only. In portrait, root returns null and doAdd adds nothing.
    private void addReal3DExitIconViews() {
        real3DExitIconViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(real3DExitIconViewer) {

            @Override
            public ViewGroup root() {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    return (ViewGroup) NaviCenterViewer.this.getContentView();
                }
                return null;
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {

                if (NaviCenterViewer.this.isNotPortrait()) {
                    ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                    // This icon sits above the exit icon in landscape.
                    rootParams.bottomToTop = NaviCenterViewer.this.exitIconViewer.getIconId();
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.bottomMargin = BaseMapIconViewer.mapMarginLand;
                    super.doAdd(panel, childView, -1);
                }
            }
        });
    }

    // Adds the navigation settings icon in non-portrait layouts only. Its vertical place is shared
    // by both layouts, and its horizontal constraint depends on whether the layout is landscape or
    // square.
    private void addSideBarViews() {
        naviSettingViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(naviSettingViewer) {

            @Override
            public ViewGroup root() {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    return (ViewGroup) NaviCenterViewer.this.getContentView();
                }
                return null;
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                // The settings icon stacks directly above the exit icon.
                rootParams.bottomToTop = NaviCenterViewer.this.exitIconViewer.getIconId();
                rootParams.bottomMargin = BaseMapIconViewer.mapMarginLand;

                if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
                    rootParams.leftToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);

            }
        });
    }

    // Non-portrait layouts pin the zoom controls to the bottom-right of the root. Portrait places
    // them on the right, just above the bottom bar.
    private void addZoomViews() {
        zoomControls.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(zoomControls) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {

                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.isNotPortrait()) {
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    rootParams.bottomToTop = R.id.id_navigate_bottom;
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // Portrait puts the change-road icon just above the bottom bar. Landscape and square put it at
    // the bottom edge. The group panel uses its id as an anchor.
    private void addChangeRoadViews() {
        changeRoadViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(changeRoadViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {

                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.isTargetLayout("layout_portrait")) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomToTop = R.id.id_navigate_bottom;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
                    rootParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // Non-portrait only, at the top, left of the home icon. In portrait the status bar is never
    // attached, so updatePanelVisibility skips it because its content view is null.
    private void addStatusBarViews() {
        statusBarViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(statusBarViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                if (NaviCenterViewer.this.isNotPortrait()) {
                    // This sets the id that addHighWayGuideViews (landscape highway guide panel) and
                    // addArLaneViews constrain to. It is assigned only in non-portrait layouts,
                    // where those constraints use it.
                    childView.setId(R.id.id_map_icon_status_bar);
                    ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                    rootParams.rightToLeft = NaviCenterViewer.this.topRightViewer.getIconId();
                    rootParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                    rootParams.rightMargin = BaseMapIconViewer.mapMarginLand;
                    // ConstraintLayout uses goneRightMargin when the target topRightViewer is
                    // GONE. updateTopVisibility hides that viewer while tracking, and the
                    // status bar then keeps the wider slide margin.
                    rootParams.goneRightMargin = BaseMapIconViewer.slidMapMarginLand;
                    super.doAdd(panel, childView, -1);
                }
            }
        });
    }

    /**
     * @功能 添加ar车道线
     */
    private void addArLaneViews() {
        // Unlike the other icons, this builds new params with a fixed height from a dimension.
        // Non-portrait places it between the compass and the status bar at the top, and portrait
        // centers it below the expand view. validate() applies the constraint fields before use.
        // The view starts GONE, and this class never shows it.
        arLaneLineViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(arLaneLineViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView) {
                childView.setId(R.id.id_map_icon_ar_lane_line);
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height;
                height = LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_height);
                ConstraintLayout.LayoutParams rootLayoutParams = new ConstraintLayout.LayoutParams(width, height);
                if (NaviCenterViewer.this.isNotPortrait()) {
                    //横屏模式
                    rootLayoutParams.leftToRight = NaviCenterViewer.this.compassViewer.getIconId();
                    rootLayoutParams.startToEnd = NaviCenterViewer.this.compassViewer.getIconId();
                    rootLayoutParams.rightToLeft = R.id.id_map_icon_status_bar;
                    rootLayoutParams.endToStart = R.id.id_map_icon_status_bar;
                    rootLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootLayoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                } else {
                    //竖屏模式
                    rootLayoutParams.leftToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootLayoutParams.startToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootLayoutParams.topToBottom = R.id.id_navigate_expand;
                    rootLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                    rootLayoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                }

                rootLayoutParams.validate();
                childView.setLayoutParams(rootLayoutParams);
                childView.setVisibility(View.GONE);
                super.doAdd(panel, childView);
            }
        });
    }

    // In every layout the group panel sits above the change-road icon's id. Only the horizontal
    // anchor and the margin differ.
    private void addGroupPanelViews() {
        groupPanelViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(groupPanelViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {
                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.isTargetLayout("layout_portrait")) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomToTop = R.id.id_map_icon_change_road;
                    rootParams.bottomMargin = BaseMapIconViewer.mapMargin;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.bottomToTop = R.id.id_map_icon_change_road;
                    rootParams.bottomMargin = BaseMapIconViewer.mapMarginLand;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomToTop = R.id.id_map_icon_change_road;
                    rootParams.bottomMargin = BaseMapIconViewer.mapMarginLand;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    // Portrait stacks the group button above the group panel. Landscape and square stack it above
    // the settings icon's id.
    private void addGroupSideViews() {
        groupNaviViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(groupNaviViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) NaviCenterViewer.this.getContentView();
            }

            @Override
            protected void doAdd(ViewGroup panel, View childView, int index) {

                ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                if (NaviCenterViewer.this.isTargetLayout("layout_portrait")) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomToTop = NaviCenterViewer.this.groupPanelViewer.getIconId();
                    rootParams.bottomMargin = BaseMapIconViewer.mapMargin;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
                    rootParams.leftToRight = R.id.id_navigate_left_panel_container;
                    rootParams.startToEnd = R.id.id_navigate_left_panel_container;
                    rootParams.bottomToTop = R.id.id_map_icon_navigate_setting;
                    rootParams.bottomMargin = BaseMapIconViewer.mapMarginLand;
                } else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
                    rootParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    rootParams.bottomToTop = R.id.id_map_icon_navigate_setting;
                    rootParams.bottomMargin = BaseMapIconViewer.mapMarginLand;
                }
                super.doAdd(panel, childView, -1);
            }
        });
    }

    /***************** 触发事件 ******************/
    private void requestExit() {
        if (clickThrottle.canClick()) {
            if (NaviStatus.SIMULATING.isActive()) {
                // 如果正在模拟
                NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
            } else {
                confirmDialog.show();
            }
        }
    }

    // Walking navigation sends an analytics event and shows its own dialog; other modes show the
    // driving dialog. Both dialogs get setDisappear(true) before show, and in both cases
    // backToTrack(false) is called afterwards.
    private void showSettingDialog() {
        if (NaviStatus.NAVI_WALK.isActive()) {
            UMengAnalysis.sendEvent("walk_navi", "\u6b65\u884c\u5bfc\u822a_\u5de5\u5177");
            walkDialog.setDisappear(true);
            walkDialog.show();
        } else {
            navigateDialog.setDisappear(true);
            navigateDialog.show();
        }
        NaviStatusController.InstanceHolder.INSTANCE.backToTrack(false);
    }

    /***************
     * 图标显隐逻辑
     ***********************************/
    private void updateArNaviIconVisibility(boolean notTracking) {
        boolean walk = NaviStatus.NAVI_WALK.isActive();
        boolean group = NaviStatus.GROUP_NAVI.isActive();
        setViewerVisible(arNaviIconViewer, notTracking && !walk && !group);
    }

    private void updateTopVisibility(boolean notTracking) {
        setViewerVisible(topRightViewer, notTracking);
    }

    private void updateTrafficSwitchVisibility(boolean notTracking) {
        setViewerVisible(trafficSwitchIconViewer, notTracking);
    }

    private void updateZoomVisibility(boolean notTracking) {
        setViewerVisible(zoomControls, notTracking);
    }

    private void updatePlottingScaleVisibility(boolean notTracking) {
        setViewerVisible(plottingScaleViewer, notTracking);
    }

    /***************
     * 更新组队相关的区域显隐
     ***********************************/
    private void updateGroupPanelVisibility() {
        if (NaviStatus.GROUP_NAVI.isActive()) {
            View root = groupPanelViewer.getContentView();
            boolean notTracking = !NaviStatus.TRACK_NAVI.isActive() && !NaviStatus.TRACK_ELECTRON_EYE.isActive();
            boolean showBubble = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
            if ((showBubble || notTracking)) {
                root.setVisibility(View.GONE);
            } else {
                if (root.getVisibility() == View.VISIBLE) {
                    root.getBackground().invalidateSelf();
                } else {
                    root.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Uses the same two inputs as updateGroupPanelVisibility with the opposite result. In group
    // navigation exactly one of the group button and the group panel is visible at any time.
    private void updateGroupSideVisibility() {
        if (NaviStatus.GROUP_NAVI.isActive()) {
            View root = groupNaviViewer.getContentView();
            boolean notTracking = !NaviStatus.TRACK_NAVI.isActive() && !NaviStatus.TRACK_ELECTRON_EYE.isActive();
            boolean showBubble = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
            if ((notTracking || showBubble)) {
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }
        }
    }

    // A viewer with no content view, such as a non-portrait-only icon in portrait, is skipped.
    // Hidden views are GONE, so neighbors constrained to them close the gap.
    private void setViewerVisible(BaseViewer viewer, boolean visible) {
        View panel = viewer.getContentView();
        if (panel != null) {
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onExternalTypeChanged(MapbarControllable.ExternalType type) {
        navigateDialog.silentDismiss();
    }

    // Returns true when the press is handled here, false to let it go on. The annotation panel
    // gets the press first. When an end was already requested, an exit is running, or navigation
    // has stopped, an open dialog is closed and the press passes on. Otherwise a press first
    // closes an open settings dialog. Next, in simulation it starts the exit and sets exiting, and
    // in real navigation it toggles the confirm dialog.
    @Override
    public boolean onBackPressed() {
        boolean result = true;
        if (annotationPanelViewer.onBackPressed()) {
            return result;
        }
        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
            Log.d(LogTag.UI, LOG_PREFIX + "," + "NaviCenterViewer" + "  onBackPressed = ");
        }

        if (confirmDialog.isEndNavigationRequested() || exiting || !NaviStatus.NAVIGATING.isActive()) {

            if (NaviStatus.NAVI_WALK.isActive()) {
                if (walkDialog.isShowing()) {
                    walkDialog.dismiss();
                }
            } else if (navigateDialog.isShowing()) {
                navigateDialog.dismiss();
            }
            result = false;
        } else {
            if (NaviStatus.NAVI_WALK.isActive()) {
                if (walkDialog.isShowing()) {
                    walkDialog.dismiss();
                    return result;
                }
            } else if (navigateDialog.isShowing()) {
                navigateDialog.dismiss();
                return result;
            }

            if (NaviStatus.SIMULATING.isActive()) {
                if (Log.isLoggable(LogTag.PAGE_STACK, Log.DEBUG)) {
                    Log.i(LogTag.PAGE_STACK, "\u73b0\u5728\u662f NaviCenterViewer \u8c03\u7528 exitOrFinishSafe \u65b9\u6cd5");
                }
                // Marking exiting makes a second back press during the exit take the pass-through
                // branch instead of calling exitOrFinishSafe again.
                exiting = true;
                NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
            } else {
                if (confirmDialog != null) {
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    } else {
                        confirmDialog.dismiss();
                    }
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    // Only in real navigation that is neither GPS log playback nor group navigation; in other
    // modes the road text is left unchanged. The text is shown while TRACK_NAVI is active and real
    // 3D cannot show. An empty road name is replaced by a fixed label, and missing navigation info
    // hides the text.
    private void updateRouteExplorerLayerOrder() {
        if (NaviStatus.REAL_NAVI.isActive() && !NaviStatus.GPS_LOG_NAVI.isActive() && !NaviStatus.GROUP_NAVI.isActive()) {
            boolean follow = (NaviStatus.TRACK_NAVI.isActive() && !Real3dController.getInstance().canShowReal3d());
            currentRoadText.setVisibility(follow ? View.VISIBLE : View.GONE);
            if (NaviController.InstanceHolder.INSTANCE.getNaviInfo() != null) {
                if (StringUtil.isEmpty(NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRoadName())) {
                    currentRoadText.setText("\u65e0\u540d\u8def");
                } else {
                    currentRoadText.setText(NaviController.InstanceHolder.INSTANCE.getNaviInfo().getRoadName());
                }
            } else {
                currentRoadText.setVisibility(View.GONE);
            }
        }
    }

    // One cached rectangle per orientation. Each is computed on the first getVisibleRect call in
    // that orientation and then reused, since nothing in this class resets them.
    private Rect landscapeRect;
    private Rect portraitRect;

    /**
     * 横竖屏分开计算并缓存，返回副本
     */
    public Rect getVisibleRect() {
        Rect r;
        if (isNotPortrait()) {
            if (landscapeRect == null) {
                landscapeRect = calcVisibleRect();
            }
            r = landscapeRect;
        } else {
            if (portraitRect == null) {
                portraitRect = calcVisibleRect();
            }
            r = portraitRect;
        }
        return new Rect(r);
    }

    // Begins with the content view's visible rectangle on screen. Non-portrait layouts move the
    // left edge right by a dimension. Portrait moves the top down and the bottom up by two
    // dimensions: for example (0,0,1080,1920) with 120 and 150 becomes (0,120,1080,1770).
    // CoordinateUtil.adjustRect then adjusts the result for the orientation.
    private Rect calcVisibleRect() {

        Rect r = new Rect();
        View v = getContentView();
        //view获取在屏幕上的矩形
        v.getGlobalVisibleRect(r);

        if (isNotPortrait()) {
            r.left += LayoutUtils.getPxByDimens(R.dimen.common_blue_space_03);
        } else {
            // 竖版
            r.top += LayoutUtils.getPxByDimens(R.dimen.car_emulator_navigation_top_width);
            r.bottom -= LayoutUtils.getPxByDimens(R.dimen.ITEM_H2);
        }
        CoordinateUtil.adjustRect(r, isNotPortrait());

        return r;
    }

    // Returns the POI that AnnotationPanelController currently holds, without any check.
    public Poi getAnnotationPoi() {
        return AnnotationPanelController.InstanceHolder.instance.getPoiInfo();
    }

    // Each isContains check is independent, so one call can run several branches when EventManager
    // holds several events. The road text refresh always runs first. The ids listed in the
    // annotation are used as they stand.
    @ClickAnno(value = {2131558549, 2131558527, 2131558543, 2131558649, 2131558515, 2131558535, 2131558491,
            2131558471, 2131558539, 2131558529})
    public void onEventsChanged() {

        updateRouteExplorerLayerOrder();
        if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {
            refreshNavigating();
            //改变组队面板是否显示
            updateGroupSideVisibility();
            updateGroupPanelVisibility();
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
            refreshNavigating();
        }
        if (EventManager.getInstance().isContains(R.id.event_navi_reroute_success)) {
            onRerouteSuccess();
        }
        if (EventManager.getInstance().isContains(R.id.simulate_navi_data_change)) {
            onSimulateDataChange();
        }

        if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            updateLayoutForPortrait();
            updateGroupSideVisibility();
            updateGroupPanelVisibility();
        }

        if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
            updateGroupPanelVisibility();
        }
        if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
            updateGroupSideVisibility();
            updateGroupPanelVisibility();
        }

        // When NAVIGATING turns off, the route browse page is opened for a result with request
        // code 2.
        if (EventManager.getInstance().isContains(R.id.event_navi_navigating_change)) {
            if (!NaviStatus.NAVIGATING.isActive()) {
                PageManager.goForResult(new RouteBrowsePage(), 2);
            }

        }

        if (EventManager.getInstance().isContains(R.id.event_navi_explorer_change_rode)) {
            View contentView = routeSwitchPanel.getContentView();
            if (contentView.getVisibility() == View.VISIBLE) {
                contentView.bringToFront();
            }
        }
    }

    // The trash icon is inserted at index 0 under this viewer's root, so it is drawn below its
    // siblings.
    @ClickAnno(value = 2131558558)
    public void onOverviewClick() {
        // The first click creates and attaches the trash icon. Later clicks only re-show
        // it, and only in UNTRACK_NAVI.
        if (!trashIconViewer.isAttached()) {
            trashIconViewer.useByCreateWithAdd(NaviCenterViewer.this, new BaseViewer.AutoAddContentViewListener(trashIconViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) NaviCenterViewer.this.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup panel, View childView, int index) {
                    ConstraintLayout.LayoutParams rootParams = (ConstraintLayout.LayoutParams) childView.getLayoutParams();
                    // With the small navigation map on, the icon sits under the AR icon.
                    // Otherwise it sits under the overview icon.
                    rootParams.topToBottom = SmallMapController.InstanceHolder.instance.isNaviSmallMapEnabled() ? NaviCenterViewer.this.arNaviIconViewer.getIconId() : R.id.id_map_icon_overview;
                    rootParams.topMargin = getViewer().isNotPortrait() ? BaseMapIconViewer.mapMarginLand : BaseMapIconViewer.mapMargin;
                    rootParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    super.doAdd(panel, childView, 0);
                }
            });
        } else {
            if (NaviStatus.UNTRACK_NAVI.isActive()) {
                trashIconViewer.getContentView().setVisibility(View.VISIBLE);
            }
        }
    }

    // Raw GenericListener whose events are cast to RouteExplorerClickEvent. appear registers it
    // with MapManager when the viewer initializes.
    private Listener.GenericListener<RouteExplorerClickEvent> naviEventListener = new Listener.GenericListener() {

        @Override
        public void onEvent(BaseEventInfo eventInfo) {
            RouteExplorerClickEvent event = (RouteExplorerClickEvent) eventInfo;
            handleRouteExplorerClick(event);
        }

        // Acts only while navigating and while NaviCenterPage is on top. Clicking a route other
        // than the selected one switches to it quietly: with route 0 selected, a click on route 1
        // takes routeInfos[1].getRoute(). A click on the selected route, or any other event type,
        // does nothing.
        public void handleRouteExplorerClick(RouteExplorerClickEvent event) {
            if (!NaviStatus.NAVIGATING.isActive()) {
                return;
            }
            if (BackStackManager.getInstance().getCurrent() instanceof NaviCenterPage) {
                int routeIndex = event.getRouteIndex();
                switch (event.getEvent()) {
                case CLICK:
                    // 切换备选路线
                    if (routeIndex != NaviDataManager2.getInstance().getSelectedIndex()) {
                        RouteInfo2[] routeInfos = NaviDataManager2.getInstance().getRouteInfos();
                        NaviSession.getInstance().takeRouteQuietly(routeInfos[routeIndex].getRoute());
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    // The base teardown runs first. The along-route search is then cleared, and the real 3D
    // handler added in appear is removed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchController.SingletonHolder.INSTANCE.clearAlongSearch();
        MapManager.getInstance().getMainMapView().removeReal3dEventHandler(Real3dController.getInstance().getReal3dListener());
    }

    // Does nothing unless navigating, so the flag passed to updateAllVisibility here reduces to
    // TRACK_NAVI being inactive. The continue button is refreshed only in non-portrait layouts,
    // where it exists.
    private void refreshNavigating() {
        if (NaviStatus.NAVIGATING.isActive()) {
            if (NaviCenterViewer.this.isNotPortrait()) {
                updateLandContinueVisibility();
            }
            refreshGroupPanels();
            updateAllVisibility(!NaviStatus.TRACK_NAVI.isActive() && NaviStatus.NAVIGATING.isActive());
            updatePanelVisibility();
        }
    }

    // Queues the reroute sound on the navigation speaker when EventManager reports a successful
    // reroute.
    private void onRerouteSuccess() {
        NaviSpeaker.enqueue("reroute.mp3");
    }

    // Simulation data changes refresh the same icons as live navigation data changes and are
    // logged under TMCRSS.
    private void onSimulateDataChange() {
        refreshNavigating();
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "\u6536\u5230\u6d88\u606f updateNavigateInfo simulate_navi_data_change");
        }
    }

    // The provider is created once with the title and expand viewers. The portrait bottom bar is
    // handed over on each portrait call, and non-portrait calls leave whatever reference was set
    // before.
    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        if (rectProvider == null) {
            rectProvider = new NaviRectProvider(this, centerTitleViewer, expandViewer);
        }

        if (!isNotPortrait()) {
            rectProvider.setBottomPanel(bottomPanel);
        }
        return rectProvider;
    }

    @Override
    public void hideBottomMenu() {
    }

    // getTop, getButton, getLeft and getRight give the insets NaviRectProvider applies last. All
    // four return (0,0) here, so they leave its rectangle unchanged.
    @Override
    public Point getTop() {
        return new Point(0, 0);
    }

    @Override
    public Point getButton() {
        return new Point(); // 0,0
    }

    @Override
    public Point getLeft() {
        return new Point(); // 0,0
    }

    @Override
    public Point getRight() {
        return new Point();// 0,0
    }

}
