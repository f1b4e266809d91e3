/*
 * Wraps a viewer as a list row. The viewer's content view becomes the item view, so it must
 * already exist, and the viewer stays reachable for rebinding.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.RecyclerView;

/**
 * @Description:以viewer的内容view作为列表项的viewHolder，viewer须已创建内容view
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    final BaseRecyclerViewer viewer;

    public BaseRecyclerViewHolder(BaseRecyclerViewer viewer) {
        super(viewer.getContentView());
        this.viewer = viewer;
    }
}
