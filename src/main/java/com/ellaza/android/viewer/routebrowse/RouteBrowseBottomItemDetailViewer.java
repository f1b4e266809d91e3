/*
 * Shows the step-by-step details of the route that NaviController currently holds as a
 * RecyclerView list of rows, each row carrying its own sub-steps. On each appearance, refreshRoute
 * reads the current route info and rebuilds the row list when the route object changed or its
 * detail type is 2 or below, then hands that list to the adapter if one exists. After that, appear
 * creates a new adapter around the list when the list view is new. Annotation lookup and view
 * injection go through delegates from RouteBrowseBottomItemDetailViewerAspect, which are built on
 * first use and then kept.
 */
package com.ellaza.android.viewer.routebrowse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.InjectView;
import com.ellaza.android.controller.NaviController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.util.TurnIconUtils;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailItem;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * routeList is injected by the id id_route_detail, so the list view is looked up under that id in
 * whichever of the two layouts is in use.
 */
@ViewerSetting(layoutIds = {R.layout.lay_route_detail, R.layout.lay_route_detail_land})
public class RouteBrowseBottomItemDetailViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
    
    
    /**
     * The Constant straightWords.
     * 直行
     */
    private static final String[] straightWords = {"直行", "走"};
    /**
     * The Constant structureNames.
     * 轮渡、地下通道、天桥等
     */
    private static final String[] structureNames = {"轮渡", "地下通道", "天桥", "过桥", "过马路", "走阶梯"};
    /**
     * The crossing label.
     * 人行横道
     */
    private static final String crossingLabel = "人行横道";

    // Route object whose rows are in itemList; refreshRoute compares it by reference with the
    // current route's base to decide whether to rebuild.
    private RouteBase routeBase;
    
    @InjectView(id = R.id.id_route_detail)
    RecyclerView routeList;
    // Null until appear sees a new list view; refreshRoute checks for null, so rows built before
    // then are only stored in itemList.
    private RouteBrowseAdapter detailAdapter;
    // The same list object is given to the adapter; each rebuild replaces it whole rather than
    // editing it.
    private List<RouteItem> itemList;
    
    @Override
    public void appear() {
        // Runs before the adapter is made, so on a first appearance itemList already holds the
        // rows the new adapter receives.
        refreshRoute();
        
        // The layout manager and adapter are created for each new list view (a turn brings the other
        // layout's list). Later appearances on the same view reuse them and receive new items through
        // setItems in refreshRoute. The new adapter holds no open row's steps, so its rows start closed.
        if (isInitView()) {
            for (RouteItem item : itemList) {
                item.setHighlighted(false);
            }
            routeList.setLayoutManager(new LinearLayoutManager(GlobalUtil.getContext()));
            detailAdapter = new RouteBrowseAdapter(isNotPortrait(), itemList);
            routeList.setAdapter(detailAdapter);
        }
    }

    /**
     * Refresh route.
     * 刷新线路并显示当前路线的详情
     */
    public void refreshRoute() {
        /* 获得当前正在查看的路线 */
        RouteInfo2 curRouteInfo = NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo();
        
        // With no current route nothing changes: the old rows, routeBase and scroll position stay.
        if (curRouteInfo != null) {
            RouteBase curRouteBase = curRouteInfo.getRouteBase();
            // Rebuild when another route object is shown or when the detail type is 2 or below.
            // Setting it to 3 means a second call for the same route only scrolls. For example,
            // type 2 with the same route rebuilds and becomes 3; the next call falls to the else
            // branch.
            if (curRouteBase != this.routeBase || curRouteInfo.getDetailType() <= 2) {
                curRouteInfo.setDetailType(3);
                
                this.routeBase = curRouteBase;
                itemList = buildRouteItems();
                // Before appear has made the adapter, the new list is only kept; appear passes it
                // to the adapter it creates.
                if (detailAdapter != null) {
                    detailAdapter.setItems(itemList);
                    detailAdapter.notifyDataSetChanged();
                }
                // Both branches return the list to its first row, whether or not the rows changed.
                scrollToTop();
            } else {
                curRouteInfo.setDetailType(3);
                scrollToTop();
            }
        }
    }
    
    private void scrollToTop() {
        // routeList stays null until view injection, so a refresh before that skips the scroll.
        if (routeList != null) {
            routeList.smoothScrollToPosition(0);
        }
    }
    
    // Builds one row per detail item, reading the current route info again rather than going
    // through routeBase.
    private List<RouteItem> buildRouteItems() {
        List<RouteDetailItem> routeDetailItems = new ArrayList<>();
        // Copies the items into a new list so the loop reads a fixed snapshot of the route's
        // details.
        routeDetailItems.addAll(NaviController.InstanceHolder.INSTANCE.getCurrentRouteInfo().getRouteDetailItems());
        
        int detailCount = routeDetailItems.size();
        
        List<RouteItem> items = new ArrayList<>();
        // Counter for sub-step indexes that is not reset per row. A route whose first row has 2
        // sub-steps and whose second has 3 numbers them 0, 1 and then 2, 3, 4.
        int index = 0;
        String routeName = "";
        for (int detailIndex = 0; detailIndex < detailCount; detailIndex++) {
            RouteDetailItem detailItem = routeDetailItems.get(detailIndex);
            
            RouteItem item = new RouteItem();
            boolean first;
            boolean last;
            /* 一级标题 */
            if (detailIndex == 0) {
                routeName = detailItem.roadName;
                first = true;
                last = false;
            } else if (detailIndex > 0 && detailIndex < detailCount - 1) {
                routeName = detailItem.roadName;
                first = false;
                last = false;
            } else if (detailIndex == detailCount - 1) {
                routeName = detailItem.roadName;
                first = false;
                last = true;
            } else {
                first = false;
                last = false;
            }
            item.setName(routeName);
            // The same turn icon resource fills both drawableRes and iconRes, for rows here and
            // for sub-steps below.
            int drawableId = TurnIconUtils.getIconRes(detailItem.iconId);
            item.setDrawableRes(drawableId);
            item.setIconRes(drawableId);
            item.setFirst(first);
            item.setLast(last);
            item.setLength(detailItem.length);
            item.setSubCount(detailItem.subRouteDescriptionItems.length);
            item.setTrafficLightNumber(detailItem.trafficLightNumber);
            
            RouteDetailItem[] subDetailArray = detailItem.subRouteDescriptionItems;
            if (subDetailArray != null) {
                List<RouteSubItem> subItems = new ArrayList<>();
                for (int subDetailIndex = 0; subDetailIndex < subDetailArray.length; subDetailIndex++) {
                    RouteSubItem subItem = new RouteSubItem();
                    RouteDetailItem subDetailItem = subDetailArray[subDetailIndex];
                    int subDrawableId = TurnIconUtils
                            .getIconRes(subDetailItem.iconId);
                    subItem.setIconRes(subDrawableId);
                    subItem.setDrawableRes(subDrawableId);
                    subItem.setDescription(subDetailItem.description);
                    subItem.setIndex(index);
                    index += 1;
                    subItems.add(subItem);
                }
                item.setSubItems(subItems);
            }
            
            items.add(item);
        }
        
        return items;
    }
    
    private String extractName(RouteInfo2.RouteStep step) {
        return step.getName();
    }
    
    // Level of a list entry: rows start as FIRST_TITLE and sub-steps as SECOND_TITLE.
    public enum Type {
        FIRST_TITLE,
        SECOND_TITLE
    }

    // One top-level row: road name, length, traffic light count, icon and the sub-steps under it,
    // plus position and highlight flags. appear clears the highlight on every row when it makes a
    // new adapter.
    public static class RouteItem {
        private String name;
        private int trafficLightNumber;
        private Type type = Type.FIRST_TITLE;
        private int drawableRes;
        private int length;
        private boolean highlighted;
        private boolean first;
        private boolean last;
        private int iconRes;
        /**
         * Set from the sub-step array length in buildRouteItems, so for a built row it matches the
         * size of subItems.
         */
        private int subCount;
        /**
         * Starts as an empty list, so a row never given sub-steps still returns a list rather than
         * null.
         */
        private List<RouteSubItem> subItems = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getTrafficLightNumber() {
            return trafficLightNumber;
        }

        public void setTrafficLightNumber(int trafficLightNumber) {
            this.trafficLightNumber = trafficLightNumber;
        }

        public List<RouteSubItem> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<RouteSubItem> subItems) {
            this.subItems = subItems;
        }

        public int getDrawableRes() {
            return drawableRes;
        }

        public void setDrawableRes(int drawableRes) {
            this.drawableRes = drawableRes;
        }
        
        public int getIconRes() {
            return iconRes;
        }
        
        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }
        
        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
        
        public boolean isFirst() {
            return first;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }
        
        public boolean isLast() {
            return last;
        }

        public void setLast(boolean last) {
            this.last = last;
        }
        
        public int getSubCount() {
            return subCount;
        }

        public void setSubCount(int subCount) {
            this.subCount = subCount;
        }
    }

    // One sub-step under a row: its icon, its text, and the route-wide index it gets from the
    // running counter in buildRouteItems.
    public static class RouteSubItem {
        private Type type = Type.SECOND_TITLE;
        private int iconRes;
        private int drawableRes;
        private String description;
        private int index;

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getDrawableRes() {
            return drawableRes;
        }

        public void setDrawableRes(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
        
        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }
        
    }
    


    private AnnotationProvider annotationDelegate;
    
    // Creates the delegate on the first call and reuses it for every later lookup.
    @Override
    public Annotation getAnnotation(Class annoClass) {
        if (annotationDelegate == null) {
            annotationDelegate = RouteBrowseBottomItemDetailViewerAspect.getInstance()
                    .createAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(annoClass);
    }
    
    // Shared by injectView and injectViewToSubViewer: whichever runs first creates it from the
    // aspect singleton, and the other reuses it.
    private InjectViewListener viewDelegate;
    
    @Override
    public void injectView() {
        if (viewDelegate == null) {
            viewDelegate = RouteBrowseBottomItemDetailViewerAspect.getInstance()
                    .createViewListener(this);
        }
        viewDelegate.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewDelegate == null) {
            viewDelegate = RouteBrowseBottomItemDetailViewerAspect.getInstance()
                    .createViewListener(this);
        }
        viewDelegate.injectViewToSubViewer();
    }
}
