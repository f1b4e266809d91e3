/*
 * Four category code strings, each holding the digits that end its constant's name.
 */
package com.quatevik.nglp.api.common.constant;

/**
 * @描述: 类型编码
 */
public class CategoryCodes {
    public static final String code10 = "10";
    public static final String code11 = "11";
    public static final String code27 = "27";
    public static final String code28 = "28";
}
