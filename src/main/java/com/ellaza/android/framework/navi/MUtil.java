/*
 * Converts navigation engine data into app-side models and derives map view parameters.
 * Session2NaviData copies a session snapshot into NaviData and adjusts the car heading.
 * RouteBase2MRoute gathers route points, maneuver descriptions and the bounding box into an
 * MRouteInfo. It then picks a zoom level and centre from that box through intToDouble, getLevel,
 * getFitLevel and getCenter. toAngle turns two screen points into a heading in degrees.
 */
package com.ellaza.android.framework.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDescriptionItem;

import java.util.ArrayList;
import java.util.Vector;

public class MUtil {
	
	/**
	 * Spans shrink as the index grows; getFitLevel returns the index of the smallest entry that is
	 * not below the measured span.
	 */
	private static double[] LON_STEPS = new double[] { 90d, 
		40d,
		20d,
		10d, 
		5d,
		2d,
		1d, 
		0.5d, 
		0.2d, 
		0.1d, 
		0.05d, 
		0.02d, 
		0.01d, 
		0.005d};

	private static double[] LAT_STEPS = new double[] { 90d,
		32d, 
		16d, 
		8d, 
		4d,
		1.6d,
		0.8d,
		0.4d,
		0.16d,
		0.08000000000000002d,
		0.04000000000000001d,
		0.016d,
		0.008d,
		0.004d};

	private static int	IMAGE_WIDTH = 300;
	private static int	IMAGE_HEIGHT = 300;
	
	static void Session2NaviData(NaviSessionData sessionData, NaviData naviData) {
		naviData.mCarPoint = sessionData.carPos;
		naviData.mCarRotate = 90 - sessionData.carOri;
		naviData.mDistanceToNextTurn = sessionData.distanceToTurn;
		naviData.mTurnIconDistance = sessionData.turnIconDistance;
		naviData.mHasTurn = sessionData.hasTurn;
		naviData.mSuggestedMapScale = sessionData.suggestedMapScale;
		naviData.mCarDrifting = sessionData.drifting;
		naviData.mTurnDistanceStr = sessionData.turnDistanceStr;
		naviData.mCurSpeed = sessionData.speed;
		naviData.mPoisitionForDetail = sessionData.curManeuverLength;
		naviData.mCurrentRoadName = sessionData.roadName;
		naviData.mNextRoadName = sessionData.nextRoadName;
		// Remaining time comes from the ETA object of MNaviController, not from the session data.
		naviData.mRemainTime = MNaviController.eta.getRemainingTime();
		naviData.mTurnImgIndex = sessionData.turnIcon;
		naviData.mTotalDistance = sessionData.routeLength;
		naviData.mDistanceToEnd = sessionData.routeLength - sessionData.travelledDistance;
		naviData.mCarRotate = naviData.mCarRotate < 90.0f ? naviData.mCarRotate + 270.f : naviData.mCarRotate - 90.0f;
		naviData.mMapScale = sessionData.suggestedMapScale;
		naviData.mTurnIconProgress = sessionData.turnIconProgress;
	}

	private static int getFitLevel(double dValue, double[] arrayLevels) {
		// 得到对应等级
		int iLevel = 1;
		int levelLen;
		if (arrayLevels == null) {
			levelLen = 0;
		} else {
			levelLen = arrayLevels.length;
		}
		// Scanning starts at index 1 and stops at the first step smaller than dValue; e.g. 3
		// against LAT_STEPS passes 32, 16, 8 and 4, breaks at 1.6 with iLevel 5, and returns 4. A
		// value above the second entry returns 0, and so does a null array.
		for (; iLevel < levelLen; iLevel++) {
			if (dValue <= arrayLevels[iLevel]) {
				continue;
			} else {
				break;
			}
		}
		return iLevel - 1;
	}
	
