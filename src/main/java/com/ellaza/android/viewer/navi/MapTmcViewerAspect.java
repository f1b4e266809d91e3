/*
 * Wires MapTmcViewer into the viewer framework through AspectJ, with one aspect instance built in
 * the static initializer. MapTmcViewer.getAnnotation calls createAnnotationProvider directly, and
 * every lookup is answered from one ViewerSetting that names two BaseView layout classes and no
 * layout ids. After each viewer constructor finishes, a receiver that calls updateLayout is stored
 * with EventManager under six event ids.
 */
package com.ellaza.android.viewer.navi;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;

@Aspect
public class MapTmcViewerAspect {
    /**
     * Set once by the static initializer; null only if construction threw, with the cause kept in
     * initError.
     */
    public static MapTmcViewerAspect instance = null;

    private static Throwable initError;

    private final static BasicManager basicManager = BasicManager.getInstance();
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();


    /**
     * MapTmcViewer calls this on its first annotation lookup, so a failed initialization surfaces
     * there as NoAspectBoundException.
     */
    public static MapTmcViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.MapTmcViewerAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapTmcViewerAspect();
    }

    static {
        // Catching Throwable keeps class loading from failing; the error is kept for getInstance
        // to report.
        try {
            createInstance();
        } catch (Throwable th) {
            initError = th;
        }
    }

    /**
     * The viewer argument is never read; every viewer gets a provider answering from the same
     * shared setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.MapTmcViewer")
    AnnotationProvider createAnnotationProvider(MapTmcViewer instance) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return MapTmcViewerAspect.findAnnotation(type);
            }
        };
    }


    public final static ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{BaseView.class, BaseView.class,};
        }

        @Override
        public int[] layoutIds() {
            return new int[]{};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{};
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
     * A type whose name hash matches the single constant gets the shared setting; every other type
     * gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        Annotation annotation = null;
        String name = type.getName();
        switch (name.hashCode()) {
            case -1698572814: {
                annotation = setting;
            }
        }       //noinspection unchecked
        return (T) annotation;
    }


    /**
     * Runs once per constructed viewer, after its constructor finishes, giving each instance its
     * own receiver.
     */
    @After("initialization(com.ellaza.android.viewer.navi.MapTmcViewer.new(..))")
    public void registerViewerEvents(JoinPoint joinPoint) {
        final MapTmcViewer target = (MapTmcViewer) joinPoint.getThis();

        // doInvoke casts the passed object back to the viewer and reruns updateLayout.
        final ViewerEventReceiver viewerRunnable0 = new ViewerEventReceiver<MapTmcViewer>(
                (MapTmcViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                onEvent((MapTmcViewer) target);
            }

            protected void onEvent(final MapTmcViewer target) {
                target.updateLayout();
            }
        };

        // Covers track change, expand view, take route, small map, highway and real3d updates,
        // matching the state updateLayout reads; no conditions and flag 0.
        final ClickAnno anno0 = new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_track_change, R.id.event_navi_expandview_update, R.id.event_navi_take_route, R.id.event_navi_small_map_update, R.id.event_navi_highway_update, R.id.event_navi_real3d_update,};
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[0];
            }

            @Override
            public int flag() {
                return 0;
            }
        };

        // Stores the receiver paired with the annotation that carries its six event ids.
        eventManager.storeMonitorEvent(viewerRunnable0, anno0);

    }

}
