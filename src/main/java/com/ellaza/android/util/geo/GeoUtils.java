/*
 * Converts between coordinates stored as integers in units of 1/100000 degree and their decimal or
 * floating-point forms, swaps latitude and longitude into Point x and y, and copies POI lists.
 */
package com.ellaza.android.util.geo;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ellaza.android.query.bean.Poi;

import java.util.LinkedList;
import java.util.List;

public class GeoUtils {

	public static boolean isValid(String latlon) {
		
		return false;
	}

	public static String formatLatLon(int lat, int lon) {
		// Output is longitude first; for example, lat 3990000 and lon 11640000 give "116.4,39.9".
		return lon / 100000.0 + "," + lat / 100000.0;
	}
	
	public static Rect toRect(RectF source) {
		// Each edge is scaled by 100000, and the cast truncates toward zero.
		return new Rect((int) (source.left * 100000.0),
				(int) (source.top * 100000.0),
				(int) (source.right * 100000.0),
				(int) (source.bottom * 100000.0));
	}

	public static Point toPoint(PointF source) {
		return new Point((int)(source.x * 100000.0), (int)(source.y * 100000.0));
	}
	
	public static Point toSwappedPoint(int lat, int lon) {
		// x holds the longitude and y the latitude.
		return new Point(lon, lat);
	}
	
	/**
	 * Returns a new list holding the same Poi references, not copies of them, and returns an empty
	 * list rather than null for null or empty input.
	 */
	public static List<Poi> copyPois(List<Poi> pois) {
		List<Poi> copy = new LinkedList<Poi>();
		if (pois == null || pois.size() == 0) {
			return copy;
		}
		int size = pois.size();
		for (int i = 0; i < size; i++) {
			Poi poi = pois.get(i);
			copy.add(poi);
		}
		return copy;
	}

	public static void onPoi(Poi poi) {
	}

}
