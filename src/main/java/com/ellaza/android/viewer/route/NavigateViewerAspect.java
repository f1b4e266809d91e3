/*
 * An AspectJ aspect that gives NavigateViewer its viewer metadata, startup wiring and view
 * binding. A singleton is built in the static initializer; if that fails, the error is kept and
 * getInstance rethrows it. After each NavigateViewer constructor runs, the aspect creates any
 * missing bottom-guide sub-viewers and registers two event receivers that refresh the viewer. Two
 * mixins make the viewer an AnnotationProvider that serves the shared viewerSetting, and an
 * InjectViewListener that binds the sub-viewers to views in the content view.
 */
package com.ellaza.android.viewer.route;

import android.view.View;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer2;
import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class NavigateViewerAspect {

	/**
	 * Set once by the static initializer. It stays null only when createInstance threw, and then
	 * getInstance fails and hasInstance returns false.
	 */
	public static NavigateViewerAspect instance = null;
	/**
	 * Kept so that getInstance can pass the original cause into NoAspectBoundException.
	 */
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public NavigateViewerAspect() {
		
	}
	
	public static NavigateViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.NavigateViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	static {
		// Any Throwable is caught so a construction failure cannot abort loading this class; it is
		// reported later from getInstance instead.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	private static void createInstance() {
		instance = new NavigateViewerAspect();
	}
	
	/**
	 * Built in code to stand in for a ViewerSetting annotation, listing the two start-navigate
	 * layout resources. Every other member returns an empty array or zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public int[] layoutIds() {
			return new int[] {
				R.layout.view_start_navigate,
				R.layout.view_start_navigate_land,
			};
		}
		
		@Override
		public Class[] layoutClasses() {
			return new Class[] {
			};
		}
		
		@Override
		public Layout[] layouts() {
			return new Layout[] {
			};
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
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};
	
	/**
	 * Exactly one name hash maps to the shared viewerSetting, and any other annotation type gives
	 * null. The unchecked cast therefore holds only for the type whose name hash matches that
	 * case.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		// keyed by the hash of the requested annotation's class name
		switch (type.getName().hashCode()) {
			case -1698572814:
				return (T) viewerSetting;
			default:
				return null;
		}
	}
	
	/**
	 * Makes NavigateViewer implement AnnotationProvider. Each lookup goes straight to
	 * findAnnotation, so every instance sees the same viewerSetting and the target argument is
	 * never read.
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.NavigateViewer")
	AnnotationProvider createAnnotationProvider(final NavigateViewer target) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}
	
	/**
	 * Runs after the whole constructor has finished, so a button the constructor already assigned
	 * is kept and only null fields get a new BottomGuideViewer2.
	 */
	@After("initialization(com.ellaza.android.viewer.route.NavigateViewer.new(..))")
	public void onViewerInitialized(final JoinPoint jp) {
		final NavigateViewer thiz = (NavigateViewer) jp.getThis();
		
		if (thiz.arButton == null) {
			thiz.arButton = new BottomGuideViewer2();
		}
		if (thiz.startButton == null) {
			thiz.startButton = new BottomGuideViewer2();
		}
		
		// Registers refreshVisibility to run on the walk-change and group-change event ids.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((NavigateViewer) jp.getThis()) {
			
			protected void handle(NavigateViewer thiz) {
				thiz.refreshVisibility();
			}
			
			@Override
			protected void doInvoke(Object thiz) {
				handle((NavigateViewer) thiz);
			}
			
		}, new ClickAnno() {
			
			@Override
			public int flag() {
				return 0;
			}
			
			@Override
			public int[] value() {
				return new int[] {
						R.id.event_navi_walk_change, 
						R.id.event_navi_group_change,
					};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {
				};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
		});
		
		// Registers refresh to run on the walk-change and new-route event ids. The walk-change id
		// also appears in the receiver above, so that event triggers both receivers.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((NavigateViewer) jp.getThis()) {
			
			protected void handle(NavigateViewer thiz) {
				thiz.refresh();
			}
			
			@Override
			protected void doInvoke(Object thiz) {
				handle((NavigateViewer) thiz);
			}
			
		}, new ClickAnno() {
			
			@Override
			public int flag() {
				return 0;
			}
			
			@Override
			public int[] value() {
				return new int[] { 
						R.id.event_navi_walk_change, 
						R.id.event_navi_new_route,
				};
			}

			@Override
			public EventCondition[] conditions() {
				return new EventCondition[] {
				};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}
		});
	}
	
	/**
	 * Makes NavigateViewer implement InjectViewListener. Only injectViewToSubViewer does any
	 * binding.
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.NavigateViewer")
	InjectViewListener createViewListener(final NavigateViewer target) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				ViewFinder viewFinder = new ViewFinder(target.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(target.getContentView());
					// Each sub-viewer is bound only if it exists, by handing it the view found
					// under its id together with the owning viewer.
					if(target.arButton != null) {
						View arView = (View) viewFinder.findViewById(R.id.ar_navigate, 0);
						target.arButton.useByAssignment(target, arView);
					}
					if(target.startButton != null) {
						View startView = (View) viewFinder.findViewById(R.id.start_navigate, 0);
						target.startButton.useByAssignment(target, startView);
					}
			}
		};
	}
}
