/*
 * AspectJ aspect that backs ArLaneLineViewer. It supplies the viewer's ViewerSetting through an
 * annotation proxy and, after each viewer is constructed, registers an event receiver with the
 * shared EventManager. The receiver calls updateVisibility when the road-line or track-navigation
 * event fires, but only while the viewer is attached to a page that the back stack reports as
 * current. The singleton is created in the static initializer, and getInstance throws
 * NoAspectBoundException with the stored cause if that failed.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArLaneLineViewerAspect{
	
	/*module变量*/ 
    public static ArLaneLineViewerAspect instance = null;
    
	/**
	 * Returned by findSetting for the matched annotation name; its two BaseView layout classes are
	 * the same as in the ViewerSetting declared on ArLaneLineViewer.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting(){
		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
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
			return new int[0];
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class, BaseView.class };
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
            // A failure leaves instance null, so getInstance reports it later with this cause.
            initError = e;
        }

    }

    public static ArLaneLineViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.ArLaneLineViewerAspect", initError);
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
		instance = new ArLaneLineViewerAspect();
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findSetting(Class<T> anno) {
		// Matches on the hash of the class name alone; unmatched types get null.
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
    @DeclareMixin("com.ellaza.android.viewer.ArLaneLineViewer")
    AnnotationProvider createAnnotationProxy(ArLaneLineViewer injected) {
        return new AnnotationProvider() {
    		@Override
    		public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
    			return findSetting(annotationType);
    		}
        };
    }
    
    /*创建初始化监听*/
	@java.lang.SuppressWarnings("unused")
    @After("initialization(com.ellaza.android.viewer.ArLaneLineViewer.new(..))")
	public void onViewerCreated(JoinPoint joinPoint) {
		// Runs after every ArLaneLineViewer constructor finishes, so each viewer instance gets its
		// own receiver; the pointcut matches only that constructor, so getThis is always an
		// ArLaneLineViewer.
		final ArLaneLineViewer viewer = (ArLaneLineViewer) joinPoint.getThis();
		eventManager.storeMonitorEvent(
			new ViewerEventReceiver((ArLaneLineViewer) joinPoint.getThis()) {

				protected boolean isReady(ArLaneLineViewer instance) {
					// Events are ignored unless the viewer has a page and that page is the current
					// one on the back stack; the BaseViewer and Object overloads cast and funnel
					// here.
					return instance.hasPage() && backStackManager.isCurrentPage(instance.getPage());
				}
				
				@Override
				protected boolean isReady(BaseViewer instance) {
					return isReady((ArLaneLineViewer) instance);
				}
				
				@Override
				protected boolean isReady(Object instance) {
					return isReady((ArLaneLineViewer) instance);
				}

				protected void updateVisibility(ArLaneLineViewer instance) {
					instance.updateVisibility();
				}
				
				@Override
				protected void doInvoke(Object target) {
					// Called for a matching event once isReady passes, and hands off to the
					// viewer's updateVisibility.
					updateVisibility((ArLaneLineViewer) target);
				}
			},
			new ClickAnno() {

				/*事件配置*/
				@Override
				public int[] value() {
					// Same two event ids and flag as the ClickAnno on
					// ArLaneLineViewer.updateVisibility, so changing one without the other makes
					// them disagree.
					return new int[] { R.id.event_road_line_change, R.id.event_navi_track_change };
				}

				@Override
				public EventCondition[] conditions() {
					return new EventCondition[0];
				}
				
				@Override
				public int flag() {
					return 1;
				}

				@Override
				public Class<? extends Annotation> annotationType() {
					return this.getClass();
				}
			}
			
		);

	}
}
