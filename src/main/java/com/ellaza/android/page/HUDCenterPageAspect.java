/*
 * Supplies HUDCenterPage's page settings at run time through an AspectJ mixin. The mixin adds the
 * AnnotationProvider interface to HUDCenterPage, and getAnnotation delegates to findAnnotation.
 * That method maps the hash of the requested annotation's class name to the constant
 * HUD_PAGE_SETTING. The aspect is one instance, created in the static initializer and reached
 * through aspectOf.
 */
package com.ellaza.android.page;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.HUDCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * hud模式面板
 * 
 */
@Aspect
@SuppressWarnings("unchecked")
public class HUDCenterPageAspect {
	
	/**
	 * Fixed settings handed out for HUDCenterPage: HUDCenterViewer as viewer, history on, flag 0,
	 * no tags, not transparent and not through.
	 */
	public static final PageSetting HUD_PAGE_SETTING = new PageSetting() {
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
			return HUDCenterViewer.class;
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
	
	@DeclareMixin("com.ellaza.android.page.HUDCenterPage")
	AnnotationProvider createAnnotationMixin(final HUDCenterPage localTarget) {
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
		// Only one hash is listed; any other annotation name yields null, so that annotation reads
		// as absent.
		switch (annotationClass.getName().hashCode()) {
		case -581106731:
			r = (T) HUD_PAGE_SETTING;
			break;
		}
		return r;
	}
	
	
	private static Throwable initError;

	public static HUDCenterPageAspect instance = null;

	public static HUDCenterPageAspect aspectOf() {
		// instance stays null only when createInstance threw in the static block. The stored
		// initError is then passed on as the exception's cause.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.HUDCenterPageAspect", initError);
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
		instance = new HUDCenterPageAspect();
	}

}
