/*
 * Gives TMCSurverPage its PageSetting values without reflection. AspectJ mixes AnnotationProvider
 * into that page, and its getAnnotation delegates to findAnnotation, which hands back the constant
 * pageSetting for one known name hash and null otherwise. The aspect instance is created while the
 * class loads, and any failure is kept for getInstance to report.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.TMCSurveyViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCSurverPageAspect {
    public static TMCSurverPageAspect instance = null;

    /**
     * Uses TMCSurveyViewer, flag 0x0002 and orientation -1900, the same as the map location page,
     * but here through and transparent are false. The page is still recorded in history.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return TMCSurveyViewer.class;
        }

        @Override
        public int flag() {
            return 0x0002;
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
        public int[] tags() {
            return new int[] {};
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    /**
     * The returned provider ignores the page instance and always consults the shared static
     * lookup.
     */
    @DeclareMixin("com.ellaza.android.page.TMCSurverPage")
    com.limpidj.android.anno.AnnotationProvider createAnnotationMixin(final com.ellaza.android.page.TMCSurverPage page) {
        return new com.limpidj.android.anno.AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> anno) {
                return TMCSurverPageAspect.findAnnotation(anno);
            }
        };
    }

    private static Throwable initError;



    static {
        // Any Throwable from construction is caught here, so the class stays usable and
        // isInstalled simply reports false.
        try {
            createInstance();
        } catch (Throwable anyError) {
            initError = anyError;
        }
    }

    public static TMCSurverPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.TMCSurverPageAspect", initError);
        }
        return instance;
    }

    public static boolean isInstalled() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new TMCSurverPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        java.lang.annotation.Annotation result = null;
        String cName = cls.getName();
        // Names whose hash is not listed fall to the default case and return null, meaning no such
        // annotation.
        switch (cName.hashCode()) {
            case -581106731 :
                result = pageSetting;
                break;
            default :
                result = null;
        }
        return (T)result;
    }
}
