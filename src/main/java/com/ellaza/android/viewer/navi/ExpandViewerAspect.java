/*
 * Singleton aspect that supplies ExpandViewer's layout setting, view binding and event
 * registration. findAnnotation answers lookups with a fixed ViewerSetting holding two layout ids,
 * and createInjectListener fills expandView and closeView from the content view; ExpandViewer
 * calls both factories lazily itself. After each ExpandViewer constructor, registerViewerEvents
 * stores a receiver with EventManager. That receiver refreshes the viewer's visibility for the two
 * update events, and its readiness check is the viewer's isAttached.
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
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.navi.JunctionView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ExpandViewerAspect {

    /**
     * Created by the static initializer; it is null only if that threw, which makes aspectOf throw
     * NoAspectBoundException carrying initError.
     */
    public static ExpandViewerAspect instance = null;

    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.expand_view, R.layout.lay_land_expand_view};
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }
    };


    private static Throwable initError;

    static {
        // Catching Throwable keeps class initialization from failing; the failure is reported
        // later by aspectOf.
        try {
            ajc$postClinit();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    public static ExpandViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.ExpandViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void ajc$postClinit() {
        instance = new ExpandViewerAspect();
    }

    /**
     * Only a class name whose hash matches the single case gets setting. Every other name leaves c
     * at 65535 and gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        String name = cls.getName();
        char c = 65535;
        // matched by the hash code of the requested annotation's class name
        switch (name.hashCode()) {
            case -1698572814:
                c = 0;
                break;
        }
        switch (c) {
            case 0:
                return (T) setting;
            default:
                return null;
        }
    }

    /**
     * Assigned during class initialization after the static block has created instance;
     * eventManager receives the receivers built in registerViewerEvents.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager
            .getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.ExpandViewer")
    com.limpidj.android.anno.AnnotationProvider createAnnotationProvider(final ExpandViewer expandViewer) {
        // A new provider that holds no state is made per call; ExpandViewer caches it in its own
        // field.
        return new com.limpidj.android.anno.AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return findAnnotation(cls);
            }
        };
    }

    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.navi.ExpandViewer.new(..))")
    public void registerViewerEvents(org.aspectj.lang.JoinPoint aroundClosure) {
        ExpandViewer expandViewer = (ExpandViewer) aroundClosure.getThis();
        // The second argument is a hand-built ClickAnno mirroring the annotation on
        // refreshVisibility: the same two event ids, flag 2 and no conditions. doInvoke and both
        // isReady overloads cast their argument to ExpandViewer, so they throw ClassCastException
        // for any other type.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((ExpandViewer) aroundClosure.getThis()) {
            protected void refreshView(ExpandViewer expandViewer) {
                expandViewer.refreshVisibility();
            }

            protected boolean isAttachedViewer(ExpandViewer expandViewer) {
                return expandViewer.isAttached();
            }

            @Override
            protected void doInvoke(Object object) {
                refreshView((ExpandViewer) object);
            }

            @Override
            protected boolean isReady(BaseViewer baseViewer) {
                return isAttachedViewer((ExpandViewer) baseViewer);
            }

            @Override
            protected boolean isReady(Object object) {
                return isAttachedViewer((ExpandViewer) object);
            }
        }, new com.limpidj.android.anno.ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public com.limpidj.android.anno.EventCondition[] conditions() {
                return new com.limpidj.android.anno.EventCondition[0];
            }

            @Override
            public int flag() {
                return 2;
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_expandview_update, R.id.event_navi_real3d_update};
            }
        });
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.navi.ExpandViewer")
    InjectViewListener createInjectListener(final ExpandViewer expandViewer) {
        return new InjectViewListener() {
            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(expandViewer.getContentView());
            }

            @Override
            public void injectView() {
                // Both fields are assigned without null checks, and the JunctionView cast fails
                // with ClassCastException if the id maps to another type. ExpandViewer.appear
                // dereferences expandView, so injectView has to run before appear.
                ViewFinder viewFinder = new ViewFinder(expandViewer.getContentView());
                expandViewer.expandView = (JunctionView)viewFinder.findViewById(R.id.expand_view, 0);
                expandViewer.closeView = viewFinder.findViewById(R.id.id_expand_close, 0);
            }
        };
    }

}
