/*
 * Weaves annotation lookup and view injection into UserInfoModifyPasswordViewer with AspectJ. A
 * singleton aspect created at class load supplies two mixins. The first is an AnnotationProvider
 * that answers from a ViewerSetting listing the viewer's two layouts. The second is an
 * InjectViewListener that binds four clickable views to onViewClick and fills the viewer's edit,
 * eye and button fields from the content view. Constructor advice makes sure titleViewer is
 * non-null so the sub-viewer step can attach it to the title view.
 */
package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.Button;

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
import com.ellaza.android.view.EyeImageView;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserInfoModifyPasswordViewerAspect {

	/**
	 * Every mixed-in provider delegates to the static findAnnotation, so all viewers share one
	 * ViewerSetting.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer")
	AnnotationProvider createAnnotationProvider(final UserInfoModifyPasswordViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> arg0) {
				return findAnnotation(arg0);
			}
		};
	}

	/**
	 * Throws with the class-loading failure as cause when the static initializer could not build
	 * the aspect.
	 */
	public static UserInfoModifyPasswordViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserInfoModifyPasswordViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}
	public static UserInfoModifyPasswordViewerAspect instance = null;
	private static Throwable initError;
	static {
		// Catching Throwable keeps class initialization from failing; instance stays null and the
		// error is held for getInstance.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance = new UserInfoModifyPasswordViewerAspect();
	}

	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		public int flag() {
			return 0;
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		// The only non-empty member; it lists the same ids as the @ViewerSetting on the viewer
		// class.
		public int[] layoutIds() {
			return new int[]{
					R.layout.lay_user_info_password
					,R.layout.lay_land_user_info_password};
		}


		public Class<? extends Annotation> annotationType() {
			return getClass();
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

	};
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Matches on the hash code of the requested class name only, not the name itself: the single
	 * case returns viewerSetting, and any other hash yields null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> arg0) {
		T annotation = null;
		switch (arg0.getName().hashCode()) {
			case -1698572814:
				annotation = (T) viewerSetting;
			break;
		}
		return annotation;
	}

	/**
	 * After-initialization advice, so a titleViewer already assigned during construction is left
	 * alone.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer.new(..))")
	public void onInitialization(org.aspectj.lang.JoinPoint joinPoint) {
		UserInfoModifyPasswordViewer target = (UserInfoModifyPasswordViewer) joinPoint.getThis();
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserInfoModifyPasswordViewer")
	InjectViewListener createInjectListener(final UserInfoModifyPasswordViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				// Both eye views, the save button and the forget-password link all route to
				// onViewClick; views missing from the layout are skipped by the null checks.
				View viewUser_info_current_eye = finder.findViewById(R.id.user_info_current_eye, 0);
				if (viewUser_info_current_eye != null) {
					viewUser_info_current_eye.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							viewer.onViewClick(view);
						}
					});
				}
				View viewUser_info_new_eye = finder.findViewById(R.id.user_info_new_eye, 0);
				if (viewUser_info_new_eye != null) {
					viewUser_info_new_eye.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							viewer.onViewClick(view);
						}
					});
				}
				View viewUser_info_password_bottom_button = finder.findViewById(R.id.user_info_password_bottom_button, 0);
				if (viewUser_info_password_bottom_button != null) {
					viewUser_info_password_bottom_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							viewer.onViewClick(view);
						}
					});
				}
				// The forget-password view gets only a listener; no viewer field stores it.
				View viewUser_info_forget_password = finder.findViewById(R.id.user_info_forget_password, 0);
				if (viewUser_info_forget_password != null) {
					viewUser_info_forget_password.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							viewer.onViewClick(view);
						}
					});
				}
				// The eye and button views are looked up a second time for the typed fields; a
				// view absent from the layout leaves its field null.
				viewer.currentPasswordEdit = (ClearEditText) finder.findViewById(R.id.user_info_current_password, 0);
				viewer.newPasswordEdit = (ClearEditText) finder.findViewById(R.id.user_info_new_password, 0);
				viewer.currentEyeImage = (EyeImageView) finder.findViewById(R.id.user_info_current_eye, 0);
				viewer.newEyeImage = (EyeImageView) finder.findViewById(R.id.user_info_new_eye, 0);
				viewer.bottomButton = (Button) finder.findViewById(R.id.user_info_password_bottom_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Passes the owning viewer and the view found under the title id to
				// titleViewer.useByAssignment.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View viewUser_info_title_password = finder.findViewById(R.id.user_info_title_password, 0);

					viewer.titleViewer.useByAssignment(viewer, viewUser_info_title_password);
				}
			}

		};
	}
}
