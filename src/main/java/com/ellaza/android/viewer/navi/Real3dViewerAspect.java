/*
 * AspectJ aspect woven into Real3dViewer in the same way as the bottom-bar aspect. It supplies a
 * fixed ViewerSetting with the viewer's two layout ids and gives each viewer an AnnotationProvider
 * backed by a static lookup. After each constructor it registers a receiver for the real3d update
 * event with flag 2. That receiver acts only once the viewer is attached, and then calls refresh.
 * The injector assigns only the real3dView field.
 */
package com.ellaza.android.viewer.navi;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.map.Real3dView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class Real3dViewerAspect {

	public static Real3dViewerAspect instance = null;
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		public int[] layoutIds() {
			return new int[] { R.layout.layout_real3d_view, R.layout.layout_real3d_land_view };
		}

		public Layout[] layouts() {
			return new Layout[] {};
		}

		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		public int cacheData() {
			return 0;
		}

		public Class[] layoutClasses() {
			return new Class[] {};
		}

		public int flag() {
			return 0;
		}
	};

	/**
	 * Keeps the exception from createInstance so getInstance can report why no instance exists.
	 */
	private static Throwable initError;

	static {
		// Static initialisers run in textual order, so the instance exists before the manager
		// fields below are assigned.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static Real3dViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.Real3dViewerAspect", initError);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new Real3dViewerAspect();
	}

	/**
	 * Selects by the hash code of the requested type's class name; only the one handled hash
	 * returns defaultSetting, and anything else yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		final String name = annotationType.getName();
		switch (name.hashCode()) {
		case -1698572814:
			return (T) defaultSetting;
		}
		return null;
	}

	@DeclareMixin("com.ellaza.android.viewer.navi.Real3dViewer")
	AnnotationProvider getAnnotationProvider(Real3dViewer target) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return Real3dViewerAspect.findAnnotation(annotationType);
			}
		};
	}

	/**
	 * Each Real3dViewer instance registers its own receiver after its constructor finishes.
	 */
	@After("initialization(com.ellaza.android.viewer.navi.Real3dViewer.new(..))")
	public void registerEvents(JoinPoint joinPoint) {
		Real3dViewer target = (Real3dViewer) joinPoint.getThis();
		// 仅在页面已附加时处理事件
		eventManager.storeMonitorEvent(new ViewerEventReceiver((Real3dViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object o) {
				handleEvent((Real3dViewer) o);
			}

			// Both isReady overloads defer to checkReady, so whichever one the base receiver
			// calls, the event is handled only while the viewer is attached.
			@Override
			protected boolean isReady(BaseViewer viewer) {
				return checkReady((Real3dViewer) viewer);
			}

			@Override
			protected boolean isReady(Object o) {
				return checkReady((Real3dViewer) o);
			}

			protected void handleEvent(Real3dViewer viewer) {
				viewer.refresh();
			}

			protected boolean checkReady(Real3dViewer viewer) {
				return viewer.isAttached();
			}
		}, new ClickAnno() {
			public Class<? extends Annotation> annotationType() {
				return getClass();
			}

			// One event id with flag 2, matching the @ClickAnno on Real3dViewer.refresh.
			public int[] value() {
				return new int[] { R.id.event_navi_real3d_update };
			}

			public int flag() {
				return 2;
			}

			public EventCondition[] conditions() {
				return new EventCondition[] {};
			}
		});
	}

	/**
	 * Only real3dView is injected, and it is cast to Real3dView, so the layout must hold a
	 * Real3dView at id_real3d_view or the cast throws ClassCastException.
	 */
	@DeclareMixin("com.ellaza.android.viewer.navi.Real3dViewer")
	InjectViewListener createViewInjector(final Real3dViewer viewer) {
		return new InjectViewListener() {
			public void injectView() {
				ViewFinder vf = new ViewFinder(viewer.getContentView());
				viewer.real3dView = (Real3dView) vf.findViewById(R.id.id_real3d_view, 0);
			}

			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}
		};
	}
}
