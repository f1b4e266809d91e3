/*
 * Aspect that gives ElectronEyeTitleViewer its annotations and event wiring. A mixin gives each
 * viewer an AnnotationProvider that answers only ViewerSetting requests, always from the static
 * viewerSetting. Advice that runs after each viewer's construction registers the viewer with the
 * EventManager, so that four electron-eye and navigation events call the viewer's refresh(). The
 * single aspect instance is created in the static initializer.
 */
package com.ellaza.android.viewer.electron;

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
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class ElectronEyeTitleViewerAspect {
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public static ElectronEyeTitleViewerAspect instance = null;

	/**
	 * Holds whatever the static initializer threw while creating the instance, so getInstance()
	 * can report it as the cause.
	 */
	private static Throwable initError;

	/**
	 * Throws NoAspectBoundException, carrying initError, when the static initializer failed to
	 * create the instance; otherwise returns the one aspect.
	 */
	public static ElectronEyeTitleViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.electron.ElectronEyeTitleViewerAspect",
					initError);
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
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void createInstance() {
		instance = new ElectronEyeTitleViewerAspect();
	}

	/**
	 * Every ElectronEyeTitleViewer gains an AnnotationProvider whose lookups go to the static
	 * findAnnotation, so all viewers share the same viewerSetting object.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.electron.ElectronEyeTitleViewer")
	AnnotationProvider createAnnotationProvider(ElectronEyeTitleViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return ElectronEyeTitleViewerAspect.findAnnotation(clazz);
			}
		};
	}

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.electron.ElectronEyeTitleViewer.new(..))")
	public void onViewerCreated(org.aspectj.lang.JoinPoint joinPoint) {
		// joinPoint.getThis() is the viewer whose constructor has just finished.
		ElectronEyeTitleViewer viewer = (ElectronEyeTitleViewer) joinPoint
				.getThis();
		// Registers the viewer to be refreshed when any of the four events in value() fires. There
		// are no extra conditions, and the flag is zero.
		eventManager
				.storeMonitorEvent(
						new ViewerEventReceiver((ElectronEyeTitleViewer) joinPoint.getThis()) {
							@Override
							protected void doInvoke(Object target) {
								refreshViewer((ElectronEyeTitleViewer) target);
							}

							protected void refreshViewer(ElectronEyeTitleViewer viewer) {
								viewer.refresh();
							}
						},
						new ClickAnno() {
							@Override
							public Class<? extends Annotation> annotationType() {
								return getClass();
							}

							@Override
							public int[] value() {
								return new int[] {
										R.id.event_electron_eye_info_update,
										R.id.event_electron_eye_count_update,
										R.id.event_navi_data_change,
										R.id.event_navi_gps_status_change };
							}

							@Override
							public EventCondition[] conditions() {
								return new EventCondition[0];
							}

							@Override
							public int flag() {
								return 0;
							}
						});
	}

	/**
	 * Settings reported for the viewer: BaseView as its only layout class, no layout ids or named
	 * layouts, and zero for both cache and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { BaseView.class };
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

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		// Matches on the hash code of the requested annotation's class name; any type other than
		// the one tagged below gets null, so callers must handle a missing annotation.
		switch (clazz.getName().hashCode()) {
		// @ViewerSetting
		case -1698572814:
			return (T) viewerSetting;
		default:
			return null;
		}
	}

}
