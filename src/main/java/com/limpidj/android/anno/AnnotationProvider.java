package com.limpidj.android.anno;

import java.lang.annotation.Annotation;

/**
 * 提供类上的注解
 */
public interface AnnotationProvider {
	<T extends Annotation> T getAnnotation(Class<T> annotationClass);
}
