/*
 * Marks the bottom electronic-eye icon. It reports its own icon id and item index 1, and resolves
 * annotations reflectively from its runtime class through a lookup created on first use.
 */
package com.ellaza.android.viewer.mapicon;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;

import java.lang.annotation.Annotation;

public class BottomElectronEyeViewer extends MapReal3dBaseElectronicIconViewer {


    @Override
    public int getIconId() {
        return R.id.id_map_icon_bottom_mjo_electron_eye;
    }

    @Override
    protected int getItemIndex() {
        return 1;
    }
    private AnnotationProvider annotationHolder;
    @Override
    public Annotation getAnnotation(Class annoClass) {
        if (this.annotationHolder == null) {
            this.annotationHolder = getClass()::getAnnotation;
        }
        return this.annotationHolder.getAnnotation(annoClass);
    }
}
