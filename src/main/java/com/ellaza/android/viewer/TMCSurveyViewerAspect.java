/*
 * Supplies TMCSurveyViewer with its viewer settings, click-event wiring and view injection, in
 * place of reading its annotations at runtime. A mixin gives the viewer an AnnotationProvider
 * whose settings repeat the two layout ids from its @ViewerSetting. After each viewer is
 * constructed, missing sub-viewers are created and three click ids are registered with
 * EventManager, each bound to one handler method. A second mixin gives the viewer an
 * InjectViewListener: it fills the text and image fields from the content view and attaches the
 * title and warning sub-viewers to their container views.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.widget.ImageView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class TMCSurveyViewerAspect {
    /**
     * The aspect singleton, created in the static block; it stays null if creation threw.
     */
    public static TMCSurveyViewerAspect instance = null;
    /**
     * Mirrors the viewer's annotation: two layout ids, no layout classes or layouts, and zero for
     * cacheData and flag.
     */
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.lay_tmcsurvey, R.layout.lay_land_tmcsurvey };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] { };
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

    private static final BasicManager basicManager;
    static {
        basicManager = BasicManager.getInstance();
    }

    private static final EventManager eventManager;
    static {
        eventManager = EventManager.getInstance();
    }

    private static final BackStackManager backStackManager;
    static {
        backStackManager = BackStackManager.getInstance();
    }

    private static Throwable initError;

    static {
        // Creation errors are stored instead of rethrown, so loading the class does not fail;
        // getInstance reports them later.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static TMCSurveyViewerAspect getInstance() {
        // With no instance, getInstance throws NoAspectBoundException that carries the stored
        // creation error as its cause.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.TMCSurveyViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new TMCSurveyViewerAspect();
    }

    public static <T extends java.lang.annotation.Annotation> T getAnnotationByType(java.lang.Class<T> type) {
        String typeName = type.getName();

        // The type name's hash code is matched against a single constant. On a match
        // defaultSetting is returned; any other type yields null.
        switch(typeName.hashCode()) {
            case (-1698572814) : {
                return (T) defaultSetting;
            }

            default : {
                return null;
            }
        }
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.TMCSurveyViewer")
    AnnotationProvider createAnnotationProvider(TMCSurveyViewer bean) {
        return new AnnotationProvider() {
            @Override
            public <T extends java.lang.annotation.Annotation> T getAnnotation(java.lang.Class<T> type) {
                return (T) TMCSurveyViewerAspect.getAnnotationByType(type);
            }
        };
    }

    @After(value = "initialization(com.ellaza.android.viewer.TMCSurveyViewer.new(..))")
    public void registerMonitorEvents(final JoinPoint joinPoint) {
        TMCSurveyViewer owner = (TMCSurveyViewer) joinPoint.getThis();
        {
            if (owner.titleViewer == null) {
                owner.titleViewer = new TitleViewer();
            }
            if (owner.warningView == null) {
                owner.warningView = new HintViewer();
            }
        }
        // Each receiver is keyed by a ClickAnno naming one view id with no conditions.
        // update_tmc_bitmap calls onUpdateTmcBitmap.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((TMCSurveyViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object owner) {
                dispatch((TMCSurveyViewer) owner);
            }

            protected void dispatch(TMCSurveyViewer owner) {
                owner.onUpdateTmcBitmap();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.update_tmc_bitmap };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] { };
            }

            @Override
            public int flag() {
                return 0;
            }
        });
        ;
        // unsupport_city calls onUnsupportCity.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((TMCSurveyViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object owner) {
                dispatch((TMCSurveyViewer) owner);
            }

            protected void dispatch(TMCSurveyViewer owner) {
                owner.onUnsupportCity();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.unsupport_city };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] { };
            }

            @Override
            public int flag() {
                return 0;
            }
        });
        ;
        // tmc_net_unlink calls onNetUnlinked.
        eventManager.storeMonitorEvent(new ViewerEventReceiver((TMCSurveyViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object owner) {
                dispatch((TMCSurveyViewer) owner);
            }

            protected void dispatch(TMCSurveyViewer owner) {
                owner.onNetUnlinked();
            }
        }, new ClickAnno() {
            @Override
            public Class<? extends Annotation> annotationType() {
                return getClass();
            }

            @Override
            public int[] value() {
                return new int[] { R.id.tmc_net_unlink };
            }

            @Override
            public EventCondition[] conditions() {
                return new EventCondition[] { };
            }

            @Override
            public int flag() {
                return 0;
            }
        });
        ;
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.TMCSurveyViewer")
    InjectViewListener createInjectListener(TMCSurveyViewer bean) {
        final TMCSurveyViewer owner = bean;
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Looks up each field's view by id in the current content view, so running this
                // again after a layout switch points the fields at the new layout's views.
                ViewFinder vf = new ViewFinder(owner.getContentView());
                {
                    owner.dateView = (TextView) vf.findViewById(R.id.survey_date, 0);
                    owner.trafficView = (TextView) vf.findViewById(R.id.tv_traffic, 0);
                    owner.surveyImage = (ImageView) vf.findViewById(R.id.img_survey, 0);
                }
            }

            @Override
            public void injectViewToSubViewer() {
                // Each non-null sub-viewer is handed its container view from the content view,
                // together with the owning viewer.
                ViewFinder vf = new ViewFinder(owner.getContentView());
                {
                    if (owner.titleViewer != null) {
                        View subContentView = vf.findViewById(R.id.survey_top, 0);
                        owner.titleViewer.useByAssignment(owner, subContentView);
                    }
                    if (owner.warningView != null) {
                        View subContentView = vf.findViewById(R.id.survey_warning, 0);
                        owner.warningView.useByAssignment(owner, subContentView);
                    }
                }
            }
        }
        ;
    }
}
