/*
 * Decides, from the page on top of BackStackManager and the annotation panel's current POI,
 * whether the bubble panel shows, which state it starts in and how tall it is in each state. One
 * shared instance, obtained through getInstance, holds the last state set by callers and a lazily
 * cached screen content height. Every page check reads BackStackManager.getCurrent at call time,
 * so its result follows whichever page is current at that moment. getPanelHeight,
 * getPanelStateForPage and isPanelExpanded all send search result pages through hasSearchPurpose,
 * so they agree on such pages. moveCenterToPoi recenters the map on a POI through
 * MapCenterManager, either at once or when the next map animation starts.
 */
package com.ellaza.android.viewer.bubble;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.listener.MapAnimEvent;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.view.ViewUtils2;
import com.ellaza.android.viewer.search.MenuMode;

/**
 * 气泡面板的管理类
 */
public class BubblePanelManager {

    // 收起状态
    public static final int STATE_COLLAPSED = 1;
    // 定位点状态
    public static final int STATE_ANCHOR = 2;
    // 显示标题状态
    public static final int STATE_TITLE = 3;
    // 未定义状态
    public static final int STATE_NONE = -1;
    // 显示完整内容状态
    public static final int STATE_EXPANDED = 5;

    //面板最大展示比例
    public static final int PANEL_MAX_RATIO=100;
    /**
     * Screen content height in pixels, where -1 means not read yet. ensureContentHeight fills it
     * once from the main activity and then keeps it, so anchor and title heights are always based
     * on that first reading.
     */
    private int contentHeight = -1;
    // 收起面板默认高度
    private static final int COLLAPSED_HEIGHT = LayoutUtils.getPxByDimens(
            R.dimen.bubble_panel_collapsed_height);
    // Y轴定位点高度
    private static final int ANCHOR_TOP = LayoutUtils.getPxByDimens(R.dimen.bubble_panel_anchor_top);
    // 文字高度
    private static final int TITLE_HEIGHT = LayoutUtils.getPxByDimens(R.dimen.ITEM_H5);
    /**
     * Value of panelState before any call to setPanelState and after resetPanelState; it equals
     * STATE_NONE.
     */
    private static final int UNSET_VALUE = -1;
    /**
     * Subtracted from COLLAPSED_HEIGHT in getPanelHeight on pages where isPanelExpanded is false.
     * Like the other dimension constants, it is converted to pixels once, when the class is
     * initialized.
     */
    public static final int GO_HERE_MARGIN_RIGHT =
            LayoutUtils.getPxByDimens(R.dimen.index_page_go_here_icon_right_margin);
    // 当前已设置的状态
    private volatile int panelState = UNSET_VALUE;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * ensures only one is ever created.
     */
    private static final class SingletonHolder {
        private static final BubblePanelManager INSTANCE = new BubblePanelManager();
    }

    public static BubblePanelManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getPanelState() {
        return panelState;
    }

    public void resetPanelState() {
        panelState = UNSET_VALUE;
    }

    /**
     * The value is not checked against the STATE_ constants. panelState is volatile, so a write
     * from one thread is seen by later reads on other threads.
     */
    public void setPanelState(int state) {
        panelState = state;
    }

    /**
     * 移动中心点到对应的 poi坐标位置
     */
    public void moveCenterToPoi(final Poi poi, boolean needAnimation) {
        // A null POI only logs a warning and the map does not move.
        if (poi == null) {
            if (Log.isLoggable(LogTag.BUBBLE, Log.INFO)) {
                Log.w(LogTag.BUBBLE, "You want to move center to this poi,but this poi is null!!!");
            }
            return;
        }

        // My-location POIs return early because the map is already centered on the user's
        // position.
        if (poi.getPOITags().contains(POIType.LOCATION)) {
            // 如果是 我的位置打点  则无需再前往
            if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
                Log.i(LogTag.BUBBLE,"current is my loc, we dont need move center, my loc is in center already");
            }
            return;
        }

