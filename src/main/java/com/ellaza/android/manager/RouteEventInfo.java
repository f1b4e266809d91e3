/*
 * Carries the outcome of one route calculation: either engine routes, turned into RouteInfo2
 * objects on demand, or an error exposed as a code and a message. The calculator stores a
 * RouteCollection2 or a single RouteBase, plus the start, end and via POIs. getRoutes converts
 * each RouteBase once and caches the array. Building a RouteInfo2 starts detail and restriction
 * browsers whose callbacks fill in steps and restrictions later and announce them through
 * EventManager events. Error reporting uses failureCode when it is set, otherwise the engine's
 * RouterErrorInfo.
 */
package com.ellaza.android.manager;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RouteInfo2.RouteStep;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.preferences.RoutePreferences;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.EnrouteRestrictionBrowser;
import com.ellaza.navi.RestrictionItem;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RouterErrorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 算路的事件信息.
 *
 */
public class RouteEventInfo extends BaseEventInfo<RouteEventType> {
	/** 起点不可用  ---  100 */
	public static final int FAILED_START = 100;
	/** 途经点不可用  ---  101 */
	public static final int FAILED_VIA = 101;
	/** 终点不可用  ---  102*/
	public static final int FAILED_END = 102;
	/** 错误编码:路线计算失败---103 */
	public static final int FAILED_CALC = 103;



	private NaviConfig naviConfig;

	/**
	 * Filled either by setRouteBase or lazily by getRoutes; once non-null it is never rebuilt from
	 * routeCollection.
	 */
	private RouteInfo2 routes[];

	/** 算路返回原始数据 */
	private RouteCollection2 routeCollection;
	/** 算路返回错误信息 */
	private RouterErrorInfo routerErrorInfo;
	/** 当前算路起点,终点,途经点信息*/
	private RoutePoisInfo routePoisInfo;
	/**
	 * -1 means no custom code; any other value takes precedence over routerErrorInfo in
	 * getErrorCode and getTip.
	 */
	private int failureCode = -1;

