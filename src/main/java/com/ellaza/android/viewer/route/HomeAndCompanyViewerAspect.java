/*
 * AspectJ aspect that mixes two helper interfaces into HomeAndCompanyViewer. One is an annotation
 * provider that answers with a fixed ViewerSetting object; the other is a view injector that fills
 * the viewer's four view fields. The singleton is created in a static block, and if that fails,
 * the error is kept and reported as the cause from getInstance().
 */
package com.ellaza.android.viewer.route;

import android.widget.TextView;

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
public class HomeAndCompanyViewerAspect {
	public static HomeAndCompanyViewerAspect instance;
	private static Throwable initError;
	
	static {
		try {
			init();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}
	
	/**
	 * Throws NoAspectBoundException, carrying any saved init failure as its cause, when the static
	 * block could not create the instance.
	 */
	public static HomeAndCompanyViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.route.HomeAndCompanyViewerAspect", initError);
		}
		return instance;
	}
	
	public static boolean isBound() {
		return instance != null;
	}

	public static final ViewerSetting viewerSetting$Anno = new ViewerSetting() {
		@Override
		public int cacheData() {
			return 1;
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int[] layoutIds() {
			return new int[]{R.layout.lay_item_home_company, R.layout.lay_land_item_home_company};
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
	};
	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	
	static {
		basicManager = BasicManager.getInstance();
		eventManager = EventManager.getInstance();
		backStackManager = BackStackManager.getInstance();
	}
	
	private static void init() {
		instance = new HomeAndCompanyViewerAspect();
	}
	
	/**
	 * Matches on the hash of the requested annotation class name. A matching hash returns the
	 * ViewerSetting object, and any other class gets null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		T anno = null;
		switch (annotationClass.getName().hashCode()) {
			case -1698572814:
				anno = (T) viewerSetting$Anno;
				break;
			default:
				break;
		}
		return anno;
	}
	
	/**
	 * Lets callers read the viewer's settings through AnnotationProvider; every lookup is answered
	 * by findAnnotation.
	 */
	@DeclareMixin("com.ellaza.android.viewer.route.HomeAndCompanyViewer")
	AnnotationProvider createAnnotationDelegate(final HomeAndCompanyViewer viewer) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}
	
	@DeclareMixin("com.ellaza.android.viewer.route.HomeAndCompanyViewer")
	InjectViewListener createInjectDelegate(final HomeAndCompanyViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Views are looked up in the viewer's current content view, so this must run after
				// that view exists. It writes the viewer's package-private fields directly.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				viewer.itemView = finder.findViewById(R.id.ll_item, 0);
				viewer.editView = finder.findViewById(R.id.item_edit, 0);
				viewer.leftText = (android.widget.TextView)finder.findViewById(R.id.item_left, 0);
				viewer.contentView = finder.findViewById(R.id.item_content, 0);
			}
			
			@Override
			public void injectViewToSubViewer() {
				ViewFinder f = new ViewFinder(viewer.getContentView());
			}
		};
	}
}
