/*
 * Supplies HintViewer's viewer setting and view binding through AspectJ mixins, not through
 * annotations read at runtime. A static initializer builds the single aspect instance and records
 * any failure, so getInstance can report that failure as the cause of NoAspectBoundException. The
 * annotation provider mixin sends every annotation lookup to findAnnotation, which answers from a
 * fixed table holding one constant setting. The view listener mixin fills the viewer's hint icon,
 * hint text and action button fields from whatever content view the viewer holds when injectView
 * is called.
 */
package com.ellaza.android.viewer;

import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class HintViewerAspect {

    //@formatter:off
    public static HintViewerAspect instance = null;
    /**
     * One shared setting object. It lists two layout ids, no layout classes or layouts, and zero
     * for flag and cacheData. findAnnotation hands out this same instance for a matching request.
     */
    public final static ViewerSetting defaultSetting = new ViewerSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return this.getClass();
        }
        
        @Override
        public int[] layoutIds() {
            // A new array is built on every call, so a caller that changes the returned array does
            // not change later results.
            return new int[] {
                    R.layout.hint,
                    R.layout.lay_land_hint,
                    };
        }
        
        @Override
        public Class[] layoutClasses() {
            return new Class[] {
            };
        }

        @Override
        public com.ellaza.android.mapbarmap.core.inject.anno.Layout[] layouts() {
            return new com.ellaza.android.mapbarmap.core.inject.anno.Layout[]{
            };
        }
        
        @Override
        public int flag() {
            return 0;
        }
        
        @Override
        public int cacheData() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    /**
     * Stays null when createInstance succeeds. Otherwise it holds the throwable caught in the
     * static block, for getInstance to report.
     */
    private static Throwable initError;
    //@formatter:on

    static {
        // Catching Throwable keeps a failure here from aborting class loading. The error only
        // surfaces when getInstance is called.
        try {
            HintViewerAspect.createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static HintViewerAspect getInstance() {
        if (instance == null) {
            // A null instance can only mean the static block failed, so the recorded initError is
            // passed on as the cause.
            throw new NoAspectBoundException("com.ellaza.android.viewer.HintViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new HintViewerAspect();
    }

    /**
     * 根据注解类名的哈希值查找对应的注解
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        Annotation annotation;
        //@formatter:off
        switch (annotationClass.getName().hashCode()) {
        case -1698572814:
            annotation = defaultSetting;
            break;
        default:
            annotation = null;
            break;
        }
        //@formatter:on
        return (T) annotation;
    }

    @DeclareMixin(value= "com.ellaza.android.viewer.HintViewer")
    AnnotationProvider createAnnotationProvider(final HintViewer hintViewer) {
        // A new provider is created on each call. It does not use hintViewer and always defers to
        // findAnnotation.
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return HintViewerAspect.findAnnotation(annotationClass);
            }
        };
    }
    
    @DeclareMixin(value = "com.ellaza.android.viewer.HintViewer")
    InjectViewListener createInjectViewListener(final HintViewer hintViewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                ViewFinder finder = new ViewFinder(hintViewer.getContentView());
                // Each lookup passes 0 as the second argument. The casts require these ids to
                // resolve to an ImageView and TextViews, or a ClassCastException is thrown.
                hintViewer.hintIcon = (ImageView) finder.findViewById(R.id.iv_hint_icon, 0);
                hintViewer.hintText = (TextView) finder.findViewById(R.id.tv_hint, 0);
                hintViewer.actionButton = (TextView) finder.findViewById(R.id.intent_btn, 0);

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(hintViewer.getContentView());
                
            }
            
        };
    }
}
