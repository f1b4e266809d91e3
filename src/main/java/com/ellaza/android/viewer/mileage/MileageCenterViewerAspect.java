/*
 * Supplies MileageCenterViewer with its layout settings, default sub-viewers, one event
 * subscription and view lookups, as an AspectJ aspect. After each viewer initializes,
 * onInitialization fills null sub-viewer fields and registers a receiver that calls refreshScore
 * on the score-update event id. The mixed-in AnnotationProvider answers through findAnnotation,
 * and the mixed-in InjectViewListener fills the three view fields and binds the title and task-row
 * sub-viewers to their views. Its layout ids match those in the viewer's own ViewerSetting
 * annotation.
 */
package com.ellaza.android.viewer.mileage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

@Aspect
public class MileageCenterViewerAspect {
    /**
     * Same two layout ids as the ViewerSetting annotation on MileageCenterViewer; cacheData and
     * flag return 0 and layouts and layoutClasses return empty arrays.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {

        public int cacheData() {
            return 0;
        }

        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_mileage_center,
                    R.layout.lay_land_mileage_center };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    /**
     * Shared EventManager with which onInitialization registers the score-update receiver for each
     * viewer instance.
     */
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager
            .getInstance();

    /**
     * Only a class whose name hashes to the single constant gets viewerSetting; every other class
     * gets null.
     */
    public static <T extends Annotation> T findAnnotation(
            Class<T> annotationClass) {
        Object annotation = null;
        switch (annotationClass.getName().hashCode()) {
        case -1698572814: {
            annotation = viewerSetting;
            break;
        }
        }
        return (T) annotation;
    }

    /**
     * Throws NoAspectBoundException with the stored cause when the static block failed to create
     * the singleton.
     */
    public static MileageCenterViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.viewer.mileage.MileageCenterViewerAspect",
                    ajc$initFailureCause);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new com.ellaza.android.viewer.mileage.MileageCenterViewerAspect();
    }

    static {
        // Construction failures are caught and kept so class loading still completes; getInstance
        // reports them later.
        try {
            createInstance();
        } catch (Throwable ajc$initFailureCause) {
            com.ellaza.android.viewer.mileage.MileageCenterViewerAspect.ajc$initFailureCause = ajc$initFailureCause;
        }
    }

    private static Throwable ajc$initFailureCause;

    public static com.ellaza.android.viewer.mileage.MileageCenterViewerAspect instance;

    /**
     * Runs after a MileageCenterViewer is fully initialized; the null checks keep sub-viewers the
     * constructor set and create defaults only for missing ones, so the injector below can bind
     * both.
     */
    @After("initialization(com.ellaza.android.viewer.mileage.MileageCenterViewer.new(..))")
    public void onInitialization(org.aspectj.lang.JoinPoint thisJoinPoint) {
        if (((MileageCenterViewer) thisJoinPoint.getThis()).titleViewer == null)
            ((MileageCenterViewer) thisJoinPoint.getThis()).titleViewer = new com.ellaza.android.viewer.title.TitleViewer();
        if (((MileageCenterViewer) thisJoinPoint.getThis()).naviScoreViewer == null)
            ((MileageCenterViewer) thisJoinPoint.getThis()).naviScoreViewer = new MileageItemViewer();
        // The receiver holds this viewer and calls its refreshScore whenever the score-update id
        // is raised, which is why refreshScore redraws from stored data rather than from
        // arguments.
        eventManager.storeMonitorEvent(
                new ViewerEventReceiver((MileageCenterViewer) thisJoinPoint.getThis()) {
                    @Override
                    protected void doInvoke(Object viewer) {
                        ((MileageCenterViewer) viewer).refreshScore();
                    }
                }, new ClickAnno() {

                    @Override
                    public int[] value() {
                        return new int[] { R.id.event_score_update };
                    }

                    @Override
                    public Class<? extends Annotation> annotationType() {
                        return getClass();
                    }

                    @Override
                    public EventCondition[] conditions() {
                        return new EventCondition[0];
                    }

                    @Override
                    public int flag() {
                        return 0;
                    }
                });
    }

    /**
     * Makes MileageCenterViewer implement AnnotationProvider by delegating every lookup to the
     * static findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.mileage.MileageCenterViewer")
    AnnotationProvider createAnnotationProvider(MileageCenterViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findAnnotation(annotationClass);
            }
        };
    }

    /**
     * Makes MileageCenterViewer implement InjectViewListener; each method wraps the viewer's
     * current content view in a new ViewFinder, so views from whatever layout is loaded at call
     * time are used.
     */
    @DeclareMixin("com.ellaza.android.viewer.mileage.MileageCenterViewer")
    InjectViewListener createViewInjector(final MileageCenterViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // The casts throw ClassCastException if the ids resolve to views of other types;
                // scoreInfoView needs no cast because it is a plain View.
                viewer.totalScoreView = (TextView) viewFinder.findViewById(
                        R.id.tv_all_score, 0);
                viewer.cashButton = (Button) viewFinder.findViewById(
                        R.id.view_go_to_cash, 0);
                viewer.scoreInfoView = viewFinder.findViewById(
                        R.id.tv_score_info, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // Each sub-viewer gets its area of the content view through useByAssignment
                // together with this viewer; a null field is skipped instead of failing.
                if (viewer.titleViewer != null) {
                    View view = viewFinder.findViewById(R.id.mileage_title, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
                if (viewer.naviScoreViewer != null) {
                    View view = viewFinder.findViewById(R.id.view_navi_score,
                            0);
                    viewer.naviScoreViewer.useByAssignment(viewer, view);
                }
            }
        };
    }
}
