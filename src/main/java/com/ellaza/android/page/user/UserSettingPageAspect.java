/*
 * Declares an AspectJ aspect that makes UserSettingPage implement AnnotationMixin, so annotation
 * lookups on that page are answered from a PageSetting built in code. The static block creates the
 * single instance when the class loads, and getInstance and hasInstance expose it. The mixin's
 * getAnnotation goes through findAnnotation, which returns the pageSetting constant for one
 * requested annotation type and null for any other.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Description: 为 UserSettingPage 提供 PageSetting 注解的切面
 */
@Aspect
public class UserSettingPageAspect {

    public static UserSettingPageAspect instance = null;

    /**
     * Holds the failure from createInstance, if any, so getInstance can report it as the cause.
     */
    private static Throwable initError;

    static {
        // A failure here is caught instead of failing class initialization; instance then stays
        // null.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserSettingPageAspect getInstance() {
        // Throws rather than returning null when the static block could not create the instance.
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserSettingPageAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserSettingPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        PageSetting pageSetting;
        // Dispatches on the hash of the requested annotation class's name; the single listed hash
        // selects pageSetting, and every other value yields null.
        switch (cls.getName().hashCode()) {
            case -581106731:
                pageSetting = UserSettingPageAspect.pageSetting;
                break;
            default:
                pageSetting = null;
                break;
        }
        // This is an unchecked cast, so the caller receives pageSetting typed as T.
        return (T) pageSetting;
    }

    @DeclareMixin("com.ellaza.android.page.user.UserSettingPage")
    AnnotationMixin createAnnotationMixin(UserSettingPage obj) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return UserSettingPageAspect.findAnnotation(annotationType);
            }
        };
    }

    /**
     * Static fields initialize in textual order, so this is assigned after the static block has
     * run. findAnnotation reads it at call time, after class initialization has finished.
     */
    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends BaseViewer> value() {
            // This is the same viewer as in the PageSetting annotation on UserSettingPage.
            return UserSettingViewer.class;
        }

        @Override
        public int orientation() {
            return -1900;
        }

        @Override
        public int[] tags() {
            // Returns a new empty array on each call.
            return new int[0];
        }

        @Override
        public boolean toHistory() {
            return true;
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
        public int flag() {
            return 0;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }
    };
}
