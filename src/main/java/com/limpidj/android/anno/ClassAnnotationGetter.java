package com.limpidj.android.anno;

import java.lang.annotation.Annotation;

/**
 * 取某个类上的注解
 */
public interface ClassAnnotationGetter {
	<T extends Annotation> T getAnnotation(Class<T> annotationClass);
}
