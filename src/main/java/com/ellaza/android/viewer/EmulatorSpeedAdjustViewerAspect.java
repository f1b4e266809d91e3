/*
 * Supplies EmulatorSpeedAdjustViewer's ViewerSetting and event wiring at run time as an AspectJ
 * aspect. One instance is created when the class loads; if creation fails, the error is kept and
 * getInstance throws NoAspectBoundException with it. The viewer's getAnnotation goes through
 * createAnnotationProvider, which looks settings up in findSetting. After each viewer constructor
 * finishes, registerEventReceiver gives EventManager a receiver plus a ClickAnno equal to the one
 * on refreshVisibility, so those events call that method.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.PageProcess;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.page.navi.NaviCenterPage;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class EmulatorSpeedAdjustViewerAspect{
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	
	private static final EventManager eventManager = EventManager.getInstance();
	
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	public static final ViewerSetting DEFAULT_SETTING = new ViewerSetting(
	) {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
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
			// 如果layoutClasses 有改变，则再此修改DEFAULT_SETTING 的layoutClasses
			return new Class[] { BaseView.class , BaseView.class };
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
	
	/**
	 * Throws instead of returning null when creation in the static block failed, and carries the
	 * stored cause.
	 */
	public static EmulatorSpeedAdjustViewerAspect getInstance(){
		if(instance == null){
			throw new NoAspectBoundException("com.ellaza.android.viewer.EmulatorSpeedAdjustViewerAspect",initError);
		}
		return instance;
	}
	
	public static boolean hasInstance(){
		return instance != null;
	}
	
	private static Throwable initError;
	
	/**
	 * Its null initializer runs before the static block below because it is declared first, so the
	 * instance created there is not overwritten.
	 */
	public static EmulatorSpeedAdjustViewerAspect instance = null;
	
	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	private static void createInstance() {
		instance = new EmulatorSpeedAdjustViewerAspect();
	}

	/**
	 * Switches on the hash of the requested type's name. Only the one listed constant yields
	 * DEFAULT_SETTING; any other type gets null, and casting null to T succeeds for every T.
	 */
	public static <T extends Annotation> T findSetting(Class<T> type) {
		ViewerSetting setting = null;
		
		switch(type.getName().hashCode()){
		case -1698572814:			
			setting = DEFAULT_SETTING;
			break;
		}
		
		@SuppressWarnings("unchecked")
		T annotation = (T) setting;
		return annotation;
	}
	
	@SuppressWarnings("unchecked")
	@DeclareMixin(value = "com.ellaza.android.viewer.EmulatorSpeedAdjustViewer")
	AnnotationProvider createAnnotationProvider(final EmulatorSpeedAdjustViewer host) {

		return new AnnotationProvider() {
			@Override
			public <PageAnnotation extends Annotation> PageAnnotation getAnnotation(
					final Class<PageAnnotation> pageAnnotationClass) {

				return findSetting(pageAnnotationClass);
			}
		};

	}
	
	/**
	 * Runs after every viewer constructor, whichever overload is used, so each viewer registers
	 * its receiver once, when it is created.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.EmulatorSpeedAdjustViewer.new(..))")
	public void registerEventReceiver(JoinPoint thisJoinPoint){
		EmulatorSpeedAdjustViewer host = (EmulatorSpeedAdjustViewer) thisJoinPoint.getThis();
		// doInvoke casts the object it is given to the viewer and calls refreshVisibility on it.
		ViewerEventReceiver receiver = new ViewerEventReceiver((EmulatorSpeedAdjustViewer) thisJoinPoint.getThis()){

			@Override
			protected void doInvoke(Object instance) {
				refreshViewer((EmulatorSpeedAdjustViewer)instance);
			}

			@SuppressWarnings("unused")
			protected void refreshViewer(EmulatorSpeedAdjustViewer instance){
				instance.refreshVisibility();
			}
			
		};
		// Matches the @ClickAnno on refreshVisibility: the simulating and GPS-log change events,
		// only for NaviCenterPage at PageProcess.START, with no excludes and flag 0.
		ClickAnno annotation = new ClickAnno(){

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
				return new int[]{R.id.event_navi_simulating_change,R.id.event_navi_gps_log_change};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[]{new EventCondition(){
					
					@Override
					public Class<? extends Annotation> annotationType() {
						return getClass();
					}

					@Override
					public Class[] pages() {
						return new Class[]{NaviCenterPage.class};
					}

					@Override
					public PageProcess process() {
						return PageProcess.START;
					}

					public Class[] excludes() {
						return new Class[0];
					}
				}};
			}

			@Override
			public int flag() {
				return 0;
			}
		};
		
		// Registration goes to the shared EventManager obtained when this class loads.
		eventManager.storeMonitorEvent(receiver,annotation);
	}
	
}
