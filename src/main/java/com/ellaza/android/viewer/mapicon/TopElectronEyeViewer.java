/*
 * Marks the top electronic-eye icon. It reports its own icon id and item index 0, and answers
 * annotation lookups reflectively from its runtime class through a provider made on first use.
 */
package com.ellaza.android.viewer.mapicon;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;

import java.lang.annotation.Annotation;

public class TopElectronEyeViewer extends MapReal3dBaseElectronicIconViewer {

    @Override
    public int getIconId() {
        return R.id.id_map_icon_top_mjo_electron_eye;
    }

    @Override
    protected int getItemIndex() {
        return 0;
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
