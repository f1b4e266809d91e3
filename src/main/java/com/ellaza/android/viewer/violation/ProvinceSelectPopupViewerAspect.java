/*
 * Backs ProvinceSelectPopupViewer's AnnotationProvider and InjectViewListener, which the viewer
 * builds lazily through getInstance. The singleton is created in the static initializer; if that
 * fails, the error is kept and getInstance throws it wrapped. Annotation requests resolve through
 * findAnnotation to the one static viewerSetting naming the province layout, and injectView binds
 * cityGrid from the viewer's content view.
 */
package com.ellaza.android.viewer.violation;

import android.widget.GridView;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ProvinceSelectPopupViewerAspect {

	public static ProvinceSelectPopupViewerAspect instance = null;
	private static Throwable initError;
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { (R.layout.lay_violation_province) };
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

	static {
		// Runs after viewerSetting is assigned and before the three manager fields below, which
		// are still null while the aspect is built.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Called from the viewer's lazy getters, so a failed initialization surfaces there as
	 * NoAspectBoundException with initError as its cause.
	 */
	public static ProvinceSelectPopupViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.violation.ProvinceSelectPopupViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new ProvinceSelectPopupViewerAspect();
	}

	/**
	 * Only the one hash case returns viewerSetting, cast unchecked to T; any other type gives
	 * null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		// matches the requested annotation type by the hash of its class name
		switch (clz.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer")
	AnnotationProvider createAnnotationProvider(final ProvinceSelectPopupViewer delegate) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clz) {
				return findAnnotation(clz);
			}
		};
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.violation.ProvinceSelectPopupViewer")
	InjectViewListener createInjectViewListener(ProvinceSelectPopupViewer delegate) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(delegate.getContentView());
				// Overwrites the field on each call, so the viewer uses the grid from its current
				// content view. A view with this id that is not a GridView would make the cast
				// throw ClassCastException.
				delegate.cityGrid = (GridView) finder.findViewById(R.id.gv_city_select, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(delegate.getContentView());
			}
		};
	}
}
