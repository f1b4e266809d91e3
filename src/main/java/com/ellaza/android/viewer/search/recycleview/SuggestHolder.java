/*
 * Has no members of its own; its type tells the adapter to bind this row as suggested cities.
 */
package com.ellaza.android.viewer.search.recycleview;

/**
 * @Description:推荐城市项的viewHolder，viewer为 {@link SearchPanelViewer}
 */
class SuggestHolder extends BaseRecyclerViewHolder {

    SuggestHolder(BaseRecyclerViewer viewer) {
        super(viewer);
    }
}
