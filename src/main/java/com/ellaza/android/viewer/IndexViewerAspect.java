/*
 * Wires IndexViewer through AspectJ. A mixin annotation provider returns a ViewerSetting naming
 * two layout resources. After each IndexViewer constructor, advice fills any null sub-viewer
 * fields and registers six event receivers with EventManager. The map icon, status bar and
 * annotation panel viewers are fetched from BasicManager or created and stored there, so they are
 * shared between IndexViewer instances. A mixin view injector routes five top-level views' clicks
 * to onTopButtonClick, stores the bottom menu and red dot views, and passes the title and
 * navigation-button views to their sub-viewers.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;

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
import com.ellaza.android.viewer.ad.MapBannerLayer;
import com.ellaza.android.viewer.mapicon.ActivityIconViewer;
import com.ellaza.android.viewer.mapicon.AroundIconViewer;
import com.ellaza.android.viewer.mapicon.MapCompassIconViewer;
import com.ellaza.android.viewer.mapicon.HomeIconViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapMyIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapStyleIconViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleSearchViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class IndexViewerAspect {

    /**
     * Assigned only by createAspect. If it is null, static initialisation failed and getAspect
     * throws.
     */
    public static IndexViewerAspect instance = null;

    /**
     * Lists two layout resources and no layout classes or layouts. Each call builds a new array.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_index, R.layout.lay_land_index};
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
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    private static Throwable initError;

    static {
        // A failure is stored rather than thrown, so the class still loads and the error appears
        // on the first getAspect call.
        try {
            createAspect();
        } catch (Throwable t) {
            initError = t;
        }
    }


    /**
     * Throws NoAspectBoundException with the stored initialisation error when no instance exists.
     */
    public static IndexViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.IndexViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createAspect() {
        instance = new IndexViewerAspect();
    }


    /**
     * The indexViewer argument is unused. Lookups go straight to the static findAnnotation.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.IndexViewer")
    AnnotationProvider createAnnotationProvider(IndexViewer indexViewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }


    /**
     * Creates the sub viewers of a new IndexViewer, sharing cached map icon viewers,
     * and registers its event receivers.
     */
    @After(value = "initialization(com.ellaza.android.viewer.IndexViewer.new(..))")
    public void initFields(JoinPoint joinPoint) {
        // The advice runs after the constructor completes, so any field the constructor or an
        // initialiser already set is kept. Each block fills only a null field.
        IndexViewer indexViewer = (IndexViewer) joinPoint.getThis();
        if (indexViewer.titleViewer == null) {
            // The title, navigation button, layers panel and banner viewers are created new for
            // each IndexViewer and are not stored in BasicManager.
            indexViewer.titleViewer = new TitleSearchViewer();
        }
        if (indexViewer.navButton == null) {
            indexViewer.navButton = new BottomGuideViewer2();
        }
        if (indexViewer.layersPanelViewer == null) {
            indexViewer.layersPanelViewer = new LayersPanelViewer();
        }
        if (indexViewer.mapBannerLayer == null) {
            indexViewer.mapBannerLayer = new MapBannerLayer();
        }
        if (indexViewer.compassIconViewer == null) {
            // This lookup-or-create step repeats for each shared viewer below. The first
            // IndexViewer creates the compass viewer and puts it into BasicManager. A second
            // IndexViewer gets that same object back, so both hold one instance and see each
            // other's changes to it.
            MapCompassIconViewer viewer = basicManager.getViewer(MapCompassIconViewer.class);
            if (viewer == null) {
                viewer = new MapCompassIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.compassIconViewer = viewer;
        }
        if (indexViewer.mapMyIconViewer == null) {
            MapMyIconViewer viewer = basicManager.getViewer(MapMyIconViewer.class);
            if (viewer == null) {
                viewer = new MapMyIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapMyIconViewer = viewer;
        }
        if (indexViewer.aroundIconViewer == null) {
            AroundIconViewer viewer = basicManager.getViewer(AroundIconViewer.class);
            if (viewer == null) {
                viewer = new AroundIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.aroundIconViewer = viewer;
        }
        if (indexViewer.mapTrafficSwitchIconViewer == null) {
            MapTrafficSwitchIconViewer viewer = basicManager.getViewer(MapTrafficSwitchIconViewer.class);
            if (viewer == null) {
                viewer = new MapTrafficSwitchIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapTrafficSwitchIconViewer = viewer;
        }
        if (indexViewer.homeIconViewer == null) {
            HomeIconViewer viewer = basicManager.getViewer(HomeIconViewer.class);
            if (viewer == null) {
                viewer = new HomeIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.homeIconViewer = viewer;
        }
        if (indexViewer.mapPlottingScaleViewer == null) {
            MapPlottingScaleViewer viewer = basicManager.getViewer(MapPlottingScaleViewer.class);
            if (viewer == null) {
                viewer = new MapPlottingScaleViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapPlottingScaleViewer = viewer;
        }
        if (indexViewer.mapStyleIconViewer == null) {
            MapStyleIconViewer viewer = basicManager.getViewer(MapStyleIconViewer.class);
            if (viewer == null) {
                viewer = new MapStyleIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapStyleIconViewer = viewer;
        }
        if (indexViewer.mapLocationIconViewer == null) {
            MapLocationIconViewer viewer = basicManager.getViewer(MapLocationIconViewer.class);
            if (viewer == null) {
                viewer = new MapLocationIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapLocationIconViewer = viewer;
        }
        if (indexViewer.activityIconViewer == null) {
            ActivityIconViewer viewer = basicManager.getViewer(ActivityIconViewer.class);
            if (viewer == null) {
                viewer = new ActivityIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.activityIconViewer = viewer;
        }
        if (indexViewer.mapZoomIconViewer == null) {
            MapZoomIconViewer viewer = basicManager.getViewer(MapZoomIconViewer.class);
            if (viewer == null) {
                viewer = new MapZoomIconViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapZoomIconViewer = viewer;
        }
        if (indexViewer.mapStatusBarViewer == null) {
            MapStatusBarViewer viewer = basicManager.getViewer(MapStatusBarViewer.class);
            if (viewer == null) {
                viewer = new MapStatusBarViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.mapStatusBarViewer = viewer;
        }
        if (indexViewer.annotationPanelViewer == null) {
            AnnotationPanelViewer viewer = basicManager.getViewer(AnnotationPanelViewer.class);
            if (viewer == null) {
                viewer = new AnnotationPanelViewer();
                basicManager.putViewer(viewer);
            }
            indexViewer.annotationPanelViewer = viewer;
        }
        // Each receiver captures the viewer being constructed, and doInvoke casts the target it is
        // handed back to IndexViewer. Registration happens on every construction, so each
        // IndexViewer adds its own six receivers. This one calls checkElectronEye when
        // event_ad_map_data_response_success arrives.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IndexViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                handleEvent((IndexViewer) target);
            }

            protected void handleEvent(IndexViewer mockViewer) {
                mockViewer.checkElectronEye();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_ad_map_data_response_success};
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
        // Calls refreshMarkVisibility when event_navi_data_change arrives. It has no conditions
        // and flag 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IndexViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                handleEvent((IndexViewer) target);
            }

            protected void handleEvent(IndexViewer mockViewer) {
                mockViewer.refreshMarkVisibility();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_data_change};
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
        // Calls onMapRestore when event_map_annotation_panel_operation arrives.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IndexViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                handleEvent((IndexViewer) target);
            }

            protected void handleEvent(IndexViewer mockViewer) {
                mockViewer.onMapRestore();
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
        // Calls openInterceptedPanel on event_city_change. Both isReady overloads are overridden
        // to answer from isAttached(), so readiness follows whether the viewer is attached. This
        // receiver and the event_trash one return flag 2, while the other four return 0.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IndexViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                handleEvent((IndexViewer) target);
            }

            @Override
            protected boolean isReady(BaseViewer mockViewer) {
                return isViewReady((IndexViewer) mockViewer);
            }

            @Override
            protected boolean isReady(Object target) {
                return isViewReady((IndexViewer) target);
            }

            protected void handleEvent(IndexViewer mockViewer) {
                mockViewer.openInterceptedPanel();
            }

            protected boolean isViewReady(IndexViewer viewer) {
                return viewer.isAttached();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_city_change};
            }

            @Override
            public int flag() {
                return 2;
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        // Calls closeInterceptedPanel on event_trash. Like the city-change receiver, it reports
        // readiness from isAttached() through both isReady overloads and returns flag 2.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IndexViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                handleEvent((IndexViewer) target);
            }

            @Override
            protected boolean isReady(BaseViewer mockViewer) {
                return isViewReady((IndexViewer) mockViewer);
            }

            @Override
            protected boolean isReady(Object target) {
                return isViewReady((IndexViewer) target);
            }

            protected void handleEvent(IndexViewer mockViewer) {
                mockViewer.closeInterceptedPanel();
            }

            protected boolean isViewReady(IndexViewer viewer) {
                return viewer.isAttached();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_trash};
            }

            @Override
            public int flag() {
                return 2;
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }
        });
        // One receiver listens for two ids, the GPS and Wi-Fi status changes, and either one
        // triggers refreshNetworkState.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IndexViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                handleEvent((IndexViewer) target);
            }

            protected void handleEvent(IndexViewer mockViewer) {
                mockViewer.refreshNetworkState();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_system_gps_status_change, R.id.event_system_wifi_status_change};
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


    /**
     * The injector's anonymous classes capture indexViewer directly, so the clicks and assignments
     * below always act on the viewer this mixin was built for.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.IndexViewer")
    InjectViewListener createViewInjector(IndexViewer indexViewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // The five ids below all get a listener that forwards the clicked view to
                // onTopButtonClick, so a single method handles every top button.
                ViewFinder finder = new ViewFinder(indexViewer.getContentView());
                View findViewById = finder.findViewById(R.id.page_title, 0);
                // The null check skips a view the current content view lacks instead of failing on
                // it. Each id is checked separately.
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg) {
                            indexViewer.onTopButtonClick(arg);
                        }
                    });
                }
                findViewById = finder.findViewById(R.id.tv_around, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg) {
                            indexViewer.onTopButtonClick(arg);
                        }
                    });
                }
                findViewById = finder.findViewById(R.id.iv_navi, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg) {
                            indexViewer.onTopButtonClick(arg);
                        }
                    });
                }
                findViewById = finder.findViewById(R.id.tv_my, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg) {
                            indexViewer.onTopButtonClick(arg);
                        }
                    });
                }
                findViewById = finder.findViewById(R.id.view_place_holder, 0);
                if (findViewById != null) {
                    findViewById.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg) {
                            indexViewer.onTopButtonClick(arg);
                        }
                    });
                }
                // Unlike the click targets, these two are assigned without a check, so a view the
                // finder does not return leaves the field null.
                indexViewer.bottomMenuView = finder.findViewById(R.id.bottom_menu, 0);
                indexViewer.redDotView = (ImageView) finder.findViewById(R.id.iv_red_dot, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                // Depends on initFields having set titleViewer and navButton. The null checks skip
                // a sub-viewer that is missing, and the view found by id is passed as is, even if
                // it is null.
                ViewFinder finder = new ViewFinder(indexViewer.getContentView());
                View findViewById;
                if (indexViewer.titleViewer != null) {
                    findViewById = finder.findViewById(R.id.page_title, 0);
                    indexViewer.titleViewer.useByAssignment(indexViewer, findViewById);
                }
                if (indexViewer.navButton != null) {
                    findViewById = finder.findViewById(R.id.v_navi_button, 0);
                    indexViewer.navButton.useByAssignment(indexViewer, findViewById);
                }
            }
        };
    }


    /**
     * Hashes the annotation class name and compares it with one fixed value. A match returns
     * viewerSetting, and anything else returns null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> anno) {
        T t;
        switch (anno.getName().hashCode()) {
            case -1698572814:
                t = (T) viewerSetting;
                break;
            default:
                t = null;
                break;
        }
        return t;
    }
}
