/*
 * AspectJ aspect that supplies SearchNoneViewer's framework hooks. It holds a singleton built in
 * the static initializer and a prebuilt ViewerSetting, served through a mixed-in
 * AnnotationProvider. After-construction advice creates the title and hint sub-viewers. A mixed-in
 * InjectViewListener then attaches those sub-viewers to views in the content view, and only that
 * sub-viewer step binds anything.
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
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class SearchNoneViewerAspect {

	/**
	 * Null until the static initializer succeeds; isBound reports that, and getInstance throws
	 * while it is null.
	 */
	public static SearchNoneViewerAspect INSTANCE = null;
	/**
	 * SearchNoneViewer 的 ViewerSetting 注解实例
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
			return new int[] { R.layout.lay_search_none_viewer, R.layout.lay_search_none_land_viewer };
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
	 * Keeps the failure from createInstance as the cause that getInstance reports.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable exception) {
			initError = exception;
		}
	}

	public static SearchNoneViewerAspect getInstance() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchNoneViewerAspect", initError);
		}
		return INSTANCE;
	}

	public static boolean isBound() {
		return INSTANCE != null;
	}

	private static void createInstance() {
		INSTANCE = new SearchNoneViewerAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> anno) {
		Object result = null;
		// Compares the hash of the annotation class name with one constant. On a match
		// defaultSetting is returned; every other annotation type yields null, cast to T
		// unchecked.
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
	@DeclareMixin("com.ellaza.android.viewer.search.SearchNoneViewer")
	AnnotationProvider createAnnotationProvider(SearchNoneViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}

	@SuppressWarnings("all")
	@After("initialization(com.ellaza.android.viewer.search.SearchNoneViewer.new(..))")
	public void weaveInitialization(JoinPoint joinPoint) {
		SearchNoneViewer viewer = (SearchNoneViewer) joinPoint.getThis();
		if (viewer.titleView == null) {
			viewer.titleView = new TitleViewer();
		}
		if (viewer.hintView == null) {
			viewer.hintView = new HintViewer();
		}
	}

	@SuppressWarnings("all")
	@DeclareMixin("com.ellaza.android.viewer.search.SearchNoneViewer")
	InjectViewListener createInjectListener(SearchNoneViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Builds a finder but binds nothing, since the viewer has no plain view fields to
				// set.
				ViewFinder finder;
				finder = new ViewFinder(viewer.getContentView());

			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder;
				finder = new ViewFinder(viewer.getContentView());
				// Each sub-viewer is attached to the view with its id in the content view, and a
				// null field is skipped.
				if (viewer.titleView != null) {
					View view;
					view = finder.findViewById(R.id.none_title, 0);
					((com.ellaza.android.viewer.title.TitleViewer) viewer.titleView).useByAssignment(viewer, view);
				}
				if (viewer.hintView != null) {
					View view;
					view = finder.findViewById(R.id.hint, 0);
					((com.ellaza.android.viewer.HintViewer) viewer.hintView).useByAssignment(viewer, view);
				}
			}
		};
	}
}
