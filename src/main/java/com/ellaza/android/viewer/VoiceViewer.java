/*
 * Voice viewer that does nothing on appear; its ViewerSetting lists the voice layout twice, and
 * annotation lookups go to a proxy that VoiceViewerAspect creates on first use.
 */
package com.ellaza.android.viewer;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds={R.layout.lay_voice,R.layout.lay_voice})
public class VoiceViewer extends BaseViewer2 implements AnnotationProvider {

	private AnnotationProvider annotationProxy;
	@Override
	public void appear() {
	}
	
	

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> type) {

		// Created on the first lookup and reused after that.
		if (annotationProxy == null) { 
			annotationProxy = VoiceViewerAspect.getInstance().createAnnotationProxy(this); 
		} 
		return annotationProxy.getAnnotation(type);
	}
}
