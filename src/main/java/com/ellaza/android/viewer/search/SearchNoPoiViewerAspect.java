/*
 * AspectJ aspect that supplies SearchNoPoiViewer's framework hooks. It holds a singleton created
 * when the class loads and a prebuilt ViewerSetting, which a mixed-in AnnotationProvider returns.
 * After-construction advice creates the title sub-viewer, and a mixed-in InjectViewListener binds
 * views from the content view. injectViewToSubViewer skips the title while that field is still
 * null.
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchNoPoiViewerAspect {

	/**
	 * Set by the static initializer; stays null if construction failed, which getInstance reports.
	 */
	public static SearchNoPoiViewerAspect INSTANCE = null;
	/**
	 * SearchNoPoiViewer 的 ViewerSetting 注解实例
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_search_no_poi, R.layout.lay_land_search_no_poi };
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

	@SuppressWarnings("unused")
	private static final BasicManager basicManager = BasicManager.getInstance();
	@SuppressWarnings("unused")
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("unused")
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Keeps any Throwable from createInstance so getInstance can pass it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable exception) {
			initError = exception;
		}
	}

	public static SearchNoPoiViewerAspect getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchNoPoiViewerAspect", initError);
		}
		return INSTANCE;
	}

	public static boolean isBound() {
		return INSTANCE != null;
	}

	private static void createInstance() {
		INSTANCE = new SearchNoPoiViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		Object result = null;
		// Matches on the hash of the requested annotation's class name; the single matching case
		// returns defaultSetting, and any other type gets null.
		switch (anno.getName().hashCode()) {
		case -1698572814: // 按注解类名的哈希值匹配
			result = defaultSetting;
			break;
		default:
			break;
		}
		return (T) result;
	}

	@SuppressWarnings("all")
	@DeclareMixin("com.ellaza.android.viewer.search.SearchNoPoiViewer")
	AnnotationProvider createAnnotationProvider(SearchNoPoiViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}

	@SuppressWarnings("all")
	@After("initialization(com.ellaza.android.viewer.search.SearchNoPoiViewer.new(..))")
	public void weaveInitialization(JoinPoint joinPoint) {
		SearchNoPoiViewer viewer = (SearchNoPoiViewer) joinPoint.getThis();
		if (viewer.searchResultTitle == null) {
			viewer.searchResultTitle = new TitleViewer();
		}
	}

	@SuppressWarnings("all")
	@DeclareMixin("com.ellaza.android.viewer.search.SearchNoPoiViewer")
	InjectViewListener createInjectListener(SearchNoPoiViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder;
				finder = new ViewFinder(viewer.getContentView());
				// Looks up correctList by id in whatever content view is current when injectView
				// is called.
				viewer.correctList = (android.widget.ListView) finder.findViewById(
						com.ellaza.android.mapbarmap.R.id.correct_list, 0);

			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder;
				finder = new ViewFinder(viewer.getContentView());
				if (viewer.searchResultTitle != null) {
					View view;
					// The title viewer is attached to the view with id search_result_no_poi, with
					// the outer viewer passed as its owner.
					view = finder.findViewById(R.id.search_result_no_poi, 0);
					((com.ellaza.android.viewer.title.TitleViewer) viewer.searchResultTitle).useByAssignment(viewer,
							view);
				}
			}
		};
	}
}
