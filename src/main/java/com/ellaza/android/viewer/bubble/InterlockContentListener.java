/*
 * Adds a bubble content view to a parent and, in portrait, moves a set of linked views from the
 * viewer into that same parent; removal undoes both. The object passed in must be both a
 * BaseViewer and a ViewArrayHolder, because the constructor and doAdd cast between the two.
 * Subclasses shape the content view's layout through adjustLayout before it is attached. The ids
 * recorded in doAdd are what doRemove later uses to find the linked views.
 */
package com.ellaza.android.viewer.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.view.ViewUtils2;

public abstract class InterlockContentListener extends BaseViewer.AutoAddContentViewListener {

    /**
     * Ids of the linked views moved in the last portrait doAdd. Landscape adds and doRemove leave
     * it unchanged, so a later doRemove searches for the same ids again.
     */
    private int[] interlockIds;

    public InterlockContentListener(ViewArrayHolder holder) {
        super((BaseViewer) holder);
    }

    @Override
    protected void doAdd(ViewGroup parent, View contentView) {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "do add view :%s;\r\n\trootview:%s", contentView, parent);
        }
        // The subclass adjusts layout params before the view is attached, so the parent lays it
        // out with them from the first pass.
        contentView = adjustLayout(contentView);

        super.doAdd(parent, contentView);

        // 竖屏时需要将组合元素放到容器中
        BaseViewer viewer = getViewer();
        boolean land = viewer.isNotPortrait();
        // In landscape, the linked views stay where they are.
        if (!land) {
            // 竖屏时需要将组合元素移到content中去
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE, "将 interlock view 添加到对应 container 中");
            }
            ViewArrayHolder holder = (ViewArrayHolder) viewer;
            View[] views = holder.getViews();
            if (views != null) {
                interlockIds = new int[views.length];

                for (int i = 0; i < views.length; i++) {
                    View v = views[i];
                    int viewId = v.getId();
                    // A view without an id throws here, after the views earlier in the array have
                    // already been moved into parent.
                    if (viewId == View.NO_ID) {
                        throw new IllegalArgumentException("interlock view must have a view id");
                    }
                    if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                        Log.i(LogTag.BUBBLE,"interlock view id:%s", ViewUtils2.describeResource(viewId));
                    }
                    interlockIds[i] = viewId;
                    // Each view is detached from its current parent first, because Android's
                    // addView rejects a child that already has a parent.
                    ViewParent vp = v.getParent();
                    if (vp != null) {
                        ((ViewGroup)vp).removeView(v);
                    }

                    // 添加至content中
                    parent.addView(v);
                }

                // The same array is stored back on the holder.
                holder.setViews(views);
            }
        }
    }

    @Override
    protected void doRemove(ViewGroup rootView, View contentView) {
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE,"do remove: %s;\r\n\trootView: %s", contentView, rootView);
        }
        super.doRemove(rootView, contentView);
        // 移除之前添加的组合元素
        if (interlockIds != null) {
            for (int viewId : interlockIds) {
                if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                    Log.i(LogTag.BUBBLE,"we want to remove this view which named :%s", viewId);
                }
                // Views are looked up by id under rootView; an id that is not found is only
                // logged.
                View v = rootView.findViewById(viewId);
                if (v != null) {
                    if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                        Log.i(LogTag.BUBBLE,"we found this view to remove");
                    }
                    rootView.removeView(v);
                } else {
                    if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                        Log.i(LogTag.BUBBLE,"we dont find this view %s in parent:%s", viewId, rootView);
                    }
                }
            }
        }
    }

    protected abstract View adjustLayout(View view);

}
