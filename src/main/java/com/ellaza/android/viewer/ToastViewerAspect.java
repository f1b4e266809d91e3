/*
 * Supplies ToastViewer's viewer settings in place of reading its annotation at runtime. A mixin
 * gives ToastViewer an AnnotationProvider whose settings name BaseView twice as layout classes,
 * with no layout ids. The static block creates the singleton and stores any creation error, which
 * getInstance reports through NoAspectBoundException.
 */
package com.ellaza.android.viewer;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

import com.limpidj.android.anno.AnnotationProvider;

@Aspect
public class ToastViewerAspect {
    public static ToastViewerAspect instance = null;
    public static final ViewerSetting defaultSetting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[] { BaseView.class, BaseView.class };
        }

        @Override
        public int[] layoutIds() {
            return new int[] { };
        }

        @Override
        public Layout[] layouts() {
            return new Layout[] { };
        }

        @Override
        public int cacheData() {
            return 0;
        }

        @Override
        public int flag() {
            return 0;
        }
    };
    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static ToastViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.ToastViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new ToastViewerAspect();
    }

    public static <T extends java.lang.annotation.Annotation> T getAnnotationByType(java.lang.Class<T> type) {
        String typeName = type.getName();

        // Only names whose hash equals the single constant get defaultSetting; any other type
        // yields null.
        switch(typeName.hashCode()) {
            case (-1698572814) : {
                return (T) defaultSetting;
            }

            default : {
                return null;
            }
        }
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.ToastViewer")
    AnnotationProvider createAnnotationProvider(ToastViewer bean) {
        return new AnnotationProvider() {
            @Override
            public <T extends java.lang.annotation.Annotation> T getAnnotation(java.lang.Class<T> type) {
                return (T) ToastViewerAspect.getAnnotationByType(type);
            }
        };
    }
}
