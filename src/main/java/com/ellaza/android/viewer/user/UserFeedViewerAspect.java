/*
 * A singleton aspect that gives UserFeedViewer its ViewerSetting: a fixed object holding the
 * single lay_usefeed layout id. findAnnotation finds that object by the hash of the annotation
 * class name, and createAnnotationDelegate exposes the lookup as a mixin AnnotationProvider.
 * getInstance throws NoAspectBoundException, carrying any error from static creation, when
 * instance is null.
 */
package com.ellaza.android.viewer.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserFeedViewerAspect {
    public static UserFeedViewerAspect instance = null;
    private static Throwable exception;
    /**
     * Declared before the static block, so it is already set when the aspect is created; its
     * layout id must match the annotation on UserFeedViewer.
     */
    public static final ViewerSetting layoutSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        public Layout[] layouts() {
            return new Layout[0];
        }

        public int[] layoutIds() {
            return new int[]{R.layout.lay_usefeed};
        }

        public int cacheData() {
            return 0;
        }

        public int flag() {
            return 0;
        }
    };

    static {
        // A creation error is kept in exception instead of failing class loading; getInstance
        // reports it later.
        try {
            createAspect();
        } catch (Throwable th) {
            exception = th;
        }
    }

    public static UserFeedViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserFeedViewerAspect", exception);
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createAspect() {
        instance = new UserFeedViewerAspect();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T setting = null;
        // 按注解类名的 hashCode 匹配
        switch (annotationType.getName().hashCode()) {
            // This is the same hash that UserCopyrightViewerAspect matches, so both aspects answer
            // for the same annotation class name; any other name gives null.
            case -1698572814:
                setting = (T) layoutSetting;
                break;
        }
        return setting;
    }

    @DeclareMixin("com.ellaza.android.viewer.user.UserFeedViewer")
    AnnotationProvider createAnnotationDelegate(final UserFeedViewer viewer) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return UserFeedViewerAspect.findAnnotation(annoClass);
            }
        };
    }
}
