/*
 * AspectJ aspect that supplies AreaRuleViewer's run-time helpers. It provides the viewer's
 * ViewerSetting through annotationFor and creates the bottom viewer after construction when none
 * is present. Its injector wires the back button's click to onBackClick and hands the bottom
 * panel's view to the bottom viewer. The single instance is created in the static block. A failure
 * there is kept in initError and reported as the cause when aspectOf is next called.
 */
package com.ellaza.android.viewer.arearule;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class AreaRuleViewerAspect {
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static AreaRuleViewerAspect instance = null;

    private static Throwable initError = null;

    static {
        // Catching every Throwable lets the class load even if creation fails; aspectOf surfaces
        // the error later.
        try {
            createAspect();
        } catch (Throwable t) {
            initError = t;
        }
    }

    public static AreaRuleViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.AreaRuleViewerAspect", initError);
        }

        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createAspect() {
        instance = new AreaRuleViewerAspect();
    }

    /**
     * Switches on the hash of the requested annotation class name. Only one hash value maps to
     * areaRuleSetting, and every other class yields null.
     */
    public static <T extends Annotation> T annotationFor(Class<T> cls) {
        ViewerSetting _ViewerSetting = null;
        String name = cls.getName();
        switch (name.hashCode()) {
            case -1698572814:
                _ViewerSetting = areaRuleSetting;
                break;
        }
        return (T) _ViewerSetting;
    }

    public static final ViewerSetting areaRuleSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_area_rule, R.layout.lay_area_rule_land };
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
            return 0;
        }
    };

    @DeclareMixin(value = "com.ellaza.android.viewer.arearule.AreaRuleViewer")
    AnnotationProvider createAnnotationProvider(final AreaRuleViewer viewer) {
        AnnotationProvider provider = new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return annotationFor(cls);
            }
        };
        return provider;
    }

    /**
     * Runs after an AreaRuleViewer constructor finishes. It creates an AreaRuleBottomViewer only
     * when the field is still null, so an existing instance is kept.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.arearule.AreaRuleViewer.new(..))")
    public void onInitialization(org.aspectj.lang.JoinPoint joinPoint) {
        AreaRuleViewer viewer = (AreaRuleViewer) joinPoint.getThis();
        if (viewer.bottomViewer == null) {
            viewer.bottomViewer = new AreaRuleBottomViewer();
        }
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.arearule.AreaRuleViewer")
    InjectViewListener createViewInjector(final AreaRuleViewer viewer) {
        InjectViewListener provider = new InjectViewListener() {


            @Override
            public void injectView() {
                ViewFinder f = new ViewFinder(viewer.getContentView());
                // When the back button is absent from the layout, no listener is set and clicks do
                // nothing.
                View view = f.findViewById(R.id.id_area_rule_back, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewer.onBackClick(v);
                        }
                    });
                }

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder f = new ViewFinder(viewer.getContentView());
                // The found view may be null; it is passed on to useByAssignment together with the
                // parent viewer.
                if (viewer.bottomViewer != null) {
                    View view = f.findViewById(R.id.id_area_rule_bottom, 0);
                    viewer.bottomViewer.useByAssignment(viewer, view);
                }
            }
        };
        return provider;

    }
}
