/*
 * Supplies WechatPage with two settings objects, a page setting and a scene setting, through an
 * AnnotationProvider that AspectJ mixes into the page. Each getAnnotation call goes to the static
 * findAnnotation. findAnnotation switches on the hash of the requested annotation type's name, so
 * one hash selects pageSetting, another selects sceneSetting, and any other yields null. Both
 * objects are static and shared by every page instance. The aspect is a singleton built during
 * class initialization, and any failure is recorded for getInstance to report.
 */
package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.user.WechatViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 微信ページaspect注释类
 */
@Aspect
public class WechatPageAspect {
    /**
     * Set only by the static block and left null if construction threw. hasInstance and
     * getInstance use this to tell whether the aspect exists.
     */
    public static WechatPageAspect instance = null;

    /**
     * The page-setting annotation is implemented in code with constant attribute values and
     * returned by findAnnotation for the first case.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return WechatViewer.class;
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
            // A fresh empty array is returned on each call, so nothing mutable is shared between
            // callers.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }
    };

    /**
     * A second in-code annotation object that findAnnotation returns for the second hash case. Its
     * only attribute lists the supported scenes.
     */
    public static final SceneSetting sceneSetting = new SceneSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return getClass();
        }

        @Override
        public Scene[] supportScenes() {
            // A new one-element array holding only Scene.OBU is built per call, so a caller cannot
            // alter the list that others receive.
            return new Scene[] {Scene.OBU};
        }
    };

    private static Throwable initError;

    static {
        // Catching Throwable lets class initialization complete despite a constructor failure. The
        // cause is kept for getInstance's NoAspectBoundException.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static WechatPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.user.WechatPageAspect",  initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new WechatPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        Object temp = null;
        // 按注解类名的hashCode匹配
        switch (annotationType.getName().hashCode()) {
            // Both cases compare the name's hash only. A type matching neither case leaves temp
            // null, and null is returned.
            case -581106731:
                temp = pageSetting;
                break;
            case -927655857:
                temp = sceneSetting;
                break;
        }
        return (T) temp;
    }

    /**
     * AspectJ makes WechatPage implement AnnotationProvider by delegating to the object returned
     * here. The page argument is unused, so both settings objects are the same for every page.
     */
    @DeclareMixin("com.ellaza.android.page.user.WechatPage")
    AnnotationProvider createAnnotationProvider(WechatPage page) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }
        };
    }
}
