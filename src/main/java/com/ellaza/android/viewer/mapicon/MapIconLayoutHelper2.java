/*
 * Positions a map icon viewer's content view inside a ConstraintLayout according to the annotation
 * panel and screen orientation, and records whether the icon may be visible. Each layout method
 * reads bubble and panel state from AnnotationPanelController.AnnotationPanelHolder.instance and
 * edits the view's own LayoutParams in place. It then sets panelVisible and calls
 * viewer.updateVisibility. updateLayout, layoutAtLeft and layoutAtBottom also reapply the params.
 * initialParams holds the default constraints: restoreLayout fills it, and the methods copy it
 * back when the bubble is hidden. If restoreLayout was never called, the fallback is a fresh 0x0
 * params.
 */
package com.ellaza.android.viewer.mapicon;

import android.support.constraint.ConstraintLayout;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.search.SearchResultPage;

public class MapIconLayoutHelper2 {
    private BaseMapIconViewer viewer;

    /**
     * Only constraints and margins ever reach or leave this object through copyConstraints. Its
     * own width and height are never used.
     */
    private ConstraintLayout.LayoutParams initialParams = new ConstraintLayout.LayoutParams(0, 0);

    /**
     * Computed once, when the helper is built. Example: if the dimen resolves to 24 px and
     * slidMapMarginLand is 16, the landscape left margin is 40 px.
     */
    private final int landSpacing =
            LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE) + BaseMapIconViewer
                    .slidMapMarginLand;

    /**
     * Exposed through isPanelVisible. It starts true, so the icon counts as visible until a layout
     * method hides it.
     */
    private boolean panelVisible = true;

    public MapIconLayoutHelper2(BaseMapIconViewer viewer) {
        // Every method dereferences viewer, so a null viewer is rejected up front.
        if (viewer == null) {
            throw new RuntimeException("构造 MapIconPanelHelper 对应 Viewer 不能为空");
        }
        this.viewer = viewer;
    }

    public void restoreLayout(ConstraintLayout.LayoutParams pt) {
        // Copies from the caller's params into initialParams, the reverse direction of the restore
        // calls elsewhere.
        copyConstraints(pt, initialParams);
    }

    public void updateLayout() {

        // The view must exist and be attached; getContentParams casts its params and
        // applyLayoutParams sets them back.
        if (viewer.getContentView() == null || viewer.getContentView().getParent() == null) {
            return;
        }
        boolean isShowing = AnnotationPanelController.AnnotationPanelHolder.instance
                .isBubbleShowing();
        int state = AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState();
        ConstraintLayout.LayoutParams lp = getContentParams();

        // Three cases. Bubble shown with panel state 1: dock the icon above the panel. Bubble
        // shown with any other state: hide the icon and leave the layout as it is. Bubble hidden:
        // restore the defaults.
        if (isShowing && state == 1) {

            //如果面板显示, 就贴着面板
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            // Example: a 300 px panel plus an 8 px slop gives 308. With slidMapMargin at 20, the
            // bottom margin is 328. A zoom icon on a main page adds half of a 40 px top height,
            // giving 348.
            int panelSpacing =
                    AnnotationPanelController.AnnotationPanelHolder.instance.getPanelHeight() +
                            LayoutUtils
                            .getPxByDimens(R.dimen.unit_touch_slop);
            if (viewer instanceof MapZoomIconViewer && isOnMainPage()) {
                lp.bottomMargin = panelSpacing + BaseMapIconViewer.slidMapMargin + LayoutUtils
                        .getPxByDimens(R.dimen.annotation_panel_p_top_height) / 2;
            } else {
                lp.bottomMargin = panelSpacing + BaseMapIconViewer.slidMapMargin;
            }
            panelVisible = true;
            viewer.updateVisibility();
        } else if (isShowing) {
            //只要面板显示就隐藏
            panelVisible = false;
            viewer.updateVisibility();

        } else {
            panelVisible = true;
            copyConstraints(initialParams, lp);
            viewer.updateVisibility();
        }

        // Reached in every branch, including the hiding one, where the params are reapplied
        // unchanged.
        applyLayoutParams();
    }

    public void adjustForOrientation() {
        if (viewer.getContentView() == null || viewer.getContentView().getParent() == null) {
            return;
        }

        boolean isShowing = AnnotationPanelController.AnnotationPanelHolder.instance
                .isBubbleShowing();
        int state = AnnotationPanelController.AnnotationPanelHolder.instance.getPanelState();
        // Landscape only moves the icon: with the bubble shown, only leftMargin changes. Portrait
        // only toggles visibility: the icon hides while the bubble shows with a panel state above
        // 1. This method never calls applyLayoutParams.
        if (viewer.isNotPortrait()) {
            if (isShowing) {
                ConstraintLayout.LayoutParams lp = getContentParams();
                lp.leftMargin = landSpacing;
            } else {
                // The defaults are written into the live params object but not pushed back through
                // setLayoutParams here.
                copyConstraints(initialParams, getContentParams());
            }

        } else {
            //竖屏
            if (isShowing && state > 1) {
                if (!viewer.isNotPortrait()) {
                    panelVisible = false;
                    viewer.updateVisibility();
                }
            } else {
                panelVisible = true;
                viewer.updateVisibility();

            }

        }
    }



    public void layoutAtLeft() {
        boolean isShowing = AnnotationPanelController.AnnotationPanelHolder.instance
                .isBubbleShowing();
        if (viewer.getContentView() == null || viewer.getContentView().getParent() == null) {
            return;
        }
        ConstraintLayout.LayoutParams lp = getContentParams();

        // Pins the icon's left edge to the parent. It clears the left-to-right and start-to-end
        // links so that landSpacing is measured from the parent edge. Both the left and start
        // forms are set.
        if (isShowing) {
            lp.leftMargin = landSpacing;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToRight = ConstraintLayout.LayoutParams.UNSET;
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET;

        } else {
            copyConstraints(initialParams, lp);
        }
        // On NaviCenterPage, a GroupMessageViewer keeps its current panelVisible and visibility,
        // but the layout below is still applied.
        if (viewer instanceof GroupMessageViewer) {
            if (BackStackManager.getInstance().getCurrent() instanceof NaviCenterPage) {
                // 导航中心页不更新组队消息图标的显示状态
            } else {
                panelVisible = true;
                viewer.updateVisibility();
            }
        } else {

            panelVisible = true;
            viewer.updateVisibility();
        }

        applyLayoutParams();
    }

    public void refreshPanel() {
        if (viewer.getContentView() == null || viewer.getContentView().getParent() == null) {
            return;
        }

        // Resets the visibility flag without reading panel state or touching the layout.
        panelVisible = true;
        viewer.updateVisibility();
    }

    public void layoutAtBottom() {
        boolean isShowing = AnnotationPanelController.AnnotationPanelHolder.instance
                .isBubbleShowing();
        //出现在底部
        if (viewer.getContentView() == null || viewer.getContentView().getParent() == null) {
            return;
        }
        ConstraintLayout.LayoutParams lp = getContentParams();
        if (isShowing) {
            // Only the bottom anchor and margin change; the icon's other constraints stay as they
            // were.
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomMargin = BaseMapIconViewer.slidMapMarginLand;

        } else {
            copyConstraints(initialParams, lp);
        }
        panelVisible = true;
        viewer.updateVisibility();
        applyLayoutParams();
    }

    private boolean isOnMainPage() {
        // If there is no current page, every instanceof test is false and the result is false.
        BasePage baseHomePage = BackStackManager.getInstance().getCurrent();
        return baseHomePage instanceof IndexPage
                || baseHomePage instanceof SearchResultPage
                || baseHomePage instanceof MapPoiPage
                || baseHomePage instanceof MapSuggestPoiPage;
    }

    private ConstraintLayout.LayoutParams getContentParams() {
        // The cast fails with ClassCastException unless the view's params are ConstraintLayout
        // params.
        return (ConstraintLayout.LayoutParams) viewer.getContentView().getLayoutParams();
    }

    private void applyLayoutParams() {
        ConstraintLayout.LayoutParams params = getContentParams();
        // validate() refreshes the params' derived values after fields were edited directly.
        // setLayoutParams then asks the view to lay out again.
        params.validate();
        viewer.getContentView().setLayoutParams(params);
    }

    public boolean isPanelVisible() {
        return panelVisible;
    }


    /**
     * Copies constraints, gone margins, biases, ratio, chain and match-constraint settings, and
     * the four plain margins. Width, height and start/end margins are not copied. If either side
     * is null, nothing is copied.
     */
    private void copyConstraints(
            ConstraintLayout.LayoutParams from, ConstraintLayout.LayoutParams to) {
        if (from == null || to == null) {
            return;
        }
        to.guideBegin = from.guideBegin;
        to.guideEnd = from.guideEnd;
        to.guidePercent = from.guidePercent;
        to.leftToLeft = from.leftToLeft;
        to.leftToRight = from.leftToRight;
        to.rightToLeft = from.rightToLeft;
        to.rightToRight = from.rightToRight;
        to.topToTop = from.topToTop;
        to.topToBottom = from.topToBottom;
        to.bottomToTop = from.bottomToTop;
        to.bottomToBottom = from.bottomToBottom;
        to.baselineToBaseline = from.baselineToBaseline;

        to.startToEnd = from.startToEnd;
        to.startToStart = from.startToStart;
        to.endToStart = from.endToStart;
        to.endToEnd = from.endToEnd;

        to.goneLeftMargin = from.goneLeftMargin;
        to.goneTopMargin = from.goneTopMargin;
        to.goneRightMargin = from.goneRightMargin;
        to.goneBottomMargin = from.goneBottomMargin;

        to.goneStartMargin = from.goneStartMargin;
        to.goneEndMargin = from.goneEndMargin;

        to.horizontalBias = from.horizontalBias;
        to.verticalBias = from.verticalBias;

        to.dimensionRatio = from.dimensionRatio;

        to.horizontalWeight = from.horizontalWeight;
        to.verticalWeight = from.verticalWeight;
        to.horizontalChainStyle = from.horizontalChainStyle;
        to.verticalChainStyle = from.verticalChainStyle;

        to.matchConstraintDefaultWidth = from.matchConstraintDefaultWidth;
        to.matchConstraintDefaultHeight = from.matchConstraintDefaultHeight;

        to.matchConstraintMinWidth = from.matchConstraintMinWidth;
        to.matchConstraintMinHeight = from.matchConstraintMinHeight;

        to.matchConstraintMaxWidth = from.matchConstraintMaxWidth;
        to.matchConstraintMaxHeight = from.matchConstraintMaxHeight;

        to.editorAbsoluteX = from.editorAbsoluteX;
        to.editorAbsoluteY = from.editorAbsoluteY;
        to.orientation = from.orientation;

        to.leftMargin = from.leftMargin;
        to.topMargin = from.topMargin;
        to.rightMargin = from.rightMargin;
        to.bottomMargin = from.bottomMargin;
    }

}
