/*
 * Supplies TMCRssAddViewer with a fixed viewer setting and three sub-viewers through an aspect. A
 * static block creates the single instance and keeps any failure for getInstance to report. After
 * each TMCRssAddViewer constructor finishes, any null title, TmcAlertViewer or RouteListViewer
 * field gets a new instance. The mixed-in InjectViewListener later binds each non-null sub-viewer
 * to its view in the content view, so construction has to come before injection.
 */
package com.ellaza.android.viewer.TMCrss;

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
import com.ellaza.android.viewer.route.RouteListViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/**
 * 为 TMCRssAddViewer 提供布局设置并注入子 Viewer 的切面
 */
@org.aspectj.lang.annotation.Aspect
public class TMCRssAddViewerAspect {

	public static TMCRssAddViewerAspect instance = null;

	/**
	 * Annotation object returned by findAnnotation; its layoutIds pair the lay_rss_add layout with
	 * 0, and every other member is empty or zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		public int[] layoutIds() {
			return new int[] { R.layout.lay_rss_add, 0 };
		}

		@SuppressWarnings("rawtypes")
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		public int cacheData() {
			return 0;
		}

		public int flag() {
			return 0;
		}
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	/**
	 * Holds whatever createInstance threw, so getInstance can attach it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	/**
	 * Returns the shared instance, or throws NoAspectBoundException carrying initError when the
	 * static block failed to create it.
	 */
	public static TMCRssAddViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.TMCRssAddViewerAspect", initError);
		} else {
			return instance;
		}
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new TMCRssAddViewerAspect();
	}

	/**
	 * Chooses by the hash of the requested class name: one fixed hash yields viewerSetting and any
	 * other name returns null, so only a single annotation type is ever answered.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		switch (clazz.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	/**
	 * Gives TMCRssAddViewer an AnnotationProvider that answers every lookup through findAnnotation
	 * rather than by reflection.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.TMCrss.TMCRssAddViewer")
	AnnotationProvider createAnnotationProvider(TMCRssAddViewer viewer) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annotation) {
				return findAnnotation(annotation);
			}
		};
	}

	/**
	 * Runs after each TMCRssAddViewer constructor; fields the constructor already set are kept,
	 * and only null ones get new default viewers.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.TMCrss.TMCRssAddViewer.new(..))")
	public void initViewerFields(org.aspectj.lang.JoinPoint joinpoint) {
		TMCRssAddViewer viewer = ((TMCRssAddViewer) joinpoint.getThis());
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
		if (viewer.rssEditViewer == null) {
			viewer.rssEditViewer = new TmcAlertViewer();
		}
		if (viewer.routeChooseViewer == null) {
			viewer.routeChooseViewer = new RouteListViewer();
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.TMCrss.TMCRssAddViewer")
	InjectViewListener createInjectViewListener(final TMCRssAddViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				new ViewFinder(viewer.getContentView());
			}

			// Looks up each sub-viewer's container by id in the viewer's content view and hands it
			// over with useByAssignment; a null sub-viewer is skipped together with its lookup.
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View subView;
				if (viewer.titleViewer != null) {
					subView = finder.findViewById(R.id.rss_add_title, 0);
					viewer.titleViewer.useByAssignment(viewer, subView);
				}
				if (viewer.rssEditViewer != null) {
					subView = finder.findViewById(R.id.rss_edit, 0);
					viewer.rssEditViewer.useByAssignment(viewer, subView);
				}
				if (viewer.routeChooseViewer != null) {
					subView = finder.findViewById(R.id.rss_route_choose, 0);
					viewer.routeChooseViewer.useByAssignment(viewer, subView);
				}

			}
		};
	}
	
}
