/*
 * Gives UserSmsVerifyLoginPage its page settings through a mixed-in AnnotationProvider instead of
 * a runtime annotation. Each getAnnotation call on the page goes to the static findAnnotation.
 * findAnnotation returns the shared pageSetting when the hash of the requested type's name
 * matches, and null otherwise. The aspect is a singleton created in the static block, and a
 * construction failure is kept and reported by getInstance.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserSmsVerifyLoginViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 短信登录ページアスペクト注释类
 */
@Aspect
public class UserSmsVerifyLoginPageAspect {
    /**
     * Written only by the static block. Null means construction failed, which hasInstance and
     * getInstance detect.
     */
    public static UserSmsVerifyLoginPageAspect instance = null;

    /**
     * Implements the annotation interface with constant values so that findAnnotation can return
     * it for any page instance. Here flag is 2 rather than 0.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserSmsVerifyLoginViewer.class;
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
            // Returns a newly created empty array, so each caller gets its own.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Catching Throwable keeps a constructor failure from breaking class loading; the cause is
        // stored for getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserSmsVerifyLoginPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserSmsVerifyLoginPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserSmsVerifyLoginPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // Only the hash is checked, not the name. An unmatched hash leaves temp null, so the
            // method returns null.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ makes UserSmsVerifyLoginPage implement AnnotationProvider via the delegate returned
     * here. The page argument is unused, so every page gets the same settings.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserSmsVerifyLoginPage")
    AnnotationProvider createAnnotationProvider(UserSmsVerifyLoginPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
