package com.ellaza.android.mapbarmap.search.bean;

/**
 * 检索页显示的一条检索历史
 */
public class SearchHistoryItem {
}
