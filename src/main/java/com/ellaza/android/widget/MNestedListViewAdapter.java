package com.ellaza.android.widget;

/**
 * MNestedListView 的适配器
 */
public abstract class MNestedListViewAdapter extends MListViewAdapter {
}
