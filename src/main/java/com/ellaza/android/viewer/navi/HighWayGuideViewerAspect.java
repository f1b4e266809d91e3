/*
 * Wires HighWayGuideViewer into the viewer framework through AspectJ, with one aspect instance
 * built in the static initializer. Mixed into the viewer, an AnnotationProvider answers lookups
 * from one hand-built ViewerSetting naming the lay_highway_guide layout. After each viewer
 * constructor finishes, a receiver that calls updateHighWayGuide is stored with EventManager under
 * two event ids. An InjectViewListener, also mixed in, fills the viewer's scrollContent, guideView
 * and expandView fields from its content view.
 */
package com.ellaza.android.viewer.navi;

import android.widget.ScrollView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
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
public class HighWayGuideViewerAspect {
    /**
     * Set once by the static initializer; stays null only if construction threw, and then
     * initError holds the cause.
     */
    public static HighWayGuideViewerAspect instance = null;

    private static Throwable initError;

    private final static BasicManager basicManager = BasicManager.getInstance();
    /**
     * Receives every receiver that registerViewerEvents builds.
     */
    private final static EventManager eventManager = EventManager.getInstance();
    private final static BackStackManager backStackManager = BackStackManager.getInstance();


    /**
     * Throws NoAspectBoundException carrying initError rather than returning null when the
     * instance is missing.
     */
    public static HighWayGuideViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.navi.HighWayGuideViewerAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new HighWayGuideViewerAspect();
    }

    static {
        // Catching Throwable lets class loading finish even if the constructor fails; the failure
        // only surfaces later, through getInstance.
        try {
            createInstance();
        } catch (Throwable th) {
            initError = th;
        }
    }

    /**
     * Makes the viewer answer annotation lookups through this provider; the viewer argument is
     * never read, so every viewer gets the same shared setting from findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.HighWayGuideViewer")
    AnnotationProvider createAnnotationProvider(HighWayGuideViewer instance) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return HighWayGuideViewerAspect.findAnnotation(type);
            }
        };
    }


    /**
     * Built in code instead of read reflectively: one layout id, no layout classes or Layout
     * entries, and 0 for cacheData and flag.
     */
    public final static ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_highway_guide};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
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
     * Compares the hash code of the requested type's name against one constant; a match returns
     * the shared setting, and any other type gets null.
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
     * Runs once per constructed viewer, after its constructor finishes, so each instance registers
     * its own receiver.
     */
    @After("initialization(com.ellaza.android.viewer.navi.HighWayGuideViewer.new(..))")
    public void registerViewerEvents(JoinPoint joinPoint) {
        final HighWayGuideViewer target = (HighWayGuideViewer) joinPoint.getThis();

        // Bound to the new viewer; doInvoke casts whatever object it is given back to the viewer
        // and refreshes the highway guide.
        final ViewerEventReceiver viewerRunnable0 = new ViewerEventReceiver<HighWayGuideViewer>(
                (HighWayGuideViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                onEvent((HighWayGuideViewer) target);
            }

            protected void onEvent(final HighWayGuideViewer target) {
                target.updateHighWayGuide();
            }
        };

        // Lists the highway-update and real3d-update event ids, with no conditions and flag 0.
        final ClickAnno anno0 = new ClickAnno() {

            @Override
            public Class<? extends Annotation> annotationType() {
                return this.getClass();
            }

            @Override
            public int[] value() {
                return new int[]{R.id.event_navi_highway_update, R.id.event_navi_real3d_update,};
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

        // Stores the receiver paired with the annotation that carries its event ids.
        eventManager.storeMonitorEvent(viewerRunnable0, anno0);

    }

    /**
     * The casts need a ScrollView at sv_highway_guide_content and a BaseView at
     * v_highway_guide_expand in the content view, or injectView throws ClassCastException.
     */
    @DeclareMixin("com.ellaza.android.viewer.navi.HighWayGuideViewer")
    InjectViewListener createInjectListener(final HighWayGuideViewer target) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(target.getContentView());
                target.scrollContent = (ScrollView) finder.findViewById(R.id.sv_highway_guide_content, 0);
                target.guideView = finder.findViewById(R.id.v_highway_guide, 0);
                target.expandView = (BaseView) finder.findViewById(R.id.v_highway_guide_expand, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(target.getContentView());
            }
        };
    }


}
