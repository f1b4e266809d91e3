/*
 * Supplies UserCarPage's page settings from code. AspectJ mixes an AnnotationProvider into the
 * page, and its getAnnotation calls the static findAnnotation. findAnnotation selects the shared
 * pageSetting by the hash of the requested annotation type's name, returning null when the hash
 * does not match. The aspect is a singleton made during class initialization, with any failure
 * kept as the cause that getInstance reports.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserCarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 车辆ページaspect注释类
 */
@Aspect
public class UserCarPageAspect {
    /**
     * Assigned by the static block. Null signals that construction threw, which is what
     * hasInstance and getInstance test.
     */
    public static UserCarPageAspect instance = null;

    /**
     * Implements the annotation interface in code with fixed values, giving findAnnotation a
     * single object to return for every UserCarPage.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserCarViewer.class;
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
            // A new zero-length array is returned per call, so callers never share one.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Catching Throwable lets the class finish loading when construction fails; the saved
        // cause goes into getInstance's exception.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserCarPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserCarPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserCarPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // Matching is by hash alone. A type with any other name hash gets null, because temp
            // is left unset.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ makes UserCarPage an AnnotationProvider that delegates to the object returned here.
     * The page argument is not used, so the settings are the same for every page.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserCarPage")
    AnnotationProvider createAnnotationProvider(UserCarPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
