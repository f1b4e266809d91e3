/*
 * Gives PhotoPopupViewer, through two AspectJ mixins, an annotation provider and a view-injection
 * listener. The provider answers annotation lookups from photoFrameSetting, a ViewerSetting built
 * in code whose only layout id is photo_frame, and the listener fills the viewer's photoPager from
 * its content view. A single aspect instance is made in the static initializer and handed out by
 * aspectOf.
 */
package com.ellaza.android.viewer.bubble;

import android.support.v4.view.ViewPager;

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

@org.aspectj.lang.annotation.Aspect
public class PhotoFramePopupViewerAspect {
    /**
     * Set once by initAspect; stays null if that call failed.
     */
    public static PhotoFramePopupViewerAspect instance = null;
    /**
     * Implements the annotation interface by hand: annotationType reports ViewerSetting, layoutIds
     * holds photo_frame, and every other member is empty or zero.
     */
    public static final ViewerSetting photoFrameSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.photo_frame};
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
        // Any Throwable is kept in initError rather than thrown, so loading the class does not
        // fail; aspectOf reports it later.
        try {
            initAspect();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Returns the one instance, or throws NoAspectBoundException carrying initError when
     * initialization did not produce one.
     */
    public static PhotoFramePopupViewerAspect aspectOf() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.viewer.bubble.PhotoFramePopupViewerAspect", initError);
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void initAspect() {
        instance = new PhotoFramePopupViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Looks up the setting by the hash of the requested annotation class name
        switch (cls.getName().hashCode()) {
            // Only a class name with this hash gets photoFrameSetting; every other class yields
            // null, so callers must handle a missing annotation.
            case -1698572814:
                return (T) photoFrameSetting;
            default:
                return null;
        }
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.bubble.PhotoPopupViewer")
    AnnotationProvider createAnnotationProvider(final PhotoPopupViewer photoPopupViewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return PhotoFramePopupViewerAspect.findAnnotation(cls);
            }
        };
    }

    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.bubble.PhotoPopupViewer")
    InjectViewListener createInjectViewListener(final PhotoPopupViewer photoPopupViewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                // Needs the viewer's content view to be set already; whatever ViewFinder returns
                // for vp_photo_frame is cast to ViewPager.
                photoPopupViewer.photoPager = (ViewPager) new ViewFinder(photoPopupViewer.getContentView()).findViewById(R.id.vp_photo_frame, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(photoPopupViewer.getContentView());
            }
        };
    }
}
