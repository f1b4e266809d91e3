/*
 * Gives UserAccountDiscardSuccessPage its page settings through an AnnotationProvider that AspectJ
 * mixes into the page, instead of through an annotation read by reflection. The provider forwards
 * each lookup to findAnnotation, which picks the shared static pageSetting by the hash of the
 * requested annotation type's name. The aspect's single instance is created when the class
 * initializes; a failure there is stored and later surfaces as the cause of the exception from
 * getInstance.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountDiscardSuccessPageAspect {
    /**
     * Assigned once by the static initializer. It is still null after a failed construction, and
     * that null is how hasInstance and getInstance detect the failure.
     */
    public static UserAccountDiscardSuccessPageAspect instance = null;

    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserAccountDiscardSuccessViewer.class;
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
            // Each call builds a new zero-length array, so callers never share a mutable array.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Any Throwable is captured rather than thrown, so loading the class still succeeds and
        // the cause stays available to getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserAccountDiscardSuccessPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserAccountDiscardSuccessPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserAccountDiscardSuccessPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // Matching uses the name's hash only. An unmatched type falls through with temp still
            // null, so the caller gets null.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ adds AnnotationProvider to the named page type and routes its calls to the delegate
     * built here. The page argument is ignored, so all pages share one set of settings.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserAccountDiscardSuccessPage")
    AnnotationProvider createAnnotationProvider(UserAccountDiscardSuccessPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
