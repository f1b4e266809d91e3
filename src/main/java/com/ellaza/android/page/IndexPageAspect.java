/*
 * Supplies IndexPage's page setting at run time through an AspectJ mixin. The AnnotationProvider
 * added to IndexPage answers getAnnotation through findAnnotation, which returns
 * INDEX_PAGE_SETTING for one class-name hash and null for any other. The aspect is a single
 * instance created in the static initializer.
 */
package com.ellaza.android.page;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.IndexViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
@SuppressWarnings("unchecked")
public class IndexPageAspect {
	
	/**
	 * Settings for IndexPage: IndexViewer as viewer, through, transparent, flag 1, history on and
	 * no tags.
	 */
	public static final PageSetting INDEX_PAGE_SETTING = new PageSetting() {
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
			return true;
		}
		
		@Override
		public int flag() {
			return 1;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return IndexViewer.class;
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
	
	@DeclareMixin("com.ellaza.android.page.IndexPage")
	AnnotationProvider createAnnotationMixin(final IndexPage localTarget) {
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
		// The hash of the requested annotation's class name chooses the result. Names not listed
		// give null, so the caller sees no such annotation.
		switch (annotationClass.getName().hashCode()) {
		case -581106731:
			r = (T) INDEX_PAGE_SETTING;
			break;
		}
		return r;
	}
	
	
	private static Throwable initError;

	public static IndexPageAspect instance = null;

	public static IndexPageAspect aspectOf() {
		// instance is null only if the static block caught an error; that error is attached as the
		// cause.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.IndexPageAspect", initError);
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
		instance = new IndexPageAspect();
	}

}
