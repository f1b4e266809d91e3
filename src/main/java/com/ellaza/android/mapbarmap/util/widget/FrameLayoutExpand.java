package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.base.view.MyFrameLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Frame layout that copies its own pressed state to its child views. Children whose id is in the
 * filter list are skipped.
 */
public class FrameLayoutExpand extends MyFrameLayout {
    private boolean mIsPressed = false;

    /**
     * Holds view ids and may contain duplicates. It is only read by isFilter during the pressed
     * walk.
     */
    private List<Integer> mFilterList = new LinkedList<Integer>();

    public FrameLayoutExpand(Context context) {
        super(context);
    }

    public FrameLayoutExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public FrameLayoutExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeFilter(int[] resIds) {
        if (resIds == null || resIds.length == 0) {
            return;
        }
        boolean isFilter;
        // Walks from the end so that removing by index leaves the entries still to be checked
        // where they were. Every copy of a matching id is removed.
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

    @Override
    public void refreshDrawableState() {
        // Children are updated before the superclass refreshes this layout's own drawable state.
        setSubChildPressed(this, isPressed());
        super.refreshDrawableState();
    }

    /**
     * Appends ids without removing duplicates. A null array is ignored.
     */
    public void setFilter(int[] resId) {
        if (resId != null) {
            for (int i = 0, length = resId.length; i < length; i++) {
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
        // mIsPressed is one field for the whole walk. A call whose state matches the last recorded
        // one does nothing.
        if (mIsPressed == pressed) {
            return;
        }
        mIsPressed = pressed;
        View subChildView = null;
        if (parentV instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) parentV;
            int subCount = vGroup.getChildCount();
            if (subCount == 0) {
                return;
            }
            for (int i = 0; i < subCount; i++) {
                subChildView = vGroup.getChildAt(i);
                // A filtered child keeps its own pressed state, and its subtree is not visited
                // from here.
                if (!isFilter(subChildView.getId())) {
                    subChildView.setPressed(pressed);
                    setSubChildPressed(subChildView, pressed);
                }
            }
        }
    }

}
