/*
 * Provides UserAccountDiscardVerifyPage's page settings through code. AspectJ mixes an
 * AnnotationProvider into the page, and every getAnnotation request on it goes to the static
 * findAnnotation. findAnnotation looks at the hash of the requested annotation type's name: on a
 * match it returns the shared pageSetting, and otherwise null. Class initialization creates the
 * singleton aspect and records any failure, which getInstance then reports.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountDiscardVerifyPageAspect {
    /**
     * Written once during class initialization; a null value here means construction threw, and
     * both hasInstance and getInstance rely on that.
     */
    public static UserAccountDiscardVerifyPageAspect instance = null;

    /**
     * An in-code implementation of the annotation interface with fixed attribute values.
     * findAnnotation returns it in place of a real annotation, and it is shared by every page
     * instance.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserAccountDiscardVerifyViewer.class;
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
            // Returns a newly allocated empty array, so a caller writing into it affects no one
            // else.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Throwable is caught so a constructor failure cannot abort class loading; the stored
        // cause is rethrown inside the exception from getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserAccountDiscardVerifyPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserAccountDiscardVerifyPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserAccountDiscardVerifyPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // The switch tests the hash of the name, never the name itself. A non-matching hash
            // leaves temp null, so null is returned.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ makes the named page implement AnnotationProvider by delegating to the object
     * returned here. The page parameter plays no part, so the answer is identical for every page.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserAccountDiscardVerifyPage")
    AnnotationProvider createAnnotationProvider(UserAccountDiscardVerifyPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
