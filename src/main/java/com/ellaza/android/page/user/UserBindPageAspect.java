/*
 * Lets UserBindPage report page settings without carrying a runtime annotation. AspectJ mixes in
 * an AnnotationProvider whose lookups are served by the static findAnnotation. findAnnotation
 * returns the shared pageSetting when the requested type's name hash equals its one case, and null
 * otherwise. The aspect's singleton is created when the class initializes, and any failure is
 * recorded for getInstance.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserBindViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 账号绑定ページaspect注释类
 */
@Aspect
public class UserBindPageAspect {
    /**
     * Set only by the static block. A null value means construction failed, which hasInstance
     * returns as false and getInstance turns into an exception.
     */
    public static UserBindPageAspect instance = null;

    /**
     * An in-code annotation object whose methods all return constants. It is shared by every
     * UserBindPage instance through findAnnotation.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserBindViewer.class;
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
            // Returns a fresh empty array each time, so no caller can modify what others see.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Catching Throwable keeps the class loadable after a constructor failure and preserves
        // the cause for getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserBindPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserBindPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserBindPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // The lookup compares hash values only. With no match, temp remains null and null is
            // returned.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ adds AnnotationProvider to UserBindPage and forwards its calls to the delegate made
     * here. The page parameter is unused, so all pages get the same answer.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserBindPage")
    AnnotationProvider createAnnotationProvider(UserBindPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
