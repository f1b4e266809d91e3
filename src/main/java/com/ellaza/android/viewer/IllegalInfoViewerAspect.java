/*
 * Supports IllegalInfoViewer as a singleton helper that is created in a static block. A creation
 * failure is kept and raised later by getInstance as NoAspectBoundException. After construction,
 * attachViewer fills any null sub-viewer fields. It also registers a receiver for three event ids,
 * which calls showEventMessage only while the viewer is attached. The annotation provider it
 * supplies answers ViewerSetting lookups with a fixed default. The inject listener it supplies
 * binds the title viewer to the page_title view.
 */
package com.ellaza.android.viewer;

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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class IllegalInfoViewerAspect {

    public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.illegal_info_view, 0};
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
     * Stays null if createInstance threw, and getInstance then fails.
     */
    public static IllegalInfoViewerAspect instance = null;
    private static Throwable initError;

    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;

    static {
        // The three managers are fetched before createInstance runs, so they are set even when
        // instance creation fails.
        basicManager = BasicManager.getInstance();
        eventManager = EventManager.getInstance();
        backStackManager = BackStackManager.getInstance();
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Every delegating method in IllegalInfoViewer goes through here, so a failed static init
     * surfaces on first use, with initError as the cause.
     */
    public static IllegalInfoViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.IllegalInfoViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isInstanceAvailable() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new IllegalInfoViewerAspect();
    }

    /**
     * Matches on the hash of the type name alone. The one listed hash returns
     * defaultViewerSetting, and every other type returns null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        String annotationTypeName = annotationType.getName();
        switch (annotationTypeName.hashCode()) {
            case -1698572814:
                return (T) defaultViewerSetting;
            default:
                return null;
        }
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.IllegalInfoViewer")
    AnnotationProvider createAnnotationProvider(final IllegalInfoViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @After(value = "initialization(com.ellaza.android.viewer.IllegalInfoViewer.new(..))")
    public void attachViewer(JoinPoint joinPoint) {
        IllegalInfoViewer viewer = (IllegalInfoViewer) joinPoint.getThis();
        {
            if (viewer.titleViewer == null) {
                viewer.titleViewer = new TitleViewer();
            }
        }
        {
            if (viewer.bottomGuideViewer == null) {
                viewer.bottomGuideViewer = new BottomGuideViewer();
            }
        }
        {
            if (viewer.illegalPanelViewer == null) {
                viewer.illegalPanelViewer = new IllegalPanelViewer();
            }
        }
        {
            if (viewer.locationViewer == null) {
                // The location icon is looked up in BasicManager first and registered there when
                // missing, so all pages share one instance.
                MapLocationIconViewer aviewer = basicManager.getViewer(MapLocationIconViewer.class);
                if (aviewer == null) {
                    aviewer = new MapLocationIconViewer();
                    basicManager.putViewer(aviewer);
                }
                viewer.locationViewer = aviewer;
            }
        }
        // Pairs the receiver with a ClickAnno for the three event ids and flag 2, matching the
        // annotation on showEventMessage.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IllegalInfoViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object object) {
                showEvent((IllegalInfoViewer) object);
            }

            @Override
            protected boolean isReady(BaseViewer viewer) {
                return isViewerAttached((IllegalInfoViewer) viewer);
            }

            @Override
            protected boolean isReady(Object viewer) {
                return isViewerAttached((IllegalInfoViewer) viewer);
            }

            protected void showEvent(IllegalInfoViewer viewer) {
                viewer.showEventMessage();
            }

            protected boolean isViewerAttached(final IllegalInfoViewer viewer) {
                return viewer.isAttached();
            }

        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_illegal_no_data_in_current_area,
                        R.id.event_illegal_net_alert_open,
                        R.id.event_illegal_alert_map_is_too_small
                };
            }

            @Override
            public int flag() {
                return 2;
            }
        });
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.IllegalInfoViewer")
    InjectViewListener createInjectListener(final IllegalInfoViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder;
                {
                    final View view;
                    view = viewer.getContentView();
                    viewFinder = new ViewFinder(view);
                }
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder;
                {
                    final View view;
                    view = viewer.getContentView();
                    viewFinder = new ViewFinder(view);
                }
                if (viewer.titleViewer != null) {
                    final int id = R.id.page_title;
                    final View view = viewFinder.findViewById(id, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }


}
