/*
 * Provides UserCashPage with page settings built in code rather than read from an annotation.
 * AspectJ mixes an AnnotationProvider into the page, and it defers each getAnnotation call to the
 * static findAnnotation. findAnnotation returns the shared pageSetting when the requested type's
 * name hash matches, and null otherwise. The singleton aspect is constructed during class
 * initialization, and any error is stored for getInstance.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserCashViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 现金ページaspect注释类
 */
@Aspect
public class UserCashPageAspect {
    /**
     * Set once by the static block and left null if construction threw; hasInstance and
     * getInstance both depend on that.
     */
    public static UserCashPageAspect instance = null;

    /**
     * Acts as the page's settings annotation: the interface is implemented directly with constant
     * attributes, and one object is shared across all pages.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserCashViewer.class;
        }

        @Override
        public boolean toHistory() {
            return true;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public boolean transparent() {
            return false;
        }

        @Override
        public boolean through() {
            return false;
        }

        @Override
        public int[] tags() {
            // Allocates a new empty array on every call, so nothing mutable is shared.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Throwable is caught so that class loading completes; getInstance later raises
        // NoAspectBoundException carrying this cause.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserCashPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserCashPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserCashPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // The switch uses only the hash of the type name. A non-matching type yields null.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ gives UserCashPage the AnnotationProvider interface by delegating to this factory's
     * result. The page argument is ignored, so every page shares the same settings.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserCashPage")
    AnnotationProvider createAnnotationProvider(UserCashPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
