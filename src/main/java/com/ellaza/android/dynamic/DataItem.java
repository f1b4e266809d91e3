/*
 * Holds one entry of the dynamic app list in public fields and orders entries by sort and then by
 * id.
 */
package com.ellaza.android.dynamic;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 动态应用列表中的一项：一个本地的动态应用（atb 文件）或一个分类（parentID 为 -1）。
 * 按 sort 排序，sort 相同时按 id。
 */
public class DataItem implements Comparable<DataItem> {
	public int id;
	public String title;
	public String detail;
	public String version;
	/** atb 文件路径 */
	public String appPath;
	public byte activityType;
	/** 入口界面在文件中的偏移 */
	public int intentOffset;
	public Drawable iconImage;
	/** 所属分类的 id、标题、图标；分类本身为 -1 */
	public int parentID = -1;
	public String parentTitle;
	public Drawable parentIcon;
	public byte sort;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public void setActivityType(byte activityType) {
		this.activityType = activityType;
	}

	public void setIntentOffset(int intentOffset) {
		this.intentOffset = intentOffset;
	}

	/**
	 * The bitmap is stored as the item's icon.
	 */
	public void setDrawable(BitmapDrawable drawable) {
		this.iconImage = drawable;
	}

	@Override
	public int compareTo(DataItem another) {
		// sort is compared first. With equal sort, ids 3 and 5 give -1, and equal sort and id give
		// 0.
		if (sort != another.sort) {
			return sort < another.sort ? -1 : 1;
		}
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}
}
