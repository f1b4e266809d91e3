package com.ellaza.android.search.poi;

import android.graphics.Point;

import com.ellaza.android.search.SearcherListener;

/**
 * POI 检索。结果经 SearcherListener 回调：
 * 按 NID 查详情为类型 0，按名称/坐标查为类型 3，关键字检索为类型 1（List&lt;POIObject&gt;），
 * 逆地理编码为类型 201（InverseGeocodeObject），周边分类为类型 240（List&lt;InfoTypeObject&gt;），
 * 城市检索为类型 242（List&lt;PoiCityObj&gt;）；结果码 200 表示成功。
 */
public interface POISearcher {

	int TYPE_POI_BY_ID = 0;
	int TYPE_KEYWORD = 1;
	int TYPE_POI_BY_LABEL = 3;
	int TYPE_INVERSE_GEOCODE = 201;
	int TYPE_NEAR_TYPE_LIST = 240;
	int TYPE_CITY = 242;

	void setOnResultListener(SearcherListener listener);

	/**
	 * @param pageSize 每页条数
	 * @param range 检索范围，米
	 */
	void setParams(int pageSize, int range);

	void searchPoiByKeyword(String keyword, String city, int lat, int lon, int pageSize, int pageNum);

	void searchPoiByKeyword(String keyword, String city, int lat, int lon, int pageSize, int pageNum, String type);

	void searchPoiByLabel(String name, int lat, int lon);

	void searchPoiById(String nid, String city);

	void searchCityID(String keyword);

	void searchNearTypeList();

	/**
	 * @param point x 为经度、y 为纬度（十万分之一度）
	 * @param detail 是否需要详细地址
	 */
	void getInverseGeocoding(Point point, boolean detail);
}
