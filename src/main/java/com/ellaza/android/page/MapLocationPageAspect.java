/*
 * Gives MapLocationPage its page configuration through fixed objects rather than reflection. An
 * AspectJ mixin makes that page an AnnotationProvider, and each lookup is passed to
 * findAnnotation, which can only return the prebuilt pageSetting. The static initializer creates
 * the aspect singleton, and getInstance and isInstalled read it afterwards.
 */
package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.MapLocationViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MapLocationPageAspect {
	/**
	 * Assigned by the static initializer; it stays null if construction threw.
	 */
	public static MapLocationPageAspect instance = null;
	
	/**
	 * Fixed values served in place of a PageSetting annotation: MapLocationViewer as viewer, kept
	 * in history, with through and transparent both true.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
		    return this.getClass();
		}

		@Override
		public Class<? extends BaseViewer> value() {
		    return MapLocationViewer.class;
		}

		@Override
		public int flag() {
		    return 0x0002;
		}

		@Override
		public boolean toHistory() {
		    return true;
		}

		@Override
		public boolean through() {
		    return true;
		}

		@Override
		public boolean transparent() {
		    return true;
		}

		@Override
		public int[] tags() {
		    return new int[]{};
		}

		@Override
		public int orientation() {
		    return -1900;
		}
	};
	
	/**
	 * AspectJ makes MapLocationPage implement AnnotationProvider by delegating to the object built
	 * here.
	 */
	@DeclareMixin("com.ellaza.android.page.MapLocationPage")
	com.limpidj.android.anno.AnnotationProvider createAnnotationMixin(final com.ellaza.android.page.MapLocationPage page) {
	    return new com.limpidj.android.anno.AnnotationProvider() {
	        public <T extends Annotation> T getAnnotation(Class<T> anno) {
	            return MapLocationPageAspect.findAnnotation(anno);
	        }
	    };
	}
	
	private static Throwable initError;
	
	
	static {
	    try {
	        createInstance();
	    } catch (Throwable anyError) {
	        // The error is stored rather than rethrown, so loading the class still succeeds, and
	        // getInstance reports it as the cause.
	        initError = anyError;
	    }
	}

	public static MapLocationPageAspect getInstance() {
	    if (instance == null) {
	        throw new NoAspectBoundException("com.ellaza.android.page.MapLocationPageAspect", initError);
	    }
	    return instance;
	}

	public static boolean isInstalled() {
	    return instance != null;
	}

	private static void createInstance() {
	    instance = new MapLocationPageAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
	    java.lang.annotation.Annotation result = null;
	    String cName = cls.getName();
	    // Matches on the hash of the requested type's name; the one listed hash returns
	    // pageSetting, and any other name returns null.
	    switch (cName.hashCode()) {
	    	case -581106731 :
	    	    result = pageSetting;
	    	    break;
	    	default :
	    	    result = null;
	    }
	    return (T)result;
	}
}
