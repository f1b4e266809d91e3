/*
 * AspectJ aspect woven into ServiceViewer, built the same way as the rescue aspect. It provides a
 * ViewerSetting object with the single service layout. It mixes in an annotation provider that
 * returns this object, and a view injector that assigns webView and binds the title sub-viewer. It
 * creates that title sub-viewer after construction so the binding is not skipped. The aspect
 * instance is created once in the static block, and a creation failure is kept as the cause that
 * getInstance reports.
 */
package com.ellaza.android.viewer.service;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ServiceViewerAspect {
    @SuppressWarnings("all")
    public static final ViewerSetting serviceSetting = new ViewerSetting(){
        public int flag(){
            return 0;
        }
        public int[] layoutIds(){
            return new int[]{ R.layout.lay_service };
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

    /**
     * Assigned in the static block; it stays null if creation threw.
     */
    public static ServiceViewerAspect instance;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static ServiceViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.service.ServiceViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isInstanceBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance =  new ServiceViewerAspect();
    }

    /**
     * Only a type whose name hashes to the ViewerSetting case gets serviceSetting; every other
     * type gets null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        T ret = null;
        switch (type.getName().hashCode()) {
                    case -1698572814:
 // com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting
                        ret = (T) serviceSetting;
                        break;
                }
        return ret;
            }
    
    @DeclareMixin("com.ellaza.android.viewer.service.ServiceViewer")
    AnnotationProvider createAnnotationDelegate(final ServiceViewer viewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(final Class<T> type) {
                return ServiceViewerAspect.findAnnotation(type);
            }
        };
    }

    @DeclareMixin("com.ellaza.android.viewer.service.ServiceViewer")
    InjectViewListener createViewInjector(final ServiceViewer viewer) {
        return new InjectViewListener() {
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                // The cast assumes that the view with the service_webview id in the content view
                // is a WebViewManager.
                viewer.webView = (WebViewManager) viewFinder.findViewById(R.id.service_webview, 0);
            }

            // Skips binding when titleViewer is null; onInitialization sets it after construction.
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                View view;
                if (viewer.titleViewer != null) {
                    view = viewFinder.findViewById(R.id.service_top, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.service.ServiceViewer.new(..))")
    public void onInitialization(final JoinPoint joinPoint) {
        ServiceViewer viewer = (ServiceViewer) joinPoint.getThis();
        if (viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
    }

}
