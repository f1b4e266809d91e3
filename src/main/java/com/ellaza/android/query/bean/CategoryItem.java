/*
 * Holds one node of a category tree: an id, a name, nested child categories of the same type, and
 * enabled and selected flags.
 */
package com.ellaza.android.query.bean;

import java.util.List;

/**
 * @category 分类
 */
public class CategoryItem {
	/**
	 * @category 唯一标示
	 */
	private int id;
	/**
	 * @category 分类名称
	 */
	private String name;
	/**
	 * @category 子分类列表
	 */
	private List<CategoryItem> children;
	private boolean enabled;
	private boolean selected;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * A null child list and an empty one both count as having no children, so callers can test
	 * this before walking getChildren.
	 */
	public boolean hasChildren(){
		return children != null && children.size() != 0;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean sed) {
		this.enabled = sed;
	}
	public List<CategoryItem> getChildren() {
		return children;
	}
	public void setChildren(List<CategoryItem> children) {
		this.children = children;
	}
}
