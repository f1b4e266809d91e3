/*
 * Supplies everything UserInfoModifyViewer delegates to: a single aspect instance built in the
 * static block, an annotation provider answering from a ViewerSetting built in code, constructor
 * advice that ensures a TitleViewer exists, and an injector that finds the viewer's widgets and
 * click targets in its content view. The viewer reaches all of these through aspectOf, so if
 * instance creation failed, every delegate call throws NoAspectBoundException carrying the stored
 * error.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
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

@Aspect
public class UserInfoModifyViewerAspect {
	/**
	 * Set once by the static block; stays null if construction threw.
	 */
	public static UserInfoModifyViewerAspect INSTANCE = null;
	private static final BasicManager basicManager = BasicManager
			.getInstance();
	private static final EventManager eventManager = EventManager
			.getInstance();
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();

	/**
	 * Built in code to match the layouts on the viewer's own annotation, with empty layout classes
	 * and layouts and zero cacheData and flag.
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
					R.layout.lay_user_info_modify,
					R.layout.lay_land_user_info_modify, };
		}

		@Override
		public Class<?>[] layoutClasses() {
			return new Class<?>[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {

			};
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
	/**
	 * Holds what createInstance threw, so aspectOf can pass it on as the cause.
	 */
	private static Throwable initError;

	@SuppressWarnings({ "unchecked" })
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		final int key = clz.getName().hashCode();
		switch (key) {
		case -1698572814:
			return (T) VIEWER_SETTING;
		}
		return null;
	}

	public static UserInfoModifyViewerAspect aspectOf() {
		if (INSTANCE == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserInfoModifyViewerAspect",
					initError);
		}
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return INSTANCE != null;
	}

	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}

	private static void createInstance() {
		INSTANCE = new UserInfoModifyViewerAspect();

	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserInfoModifyViewer")
	AnnotationProvider createAnnotationProxy(final UserInfoModifyViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clz) {
				return (T) findAnnotation(clz);
			}
		};
	}

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserInfoModifyViewer.new(..))")
	public void initTitleViewer(JoinPoint jp) {
		final UserInfoModifyViewer viewer = (UserInfoModifyViewer)jp.getThis();
		if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
		}
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserInfoModifyViewer")
	InjectViewListener createViewInjector(final UserInfoModifyViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				final ViewFinder viewFinder = new ViewFinder(
						viewer.getContentView());
				View view = viewFinder.findViewById(R.id.user_info_modify_get_code, 0);
				if (view != null) {
					// Both click listeners forward to onViewClick, which tells the two buttons
					// apart by view id.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onViewClick(v);
						}
					});
				}
				view = viewFinder.findViewById(R.id.user_info_modify_bottom_button, 0);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onViewClick(v);
						}
					});
				}
				
				// Rebinds the four fields to the current content view on every call.
				viewer.phoneOrEmailEdit = (ClearEditText) viewFinder.findViewById(
						R.id.user_info_modify_phone_or_email, 0);
				viewer.editCode = (ClearEditText) viewFinder.findViewById(
						R.id.user_info_modify_edit_code, 0);
				viewer.getCodeButton = (TextView) viewFinder.findViewById(
						R.id.user_info_modify_get_code, 0);
				viewer.bottomButton = (Button) viewFinder.findViewById(
						R.id.user_info_modify_bottom_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				final ViewFinder viewFinder = new ViewFinder(
						viewer.getContentView());
				View view;
				// Passes the title area's view to the existing TitleViewer so it uses that view.
				if (viewer.titleViewer != null) {
					view = viewFinder.findViewById(
							R.id.user_info_title_modify, 0);
					viewer.titleViewer.useByAssignment(viewer, view);
				}
			}
		};
	}
}