	private static double intToDouble(int lonlat, int bit) {
		//对不是正常经度和纬度的数值进行处理
		//bit:小数点的位置.
		char [] chars = String.valueOf(lonlat).toCharArray();
		// The digit count sets where the decimal point goes and overrides bit: 7 digits get it
		// after 2, 8 digits after 3, so 11639000 becomes 116.39; other lengths keep the caller's
		// bit.
		if(chars !=null && chars.length == 7) {
			bit = 2;
		} else if((chars.length == 8)) {
			bit = 3;
		}
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < chars.length; i ++) {
			if(i == bit) {
				sb.append('.');
			}
			sb.append(chars[i]);
		}
		return Double.parseDouble(sb.toString());
	}
	
	private static double[] getCenter(double minLat, double minLon,
			double maxLat, double maxLon) {
		double centerlat = 0;
		double centerlon = 0;
		// Unless all four bounds are positive the centre stays at 0,0; the result holds longitude
		// first, then latitude.
		if (minLat > 0 && minLon > 0 && maxLat > 0 && maxLon > 0) {
			centerlat = (minLat + maxLat) / 2;
			centerlon = (minLon + maxLon) / 2;
		}
		double[] center = new double[] { centerlon, centerlat };
		return center;
	}
	
	private static int getLevel(int width, int height, double minLat,
			double minLon, double maxLat, double maxLon) {

		double tempLat = maxLat - minLat;
		double templon = maxLon - minLon;

		// Spans are scaled to a 300-pixel reference image; e.g. a 600-pixel square with a 0.1
		// latitude span gives numFit 1.2 and unitLat 0.06, which maps to LAT_STEPS index 9.
		double numFit = (double)width/500.0;
		if (width <= 480) {
			numFit = 1.1;
		}
		
		double unitLat = numFit * tempLat * IMAGE_HEIGHT / height;
		double unitLon = numFit * templon * IMAGE_WIDTH / width;

		int zmLat = getFitLevel(unitLat, LAT_STEPS);
		int zmLon = getFitLevel(unitLon, LON_STEPS);
		
		// The smaller index is the coarser level, so the chosen zoom fits both spans.
		int zmFit = Math.min(zmLat, zmLon);
		
		return zmFit;
	}

	static MRouteInfo RouteBase2MRoute(RouteBase routebase, int mWidth,
			int mHeight) {
		MRouteInfo mRouteInfo = new MRouteInfo(routebase);
		ArrayList <Point> pl = new ArrayList <Point>();
		ArrayList <Point> routePl = new ArrayList <Point>();
		Vector<MRouteInfo.RouteSegInfo> infos = new Vector<MRouteInfo.RouteSegInfo>();
		final int segNum = routebase.getSegmentNumber();
		
		for ( int i = 0; i < segNum; i++ ) {
			Point [] point = routebase.getSegmentFinePoints(i);
			pl.clear();
			for ( int j = 0; j < point.length; j++ ) {
				pl.add( point[j] );
				routePl.add(point[j]);
			}
		}

		final int descNum = routebase.getDescriptionNumber();
		for (int i = 0; i < descNum; i++) {
			RouteDescriptionItem item = routebase.getDescriptionItem(
					i, Integer.MAX_VALUE);
			MRouteInfo.RouteSegInfo info = new MRouteInfo.RouteSegInfo(item.iconId, item.title);
			info.setDistance(item.distance);
			info.setActPoint(item.position);
			infos.add(info);
		}
		mRouteInfo.setSegInfos(infos);
		
		Rect rect = routebase.getBoundingBox();
		mRouteInfo.setRect(rect);
		mRouteInfo.mTime = routebase.getEstimatedTime();
		mRouteInfo.mDis = routebase.getLength();
		// Rect right and left are read as longitudes, and bottom and top as latitudes.
		double maxLon = intToDouble(rect.right, 3);
		double maxLat = intToDouble(rect.bottom, 2);
		double minLon = intToDouble(rect.left, 3);
		double minLat = intToDouble(rect.top, 2);
		
		final int width, height;
		// Both sides take the smaller screen dimension, so the level is fitted to a square view.
		if (mWidth > mHeight) {
			height = mHeight;
			width = mHeight;
		} else {
			height = mWidth;
			width = mWidth;
		}
		final int level = getLevel(width, height, minLat, minLon, maxLat, maxLon);
		final double[] center = getCenter(minLat, minLon, maxLat, maxLon);

		
		// Centre degrees are stored as integers in units of 1/100000 degree.
		mRouteInfo.mLon = (int)(center[0] * 100000);
		mRouteInfo.mLat = (int)(center[1] * 100000);
		// The stored zoom is one less than the index getLevel returns.
		mRouteInfo.setZoomLevel(level - 1);
		mRouteInfo.setLinePath(routePl);
		mRouteInfo.setDescription(routebase.getDescription());

		return mRouteInfo;
	}

	public static float toAngle(int ox, int oy, int tx, int ty) {
		float ori = 90;
		
		// Screen y grows downward, so ty < oy counts as upward; the horizontal distance is scaled
		// by 0.8 before atan. E.g. from 0,0 to 10,-8, x and y are both 8, giving 45.
		if (ox != tx) {
			double x = Math.abs(ox - tx) * 0.8;
			double y = Math.abs(oy - ty);
			if(tx >= ox) {
				if(ty < oy) {
					ori = (float) (Math.atan(y/x) / Math.PI * 180) ;
				} else {
					ori = (float) (360 - Math.atan(y/x) / Math.PI * 180);
				}
			} else {
				if(ty < oy) {
					ori = (float) (180 - Math.atan(y/x) / Math.PI * 180);
				} else {
					ori = (float) (180 + Math.atan(y/x) / Math.PI * 180);
				}
			}
		} else if (ty > oy) {
			ori = 270;
		}
		
		return ori;
	}
}
