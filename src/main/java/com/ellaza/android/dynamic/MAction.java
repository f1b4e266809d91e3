/*
 * Stores, for one view identified by its type code and id, a map from action code to an offset or
 * directive. setActionInfo keeps the first value given for each code and ignores later ones,
 * getActionOffset returns -1 for codes never set, and clean empties the map while the view code
 * and id stay.
 */
package com.ellaza.android.dynamic;

import java.util.Hashtable;

/**
 ***************************************************************************
 * 触发事件类，条件下的集合
 ***************************************************************************
 */
public class MAction {
    public int mViewCode = -1;// 控件类型
    public int mViewId = -1;// 控件id
    public boolean mIsItemAction = false;// 是否是item事件，保存是否单击item事件
    private Hashtable<Integer, Integer> actionOffsets = new Hashtable<Integer, Integer>();// 一个控件中触发事件集合

    public MAction(int viewCode, int viewId) {
	mViewCode = viewCode;// 保存控件类型
	mViewId = viewId;// 保存控件id
    }

    /**
     ***************************************************************************
     * 建立一个key与操作条件的关系集合
     * @param _actionCode
     * @param _directive
     ***************************************************************************
     */
    public void setActionInfo(int _actionCode, int _directive) {
	// For example, setActionInfo(3, 40) followed by setActionInfo(3, 80) leaves getActionOffset(3)
	// at 40.
	if (!actionOffsets.containsKey(_actionCode)) {
	    actionOffsets.put(_actionCode, _directive);// 已存在相同的key时不覆盖，第一个为准
	}
    }

    /**
     ***************************************************************************
     * 获得key的操作条件，如果这个事件key不存在返回-1
     * @param _actionCode
     * @return
     ***************************************************************************
     */
    public int getActionOffset(int _actionCode) {
	return actionOffsets.containsKey(_actionCode) ? actionOffsets.get(_actionCode) : -1;
    }

    public void clean() {
	actionOffsets.clear();
    }

}
