/*
 * Group header row for the download manager list. It binds the group's title text and builds one
 * ProvinceItemParent child per province entry, passing on this row as parent along with its owner
 * code.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.DownloadStatusBean;
import com.ellaza.android.mapbarmap.datastore2.ui.factory.ItemHelperFactory;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.List;

/**
 * 下载管理列表的分组标题（"正在下载"、"下载完成"），子行为其中的省（或城市）
 */
public class DownloadStatusParent extends TreeItemGroup<DownloadStatusBean> {

	@Override
	protected int initLayoutId() {
		// Picked once, since TreeItem caches the first result; a later rotation keeps the first
		// layout for this row.
		return LayoutUtils.isRealLandscape() ? R.layout.datastoreitemtitleh : R.layout.datastoreitemtitle;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder) {
		holder.setText(R.id.datastore_itemtitle, getData().getDownloadStatus());
	}

	@Override
	protected List<TreeItem> initChildsList(DownloadStatusBean data) {
		return ItemHelperFactory.createTreeItemList(data.getCitys(), ProvinceItemParent.class, this, getDataOwner());
	}
}
