/*
 * Shows or hides the small navigation map and keeps its viewport matched to this viewer's
 * on-screen bounds. updateNaviVisibility runs on the small-map update event, wired by the aspect,
 * and on layout changes in appear. It reads SmallMapManager's shown flag; when the page is not
 * current it only sets needsRefresh, so appear repeats the work later. When the map is shown it
 * registers a ViewAlignmentShifter listener once. The listener's events, and a posted task after
 * reroute or new-route events, push the padded view rectangle to SmallMapManager and fit the union
 * of all route bounds into it.
 */
package com.ellaza.android.viewer.map;

import android.graphics.Rect;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.controller.SmallMapController;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.NaviDataManager2;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * 小地图
 */
@ViewerSetting(layoutClasses = {View.class, View.class})
public class SmallMapViewer extends BaseViewer2 implements AnnotationProvider {

    // 构造时交给aspect处理的初始化连接点
    private static JoinPoint.StaticPart initJoinPoint = null;

    // Inset in pixels, taken from dimension space_4, applied to each side of the view rectangle
    // before it becomes the small-map viewport.
    private int padding;

    // Registered once by showSmallMap. onDestroy clears it, and the registered listener then
    // ignores later events through its identity check.
    private Listener.GenericListener<ViewAlignmentShifter.ShifterEventInfo> shifterListener = null;

    // Set when updateNaviVisibility runs while another page is current; appear consumes and resets
    // it.
    private boolean needsRefresh;

    // Created by the shifter listener on its first event and dropped in onDestroy.
    private ViewAlignmentShifter.RectProviderForView rectProvider;

    private AnnotationProvider annotationProvider;

    static {
        prepareJoinPoint();
    }

    private static void prepareJoinPoint() {
        Factory factory = new Factory("SmallMapViewer.java", SmallMapViewer.class);
        initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.map.SmallMapViewer", "", "", ""), 38);
    }

