/*
 * AspectJ aspect, created once in the static initializer, that mixes AnnotationProvider into
 * TestViewer and answers lookups with a fixed ViewerSetting mirroring the viewer's annotation: the
 * lay_user_test layout, zero cacheData and flag, and empty layouts and layoutClasses. TestViewer
 * calls getInstance, then createAnnotationProvider, and each lookup reaches findSetting, which
 * returns the preset only for the matching annotation type and null otherwise.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TestViewerAspect {
    public static TestViewerAspect instance = null;
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int[] layoutIds() {
            return new int[] {
                R.layout.lay_user_test
            };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] {};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] {};
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }
    };
    /**
     * Keeps any failure from createInstance so getInstance can attach it as the cause.
     */
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * Throws NoAspectBoundException when static initialisation left no instance.
     */
    public static TestViewerAspect getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NoAspectBoundException("com.ellaza.android.viewer.user.TestViewerAspect",
                initError);
        }
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new TestViewerAspect();
    }

    // 按注解类名的哈希值查找预置的注解实例
    public static <T extends Annotation> T findSetting(Class<T> annotationType) {
        Annotation result;
        // Selects by the hash of the annotation's fully qualified class name; one hash maps to
        // defaultSetting and any other yields null.
        switch (annotationType.getName().hashCode()) {
            case -1698572814:
                result = defaultSetting;
                break;
            default:
                result = null;
        }
        return (T) result;
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.user.TestViewer")
    AnnotationProvider createAnnotationProvider(final TestViewer instance) {
        // Each call returns a new provider that holds no state and delegates to findSetting, so
        // the viewer instance passed in is not consulted.
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findSetting(type);
            }
        };
    }
}
