package com.ellaza.android.viewer.search.recycleview;

import com.ellaza.android.viewer.BaseViewer2;

/**
 * @Description:列表(RecyclerView)中一项使用的viewer：由适配器用 useByCreate 创建内容view，交给 {@link BaseRecyclerViewHolder}
 */
public abstract class BaseRecyclerViewer extends BaseViewer2 {
}
