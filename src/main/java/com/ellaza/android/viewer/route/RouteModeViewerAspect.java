/*
 * Singleton aspect that gives RouteModeViewer its layout setting, its view injection and one event
 * monitor. The instance is created in a static block; if that fails, the cause is kept and
 * aspectOf throws NoAspectBoundException carrying it. After each RouteModeViewer is constructed,
 * onConstructed stores a receiver with the event manager that calls refreshMode when
 * R.id.event_navi_walk_change is raised. The viewer calls createAnnotationSource and
 * createViewInjector on first need and caches the results.
 */
package com.ellaza.android.viewer.route;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

@org.aspectj.lang.annotation.Aspect
public class RouteModeViewerAspect {
	
	public static RouteModeViewerAspect instance = null;
	
	
	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	/**
	 * Hand-built ViewerSetting with one layout id, no layout classes or layouts, and cacheData and
	 * flag both 0.
	 */
	public static final ViewerSetting routeModeSetting;

	static {
	    // Static initializers run in text order, so the managers are fetched before the block
	    // below creates the instance.
	    BasicManager _tmp = BasicManager.getInstance();
	    basicManager = _tmp;
	    EventManager _tmp1 = EventManager.getInstance();
	    eventManager = _tmp1;
	    BackStackManager _tmp2 = BackStackManager.getInstance();
	    backStackManager = _tmp2;
	    ViewerSetting _tmp3 = new ViewerSetting() {
		    public Class<? extends Annotation> annotationType() {
		        return this.getClass();
		    }

		    public int[] layoutIds() {
		        return new int[] { R.layout.lay_route_mode };
		    }

		    public Class[] layoutClasses() {
		        return new Class[0];
		    }

		    public Layout[] layouts() {
		        return new Layout[0];
		    }

		    public int cacheData() {
		        return 0;
		    }

		    public int flag() {
		        return 0;
		    }
		};
	    routeModeSetting = _tmp3;
	}

	/**
	 * Throws instead of returning null when creation failed, passing along the stored cause.
	 */
	public static RouteModeViewerAspect aspectOf() {
	    if (instance == null) {
	        throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.route.RouteModeViewerAspect",
	                ajc$initFailureCause);
	    }
	    return instance ;
	}

	public static boolean hasInstance() {
	    return instance != null;
	}

	private static Throwable ajc$initFailureCause;
	static {
	    // Any Throwable from construction is caught so class initialization still finishes;
	    // aspectOf reports it later.
	    try {
	        createInstance();
	    } catch (Throwable ex) {
	        ajc$initFailureCause   = ex;
	    }
	}

	private static void createInstance() {
	    instance   = new RouteModeViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		ViewerSetting result = null;
		// Lookup is keyed on the hash code of the annotation class's name; only the one listed
		// value returns routeModeSetting, and any other class gets null.
		switch (annotationClass.getName().hashCode()) {
	    case -1698572814:
	    	result = routeModeSetting;
	    	break;
		}
	    // Unchecked cast; the caller receives routeModeSetting typed as T.
	    return (T) result;
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.route.RouteModeViewer")
	AnnotationProvider createAnnotationSource(final RouteModeViewer target) {
		return new AnnotationProvider() {
	        @Override
	        public <T extends Annotation> T getAnnotation(Class<T> annotationClass) { 
	            return findAnnotation(annotationClass);
	        }
		};
	}

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.route.RouteModeViewer.new(..))")
	public void onConstructed(org.aspectj.lang.JoinPoint thisJoinPoint) {
		RouteModeViewer target = (RouteModeViewer) thisJoinPoint.getThis();
		// monitors
		eventManager.storeMonitorEvent(new ViewerEventReceiver((RouteModeViewer) thisJoinPoint.getThis()) {
	        @Override
	        protected void doInvoke(Object receiver) {
	            handleEvent((RouteModeViewer) receiver);
	        }
	        protected void handleEvent(RouteModeViewer receiver) {
	            receiver.refreshMode();
	        }
	    }, new ClickAnno() {
	        public Class<? extends Annotation> annotationType() {
	            return this.getClass();
	        }

	        public int[] value() {
	            return new int[] { R.id.event_navi_walk_change };
	        }

	        public EventCondition[] conditions() {
	            return new EventCondition[0];
	        }

	        public int flag() {
	            return 0;
	        }
	    });
		
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.route.RouteModeViewer")
	InjectViewListener createViewInjector(final RouteModeViewer target) {
		return new InjectViewListener() {
	        @Override
	        public void injectView() {
	            ViewFinder finder = new ViewFinder(target.getContentView());
	            {
	                target.carButton = (android.widget.TextView) finder.findViewById(
	                        R.id.iv_route_mode_car, 0);
	            }
	            {
	                target.busButton = (android.widget.TextView) finder.findViewById(
	                        R.id.iv_route_mode_bus, 0);
	            }
	            {
	                target.walkButton = (android.widget.TextView) finder.findViewById(
	                        R.id.iv_route_mode_walk, 0);
	            }
	        }
	
	        @Override
	        public void injectViewToSubViewer() {
	            ViewFinder finder = new ViewFinder(target.getContentView());
	        }
		};
	}

}
