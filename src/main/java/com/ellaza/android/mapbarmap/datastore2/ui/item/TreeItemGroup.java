/*
 * Expandable row whose children are built once on first access and then reused; the expand flag is
 * kept apart from whether any children exist.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.item;

import java.util.List;

/**
 * 可以展开的一行：子行第一次用到时由 initChildsList 建立
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
	private List<TreeItem> childs;
	private boolean expand;

	public List<TreeItem> getChilds() {
		// A null result is not cached, so initChildsList runs again next time.
		if (childs == null) {
			childs = initChildsList(getData());
		}
		return childs;
	}

	/**
	 * 有子行时可以展开
	 */
	public boolean isCanExpand() {
		List<TreeItem> list = getChilds();
		return list != null && !list.isEmpty();
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	protected abstract List<TreeItem> initChildsList(D data);
}
