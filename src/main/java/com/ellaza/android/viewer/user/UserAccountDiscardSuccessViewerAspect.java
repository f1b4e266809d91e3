/*
 * Provides, through AspectJ, the annotation lookup, title-viewer creation and view wiring for
 * UserAccountDiscardSuccessViewer. Loading the class creates the one aspect instance and records
 * any failure for getInstance to report. Mixins give each viewer an AnnotationProvider that
 * answers from the fixed viewerSetting, and an InjectViewListener that routes the success button's
 * clicks to onDiscardButtonClick, stores the button in discardButton and attaches the title viewer
 * to its area. After a viewer constructor runs, the advice supplies a TitleViewer if none was set.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountDiscardSuccessViewerAspect {

	static {
		// The creation error is caught rather than rethrown, so the class still loads. initError
		// is null on success and holds the cause on failure.
		Throwable temp = null;
		try {
			createInstance();
		} catch (Throwable e) {
			temp = e;
		}
		initError = temp;
	}

	/**
	 * Throws NoAspectBoundException with the stored cause when the instance could not be created
	 * at class load.
	 */
	public static UserAccountDiscardSuccessViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * True only when the static block succeeded in creating the instance.
	 */
	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new UserAccountDiscardSuccessViewerAspect();
	}

	public static UserAccountDiscardSuccessViewerAspect instance;
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public UserAccountDiscardSuccessViewerAspect() {
	}

	/**
	 * Answers a lookup by comparing the hash of the type's class name with one constant. On a
	 * match it returns viewerSetting cast to T, and otherwise it returns null. Because only hashes
	 * are compared, an unrelated type with a colliding name hash would get the same object.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		T annotation = null;
		switch (cls.getName().hashCode()) {
		case -1698572814:
			annotation = (T) viewerSetting;
			break;
		}
		return annotation;
	}

	/**
	 * Single shared ViewerSetting instance with the same two layout ids the viewer's own
	 * annotation lists. The remaining members are empty arrays or zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			// A fresh array is built per call, so callers cannot change what later lookups see.
			return new int[] { R.layout.lay_user_account_discard_success,
					R.layout.lay_land_user_account_discard_success };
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

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}
	};

	/**
	 * Adds AnnotationProvider to the viewer type. Calls are delegated to the provider built here
	 * per viewer, which ignores the viewer and uses findAnnotation.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer")
	com.limpidj.android.anno.AnnotationProvider createAnnotationProvider(
			UserAccountDiscardSuccessViewer viewer) {
		com.limpidj.android.anno.AnnotationProvider provider = new com.limpidj.android.anno.AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
		return provider;
	}

	/**
	 * Runs once a viewer constructor finishes. A titleViewer already assigned is left alone, and
	 * only a null one is replaced.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		UserAccountDiscardSuccessViewer argViewer = (UserAccountDiscardSuccessViewer) joinPoint
				.getThis();
		if (argViewer.titleViewer == null) {
			argViewer.titleViewer = new TitleViewer();
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.user.UserAccountDiscardSuccessViewer")
	InjectViewListener createInjectViewListener(
			final UserAccountDiscardSuccessViewer viewer) {
		InjectViewListener listener = new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The click listener is set only when the button is present in the current content
				// view. A click forwards the clicked view to onDiscardButtonClick, which acts only
				// on this id.
				View view = finder.findViewById(
						R.id.user_discard_account_success_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onDiscardButtonClick(v);
						}
					});
				}
				// The cast accepts a null result, so discardButton is null if this layout lacks
				// the id.
				viewer.discardButton = (Button) finder.findViewById(
						R.id.user_discard_account_success_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Skipped when there is no titleViewer. Otherwise the title area found in the
				// current view is passed with the viewer to useByAssignment.
				if (viewer.titleViewer != null) {
					View sub = finder.findViewById(
							R.id.user_discard_success_title, 0);
					viewer.titleViewer.useByAssignment(viewer, sub);
				}
			}
		};
		return listener;
	}
}
