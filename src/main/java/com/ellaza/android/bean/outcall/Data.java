package com.ellaza.android.bean.outcall;

/**
 * 外部调起 body 中的 data 部分（poi_list 由调用方直接解析）
 */
public class Data {
}
