/*
 * Plain holder for one category of nearby search and its subcategories, forming a tree through
 * children.
 */
package com.ellaza.android.search.poi;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边检索的一个分类：名称、分类代码、是否展开（"1" 展开）及下级分类。
 */
public class InfoTypeObject {
	private String typeName;
	private String typeCode;
	private String expandFlag;
	/**
	 * Starts as an empty list, so a leaf can be iterated without a null check unless setChildren
	 * replaces it with null.
	 */
	private List<InfoTypeObject> children = new ArrayList<InfoTypeObject>();

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getExpandFlag() {
		return expandFlag;
	}

	public void setExpandFlag(String expandFlag) {
		this.expandFlag = expandFlag;
	}

	public List<InfoTypeObject> getChildren() {
		return children;
	}

	/**
	 * The given list is stored as is, not copied, so later changes to it show up here.
	 */
	public void setChildren(List<InfoTypeObject> children) {
		this.children = children;
	}
}
