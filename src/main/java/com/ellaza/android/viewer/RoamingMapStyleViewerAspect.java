/*
 * Serves RoamingMapStyleViewer's annotation lookups. The viewer's getAnnotation gets this
 * singleton through aspectOf, calls createAnnotationSource once and caches the provider. Each
 * later lookup then reaches the static findAnnotation, which returns the fixed viewerSetting for a
 * matching class and null for any other.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RoamingMapStyleViewerAspect {

	/**
	 * Created by the static block; RoamingMapStyleViewer.getAnnotation reaches it through
	 * aspectOf, which throws while it is null.
	 */
	public static RoamingMapStyleViewerAspect aspectInstance = null;
	private final static BasicManager basicManager = BasicManager.getInstance();
	private final static EventManager eventManager = EventManager.getInstance();
	private final static BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Settings answered for the viewer: two BaseView layout classes, no layout ids or Layout
	 * entries, and cacheData and flag both 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {

			return ViewerSetting.class;
		}

		@Override
		public Class[] layoutClasses() {

			return new Class[] { BaseView.class, BaseView.class };
		}

		@Override
		public int[] layoutIds() {

			return new int[] {};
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
	/**
	 * Cause passed to NoAspectBoundException when the singleton could not be built.
	 */
	private static Throwable initFailureCause;

	// 创建切面单例，失败时记录原因，由 aspectOf 抛出
	static {
		try {
			createAspectInstance();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	public static RoamingMapStyleViewerAspect aspectOf() {
		if (aspectInstance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.RoamingMapStyleViewerAspect",
					initFailureCause);
		}
		return aspectInstance;
	}

	public static boolean hasAspect() {
		return aspectInstance != null;
	}

	private static void createAspectInstance() {
		aspectInstance = new RoamingMapStyleViewerAspect();
	}

	@SuppressWarnings("unused")
	@DeclareMixin(value = "com.ellaza.android.viewer.RoamingMapStyleViewer")
	AnnotationProvider createAnnotationSource(final RoamingMapStyleViewer viewer) {
		return new AnnotationProvider() {

			@SuppressWarnings("unchecked")
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoclass) {
				return (T) findAnnotation(annoclass);
			}

		};
	}

	/**
	 * Tests only the name's hash, against one case: a match returns viewerSetting and anything
	 * else returns null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
		ViewerSetting annotation = null;
		String name = annoClass.getName();
		int hashCode = name.hashCode();
		switch (hashCode) {
		case -1698572814:
			annotation = viewerSetting;
			break;

		default:
			break;
		}
		return (T) annotation;
	}
}
