package com.quatevik.nglp.api.common.constant;

/**
 * 排序规则
 */
public class SortOrders {
    //默认排序方式
    public static final String defaultOrder = "default";
    //按照距离由近到远排序
    public static final String disAsc = "dis|ASC";
    //按照评分由低到高排序
    public static final String rankAsc = "rank|ASC";
    //按照评分由高到低排序
    public static final String rankDesc = "rank|DESC";
    //按照环境评分由高到低排序
    public static final String enviDesc = "envi|DESC";
    //按照服务评分由高到低排序
    public static final String serviceDesc = "service|DESC";
    //按照口味评分由高到低排序
    public static final String tasteDesc = "taste|DESC";
    //按照价格由低到高排序
    public static final String priceAsc = "price|ASC";
    //按照价格由高到低排序
    public static final String priceDesc = "price|DESC";
    //POI距离排序
    public static final String distance = "distance";
}
