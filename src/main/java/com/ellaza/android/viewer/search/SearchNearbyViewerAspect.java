/*
 * Supplies SearchNearbyViewer with its viewer settings, its sub-viewers and the code that binds
 * them to views. A mixin makes the viewer an AnnotationProvider whose lookups go to
 * findAnnotation, which returns the fixed defaultSetting instead of reading real annotations.
 * Advice that runs after the viewer's constructor fills each sub-viewer field that is still null.
 * A second mixin adds an InjectViewListener that binds each non-null sub-viewer to the view under
 * its id in the content view. The single instance is created in the static initializer, and
 * getInstance fails if that creation threw.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.ScrollView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleSearchViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SearchNearbyViewerAspect {
	/**
	 * The instance.
	 */
	public static SearchNearbyViewerAspect instance = null;

	/**
	 * Settings handed out by findAnnotation: two layout ids, empty layout-class and layout arrays,
	 * and zero for cacheData and flag.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_search_nearby, R.layout.lay_land_search_nearby};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}



		@Override
		public Layout[] layouts() {
			return new Layout[0];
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
	 * The throwable. if instance is null, it is used as the cause of the
	 * exception thrown by {@link #getInstance() getInstance()}
	 */
	private static Throwable initError;

	/**
	 * Instantiates a new aspect.
	 */
	public SearchNearbyViewerAspect() {
	}

	static {
		// Catching Throwable keeps a construction failure from failing class loading; the error is
		// kept and reported later by getInstance.
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	/**
	 * Gets the single instance of this aspect.
	 * 
	 * @return single instance of this aspect
	 */
	public static SearchNearbyViewerAspect getInstance() {
		if (instance == null) {
			// The stored initError becomes the cause, so a failed static creation surfaces here
			// rather than as a null instance.
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.search.SearchNearbyViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * Checks for instance.
	 * 
	 * @return true, if successful
	 */
	public static boolean hasInstance() {
		return instance != null;
	}


	/**
	 * Creates the instance.
	 */
	private static void createInstance() {
		instance = new SearchNearbyViewerAspect();
	}

	/**
	 * 查找指定注解。
	 * 
	 * @param annotationType
	 *            指定注解的类型。
	 * @return 查找到的注解。
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(
			Class<T> annotationType) {
		T annotation = null;
		// Matches on the hash of the requested type's name; only the single listed hash returns
		// defaultSetting, and every other type gives null.
		switch (annotationType.getName().hashCode()) {
		case -1698572814:
			annotation = (T) defaultSetting;
			break;
		}
		return annotation;
	}

	/**
	 * Makes SearchNearbyViewer implement AnnotationProvider, so annotation lookups on it return
	 * findAnnotation's result rather than annotations declared on the class.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchNearbyViewer")
	AnnotationProvider provideAnnotationProxy(
			final SearchNearbyViewer viewer) {
		return new AnnotationProvider() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
				return findAnnotation(annoClass);
			}
		};
	}
	
	/**
	 * Runs after a SearchNearbyViewer constructor finishes; it fills only fields that are still
	 * null, so any the constructor already set are kept. The five func fields each get their own
	 * LeftBorderViewer.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.search.SearchNearbyViewer.new(..))")
	public void initSearchViewer(final org.aspectj.lang.JoinPoint joinPoint) {
		SearchNearbyViewer viewer = (SearchNearbyViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.titleBar == null) {
			viewer.titleBar = new TitleSearchViewer();
		}
		if (viewer.nearbyGrid == null) {
			viewer.nearbyGrid = new IconGradViewer();
		}
		if (viewer.foodFunc == null) {
			viewer.foodFunc = new LeftBorderViewer();
		}
		if (viewer.hotelFunc == null) {
			viewer.hotelFunc = new LeftBorderViewer();
		}
		if (viewer.funnyFunc == null) {
			viewer.funnyFunc = new LeftBorderViewer();
		}
		if (viewer.trafficFunc == null) {
			viewer.trafficFunc = new LeftBorderViewer();
		}
		if (viewer.serverFunc == null) {
			viewer.serverFunc = new LeftBorderViewer();
		}
		if (viewer.suggestView == null) {
			viewer.suggestView = new SuggestListViewer();
		}
	}
	
	/**
	 * Adds an InjectViewListener to SearchNearbyViewer; both of its methods read the viewer's
	 * content view, so they need it to exist when called.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchNearbyViewer")
	InjectViewListener provideInjectViewListener(final SearchNearbyViewer viewer) {
		return new InjectViewListener() {
			
			@Override
			public void injectViewToSubViewer() {

				
				// Each sub-viewer that is non-null is bound with useByAssignment to the view found
				// under its own id; null fields are skipped rather than bound.
				ViewFinder vf = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View titleRoot = vf.findViewById(R.id.page_title, 0);
					viewer.titleViewer.useByAssignment(viewer, titleRoot);
				}
				
				if (viewer.nearbyGrid != null) {
					View iconRoot = vf.findViewById(R.id.view_nearby_grad, 0);
					viewer.nearbyGrid.useByAssignment(viewer, iconRoot);
				}
				if (viewer.foodFunc != null) {
					View func = vf.findViewById(R.id.food_func, 0);
					viewer.foodFunc.useByAssignment(viewer, func);
				}
				if (viewer.hotelFunc != null) {
					View func = vf.findViewById(R.id.hotel_func, 0);
					viewer.hotelFunc.useByAssignment(viewer, func);
				}
				if (viewer.funnyFunc != null) {
					View func = vf.findViewById(R.id.funny_func, 0);
					viewer.funnyFunc.useByAssignment(viewer, func);
				}
				if (viewer.trafficFunc != null) {
					View func = vf.findViewById(R.id.traffic_func, 0);
					viewer.trafficFunc.useByAssignment(viewer, func);
				}
				if (viewer.serverFunc != null) {
					View func = vf.findViewById(R.id.server_func, 0);
					viewer.serverFunc.useByAssignment(viewer, func);
				}
				if (viewer.suggestView != null) {
					View v = vf.findViewById(R.id.v_sugget, 0);
					viewer.suggestView.useByAssignment(viewer, v);
				}
				
			}
			
			@Override
			public void injectView() {
				ViewFinder vf = new ViewFinder(viewer.getContentView());
				// The view under grid_container is cast, so it must be a ScrollView in the layout,
				// or the cast throws.
				viewer.gridContainer = (ScrollView) vf.findViewById(R.id.grid_container, 0);
			}
		};
	}
	
}
