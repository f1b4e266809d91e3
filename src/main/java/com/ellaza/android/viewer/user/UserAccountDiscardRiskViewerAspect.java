/*
 * Supplies, through AspectJ, the annotation lookup, title-viewer creation and view wiring for
 * UserAccountDiscardRiskViewer. Loading the class creates the one aspect instance and keeps any
 * failure for getInstance to report. Two mixins make each viewer an AnnotationProvider, whose
 * lookups are answered from the fixed viewerSetting, and an InjectViewListener, whose injectView
 * binds the discard button and hint text and whose injectViewToSubViewer attaches the title
 * viewer. The after-initialization advice creates that title viewer when the constructor left it
 * null, which injectViewToSubViewer needs before it attaches anything.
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
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserAccountDiscardRiskViewerAspect {

	static {
		// A failure while creating the instance is caught here, so class loading still completes.
		// initError ends up null on success and holds the cause otherwise.
		Throwable temp = null;
		try {
			createInstance();
		} catch (Throwable e) {
			temp = e;
		}
		initError = temp;
	}

	/**
	 * Returns the instance made at class load. If creation failed, it throws
	 * NoAspectBoundException carrying the stored cause instead of returning null.
	 */
	public static UserAccountDiscardRiskViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserAccountDiscardRiskViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new UserAccountDiscardRiskViewerAspect();
	}

	/**
	 * Public and non-final, set once by createInstance during static initialization.
	 */
	public static UserAccountDiscardRiskViewerAspect instance;
	private static Throwable initError;
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	public UserAccountDiscardRiskViewerAspect() {
	}

	/**
	 * Compares the hash of the requested type's class name with a single constant. A match returns
	 * the shared viewerSetting cast to T, and any other type returns null. Only the hash is
	 * compared, so another type whose name gave the same hash would also receive viewerSetting.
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
	 * ViewerSetting built as a plain object and shared by every lookup: two layout ids (the plain
	 * one and the lay_land one), empty layouts and layout classes, and zero for cacheData and
	 * flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			// Each call returns a new array, so a caller that changes it does not affect later
			// lookups.
			return new int[] { R.layout.lay_user_account_discard_risk,
					R.layout.lay_land_user_account_discard_risk };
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

	@DeclareMixin(value = "com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer")
	com.limpidj.android.anno.AnnotationProvider createAnnotationProvider(
			UserAccountDiscardRiskViewer viewer) {
		com.limpidj.android.anno.AnnotationProvider provider = new com.limpidj.android.anno.AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
		return provider;
	}

	/**
	 * Runs after a viewer constructor completes, so a titleViewer set during construction is kept
	 * and only a null one is replaced.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer.new(..))")
	public void initTitleViewer(JoinPoint joinPoint) {
		UserAccountDiscardRiskViewer argViewer = (UserAccountDiscardRiskViewer) joinPoint
				.getThis();
		if (argViewer.titleViewer == null) {
			argViewer.titleViewer = new TitleViewer();
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.user.UserAccountDiscardRiskViewer")
	InjectViewListener createInjectViewListener(
			final UserAccountDiscardRiskViewer viewer) {
		InjectViewListener listener = new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// The click listener is attached only if the button exists in the current content
				// view. A click passes the clicked view to onDiscardAccountClick.
				View view = finder.findViewById(
						R.id.user_info_discard_account_btn, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							viewer.onDiscardAccountClick(v);
						}
					});
				}
				// Casting a null result is legal in Java, so these fields become null when the ids
				// are absent from the inflated layout.
				viewer.hintText = (TextView) finder
						.findViewById(R.id.tv_hint, 0);
				viewer.discardButton = (Button) finder.findViewById(
						R.id.user_info_discard_account_btn, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// The content view is read on each call, so a later layout change is picked up the
				// next time this runs.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Nothing is attached without a titleViewer. Otherwise the title area is looked up
				// in the current view and handed, with the viewer, to useByAssignment.
				if (viewer.titleViewer != null) {
					View sub = finder.findViewById(
							R.id.user_info_title_pre_discard_account, 0);
					viewer.titleViewer.useByAssignment(viewer, sub);
				}
			}
		};
		return listener;
	}
}
