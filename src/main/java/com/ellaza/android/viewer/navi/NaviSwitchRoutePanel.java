/*
 * Shows a panel comparing the current route with an alternative one and hides it after five
 * seconds, on its close button, when a map-annotation bubble is showing, or when the viewer
 * disappears. The constructor passes a join point to NaviSwitchRoutePanelAspect, which registers
 * refreshRoutes and onAnnotationPanelOperation as receivers for two event ids. getAnnotation,
 * injectView and injectViewToSubViewer lazily create their delegates from the same aspect and
 * forward to them. refreshRoutes reads the route pair from NaviSessionManager, renders the
 * difference through updateRouteInfo and starts a RouteSwitchTimer. firstRoute, secondRoute and
 * visible are kept so that appear can rebuild the panel after an orientation change.
 */
package com.ellaza.android.viewer.navi;

import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.widget.SpanBuilder;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RouteStatus;

import java.lang.annotation.Annotation;

/**
 * 地图元素面板弹出时，直接关闭路线切换面板
 */
@ViewerSetting(layoutIds = {R.layout.layout_navi_switch_route_panel, R.layout.layout_land_navi_switch_route_panel})
public class NaviSwitchRoutePanel extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    // Describes this class's constructor; built once in the static block and used by the
    // constructor to call registerMonitors.
    private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart;
    @InjectView(R.id.rl_routeSwitchInfoDecorView)
    ConstraintLayout decorView;
    @InjectView(R.id.tv_wayRoadName)
    TextView wayRoadNameView;
    @InjectView(R.id.tv_timeDistanceComparisonInfo)
    TextView timeDistanceView;
    @InjectView(R.id.iv_closeRoadSwitchInfoView)
    ImageView closeButton;

    // Current auto-hide timer: cancelled by each later refresh, by the annotation callback and by
    // onDisappear, and set to null only by onDisappear.
    private RouteSwitchTimer countDownTimer;
    private boolean visible; // 面板是否可见
    // Pair last read from NaviSessionManager; firstRoute and secondRoute hold its entries at index
    // 0 and 1 for re-rendering in appear.
    private RouteBase[] routes;
    private RouteBase firstRoute;
    private RouteBase secondRoute;
    private AnnotationProvider annotationProvider;
    private InjectViewListener injectViewListener;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("NaviSwitchRoutePanel.java", NaviSwitchRoutePanel.class);
        initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.NaviSwitchRoutePanel", "", "", ""), 30);
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
        // Created on first use and cached; it answers only from the aspect's findAnnotation, so
        // anything other than the one recognised annotation yields null.
        if (annotationProvider == null) {
            annotationProvider = NaviSwitchRoutePanelAspect.getInstance().createAnnotationSource(this);
        }
        return annotationProvider.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        // One listener is shared with injectViewToSubViewer; whichever method runs first creates
        // it.
        if (injectViewListener == null) {
            injectViewListener = NaviSwitchRoutePanelAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectViewListener == null) {
            injectViewListener = NaviSwitchRoutePanelAspect.getInstance().createInjectViewListener(this);
        }
        injectViewListener.injectViewToSubViewer();
    }

    // Builds a join point from initStaticPart with this as both this and target so
    // registerMonitors stores the event receivers for this instance; it throws
    // NoAspectBoundException if the aspect is unbound.
    public NaviSwitchRoutePanel() {
        // 通过切面注册事件监听
        NaviSwitchRoutePanelAspect.getInstance().registerMonitors(org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this));
    }

    @Override
    public void appear() {
        //横竖屏切换时重新绑定并刷新面板
        if (isOrientationChange()) {
            // Only on an orientation change are the close listener, the route texts and the stored
            // visibility reapplied; bindCloseButton has no other caller in this class.
            bindCloseButton();
            updateRouteInfo(firstRoute, secondRoute);
            setPanelVisible(visible);
        }
    }

    // Updates the stored flag together with the decor view; GONE rather than INVISIBLE means the
    // hidden panel takes no layout space.
    private void setPanelVisible(boolean visible) {
        if (visible) {
            this.visible = true;
            decorView.setVisibility(View.VISIBLE);
        } else {
            this.visible = false;
            decorView.setVisibility(View.GONE);
        }
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(false);
            }
        });
    }

    /***************************************************由后台路线切换回调开始*************************************************************/

    /**
     * 注意此时的两条路的位置，第一条路对应0索引，第二条路对应1索引
     */
    @ClickAnno(R.id.event_navi_explorer_change_rode)
    public void refreshRoutes() {
        // Index 0 is the base route and index 1 the one compared against it; the old timer is
        // cancelled before the null check, so a stale hide cannot fire during a new display.
        routes = NaviSessionManager.getInstance().getRouteSwitchPair();
        firstRoute = routes[0];
        secondRoute = routes[1];
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // If either route is null the method stops after cancelling the timer, leaving the panel's
        // visibility as it was.
        if (firstRoute == null || secondRoute == null) {
            return;
        }

        updateRouteInfo(firstRoute, secondRoute);

        // 5000 ms in total with 1000 ms ticks; onTick does nothing and onFinish hides the panel.
        countDownTimer = new RouteSwitchTimer(5 * 1000, 1000);
        countDownTimer.start();
        setPanelVisible(true);
    }

    /**
     * 比较两条路线的剩余距离和剩余时间，显示差值
     */
    public void updateRouteInfo(RouteBase baseRoute, RouteBase compareRoute) {
        if (baseRoute == null || compareRoute == null) {
            return;
        }

        // Remaining distance and time come from RouteExplorer's status for each route; if either
        // status is missing, no view is changed.
        RouteStatus firstRouteStatus = RouteExplorer.getInstance().getStatusByRoute(baseRoute);
        RouteStatus secondRouteStatus = RouteExplorer.getInstance().getStatusByRoute(compareRoute);
        if (firstRouteStatus == null || secondRouteStatus == null) {
            return;
        }

        //wayRoadName
        String wayRoadName = compareRoute.getDescription();
        // A null description hides the road-name line; otherwise it is prefixed with the
        // via-marker.
        if (wayRoadName == null) {
            wayRoadNameView.setVisibility(View.GONE);
        } else {
            wayRoadNameView.setVisibility(View.VISIBLE);
            wayRoadNameView.setText("途经 " + wayRoadName);
        }

        //timeDistance
        int distanceDiff = secondRouteStatus.remainingDistance - firstRouteStatus.remainingDistance;
        // Differences are compareRoute minus baseRoute, and zero counts as not more, so equal
        // routes get the less and faster markers. E.g. 1200 against 1000 gives +200, the more
        // marker and 200 formatted by GISUtils.
        boolean compareRouteMoreDis = distanceDiff > 0; //hasMore
        int timeDiff = secondRouteStatus.remainingTime - firstRouteStatus.remainingTime;
        boolean compareRouteMoreTime = timeDiff > 0;
        String newDistanceDiffStr = GISUtils.formatDistance(Math.abs(distanceDiff), GISUtils.DistanceUnit.CN); //means more or less
        int absTimeDiff = Math.abs(timeDiff);
        // Whole 60-unit blocks of the absolute time difference plus one, split by 60: 3600 gives
        // 61, so hour 1 and minute 1; 90 gives 2, so hour 0 and minute 2; 0 still shows minute 1.
        int hour = (absTimeDiff / 60 + 1) / 60;
        int minute = (absTimeDiff / 60 + 1) % 60;

        // With hour 0 the hour number and unit become empty strings and the minute unit switches
        // to its longer form; every part uses the F2 size and white colour.
        Spannable spannable = SpanBuilder.create(getContext())
                .append(compareRouteMoreDis ? "多" : "少", R.dimen.F2, R.color.white)
                .append(newDistanceDiffStr + "  ", R.dimen.F2, R.color.white)
                .append(compareRouteMoreTime ? "慢" : "快", R.dimen.F2, R.color.white)
                .append(hour == 0 ? "" : hour + "", R.dimen.F2, R.color.white) //小时可能不存在
                .append(hour == 0 ? "" : "小时", R.dimen.F2, R.color.white)
                .append(minute + "", R.dimen.F2, R.color.white)
                .append(hour == 0 ? "分钟" : "分", R.dimen.F2, R.color.white)
                .build();
        timeDistanceView.setText(spannable);
    }

    /**
     * 点击 地图元素标点 面板操作的 回调
     */
    @ClickAnno(R.id.event_map_annotation_panel_operation)
    public void onAnnotationPanelOperation() {
        // Acts only while the annotation bubble is showing; the timer is cancelled but kept,
        // unlike in onDisappear.
        if (AnnotationPanelController.AnnotationPanelControllerHolder.INSTANCE.isBubbleShowing()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            setPanelVisible(false);
        }
    }

    /***************************************************由后台路线切换回调结束*************************************************************/

    /***************************************************由操作 面板消失 触发的回调开始*************************************************************/
    //cancel notify timer
    @Override
    public void onDisappear() {
        super.onDisappear();
        // Cancelling and dropping the timer keeps its onFinish from touching the panel after it
        // has gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setPanelVisible(false);
    }

    // Non-static inner class, so onFinish can call the enclosing panel's setPanelVisible.
    class RouteSwitchTimer extends CountDownTimer {

        public RouteSwitchTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            setPanelVisible(false);
        }
    }
    /***************************************************由操作 面板消失 触发的回调结束*************************************************************/

}
