/*
 * Builds the query string for an online POI search. mappingOnlineParameter copies a
 * NormalQueryRequest.Parameters into a new ParamOnline, and toURLEncodeString turns the public
 * fields into "key=value&key=value". toURLEncodeString gathers entries in a HashMap and passes
 * them to getUrlParamsByMap unsorted, so the order of parameters in the output follows HashMap
 * iteration, not the order they were put. The fields are public and mutable, and the string
 * reflects their values at the time of the call.
 */
package com.ellaza.android.query.poisearch.input;

import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.query.QueryManager;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.request.NormalQuerySearcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 网络搜索参数
 */
public class ParamOnline {
	/**
	 * toURLEncodeString reads these fields directly. isUserLocation decides whether location is
	 * sent, and achorPoint becomes curr_location only when both of its coordinates are positive.
	 */
	public boolean isUserLocation;
	public boolean isNearby;
	public int pageNum;
	public int pageSize;
	public String city;
	public String searchType;
	public String keyword;
	public Point location;
	public Point achorPoint;
	/**
	 * Sent truncated to an int, e.g. 12.7 becomes "12".
	 */
	public float zoom;
	public RectF area;
	/**
	 * The value "-1" keeps visitor_src out of the request; any other value is sent without
	 * encoding.
	 */
	public String visitorSrc;
	public Map<String, SortOrFilterOption> selectOptions;

	public static ParamOnline mappingOnlineParameter(NormalQueryRequest.Parameters param) {
		ParamOnline p = new ParamOnline();
		p.pageNum = param.getPageNum();
		p.pageSize = param.getPageSize();
		p.keyword = param.getKeywords();
		p.isNearby = param.isNearby();
		p.city = param.getCity();
		// If getSearchTypeStr throws, searchType stays null and the remaining fields are still
		// copied.
		try {
			p.searchType = param.getSearchTypeStr();
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		p.location = param.getLocation();
		p.achorPoint = param.getAchorPoint();
		p.isUserLocation = param.isUseLocation();
		p.visitorSrc = param.getVisitorSrc();
		p.area = param.getArea();
		p.zoom = param.getZoom();
		p.selectOptions = param.getSelectOptions();
		String key = param.getKeywords();
		// Nearby searches overwrite the keyword copied above with QueryManager's converted form;
		// when QueryManager.getParams() is null, the raw keyword is kept.
		if (param.isNearby() && QueryManager.getParams() != null) {
			p.keyword = QueryManager.getParams().convertKeyword(key);
		}
		return p;
	}

	public String toURLEncodeString() {
		StringBuilder sb = new StringBuilder();
		Map<String, String> mapRequestParams = new HashMap<String, String>();
		try {
			// keywords and city are UTF-8 encoded, but search_type is put as is; if an encode
			// throws, the entries after it in this block are skipped.
			mapRequestParams.put("keywords", URLEncoder.encode(keyword, "UTF-8"));
			mapRequestParams.put("city", URLEncoder.encode(city, "UTF-8"));
			mapRequestParams.put("search_type", searchType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Point currLocation = location;
		boolean userLocation = isUserLocation;
		String _visitorSrc = visitorSrc;
		mapRequestParams.put("zoom", (int) zoom + "");

		sb.setLength(0);
		if (area != null) {
			// Example: top 39.9, left 116.3, bottom 39.8, right 116.5 gives
			// "39.9,116.3;39.8,116.5", which is then URL-encoded as a whole.
			sb.append(area.top).append(",").append(area.left).append(";");
			sb.append(area.bottom).append(",").append(area.right);
		}
		try {
			if (area != null) {
				mapRequestParams.put("area", URLEncoder.encode(sb.toString(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!"-1".equals(_visitorSrc)) {
			mapRequestParams.put("visitor_src", _visitorSrc);
		}
		Point _current_location = achorPoint;
		try {
			// curr_location requires x > 0 and y > 0; toCoordinateText receives y first, then x.
			if (_current_location != null && _current_location.x > 0
					&& _current_location.y > 0) {
				mapRequestParams.put("curr_location", URLEncoder.encode(
						NormalQuerySearcher.toCoordinateText(_current_location.y,
								_current_location.x), "UTF-8"));
			}
			// Uses the location field, not achorPoint, so both may be sent with different points.
			if (userLocation) {
				mapRequestParams.put("location", URLEncoder.encode(
						NormalQuerySearcher.toCoordinateText(currLocation.y, currLocation.x),
						"UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mapRequestParams.put("page_num", pageNum + "");
		mapRequestParams.put("page_size", pageSize + "");

		Map<String, SortOrFilterOption> options = selectOptions;
		// A filter whose parameter name matches an earlier key replaces that entry, because
		// HashMap.put overwrites; only the "keywords" option has its value URL-encoded.
		for (String key : options.keySet()) {
			SortOrFilterOption sorFilterOption = options.get(key);
			if ("keywords".equals(key)) {
				mapRequestParams.put(sorFilterOption.getFilter()
								.getParamName(),
						URLEncoder.encode(sorFilterOption.getValue()));
			} else {
				mapRequestParams.put(sorFilterOption.getFilter().getParamName(),
						sorFilterOption.getValue());
			}
		}
		String params = getUrlParamsByMap(mapRequestParams, false);
		return params;
	}

	/**
	 * Joins entries as key=value pairs separated by '&' and removes the trailing '&'. A null map
	 * or an empty map both give "". Example: {page_num=1, page_size=10} gives
	 * "page_num=1&page_size=10", in map order unless sortedKey is true.
	 */
	private String getUrlParamsByMap(Map<String, String> map,
			boolean sortedKey) {
		if (map == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		List<String> lstKey = new ArrayList<String>(map.keySet());
		if (sortedKey) {
			Collections.sort(lstKey);
		}
		for (int i = 0; i < lstKey.size(); i++) {
			String key = lstKey.get(i);
			String value = map.get(key);
			sb.append(key).append("=").append(value).append("&");
		}
		String s = sb.toString();
		if (s.endsWith("&")) {
			s = s.substring(0, s.lastIndexOf("&"));
		}
		return s;
	}
}
