/*
 * Supplies Send2CarViewer with its ViewerSetting, its view injection and its constructor advice
 * through the single instance returned by getInstance(). The viewer gets an annotation provider
 * and an injection listener from the two mixin factories on first use, and it passes its
 * constructor join point to onViewerCreated. That advice only makes sure titleViewer is non-null,
 * so injectViewToSubViewer can bind it to the title_msg view.
 */
package com.ellaza.android.viewer.send2car;

import android.view.View;
import android.widget.ListView;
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Send2CarViewerAspect {
    /**
     * The static block sets this. getInstance() throws NoAspectBoundException while it is null.
     */
    public static Send2CarViewerAspect instance = null;
    public static final ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] {
                    R.layout.lay_send2car
            };
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[0];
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

    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static Send2CarViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.send2car.Send2CarViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new Send2CarViewerAspect();
    }

    public static <T extends Annotation> T findViewerSetting(Class<T> annotationClass) {
        T annotation = null;
        // The match uses only the hash of the requested class name. One hash value returns the
        // shared setting; other classes get null.
        switch (annotationClass.getName().hashCode()) {
            case -1698572814:
                annotation = (T) setting;
                break;
        }
        return annotation;
    }

    @DeclareMixin("com.ellaza.android.viewer.send2car.Send2CarViewer")
    AnnotationProvider createAnnotationProvider(Send2CarViewer host) {
        // The host is not used. Every provider answers from the same static setting.
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return findViewerSetting(annotationClass);
            }
        };
    }

    @After("initialization(com.ellaza.android.viewer.send2car.Send2CarViewer.new(..))")
    public void onViewerCreated(final JoinPoint joinPoint) {
        // Runs after the Send2CarViewer constructor body, with the viewer taken from the join
        // point.
        Send2CarViewer viewer = (Send2CarViewer) joinPoint.getThis();
        {
            // An existing TitleViewer is kept; a new one is created only when the field is null.
            if (viewer.titleViewer == null) {
                viewer.titleViewer = new TitleViewer();
            }
        }
    }

    @DeclareMixin("com.ellaza.android.viewer.send2car.Send2CarViewer")
    InjectViewListener createInjectListener(final Send2CarViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // The lookups run against the current content view, so injection must happen after
                // it is inflated. A mismatched widget type at an id makes the cast throw.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View view = null;

                view = finder.findViewById(R.id.tv_poi, 0);
                viewer.poiNameView = (TextView) view;

                view = finder.findViewById(R.id.sended_type, 0);
                viewer.sendedTypeView = (TextView) view;

                view = finder.findViewById(R.id.listView, 0);
                viewer.carBrandList = (ListView) view;

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                View view = null;

                // The title_msg view is looked up and handed to titleViewer only when a
                // TitleViewer exists.
                if (viewer.titleViewer != null) {
                    view = finder.findViewById(R.id.title_msg, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }

            }

        };

    }
}
