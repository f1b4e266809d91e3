package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.base.view.MyRelativeLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Relative layout that passes its pressed state to its children on each drawable-state refresh,
 * leaving out any child whose id is held in mFilterList. setFilter, removeFilter and clearFilter
 * edit the list. setSubChildPressed does the propagation, comparing against mIsPressed so an
 * unchanged state costs nothing. It behaves as LinearLayoutExpand does, for a relative layout
 * parent.
 */
public class RelativeLayoutExpand extends MyRelativeLayout {
    /**
     * Most recent state given to children; one field for the whole layout, not one per child.
     */
    private boolean mIsPressed = false;

    private List<Integer> mFilterList = new LinkedList<Integer>();

    public RelativeLayoutExpand(Context context) {
        super(context);
    }

    public RelativeLayoutExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RelativeLayoutExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshDrawableState() {
        // Propagation runs first, then super updates this layout's own drawable state.
        setSubChildPressed(this, isPressed());
        super.refreshDrawableState();
    }

    public void removeFilter(int[] resIds) {
        if (resIds == null || resIds.length == 0) {
            return;
        }
        boolean isFilter;
        // Backward iteration keeps indices not yet visited stable after a removal; every copy of a
        // matching id is removed.
        for (int index = mFilterList.size() - 1; index > -1; index--) {
            int sourceId = mFilterList.get(index);
            isFilter = isContains(sourceId, resIds);
            if (isFilter) {
                mFilterList.remove(index);
            }
        }
    }

    private boolean isContains(int curId, int[] srcResIds) {
        if (srcResIds == null || srcResIds.length == 0) {
            return false;
        }
        boolean isContains = false;
        int length = srcResIds.length;
        for (int i = 0; i < length; i++) {
            if (srcResIds[i] == curId) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    public void setFilter(int[] resId) {
        if (resId != null) {
            for (int i = 0, length = resId.length; i < length; i++) {
                // Duplicates are kept, and removeFilter takes all copies out together.
                mFilterList.add(resId[i]);
            }
        }
    }

    public Integer[] getFilter() {
        return mFilterList.toArray(new Integer[0]);
    }

    public void clearFilter() {
        mFilterList.clear();
    }

    private boolean isFilter(int id) {
        if (mFilterList.size() == 0) {
            return false;
        }
        return mFilterList.contains(id);
    }

    private void setSubChildPressed(View parentV, boolean pressed) {
        if (mIsPressed == pressed) {
            return;
        }
        mIsPressed = pressed;
        View subChildView = null;
        if (parentV instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) parentV;
            int subCount = vGroup.getChildCount();
            // A layout with no children still records the new state, so a later call with the same
            // value returns early.
            if (subCount == 0) {
                return;
            }
            for (int i = 0; i < subCount; i++) {
                subChildView = vGroup.getChildAt(i);
                if (!isFilter(subChildView.getId())) {
                    subChildView.setPressed(pressed);
                    // The guard sees mIsPressed already set to pressed, so this returns at once
                    // and grandchildren keep their state.
                    setSubChildPressed(subChildView, pressed);
                }
            }
        }
    }

}
