/*
 * AspectJ aspect that supplies AppExitViewer's annotation lookups and view injection. A single
 * instance is created in the static initializer, and getInstance hands it out or, if creation
 * failed, throws NoAspectBoundException carrying the stored error. The annotation proxy answers
 * from findSetting, which returns a constant setting for one matched annotation name and null for
 * any other. The view listener fills the viewer's three item fields from its content view.
 */
package com.ellaza.android.viewer;

import android.widget.LinearLayout;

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
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AppExitViewerAspect{
	
	/*module变量*/ 
    public static AppExitViewerAspect instance = null;
    
	/**
	 * Returned by findSetting; it carries the same close-navigation layout id as the ViewerSetting
	 * annotation on AppExitViewer, with the other members empty or zero.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
		
		@Override
		public int cacheData() {
			return 0;
		}
		
		@Override
		public int flag() {
			return 0;
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}
		
		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_dialog_close_navigation };
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}
	};
	
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	/*模块加载异常原因*/
    private static Throwable initError;

    /*模块初始化，静态代码块*/
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            // Catching the error leaves instance null, so the failure surfaces later as
            // NoAspectBoundException from getInstance, with this cause attached.
            initError = e;
        }

    }

    public static AppExitViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.AppExitViewerAspect", initError);
        } else {
            return instance;
        }
    }
    /*模块判断是否初始化*/
	public static boolean hasInstance() {
		return instance != null;
	}
	/*模块实例化*/
	private static void createInstance() {
		instance = new AppExitViewerAspect();
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findSetting(Class<T> anno) {
		// Compares only the hash of the annotation's class name, so a type whose name hashes to
		// the case value gets defaultSetting and any other type gets null.
		T ret = null;
		// 按注解类名的哈希匹配
		switch (anno.getName().hashCode()) {
		case -1698572814:
			ret = (T) defaultSetting;
			break;
		}
		return ret;
	}
    
    
    
	/*创建注解代理*/
	@java.lang.SuppressWarnings("unused")
    @DeclareMixin("com.ellaza.android.viewer.AppExitViewer")
    AnnotationProvider createAnnotationProxy(AppExitViewer injected) {
        return new AnnotationProvider() {
    		@Override
    		public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
    			return findSetting(annotationType);
    		}
        };
    }
    /*创建注解注入监听器*/
	@java.lang.SuppressWarnings("unused")
    @DeclareMixin("com.ellaza.android.viewer.AppExitViewer")
    InjectViewListener createViewListener(AppExitViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Each lookup passes 0 as the second argument and casts the result to
				// LinearLayout, so a view of another type under these ids makes the cast throw.
				ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
				viewer.endNavigationView = (LinearLayout) viewFinder.findViewById(R.id.end_navigation, 0);
				viewer.exitAppView = (LinearLayout) viewFinder.findViewById(R.id.exit_app, 0);
				viewer.cancelNavigationView = (LinearLayout) viewFinder.findViewById(R.id.tv_navigation_cancel, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Builds a finder but assigns nothing, so no sub-viewer fields are set here.
				@SuppressWarnings("unused")
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
			}
		};
	}
}
