/*
 * Supplies UserVerifyPage's page settings from code. AspectJ mixes an AnnotationProvider into that
 * page, and its getAnnotation calls the static findAnnotation. findAnnotation returns the shared
 * pageSetting when the requested type's name hash equals its case value, and null otherwise. The
 * aspect exists as a singleton created during class initialization, and a failure there is kept
 * and surfaced by getInstance.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserVerifyViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 用户验证ページaspect注释类
 */
@Aspect
public class UserVerifyPageAspect {
    /**
     * Assigned by the static block; a remaining null marks a failed construction, which is what
     * hasInstance and getInstance look for.
     */
    public static UserVerifyPageAspect instance = null;

    /**
     * A code-built annotation object with fixed attribute values, one of which is a flag of 2.
     * findAnnotation hands this same object to every UserVerifyPage.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserVerifyViewer.class;
        }

        @Override
        public int flag() {
            return 2;
        }

        @Override
        public boolean toHistory() {
            return true;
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
            // A new empty array is produced each call, so no caller can change another's result.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Throwable is caught so the class still loads when construction fails; getInstance
        // reports the saved cause.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserVerifyPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserVerifyPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserVerifyPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // The comparison is on the hash value only. If nothing matches, temp stays null and
            // null is returned.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ makes UserVerifyPage implement AnnotationProvider by delegating to this factory's
     * object. The page argument is ignored, so all pages see the same settings.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserVerifyPage")
    AnnotationProvider createAnnotationProvider(UserVerifyPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
