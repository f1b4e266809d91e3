/*
 * Adds no members and only re-exposes AnnotationProvider's getAnnotation under another name.
 */
package com.limpidj.android.anno;

public interface AnnotationMixin extends AnnotationProvider {
}
