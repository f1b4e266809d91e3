/*
 * Singleton aspect that wires up RoutePlanViewer: it supplies the layout setting, creates child
 * viewers after construction, registers three event monitors, and injects views and sub-viewers.
 * onConstructed fills each child viewer field only if it is still null, including a
 * RouteModeViewer as subViewer, whose own constructor notifies RouteModeViewerAspect in turn. The
 * monitors call refreshOftenAddresses, refreshStartPoi and refreshBottomViews, and only the
 * start-POI monitor also checks that the viewer is attached. injectViewToSubViewer attaches the
 * title and route-choice viewers to anchor views found in the same content view that injectView
 * searches.
 */
package com.ellaza.android.viewer.route;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

@org.aspectj.lang.annotation.Aspect
public class RoutePlanViewerAspect {

    public static RoutePlanViewerAspect instance = null;

    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;
    /**
     * Unlike the route mode setting, this one lists two layout ids and returns cacheData 1.
     */
    public static final ViewerSetting routePlanSetting;

    static {
        BasicManager _tmp = BasicManager.getInstance();
        basicManager = _tmp;
        EventManager _tmp1 = EventManager.getInstance();
        eventManager = _tmp1;
        BackStackManager _tmp2 = BackStackManager.getInstance();
        backStackManager = _tmp2;
        ViewerSetting _tmp3 = new ViewerSetting() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] layoutIds() {
                return new int[] { R.layout.lay_route, R.layout.lay_land_route };
            }

            public Class[] layoutClasses() {
                return new Class[0];
            }

            public Layout[] layouts() {
                return new Layout[0];
            }

            public int cacheData() {
                return 1;
            }

