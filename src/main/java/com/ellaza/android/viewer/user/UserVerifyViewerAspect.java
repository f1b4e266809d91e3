/*
 * Supplies UserVerifyViewer, through AspectJ, with a fixed ViewerSetting holding its two layout
 * ids. It also adds an AnnotationProvider mixin that returns that setting and creates a default
 * TitleViewer after construction. An InjectViewListener mixin finds the widgets and routes three
 * click listeners to onViewClick. The single aspect instance is created in the static initializer;
 * if that throws, the error is kept and getInstance reports it as the cause of
 * NoAspectBoundException.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Aspect to handle Viewer.
 */
@Aspect
public class UserVerifyViewerAspect {
	public static UserVerifyViewerAspect instance = null;

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.lay_user_verify, R.layout.lay_land_user_verify
					};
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
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Holds whatever createInstance threw, so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		// Catching Throwable keeps class loading from failing; in that case instance stays null.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static UserVerifyViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserVerifyViewerAspect",
					initError);
		}
		return instance;

	}

	/**
	 * Returns whether the aspect instance has been created.
	 */
	public static boolean isAspectBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new UserVerifyViewerAspect();
	}

	/**
	 * Returns the annotation of the given type, or null if it is unknown.
	 * 
	 * @param name type of the annotation
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotation12(Class<T> name) {
		Annotation annotation = null;
		// Dispatches on the hash of the class name: one hash maps to viewerSetting and every other
		// name returns null.
		switch (name.getName().hashCode()) {
		case -1698572814:
			annotation = viewerSetting;
			break;
		default:
			return null;
		}
		return (T) annotation;
	}

	/**
	 * Makes UserVerifyViewer implement AnnotationProvider, so asking the viewer for an annotation
	 * goes through getAnnotation12.
	 */
	@DeclareMixin("com.ellaza.android.viewer.user.UserVerifyViewer")
	AnnotationProvider createAnnotationProvider(
			final UserVerifyViewer target) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return getAnnotation12(annotationClass);
			}

		};
	}

	/** ========== create the title viewer. =============== */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserVerifyViewer.new(..))")
	public void bindTitleView(JoinPoint point) {
		UserVerifyViewer viewer = (UserVerifyViewer) point.getThis();
		if (viewer.titleView == null) {
			viewer.titleView = new TitleViewer();
		}
	}

	/** ========= inject view =============== */
	@DeclareMixin("com.ellaza.android.viewer.user.UserVerifyViewer")
	InjectViewListener createInjectViewListener(
			final UserVerifyViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Lookups use the viewer's current content view; a clickable view that the lookup
				// does not find gets no listener.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View v;
				v = finder.findViewById(R.id.user_verify_bottom_button, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onViewClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.user_verify_quick_register, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onViewClick(v);
						}
					});
				}
				v = finder.findViewById(R.id.user_verify_get_code, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onViewClick(v);
						}
					});
				}
				// Fields are assigned even when a lookup returns null, so a layout without one of
				// these ids leaves that field null.
				viewer.phoneOrEmailText = (TextView) finder.findViewById(
						R.id.user_verify_phone_or_email, 0);
				viewer.editText = (ClearEditText) finder.findViewById(
						R.id.user_verify_edit, 0);
				viewer.getCodeText = (TextView) finder.findViewById(
						R.id.user_verify_get_code, 0);
				viewer.bottomButton = (Button) finder.findViewById(
						R.id.user_verify_bottom_button, 0);
				viewer.quickRegisterLayout = (LinearLayout) finder.findViewById(
						R.id.user_verify_quick_register_lin, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Binds the title viewer to the view with the title id in the current layout,
				// passing the host viewer.
				if (viewer.titleView != null) {
					View parent = finder.findViewById(R.id.user_verify_title, 0);
					viewer.titleView.useByAssignment(viewer, parent);
				}
			}

		};
	}
}
