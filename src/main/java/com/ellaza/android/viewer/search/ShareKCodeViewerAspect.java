/*
 * Backs ShareKCodeViewer's mixins: one aspect object, created when the class loads, provides an
 * annotation provider that answers from viewerSetting and an InjectViewListener for the button,
 * the input field and the title. ShareKCodeViewer calls aspectOf from its constructor and its lazy
 * getters, so a failed creation surfaces there as NoAspectBoundException.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.limpidj.android.anno.AnnotationProvider;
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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;

@org.aspectj.lang.annotation.Aspect
public class ShareKCodeViewerAspect {
  
	private static final BasicManager basicManager = BasicManager.getInstance();

	private static final EventManager eventManager = EventManager.getInstance();

	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Every delegate in ShareKCodeViewer goes through here, so a stored initError makes all of
	 * them fail.
	 */
	public static ShareKCodeViewerAspect aspectOf(){
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.ShareKCodeViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static Throwable initError;

	public static ShareKCodeViewerAspect instance = null;

	static {
		// Any Throwable from creation is kept in initError and instance stays null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new ShareKCodeViewerAspect();
	}

	/**
	 * Compares the hash of the class name with a single fixed value; a match returns viewerSetting
	 * and anything else returns null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> cla) {
		T result;
		switch (cla.getName().hashCode()) {
			case -1698572814:
				result = (T) viewerSetting;
				break;
			default:
				result = null;
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.ShareKCodeViewer")
	AnnotationProvider annotationProviderFor(ShareKCodeViewer $this) {
		return new AnnotationProvider() {
			@SuppressWarnings({ "hiding", "unchecked" })
			@Override
			public <T extends Annotation> T getAnnotation(
					Class<T> annotationClass) {
				return (T) findAnnotation(annotationClass);
			}
		};
	}

	@After(value = "initialization(com.ellaza.android.viewer.search.ShareKCodeViewer.new(..))")
	public void onConstruct(org.aspectj.lang.JoinPoint thisJoinPoint) {
		ShareKCodeViewer $this = (ShareKCodeViewer) thisJoinPoint.getThis();
		if ($this.titleViewer == null) {
			$this.titleViewer = new TitleViewer();
		}
	}
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.ShareKCodeViewer")
	InjectViewListener createInjectViewListener(final ShareKCodeViewer $this) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// Finds both widgets in the viewer's content view, which must already exist; a
				// cast fails if its id maps to another widget type.
				ViewFinder finder = new ViewFinder($this.getContentView());
				$this.loginButton = (Button) finder.findViewById((int) R.id.btn_login, 0);
				$this.accountInput = (EditText) finder.findViewById(
						(int) R.id.et_user_login_account, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder($this.getContentView());
				// The title viewer is attached to the view with the page_title id only when the
				// field is set.
				if ($this.titleViewer != null) {
					View view = finder.findViewById((int) R.id.page_title, 0);
					$this.titleViewer.useByAssignment($this, view);
				}
			}
		};
	}

	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[] {
				(int) R.layout.lay_share_kcode
			};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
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
}