    @Override
    public Annotation getAnnotation(Class annoType) {
        if (annotationProvider == null) {
            annotationProvider = SmallMapViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    // The finally block hands the new viewer to the aspect, which registers its event receivers.
    public SmallMapViewer() {
        JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
        try {
            padding = LayoutUtils.getPxByDimens(R.dimen.space_4);
        } finally {
            SmallMapViewerAspect.getInstance().onViewerInit(joinPoint);
        }
    }

    @Override
    public void appear() {

        // The click handler is set only when the layout is first initialized; a tap highlights the
        // route unless a real 3D view can be shown.
        if (isInitLayout()) {
            getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Real3dController.getInstance().canShowReal3d()) {
                        MapController.InstanceHolder.INSTANCE.highlightRoute();
                    }
                }
            });
        }
        // Runs on a layout change, or to catch up on an update skipped while another page was
        // current.
        if (isLayoutChange() || needsRefresh) {
            updateNaviVisibility();
            needsRefresh = false;
        }
    }

    // The shown flag is read before the current-page check; off the current page, neither the
    // visibility nor the analytics event changes.
    @ClickAnno(value = R.id.event_navi_small_map_update)
    public void updateNaviVisibility() {
        boolean show = SmallMapManager.getInstance().isSmallMapShown();
        if (!BackStackManager.getInstance().isCurrentPage(getPage())) {
            needsRefresh = true;
            return;
        }
        int visibility;
        String event;
        // Shown gives VISIBLE, the small-map analytics label and listener registration; hidden
        // gives GONE and the overview-button label. Every call that gets past the page check sends
        // one analytics event.
        if (show) {
            visibility = View.VISIBLE;
            event = "导航_路线全览：小地图";
            showSmallMap();
        } else {
            visibility = View.GONE;
            event = "导航_路线全览：全览按钮";
        }
        getContentView().setVisibility(visibility);
        UMengAnalysis.sendEvent("navi", event);
    }

    /**
     * 显示
     */
    private void showSmallMap() {
        if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_DOWNLOAD , " -->>  加进来了 ");
        }
        // Registration happens once per viewer until onDestroy clears the field, after which the
        // next show registers a new listener.
        if (shifterListener == null) {
            shifterListener = new ShifterEventListener();
            ViewAlignmentShifter.getInstance().addListenerToPassTime(shifterListener);
        }
    }

    private class ShifterEventListener implements Listener.GenericListener {
        @Override
        public void onEvent(BaseEventInfo eventInfo) {
            onShifterEvent((ViewAlignmentShifter.ShifterEventInfo) eventInfo);
        }

        public void onShifterEvent(ViewAlignmentShifter.ShifterEventInfo eventInfo) {
            // Ignores events once this is no longer the viewer's current listener, that is after
            // onDestroy, and while the app is in the background.
            if (shifterListener != this || GlobalUtil.isBackGround()) {
                return;
            }
            if (Log.isLoggable(LogTag.SMAP, Log.VERBOSE)) {
                Log.d(LogTag.SMAP, " -->> " + this);
            }
            if (rectProvider == null) {
                rectProvider = new ViewAlignmentShifter.RectProviderForView(getContentView());
            }
            // Rebinds on every event, so the provider follows whatever content view is current.
            rectProvider.setView(getContentView());
            boolean changed = ViewAlignmentShifter.isChange(rectProvider, eventInfo);
            // The viewport is updated only when the shifter reports a change for this view and the
            // small map is shown.
            if (SmallMapManager.getInstance().isSmallMapShown() && changed) {
                updateSmallMapRect();
            }

        }

    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        if (Log.isLoggable(LogTag.SMAP, Log.VERBOSE)) {
            Log.d(LogTag.SMAP, " onDisappear-->> ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing this field disarms the registered listener through its identity check; no
        // removal call is made here.
        shifterListener = null;
        rectProvider = null;
    }

    @ClickAnno(value = {R.id.event_navi_reroute_success, R.id.event_navi_new_route}, flag = 2)
    public void scheduleRectUpdate() {
        // Defers the update to a later handler message instead of running it inside the event
        // dispatch, and rechecks the shown state when it runs.
        GlobalUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (SmallMapManager.getInstance().isSmallMapShown()) {
                    updateSmallMapRect();
                }
            }
        });
    }

    /**
     * 根据viewer更新小地图的大小
     */
    private void updateSmallMapRect() {
        // Nothing happens while there is no content view.
        if (getContentView() != null) {
            Rect smallRect = new Rect();
            getContentView().getGlobalVisibleRect(smallRect);
            // Shrinks the visible rect by padding on every side; for example, (100,200,500,600)
            // with a padding of 8 px becomes (108,208,492,592).
            smallRect.left += padding;
            smallRect.top += padding;
            smallRect.right -= padding;
            smallRect.bottom -= padding;
            if (Log.isLoggable(LogTag.SMAP, Log.DEBUG)) {
                Log.i(LogTag.SMAP, " -->> " + ",smallRect "
                        + " = " + smallRect + "," + "view = " + getContentView());
            }
            SmallMapManager.getInstance().updateViewport(smallRect);
            updateRoutesCenter(smallRect);
        }
    }

    // Fits the union of all route bounds into the small map, grown by 10% of its width and height
    // on each side. For example, a union of (0,0,1000,500) gives dx 100 and dy 50, and
    // inset(-100,-50) yields (-100,-50,1100,550).
    private void updateRoutesCenter(Rect smallRect) {
        RouteInfo2[] infos = NaviDataManager2.getInstance().getRouteInfos();
        // With no route infos, nothing is fitted; an empty array leaves route at (0,0,0,0), which
        // is what gets fitted.
        if (infos == null) {
            return;
        }
        Rect route = new Rect();
        for (RouteInfo2 routeInfo2 : infos) {
            Rect rect = routeInfo2.getBounds();
            route.union(rect);
        }
        int dx = (int) (route.width() * 0.1f);
        int dy = (int) (route.height() * 0.1f);
        route.inset(-dx, -dy);
        SmallMapController.InstanceHolder.instance
                .fitWorldAreaToRect(route);
    }
}
