/*
 * Places the standard set of map icon viewers into a page's ConstraintLayout content view.
 * addViewers walks six optional viewers in a fixed order, skips each one whose flag bit is set,
 * and gives each an add listener that sets its constraints before inserting it. The constraints on
 * the scale, zoom and status bar refer to the ids R.id.id_map_icon_location and
 * R.id.id_map_icon_traffic rather than to the parent. findViewer and findLayoutParams look a
 * viewer up through BasicManager and return it only when it belongs to the given page.
 */
package com.ellaza.android.viewer.mapicon;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.controller.CompassController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.PageViewer;
import com.ellaza.android.viewer.statusbar.MapStatusBarViewer;

public class MapIconLayoutManager{
    private MapIconLayoutManager() {
        super();
    }

    /**
     * Lazy holder idiom: INSTANCE is created when InstanceHolder is first initialized, which the
     * JVM does once, on first access here.
     */
    public static MapIconLayoutManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static MapIconLayoutManager INSTANCE = new MapIconLayoutManager();
    }

    /**
     * Each flag is a distinct bit, so flags can be OR-ed together, and each one passed to
     * addViewers suppresses one viewer. The values are BOTTOM_LEFT 1 (location), LOCATION_ANCHOR 2
     * (plotting scale), BOTTOM_RIGHT 4 (zoom), TOP_RIGHT 8 (traffic switch), TITLE_LEFT 16
     * (compass) and TRAFFIC 32 (status bar).
     */
    public static final int FLAG_LOCATION_ANCHOR = 1 << 1;
    public static final int FLAG_TRAFFIC = 1 << 5;
    public static final int FLAG_TOP_RIGHT = 1 << 3;
    public static final int FLAG_BOTTOM_RIGHT = 1 << 2;
    public static final int FLAG_TITLE_LEFT = 1 << 4;
    public static final int FLAG_BOTTOM_LEFT = 1 << 0;

    /**
     * Flags of 0 clear every bit, so all six viewers are added.
     */
    public void addDefaultViewers(PageViewer pageViewer){
        addViewers(pageViewer, 0);
    }

    /**
     * Example: flags 8 | 32 = 40 skips the traffic switch and the status bar and adds the other
     * four. Nothing is added when the page viewer reports it is not initialized. Every doAdd below
     * casts the child's layout params to ConstraintLayout.LayoutParams, so the child must already
     * carry that type or the cast throws. Each doAdd also passes index 0 to super.doAdd rather
     * than the index it was given.
     */
    public void addViewers(final PageViewer pageViewer, int flags){
        if(!pageViewer.isInitViewer()){
            return;
        }
        if((flags & FLAG_BOTTOM_LEFT) == 0){
            // 底部左边定位按钮
            MapLocationIconViewer location = BasicManager.getInstance().getOrCreateViewer(MapLocationIconViewer.class);
            // Pins the location viewer to the parent's left and bottom edges.
            location.useByCreateWithAdd(pageViewer, new BaseViewer.AutoAddContentViewListener(location){
                @Override
                public ViewGroup root() {
                    return (ViewGroup) pageViewer.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View child, int index) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    super.doAdd(root, child, 0);
                }
            });
        }
        if((flags & FLAG_LOCATION_ANCHOR) == 0){
            // 定位按钮右侧的比例尺
            MapPlottingScaleViewer plottingScale = BasicManager.getInstance().getOrCreateViewer(MapPlottingScaleViewer.class);
            // The scale sits to the right of the location icon with their bottoms aligned. Its
            // left margin uses the landscape margin when the viewer is not in portrait, and the
            // portrait margin otherwise.
            plottingScale.useByCreateWithAdd(pageViewer, new BaseViewer.AutoAddContentViewListener(plottingScale){
                @Override
                public ViewGroup root() {
                    return (ViewGroup) pageViewer.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View child, int index) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    params.leftToRight = R.id.id_map_icon_location;
                    params.bottomToBottom = R.id.id_map_icon_location;
                    params.leftMargin = getViewer().isNotPortrait() ? BaseMapIconViewer.mapMarginLand : BaseMapIconViewer.mapMargin;
                    params.bottomMargin = 0;
                    super.doAdd(root, child, 0);
                }
            });
        }
        if((flags & FLAG_BOTTOM_RIGHT) == 0){
            // 底部右边缩放
            MapZoomIconViewer zoom = BasicManager.getInstance().getOrCreateViewer(MapZoomIconViewer.class);
            // Zoom is pinned to the parent's right edge, with its bottom aligned to the location
            // icon and its bottom margin cleared.
            zoom.useByCreateWithAdd(pageViewer, new BaseViewer.AutoAddContentViewListener(zoom) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) pageViewer.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View child, int index) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.bottomToBottom = R.id.id_map_icon_location;
                    params.bottomMargin = 0;
                    super.doAdd(root, child, 0);
                }
            });
        }
        if((flags & FLAG_TOP_RIGHT) == 0){
            // 右上交通
            MapTrafficSwitchIconViewer traffic = BasicManager.getInstance().getOrCreateViewer(MapTrafficSwitchIconViewer.class);
            traffic.useByCreateWithAdd(pageViewer, new BaseViewer.AutoAddContentViewListener(traffic){
                @Override
                public ViewGroup root() {
                    return (ViewGroup) pageViewer.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View child, int index) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    // In landscape the traffic switch hangs from the parent's top; in portrait it
                    // sits just below the page title.
                    if(pageViewer.isNotPortrait()){
                        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    }else{
                        params.topToBottom = R.id.page_title;
                    }
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    super.doAdd(root, child, 0);
                }
            });
        }
        if((flags & FLAG_TITLE_LEFT) == 0){
            // 左边指南
            MapCompassIconViewer compass = BasicManager.getInstance().getOrCreateViewer(MapCompassIconViewer.class);
            compass.useByCreateWithAdd(pageViewer, new BaseViewer.AutoAddContentViewListener(compass){
                @Override
                public ViewGroup root() {
                    return (ViewGroup) pageViewer.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View child, int index) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    if(pageViewer.isNotPortrait()){
                        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    }else{
                        params.topToBottom = R.id.page_title;
                    }
                    // INVISIBLE rather than GONE keeps the compass's space in the layout while
                    // CompassController reports it hidden.
                    child.setVisibility(CompassController.InstanceHolder.INSTANCE.isVisible() ? View.VISIBLE : View.INVISIBLE);
                    super.doAdd(root, child, 0);
                }
            });
        }
        if((flags & FLAG_TRAFFIC) == 0){
            // 交通按钮左侧的状态栏
            MapStatusBarViewer statusBar = BasicManager.getInstance().getOrCreateViewer(MapStatusBarViewer.class);
            statusBar.useByCreateWithAdd(pageViewer, new BaseViewer.AutoAddContentViewListener(statusBar){
                @Override
                public ViewGroup root() {
                    return (ViewGroup) pageViewer.getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View child, int index) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) child.getLayoutParams();
                    // The status bar aligns its top with the traffic icon and sits to its left,
                    // always using the landscape margin as the gap.
                    params.topToTop = R.id.id_map_icon_traffic;
                    params.rightToLeft = R.id.id_map_icon_traffic;
                    params.rightMargin = BaseMapIconViewer.mapMarginLand;
                    params.topMargin = 0;
                    super.doAdd(root, child, 0);
                }
            });
        }
    }

    /**
     * getOrCreateViewer may create the viewer. It is returned only when its page is the same
     * object as the page viewer's page; otherwise the result is null.
     */
    public <T extends BaseMapIconViewer> T findViewer(PageViewer pageViewer, Class<T> clazz){
        T viewer = BasicManager.getInstance().getOrCreateViewer(clazz);
        return viewer.getPage() != pageViewer.getPage() ? null : viewer;
    }

    public ConstraintLayout.LayoutParams findLayoutParams(PageViewer pageViewer, Class<? extends BaseMapIconViewer> clazz){
        BaseMapIconViewer viewer = findViewer(pageViewer, clazz);
        // Null when the viewer belongs to another page or has no content view yet.
        return viewer == null || viewer.getContentView() == null ? null : (ConstraintLayout.LayoutParams) viewer.getContentView().getLayoutParams();
    }
}
