/*
 * Process-wide static state for the current result's sort and filter choices. Entries persist
 * across screens until clearSortORFilterRecord empties all four collections and resets the flag.
 */
package com.ellaza.android.mapbarmap.search.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检索结果的排序/筛选条件在各标题下的选择状态与列表滚动位置，按标题序号保存。
 */
public class SortORFilterStatusCache {

	/** 是否已按当前结果初始化 */
	public static boolean isInitSortORFilter = false;

	/** 各标题下选中的子条件，-1 为未选 */
	public static List<Integer> singleState = new ArrayList<Integer>();

	/** 各标题下选中的父条件，-1 为未选 */
	public static List<Integer> doubleState = new ArrayList<Integer>();

	/** 各标题下子条件列表的滚动位置 */
	public static Map<Integer, ScrollStatus> singleScrollStatus = new HashMap<Integer, ScrollStatus>();

	/** 各标题下父条件列表的滚动位置 */
	public static Map<Integer, ScrollStatus> doubleScrollStatus = new HashMap<Integer, ScrollStatus>();

	/**
	 * 清除所有记录（新的检索）
	 */
	public static void clearSortORFilterRecord() {
		// The flag is reset together with the data, so after a clear the flag and the emptied
		// lists agree.
		isInitSortORFilter = false;
		singleState.clear();
		doubleState.clear();
		singleScrollStatus.clear();
		doubleScrollStatus.clear();
	}
}
