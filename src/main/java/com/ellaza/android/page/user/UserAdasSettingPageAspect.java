/*
 * Feeds UserAdasSettingPage its page settings without a runtime annotation on the class. AspectJ
 * mixes in an AnnotationProvider whose getAnnotation calls the static findAnnotation.
 * findAnnotation returns the shared pageSetting when the hash of the requested type's name matches
 * its single case, and null otherwise. The aspect is a singleton built in the static block, and
 * any build error is held for getInstance to report.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserAdasSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * adas设置ページaspect注解类
 */
@Aspect
public class UserAdasSettingPageAspect {
    /**
     * Filled in by the static block and otherwise left null. hasInstance and getInstance use that
     * null to tell whether construction failed.
     */
    public static UserAdasSettingPageAspect instance = null;

    /**
     * The annotation interface is implemented in code so that there is an object to hand out as
     * the page's settings. Every method returns a constant, and one instance serves all pages.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserAdasSettingViewer.class;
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
            // A new empty array is built per call, so no state is shared through it.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Catching Throwable lets class initialization finish even if the constructor fails;
        // getInstance then raises NoAspectBoundException with this cause.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserAdasSettingPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserAdasSettingPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserAdasSettingPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // Selection is by hash value only. Types whose name hash differs keep temp null, so
            // the result is null.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * Through this mixin, AspectJ makes UserAdasSettingPage an AnnotationProvider backed by the
     * returned object. The page argument is unused, so all pages resolve to the same static
     * settings.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserAdasSettingPage")
    AnnotationProvider createAnnotationProvider(UserAdasSettingPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
