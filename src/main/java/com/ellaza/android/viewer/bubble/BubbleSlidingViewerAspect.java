/*
 * Supplies BubbleSlidingViewer's annotation lookup and view binding as AspectJ mixins. One
 * instance is created in a static initializer and handed out by getInstance, and the viewer lazily
 * asks it for an AnnotationProvider and an InjectViewListener. Annotation lookups resolve to a
 * fixed ViewerSetting matching the viewer's own @ViewerSetting, and view injection assigns the
 * four layout views straight into the viewer's package-private fields.
 */
package com.ellaza.android.viewer.bubble;

import android.widget.LinearLayout;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.poidetail.PartClickableBaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class BubbleSlidingViewerAspect {

	public static BubbleSlidingViewerAspect instance = null;
	private static Throwable initError;

	static {
		// A failure is stored rather than thrown, so loading the class does not fail and
		// getInstance can report the cause later.
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	@SuppressWarnings("cast")
	public static BubbleSlidingViewerAspect getInstance() {
		// With init failed, every call throws and carries the stored error as its cause.
		if ((BubbleSlidingViewerAspect) instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.bubble.BubbleSlidingSViewerAspect",
					initError);
		}
		return (BubbleSlidingViewerAspect) instance;
	}

	public static boolean isInstalled() {
		return instance != null;
	}

	private static void init() {
		instance = new BubbleSlidingViewerAspect();
	}

	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_bubble_sliding_panel, 0 };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[]{};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[]{};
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

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		String annotationName = annotationType.getName();
		@SuppressWarnings("unchecked") T ret = null;
		// Annotation types are told apart by the hash of their class name; the single listed hash
		// maps to defaultSetting, and any other type gives null.
		switch (annotationName.hashCode()) {
			case -1698572814: {
				ret = (T) defaultSetting;
				break;
			}
		}
		return ret;
	}

	@DeclareMixin("com.ellaza.android.viewer.bubble.BubbleSlidingViewer")
	AnnotationProvider newAnnotationProvider(final BubbleSlidingViewer viewer) {
		// Each provider answers through the static findAnnotation, so every viewer gets the same
		// result for a type.
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.bubble.BubbleSlidingViewer")
	InjectViewListener createViewInjector(final BubbleSlidingViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Needs the viewer's content view to exist; each id is looked up with index 0 and
				// cast to the field's type.
				ViewFinder view = new ViewFinder(viewer.getContentView());
				viewer.titleView = (PartClickableBaseView) view.findViewById(R.id.pcbv_title, 0);
				viewer.noMoreView = view.findViewById(R.id.tv_no_more, 0);
				viewer.loadingView = view.findViewById(R.id.tv_loading, 0);
				viewer.contentContainer = (LinearLayout) view.findViewById(R.id.ll_content_container, 0);
			}

			/* (non-Javadoc)
			 * @see com.ellaza.android.mapbarmap.core.listener.InjectViewListener#injectViewToSubViewer()
			 */
			@Override
			public void injectViewToSubViewer() {
				new ViewFinder(viewer.getContentView());
			}
		};
	}
}
