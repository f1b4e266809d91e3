/*
 * Runs the group navigation end page. On appear it builds the map control sub-viewers into the
 * ConstraintLayout content view once, and in portrait sets the title from the current group. After
 * a view change it re-shows hidden controls, refreshes user overlays, redraws the message view and
 * resets the status bar. Each control is placed by an AutoAddContentViewListener whose doAdd sets
 * constraints and margins, which differ between landscape and portrait, before adding the view.
 * Annotation panel operation is switched off on every appear and back on when the page disappears,
 * and a lazily created ViewRectProvider gives the map the screen area left free by the title.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewGroup;

import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.ViewInject;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.manager.overlay.UserOverlayManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.mapicon.GroupMessageViewer;
import com.ellaza.android.viewer.mapicon.MapLocationIconViewer;
import com.ellaza.android.viewer.mapicon.MapPlottingScaleViewer;
import com.ellaza.android.viewer.mapicon.MapTrafficSwitchIconViewer;
import com.ellaza.android.viewer.mapicon.MapZoomIconViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.ref.WeakReference;

/**
 * 功能：群组导航完成页
 */
@ViewerSetting(layoutIds = {R.layout.lay_group_navi_end, R.layout.lay_land_group_navi_end})
public class GroupEndViewer extends BaseViewer2 implements MapPageViewer {
    // The title is bound to the view with this id, and the same id anchors the traffic switch in
    // portrait; the other sub-viewers carry no id in their injection.
    @ViewInject(id = R.id.id_group_navigate_end_title)
    TitleViewer titleViewer;
    @ViewInject
    MapTrafficSwitchIconViewer trafficSwitchViewer;
    @ViewInject
    MapLocationIconViewer locationViewer;
    @ViewInject
    MapPlottingScaleViewer plottingScaleViewer;
    @ViewInject
    MapZoomIconViewer zoomViewer;
    @ViewInject
    GroupNaviButtonViewer naviButtonViewer;
    @ViewInject
    GroupMessageViewer messageViewer;
    @ViewInject(id = R.id.group_navi_end_record)
    RecordActionViewer recordViewer;
    @ViewInject
    MapStatusBarViewer statusBarViewer;

    // Checks three independent states in turn: first creation adds all controls, a fresh view in
    // portrait sets the title, and a changed view restores visibility and state. The annotation
    // panel is disabled after all three, whichever of them ran.
    @Override
    public void appear() {
        {
            if (isInitViewer()) {
                // addViews has to come first: messageViewer anchors above the location icon and
                // naviButtonViewer above the message icon, so both are added after the controls
                // they reference.
                addViews();
                addMessageAndNaviViewers();
                // The record viewer is set up once at first creation, bottom-aligned and not
                // pressed; later appears leave these settings alone.
                recordViewer.setBottomAligned(true);
                recordViewer.setPressedState(false);
            }
            if (isInitView() && !isNotPortrait()) {
                // With no current group the title falls back to a fixed string; in landscape the
                // title text is not set here at all.
                GroupBean bean = GroupUserController.getInstance().getCurrentGroup();
                String title = bean != null ? bean.getGroupName() : "群组导航完成";
                titleViewer.setAreaText(title, TitleViewer.TitleArea.MID);
            }
            if (isViewChange()) {
                // 处理View的重置问题
                showAllViewers();
                UserOverlayManager.getInstance().refreshUsers();
                invalidateContent();
                // 转屏之后的处理
                recordViewer.updateVisibility();
                resetStatusBarMode();
            }
        }
        AnnotationPanelController.AnnotationPanelHolder.INSTANCE.setOperation(false);
    }

    @Override
    public void onDisappear() {
        // super runs first, then the panel operation that appear disabled is turned back on.
        super.onDisappear();
        AnnotationPanelController.AnnotationPanelHolder.INSTANCE.setOperation(true);
    }

    // Adds the five map controls in dependency order: location comes before scale, which sits
    // right of the location icon, and traffic comes before the status bar, which sits left of the
    // traffic icon.
    private void addViews() {
        {
            addLocationViewer();
            addTrafficViewer();
            addScaleViewer();
            addZoomViewer();
            addStatusBarViewer();
        }
    }

    private void addMessageAndNaviViewers() {
        {
            messageViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(messageViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    // Pinned to the parent's left, directly above the location icon;
                    // naviButtonViewer then stacks above this one, giving a column that reads navi
                    // button, message, location from top to bottom.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                    layoutParams.bottomToTop = locationViewer.getIconId();
                    super.doAdd(root, view);
                }

            });

            naviButtonViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(naviButtonViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                    layoutParams.bottomToTop = messageViewer.getIconId();
                    super.doAdd(root, view);
                }
            });
        }
    }

    private void showAllViewers() {
        {
            showViewerIfGone(trafficSwitchViewer);
            showViewerIfGone(locationViewer);
            showViewerIfGone(plottingScaleViewer);
            showViewerIfGone(zoomViewer);
            showViewerIfGone(naviButtonViewer);
            showViewerIfGone(messageViewer);
        }
    }

    // Called on clicks of the four listed ids and after a view change. The message view is redrawn
    // only while group navigation is active and the view exists; otherwise the call does nothing.
    @ClickAnno(value = {R.id.group_member_list_empty, R.id.group_member_empty_layout, R.id.group_member_select_all, R.id.group_message_send})
    public void invalidateContent() {
        {
            View view = messageViewer.getContentView();
            if (NaviStatus.GROUP_NAVI.isActive() && view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * 还原StatusBar状态
     */
    private void resetStatusBarMode() {
        {
            statusBarViewer.setMode(0);
        }
    }

    private void addLocationViewer() {
        {
            locationViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(locationViewer) {

                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    // Anchored to the parent's bottom-left in both orientations. Only the margin
                    // dimension changes, the landscape one in landscape and the common one in
                    // portrait, and it is applied to both the left and bottom margins.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    if (isNotPortrait()) {
                        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                        layoutParams.leftMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                    } else {
                        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
                        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                        layoutParams.leftMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common);
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common);
                    }
                    super.doAdd(root, view);
                }
            });
        }
    }

    private void addTrafficViewer() {
        {
            trafficSwitchViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(trafficSwitchViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    // Landscape pins it to the parent's top-right with the landscape margin on
                    // both top and right. Portrait hangs it below the title view and sets only a
                    // right margin, which also uses the landscape dimension, leaving the top
                    // margin as it was.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    if (isNotPortrait()) {
                        layoutParams.topToTop = ConstraintSet.PARENT_ID;
                        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                        layoutParams.rightMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                        layoutParams.topMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                    } else {
                        layoutParams.topToBottom = R.id.id_group_navigate_end_title;
                        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                        layoutParams.rightMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                    }
                    super.doAdd(root, view);
                }
            });
        }
    }

    private void addScaleViewer() {
        {
            plottingScaleViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(plottingScaleViewer) {

                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Sits to the right of the location icon and is bottom-aligned to the parent.
                    // Only the bottom margin's dimension depends on orientation, and no left
                    // margin is set here.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    if (isNotPortrait()) {
                        layoutParams.leftToRight = locationViewer.getIconId();
                        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                    } else {
                        layoutParams.leftToRight = locationViewer.getIconId();
                        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common);
                    }
                    super.doAdd(root, view);
                }
            });
        }
    }

    private void addZoomViewer() {
        {
            zoomViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(zoomViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    // Bottom-right of the parent. Only the bottom margin is set, so the right side
                    // keeps whatever margin the layout params already carry.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                    if (isNotPortrait()) {
                        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common_land);
                    } else {
                        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
                        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(
                                R.dimen.margin_slid_map_common);
                    }
                    super.doAdd(root, view);
                }
            });
        }
    }

    private void addStatusBarViewer() {
        {
            statusBarViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(statusBarViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View view) {
                    // Only the landscape branch reaches super.doAdd, so in portrait this listener
                    // does not attach the status bar view. In landscape the status bar sits at the
                    // top, left of the traffic icon.
                    if (isNotPortrait()) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.rightToLeft = trafficSwitchViewer.getIconId();
                        layoutParams.topToTop = ConstraintSet.PARENT_ID;
                        layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
                        super.doAdd(root, view);
                    }
                }
            });
        }
    }

    private void showViewerIfGone(BaseViewer viewer) {
        {
            // Only GONE becomes VISIBLE; an INVISIBLE view stays hidden, and a viewer without a
            // content view is skipped.
            View contentView = viewer.getContentView();
            if (contentView != null && (contentView.getVisibility() == View.GONE)) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Created on first request and reused after that.
    private ViewRectProvider rectProvider;

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {
        // Built once with the titleViewer present at that moment; if the field is replaced later,
        // the provider keeps the title it was given.
        if (rectProvider == null) {
            rectProvider = new ViewRectProvider(this, titleViewer);
        }
        return rectProvider;
    }

    /**
     * 描述：地图指定区域提供者
     */
    private class ViewRectProvider implements ViewAlignmentShifter.RectProvider {
        /**
         * Held weakly: getRect returns null once the viewer reference is cleared, and skips the
         * title adjustment if only the title reference is.
         */
        private final WeakReference<GroupEndViewer> viewerRef;
        private final WeakReference<TitleViewer> titleRef;

        private ViewRectProvider(GroupEndViewer viewer, TitleViewer titleViewer) {
            viewerRef = new WeakReference<>(viewer);
            titleRef = new WeakReference<>(titleViewer);
        }

        @Override
        public Rect getRect() {
            // Starts from the viewer's global visible rect. In portrait the top moves to the
            // title's bottom; in landscape the left is set to the title's width, not to its right
            // edge. The four inset points then trim the edges. Example: portrait content
            // (0,0,1080,1920) with a title bottom of 180 gives (0,180,1080,1920), and the zero
            // insets change nothing further.
            GroupEndViewer viewer = viewerRef.get();
            TitleViewer title = titleRef.get();
            if (viewer == null)
                return null;

            Rect rect = new Rect();
            Rect temp = new Rect();
            viewer.getContentView().getGlobalVisibleRect(temp);
            rect.set(temp);

            if (!isNotPortrait()) {
                if (title != null) {
                    title.getContentView().getGlobalVisibleRect(temp);
                    rect.top = temp.bottom;
                }
            } else {
                if (title != null) {
                    title.getContentView().getGlobalVisibleRect(temp);
                    // Example: landscape content (0,0,1920,1080) with a title 360 wide gives a
                    // left of 360.
                    rect.left = temp.width();
                }
            }

            // isNotPortrait and the inset getters resolve on the enclosing GroupEndViewer; the
            // bottom edge is trimmed by getButton's y.
            rect.left += getLeft().x;
            rect.top += getTop().y;
            rect.right -= getRight().x;
            rect.bottom -= getButton().y;

            return rect;
        }
    }

    @Override
    public void hideBottomMenu() {

    }

    // All four insets are zero, so getRect returns the visible rect with only the title adjustment
    // applied.
    @Override
    public Point getTop() {
        return new Point(0, 0);
    }

    @Override
    public Point getButton() {
        return new Point(0, 0);
    }

    @Override
    public Point getLeft() {
        return new Point(0, 0);
    }

    @Override
    public Point getRight() {
        return new Point(0, 0);
    }
}
