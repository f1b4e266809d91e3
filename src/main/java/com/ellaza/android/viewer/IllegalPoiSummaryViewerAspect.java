/*
 * Gives IllegalPoiSummaryViewer its annotation metadata and view injection through AspectJ mixins.
 * A single instance is created in the static initialiser. getAspect returns that instance, or
 * throws NoAspectBoundException carrying whatever error initialisation hit. The annotation
 * provider returns a hand-built ViewerSetting from findAnnotation. The view injector finds the top
 * panel and share views in the viewer's content view and assigns them to its fields.
 */
package com.ellaza.android.viewer;

import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class IllegalPoiSummaryViewerAspect {

    /**
     * Set only by createAspect. It stays null if static initialisation failed, and getAspect then
     * throws.
     */
    public static IllegalPoiSummaryViewerAspect instance = null;

    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{LinearLayout.class, ViewStub.class};
        }

        @Override
        public int[] layoutIds() {
            return new int[0];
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
    /**
     * Keeps the cause of a failed aspect creation so it can be attached to the exception getAspect
     * throws.
     */
    private static Throwable initError;

    static {
        // Catching Throwable keeps a failure out of class loading. The failure shows up instead on
        // the first getAspect call.
        try {
            createAspect();
        } catch (Throwable t) {
            initError = t;
        }
    }


    /**
     * The viewer calls this each time it creates its provider or injector, so a failed
     * initialisation surfaces at that point.
     */
    public static IllegalPoiSummaryViewerAspect getAspect() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.IllegalPoiSummaryViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createAspect() {
        instance = new IllegalPoiSummaryViewerAspect();
    }


    /**
     * The viewer argument is not used. The returned provider delegates every lookup to the static
     * findAnnotation.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.IllegalPoiSummaryViewer")
    AnnotationProvider createAnnotationProvider(IllegalPoiSummaryViewer illegalPoiSummaryViewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }


    @DeclareMixin(value = "com.ellaza.android.viewer.IllegalPoiSummaryViewer")
    InjectViewListener createViewInjector(IllegalPoiSummaryViewer illegalPoiSummaryViewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // A new ViewFinder is built over the current content view on each call, so
                // injecting again after the content view changes picks up the new views.
                ViewFinder finder = new ViewFinder(illegalPoiSummaryViewer.getContentView());
                illegalPoiSummaryViewer.topView = (BaseView) finder.findViewById(R.id.annotation_illegal_panel_top, 0);
                illegalPoiSummaryViewer.shareView = (TextView) finder.findViewById(R.id.annotation_illegal_panel_share, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(illegalPoiSummaryViewer.getContentView());
            }
        };
    }


    /**
     * Switches on the hash of the requested annotation's class name. Exactly one hash value
     * returns viewerSetting, and every other name gets null.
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
