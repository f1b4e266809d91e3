/*
 * Attaches an AnnotationProvider to UserRegisterPage through an AspectJ @DeclareMixin, letting
 * page settings be read from the page object at run time. The aspect's single instance is created
 * in the static block, and a failure there is kept for getInstance to rethrow wrapped in
 * NoAspectBoundException. The static pageSetting names UserRegisterViewer, with no tags, toHistory
 * true and flag 2. The mixed-in provider forwards to findAnnotation, which returns pageSetting for
 * one annotation type and null otherwise.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserRegisterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

import com.limpidj.android.anno.AnnotationProvider;

@Aspect
public class UserRegisterPageAspect {
    /*
     * The singleton instance.
     */
    public static UserRegisterPageAspect instance = null;
    /*
     * The exception thrown when instances cannot be created.
     */
    private static Throwable initError;

    static {
        try {
            // Any throwable from creation is held in initError rather than escaping, so the class
            // loads and the failure waits for getInstance.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /*
     * Returns the aspect instance, failing if it could not be created.
     */
    public static UserRegisterPageAspect getInstance() {
        if (instance == null) {
            // The stored initError is passed as the cause, tying the lookup failure to what went
            // wrong at load time.
            throw new NoAspectBoundException("com.ellaza.android.page.user.UserRegisterPageAspect", initError);
        }
        return instance;
    }

    /*
     * Find out whether the class is correctly instantiated or not.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    /*
     * Creates an instance of the class.
     */
    private static void createInstance() {
        instance = new UserRegisterPageAspect();
    }

    /**
     * Shared by all providers; each lookup returns this same object.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        public Class<? extends BaseViewer> value() {
            return UserRegisterViewer.class;
        }

        public int[] tags() {
            return new int[]{
            };
        }

        public int orientation() {
            return -1900;
        }

        public boolean transparent() {
            return false;
        }

        public boolean through() {
            return false;
        }

        public boolean toHistory() {
            return true;
        }

        public int flag() {
            return 2;
        }
    };

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Annotation annotation = null;
        // The switch compares the hash code of the requested type's name; only a name hashing to
        // the case value yields pageSetting, all others give null.
        switch (annotationType.getName().hashCode()) {
            case -581106731:
                annotation = pageSetting;
                break;
        }
        // Erasure makes the cast unchecked; a request for an unmatched type gets null.
        return (T) annotation;
    }

    /**
     * Every UserRegisterPage object receives the provider returned here, and since it reads static
     * state only, every page gives the same answers.
     */
    @DeclareMixin("com.ellaza.android.page.user.UserRegisterPage")
    AnnotationProvider annotationProviderFor(final UserRegisterPage type) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
