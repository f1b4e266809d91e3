/*
 * AspectJ aspect that gives MapChangeRoadViewer an AnnotationProvider mixin and hooks the end of
 * its construction. The mixin answers annotation lookups through findSetting, which hands out one
 * fixed ViewerSetting. The single aspect instance is made in the static initializer, and getAspect
 * throws NoAspectBoundException carrying any error from that step.
 */
package com.ellaza.android.viewer.mapicon;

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
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * Supplies MapChangeRoadViewer's default ViewerSetting, and registers each new instance for the
 * events that drive its updateIconVisibility.
 */
@org.aspectj.lang.annotation.Aspect
public class MapChangeRoadViewerAspect {

	/**
	 * Set once by the static block; it stays null only if creating the aspect threw.
	 */
	public static MapChangeRoadViewerAspect aspect = null;

	public final static ViewerSetting DEFAULT_SETTING = new ViewerSetting() {
		
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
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
		public Class[] layoutClasses() {
			// Matches the layoutClasses in the ViewerSetting annotation on MapChangeRoadViewer
			// itself.
			return new Class[]{ViewerFadeView.class, ViewerFadeView.class};
		}
		
		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};
	public static <T extends Annotation> T findSetting(Class<T> annotationClass) {
		// Lookup goes by the hash of the requested class's name: the one listed hash yields
		// DEFAULT_SETTING, and every other class yields null, so callers must handle null.
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:{
				return (T) DEFAULT_SETTING;
			}
		}
		return null;
	}
	/**
	 * Singletons taken when the class loads and shared by every receiver this aspect registers.
	 */
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager.getInstance();
	
	private static Throwable initError;
	
	static {
		// Errors are caught and kept rather than failing class loading, so hasAspect can report
		// false and getAspect can report the cause.
		try {
			createAspect();
		} catch (Throwable error) {
			initError = error;
		}
	}	
	
	private static void createAspect() {
		aspect = new MapChangeRoadViewerAspect();
	}
	
	public static MapChangeRoadViewerAspect getAspect() {
		if (aspect == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapChangeRoadViewerAspect", initError);
		}
		return aspect;
	}
	
	public static boolean hasAspect() {
		return aspect != null;
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MapChangeRoadViewer")
	AnnotationProvider createAnnotationHolder(final MapChangeRoadViewer target) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findSetting(annotationClass);
			}
		};
	}

	/**
	 * Runs after every MapChangeRoadViewer construction. It registers a receiver that calls
	 * updateIconVisibility on the three navigation events with mode 1.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mapicon.MapChangeRoadViewer.new(..))")
	public void onConstructorAdvice(org.aspectj.lang.JoinPoint joinPoint) {
		MapChangeRoadViewer target = (MapChangeRoadViewer) joinPoint.getThis();
		// The receiver is stored with the event manager together with a hand-built ClickAnno
		// carrying the event ids and mode that updateIconVisibility declares.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((MapChangeRoadViewer) joinPoint.getThis()){
			@Override
			protected void doInvoke(Object target) {
				invokeViewer((MapChangeRoadViewer) target);
			}

			@Override
			protected boolean isReady(BaseViewer viewer) {
				return isViewerReady((MapChangeRoadViewer) viewer);
			}

			@Override
			protected boolean isReady(Object target) {
				return isViewerReady((MapChangeRoadViewer) target);
			}

			protected void invokeViewer(MapChangeRoadViewer viewer) {
				viewer.updateIconVisibility();
			}

			protected boolean isViewerReady(MapChangeRoadViewer viewer) {
				// isReady is false for a viewer with no page or whose page is not the current one
				// on the back stack.
				return viewer.hasPage() && backStackManager.isCurrentPage(viewer.getPage());
			}
		},new ClickAnno() {

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int[] value() {
		        // Must stay in step with the eventIds in the ClickAnno on
		        // MapChangeRoadViewer.updateIconVisibility.
		        return new int[] {R.id.event_navi_track_change, R.id.event_navi_change_rode, R.id.event_navi_real3d_update};
			}

			@Override
			public EventCondition[] conditions() {
				// An empty array, so no event conditions are attached to these events.
				return new EventCondition[0];
			}

			@Override
			public int flag() {
				return 1;
			}});
	}
	
	
}
