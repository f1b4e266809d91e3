/*
 * Supplies RouteSegmentBrowseViewer2 with its layout setting, sub-viewers, event subscription and
 * view bindings through one static instance. When a viewer is constructed, injectViewers fills
 * each null sub-viewer field and stores a receiver with EventManager that calls onRouteEvent for
 * five event ids. The map widget viewers come from the registry in BasicManager, so they are
 * shared with other viewers. The viewer also gets an AnnotationProvider that answers setting
 * lookups from findViewerSetting. It gets an InjectViewListener whose injectView binds the divider
 * and whose injectViewToSubViewer hands the title and bottom areas to their sub-viewers. Both
 * listener methods read getContentView, so they need the layout to be inflated first.
 */
package com.ellaza.android.viewer.segmentbrowse;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviButtonViewer;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Companion for RouteSegmentBrowseViewer2. It supplies the viewer's layout setting, fills
 * sub-viewer fields left unset, registers the viewer's event receiver and binds its views.
 */
@Aspect
public class RouteSegmentBrowseViewer2Aspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * ViewerSetting annotation interface implemented in code; it lists two layout ids,
     * lay_route_segment_browse and then its _land variant, and returns empty arrays or zero for
     * every other option.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_route_segment_browse,
                    R.layout.lay_route_segment_browse_land,
            };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    /**
     * Set by the static block below; it stays null only if construction threw, in which case the
     * throwable is kept in initError.
     */
    public static RouteSegmentBrowseViewer2Aspect instance = null;
    private static Throwable initError;

    static {
        // A failure here is caught and stored instead of aborting class initialisation;
        // getInstance reports it later.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static RouteSegmentBrowseViewer2Aspect getInstance() {
        // Callers get the shared instance or, if static setup failed, a NoAspectBoundException
        // that carries initError as its cause.
        if (instance == null) {
            throw new org.aspectj.lang.NoAspectBoundException(
                    "com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer2Aspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new RouteSegmentBrowseViewer2Aspect();
    }

    /**
     * Looks up the setting by switching on the hash code of the annotation class name. Exactly one
     * hash value returns viewerSetting, cast to the requested type, and any other class yields
     * null. Only the hash is compared, not the name itself.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findViewerSetting(Class<T> clz) {
        T result = null;
        String clzName = clz.getName();
        switch (clzName.hashCode()) {
            case -1698572814:
                result = (T) viewerSetting;
                return result;
            default:
                break;

        }

        return null;
    }

    // 为 viewer 提供注解查询
    @DeclareMixin(value = "com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer2")
    AnnotationProvider createAnnotationProvider(RouteSegmentBrowseViewer2 viewer) {

        // The returned provider ignores the viewer argument and sends every lookup to
        // findViewerSetting, so all instances of this viewer get the same answers.
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return RouteSegmentBrowseViewer2Aspect.findViewerSetting(annoClass);
            }
        };
    }

    // 补齐未赋值的子 viewer，并注册事件监听
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer2.new(..))")
    public void injectViewers(JoinPoint jp) {
        // Runs after the viewer's constructor, and jp.getThis() is the new viewer; a field the
        // constructor already set is kept and only null fields are filled.
        RouteSegmentBrowseViewer2 obj = (RouteSegmentBrowseViewer2) jp.getThis();
        // The title and bottom sub-viewers are created fresh for each viewer instance, unlike the
        // map widgets below.
        if (obj.title == null) {
            obj.title = new TitleViewer();
        }
        if (obj.bottomViewer == null) {
            obj.bottomViewer = new RouteSegmentBrowseViewer();
        }
        // Each map widget follows one pattern: take the instance registered in BasicManager for
        // its class, or else create one and register it, so viewers built later receive that same
        // object.
        if (obj.trafficSwitchViewer == null) { // 路况按钮
            MapTrafficSwitchIconViewer mapTrafficSwitchIconViewer = basicManager
                    .getViewer(MapTrafficSwitchIconViewer.class);
            if ( mapTrafficSwitchIconViewer == null) {
                mapTrafficSwitchIconViewer = new MapTrafficSwitchIconViewer();
                basicManager.putViewer(mapTrafficSwitchIconViewer);
            }
            obj.trafficSwitchViewer = mapTrafficSwitchIconViewer;
        }
        if (obj.locationIconViewer == null) { // 回归按钮
            MapLocationIconViewer mapLocationIconViewer = basicManager
                    .getViewer(MapLocationIconViewer.class);
            if ( mapLocationIconViewer == null) {
                mapLocationIconViewer = new MapLocationIconViewer();
                basicManager.putViewer(mapLocationIconViewer);
            }
            obj.locationIconViewer = mapLocationIconViewer;
        }
        if (obj.plottingScaleViewer == null) { // 比例尺
            MapPlottingScaleViewer mapPlottingScaleViewer = basicManager
                    .getViewer(MapPlottingScaleViewer.class);
            if ( mapPlottingScaleViewer == null) {
                mapPlottingScaleViewer = new MapPlottingScaleViewer();
                basicManager.putViewer(mapPlottingScaleViewer);
            }
            obj.plottingScaleViewer = mapPlottingScaleViewer;
        }
        if (obj.zoomIconViewer == null) {
            MapZoomIconViewer mapZoomIconViewer = basicManager
                    .getViewer(MapZoomIconViewer.class);
            if ( mapZoomIconViewer == null) {
                mapZoomIconViewer = new MapZoomIconViewer();
                basicManager.putViewer(mapZoomIconViewer);
            }
            obj.zoomIconViewer = mapZoomIconViewer;
        }
        if (obj.statusBarViewer == null) { // 状态栏
            MapStatusBarViewer mapStatusBarViewer = basicManager
                    .getViewer(MapStatusBarViewer.class);
            if ( mapStatusBarViewer == null) {
                mapStatusBarViewer = new MapStatusBarViewer();
                basicManager.putViewer(mapStatusBarViewer);
            }
            obj.statusBarViewer = mapStatusBarViewer;
        }
        if (obj.groupNaviViewer == null) { // 群导航
            GroupNaviButtonViewer roupNaviButtonViewer = basicManager
                    .getViewer(GroupNaviButtonViewer.class);
            if ( roupNaviButtonViewer == null) {
                roupNaviButtonViewer = new GroupNaviButtonViewer();
                basicManager.putViewer(roupNaviButtonViewer);
            }
            obj.groupNaviViewer = roupNaviButtonViewer;
        }
        if (obj.groupMessageViewer == null) { // 群导航气泡
            GroupMessageViewer groupMessageViewer = basicManager
                    .getViewer(GroupMessageViewer.class);
            if (groupMessageViewer == null) {
                groupMessageViewer = new GroupMessageViewer();
                basicManager.putViewer(groupMessageViewer);
            }
            obj.groupMessageViewer = groupMessageViewer;
        }
        if (obj.annotationViewer == null) { // 气泡类型的事件选择框
            AnnotationPanelViewer annotationPanelViewer = basicManager
                    .getViewer(AnnotationPanelViewer.class);
            if (annotationPanelViewer == null) {
                annotationPanelViewer = new AnnotationPanelViewer();
                basicManager.putViewer(annotationPanelViewer);
            }
            obj.annotationViewer = annotationPanelViewer;
        }
        // Registers a receiver bound to this viewer; doInvoke casts the target it is given back to
        // RouteSegmentBrowseViewer2 and forwards to dispatchEvent.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((RouteSegmentBrowseViewer2) jp.getThis()) {
            @Override
            protected void doInvoke(Object o) {
                dispatchEvent((RouteSegmentBrowseViewer2) o);
            }

            // Handling is the same for every listed id: the viewer's onRouteEvent decides what to
            // do.
            protected void dispatchEvent(RouteSegmentBrowseViewer2 viewer) {
                viewer.onRouteEvent();
            }
        }, new ClickAnno() {
            
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }
            
            @Override
            public int[] value() {
                // Any of these five event ids reaches onRouteEvent; the annotation has no
                // conditions and flag 0.
                return new int[] {
                        R.id.event_group_new_voice_data,
                        R.id.event_navi_track_change,
                        R.id.event_electron_track_change,
                        R.id.event_navi_walk_change,
                        R.id.event_map_annotation_panel_operation

                };
            }
            
            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            @Override
            public int flag() {
                return 0;
            }
        });
                        
    }

    // 为 viewer 提供视图注入
    @DeclareMixin(value = "com.ellaza.android.viewer.segmentbrowse.RouteSegmentBrowseViewer2")
    InjectViewListener createViewListener(final RouteSegmentBrowseViewer2 viewer) {
        // The anonymous listener captures the viewer, so each call looks up views in whatever
        // content view the viewer has at that moment.
        InjectViewListener viewListener = new InjectViewListener() {
            
            @Override
            public void injectView() {
                // getContentView must already return the inflated layout, otherwise the divider
                // lookup has nothing to search.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.divider = finder.findViewById(R.id.route_segment_browse_divider, 0);

            }
            
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer gets its area only when present; injectViewers normally makes
                // both non-null, but a null field is skipped instead of failing.
                if (null != viewer.title) {
                    View titleView = finder.findViewById(R.id.route_segment_browse_title, 0);
                    viewer.title.useByAssignment(viewer, titleView);
                }
                if (null != viewer.bottomViewer) {
                    View bottomView = finder.findViewById(R.id.id_route_browse_segment_bottom, 0);
                    viewer.bottomViewer.useByAssignment(viewer, bottomView);
                }
            }
        };
        return viewListener;
    }

}
