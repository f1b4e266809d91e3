/*
 * AspectJ aspect that supplies MapReal3DExitIconViewer with its settings and event wiring. A
 * single instance is created in the static initializer, and getInstance() reports any creation
 * failure as NoAspectBoundException. A mixin answers ViewerSetting lookups from the static
 * viewerSetting. An after-constructor hook registers a receiver so the real-3D update and
 * track-change events call updateIconVisibility(). The settings match the viewer class's own
 * @ViewerSetting: flag 1 and the same two layout classes.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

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
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapReal3DExitIconViewerAspect {

	/**
	 * Assigned once during class initialisation; null afterwards only if creation threw.
	 */
	public static MapReal3DExitIconViewerAspect instance = null;
	/**
	 * Holds the creation failure so getInstance() can pass it on as the cause.
	 */
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	// 切面的配置
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int flag() {
			return 1;
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {};
		}

		@Override
		public Class[] layoutClasses() {
			// Same two classes, in the same order, as the @ViewerSetting on the viewer class; keep
			// both in step when either changes.
			return new Class[] { ViewStub.class, ViewerFadeView.class };
		}
	};

	// 做初始化
	static {
		// Catching everything keeps class loading alive; the failure is reported later by
		// getInstance().
		try {
			createInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	public static MapReal3DExitIconViewerAspect getInstance() {
		// Throws rather than returning null when static creation failed.
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapReal3DExitIconViewerAspect();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		ViewerSetting value;
		// Only the one listed hash returns viewerSetting; any other annotation type yields null.
		switch (clazz.getName().hashCode()) {
			case -1698572814:// ViewerSetting.class.getName().hashCode():
				value = viewerSetting;
				break;

			default:
				value = null;
				break;
		}
		return (T) value;
	}

	/**
	 * Every MapReal3DExitIconViewer gains an AnnotationProvider that reads from this aspect's
	 * static settings, whichever instance asks.
	 */
	@DeclareMixin("com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer")
	AnnotationProvider createAnnotationHolder(final MapReal3DExitIconViewer me) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return MapReal3DExitIconViewerAspect.findAnnotation(clazz);
			}
		};
	}

	/**
	 * @param jp 连接点
	 */
	@After("initialization(com.ellaza.android.viewer.mapicon.MapReal3DExitIconViewer.new(..))")
	public void onViewerCreated(final JoinPoint jp) {
		final MapReal3DExitIconViewer me = (MapReal3DExitIconViewer) jp.getThis();
		// This runs after each constructor. Both event ids must match the @ClickAnno on
		// updateIconVisibility(), which this receiver calls.
		eventManager.storeMonitorEvent(new ViewerEventReceiver((MapReal3DExitIconViewer) jp.getThis()) {

			@Override
			protected void doInvoke(Object target) {
				// The target is the viewer captured at construction, cast back so its visibility
				// can be rechecked.
				refreshViewer((MapReal3DExitIconViewer) target);
			}

			protected void refreshViewer(MapReal3DExitIconViewer target) {
				target.updateIconVisibility();
			}
		}, new ClickAnno() {
			
			@Override
			public int[] value() {
				return new int[] { R.id.event_navi_real3d_update, R.id.event_navi_track_change };
			}
			
			@Override
			public EventCondition[] conditions() {
				// No conditions are attached to this registration.
				return new EventCondition[] {};
			}

			@Override
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			@Override
			public int flag() {
				return 0;
			}
		});
	}

}
