/*
 * Holds the result of a batch route query: a total count and the routes, with a toString for
 * logging. The two fields are set separately, so total is not tied to the array length.
 */
package com.quatevik.nglp.api.route.result;

import com.quatevik.nglp.api.common.model.Route;

import java.util.Arrays;

/**
 * 批量算路结果类
 */
public class BatchRouteResult {

    /** 查询结果数目 */
    private int total;
    /** 每条路线的结果 */
    private Route[] routes;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Route[] getRoutes() {
        return routes;
    }

    public void setRoutes(Route[] routes) {
        this.routes = routes;
    }

    /**
     * Arrays.toString prints "null" for a missing array and uses each route's own toString
     * otherwise.
     */
    @Override
    public String toString() {
        return "BatchRouteResult{" +
                "total=" + total +
                ", routes=" + Arrays.toString(routes) +
                '}';
    }
}
