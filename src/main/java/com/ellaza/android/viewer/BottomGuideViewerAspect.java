/*
 * AspectJ aspect that connects BottomGuideViewer to the viewer framework from outside the class. A
 * single instance is built in the static initializer; if that fails, the error is kept and
 * getInstance reports it through NoAspectBoundException. As a mixin, it gives the viewer an
 * AnnotationProvider backed by a hand-built ViewerSetting. After each construction of the viewer,
 * it registers two event receivers with the shared EventManager: one disables the viewer's item
 * clicks and the other enables them again.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class BottomGuideViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Holds the failure from the static initializer so getInstance can attach it as the cause.
     */
    private static Throwable initError;
    public static BottomGuideViewerAspect instance = null;
    /**
     * Fixed ViewerSetting returned by findAnnotation; it declares two BaseView layout classes and
     * no layout ids or layouts.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        public int flag() {
            return 0;
        }

        public int[] layoutIds() {
            return new int[0];
        }

        public Class[] layoutClasses() {
            return new Class[]{BaseView.class, BaseView.class};
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int cacheData() {
            return 0;
        }
    };

    public BottomGuideViewerAspect() {
    }

    public static BottomGuideViewerAspect getInstance() {
        if (instance == null) {
            // Reached when the static initializer failed, and reports the stored error as the
            // cause.
            throw new NoAspectBoundException("com.ellaza.android.viewer.BottomGuideViewerAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new BottomGuideViewerAspect();
    }

    /**
     * Matches the requested type by comparing the hash of its name with one fixed constant; any
     * other type yields null.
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
            value = "com.ellaza.android.viewer.BottomGuideViewer"
    )
    AnnotationProvider createAnnotationProvider(final BottomGuideViewer viewer) {
        // The returned provider ignores the viewer and answers from the shared static
        // ViewerSetting, so every viewer sees the same value.
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return BottomGuideViewerAspect.findAnnotation(annotationType);
            }
        };
    }

    //构造完成后注册事件监听
    @After(
            value = "initialization(com.ellaza.android.viewer.BottomGuideViewer.new(..))"
    )
    public void onConstruct(JoinPoint joinPoint) {
        BottomGuideViewer viewer = (BottomGuideViewer)joinPoint.getThis();
        // Receiver for event_map_man_move_change, which disables the viewer's item clicks when
        // that event fires.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((BottomGuideViewer)joinPoint.getThis()) {
            protected void handleEvent(BottomGuideViewer viewer1) {
                viewer1.disableItemClicks();
            }

            // doInvoke takes an untyped object, so it casts to the viewer type before delegating
            // to handleEvent.
            protected void doInvoke(Object viewer1) {
                this.handleEvent((BottomGuideViewer)viewer1);
            }
        }, new ClickAnno() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                return new int[]{R.id.event_map_man_move_change};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                return 0;
            }
        });
        // Paired receiver for event_map_choice_success, which turns item clicks back on.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((BottomGuideViewer)joinPoint.getThis()) {
            protected void handleEvent(BottomGuideViewer viewer1) {
                viewer1.enableItemClicks();
            }

            protected void doInvoke(Object viewer1) {
                this.handleEvent((BottomGuideViewer)viewer1);
            }
        }, new ClickAnno() {
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            public int[] value() {
                return new int[]{R.id.event_map_choice_success};
            }

            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            public int flag() {
                return 0;
            }
        });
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
