/*
 * A search-result list viewer whose annotation lookups go through a delegate made by
 * CurrentCityViewerAspect. Its settings declare a portrait layout and a landscape layout that
 * reuses the portrait view.
 */
package com.ellaza.android.viewer.search.recycleview;

import com.limpidj.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;

import java.lang.annotation.Annotation;

@ViewerSetting(layouts = {
        @Layout(layoutId = R.layout.item_search_result,
                name = "layout_portrait"),
        @Layout(name = "layout_landscape",
                useView = "layout_portrait")
})
public class CurrentCityViewer extends BaseRecyclerViewer implements AnnotationProvider{
    // Created on the first getAnnotation call and reused afterwards; getInstance throws if the
    // aspect failed to initialise.
    private AnnotationProvider delegate;

    @Override
    public Annotation getAnnotation(Class type) {
        if (delegate == null) {
            delegate = CurrentCityViewerAspect.getInstance().createDelegate(this);
        }

        return delegate.getAnnotation(type);
    }

    @Override
    public void appear() {

    }
}
