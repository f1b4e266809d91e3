/*
 * AspectJ aspect that supplies UserRegisterViewer at run time with what its annotations describe.
 * One mixin answers annotation lookups with a fixed ViewerSetting for the portrait and landscape
 * layouts, advice after construction makes sure the title sub-viewer exists, and a second mixin
 * finds views in the content view, fills the injected fields, binds the eye and submit clicks to
 * viewer.onClick and attaches the title viewer to its view. The single aspect instance is made in
 * the static initializer, and aspectOf throws with the saved init error if that failed.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserRegisterViewerAspect {
	@DeclareMixin("com.ellaza.android.viewer.user.UserRegisterViewer")
	com.limpidj.android.anno.AnnotationProvider createAnnotationProvider(
			final UserRegisterViewer viewer) {
		// Annotation requests from the viewer go through findViewerSetting, so only the one
		// recognized type yields a value and others get null.
		return new com.limpidj.android.anno.AnnotationProvider() {
			@Override
			public <T extends java.lang.annotation.Annotation> T getAnnotation(
					Class<T> anno) {
				return findViewerSetting(anno);
			}
		};
	}

	/**
	 * Set once by the static initializer; it stays null if creation threw, which makes hasAspect
	 * return false and aspectOf throw.
	 */
	public static UserRegisterViewerAspect instance = null;

	public static UserRegisterViewerAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.user.UserRegisterViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static Throwable initError;
	static {
		try {
			initAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void initAspect() {
		instance = new UserRegisterViewerAspect();
	}

	@SuppressWarnings("unused")
	private static final BasicManager basicManager = BasicManager.getInstance();
	@SuppressWarnings("unused")
	private static final EventManager eventManager = EventManager.getInstance();
	@SuppressWarnings("unused")
	private static final BackStackManager backStackManager = BackStackManager
			.getInstance();
	/**
	 * Hand-built ViewerSetting matching the annotation on the viewer: both layout ids, empty class
	 * and layout arrays, and zero for cacheData and flag.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] { R.layout.lay_user_register, R.layout.lay_land_user_register };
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

	// Picks the annotation instance by the hash code of the requested type's name
	public static <T extends Annotation> T findViewerSetting(Class<T> anno) {
		ViewerSetting setting;
		// Only a name whose hash equals the single case gets the setting; any other name falls to
		// the default and the cast returns null.
		switch (anno.getName().hashCode()) {
			case -1698572814:
				setting = viewerSetting;
				break;
			default:
				setting = null;
				break;
		}
		return (T) setting;
	}

	/**
	 * Runs after a UserRegisterViewer constructor completes, so a title viewer exists before
	 * injectViewToSubViewer tests it.
	 */
	@After("initialization(com.ellaza.android.viewer.user.UserRegisterViewer.new(..))")
	public void initTitle(JoinPoint jp) {
		UserRegisterViewer viewer = (UserRegisterViewer) jp.getThis();
		if (viewer.title == null) {
			viewer.title = new TitleViewer();
		}
	}

	@DeclareMixin("com.ellaza.android.viewer.user.UserRegisterViewer")
	InjectViewListener createViewInjector(final UserRegisterViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder vf = new ViewFinder(viewer.getContentView());
				View v;
				v = vf.findViewById(R.id.user_info_register_current_eye, 0);
				// A click listener is set only when the view is found; a layout without that view
				// just leaves the click unbound.
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				v = vf.findViewById(R.id.user_register_bottom_button, 0);
				if (v != null) {
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							viewer.onClick(v);
						}
					});
				}
				// Fields are assigned by cast with no null check, so a missing view leaves the
				// field null and a view of another type throws ClassCastException.
				viewer.phoneOrEmailEdit = (ClearEditText) vf.findViewById(
						R.id.user_register_phone_or_email, 0);
				viewer.passwordEdit = (ClearEditText) vf.findViewById(
						R.id.user_register_password_edit, 0);
				viewer.agreeCheckBox = (CheckBox) vf.findViewById(
						R.id.user_info_register_checkbox, 0);
				viewer.termsText = (TextView) vf.findViewById(
						R.id.user_info_register_terms, 0);
				// The submit button and eye icon are looked up a second time here, once for the
				// click binding above and once for the field.
				viewer.submitButton = (Button) vf.findViewById(
						R.id.user_register_bottom_button, 0);
				viewer.eyeImage = (EyeImageView) vf.findViewById(
						R.id.user_info_register_current_eye, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder vf = new ViewFinder(viewer.getContentView());
				// Guarded by a null check, although the initTitle advice creates the title after
				// construction.
				if (viewer.title != null) {
					View title = vf.findViewById(R.id.user_register_title, 0);
					viewer.title.useByAssignment(viewer, title);
				}
			}
		};
	}
}
