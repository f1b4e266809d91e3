/*
 * A contract with two methods: buildItems returns a List of BaseAssembleView, and updateFlags
 * takes no arguments and returns nothing.
 */
package com.ellaza.android.view.assemble.poidetail;

import com.ellaza.android.view.assemble.BaseAssembleView;

import java.util.List;

/**
 * POI详情的一类条目：先按POI的数据 updateFlags() 决定显示哪些部分，再 buildItems() 组装出要显示的视图
 */
public interface PoiItem2 {

    List<BaseAssembleView> buildItems();

    void updateFlags();
}
