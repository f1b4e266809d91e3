/*
 * AspectJ aspect woven into RescueViewer that supplies at runtime what the viewer's annotations
 * declare. It holds a ViewerSetting object with the same two layout ids. It mixes into the viewer
 * an AnnotationProvider that returns this object, and an InjectViewListener that looks up views in
 * the content view. After each constructor runs, it creates any sub-viewer that is still missing.
 * The sub-viewers must exist before injectViewToSubViewer runs, because that method skips null
 * fields.
 */
package com.ellaza.android.viewer.service;

import android.view.View;
import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RescueViewerAspect {
    @SuppressWarnings("all")
    public static final ViewerSetting rescueSetting = new ViewerSetting(){
        public int flag(){
            return 0;
        }
        public int[] layoutIds(){
            return new int[]{ R.layout.lay_rescue, R.layout.lay_land_rescue };
        }

        public int cacheData(){
            return 0;
        }

        public Layout[] layouts(){
            return new Layout[0];
        }

        public Class[] layoutClasses(){
            return new Class[0];
        }

        public Class<? extends Annotation> annotationType(){
            return this.getClass();
        }
    };

    private static final BasicManager basicManager = BasicManager.getInstance();

    private static final EventManager eventManager = EventManager.getInstance();

    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static RescueViewerAspect instance;

    /**
     * Keeps any failure from creating the instance so that getInstance can report it as the cause.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Throws NoAspectBoundException with the stored cause when the static block failed to create
     * the instance.
     */
    public static RescueViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.service.RescueViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isInstanceBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance =  new RescueViewerAspect();
    }

    /**
     * Switches on the hash of the requested type's name. Only the ViewerSetting case returns a
     * value, so every other type gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        T ret = null;
        switch (type.getName().hashCode()) {
                    case -1698572814:
 // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                        ret = (T) rescueSetting;
                        break;
                }
        return ret;
            }
    
    @DeclareMixin("com.ellaza.android.viewer.service.RescueViewer")
    AnnotationProvider createAnnotationDelegate(final RescueViewer viewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(final Class<T> type) {
                return RescueViewerAspect.findAnnotation(type);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.service.RescueViewer")
    InjectViewListener createViewInjector(final RescueViewer viewer) {
        return new InjectViewListener() {
            // Click wiring to onPhoneClick is skipped when a lookup returns null. The field
            // assignments at the end store whatever each lookup returns.
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                View view;
                view = viewFinder.findViewById(R.id.v_service_rescue_anji, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            viewer.onPhoneClick(clickedView);
                        }
                    });
                }
                view = viewFinder.findViewById(R.id.v_service_rescue_wing, 0);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View clickedView) {
                            viewer.onPhoneClick(clickedView);
                        }
                    });
                }
                viewer.wing = viewFinder.findViewById(R.id.v_service_rescue_wing, 0);
                viewer.anjiView = viewFinder.findViewById(R.id.v_service_rescue_anji, 0);
                viewer.phoneGroup = (LinearLayout) viewFinder.findViewById(R.id.llyt_phone_group, 0);
            }

            // Binds each sub-viewer to the view with its id through useByAssignment. A null
            // sub-viewer field is skipped, which is why onInitialization creates the sub-viewers
            // first.
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                View view;
                if (viewer.connGuide != null) {
                    view = viewFinder.findViewById(R.id.v_service_rescue_item_conn, 0);
                    viewer.connGuide.useByAssignment(viewer, view);
                }
                if (viewer.sceneGuide != null) {
                    view = viewFinder.findViewById(R.id.v_service_rescue_item_scene, 0);
                    viewer.sceneGuide.useByAssignment(viewer, view);
                }
                if (viewer.helpGuide != null) {
                    view = viewFinder.findViewById(R.id.v_service_rescue_item_help, 0);
                    viewer.helpGuide.useByAssignment(viewer, view);
                }
                if (viewer.connHelpGuide != null) {
                    view = viewFinder.findViewById(R.id.v_service_rescue_item_conn_h, 0);
                    viewer.connHelpGuide.useByAssignment(viewer, view);
                }
                if (viewer.oilHelpGuide != null) {
                    view = viewFinder.findViewById(R.id.v_service_rescue_item_oil_h, 0);
                    viewer.oilHelpGuide.useByAssignment(viewer, view);
                }
                if (viewer.rescueTop != null) {
                    view = viewFinder.findViewById(R.id.rescue_top, 0);
                    viewer.rescueTop.useByAssignment(viewer, view);
                }
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.service.RescueViewer.new(..))")
    public void onInitialization(final JoinPoint joinPoint) {
        RescueViewer viewer = (RescueViewer) joinPoint.getThis();
        if (viewer.connGuide == null) {
            viewer.connGuide = new BottomGuideViewer();
        }
        if (viewer.sceneGuide == null) {
            viewer.sceneGuide = new BottomGuideViewer();
        }
        if (viewer.helpGuide == null) {
            viewer.helpGuide = new BottomGuideViewer();
        }
        if (viewer.connHelpGuide == null) {
            viewer.connHelpGuide = new BottomGuideViewer();
        }
        if (viewer.oilHelpGuide == null) {
            viewer.oilHelpGuide = new BottomGuideViewer();
        }
        if (viewer.rescueTop == null) {
            viewer.rescueTop = new TitleViewer();
        }
    }

}
