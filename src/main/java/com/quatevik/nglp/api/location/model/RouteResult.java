package com.quatevik.nglp.api.location.model;

import com.quatevik.nglp.api.common.model.LonLat;

/**
 * 道路查询结果。
 */
public class RouteResult {
    /**
     * 道路的经纬度点列。
     *
     * @serial
     */
    private LonLat[] lonlats;

    /**
     * 取得道路的经纬度点列。
     *
     * @return 道路的经纬度点列;
     */
    public LonLat[] getLonlats() {
        // Returns the same array the setter stored, so changes to its elements show through this
        // object.
        return lonlats;
    }

    /**
     * 设置道路的经纬度点列。
     *
     * @param lonlats 道路的经纬度点列;
     */
    public void setLonlats(LonLat[] lonlats) {
        this.lonlats = lonlats;
    }
}
