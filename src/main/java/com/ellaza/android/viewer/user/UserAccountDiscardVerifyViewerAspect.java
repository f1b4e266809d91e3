/*
 * Provides, through AspectJ, the annotation lookup, title-viewer creation and view wiring for
 * UserAccountDiscardVerifyViewer. Loading the class creates the one aspect instance and keeps any
 * creation failure for getInstance. An AnnotationProvider mixin answers lookups from the fixed
 * viewerSetting. An InjectViewListener mixin routes clicks on the submit button, the contact row
 * and the get-code text to the viewer's single onClick, fills the four view fields and attaches
 * the title viewer. After a viewer constructor runs, the advice supplies a TitleViewer when none
 * was set, which lets injectViewToSubViewer attach it.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountDiscardVerifyViewerAspect {

	static {
		// The error is stored instead of thrown, so the class loads even when creation fails.
		// initError is null on success.
		Throwable temp = null;
		try {
			createInstance();
		} catch (Throwable e) {
			temp = e;
		}
		initError = temp;
	}

	/**
	 * On a failed creation, throws NoAspectBoundException carrying the stored cause rather than
	 * returning null.
	 */
	public static UserAccountDiscardVerifyViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewerAspect",
					initError);
		}
		return instance;
	}

	/**
	 * True only if the static block created the instance.
	 */
	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new UserAccountDiscardVerifyViewerAspect();
	}

	public static UserAccountDiscardVerifyViewerAspect instance;
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public UserAccountDiscardVerifyViewerAspect() {
	}

	/**
	 * Resolves a type by matching the hash of its class name against one constant. A match yields
	 * viewerSetting cast to T, and anything else yields null. Because only the hash is checked, a
	 * different type with the same name hash would match too.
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
	 * Shared ViewerSetting object listing the verify layout and its lay_land variant. Layouts and
	 * layout classes are empty, and cacheData and flag are zero.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			// A new array is built per call, so changes by one caller do not reach later lookups.
			return new int[] { R.layout.lay_user_account_discard_verify,
					R.layout.lay_land_user_account_discard_verify };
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
	 * Makes the viewer type an AnnotationProvider, delegating to the provider created here for
	 * each viewer. The provider ignores the viewer and calls findAnnotation.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer")
	com.limpidj.android.anno.AnnotationProvider createAnnotationProvider(
			UserAccountDiscardVerifyViewer viewer) {
		com.limpidj.android.anno.AnnotationProvider provider = new com.limpidj.android.anno.AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
		return provider;
	}

	/**
	 * Runs after a viewer constructor completes, so a titleViewer assigned there survives and only
	 * null is replaced.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		UserAccountDiscardVerifyViewer argViewer = (UserAccountDiscardVerifyViewer) joinPoint
				.getThis();
		if (argViewer.titleViewer == null) {
			argViewer.titleViewer = new TitleViewer();
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.user.UserAccountDiscardVerifyViewer")
	InjectViewListener createInjectViewListener(
			final UserAccountDiscardVerifyViewer viewer) {
		InjectViewListener listener = new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Each listener is attached only when its view exists in the current layout. All
				// three forward the clicked view to the same onClick, which dispatches on the
				// view's id.
				View view = finder.findViewById(
						R.id.user_discard_account_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// The local variable is reused for each lookup; each listener is bound before the
				// next lookup replaces it.
				view = finder.findViewById(R.id.safe_verify_style_value, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				view = finder.findViewById(R.id.user_discard_account_get_code, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// The casts accept null, so a field stays null when its id is missing from the
				// inflated layout. The viewer's appear then works on whatever these lookups
				// returned.
				viewer.verifyStyleView = (TextView) finder
						.findViewById(R.id.safe_verify_style_value, 0);
				viewer.codeInput = (ClearEditText) finder
						.findViewById(R.id.user_discard_account_code, 0);
				viewer.getCodeText = (TextView) finder
						.findViewById(R.id.user_discard_account_get_code, 0);
				viewer.submitButton = (Button) finder.findViewById(
						R.id.user_discard_account_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// The content view is fetched at call time, so the title area comes from the
				// layout that is current when this runs.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Nothing is attached without a titleViewer. Otherwise, the area found here and
				// the viewer are passed to useByAssignment.
				if (viewer.titleViewer != null) {
					View sub = finder.findViewById(
							R.id.user_discard_account_title, 0);
					viewer.titleViewer.useByAssignment(viewer, sub);
				}
			}
		};
		return listener;
	}
}
