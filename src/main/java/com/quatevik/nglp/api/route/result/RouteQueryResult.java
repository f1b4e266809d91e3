/*
 * Wraps the routes from RouteQuery together with the RouteParams they were requested with. count
 * comes from the routes length at construction and is not updated by setRoutes. The params are the
 * same object the query keeps, so a later changeType changes the type seen through getParams.
 */
package com.quatevik.nglp.api.route.result;

import com.quatevik.nglp.api.common.model.Route;
import com.quatevik.nglp.api.route.RouteQuery.RouteParams;

/**
 * 路线查询结果类
 */
public class RouteQueryResult {

    /** 查询参数 */
    private RouteParams params;
    /** 路线列表 */
    private Route[] routes;
    /** 查询条数 */
    private int count;

    public RouteQueryResult(RouteParams params, Route[] routes) {
        this.params = params;
        this.routes = routes;
        // Three routes give 3, and a null array gives 0.
        this.count = routes != null ? routes.length : 0;
    }

    public RouteParams getParams() {
        return params;
    }

    public void setParams(RouteParams params) {
        this.params = params;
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