            public int flag() {
                return 0;
            }
        };
        routePlanSetting = _tmp3;
    }

    /**
     * Throws instead of returning null when creation in the static block failed, passing along the
     * stored cause.
     */
    public static RoutePlanViewerAspect aspectOf() {
        if (instance == null) {
            throw new org.aspectj.lang.NoAspectBoundException(
                    "com.ellaza.android.viewer.route.RoutePlanViewerAspect",
                    ajc$initFailureCause);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static Throwable ajc$initFailureCause;

    static {
        // Any Throwable is caught so class initialization still finishes; aspectOf reports it
        // later.
        try {
            createInstance();
        } catch (Throwable ex) {
            ajc$initFailureCause = ex;
        }
    }

    private static void createInstance() {
        instance = new RoutePlanViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        ViewerSetting result = null;
        // Same hash-keyed lookup as the route mode aspect: only the listed value returns
        // routePlanSetting, and any other class gets null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                result = routePlanSetting;
                break;
        }
        return (T) result;
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.route.RoutePlanViewer")
    AnnotationProvider createAnnotationSource(final RoutePlanViewer target) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                // Stateless provider forwarding to the static lookup, so every provider returns
                // the same setting object.
                return findAnnotation(annotationClass);
            }
        };
    }

    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.route.RoutePlanViewer.new(..))")
    public void onConstructed(org.aspectj.lang.JoinPoint thisJoinPoint) {
        RoutePlanViewer target = (RoutePlanViewer) thisJoinPoint.getThis();

        // The null checks keep any child viewer already assigned before this advice runs and
        // create only the missing ones.
        if (target.titleViewer == null) {
            target.titleViewer = new TitleViewer();
        }
        if (target.routeChoose == null) {
            target.routeChoose = new RouteListViewer();
        }
        if (target.homeViewer == null) {
            target.homeViewer = new HomeAndCompanyViewer();
        }
        if (target.companyViewer == null) {
            // Home and company each get their own HomeAndCompanyViewer instance.
            target.companyViewer = new HomeAndCompanyViewer();
        }
        if (target.bannerAdViewer == null) {
            target.bannerAdViewer = new BannerViewer();
        }
        if (target.routeDialog == null) {
            target.routeDialog = new PreferenceSetViewer();
        }
        if (target.subViewer == null) {
            // Constructing RouteModeViewer here runs that class's aspect advice, so a second
            // walk-change monitor is registered: one refreshes this viewer's bottom views and the
            // other refreshes the mode buttons.
            target.subViewer = new RouteModeViewer();
        }

        // monitors
        eventManager.storeMonitorEvent(new ViewerEventReceiver((RoutePlanViewer) thisJoinPoint.getThis()) {
            @Override
            protected void doInvoke(Object receiver) {
                handleEvent((RoutePlanViewer) receiver);
            }

            protected void handleEvent(RoutePlanViewer receiver) {
                receiver.refreshOftenAddresses();
            }
        }, new ClickAnno() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                return new int[] { R.id.event_location_data_first_change,
                        R.id.event_favorite_change_home, R.id.event_favorite_change_company };
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                return 0;
            }
        });
        // Both isReady overloads are overridden so that readiness depends on isAttached; only this
        // monitor makes that check.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((RoutePlanViewer) thisJoinPoint.getThis()) {
            @Override
            protected void doInvoke(Object receiver) {
                handleEvent((RoutePlanViewer) receiver);
            }

            @Override
            protected boolean isReady(BaseViewer receiver) {
                return isViewerAttached((RoutePlanViewer) receiver);
            }

            @Override
            protected boolean isReady(Object receiver) {
                return isViewerAttached((RoutePlanViewer) receiver);
            }

            protected void handleEvent(RoutePlanViewer receiver) {
                receiver.refreshStartPoi();
            }

            protected boolean isViewerAttached(RoutePlanViewer receiver) {
                return receiver.isAttached();
            }
        }, new ClickAnno() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                return new int[] { R.id.event_navi_reroute_success };
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                // Only this monitor uses flag 2; the other two use 0.
                return 2;
            }
        });
        // Raised by the same walk-change event that RouteModeViewer listens for, so the bottom
        // views and the mode buttons update together.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((RoutePlanViewer) thisJoinPoint.getThis()) {
            @Override
            protected void doInvoke(Object receiver) {
                handleEvent((RoutePlanViewer) receiver);
            }

            protected void handleEvent(RoutePlanViewer receiver) {
                receiver.refreshBottomViews();
            }
        }, new ClickAnno() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                return new int[] { R.id.event_navi_walk_change };
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                return 0;
            }
        });
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.route.RoutePlanViewer")
    InjectViewListener createViewInjector(final RoutePlanViewer target) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // The fields are looked up in the viewer's content view, which must exist before
                // this runs; seven results are cast to specific widget classes, which must match
                // the layout.
                ViewFinder finder = new ViewFinder(target.getContentView());
                {
                    target.viewBusMode = finder.findViewById(R.id.view_bus_mode, 0);
                }
                {
                    target.viewCarMode = finder.findViewById(R.id.view_car_mode, 0);
                }
                {
                    target.btnDownBus = finder.findViewById(R.id.btn_down_bus, 0);
                }
                {
                    target.goSearch = finder.findViewById(R.id.go_search, 0);
                }
                {
                    target.homeCompanyLayout = (android.widget.LinearLayout) finder
                            .findViewById(R.id.route_home_company, 0);
                }
                {
                    target.bannerLayout = (android.widget.RelativeLayout) finder
                            .findViewById(R.id.route_banner_layout, 0);
                }
                {
                    target.ttAdLayout = (android.widget.RelativeLayout) finder
                            .findViewById(R.id.route_banner_tt_ad_layout, 0);
                }
                {
                    target.historyView = finder.findViewById(R.id.route_choose_history, 0);
                }
                {
                    target.historyLine1 = finder.findViewById(R.id.route_choose_line1, 0);
                }
                {
                    target.historyLine2 = finder.findViewById(R.id.route_choose_line2, 0);
                }
                {
                    target.planScrollView = finder.findViewById(R.id.route_plan_scroll, 0);
                }
                {
                    target.preferenceSetting = finder.findViewById(R.id.route_plan_preference_setting, 0);
                }
                {
                    target.naviSetting = finder.findViewById(R.id.route_plan_navi_setting, 0);
                }
                {
                    target.centerScroll = (com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView) finder
                            .findViewById(R.id.route_center, 0);
                }
                {
                    target.backButton = (android.widget.ImageView) finder.findViewById(
                            R.id.route_plan_back, 0);
                }
                {
                    target.naviSettingText = (android.widget.TextView) finder.findViewById(
                            R.id.navi_setting, 0);
                }
                {
                    target.avoidSettingText = (android.widget.TextView) finder
                            .findViewById(R.id.avoid_setting, 0);
                }
            }

            @Override
            public void injectViewToSubViewer() {
                // Only titleViewer and routeChoose are attached here; each is skipped when null.
                ViewFinder finder = new ViewFinder(target.getContentView());
                if (null != target.titleViewer) {
                    android.view.View anchorView = null;
                    anchorView = finder.findViewById(R.id.route_title, 0);
                    // Passes the parent viewer and the anchor view found under R.id.route_title to
                    // useByAssignment.
                    target.titleViewer.useByAssignment(target, anchorView);
                }
                if (null != target.routeChoose) {
                    android.view.View anchorView = null;
                    anchorView = finder.findViewById(R.id.route_choose, 0);
                    target.routeChoose.useByAssignment(target, anchorView);
                }
            }
        };
    }
}
