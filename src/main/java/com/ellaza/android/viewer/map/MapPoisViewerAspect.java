/*
 * Supplies MapPoisViewer with helpers the viewer fetches through getInstance. These are a
 * singleton built in the static initializer, a fixed ViewerSetting that repeats the class
 * annotation's layouts, and factories for an annotation provider and a view injector.
 * After-construction advice also fills in any missing title and panel viewers.
 */
package com.ellaza.android.viewer.map;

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
import com.ellaza.android.viewer.AnnotationPanelViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapPoisViewerAspect {
	/**
	 * Set once by the static initializer; it stays null if creating the instance threw.
	 */
	public static MapPoisViewerAspect instance = null;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Holds the failure from static creation so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Throws NoAspectBoundException, carrying initError, whenever static creation did not produce
	 * an instance.
	 */
	public static MapPoisViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.map.MapPoisViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapPoisViewerAspect();
	}

	// 注解默认实现......................................................................

	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			// Returns the same two layout ids as the ViewerSetting annotation on MapPoisViewer, in
			// a new array on each call.
			return new int[] { R.layout.map_pois, R.layout.lay_land_map_pois };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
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

	// 注解默认实现end..................................................................

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findViewerSetting(Class<T> annoCls) {
		ViewerSetting setting;
		String annoClsN = annoCls.getName();
		// Matches the annotation type by comparing the hash of its class name with a fixed value;
		// a match returns the shared viewerSetting, and any other type gets null.
		if (annoClsN.hashCode() == -1698572814) {
			setting = viewerSetting;
		} else {
			setting = null;
		}
		return (T) setting;
	}

	// 根据HashCode定位................................................................

	@DeclareMixin("com.ellaza.android.viewer.map.MapPoisViewer")
	AnnotationProvider createAnnotationProvider(MapPoisViewer target) {
		// The target is not used; each lookup goes to findViewerSetting.
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
				return findViewerSetting(annoCls);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.map.MapPoisViewer")
	InjectViewListener createViewInjector(final MapPoisViewer target) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				new ViewFinder(target.getContentView());
			}

			@Override
			public void injectViewToSubViewer() {
				// Finds the page_title view inside the viewer's content view and binds it to the
				// title viewer, which the after-construction advice ensures exists.
				ViewFinder finder = new ViewFinder(target.getContentView());
				if (target.titleViewer != null) {
					View v = finder.findViewById(R.id.page_title, 0);
					target.titleViewer.useByAssignment(target, v);
				}
			}
		};
	}
	
	@After("initialization(com.ellaza.android.viewer.map.MapPoisViewer.new(..))")
	public void beforeInit(JoinPoint joinPoint) {
		// Runs after each MapPoisViewer construction finishes, so fields left null by injection
		// get default viewers.
		final MapPoisViewer viewer = (MapPoisViewer) joinPoint.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.commonViewer == null) {
			// Reuses the AnnotationPanelViewer registered in BasicManager, or registers a new one,
			// so every instance of this viewer shares the same panel.
			AnnotationPanelViewer panelViewer = basicManager.getViewer(AnnotationPanelViewer.class);
			if (panelViewer == null) {
				panelViewer = new AnnotationPanelViewer();
				basicManager.putViewer(panelViewer);
			}
			viewer.commonViewer = panelViewer;
		}
	}
}
