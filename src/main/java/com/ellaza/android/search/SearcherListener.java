package com.ellaza.android.search;

/**
 * 检索结果回调。type 为检索类型（0 按 NID 查详情，3 按名称/坐标查 POI，201 逆地理编码，
 * 242 城市检索……），code 为结果码（200 表示成功）。
 */
public interface SearcherListener {

	void onResult(Object result, int type, int code);
}
