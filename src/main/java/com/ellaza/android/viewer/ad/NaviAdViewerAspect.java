/*
 * Supplies NaviAdViewer's annotation lookup and view injection through AspectJ mixins. A single
 * aspect instance is created in the static initialiser, and any failure is kept for getInstance to
 * report. findAnnotation answers with a fixed ViewerSetting object, and injectView fills the
 * viewer's five widget fields from its content view, which loadAd and the click handlers depend
 * on.
 */
package com.ellaza.android.viewer.ad;

import android.view.TextureView;
import android.widget.ImageView;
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

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviAdViewerAspect {
    public static NaviAdViewerAspect instance = null;
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        public int[] layoutIds() {
            return new int[] { R.layout.lay_ad_container };
        }

        public Class[] layoutClasses() {
            return new Class[0];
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
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Set only when createInstance throws in the static block; getInstance passes it as the cause.
     */
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }

    }

    public NaviAdViewerAspect() {
    }

    /**
     * Throws NoAspectBoundException, carrying initError, when static creation failed and left
     * instance null.
     */
    public static NaviAdViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.ad.NaviAdViewerAspect", initError);
        } else {
            return instance;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new NaviAdViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        String className = annotationClass.getName();
        // 按注解类名的哈希值匹配
        switch (className.hashCode()) {
        case -1698572814:
            return (T) viewerSetting;
        default:
            return null;
        }
    }

    /**
     * Makes NaviAdViewer implement AnnotationProvider, with calls forwarded to the object returned
     * here for that viewer.
     */
    @DeclareMixin("com.ellaza.android.viewer.ad.NaviAdViewer")
    AnnotationProvider createAnnotationProvider(NaviAdViewer viewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return NaviAdViewerAspect.findAnnotation(annotationClass);
            }
        };
    }

    /**
     * Makes NaviAdViewer implement InjectViewListener, bound to the given viewer instance.
     */
    @DeclareMixin("com.ellaza.android.viewer.ad.NaviAdViewer")
    InjectViewListener createViewInjector(final NaviAdViewer viewer) {
        return new InjectViewListener() {
            public void injectView() {
                // The lookups run against getContentView(), so the content view must exist before
                // injectView is called.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.logoView = (ImageView) finder.findViewById(R.id.iv_ad_logo, 0);
                viewer.adImageView = (ImageView) finder.findViewById(R.id.iv_ad_view, 0);
                viewer.timerText = (TextView) finder.findViewById(R.id.tv_timer_count, 0);
                viewer.wifiText = (TextView) finder.findViewById(R.id.tv_wifi, 0);
                viewer.videoView = (TextureView) finder.findViewById(R.id.video_view, 0);
            }

            public void injectViewToSubViewer() {
                // Builds a finder but injects nothing into sub-viewers.
                new ViewFinder(viewer.getContentView());
            }
        };
    }
}
