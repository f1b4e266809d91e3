/*
 * An AspectJ aspect that gives PreferenceSetViewer its viewer metadata and view binding. A
 * singleton is built in the static initializer, and any failure is kept for getInstance to
 * rethrow. After each constructor, the bottom guide is created if it is missing. The mixins supply
 * the shared viewerSetting through AnnotationProvider, and an InjectViewListener that fills the
 * viewer's view fields and binds the bottom guide to its view.
 */
package com.ellaza.android.viewer.route;

import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class PreferenceSetViewerAspect {

	/**
	 * Null only when createInstance threw. In that case getInstance throws with initError as the
	 * cause.
	 */
	public static PreferenceSetViewerAspect instance = null;
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public PreferenceSetViewerAspect() {
		
	}
	
	public static PreferenceSetViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.PreferenceSetViewerAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	private static void createInstance() {
		instance = new PreferenceSetViewerAspect();
	}
	
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		
		@Override
		public int[] layoutIds() {
			return new int[] {
				R.layout.route_avoid,
				R.layout.lay_land_route_avoid,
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
	 * Returns viewerSetting for the single matching name hash and null for every other type.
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
	
	@DeclareMixin("com.ellaza.android.viewer.route.PreferenceSetViewer")
	AnnotationProvider createAnnotationProvider(final PreferenceSetViewer target) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}
	
	/**
	 * Runs after the constructor completes, so a bottom guide the constructor assigned is kept.
	 */
	@After("initialization(com.ellaza.android.viewer.route.PreferenceSetViewer.new(..))")
	public void onViewerInitialized(final JoinPoint jp) {
		final PreferenceSetViewer thiz = (PreferenceSetViewer) jp.getThis();
		
		if (thiz.bottomGuide == null) {
			thiz.bottomGuide = new BottomGuideViewer();
		}
	}
	
	@DeclareMixin("com.ellaza.android.viewer.route.PreferenceSetViewer")
	InjectViewListener createViewListener(final PreferenceSetViewer target) {
		return new InjectViewListener() {
			
			@Override
			public void injectView() {
				// Fills the @InjectView fields from the current content view. setupItems,
				// bindClickListeners and appear read these fields, so they depend on this running
				// first.
				ViewFinder viewFinder = new ViewFinder(target.getContentView());
				target.highSpeedView = (View) viewFinder.findViewById(R.id.route_avoid_high, 0);
				target.tollView = (View) viewFinder.findViewById(R.id.route_avoid_toll, 0);
				target.tmcView = (View) viewFinder.findViewById(R.id.route_avoid_tmc, 0);
				target.highwayFirstView = (View) viewFinder.findViewById(R.id.route_highway_first, 0);
				target.containerLayout = (ViewGroup) viewFinder.findViewById(R.id.route_avoid_container_layout, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder viewFinder = new ViewFinder(target.getContentView());
				// Binding is skipped when the field is null; otherwise the guide receives the
				// submit-bar view together with its owning viewer.
				if(target.bottomGuide != null) {
					View bottomView = (View) viewFinder.findViewById(R.id.v_route_avoid_submit, 0);
					target.bottomGuide.useByAssignment(target, bottomView);
				}
			}
		};
	}
}
