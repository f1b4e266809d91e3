/*
 * Static helpers for the search module. They convert between scaled integer coordinates and
 * floating GIS values, turn query-library PoiObj lists into POIObject lists, and check for offline
 * data by city. They also turn border text into a bounding Rect and move the map to a newly chosen
 * city. The coordinate helpers all use the same factor of 100000.0, and changeCity updates the
 * application and NaviManager singletons in a fixed order. No method keeps state of its own.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.city.util.CityUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.query.callback.CoordinateFormatter;

import java.util.LinkedList;
import java.util.List;

public class SearchUtil {

	/**
	 * @return 以","分割的Location（经度,纬度）
	 */
	public static String getStrLocation(int lat, int lon) {
		// Dividing by 100000.0 turns the scaled ints into decimals, so lat 3990000 and lon
		// 11640000 give "116.4,39.9". Longitude comes first in the result even though the
		// parameters take lat first.
		double dbLon = lon / 100000.0;
		double dbLat = lat / 100000.0;
		String strLocation = dbLon + "," + dbLat;
		return strLocation;
	}

	/**
	 * GISRectangleF转换为android Rect
	 */
	public static Rect gisRectF2Rect(RectF rectF) {
		// This reverses that scaling. Each edge is truncated toward zero by the int cast, and
		// unlike gisPointF2Point the axes are not swapped.
		Rect rect = new Rect((int) (rectF.left * 100000.0),
				(int) (rectF.top * 100000.0),
				(int) (rectF.right * 100000.0),
				(int) (rectF.bottom * 100000.0));
		return rect;
	}

	// 结果 Point 的 x 取自 pointf.y，y 取自 pointf.x
	public static Point gisPointF2Point(PointF pointf) {
		// The cast truncates rather than rounds, so 39.999999 becomes 3999999, not 4000000.
		Point epoint = new Point((int) (pointf.y * 100000.0),
				(int) (pointf.x * 100000.0));
		return epoint;
	}

	/**
	 * 把PoiObj 对象转换成 POIObject 对象
	 * 
	 * @param poiList
	 * @return 转换后的列表，poiList 为空时返回空列表
	 */
	public static List<POIObject> transPoiList(List<PoiObj> poiList) {
		// A new LinkedList is returned in every case, so callers get a list they can add to even
		// for null or empty input. Input order is kept.
		List<POIObject> poiObjectList = new LinkedList<POIObject>();
		if (poiList == null || poiList.size() == 0) {
			return poiObjectList;
		}
		int length = poiList.size();
		for (int i = 0; i < length; i++) {
			POIObject poiObject = PoiTransferUtil.transferPOI(poiList.get(i));
			poiObjectList.add(poiObject);
		}
		return poiObjectList;
	}

	/**
	 * 城市切换功能
	 * 
	 * @param newCity
	 *            新的城市
	 */
	public static void changeCity(POIObject newCity) {
		// Invalid city data is only logged at verbose level before returning, so map state is left
		// untouched.
		if (!POIObject.isAvailable(newCity)) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 切换的城市数据不合法");
			}
			return;
		}
		NaviApplication app = NaviApplication.getInstance();
		// Track mode is switched off before the center moves. Then the controller center, the
		// application's center POI, the geocoding request and the cursor are updated in that
		// order, and zoom level 9 is set last.
		app.setTrackMode(false);

		// 把切换的城市设置为新的地图中心点
		NaviManager.getNaviManager().getNaviController()
				.setCenter(newCity.getPoint());
		app.cloneCenterPoi(newCity);
		NaviManager.getNaviManager().getCenterPoiGenCodeing();
		NaviManager.getNaviManager().reSetCursor();
		NaviManager.getNaviManager().getNaviController().zoomTo(9);

		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "地图中心点已更新为：" + newCity.getCity() + ",location:"
					+ newCity.getLat() + "," + newCity.getLon());
		}
	}

	/**
	 * @return 把当前的位置封装成一个Point
	 */
	public static Point getSearchPoint(int lat, int lon) {

		// The point is built as (lon, lat), matching the longitude-first order of getStrLocation.
		return new Point(lon, lat);
	}

	/**
	 * @param cityName 查询城市名称
	 * @return true,该城市有离线数据，否则false
	 */
	public static boolean isOfflineAvailable(String cityName) {
		// Offline data is checked per province: the city name is first mapped to its province, and
		// only that province is passed to DataManager.
		boolean isOfflineHas = DataManager.isAvailable(CityUtil
				.getProvinceByCity(cityName));
		return isOfflineHas;
	}

	/**
	 * 边界文本（“经度,纬度;经度,纬度”）转为外接 Rect，无可用点时返回 null
	 */
	public static Rect border2Rect(String border) {
		Rect rect = null;
		if (border != null) {
			// Each ';'-separated part is parsed on its own, and parts that yield null are skipped,
			// so one bad pair does not void the rest. The first good point makes a zero-size Rect
			// and later points widen it with union; points (1,2) and (5,0) give left 1, top 0,
			// right 5, bottom 2.
			for (String part : border.split(";")) {
				Point point = CoordinateFormatter.parsePoint(part);
				if (point == null) {
					continue;
				}
				if (rect == null) {
					rect = new Rect(point.x, point.y, point.x, point.y);
				} else {
					rect.union(point.x, point.y);
				}
			}
		}
		return rect;
	}
}
