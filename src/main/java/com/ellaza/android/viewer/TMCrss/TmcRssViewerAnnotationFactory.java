/*
 * Builds, from one shared factory, an AnnotationProvider for a TmcRssViewer. Each request is
 * answered by reading the annotation on the viewer's runtime class, so a subclass's annotations
 * are what is read.
 */
package com.ellaza.android.viewer.TMCrss;

import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

/**
 * 为 TmcRssViewer 提供注解：读取其类上声明的注解（ViewerSetting）。
 */
public class TmcRssViewerAnnotationFactory {

	private static final TmcRssViewerAnnotationFactory instance = new TmcRssViewerAnnotationFactory();

	public static TmcRssViewerAnnotationFactory getInstance() {
		return instance;
	}

	public AnnotationProvider create(final TmcRssViewer viewer) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return viewer.getClass().getAnnotation(annotationType);
			}
		};
	}
}
