/*
 * Has no members of its own; its type tells the adapter to bind this row as city distribution.
 */
package com.ellaza.android.viewer.search.recycleview;

/**
 * @Description:城市分布项的viewHolder，viewer为 {@link SearchPanelViewer}
 */
class PanelHolder extends BaseRecyclerViewHolder {

    PanelHolder(BaseRecyclerViewer viewer) {
        super(viewer);
    }
}
