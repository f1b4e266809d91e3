/*
 * Weaves annotation lookup and view wiring into UserFindViewer through AspectJ. One aspect
 * instance is built when the class loads. Two mixins give each viewer an AnnotationProvider and an
 * InjectViewListener: the provider answers from a shared ViewerSetting that lists two layouts, and
 * the listener finds the viewer's widgets in its content view and sends clicks to onViewClick.
 * Constructor advice makes sure titleViewer is non-null, so the sub-viewer step can attach it to
 * the title view.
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

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class UserFindViewerAspect {

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserFindViewer")
	AnnotationProvider createAnnotationProvider(final UserFindViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> arg0) {
				return findAnnotation(arg0);
			}
		};
	}

	/**
	 * Returns the aspect built during class loading; if that construction threw, the stored
	 * Throwable becomes the cause of NoAspectBoundException.
	 */
	public static UserFindViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.user.UserFindViewerAspect", initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}
	public static UserFindViewerAspect instance = null;
	private static Throwable initError;
	static {
		// A failure is kept rather than rethrown, so instance stays null, isBound reports false
		// and getInstance reports the cause.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	private static void createInstance() {
		instance = new UserFindViewerAspect();
	}

	/**
	 * Shared by every UserFindViewer; only layoutIds carries data, and the other members return
	 * zero or empty arrays.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		public int flag() {
			return 0;
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public int[] layoutIds() {
			return new int[]{
					R.layout.lay_user_find
					,R.layout.lay_land_user_find};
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
	 * Chooses by the hash code of the requested class name alone, not the name: a name whose
	 * String hashCode equals the single case constant gets viewerSetting cast to T, and any other
	 * class gets null.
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
	 * Runs after the constructor body, so a titleViewer assigned during construction is kept and
	 * only a null one is replaced.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.user.UserFindViewer.new(..))")
	public void onInitialization(org.aspectj.lang.JoinPoint joinPoint) {
		UserFindViewer target = (UserFindViewer) joinPoint.getThis();
		if (target.titleViewer == null) {
			target.titleViewer = new TitleViewer();
		}
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.user.UserFindViewer")
	InjectViewListener createInjectListener(final UserFindViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Each lookup is null-checked before a listener is set, so a layout without that
				// view is skipped; both views forward to one onViewClick, which tells them apart
				// by id.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				View viewUser_find_get_code = finder.findViewById(R.id.user_find_get_code, 0);
				if (viewUser_find_get_code != null) {
					viewUser_find_get_code.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							viewer.onViewClick(view);
						}
					});
				}
				View viewUser_find_bottom_button = finder.findViewById(R.id.user_find_bottom_button, 0);
				if (viewUser_find_bottom_button != null) {
					viewUser_find_bottom_button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							viewer.onViewClick(view);
						}
					});
				}
				// The get-code view is looked up again and stored as a TextView; a view absent
				// from the layout leaves its field null.
				viewer.phoneOrEmailEdit = (ClearEditText) finder.findViewById(R.id.user_find_phone_or_email, 0);
				viewer.codeEdit = (ClearEditText) finder.findViewById(R.id.user_find_code_edit, 0);
				viewer.getCodeView = (TextView) finder.findViewById(R.id.user_find_get_code, 0);
				viewer.bottomButton = (Button) finder.findViewById(R.id.user_find_bottom_button, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// Passes the owning viewer and the view found under the title id to
				// titleViewer.useByAssignment.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				if (viewer.titleViewer != null) {
					View viewUser_find_title = finder.findViewById(R.id.user_find_title, 0);

					viewer.titleViewer.useByAssignment(viewer, viewUser_find_title);
				}
			}

		};
	}
}