	/**
	 * 保存算路返回的路线集合.
	 */
	void setRouteCollection(RouteCollection2 routeCollection) {
		routerErrorInfo = null;//每setRouteCollection 要把错误信息清空
		this.routeCollection = routeCollection;
		if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
			Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", 产生新的RouteBase数 = " + routeCollection.count + ", routeCollection = " + routeCollection);
		}
	}

	/**
	 * 保存算路错误信息.
	 */
	void setRouterErrorInfo(RouterErrorInfo errorInfo) {
		this.routerErrorInfo = errorInfo;
	}


	/**
	 *设置自定义错误码
	 */
	public void setFailureCode(int failureCode) {
		this.failureCode = failureCode;
	}

	/**
	 * 保存算路目标。
	 */
	void setRouteBase(RouteBase routeBases) {
		// POI info comes from NaviDataManager2 through clonePoisInfo, not from this event's
		// routePoisInfo; the one-element array also keeps getRoutes from building from
		// routeCollection.
		RouteInfo2 route = createRouteInfo(RoutePoisInfo.clonePoisInfo(NaviDataManager2.getInstance().getRoutePoisInfo()), routeBases);
		routes = new RouteInfo2[]{route};
	}

	/**
	 * 提供路线使用的poi点信息.
	 *
	 * @return the 起点、终点、途经点信息
	 */
	public RoutePoisInfo getRoutePoisInfo() {
		return routePoisInfo;
	}

	/**
	 * 从算路者那里获取算路的起点终点途经点信息.
	 */
	public void setRoutePoisInfo(RoutePoisInfo routePoisInfo) {
		this.routePoisInfo = routePoisInfo;
	}

	/**
	 * 提供算路结果的结果.
	 *
	 * @return the 算路结果。
	 */
	public RouteInfo2[] getRoutes() {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.is(LogTag.ROUTE, " -->>  getRoutes ");
		}

		// Conversion happens only on the first call that finds routes null; later calls return the
		// same array, even after another setRouteCollection.
		if (null == routes && null != routeCollection) {
			int count = routeCollection.count;
			// A collection with count 0, as from a null or empty list, throws a RuntimeException
			// instead of yielding an empty array.
			if (count > 0) {
				routes = new RouteInfo2[count];
			} else {
				throw new RuntimeException("routeCollection num is " + routeCollection.count);
			}
			for (int i = 0; i < count; i++) {
				// Every route shares this event's routePoisInfo, so setRoutePoisInfo must come
				// before the first getRoutes call to take effect.
				routes[i] = createRouteInfo(getRoutePoisInfo(), routeCollection.routes[i]);
				if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
					Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", routes = " + routes[i].getRouteBase().getLength());
				}

			}
		}

		return routes;
	}
	
	private static RouteInfo2 createRouteInfo(RoutePoisInfo poisInfo, RouteBase routeBase) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , routeBase.getEstimatedTime() = " + routeBase.getEstimatedTime() + ", routeBase = " + routeBase
					+ ", routePoisInfo = " + poisInfo);
		}
		RouteInfo2 route = new RouteInfo2(poisInfo, routeBase);
		ArrayList<Point[]> pointsList = new ArrayList<Point[]>();
		route.setDescription(routeBase.getDescription());
		route.setLength(routeBase.getLength());
		route.setTmcStateLength(routeBase.getLengthByTmcState(3));
		route.setTollCharge(routeBase.getTollCharge());
		route.setRouteTrait(routeBase.getRouteTrait(0));
		route.setTrafficLightNumber(routeBase.getTrafficLightNumber());
		route.setEstimatedTime(routeBase.getEstimatedTime());
		int segmentNum = routeBase.getSegmentNumber();
		route.setSegmentNumber(segmentNum);
		// Both loaders finish in callbacks, so the returned RouteInfo2 may not yet have its steps
		// or restrictions.
		loadRouteDetails(routeBase, route);

		loadRestrictions(routeBase, route);

		// 视野范围设置
		route.setBoundingBox(routeBase.getBoundingBox());
		// Segment fine points are kept in segment order, and the last point of each becomes a
		// segment end point; indexing points.length - 1 needs every segment to have at least one
		// point.
		for (int i = 0; i < segmentNum; i++) {
			Point[] points = routeBase.getSegmentFinePoints(i);
			pointsList.add(points);
			route.addSegmentEndPoint(points[points.length - 1]);
		}
		route.setSegmentPoints(pointsList);
		return route;
	}



	/**
	 * Restrictions load only when a common-car record exists and RESTRICTION_ENABLED is on;
	 * otherwise no restriction event is sent and the route's restrictions are not set here.
	 */
	private static void loadRestrictions(RouteBase routeBase, final RouteInfo2 route) {
		// 已设置常用车辆且开关打开时才加载沿途限行信息
		if (UserCarProviderUtil.getDataBySelection(GlobalUtil.getContext(), "commoncar='1'") != null
				&& RoutePreferences.RESTRICTION_ENABLED.get()) {
			final EnrouteRestrictionBrowser browser = new EnrouteRestrictionBrowser(routeBase);
			browser.setEventHandler(new EnrouteRestrictionBrowser.EventHandler() {
				@Override
				public void onMoreItemsLoaded() {
					ArrayList<CityRestriction> cityRestrictions = browser.getCityRestrictions();
					boolean valid = false;
					// Removes in place every item that does not restrict the current vehicle;
					// valid turns true once any item survives, and cities whose items are all
					// removed stay in the list with empty item lists.
					if (cityRestrictions != null) {
						for (CityRestriction cityRestriction : cityRestrictions) {
							if (cityRestriction.restrictionItems != null) {
								Iterator<RestrictionItem> iterator = cityRestriction.restrictionItems.iterator();
								while (iterator.hasNext()) {
									RestrictionItem next = iterator.next();
									if (!next.isCurrentVehicleRestricted) {
										iterator.remove();
									} else {
										valid = true;
									}
								}
							}
						}
					}
					// The filtered list is stored and an update event is sent only if some item
					// remains; otherwise a hide event is sent and the route is left untouched.
					if (valid) {
						route.setCityRestrictions(cityRestrictions);
						EventManager.getInstance().sendToCycle(R.id.event_restriction_data_update);
					} else {
						EventManager.getInstance().sendToCycle(R.id.event_restriction_panel_hide);
					}
				}
			});
			// The handler is set before loadMore so the callback is in place for the first load.
			browser.requireTruckRegulation(false);
			browser.loadMore();
		}
	}

	/**
	 * Starts a detail browser whose callback rebuilds the route's detail items, steps and step
	 * points, notifies listeners and then releases the browser.
	 */
	private static void loadRouteDetails(final RouteBase routeBase, final RouteInfo2 route) {
		final RouteDetailBrowser browser = new RouteDetailBrowser(routeBase);
		browser.addRouteDetailBrowserLoadedListener(new RouteDetailBrowser.RouteDetailBrowserLoadedListener() {
			@Override
			public void onRouteDetailBrowserLoaded(int beforeLoadedNum, int newLoadedNum, boolean mayHasMore) {
				// Uses the total loaded count, not newLoadedNum, so each callback rebuilds every
				// list from index 0 over all items loaded so far.
				int num = browser.getLoadedDetailItemNumber();
				if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
					Log.i(LogTag.ROUTE, " -->> , this = " + this + ", num = " + num + ", beforeLoadedNum = " + beforeLoadedNum + ", newLoadedNum = "
							+ newLoadedNum + ", mayHasMore = " + mayHasMore);
				}

				ArrayList<RouteDetailItem> detailItemList = new ArrayList<RouteDetailItem>();
				ArrayList<RouteStep> routeStepList = new ArrayList<RouteInfo2.RouteStep>();
				ArrayList<Point> viaPoints = new ArrayList<Point>();

				// Step indexes run across all primary items; e.g. primaries with 3 and 2 sub-items
				// give steps 0 to 4.
				int stepOrderIndex = 0;
				for (int i = 0; i < num; i++) {

					RouteDetailItem routeDetailItem = browser.getDetailItemAtIndex(i);
					// Inside the anonymous listener, this is the listener, so the logs name it
					// rather than a RouteEventInfo.
					logPrimaryDetail(routeDetailItem, this);
					detailItemList.add(routeDetailItem);

					for (int j = 0; j < routeDetailItem.subRouteDescriptionItems.length; j++) {
						RouteDetailItem subDetailItem = routeDetailItem.subRouteDescriptionItems[j];

						logSecondaryDetail(subDetailItem, this);
						// An empty name, for index -1 or an index past the via POIs, leaves the
						// description's placeholder unchanged.
						String viaPoiName = getViaPoiName(subDetailItem.wayPointIndex);
						if (!TextUtils.isEmpty(viaPoiName) && !TextUtils.isEmpty(subDetailItem.description)) {
							// NOTE 若当前下标的途经点Poi有名称，则将其替换掉
							subDetailItem.description = subDetailItem.description.replace("{0}", viaPoiName);
						}
						RouteStep routeStep = new RouteStep(subDetailItem.iconId, subDetailItem.description);
						routeStep.setIndex(stepOrderIndex++);
						// The step takes the first fine point of its start segment, or the item's
						// own position when that segment has none; the same point goes into
						// viaPoints, so steps and step points stay aligned by index.
						Point[] points = routeBase.getSegmentFinePoints(subDetailItem.startSegIndex);
						if (null != points && points.length > 0) {
							routeStep.setPosition(points[0]);
							viaPoints.add(points[0]);
						} else {
							routeStep.setPosition(subDetailItem.position);
							viaPoints.add(subDetailItem.position);
						}

						routeStepList.add(routeStep);
					}
				}
				route.setDetailItemNumber(num);
				route.setDetailItems(detailItemList);
				route.setRouteSteps(routeStepList);
				route.setDetailState(1);
				route.setStepPoints(viaPoints);
				// The event is sent only after every setter above has run, so listeners see
				// complete step data.
				EventManager.getInstance().sendToCycle(R. id.event_navi_segment_filled);
				// Release is queued on GlobalUtil's handler rather than done inside the browser's
				// own callback; no further loadMore call is made here.
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						browser.release();
						if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
							Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", routeDetailBrowser.destroy");
						}
					}
				});
			}
		});
		browser.loadMore(1000);
	}

	/**
	 * 获取途经点Poi名称.
	 * @param wayPointIndex Poi下标
	 * @return Poi名称
	 */
	private static String getViaPoiName(int wayPointIndex) {
		String viaPoiName = "";
		if (wayPointIndex != -1) {
			// Names come from NaviDataManager2's current via POIs, not this event's routePoisInfo;
			// e.g. index 1 with three via POIs gives the second name, and index 3 gives an empty
			// name.
			ArrayList<Poi> viaPois = NaviDataManager2.getInstance().getRoutePoisInfo().getViaPois();
			int count = viaPois != null ? viaPois.size() : 0;

			if (count > 0) {
				if (wayPointIndex < count) {
					viaPoiName = viaPois.get(wayPointIndex).getName();
					if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
						Log.i(LogTag.ROUTE, " -->> , 途经点信息 = , wayPointIndex = " + wayPointIndex + ", viaPoiName=" + viaPoiName);
					}
				}
			}
		}

		return viaPoiName;
	}

	/**
	 * Debug-only logging; these helpers are static, so the caller passes its own object as
	 * logTarget.
	 */
	private static void logPrimaryDetail(RouteDetailItem primaryDetailItem, Object logTarget) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , this = " + logTarget + ", 一级路线详情 = , description = " + primaryDetailItem.description + ", startSegIndex=" + primaryDetailItem.startSegIndex
					+ ", endSegIndex = " + primaryDetailItem.endSegIndex + ", length = " + primaryDetailItem.length + ", position = "
					+ primaryDetailItem.position + "，roadName=" + primaryDetailItem.roadName + "，iconId=" + primaryDetailItem.iconId);
		}
	}

	/**
	 * Same as logPrimaryDetail, also printing wayPointIndex, the index used for the via-POI name
	 * lookup.
	 */
	private static void logSecondaryDetail(RouteDetailItem secondaryDetailItem, Object logTarget) {
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , this = " + logTarget + ", 二级路线详情 = , description = " + secondaryDetailItem.description + ", startSegIndex=" + secondaryDetailItem.startSegIndex
					+ ", endSegIndex = " + secondaryDetailItem.endSegIndex + ", length = " + secondaryDetailItem.length + ", position = "
					+ secondaryDetailItem.position + "，roadName=" + secondaryDetailItem.roadName + "，iconId=" + secondaryDetailItem.iconId
					+ ",wayPointIndex=" + secondaryDetailItem.wayPointIndex);
		}
	}

	/**
	 * 获取算路错误原因.
	 * @return 错误代码
	 */
	public int getErrorCode() {
		// A code from setFailureCode wins; otherwise routerErrorInfo is dereferenced, so it must
		// already be set.
		return  failureCode != -1 ? failureCode : routerErrorInfo.errCode;
	}
	/**
	 * Builds the message from custom codes first, then engine codes 1 to 18; any other engine code
	 * shows as "错误码:" plus the number, e.g. 42 gives "错误码:42". A custom code outside 100 to 103,
	 * or an event other than FAILED or CANCELLED, returns null.
	 */
	public String getTip() {
		String result = null;
		switch (getEvent()) {
			case FAILED: {
				// NOTE 若有自定义错误码，则返回自定义错误tip
				if (failureCode != -1) {
					switch (failureCode) {
						case FAILED_START:
							result = "算路失败，起点不可用";
							break;
						case FAILED_VIA:
							result = "算路失败，途经点不可用";
							break;
						case FAILED_END:
							result = "算路失败，终点不可用";
							break;
						case FAILED_CALC:
							result = "路线计算失败";
							break;
					}
				} else {
					switch (routerErrorInfo.errCode) {
						case 1:
							result = "起终点太近啦";
							break;
						case 2:
							result = "起点附近未找到路线或无起点省份数据";
							break;
						case 3:
							result = "终点附近未找到路线";
							break;
						case 4:
							result = "路线计算失败，请检查网络后重试";
							break;
						case 5:
							result = "请下载离线数据";
							break;
						case 6:
							result = "内存不足";
							break;
						case 7:
							result = "网络连接错误";
							break;
						case 8:
							result = "请下载起点省份数据";
							break;
						case 9:
							result = "请下载终点省份数据";
							break;
						case 10:
							result = "请下载途经点省份数据";
							break;
						case 11:
							result = "起点无数据权限";
							break;
						case 12:
							result = "终点无数据权限";
							break;
						case 13:
							result = "途经点无数据权限";
							break;
						case 14:
							result = "请检查更新数据";
							break;
						case 15:
							result = "起点数据有误,请检查更新";
							break;
						case 16:
							result = "终点数据有误,请检查更新";
							break;
						case 17:
							result = "途经点数据有误,请检查更新";
							break;
						case 18:
							result = "请检查基础数据";
							break;
						default:
							result = "错误码:" + routerErrorInfo.errCode;
							break;
					}
				}
				break;
			}
			case CANCELLED: {
				result = "取消算路";
				break;
			}
		}
		if (Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , result = " + result);
		}
		return result;
	}

	@Override
	public String toString() {
		// Calls getTip, so for a FAILED event without a custom code it needs routerErrorInfo just
		// as getTip does.
		return "RouteEventInfo{" +
				"routes=" + Arrays.toString(routes) +
				", routeCollection=" + routeCollection +
				", routerErrorInfo=" + routerErrorInfo +
				", routePoisInfo=" + routePoisInfo +
				", tip='" + getTip() + '\'' +
				'}';
	}

	@Nullable
	public NaviConfig getNaviConfig() {
		return naviConfig;
	}

	public void setNaviConfig(@Nullable NaviConfig naviConfig) {
		this.naviConfig = naviConfig;
	}
}