        // With animation, the center is not set now: a listener registered on MapCenterManager
        // sets it when a START event arrives and ignores all other events. Without animation, the
        // center is set at once.
        if (needAnimation) {
            final MapCenterManager centerManager = MapCenterManager.getInstance();
            centerManager.setAnimationListener(new Listener.GenericListener<MapAnimEvent>() {
                @Override
                public void onEvent(MapAnimEvent event) {
                    switch (event.getEvent()) {
                        case START:
                            centerManager.setCenter(poi.getPoint());
                            break;

                        default:
                            break;
                    }
                }
            });
        } else {
            MapCenterManager.getInstance().setCenter(poi.getPoint());
        }
    }

    /**
     * 判断当前页是否为非 poi 页面
     */
    public boolean isNotPoiPage() {
        // A null current page is not a MapPoiPage, so a null page also returns true.
        BasePage page = BackStackManager.getInstance().getCurrent();
        if (page instanceof MapPoiPage) {
            return false;
        }

        return true;
    }

    /**
     * 判断当前是否为非 mylocation
     */
    public boolean isPoiNotMyLocation() {
        Poi poi = AnnotationPanelController.AnnotationPanelHolder.INSTANCE.getPoiInfo();

        // True when the panel POI has no tag set or its tags lack LOCATION.
        return poi.getPOITags() == null ||
                !poi.getPOITags().contains(POIType.LOCATION);
    }

    /**
     * 判断当前页面是否不是搜索结果页
     */
    public boolean isNotSearchResultPage() {
        BasePage page = BackStackManager.getInstance().getCurrent();
        return !(page instanceof SearchResultPage);
    }

    public boolean isMapPoiPage() {
        return BackStackManager.getInstance().getCurrent() instanceof MapPoiPage;
    }

    /**
     * 判断当前页面是否既不是poi页也不是联想词页
     */
    public boolean isNotPoiOrSuggestPage() {
        BasePage page = BackStackManager.getInstance().getCurrent();
        return !(page instanceof MapPoiPage) && !(page instanceof MapSuggestPoiPage);
    }

    /**
     * 获取当前状态面板高度
     */
    public int getPanelHeight(int state) {
        // Any state other than the three named ones and 4 falls through with 0, including
        // STATE_EXPANDED and STATE_NONE.
        int result = 0;
        switch (state) {
            case BubblePanelManager.STATE_COLLAPSED:
                result = COLLAPSED_HEIGHT;
                // Collapsed height depends on the page. For example, with COLLAPSED_HEIGHT at 200
                // px and GO_HERE_MARGIN_RIGHT at 40 px, IndexPage (expanded) gets 200 and a
                // non-expanded page gets 160.
                if (!BubblePanelManager.getInstance().isPanelExpanded()) {
                    result -= GO_HERE_MARGIN_RIGHT;
                }
                break;
            case BubblePanelManager.STATE_ANCHOR:
                // Anchor and title heights are the content height minus an offset from the top.
                // With a content height of 1800 and ANCHOR_TOP of 600, the anchor state returns
                // 1200.
                ensureContentHeight();
                result = contentHeight - ANCHOR_TOP;
                break;
            case BubblePanelManager.STATE_TITLE:
                ensureContentHeight();
                result = contentHeight - TITLE_HEIGHT;
                break;
            // State 4 has no named constant and yields -1.
            case 4:
                result = -1;
                break;
        }

        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            // The debug log also reads contentHeight, so logging fills the cache even for
            // collapsed states.
            ensureContentHeight();
            Log.i(LogTag.BUBBLE, "\r\n\t current panel height is:%s\r\n\tdisplay content height:%s;\r\n\tanchor top:%s;\r\n\ttitle height:%s;\r\n\tpanel state:%s",
                    result,
                    contentHeight, ANCHOR_TOP, TITLE_HEIGHT, state);
        }


        return result;
    }

    private void ensureContentHeight() {
        if (contentHeight == -1) {
            contentHeight = ViewUtils2.getContentHeight(GlobalUtil.getMainActivity());
        }
    }

    /**
     * 从 poi 对象中根据定位点的状态获取 关键词搜索
     * 默认显示 “搜索”
     */
    public String getSearchKeyword(Poi poi, boolean isRemovingAnchor) {
        String result;
        // A null POI gives the default "搜索". A POI whose keyword StringUtil.isEmpty accepts gives
        // "" while the anchor is being removed and "搜索" otherwise. A non-empty keyword is returned
        // as it is.
        if (poi == null) {
            result = "搜索";
        } else {
            result = poi.getSearchKeyword();
            if (StringUtil.isEmpty(result)) {
                if (isRemovingAnchor) {
                    result = "";
                } else {
                    result = "搜索";
                }
            }
        }
        return result;
    }

    /**
     * 判断是否需要显示 气泡面板
     * 1. 页面为空时不显示
     * 2. 搜索结果页在返回模式下不显示
     * 3. 导航页、路线浏览页、分段浏览页和 poi 页不显示
     */
    public boolean shouldShowPanel(BasePage basePage) {
        if (basePage == null) {
            return false;
        }
        if (basePage instanceof SearchResultPage) {
            // The page data is cast to SearchPageData. A search result page in RETURN menu mode
            // hides the panel before the page-type checks run.
            SearchPageData pageData = ((SearchPageData) basePage.getPageData());
            boolean searchMenuMode = pageData.getMenuMode() == MenuMode.RETURN;
            if (searchMenuMode) {
                return false;
            }
        }
        // Every other page type shows the panel. MapPoiPage is excluded here, although
        // isBubbleAllowed permits it.
        boolean result =
                !(basePage instanceof NaviCenterPage) &&
                        !(basePage instanceof RouteBrowsePage) &&
                        !(basePage instanceof RouteSegmentBrowsePage) &&
                        !(basePage instanceof MapPoiPage);
        return result;
    }

    /**
     * 获取当前页面的面板状态：无搜索目的的搜索结果页为定位点状态，其余均为收起
     */
    public int getPanelStateForPage() {
        int result;
        BasePage basePage = BackStackManager.getInstance().getCurrent();
        // 不是属性搜索，直接搜索结果展示。
        if (basePage instanceof SearchResultPage && !hasSearchPurpose(basePage)) {
            result = BubblePanelManager.STATE_ANCHOR;
        } else {
            result = BubblePanelManager.STATE_COLLAPSED;
        }
        return result;
    }

    /**
     * 判断面板是否需要处于展开状态
     */
    public boolean isPanelExpanded() {
        boolean result = false;
        BasePage basePage = BackStackManager.getInstance().getCurrent();
        // Index, POI and suggestion pages count as expanded. A search result page counts only when
        // it has no search purpose, which matches the anchor start in getPanelStateForPage. Null
        // and other pages give false.
        if (basePage instanceof IndexPage ||
                basePage instanceof MapPoiPage ||
                basePage instanceof MapSuggestPoiPage) {
            result = true;
        } else if (basePage instanceof SearchResultPage) {
            result = !hasSearchPurpose(basePage);
        }
        return result;
    }

    /**
     * 是否存在搜索目的
     */
    public boolean hasSearchPurpose(BasePage basePage) {
        // Only SearchResultPage carries a purpose. The eight listed SpecifyPoiPurpose values
        // return true; a null purpose or any other value returns false.
        if (basePage instanceof SearchResultPage) {
            SpecifyPoiPurpose poiPropertyAssociationSearchPurpose =
                    ((SearchResultPage) basePage).getPageData().getSpecifyPurpose();
            if (poiPropertyAssociationSearchPurpose != null) {
                switch (poiPropertyAssociationSearchPurpose) {
                    case HOME:
                    case COMPANY:
                    case ORIGIN:
                    case TERMINAL:
                    case VIA1:
                    case VIA2:
                    case VIA3:
                    case NAVI:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据特定条件判断当前页面是否允许气泡面板展示
     */
    public boolean isBubbleAllowed() {
        boolean result = true;
        BasePage page = BackStackManager.getInstance().getCurrent();
        // Search result pages are blocked only when they have a purpose. Route browse, navigation
        // and segment browse pages are always blocked, and every other page, null included, is
        // allowed.
        if (page instanceof SearchResultPage) {
            // 判断有没有搜索目的
            boolean hasPurpose = hasSearchPurpose(page);
            if (hasPurpose) {
                result = false;
            }
        } else if (page instanceof RouteBrowsePage) {
            result = false;
        } else if (page instanceof NaviCenterPage) {
            result = false;
        } else if (page instanceof RouteSegmentBrowsePage) {
            result = false;
        }

        return result;
    }

    /**
     * 是否不是首页或者路径浏览等页面
     */
    public boolean isNotIndexOrRoute() {
        boolean result = true;
        BasePage page = BackStackManager.getInstance().getCurrent();
        // Returns false for index, route browse and navigation pages. RouteSegmentBrowsePage and a
        // null page give true.
        if (page instanceof IndexPage ||
                page instanceof RouteBrowsePage ||
                page instanceof NaviCenterPage) {
            result = false;
        }

        return result;
    }

    /**
     * 气泡面板是否正在显示：气泡显示中且当前页面允许显示面板
     */
    public boolean isPanelVisible() {
        // Both conditions must hold: the annotation controller's bubble must be showing, and
        // shouldShowPanel must accept the current page.
        return AnnotationPanelController.AnnotationPanelHolder.INSTANCE.isBubbleShowing()
                && shouldShowPanel(BackStackManager.getInstance().getCurrent());
    }

    /**
     * 隐藏面板：清除已设置的面板状态
     */
    public void hidePanel(int caller) {
        // caller is used only in the debug log. Hiding here only resets panelState to -1; no view
        // is touched in this method.
        if (Log.isLoggable(LogTag.BUBBLE, Log.DEBUG)) {
            Log.i(LogTag.BUBBLE, "hide panel, caller is:%s", caller);
        }
        resetPanelState();
    }

    /**
     * 当前页面的默认面板状态
     */
    public int getDefaultPanelState() {
        // Gives the same result as getPanelStateForPage.
        return getPanelStateForPage();
    }
}
