package com.ellaza.android.page.user;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.user.UserMapSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

/** Aspect for page {@link com.ellaza.android.page.user.UserMapSettingPage} */
@org.aspectj.lang.annotation.Aspect
public class UserMapSettingPageAspect {
	/** The instance for aspect {@link com.ellaza.android.page.user.UserMapSettingPageAspect} */
	public static UserMapSettingPageAspect instance = null;

	/**
	 * Returns the instance for aspect {@link com.ellaza.android.page.user.UserMapSettingPageAspect}.
	 * @return The instance for aspect {@link com.ellaza.android.page.user.UserMapSettingPageAspect}.
	 * @throws org.aspectj.lang.NoAspectBoundException - if the aspect has not been bound yet
	 */
	public static UserMapSettingPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserMapSettingPageAspect", initError);
		}

		return instance;
	}

	/**
	 * Returns whether the instance for aspect {@link com.ellaza.android.page.user.UserMapSettingPageAspect} has been created.
	 * @return true if the instance has been created.
	 */
	public static boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Creates the instance of this aspect.
	 */
	private static void createInstance() {
		instance = new UserMapSettingPageAspect();
	}

	private static Throwable initError;

	static {
		// The instance field is declared above this block, so its null initializer runs first.
		// Moving this block above that field would let the initializer wipe out the instance just
		// created.
		try {
			createInstance();
		} catch (Throwable throwable) {
			// The failure is stored, not rethrown, so loading the class still succeeds and
			// getInstance can report it as the cause.
			initError = throwable;
		}
	}

	/**
	 * Finds the annotation for the element that hosts it.
	 * @param annotationClass
	 *            The class of annotation to find.
	 * @return The annotation if it's found, otherwise null.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		final PageSetting setting;
		// Only the hash of the class name is compared. A null class fails here with a
		// NullPointerException.
		switch (annotationClass.getName().hashCode()) {
			case -581106731:
				setting = pageSetting;
				break;
			
			// Any other annotation class yields null.
			default:
				setting = null;
		}

		return (T) setting;
	}

	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int flag() {
			return 0;
		}
		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return UserMapSettingViewer.class;
		}

		@Override
		public int orientation() {
			return -1900;
		}

		@Override
		public int[] tags() {
			// A new empty array on each call means callers never share one mutable array.
			return new int[]{};
		}

	};

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.user.UserMapSettingPage")
	AnnotationProvider getPageAnnotations(final UserMapSettingPage instance) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
}
