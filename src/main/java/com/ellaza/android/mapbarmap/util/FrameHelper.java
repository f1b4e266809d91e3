/*
 * Static helpers for the main navigation screen. One group swaps child views in and out of a
 * single cached container and tracks which page is on top. Pages that implement
 * IPerspectiveContainer get callbacks when shown or hidden, and perspective pages also get a
 * transparent background and map events. Other helpers cover direction and distance text, list
 * paging, HTML highlighting, size and number formatting, one-time exit teardown, cached access to
 * the navigation and map objects, and SharedPreferences access. The view helpers share
 * mLayoutParent, flagMap and showPerspectiveList, so every show or hide goes through
 * onPageVisibilityChange.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.ViewHandleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.datastore.module.LoadSerailManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardUtil;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.mapdal.NaviCoreUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @category 帮助类
 */
public class FrameHelper {

	/**
	 * Counter behind getSerial; the pre-increment makes the first serial 1.
	 */
	private static int mLastSerial = 0;

	/**
	 * Set once by setExit(true) and never cleared, so exit teardown runs at most once.
	 */
	private static boolean mExit = false;
	private static Context mAppContext = null;
	private static DisplayMetrics mDisplayMetrics;

	/**
	 * Hands out increasing serial numbers such as 1, 2, 3 from the shared counter.
	 */
	public static int getSerial() {
		return ++mLastSerial;
	}

	public static void setAppContext(Context appContext) {
		mAppContext = appContext;
	}

	public static Context getAppContext() {
		return NaviApplication.getInstance();
	}

	public interface IPerspectiveContainer {
		void onPageShow();

		void onPageHide();

		boolean isPerspective();
	}

	/**
	 * Container cached by the first getLayoutParent call, whichever overload made it; every later
	 * call returns it, even for a different proxy or view.
	 */
	private static ViewGroup mLayoutParent;

	/**
	 * Background saved by mapAdjust and put back by mapRestore, so those two must run in pairs for
	 * the same page.
	 */
	private static Drawable pageLayoutBackground;

	/**
	 * Whether each container is currently shown; keys stay in the map after their page is hidden.
	 */
	private static Map<IPerspectiveContainer, Boolean> flagMap = new HashMap<IPerspectiveContainer, Boolean>();
	/**
	 * Containers shown since the last visibility change; each one has a true entry in flagMap.
	 */
	private static List<IPerspectiveContainer> showPerspectiveList = new ArrayList<IPerspectiveContainer>();

	/**
	 * Records that track mode was on when a perspective page opened, so hiding that page can turn
	 * it back on.
	 */
	private static boolean trackMode;

	/**
	 * First hides every page that is shown: it clears its flag, restores the map background and
	 * track mode for perspective pages, and calls onPageHide. Only then does it look at the top
	 * view event. Because the hide step has already reset the flag, showing the same page again
	 * counts as a new show and calls onPageShow again. Restoring before adjusting means the saved
	 * background is put back before a new one is captured.
	 */
	private static void onPageVisibilityChange(final IActivityProxy proxy, boolean show) {
		IViewEvent viewEvent = proxy.getCurrViewEvent().getTopViewEvent();

		for (IPerspectiveContainer showPerspective : showPerspectiveList) {
			if (flagMap.get(showPerspective)) {
				flagMap.put(showPerspective, false);
				if (showPerspective.isPerspective()) {
					if (trackMode) {
						trackMode = false;
						NaviApplication.getInstance().setTrackMode(true);
					}
					mapRestore(proxy);
				}
				showPerspective.onPageHide();
			}
		}
		// 清除所有已显示窗口的引用
		showPerspectiveList.clear();

		// The show branch runs only when show is true and the top view event is an
		// IPerspectiveContainer; a hide call stops after the loop above.
		if (viewEvent != null && viewEvent instanceof IPerspectiveContainer) {
			IPerspectiveContainer pContainer = (IPerspectiveContainer) viewEvent;
			if (!flagMap.containsKey(pContainer)) {
				flagMap.put(pContainer, false);
			}
			boolean alreadyShow = flagMap.get(pContainer);
			if (show && !alreadyShow) {
				flagMap.put(pContainer, true);
				showPerspectiveList.add(pContainer);
				if (pContainer.isPerspective()) {
					// Track mode is turned off while a perspective page is open and turned back on
					// when it is hidden, using the trackMode flag.
					if(NaviApplication.getInstance().isTrackMode()){
						trackMode = true;
						NaviApplication.getInstance().setTrackMode(false);
					}
					mapAdjust(proxy);
				}
				pContainer.onPageShow();
			}
		}

	}

