/*
 * Bundles a navigation query with the routes it returned. count is fixed in the constructor from
 * the routes length; setRoutes leaves it unchanged, so it keeps its old value unless setCount is
 * also called.
 */
package com.quatevik.nglp.api.route.result;

import com.quatevik.nglp.api.charging.ChargeNavigator.NavigationParams;
import com.quatevik.nglp.api.common.model.Route;

/**
 * 批量查询类
 */
public class RouteBatch {

    /** 查询参数 */
    private NavigationParams query;
    /** 路线列表 */
    private Route[] routes;
    /** 查询条数 */
    private int count;

    public RouteBatch(NavigationParams query, Route[] routes) {
        this.query = query;
        this.routes = routes;
        // Four routes give 4, and a null array gives 0.
        this.count = routes != null ? routes.length : 0;
    }

    public NavigationParams getQuery() {
        return query;
    }

    public void setQuery(NavigationParams query) {
        this.query = query;
    }

    public Route[] getRoutes() {
        return routes;
    }

    public void setRoutes(Route[] routes) {
        this.routes = routes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
