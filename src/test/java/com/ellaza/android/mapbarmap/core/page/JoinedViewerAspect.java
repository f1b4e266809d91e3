/*
 * Supplies JoinedViewer's setting, injection and init advice in aspect form. It keeps one shared
 * instance returned by aspectOf and a fixed ViewerSetting that names a single layout. For each
 * viewer it builds an annotation provider that routes lookups through findAnnotation, and an
 * injector that finds the title in the viewer's content view. After-advice on JoinedViewer
 * construction counts runs and supplies a sub viewer.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.limpidj.android.anno.AnnotationProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

import java.lang.annotation.Annotation;

/**
 * 手工织入形式的测试 aspect（与应用里的 aspect 同样的写法）
 */
@Aspect
public class JoinedViewerAspect {
	private static final JoinedViewerAspect instance = new JoinedViewerAspect();

	/**
	 * Fixed setting handed out for the viewer: one layout id, empty layoutClasses and layouts
	 * arrays, and flag and cacheData both 0.
	 */
	static final ViewerSetting setting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.sort_title_item };
		}

		@Override
		public Class<?>[] layoutClasses() {
			return new Class<?>[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	public static JoinedViewerAspect aspectOf() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		// Picks by the hash of the requested annotation class's name; only the single listed case
		// returns setting, and every other class falls through to null.
		switch (annotationClass.getName().hashCode()) {
		case -1698572814:
			return (T) setting;
		}
		return null;
	}

	AnnotationProvider createAnnotationProvider(JoinedViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}

	InjectViewListener createViewInjector(final JoinedViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// The content view is read when injection runs, not when the injector is built, so
				// the title is looked up in whatever content view the viewer holds at that moment.
				viewer.title = (TextView) new ViewFinder(viewer.getContentView()).findViewById(R.id.tv_sort_item, 0);
			}

			@Override
			public void injectViewToSubViewer() {
			}
		};
	}

	@After("initialization(com.ellaza.android.mapbarmap.core.page.JoinedViewer.new(..))")
	public void afterInit(JoinPoint joinPoint) {
		// getThis is the object under construction, and the cast relies on the pointcut matching
		// only JoinedViewer constructors.
		JoinedViewer viewer = (JoinedViewer) joinPoint.getThis();
		viewer.initRuns++;
		// The null check keeps an existing sub, so a repeated run of this advice only counts and
		// never replaces the viewer.
		if (viewer.sub == null) {
			viewer.sub = new PageManagerTest.TwoLayoutViewer();
		}
	}
}
