/*
 * Turns a list of data beans into tree rows by reflection. It makes one new row of the given class
 * per element, in list order, and gives each row the element, the parent row and the owner list
 * code.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.factory;

import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 为每个数据实体建立一行
 */
public class ItemHelperFactory {

	/**
	 * @param datas 数据实体，为 null 时返回空列表
	 * @param itemClass 行的类型（要有无参构造方法）
	 * @param parent 所属的上一级行，顶层为 null
	 * @param dataOwner 所在的列表，见 {@link TreeItem}
	 */
	public static List<TreeItem> createTreeItemList(List<?> datas, Class<? extends TreeItem> itemClass,
			TreeItemGroup parent, int dataOwner) {
		List<TreeItem> items = new ArrayList<TreeItem>();
		if (datas == null) {
			return items;
		}
		for (Object data : datas) {
			TreeItem item;
			try {
				// Needs an accessible no-argument constructor; reflection failures are rethrown
				// unchecked, so one bad class aborts the whole list.
				item = itemClass.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			item.setData(data);
			item.setParentItem(parent);
			item.setDataOwner(dataOwner);
			items.add(item);
		}
		return items;
	}
}
