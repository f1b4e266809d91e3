/*
 * Shows the route traffic bar during navigation: a RouteTmcDrawer painted as the content view's
 * background, sized and shown or hidden to suit the current layout. appear builds the drawer for
 * the orientation when the view is first initialized; when the view changes, it reloads the route
 * and calls updateLayout. updateLayout also runs on events that MapTmcViewerAspect registers for
 * each instance. It reads navigation status, the small map, the highway guide, real3d and the
 * crossroad expand view, and reserves room for guide panels and bars through calcReservedHeight.
 * Annotation lookups go to a provider built lazily from the aspect.
 */
package com.ellaza.android.viewer.navi;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.ellaza.android.controller.ExpandCrossroadController;
import com.ellaza.android.controller.HighWayGuideController;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.Real3dController;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.RouteTmcDrawer;
import com.ellaza.navi.RouteBase;

import java.lang.annotation.Annotation;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;

/**
 * 路况条.
 *
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class MapTmcViewer extends BaseViewer2 implements AnnotationProvider {


    // Pixel height for the square layout, read once when the class loads and shared by every
    // instance.
    private static final int squareHeight;

    static {
        squareHeight = LayoutUtils
                .getPxByDimens(R.dimen.map_road_traffic_square_height);
    }

    /**
     * 横屏高度
     */
    private final int landHeight;
    /**
     * 竖屏高度
     */
    private final int portraitHeight;
    // Each drawer is created in appear only when the view is initialized in that orientation.
    private RouteTmcDrawer landscapeDrawer;
    private RouteTmcDrawer portraitDrawer;

    private AnnotationProvider annotationProvider;

    // Builds the provider on first use and reuses it; getInstance throws NoAspectBoundException if
    // the aspect failed to build.
    @Override
    public Annotation getAnnotation(Class type) {
        if (annotationProvider == null) {
            annotationProvider = MapTmcViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(type);
    }

    public MapTmcViewer() {
        landHeight = LayoutUtils.getPxByDimens(R.dimen.map_road_traffic_land_height);
        portraitHeight = LayoutUtils.getPxByDimens(R.dimen.map_road_traffic_portrait_height);

    }

    @Override
    public void appear() {
        // Builds a drawer for the current orientation with progress hidden and sets it as the
        // background; updateLayout later invalidates that background to force a redraw.
        if (isInitView()) {
            RouteBase routeBase = NaviController.InstanceHolder.instance.getCurrentRouteInfo().getRouteBase();
            if (isNotPortrait()) {
                landscapeDrawer = new RouteTmcDrawer(routeBase, true);
                landscapeDrawer.setShowProgress(false);
                ViewUtils2.setBackground(getContentView(), landscapeDrawer);
            } else {
                portraitDrawer = new RouteTmcDrawer(routeBase, true);
                portraitDrawer.setShowProgress(false);
                ViewUtils2.setBackground(getContentView(), portraitDrawer);
            }
        }
        // Landscape is chosen by isNotPortrait, but the portrait drawer is refreshed only when the
        // layout name is exactly layout_portrait.
        if (isViewChange()) {
            RouteBase routeBase = NaviController.InstanceHolder.instance.getCurrentRouteInfo().getRouteBase();
            String layoutName = this.getLayoutName();
            if (isNotPortrait()) {
                landscapeDrawer.setRoute(routeBase, true);
            } else if ("layout_portrait".equals(layoutName)) {
                portraitDrawer.setRoute(routeBase, true);
            }
            updateLayout();
        }
    }

    // Decides the bar's visibility and size; the aspect also registers this method for six
    // navigation events.
    @ClickAnno(value = {2131558549, 2131558528, 2131558547, 2131558546, 2131558534, 2131558539})
    public void updateLayout() {

        View view = getContentView();
        // Without a content view there is nothing to size or show.
        if (view == null) return;
        boolean isSmallMapShown = SmallMapManager.getInstance().isSmallMapShown();
        boolean show;
        String layoutName = getLayoutName();
        boolean isPortrait = layoutName.equals("layout_portrait");
        boolean isLandscape = layoutName.equals("layout_landscape");

        boolean layoutSquare = layoutName.equals("layout_square");
        // In this branch the layout params are left untouched and the bar is only set to GONE.
        if (!NaviStatus.TRACK_NAVI.isActive() || NaviStatus.NAVI_WALK.isActive() || isSmallMapShown) {
            show = false;
        } else {
            boolean has = HighWayGuideController.InstanceHolder.INSTANCE.isShow();
            boolean isExpand = HighWayGuideController.InstanceHolder.INSTANCE.getMode() == HighWayGuideManager.Mode.EXPAND;
            boolean isCanShowReal3d = Real3dController.getInstance().canShowReal3d();
            // 只要有放大图，就让路况条避让出放大图显示的空间
            boolean hasCrossroad = ExpandCrossroadController.Holder.INSTANCE.isShow();

            // Hidden when an expanded highway guide is present and real3d cannot show, or when a
            // portrait or square layout has a crossroad view and real3d cannot show. Example:
            // has=true, isExpand=true, canShowReal3d=false gives show=false; with
            // canShowReal3d=true both terms are false, so show=true.
            show = !(has && isExpand && !isCanShowReal3d) && !((isPortrait || layoutSquare) && hasCrossroad && !isCanShowReal3d);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            View parentView = getPage().getViewer().getContentView();

            if (show) {
                int[] screenWH = LayoutUtils.getScreenWH();
                if (isPortrait) {
                    int screenHeight = screenWH[1];
                    int statusBarHeight = GlobalUtil.getStatusBarHeight();
                    screenHeight = screenHeight - statusBarHeight;
                    int parentHeight = parentView.getHeight();
                    int maxHeight = portraitHeight;
                    // A parent not yet laid out reports height 0, so the screen height minus the
                    // status bar is used instead. Example: 1920-60=1860, minus a reserve of 500 is
                    // 1360, then min(1360, portraitHeight=800) gives 800.
                    int currentMinHeight = parentHeight > 0 ? parentHeight : screenHeight;
                    currentMinHeight -= calcReservedHeight();//扣除高速指引和顶部倾斜栏
                    int height = Math.min(currentMinHeight, maxHeight);
                    layoutParams.height = height;
                    layoutParams.topMargin = 0;

                    layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
                } else if (isLandscape) {
                    // With a guide present the bar is anchored by its top margin and capped by the
                    // reserved space; without one it is anchored at the bottom at full landHeight.
                    if (has) {//当前有高速放大图，复用放大图的位置
                        int width = screenWH[0];
                        width -= calcReservedHeight();//减去reserve高度，手动设置进来的宽（这里width实际上是高）
                        layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
                        layoutParams.bottomMargin = 0;
                        layoutParams.height = Math.min(width, landHeight);
                    } else {
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
                        layoutParams.topMargin = 0;
                        layoutParams.height = landHeight;
                    }
                } else {
                    // Covers the square layout and any other name that is neither portrait nor
                    // landscape; screenWH[0] is used as the available height here too.
                    int screenHeight = screenWH[0];
                    screenHeight -= calcReservedHeight();//扣除高速指引和顶部倾斜栏
                    if (has) {//当前有高速放大图，复用放大图的位置
                        layoutParams.topMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
                        layoutParams.bottomMargin = 0;

                        layoutParams.height = Math.min(screenHeight, squareHeight);
                    } else {
                        layoutParams.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.space_13);
                        layoutParams.topMargin = 0;
                        layoutParams.height = squareHeight;
                    }
                }
            }
            // Runs even when show is false, reapplying the unchanged params.
            layoutParams.validate();
            view.setLayoutParams(layoutParams);
        }
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Redraws the drawer at the new size.
            view.getBackground().invalidateSelf();
        }
    }

    /***
     * 尝试获取和倾斜栏重叠的区域的高度
     */
    private int calcReservedHeight() {
        // Reserves 82dp per highway guide entry, plus 14dp when there is more than one, then adds
        // the bars and margins for the layout. Example at 2 px per dp with two guides:
        // 164*2+28=356 px before the bars. Zero guides adds nothing from the guides.
        String layoutName = getLayoutName();
        int size = HighWayGuideController.InstanceHolder.INSTANCE.getGuideInfos().size();
        int reservedHeight = LayoutUtils.dp2px(82) * size;
        if (size > 1) {
            reservedHeight = reservedHeight + LayoutUtils.dp2px(14);
        }

        if ("layout_portrait".equals(layoutName)) {
            int titleHeight = LayoutUtils.getPxByDimens(R.dimen.navigate_title_height_portrait);
            int padding = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);
            reservedHeight = reservedHeight + (titleHeight + padding) + LayoutUtils.getPxByDimens(R.dimen.space_13) +
                    LayoutUtils.getPxByDimens(R.dimen.navigate_bottom_height) +
                    LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
        } else {
            // Counts margin_slid_map_common_land twice, once on each side of the status bar and
            // spacing; tmcHeight then adds it a third time.
            int hwExpandHeight = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land) +
                    LayoutUtils.getPxByDimens(R.dimen.map_status_bar_height) +
                    LayoutUtils.getPxByDimens(R.dimen.space_13) + LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
            int tmcHeight = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
            reservedHeight = reservedHeight + hwExpandHeight + tmcHeight;
        }
        return reservedHeight;
    }

}
