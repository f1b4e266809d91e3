/*
 * Viewer tied to the lay_user_test layout whose appear does nothing; annotation lookups are
 * answered by a provider from TestViewerAspect.
 */
package com.ellaza.android.viewer.user;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.viewer.BaseViewer2;

import com.limpidj.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = R.layout.lay_user_test)
public class TestViewer extends BaseViewer2 implements AnnotationProvider {
    @Override
    public void appear() {
    }

    private AnnotationProvider annotationDelegate;

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> type) {
        // Created on the first lookup and reused for later ones.
        if (annotationDelegate == null) {
            annotationDelegate = TestViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(type);
    }
}
