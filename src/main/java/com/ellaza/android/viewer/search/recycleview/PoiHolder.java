/*
 * Has no members of its own; its type marks rows bound with a POI index.
 */
package com.ellaza.android.viewer.search.recycleview;

/**
 * @Description:POI项的viewHolder，viewer为 {@link PoiViewer}
 */
class PoiHolder extends BaseRecyclerViewHolder {

    PoiHolder(BaseRecyclerViewer viewer) {
        super(viewer);
    }
}
