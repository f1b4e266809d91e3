/*
 * Decides whether navigation should be rerouted and, for a reroute, prepares the navigation
 * controller. isNeedReRoute measures the distance between the current my-position POI and the
 * controller's origin point. handleReroute makes the current position the new origin and drops
 * waypoints already passed, as counted against NaviSession's plan. The single instance is created
 * on the first getManager call.
 */
package com.ellaza.android.mapbarmap.map;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RoutePlan;

/**
 * <b>功能：</b>重算路管理器 <br>
 * <b>文件名：</b>NaviRerouteManager.java <br>
 */
public class NaviRerouteManager {

	/**
	 * 获取单例
	 * @return	NaviRerouteManager	
	 */
	public static NaviRerouteManager getManager() {
		if(instance == null) {
			instance = new NaviRerouteManager();
		}
		return instance;
	}

	/**
	 * 判断是需要重算路
	 */
	public boolean isNeedReRoute() {
		boolean bNeed = false;
		NaviManager naviManager = NaviManager.getNaviManager();
		POIObject start = NaviApplication.getInstance().getMyPosPoi();
		// Distance stays 0 when the position is unset (-1) or no origin exists, so those cases
		// never trigger a reroute.
		int distance = 0;
		if(start.getLon() != -1 && start.getLat() != -1
				&& naviManager.getNaviController().getOrigPoint() != null) {

			distance = NaviCoreUtil.distance(
							naviManager.getNaviController().getOrigPoint().getPoint(),
							start.getPoint());
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				StringBuffer sb = new StringBuffer("-->> 重算路:");
				sb.append("start=").append(start.getName()).append(",")
							.append(start.getLat()).append(",").append(start.getLon());
				MPoiObject orig = naviManager.getNaviController().getOrigPoint();
				sb.append(",lastOriPoint=").append(orig.getName()).append(",")
					.append(orig.getLat()).append(",").append(orig.getLon())
					.append(",distance=").append(distance);
				Log.d(LogTag.NAVI, sb.toString());
			}
		} else {
			if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
				Log.d(LogTag.NAVI, " -->> 导航包中无起点,重算路=");
			}
		}
		// 判断距离2000m以上才重算路
		if(distance >= 2000) {
			bNeed = true;
		}
		return bNeed;
	}

	/**
	 * 重算路处理
	 */
	public void handleReroute() {
		POIObject myPosPOI = NaviApplication.getInstance().getMyPosPoi();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			StringBuffer sb = new StringBuffer("-->> MapBottomBar设置起点:");
			sb.append("myPosPOI=").append(myPosPOI.getName()).append(",")
					.append(myPosPOI.getLat()).append(",").append(myPosPOI.getLon());
			Log.ds(LogTag.NAVI, sb.toString());
		}
		

		//如果经过的途经点,则删除途经点
		NaviManager.getNaviManager().getNaviController().setOrigPoint(myPosPOI);
		RoutePlan mRoutePlan = new RoutePlan(NaviSession.getInstance().getPlan());
		// Waypoints passed equal the controller's count minus the count left in the session plan,
		// e.g. 4 minus 2 gives 2.
		int passWayPoint = NaviManager.getNaviManager().getNaviController().getWayPointNumber() - mRoutePlan.getWayPointNumber();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.d(LogTag.NAVI, " -->>" + "经过的途径点个数为=" + passWayPoint);
		}
		if(passWayPoint >= 3){//经过途经点达到3个，直接全部删除
			NaviManager.getNaviManager().getNaviController().removeAllWayPoint();
		} else if(passWayPoint > 0) {
			// Removing index 0 repeatedly drops the oldest waypoints first, e.g. 2 passed removes
			// the first two.
			for(int i = 0; i < passWayPoint; i++){
				NaviManager.getNaviManager().getNaviController().removeWayPoint(0);
			}
		}
	}

	// 单例模式保证类的唯一性,构造方法声明为private方式防止被创建
	private NaviRerouteManager() {

	}

	private static NaviRerouteManager instance;

}
