/*
 * Supports IllegalPanelViewer as a singleton helper that is created in a static block; a creation
 * failure is raised later by getInstance. After construction, attachPanel creates the summary
 * viewer if it is missing. attachPanel also registers a receiver that calls updateAnnotation for
 * the panel operation and update event ids. The annotation provider answers ViewerSetting lookups
 * with a default that matches the panel's @ViewerSetting. The inject listener binds the summary
 * viewer to the annotation_illegal_panel_lin view.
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class IllegalPanelViewerAspect {

    public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_illegal_annotation_panel, 0};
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
    public static IllegalPanelViewerAspect instance = null;
    private static Throwable initError;

    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;

    static {
        // The managers are fetched before createInstance runs, so a failed instance creation
        // leaves them set.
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
     * Throws NoAspectBoundException, with any stored init error as its cause, when no instance
     * exists.
     */
    public static IllegalPanelViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.IllegalPanelViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isInstanceAvailable() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new IllegalPanelViewerAspect();
    }

    /**
     * Matches on the type name's hash alone. The one listed hash returns defaultViewerSetting, and
     * every other type returns null.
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

    @DeclareMixin(value = "com.ellaza.android.viewer.IllegalPanelViewer")
    AnnotationProvider createAnnotationProvider(final IllegalPanelViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }

    @After(value = "initialization(com.ellaza.android.viewer.IllegalPanelViewer.new(..))")
    public void attachPanel(JoinPoint joinPoint) {
        IllegalPanelViewer viewer = (IllegalPanelViewer) joinPoint.getThis();
        {
            if (viewer.annotationPanel == null) {
                viewer.annotationPanel = new IllegalPoiSummaryViewer();
            }
        }
        // No readiness check is overridden here, unlike the receiver in IllegalInfoViewerAspect,
        // so ViewerEventReceiver's own readiness rule applies.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((IllegalPanelViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object object) {
                updatePanel((IllegalPanelViewer) object);
            }

            protected void updatePanel(IllegalPanelViewer viewer) {
                viewer.updateAnnotation();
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

            // These two ids match the @ClickAnno on updateAnnotation; this registration uses flag
            // 0.
            @Override
            public int[] value() {
                return new int[]{
                        R.id.event_illegal_panel_operation,
                        R.id.event_illegal_panel_update
                };
            }

            @Override
            public int flag() {
                return 0;
            }
        });
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.IllegalPanelViewer")
    InjectViewListener createInjectListener(final IllegalPanelViewer viewer) {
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
                // The field is non-null after attachPanel, so the panel's summary view is bound
                // whenever sub-viewers are injected.
                if (viewer.annotationPanel != null) {
                    final int id = R.id.annotation_illegal_panel_lin;
                    final View view = viewFinder.findViewById(id, 0);
                    viewer.annotationPanel.useByAssignment(viewer, view);
                }
            }
        };
    }
}
