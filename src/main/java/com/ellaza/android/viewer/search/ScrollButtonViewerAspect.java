/*
 * Supplies ScrollButtonViewer's annotation lookup and view injection as AspectJ mixins. One
 * instance is built in the static initializer, and getInstance hands it out or reports why
 * building failed. findAnnotation answers with the fixed DEFAULT_SETTING. The inject listener
 * looks up the two scroll buttons in the viewer's content view, wires their clicks to
 * onScrollButtonClick and stores them in the viewer's fields.
 */
package com.ellaza.android.viewer.search;

import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ScrollButtonViewerAspect {
    
    /**
     * Set by createInstance during class initialization; stays null if that threw.
     */
    public static ScrollButtonViewerAspect INSTANCE = null;
    public static final ViewerSetting DEFAULT_SETTING = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }
        
        @Override
        public int[] layoutIds() {
            return new int[]{0, R.layout.lay_land_scroll_button_view};
        }
        
        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
        }
        
        @Override
        public Layout[] layouts() {
            return new Layout[]{};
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
    
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();
    
    /**
     * Kept so getInstance can attach the cause when the instance is missing.
     */
    private static Throwable initError;
    
    static {
        // Errors are caught rather than failing class initialization, and surface later from
        // getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
    
    public static ScrollButtonViewerAspect getInstance() {
        if (INSTANCE == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.search.ScrollButtonViewerAspect", initError);
        } else {
            return INSTANCE;
        }
    }
    
    public static boolean hasInstance() {
        return INSTANCE != null;
    }
    
    private static void createInstance() {
        INSTANCE = new ScrollButtonViewerAspect();
    }
    
    /**
     * Matches on the hash of the type's class name: only the one listed hash returns
     * DEFAULT_SETTING, and any other type gets null. The result is cast unchecked to the requested
     * type.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> type) {
        ViewerSetting obj = null;
        // 按注解类名的哈希值匹配
        switch (type.getName().hashCode()) {
        case -1698572814:
            obj = DEFAULT_SETTING;
            break;
        }
        return (T) obj;
    }
    
    /**
     * The returned provider ignores target, so every viewer gets the same answers.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.ScrollButtonViewer")
    AnnotationProvider createAnnotationDelegate(ScrollButtonViewer target) {
        return new AnnotationProvider() {
            
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }
    
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.ScrollButtonViewer")
    InjectViewListener createInjectListener(final ScrollButtonViewer target) {
        return new InjectViewListener() {
            
            @Override
            public void injectView() {
                // Each button found gets a listener forwarding to onScrollButtonClick, so the
                // viewer's @OnClick method runs; a button that is not found is skipped.
                ViewFinder finder = new ViewFinder(target.getContentView());
                {
                    View view = finder.findViewById(R.id.btn_scroll_up, 0);
                    if (view != null) view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            target.onScrollButtonClick(v);
                        }
                    });
                }
                {
                    View view = finder.findViewById(R.id.btn_scroll_down, 0);
                    if (view != null) view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            target.onScrollButtonClick(v);
                        }
                    });
                }
                // A second lookup fills the fields; either stays null if its button is not found,
                // which the viewer's state listener allows for.
                target.scrollUpButton = finder.findViewById(R.id.btn_scroll_up, 0);
                target.scrollDownButton = finder.findViewById(R.id.btn_scroll_down, 0);
            }
            
            @Override
            public void injectViewToSubViewer() {
                new ViewFinder(target.getContentView());
            }
        };
    }
}
