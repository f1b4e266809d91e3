/*
 * Attaches framework wiring to MapBannerLayer through AspectJ, in the same shape as
 * BannerViewerAspect. A mixed-in annotation provider hands out a shared ViewerSetting for
 * ad_map_activity_layout. Advice after each constructor makes sure the layer has a BannerViewer. A
 * mixed-in inject-view listener fills bannerLayout and closeButton from the content view. One
 * aspect instance is created when the class loads.
 */
package com.ellaza.android.viewer.ad;

import android.widget.RelativeLayout;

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

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapBannerLayerAspect {
    public static MapBannerLayerAspect instance = null;
    /**
     * Matches the ViewerSetting annotation declared on MapBannerLayer and is returned for every
     * layer instance.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public int[] layoutIds() {
            return new int[] { R.layout.ad_map_activity_layout };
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
    private static Throwable initError;
    static {
        // Runs before the manager fields below are assigned, since static initializers execute in
        // textual order; a thrown error is stored for aspectOf to report.
        try {
            createInstance();
        } catch (Throwable ex) {
            initError = ex;
        }
    }

    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Throws NoAspectBoundException carrying initError if construction failed; otherwise returns
     * the shared instance.
     */
    public static MapBannerLayerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.ad.MapBannerLayerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapBannerLayerAspect();
    }

    /**
     * Same lookup as in BannerViewerAspect: one hash case returns viewerSetting, and any other
     * annotation type gets null.
     */
    public static <T extends Annotation> T getAnnotation3(Class<T> annotationType) {
        T annotation = null;
        switch (annotationType.getName().hashCode()) {
        case -1698572814:
            annotation = (T) viewerSetting;
            break;

        default:
            break;
        }
        return annotation;
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.ad.MapBannerLayer")
    AnnotationProvider createAnnotationProvider(MapBannerLayer target) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return getAnnotation3(annotationType);
            }
        };
    }

    /**
     * Runs after every MapBannerLayer constructor; an injected BannerViewer is kept, and a new one
     * is built only when the field is still null.
     */
    @After(value = "initialization(com.ellaza.android.viewer.ad.MapBannerLayer.new(..))")
    public void attachBannerViewer(JoinPoint jp) {
        MapBannerLayer context = (com.ellaza.android.viewer.ad.MapBannerLayer) jp.getThis();
        if (context.bannerViewer == null) {
            // Constructing the viewer here also fires BannerViewerAspect's after-initialization
            // advice, which registers this viewer's event receivers.
            context.bannerViewer = new BannerViewer();
        }
    }

    /**
     * injectView has to run once the content view exists. closeButton needs no cast because the
     * field is a plain View. bannerLayout throws ClassCastException if its id holds another view
     * type.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.ad.MapBannerLayer")
    InjectViewListener createInjectViewListener(final MapBannerLayer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                ViewFinder viewFinder = new ViewFinder((viewer.getContentView()));
                viewer.bannerLayout = (RelativeLayout) viewFinder.findViewById(R.id.map_banner_layout, 0);
                viewer.closeButton = viewFinder.findViewById(R.id.btn_close, 0);
            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder((viewer.getContentView()));
            }
        };
    }
}
