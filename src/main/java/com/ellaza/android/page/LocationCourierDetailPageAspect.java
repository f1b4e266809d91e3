/*
 * Supplies LocationCourierDetailPage's page setting at run time through an AspectJ mixin. The
 * AnnotationProvider added to that page delegates getAnnotation to findAnnotation. That method
 * returns COURIER_DETAIL_PAGE_SETTING for one class-name hash and null otherwise. The aspect is
 * one instance built in the static initializer and fetched through aspectOf.
 */
package com.ellaza.android.page;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.LocationCourierDetailViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 轨迹回放详情页面
 */
@Aspect
@SuppressWarnings("unchecked")
public class LocationCourierDetailPageAspect {

	/**
	 * Settings for LocationCourierDetailPage: LocationCourierDetailViewer as viewer, history on,
	 * flag 0, not through, not transparent and no tags.
	 */
	public static final PageSetting COURIER_DETAIL_PAGE_SETTING = new PageSetting() {
		@Override
		public int[] tags() {
			return new int[0];
		}
		
		@Override
		public int orientation() {
			return -1900;
		}
		
		@Override
		public boolean through() {
			return false;
		}
		
		@Override
		public int flag() {
			return 0;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return LocationCourierDetailViewer.class;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};
	
	@DeclareMixin("com.ellaza.android.page.LocationCourierDetailPage")
	AnnotationProvider createAnnotationMixin(final LocationCourierDetailPage localTarget) {
		return new AnnotationProvider() {
			
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
	
	// 按注解类名的哈希值查找对应的注解实例
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		T r = null;
		// Only one hash is matched; any other annotation class name leaves r null.
		switch (annotationClass.getName().hashCode()) {
		case -581106731:
			r = (T) COURIER_DETAIL_PAGE_SETTING;
			break;
		}
		return r;
	}
	
	
	private static Throwable initError;

	public static LocationCourierDetailPageAspect instance = null;

	public static LocationCourierDetailPageAspect aspectOf() {
		if (instance == null) {
			// A null instance means createInstance threw during class initialization. The saved
			// initError travels as the cause so the first failure is not lost.
			throw new NoAspectBoundException(
					"com.ellaza.android.page.LocationCourierDetailPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	private static void createInstance() {
		instance = new LocationCourierDetailPageAspect();
	}

}
