/*
 * AspectJ aspect that supplies ChangePoiSelectViewer with its annotation provider, its view
 * injector and an event subscription. A single instance is built in the static initializer, and
 * getInstance throws NoAspectBoundException carrying any stored failure. The viewer calls
 * onConstruct at the end of its constructor, which registers a receiver that refreshes the
 * viewer's visibility on the annotation panel operation event. createInjectViewListener returns
 * the object that fills the viewer's leftView and rightView from its content view.
 */
package com.ellaza.android.viewer;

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
public class ChangePoiSelectViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Holds the failure from the static initializer so getInstance can report it as the cause.
     */
    private static Throwable initError;
    public static ChangePoiSelectViewerAspect instance = null;
    /**
     * Fixed ViewerSetting returned by findAnnotation; it lists lay_change_poi_select as the second
     * layout id after a 0 and has no layout classes.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        public int flag() {
            return 0;
        }

        public int[] layoutIds() {
            return new int[]{0, R.layout.lay_change_poi_select};
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int cacheData() {
            return 0;
        }
    };

    public ChangePoiSelectViewerAspect() {
    }

    public static ChangePoiSelectViewerAspect getInstance() {
        if (instance == null) {
            // Reached only when the static initializer failed, and carries the stored error.
            throw new NoAspectBoundException("com.ellaza.android.viewer.ChangePoiSelectViewerAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new ChangePoiSelectViewerAspect();
    }

    /**
     * Returns the static ViewerSetting only when the hash of the requested type's name equals the
     * one fixed constant; any other type gives null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T annotation = null;
        switch(annotationType.getName().hashCode()) {
            case -1698572814:
                annotation = (T) viewerSetting;
        }

        return annotation;
    }

    @DeclareMixin(
            value = "com.ellaza.android.viewer.ChangePoiSelectViewer"
    )
    AnnotationProvider createAnnotationProvider(final ChangePoiSelectViewer viewer) {
        // Every provider built here answers from the same static value, whichever viewer was
        // passed in.
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return ChangePoiSelectViewerAspect.findAnnotation(annotationType);
            }
        };
    }

    //构造完成后注册事件监听
    @After(
            value = "initialization(com.ellaza.android.viewer.ChangePoiSelectViewer.new(..))"
    )
    public void onConstruct(JoinPoint joinPoint) {

        ChangePoiSelectViewer viewer = (ChangePoiSelectViewer) joinPoint.getThis();
        // Calls updateVisibility whenever event_map_annotation_panel_operation fires, so the
        // viewer's visibility follows the bubble state.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((ChangePoiSelectViewer) joinPoint.getThis()) {
            protected void handleEvent(ChangePoiSelectViewer viewer) {
                viewer.updateVisibility();
            }
            // doInvoke takes an untyped object, so it casts to the viewer type before delegating
            // to handleEvent.
            protected void doInvoke(Object viewer) {
                handleEvent((ChangePoiSelectViewer) viewer);
            }
        }, new ClickAnno() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                return new int[]{R.id.event_map_annotation_panel_operation};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                return 0;
            }
        });
    }

    @DeclareMixin(
            value = "com.ellaza.android.viewer.ChangePoiSelectViewer"
    )
    InjectViewListener createInjectViewListener(final ChangePoiSelectViewer viewer) {
        // The injector captures the given viewer, so it only ever writes into that one instance's
        // fields.
        return new InjectViewListener() {
            public void injectView() {
                // Looks the views up inside the viewer's content view, so this must run after the
                // content view exists.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.leftView = finder.findViewById(R.id.iv_poi_select_left, 0);
                viewer.rightView = finder.findViewById(R.id.iv_poi_select_right, 0);

            }

            public void injectViewToSubViewer() {
                new ViewFinder(viewer.getContentView());
            }
        };
    }

    static {
        // Any throwable from construction is caught so class loading still succeeds; the aspect
        // then stays unbound and getInstance throws.
        try {
            createInstance();
        } catch (Throwable error) {
            initError = error;
        }

    }
}
