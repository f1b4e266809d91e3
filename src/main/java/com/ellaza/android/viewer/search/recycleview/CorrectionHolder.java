/*
 * Has no members of its own; its type tells the adapter which row to bind as corrections.
 */
package com.ellaza.android.viewer.search.recycleview;

/**
 * @Description:纠错词项的viewHolder，viewer为 {@link SearchPanelViewer}
 */
class CorrectionHolder extends BaseRecyclerViewHolder {

    CorrectionHolder(BaseRecyclerViewer viewer) {
        super(viewer);
    }
}
