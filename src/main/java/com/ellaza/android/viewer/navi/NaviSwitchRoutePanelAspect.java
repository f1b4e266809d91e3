/*
 * Provides the AspectJ side of NaviSwitchRoutePanel: a singleton aspect, a hand-built
 * ViewerSetting, event registration and view binding. The panel's constructor calls
 * registerMonitors, which stores two ViewerEventReceiver entries with EventManager. Each entry is
 * paired with a ClickAnno naming one event id and no conditions. The mixin factories create the
 * AnnotationProvider and InjectViewListener that the panel caches. injectView fills the panel's
 * four view fields by casting what ViewFinder finds.
 */
package com.ellaza.android.viewer.navi;

import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class NaviSwitchRoutePanelAspect {
    /**
     * Set by createInstance in the static block; stays null if creation threw, and getInstance
     * then fails.
     */
    public static NaviSwitchRoutePanelAspect instance = null;
    /**
     * Returned by findAnnotation for the one recognised annotation class; lists the panel's two
     * layouts with every other member zero or empty.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.layout_navi_switch_route_panel, R.layout.layout_land_navi_switch_route_panel};
        }

        @Override
        public int flag() {
            return 0;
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
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Failure from createInstance, kept as the cause for NoAspectBoundException.
     */
    private static Throwable initError;

    static {
        // Any Throwable is caught so loading this class never fails; only later getInstance calls
        // report the problem.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static NaviSwitchRoutePanelAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.NaviSwitchRoutePanelAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return (instance != null);
    }

    private static void createInstance() {
        instance = new NaviSwitchRoutePanelAspect();
    }

    /**
     * Matches on the hash of the requested class name; one hash returns setting and any other
     * class gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> anno) {
        switch (anno.getName().hashCode()) {
            case -1698572814:
                return (T) setting;

        }
        return null;
    }

    /**
     * Each call builds a new provider delegating to findAnnotation; the panel argument is not
     * used.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.NaviSwitchRoutePanel")
    AnnotationProvider createAnnotationSource(NaviSwitchRoutePanel inst) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> anno) {
                return findAnnotation(anno);
            }
        };
    }

    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.navi.NaviSwitchRoutePanel.new(..))")
    public void registerMonitors(org.aspectj.lang.JoinPoint joinPoint) {
        final NaviSwitchRoutePanel inst = (NaviSwitchRoutePanel) joinPoint.getThis();
        // First registration: the event id for a background route change is routed to
        // refreshRoutes on the bound panel.
        eventManager.storeMonitorEvent(new ViewerEventReceiver(inst) {
            @Override
            protected void doInvoke(Object target) {
                // The receiver gets the target as Object and casts it back to the panel type
                // before dispatching.
                dispatch((NaviSwitchRoutePanel) target);
            }

            protected void dispatch(NaviSwitchRoutePanel finder) {
                finder.refreshRoutes();
            }
        }, new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            // A single id per ClickAnno; the empty conditions array sets no extra requirement
            // before dispatch.
            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_explorer_change_rode};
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
        // Second registration: the map-annotation panel operation id is routed to
        // onAnnotationPanelOperation.
        eventManager.storeMonitorEvent(new ViewerEventReceiver(inst) {
            @Override
            protected void doInvoke(Object target) {
                dispatch((NaviSwitchRoutePanel) target);
            }

            protected void dispatch(NaviSwitchRoutePanel finder) {
                finder.onAnnotationPanelOperation();
            }
        }, new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_map_annotation_panel_operation};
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

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.NaviSwitchRoutePanel")
    InjectViewListener createInjectViewListener(final NaviSwitchRoutePanel target) {
        final NaviSwitchRoutePanel inst = target;
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder vf = new ViewFinder(inst.getContentView());
                // Casts assume the layout gives these ids the matching widget types; a mismatched
                // type would throw ClassCastException here.
                inst.decorView = (ConstraintLayout) vf.findViewById(R.id.rl_routeSwitchInfoDecorView, 0);
                inst.wayRoadNameView = (TextView) vf.findViewById(R.id.tv_wayRoadName, 0);
                inst.timeDistanceView = (TextView) vf.findViewById(R.id.tv_timeDistanceComparisonInfo, 0);
                inst.closeButton = (ImageView) vf.findViewById(R.id.iv_closeRoadSwitchInfoView, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(inst.getContentView());
            }
        };
    }
}
