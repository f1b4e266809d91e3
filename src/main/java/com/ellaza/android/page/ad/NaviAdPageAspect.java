/*
 * Holds the annotation values for NaviAdPage as fixed objects, so configuration lookups avoid
 * reflection. An AspectJ mixin adds AnnotationProvider to NaviAdPage and forwards getAnnotation to
 * findAnnotation. findAnnotation picks pageSetting or sceneSetting by the hash of the requested
 * type's name. A singleton aspect is built during class loading, and any error is kept for
 * getInstance.
 */
package com.ellaza.android.page.ad;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.ad.NaviAdViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NaviAdPageAspect {
    public static NaviAdPageAspect instance = null;

    /**
     * Matches the annotation on NaviAdPage: NaviAdViewer, not kept in history, and orientation 1,
     * the value of Configuration.ORIENTATION_PORTRAIT. The other members return the plain values
     * shown, such as flag 0 and an empty tags array.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return NaviAdViewer.class;
        }

        @Override
        public int flag() {
            return 0x0000;
        }

        @Override
        public boolean toHistory() {
            return false;
        }

        @Override
        public boolean through() {
            return false;
        }

        @Override
        public boolean transparent() {
            return false;
        }

        @Override
        public int[] tags() {
            return new int[] {};
        }

        @Override
        public int orientation() {
            return 1;
        }
    };

    /**
     * Restricts the ad page to the PHONE scene, as its SceneSetting annotation does; a fresh array
     * is returned on each call.
     */
    public static final SceneSetting sceneSetting = new SceneSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public Scene[] supportScenes() {
            return new Scene[] {
                Scene.PHONE
            };
        }
    };

    /**
     * AspectJ calls this factory to build the delegate that carries the AnnotationProvider
     * behaviour for NaviAdPage; the page argument isn't used in the lookup.
     */
    @DeclareMixin("com.ellaza.android.page.ad.NaviAdPage")
    com.limpidj.android.anno.AnnotationProvider createAnnotationMixin(final com.ellaza.android.page.ad.NaviAdPage page) {
        return new com.limpidj.android.anno.AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> anno) {
                return NaviAdPageAspect.findAnnotation(anno);
            }
        };
    }

    private static Throwable initError;



    static {
        // Runs once, when the class is initialized; a failure leaves instance null and is stored
        // instead of propagating.
        try {
            createInstance();
        } catch (Throwable anyError) {
            initError = anyError;
        }
    }

    /**
     * Callers that may run before the aspect exists can check isInstalled first to avoid this
     * exception.
     */
    public static NaviAdPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.ad.NaviAdPageAspect", initError);
        }
        return instance;
    }

    public static boolean isInstalled() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new NaviAdPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        java.lang.annotation.Annotation result = null;
        String cName = cls.getName();
        // Exactly two name hashes are recognised, one returning pageSetting and one sceneSetting;
        // any other requested type returns null.
        switch (cName.hashCode()) {
            case -581106731 :
                result = pageSetting;
                break;
            case -927655857 :
                result = sceneSetting;
                break;
            default :
                result = null;
        }
        return (T)result;
    }
}
