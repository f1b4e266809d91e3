/*
 * Linear layout that copies its own pressed state onto its child views whenever its drawable state
 * is refreshed, skipping children whose ids are in a filter list. setFilter, removeFilter and
 * clearFilter edit that list, and isFilter checks it. setSubChildPressed applies the state, using
 * mIsPressed to skip the work when the state has not changed.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.base.view.MyLinearLayout;

import java.util.LinkedList;
import java.util.List;

public class LinearLayoutExpand extends MyLinearLayout {
    /**
     * Last pressed state pushed to children; one field shared by every level of the recursive
     * walk.
     */
    private boolean mIsPressed = false;

    private List<Integer> mFilterList = new LinkedList<Integer>();

    public LinearLayoutExpand(Context context) {
        super(context);
    }

    public LinearLayoutExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void refreshDrawableState() {
        // Children are updated before super refreshes this layout's own drawables.
        setSubChildPressed(this, isPressed());
        super.refreshDrawableState();
    }

    public void setFilter(int[] resId) {
        if (resId != null) {
            for (int i = 0, length = resId.length; i < length; i++) {
                // Ids are appended without a check, so the same id can appear more than once.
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

    public void removeFilter(int[] resIds) {
        if (resIds == null || resIds.length == 0) {
            return;
        }
        boolean isFilter;
        // Walks from the end so that removing an index does not shift entries still to be visited;
        // e.g. filter [3, 5, 3] with resIds [3] removes index 2, then index 0, leaving [5].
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
            if (subCount == 0) {
                return;
            }
            for (int i = 0; i < subCount; i++) {
                subChildView = vGroup.getChildAt(i);
                if (!isFilter(subChildView.getId())) {
                    subChildView.setPressed(pressed);
                    // mIsPressed already equals pressed at this point, so this call returns at the
                    // guard and only direct children change state.
                    setSubChildPressed(subChildView, pressed);
                }
            }
        }
    }
}
