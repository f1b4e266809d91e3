/*
 * Gives ArNaviCenterViewer what its annotations declare: a fixed ViewerSetting value, sub-viewer
 * injection, an event subscription and lookup of its AR view. The static initializer creates one
 * instance; if that throws, the error is kept and getInstance rethrows it inside
 * NoAspectBoundException. Two mixins give each viewer an AnnotationProvider backed by
 * findAnnotation and an InjectViewListener that sets arNaviView from the content view. The After
 * advice runs once each constructor has finished, fills null ViewInject fields and registers the
 * viewer for its two events.
 */
package com.ellaza.android.viewer.navi;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.mapicon.MapNavigateExitIconViewer;
import com.ellaza.android.viewer.mapicon.OverviewIconViewer;
import com.ellaza.enavi.ar.ui.ARNaviView;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArNaviCenterViewerAspect {
    /** {@link BasicManager inject object} */
    private static final BasicManager basicManager = BasicManager.getInstance();
    /** {@link ViewerSetting inject object} */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { 0, R.layout.lay_ar_navi };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 1;
        }
    };

    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * Keeps any failure from createInstance so that getInstance can attach it as the cause.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static ArNaviCenterViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.navi.ArNaviCenterViewerAspect",
                    initError);
        }
    }

    public static boolean isCreated() {
        return instance != null;
    }

    public static ArNaviCenterViewerAspect instance;

    private static void createInstance() {
        instance = new ArNaviCenterViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> klass) {
        // Switches on the hash of the requested class name: the single case returns viewerSetting,
        // and any other hash returns null.
        String qualifiedName = klass.getName();
        T res = null;
        switch (qualifiedName.hashCode()) {
        case -1698572814:
            res = (T) viewerSetting;
            break;

        default:
            break;
        }

        return res;
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.navi.ArNaviCenterViewer")
    AnnotationProvider provideAnnotationProvider(final ArNaviCenterViewer ArNaviCenterViewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> klass) {
                return ArNaviCenterViewerAspect.findAnnotation(klass);
            }
        };
    }

    /**
     * 在 ArNaviCenterViewer 初始化后注入被 {@link ViewInject} 注解的成员变量，并注册事件监听
     */
    @After(value = "initialization(com.ellaza.android.viewer.navi.ArNaviCenterViewer.new(..))")
    public void onViewerInit(JoinPoint joinPoint) {
        // Each field is filled only while it is null, so a value that is already set is kept.
        if (((ArNaviCenterViewer) joinPoint.getThis()).overviewIconViewer == null) {
            ((ArNaviCenterViewer) joinPoint.getThis()).overviewIconViewer = new OverviewIconViewer();
        }
        // Checks the BasicManager cache first and creates and caches a viewer only when none is
        // stored, so later viewers receive the same instance.
        if (((ArNaviCenterViewer) joinPoint.getThis()).bottomViewer == null) {
            // 优先获取缓存
            MapNavigateExitIconViewer viewer = basicManager
                    .getViewer(MapNavigateExitIconViewer.class);
            if (viewer == null) {
                viewer = new MapNavigateExitIconViewer();
                basicManager.putViewer(viewer);
            }
            ((ArNaviCenterViewer) joinPoint.getThis()).bottomViewer = viewer;
        }
        if (((ArNaviCenterViewer) joinPoint.getThis()).naviMenu == null) {
            ((ArNaviCenterViewer) joinPoint.getThis()).naviMenu = new AdasSettingViewer();
        }
        // Registers a receiver bound to this viewer for the same two event ids as
        // onNaviDataChanged's ClickAnno, with no conditions and flag 0; when either event fires,
        // doInvoke calls onNaviDataChanged.
        eventManager.storeMonitorEvent(new ViewerEventReceiver(
                ((ArNaviCenterViewer) joinPoint.getThis())) {
            @Override
            protected void doInvoke(Object viewer) {
                refreshNaviData((ArNaviCenterViewer) viewer);
            }
            
            protected void refreshNaviData(ArNaviCenterViewer viewer) {
                viewer.onNaviDataChanged();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[] {
                        R.id.event_receive_along_search_poi, R.id.event_navi_data_change
                };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] {};
            }

            @Override
            public int flag() {
                return 0;
            }
        });
    }
    

    @DeclareMixin(value = "com.ellaza.android.viewer.navi.ArNaviCenterViewer")
    InjectViewListener provideInjectListener(final ArNaviCenterViewer ArNaviCenterViewer) {
        return new InjectViewListener() {
            // Finds the view by id in the current content view, so it only works once the content
            // view exists.
            public void injectView() {
                ViewFinder finder = new ViewFinder(ArNaviCenterViewer.getContentView());
                ArNaviCenterViewer.arNaviView = (ARNaviView) finder.findViewById(R.id.ar_layout_view, 0);
            }
            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(ArNaviCenterViewer.getContentView());
            }
        };
    }

}
