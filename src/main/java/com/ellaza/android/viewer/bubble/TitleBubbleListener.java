/*
 * Drives the affected-title views for the bubble panel's states. Scroll, move and state events
 * reach PanelStateListener only while the annotation panel is showing affected titles.
 * getStateView maps the anchor and title states to the two views given at construction, and maps
 * every other state to the view the viewer supplies as a ViewProvider. No animators are produced,
 * and the collapsed height is the fixed title item height.
 */
package com.ellaza.android.viewer.bubble;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.view.View;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;

public class TitleBubbleListener extends PanelStateListener {
    /**
     * Uses the same dimension (ITEM_H5) as TITLE_HEIGHT in BubblePanelManager, read once per
     * instance.
     */
    private final int titleHeight;
    private View collapsedView;
    private View expandedView;
    private WeakReference<BaseViewer> viewerRef;

    public TitleBubbleListener(@NonNull BaseViewer viewer, View collapsedView, View expandedView) {
        titleHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);
        viewerRef = new WeakReference<>(viewer);
        this.collapsedView = collapsedView;
        this.expandedView = expandedView;
    }

    @Override
    public void onScroll(float start, float offset, boolean fromUser) {
        // While titles are off, scrolls are dropped; onPanelMove below does the same for moves.
        if (AnnotationPanelController.AnnotationPanelHolder.INSTANCE.isShowAffectedTitles()) {
            // 显示标题
            super.onScroll(start, offset, fromUser);
        }
    }

    @Override
    public void onPanelMove(int state, int ratio) {
        if (AnnotationPanelController.AnnotationPanelHolder.INSTANCE.isShowAffectedTitles()) {
            // 显示标题
            super.onPanelMove(state, ratio);
        }
    }

    @Override
    public void onStateChange(int state) {
        if (AnnotationPanelController.AnnotationPanelHolder.INSTANCE.isShowAffectedTitles()) {
            super.onStateChange(state);
        } else {
            // While titles are off, every state change is reported as STATE_COLLAPSED, so the base
            // class sees only the collapsed state.
            super.onStateChange(BubblePanelManager.STATE_COLLAPSED);
        }

    }

    @Override
    public Animator createShowAnimator(int state) {
        // No show or hide animator is provided for any state.
        return null;
    }

    @Override
    public Animator createHideAnimator(int state) {
        return null;
    }

    @Override
    public View getStateView(int state) {
        View view = null;
        switch (state) {
            case BubblePanelManager.STATE_ANCHOR:
                view = collapsedView;
                break;
            case BubblePanelManager.STATE_TITLE:
                view = expandedView;
                break;
            default:
                // The viewer is held weakly. If it has been collected or is not a ViewProvider,
                // the result is null.
                BaseViewer viewer = viewerRef.get();
                if(viewer != null && viewer instanceof ViewProvider) {
                    view = ((ViewProvider) viewer).getView();
                    if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                        Log.i(LogTag.AFFECTED_TITLE, "当前气泡面板收起状态时对应的 title view 为:%s", view);
                    }
                } else {
                    if (Log.isLoggable(LogTag.AFFECTED_TITLE, Log.DEBUG)) {
                        Log.i(LogTag.AFFECTED_TITLE, "未获取到当前气泡面板收起状态时对应的 title view or maybe the reference of the viewer is missing");
                    }
                }

                break;
        }

        return view;
    }

    @Override
    public int getCollapsedHeight() {
        return titleHeight;
    }
}