	/**
	 * Saves the container's background and makes it transparent so the map behind shows through,
	 * then sends the enter-perspective event.
	 */
	private static void mapAdjust(IActivityProxy proxy) {
		ViewGroup pageLayout = FrameHelper.getLayoutParent(proxy);
		FrameHelper.pageLayoutBackground = pageLayout.getBackground();
		pageLayout.setBackgroundResource(R.color.transparent);

		// 通知地图进入透视显示
		NaviManager.getNaviManager().sendNaviViewEvents(1311251037);
	}

	/**
	 * Puts back the background saved by mapAdjust and sends the exit-perspective event.
	 */
	private static void mapRestore(IActivityProxy proxy) {
		ViewGroup pageLayout = FrameHelper.getLayoutParent(proxy);
		pageLayout.setBackgroundDrawable(FrameHelper.pageLayoutBackground);

		// 通知地图退出透视显示
		NaviManager.getNaviManager().sendNaviViewEvents(1311251038);
	}

	/**
	 * 显示一个view对象
	 * 
	 * @param child
	 */
	public static void showView(IActivityProxy proxy, View child) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.ds(LogTag.QUERY, " -->> ");
		}
		// Does nothing if the container can't be found; the other overloads have no such check.
		if (FrameHelper.getLayoutParent(proxy) != null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.ds(LogTag.QUERY, " -->> ");
			}
			FrameHelper.getLayoutParent(proxy).removeAllViews();
			FrameHelper.getLayoutParent(proxy).addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			FrameHelper.getLayoutParent(proxy).setVisibility(View.VISIBLE);
			// Visibility bookkeeping uses the main activity proxy's top view event, not the proxy
			// passed in.
			FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), true);
		}
	}

	/**
	 * 显示一个view对象
	 * 
	 * @param child
	 */
	public static void showView(IActivityProxy proxy, View child, boolean isCallService) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.ds(LogTag.QUERY, " -->> ");
		}
		if (FrameHelper.getLayoutParent(proxy) != null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.ds(LogTag.QUERY, " -->> ");
			}
			// Unlike the first overload, this one gives the child its own size and centers the
			// container. That needs common_area to be a RelativeLayout whose parent accepts
			// RelativeLayout parameters.
			FrameHelper.getLayoutParent(proxy).removeAllViews();
			FrameHelper.getLayoutParent(proxy).setBackgroundResource(R.color.transparent);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

			params.addRule(RelativeLayout.CENTER_IN_PARENT);// 设置外层的布局为居中
			((RelativeLayout) proxy.findViewById(R.id.common_area))
					.setLayoutParams(params);
			FrameHelper.getLayoutParent(proxy).addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameHelper.getLayoutParent(proxy).setVisibility(View.VISIBLE);
			FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), true);
		}
	}

	public static void showView(View parentView, View child) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.ds(LogTag.QUERY, " -->> ");
		}
		FrameHelper.getLayoutParent(parentView).removeAllViews();
		FrameHelper.getLayoutParent(parentView).addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		FrameHelper.getLayoutParent(parentView).setVisibility(View.VISIBLE);
		FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), true);
	}

	/**
	 * Shows the container again with its current children unchanged.
	 */
	public static void showView(Context context) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.ds(LogTag.QUERY, " -->> ");
		}
		FrameHelper.getLayoutParent(context).setVisibility(View.VISIBLE);
		FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), true);
	}

	/**
	 * 隐藏显示中的view对象，不移除视图
	 */
	public static void hideViewWithoutRemove(IActivityProxy proxy) {
		// Keeps the children so a later showView(Context) can make them visible again without
		// rebuilding them.
		FrameHelper.getLayoutParent(proxy).setVisibility(View.GONE);
		FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), false);
	}

	public static void hideViewWithoutRemove(Context context) {
		FrameHelper.getLayoutParent(context).setVisibility(View.GONE);
		FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), false);
	}

	/**
	 * 隐藏显示中的view对象
	 */
	public static void hideView(IActivityProxy proxy) {
		FrameHelper.getLayoutParent(proxy).removeAllViews();
		FrameHelper.getLayoutParent(proxy).setVisibility(View.GONE);
		FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), false);
	}

	public static void hideView(View parentView) {
		FrameHelper.getLayoutParent(parentView).removeAllViews();
		FrameHelper.getLayoutParent(parentView).setVisibility(View.GONE);
		FrameHelper.onPageVisibilityChange(ViewHandleAbs.getMainActproxy(), false);
	}

	/**
	 * 移出所有的view对象，保留根视图
	 */
	public static void removeView(IActivityProxy proxy) {
		// Only clears the children; no visibility change is reported, so page callbacks don't
		// fire.
		FrameHelper.getLayoutParent(proxy).removeAllViews();
	}

	public static ViewGroup getLayoutParent(IActivityProxy proxy) {
		if (mLayoutParent == null) {
			// The lookup runs only on the first call; after that the proxy argument is ignored.
			mLayoutParent = (ViewGroup) proxy.findViewById(R.id.common_area);
		}
		return mLayoutParent;
	}

	public static ViewGroup getLayoutParent(Context proxy) {
		if (mLayoutParent == null) {
			// The context must be an Activity, or the cast fails.
			mLayoutParent = (ViewGroup) ((Activity) proxy).findViewById(R.id.common_area);
		}
		return mLayoutParent;
	}

	public static ViewGroup getLayoutParent(View parentView) {
		if (mLayoutParent == null) {
			mLayoutParent = (ViewGroup) parentView.findViewById(R.id.common_area);
		}
		return mLayoutParent;
	}

	/**
	 * 隐藏软键盘
	 * @param content
	 * @param v
	 */
	public static void hideSoftKeyword(Context content, View v) {
		InputMethodManager im = (InputMethodManager) content.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the view or the input manager is null.
		if (im != null && v != null) {
			im.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/**
	 * 让输入框获取焦点
	 * @param content
	 * @param edit
	 */
	public static void showSoftKeyword(Context content, EditText edit) {
		edit.requestFocus();
		InputMethodManager im = (InputMethodManager) content.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * listview分页
	 * 
	 * @param srcList
	 * @param pageSize
	 * @param currentIndex
	 * @return
	 */
	public static List<POIObject> getSubPageList(List<POIObject> srcList, int pageSize, int currentIndex) {
		// Returns the whole page that contains currentIndex. For example, pageSize 10 and
		// currentIndex 23 give indices 20 to 29; with only 25 items, 20 to 24 come back. pageSize
		// must be non-zero.
		List<POIObject> retList = new LinkedList<POIObject>();
		int count = srcList.size();

		int startIndex = (currentIndex / pageSize) * pageSize;
		int endIndex = startIndex + pageSize;

		for (int index = startIndex; index < count && index < endIndex; index++) {
			retList.add(srcList.get(index));
		}
		return retList;
	}

	/**
	 * 距离单位枚举
	 * 
	 */
	public enum DistanceUnit {
		/**
		 * Each constant gives the unit code that is passed to NaviCoreUtil.distance2String.
		 */
		CN {
			@Override
			int toEngineValue() {
				return 1;
			}
		},
		EN {
			@Override
			int toEngineValue() {
				return 3;
			}
		};

		abstract int toEngineValue();
	}

	/**
	 * 描写指定的点相对于我当前位置的方位和距离
	 * 
	 * @param designatedP
	 * @param distanceUnit
	 * @return 示例：东北205米
	 */
	public static String describeDirectionAndDistanceByMyLocation(Point designatedP, DistanceUnit distanceUnit) {
		Point centerP = NaviApplication.getInstance().getMyPosPoiOrLastOrigPoint().getPoint();

		if (centerP == null) {
			return "";
		}
		// A nearDistance of 0 means "附近" is returned only when the distance is exactly 0.
		return describeDirectionAndDistance(centerP, designatedP, 0, distanceUnit);
	}

	/**
	 * 描写指定的点相对于指定位置的方位和距离
	 * 
	 * @param centerP
	 * @param designatedP
	 * @param nearDistance
	 *            距离小于或等于nearDistance时返回文字“附近”
	 * @return 示例：东北205米
	 */
	public static String describeDirectionAndDistance(Point centerP, Point designatedP, int nearDistance, DistanceUnit distanceUnit) {
		String distanceStr;
		int distance = calculateDistance(designatedP, centerP);

		// For example, with nearDistance 50, a point 30 m away gives "附近" and a point 205 m to the
		// northeast gives 东北 followed by the formatted distance.
		if (distance <= nearDistance) {
			distanceStr = "附近";
		} else {
			String directionStr = calculateDirection(centerP, designatedP);
			distanceStr = formatDistance(distance, distanceUnit);
			distanceStr = directionStr + distanceStr;
		}

		return distanceStr;
	}
	
	/**
	 * 描写指定的点相对于我当前位置的距离
	 * 
	 * @param designatedP
	 * @param nearDistance
	 *            距离小于或等于nearDistance时返回文字“附近”
	 * @return 示例：205米
	 */
	public static String describeDistanceByMyLocation(Point designatedP, int nearDistance,
			DistanceUnit distanceUnit) {
		// Distance only, with no direction.
		String result;
		
		Point centerP = NaviApplication.getInstance().getMyPosPoiOrLastOrigPoint().getPoint();

		// An empty string, not an exception, is returned when the current position has no point.
		if (centerP == null) {
			result = "";
		} else {
			int distance = calculateDistance(designatedP, centerP);
			
			if (distance <= nearDistance) {
				result = "附近";
			} else {
				result = formatDistance(distance, distanceUnit);
			}
		}
		
		return result;
	}

	public static int calculateDistance(Point p1, Point p2) {
		return NaviCoreUtil.distance(p1, p2);
	}

	public static int calculateDistance(POIObject p1, POIObject p2) {
		return calculateDistance(p1.getPoint(), p2.getPoint());
	}

	/**
	 * 将米单位转换成千米或英里单位的字符串
	 * 
	 * @param distance
	 *            距离，单位为米
	 * @param distanceUnit
	 *            distance转换输出的单位
	 * @param round
	 * @return
	 */
	public static String formatDistance(int distance, DistanceUnit distanceUnit, boolean round) {
		return NaviCoreUtil.distance2String(distance,
				distanceUnit.toEngineValue(), round).distanceString;
	}

	/**
	 * 将米单位转换成千米或英里单位的字符串
	 * 
	 * @param distance
	 * @return 示例：205米
	 */
	public static String formatDistance(int distance, DistanceUnit distanceUnit) {
		return NaviCoreUtil.distance2String(distance,
				distanceUnit.toEngineValue(), true).distanceString;
	}

	/**
	 * 将距离转换成字符串，返回数组类型，第一个值是数字，第二个值是单位
	 * 比如 205.9m,返回[205.9,m] 比如 2.6km,返回[2.6,km]；超过100km时数字为">100"
	 */
	public static String[] formatDistancePartReturn(int distance, DistanceUnit distanceUnit) {
		String[] meters = new String[2];

		// Integer.MAX_VALUE is treated as out of range and reported as ">100" km without asking
		// the engine.
		if (distance < Integer.MAX_VALUE) {
			String meter = NaviCoreUtil.distance2String(distance,
					distanceUnit.toEngineValue(), true).distanceString;

			meters[0] = StringUtil.getNumFromDistance(meter);
			meters[1] = StringUtil.getUnitFromDistance(meter);
			// The number is capped only when the unit text is exactly "km". For example, 150.5 km
			// becomes ">100".
			if (meters[1].equals("km") && Float.parseFloat(meters[0]) > 100) {
				meters[0] = ">100";
			}
		} else {
			meters[0] = ">100";
			meters[1] = "km";
		}

		return meters;
	}

	public static String[] formatDistanceContainsPoint(int distance, DistanceUnit distanceUnit) {
		String[] meters = new String[2];
		String meter = NaviCoreUtil.distance2String(distance,
				distanceUnit.toEngineValue(), true).distanceString;

		meters[0] = StringUtil.getNumFromDistance(meter);
		meters[1] = StringUtil.getUnitFromDistance(meter);
		// Keeps only the whole part of the number, so "2.6" becomes "2".
		if (meter.contains(".")) {
			meters[0] = meters[0].split("\\.")[0];
		}
		return meters;
	}

	/**
	 * 字符串补齐，左侧补空格后取末尾len个字符
	 * 
	 * @param srcString
	 * @param len
	 * @return
	 */
	private static String formatStringLength(String srcString, int len) {
		// Pads on the left with ten spaces and keeps the last len characters. For example, the hex
		// of Color.RED, "ffff0000", becomes "ff0000" for len 6, and "ff" becomes "    ff".
		String retStr = "          ";
		retStr = retStr + srcString;
		return retStr.substring(retStr.length() - len);
	}

	@SuppressWarnings("unused")
	private static int getAngle(POIObject firstFet, POIObject secondFet) {
		int x = secondFet.getLon() - firstFet.getLon();
		int y = secondFet.getLat() - firstFet.getLat();

		double hyp = java.lang.Math.sqrt(java.lang.Math.pow(x, 2) + java.lang.Math.pow(y, 2));

		double cos = x / hyp;

		int deg = (int) (180 / (Math.PI / (int) java.lang.Math.acos(cos)));

		if (y < 0)
			deg = -deg;
		else if (y == 0 && x < 0)
			deg = 180;

		return deg;
	}

	/**
	 * calculateDirection(以该点为中心, designatedP所在的方位) 返回字符串方向(如东北)
	 * 坐标以1/100000度为单位
	 * 
	 * @param centerP
	 * @param designatedP
	 * @return
	 */
	public static String calculateDirection(Point centerP, Point designatedP) {
		// Coordinates are in 1/100000 degree, with x as longitude and y as latitude. The angle is
		// measured clockwise from north, from 0 to 360.
		double startLon = centerP.x / 100000.0;
		double startLat = centerP.y / 100000.0;
		double endLon = designatedP.x / 100000.0;
		double endLat = designatedP.y / 100000.0;
		String direction;

		// 如果起始点终止点是同一个点
		if (startLon == endLon && startLat == endLat) {
			direction = "正中";
		} else {
			double agl;
			if (endLon == startLon) {
				if (endLat > startLat) {
					agl = 360.0;
				} else {
					agl = 180.0;
				}
			} else if (endLat == startLat) {
				if (endLon > startLon) {
					agl = 90.0;
				} else {
					agl = 270.0;
				}
			} else {
				// These calls overwrite the shared kmPerDegreeX/kmPerDegreeY fields, and
				// cosineElevation is 1, so the values are plain km per degree. Scaling by them
				// makes the atan work in distance rather than raw degrees, so east-west degrees
				// count for less away from the equator.
				kmPerDegreeX = distanceOfSphere(startLon, startLat, startLon + 1, startLat) / cosineElevation;
				kmPerDegreeY = distanceOfSphere(startLon, startLat, startLon, startLat + 1) / cosineElevation;
				// atan gives the angle within the quadrant, measured from the north-south axis.
				// For example, from (0,0) to (1,1) on the equator both scales are about 111.2 km,
				// so the angle is 45, which falls in 东北.
				agl = Math.toDegrees(Math.atan((Math.abs(endLon - startLon) * kmPerDegreeX) / (Math.abs(endLat - startLat) * kmPerDegreeY)));
				if (endLon > startLon && endLat > startLat) {
					// 不处理
				} else if (endLon < startLon && endLat > startLat) {
					// The branches below fold the quadrant angle into the full circle: northwest
					// is 360 - a, southwest is 180 + a, and southeast is 180 - a.
					agl = 360 - agl;
				} else if (endLon < startLon && endLat < startLat) {
					agl += 180;
				} else if (endLon > startLon && endLat < startLat) {
					agl = 180 - agl;
				}
			}
			// Eight sectors 45 degrees wide, centered on the compass points. 360, set for due
			// north above, also falls in 北.
			if (agl < 22.5 || agl > 337.5) {
				direction = "北";
			} else if (agl >= 22.5 && agl <= 67.5) {
				direction = "东北";
			} else if (agl > 67.5 && agl < 112.5) {
				direction = "东";
			} else if (agl >= 112.5 && agl <= 157.5) {
				direction = "东南";
			} else if (agl > 157.5 && agl < 202.5) {
				direction = "南";
			} else if (agl >= 202.5 && agl <= 247.5) {
				direction = "西南";
			} else if (agl > 247.5 && agl < 292.5) {
				direction = "西";
			} else {
				direction = "西北";
			}
		}
		return direction;
	}

	// 每一经度对应的千米数
	private static double kmPerDegreeX = 0;

	// 每一纬度对应的千米数
	private static double kmPerDegreeY = 0;

	// 球面距离的修正系数
	private static double cosineElevation = 1;

	// 地球平均半径千米
	public static double RADIUS = 6371.004;

	/**
	 * 求两个球面坐标点间的距离, 点1:(lon1,lat1),点2:(lon2,lat2),单位：千米
	 * 
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public static double distanceOfSphere(double lon1, double lat1, double lon2, double lat2) {

		// Spherical law of cosines on a sphere of RADIUS km. For example, one degree of latitude
		// gives 6371.004 × π/180, about 111.2 km.
		double rlon1 = Math.toRadians(lon1);
		double rlat1 = Math.toRadians(lat1);
		double rlon2 = Math.toRadians(lon2);
		double rlat2 = Math.toRadians(lat2);

		return RADIUS * Math.acos(Math.cos(rlat2) * Math.cos(rlat1) * Math.cos(rlon2 - rlon1) + Math.sin(rlat2) * Math.sin(rlat1));
	}

	/**
	 * 返回HTML拼接后的字符串
	 * @param srcStr 源字符串
	 * @param hightStr 需要高亮的字符串
	 * @param color 颜色表示，如红色Color.red
	 * @return
	 */
	public static CharSequence getHtmlString(String srcStr,String hightStr,int color){
		Spanned retStr = null;
		// Blank text gives an empty result, and a blank highlight gives the text parsed as HTML
		// unchanged.
		if(srcStr==null||"".equals(srcStr)||"".equals(srcStr.trim())){
			retStr = Html.fromHtml("");
		}else if(hightStr==null||"".equals(hightStr)||"".equals(hightStr.trim())){
			retStr = Html.fromHtml(srcStr);
		}else{
			// Only the low six hex digits of the color are used, so any alpha is dropped.
			String colorStr = formatStringLength(Integer.toHexString(color), 6);
			// Every occurrence of hightStr is wrapped in a font tag, not just the first.
			retStr = Html.fromHtml(srcStr.replace(hightStr, "<font color='#"+colorStr+"'>"+hightStr+"</font>"));
		}
		return retStr;
	}

	/**
	 * 返回HTML拼接后的字符串
	 * @param srcStr 源字符串
	 * @param items 需要高亮的字符串
	 * @param color 颜色表示，如红色Color.red
	 * @return
	 */
	public static CharSequence getHtmlString(String srcStr,String[] items,int color){
		Spanned retStr = null;
		if(srcStr==null||"".equals(srcStr)||"".equals(srcStr.trim())){
			retStr = Html.fromHtml("");
		}else if(items==null||items.length==0){
			retStr = Html.fromHtml(srcStr);
		}else{
			String dest = srcStr;
			int size = items.length;
			String colorStr = formatStringLength(Integer.toHexString(color), 6);
			
			// The items are applied in order, each one to the text already changed by the items
			// before it.
			for(int index=0;index<size;index++){
				dest = dest.replace(items[index], "<font color='#"+colorStr+"'>"+items[index]+"</font>");
			}
			retStr = Html.fromHtml(dest);
		}
		return retStr;
	}
	
	/**
	 * 数字转化成字符串 number 待转化的数字
	 */

	public static String ConvertNumberToString(double number, int count) {
		// Formats with the default locale, so grouping and the decimal sign follow it. For
		// example, 1234.567 with count 2 gives "1,234.57" in an English locale.
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(count);
		return df.format(number);

	}

	/**
	 * byte转KB,MB string格式
	 * 
	 * @param inSize
	 * @param inUnit
	 * @param outUnit
	 * @param count
	 * @param unit
	 * @return
	 */
	public static String ConvertSizeToString(double inSize, int inUnit, int outUnit, int count, String unit) {
		double size;
		String fileSize;

		// The units are sizes in bytes. For example, inSize 2048 with inUnit 1 and outUnit 1024
		// gives 2048 / 1024 = 2, and then "2" plus unit.
		if (inUnit > outUnit)
			size = inSize * (inUnit / outUnit);
		else
			size = inSize / (outUnit / inUnit);

		fileSize = ConvertNumberToString(size, count) + unit;

		return fileSize;
	}

	public static synchronized void  setExit(boolean exit) {
		// Teardown runs only on the first change from false to true; setExit(false) does nothing
		// and later calls are ignored. The synchronized keyword keeps two threads from both
		// running it.
		if (!mExit && exit) {
			mExit = exit;
			DataNotificationManager.tryCloseSoft();
		    LoadSerailManager.saveLoadSerialManager(FrameHelper.getAppContext());
			SdcardUtil.unInitInstance();
			NetInfoUtil.uninitInstance();
			LicenseCheck.unInit(false);
		}
	}

	public static synchronized boolean getExit() {
		return mExit;
	}

	/**
	 * 获取分辨率
	 * 
	 * @return
	 */
	public static double getDensity(Context context) {
		// The metrics are measured once, from the first context passed in, which must be an
		// Activity; later calls reuse them.
		if (mDisplayMetrics == null) {
			mDisplayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		}

		return mDisplayMetrics.density;
	}

	/**
	 * Returns null when there is no NaviManager yet; getMapView and getMapController do the same.
	 */
	public static NaviController getNaviController() {
		NaviManager naviManager = NaviManager.getNaviManager();
		return naviManager != null ? naviManager.getNaviController() : null;
	}

	public static NaviMapView getMapView() {
		NaviManager naviManager = NaviManager.getNaviManager();
		return naviManager != null ? naviManager.getNaviMapView() : null;
	}

	public static MapController getMapController() {
		NaviMapView mapView = FrameHelper.getMapView();
		return mapView != null ? mapView.getController() : null;
	}
	
	/**
	 * 存储单个数据到SharedPreferences
	 *@param context   上下文
	 *@param key       数据名称
	 *@param content   数据内容
	 */
	public static void saveSharedData(Context context,String key,String content){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, content);
        // commit writes to disk before returning.
        editor.commit();
	}
	
	/**
	 * 讀取SharedPreferences的数据
	 *@param context      上下文
	 *@param key          数据名称
	 */
	public static String readSharedData(Context context,String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as an empty string.
        String content = sp.getString(key, "");
        return content;
	}
	
	public static void saveSharedBoolean(Context context,String key,boolean content){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, content);
        editor.commit();
	}
	
	public static boolean readSharedBoolean(Context context,String key,boolean bDefault){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean content = sp.getBoolean(key, bDefault);
        return content;
	}
}
