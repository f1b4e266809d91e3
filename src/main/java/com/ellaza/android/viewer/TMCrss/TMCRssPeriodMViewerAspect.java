/*
 * Supplies at runtime the annotation data and view wiring that the viewer's annotations describe,
 * via AspectJ. A singleton instance is made in the static initializer, and a hand-built
 * ViewerSetting carries the same two layout ids as the viewer's annotation. One mixin makes the
 * viewer answer annotation queries through findAnnotation; another gives it an InjectViewListener
 * that looks up plain views and binds sub-viewers to their views. An after-construction advice
 * creates any missing sub-viewer objects so that later binding has something to bind.
 */
package com.ellaza.android.viewer.TMCrss;

import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.CycleWheelView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCRssPeriodMViewerAspect {
    /**
     * Set once by the static initializer; if creation threw, getInstance reports that error inside
     * NoAspectBoundException.
     */
    public static TMCRssPeriodMViewerAspect instance = null;
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static TMCRssPeriodMViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.TMCRssPeriodMViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new TMCRssPeriodMViewerAspect();
    }

    public static final ViewerSetting defaultViewerSetting = new ViewerSetting() {

        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        public int[] layoutIds() {
            int[] result = new int[2];
            result[0] = com.ellaza.android.mapbarmap.R.layout.lay_rss_period;
            result[1] = com.ellaza.android.mapbarmap.R.layout.lay_land_rss_period;
            return result;
        }

        public Class<? extends View>[] layoutClasses() {
            @SuppressWarnings("unchecked")
            Class<? extends View>[] result = new Class[0];
            return result;
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int cacheData() {
            return 0;
        }

        public int flag() {
            return 0;
        }
    };

    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        final String annoClassName = annoClass.getName();
        T result = null;
        // Dispatches on the hash of the requested annotation's class name; the single case returns
        // defaultViewerSetting and any other name yields null. Only the hash is compared, not the
        // name itself.
        switch (annoClassName.hashCode()) {
            case -1698572814:
                result = (T) defaultViewerSetting;
                break;
        }
        return result;
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Through this mixin the viewer itself answers getAnnotation, each call going to
     * findAnnotation; the viewer argument is not used.
     */
    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssPeriodMViewer")
    AnnotationProvider createAnnotationHolder(final TMCRssPeriodMViewer viewer) {
        return new AnnotationProvider() {

            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    /**
     * Runs after any viewer constructor completes, creating each sub-viewer field still null so
     * the binding in injectViewToSubViewer finds an object to bind.
     */
    @After("initialization(com.ellaza.android.viewer.TMCrss.TMCRssPeriodMViewer.new(..))")
    public void initViewFields(JoinPoint joinPoint) {
        // get viewer instance from join point object
        final TMCRssPeriodMViewer viewer = (TMCRssPeriodMViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if (viewer.timeTitle == null) {
            viewer.timeTitle = new SegmentedTextViewer();
        }
        if (viewer.periodTitle == null) {
            viewer.periodTitle = new SegmentedTextViewer();
        }
        if (viewer.allTitle == null) {
            viewer.allTitle = new SegmentedTextViewer();
        }
    }

    @DeclareMixin("com.ellaza.android.viewer.TMCrss.TMCRssPeriodMViewer")
    InjectViewListener createViewInjector(final TMCRssPeriodMViewer viewer) {
        return new InjectViewListener() {

            public void injectView() {
                // Every lookup searches the viewer's current content view, so this must run only
                // after that view exists.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                viewer.hourWheel = (CycleWheelView) viewFinder
                        .findViewById(com.ellaza.android.mapbarmap.R.id.rss_period_hour, 0);
                viewer.minuteWheel = (CycleWheelView) viewFinder
                        .findViewById(com.ellaza.android.mapbarmap.R.id.rss_period_minute, 0);
                viewer.periodListView = (LinearLayout) viewFinder
                        .findViewById(com.ellaza.android.mapbarmap.R.id.rss_period_list, 0);
            }

            // Each non-null sub-viewer is bound to the view with its id, with the viewer passed as
            // owner.
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                if (viewer.titleViewer != null) {
                    View useObject = viewFinder
                            .findViewById(com.ellaza.android.mapbarmap.R.id.page_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, useObject);
                }
                if (viewer.timeTitle != null) {
                    View useObject = viewFinder
                            .findViewById(com.ellaza.android.mapbarmap.R.id.rss_time_title, 0);
                    viewer.timeTitle.useByAssignment(viewer, useObject);
                }
                if (viewer.periodTitle != null) {
                    View useObject = viewFinder
                            .findViewById(com.ellaza.android.mapbarmap.R.id.rss_perioid_title, 0);
                    viewer.periodTitle.useByAssignment(viewer, useObject);
                }
                if (viewer.allTitle != null) {
                    View useObject = viewFinder
                            .findViewById(com.ellaza.android.mapbarmap.R.id.title_all, 0);
                    viewer.allTitle.useByAssignment(viewer, useObject);
                }
            }
        };
    }

}
