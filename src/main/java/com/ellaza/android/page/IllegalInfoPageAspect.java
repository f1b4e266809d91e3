/*
 * Supplies IllegalInfoPage's annotations at run time through an AspectJ mixin. The
 * AnnotationProvider added to IllegalInfoPage delegates to findAnnotation. That method chooses
 * between two constant instances, a PageSetting and a SceneSetting, by the hash of the requested
 * annotation's class name. The aspect itself is one instance, built in the static initializer, and
 * aspectOf throws if building it failed.
 */
package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.IllegalInfoViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 车辆违章跳转页面
 * 
 */
@Aspect
@SuppressWarnings("unchecked")
public class IllegalInfoPageAspect {

	/**
	 * Page settings for IllegalInfoPage: IllegalInfoViewer as viewer, portrait, through,
	 * transparent, flag 2, history on and no tags.
	 */
	public static final PageSetting ILLEGAL_INFO_PAGE_SETTING = new PageSetting() {
		@Override
		public int[] tags() {
			return new int[0];
		}
		
		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		
		@Override
		public boolean through() {
			return true;
		}
		
		@Override
		public int flag() {
			return 2;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return IllegalInfoViewer.class;
		}

		@Override
		public boolean transparent() {
			return true;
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
	
	/**
	 * Limits the page to the phone scene. supportScenes builds a new array on every call, so a
	 * caller changing it does not affect later calls.
	 */
	public static final SceneSetting ILLEGAL_INFO_SCENE_SETTING = new SceneSetting() {
		@Override
		public Scene[] supportScenes() {
			return new Scene[] { Scene.PHONE };
		}

		@Override
		public Class<? extends Annotation> annotationType() {
			return getClass();
		}
	};
	
	@DeclareMixin("com.ellaza.android.page.IllegalInfoPage")
	AnnotationProvider createAnnotationMixin(final IllegalInfoPage localTarget) {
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
		// The two listed hashes select the page setting and the scene setting; every other name
		// returns null.
		switch (annotationClass.getName().hashCode()) {
		case -581106731:
			r = (T) ILLEGAL_INFO_PAGE_SETTING;
			break;
		case -927655857:
			r = (T) ILLEGAL_INFO_SCENE_SETTING;
			break;
		}
		return r;
	}
	
	
	private static Throwable initError;
	public static IllegalInfoPageAspect instance = null;
	public static IllegalInfoPageAspect aspectOf() {
		// Null only when the static block caught an error; that error becomes the cause.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.IllegalInfoPageAspect", initError);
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
		instance = new IllegalInfoPageAspect();
	}

}
