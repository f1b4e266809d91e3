/*
 * Supplies UserAccountDiscardRiskPage's page settings from code instead of from a runtime
 * annotation. AspectJ mixes an AnnotationProvider into that page, and each getAnnotation call is
 * answered by the static findAnnotation. findAnnotation returns the shared pageSetting when the
 * requested type's name hash matches its case, and null otherwise. The aspect is a singleton built
 * during class initialization; if that fails, the error is kept and passed as the cause when
 * getInstance is called.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountDiscardRiskPageAspect {
    /**
     * Set once by the static block. It stays null if construction threw, which is the condition
     * that hasInstance and getInstance both test.
     */
    public static UserAccountDiscardRiskPageAspect instance = null;

    /**
     * Implements the annotation interface directly so that findAnnotation has an object to return.
     * Every attribute is a fixed value, and this one object is shared by all page instances.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return UserAccountDiscardRiskViewer.class;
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
            // A fresh empty array is made on each call, so no caller can change what another
            // caller receives.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    private static Throwable initError;

    static {
        // Catching Throwable keeps class initialization from failing; getInstance reports the
        // stored cause instead.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserAccountDiscardRiskPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserAccountDiscardRiskPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new UserAccountDiscardRiskPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // Only the hash is compared, not the name string. Any other hash leaves temp null, so
            // the method returns null.
            case -581106731:
                temp = pageSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ makes the named page type implement AnnotationProvider and delegates to the object
     * this factory returns. The page argument is not used, so every page sees the same static
     * settings.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserAccountDiscardRiskPage")
    AnnotationProvider createAnnotationProvider(UserAccountDiscardRiskPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
