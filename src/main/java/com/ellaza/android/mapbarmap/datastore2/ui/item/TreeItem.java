/*
 * Base for every tree row: it holds its data bean, parent row and owner list code, and lazily
 * caches the layout id that the adapter also uses as view type. getKey exposes item keys only for
 * province and city beans, so other rows, such as group headers, count as keyless.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.CitysBean;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;

/**
 * 数据树的一行：持有一个数据实体，给出布局并绑定 ViewHolder.<br>
 * dataOwner 表示所在的列表：0 下载管理，1 城市列表，2 搜索结果，3 数据同步.
 */
public abstract class TreeItem<D> {
	private D data;
	private TreeItemGroup parentItem;
	private int dataOwner;
	private int layoutId;

	public D getData() {
		return data;
	}

	public void setData(D data) {
		this.data = data;
	}

	public TreeItemGroup getParentItem() {
		return parentItem;
	}

	public void setParentItem(TreeItemGroup parentItem) {
		this.parentItem = parentItem;
	}

	public int getDataOwner() {
		return dataOwner;
	}

	public void setDataOwner(int dataOwner) {
		this.dataOwner = dataOwner;
	}

	/**
	 * 布局 id，第一次取时由 initLayoutId 给出
	 */
	public int getLayoutId() {
		// Zero means not yet computed, so a subclass that returns 0 is asked again on each call.
		if (layoutId == 0) {
			layoutId = initLayoutId();
		}
		return layoutId;
	}

	/**
	 * 数据条目的 key（省、城市）；分组行没有 key，为 null
	 */
	public String getKey() {
		if (data instanceof ProvinceBean) {
			return ((ProvinceBean) data).getProvinceId();
		}
		if (data instanceof CitysBean) {
			return ((CitysBean) data).getCityId();
		}
		return null;
	}

	protected abstract int initLayoutId();

	public abstract void onBindViewHolder(ViewHolder holder);
}
