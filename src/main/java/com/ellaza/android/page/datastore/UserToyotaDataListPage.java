package com.ellaza.android.page.datastore;

import com.limpidj.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore2.DataStoreViewer;

import java.lang.annotation.Annotation;

@PageSetting(DataStoreViewer.class)
public class UserToyotaDataListPage extends MainContainerPage implements AnnotationMixin {
	
	/**
	 * Stays null until the first getAnnotation call; every later lookup then reuses that same
	 * instance.
	 */
	private AnnotationMixin annotationMixin;
	
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Lazily create the annotation mixin for this page: it reads the page class's own annotations
		if (annotationMixin == null ){
			annotationMixin = getClass()::getAnnotation;
		}
		// Lookups are delegated, so this page reports exactly the annotations the mixin reports.
		return annotationMixin.getAnnotation(annotationClass);
	}
}
