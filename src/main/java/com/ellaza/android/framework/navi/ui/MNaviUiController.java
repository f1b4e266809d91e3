/*
 * Connects the navigation engine to the navigation map view by drawing routes and moving the car
 * marker. The constructor registers this object as the view's map-attribute listener and as the
 * controller's navigation listener, then builds the paints and both overlays. Engine process
 * events and data updates arrive through the listener callbacks. Those callbacks fetch route info
 * from the controller and pass it to showRoute and showSmallRoute. The resulting RouteOverlay
 * objects go to MRouteItemizedOverlay, while car position, rotation and navigation data go to
 * MCarItemizedOverlay. Every map-attribute callback is passed on to an optional external listener.
 * The night, TMC and passed-color flags are read only when a route is built, so changing them
 * affects only the next route shown.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.framework.navi.MNaviController;
import com.ellaza.android.framework.navi.MUtil;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.ArrowInfo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * <b>导航的用户界面控制器</b>
 * <ul>
 * <li>添加导航ui的方法：{@link #initUI()}方法中初始化相应的 ItemizedOverlay</li>
 *	<li>添加导航导航进程事件中响应的操作的方法：{@link #onNaviProcessEvent(int, ProcessEvent)}</li>
 * </ul>
 */
public final class MNaviUiController implements OnMapAttrsChangeListener, NavigationListener {
	/**
	 * Style codes for getRoutePaint and getRouteEdgePaint, where any other value takes the default
	 * branch. showRoute also gives the weaker style class only to TMC_ROUTE_STYLE_WEAK.
	 */
	private static final int TMC_ROUTE_STYLE_NO = 0;
	private static final int TMC_ROUTE_STYLE_STRONG = 1;
	private static final int TMC_ROUTE_STYLE_WEAK = 2;
	
	
	/**
	 * One message code serves both to cancel and to re-post the delayed auto-zoom wait on
	 * mHandler.
	 */
	private static final int MSG_WAITING_FOR_AUTOZOOM = 100002;

	/** 等待自动变倍的延迟时间（毫秒） */
	private static final int TIME_AUTOZOOM = 10500;

	/**
	 * Set by onMapSizeChanged from the smaller side of the map: 1.0 above 320, 0.6667 from 241 to
	 * 320, and 0.5 at 240 or less.
	 */
	@SuppressWarnings("unused")
	private double dDensity = 1.0f;
	
	/**
	 * Heading from the first to the second shape point of the last route shown. showRoute resets
	 * it to 0 first, so a route with fewer than two points leaves the car unrotated.
	 */
	private float mStartAngle;
	/**
	 * Holds the start POI of the last route shown, stored as (lon, lat), or the point given to
	 * setCarPoint while no route exists. It is null until one of these runs, and setStartParams
	 * pushes it to the car overlay.
	 */
	private Point mStartGp;
	
	private NaviMapView mNaviMapView;
	
	/**
	 * Both overlays are created once, in initOverlay. isFinishInitUI checks only the car overlay.
	 */
	private MRouteItemizedOverlay mRouteItemizedOverlay;
	private MCarItemizedOverlay mCarItemizedOverlay;
	/**
	 * Slot 0 holds the 4px dashed triangle stroke and slot 1 the 6px solid stroke, both filled by
	 * initPaint.
	 */
	private Paint[] mRoutePaints = new Paint[2];
	/**
	 * Slot 0 holds the 6px arrow stroke and slot 1 its 6px border, both filled by initPaint.
	 */
	private Paint[] mArrawPaints = new Paint[2];
	/**
	 * At most one overlay stays on the small-map renderer, because showSmallRoute removes the
	 * previous one before adding a new one.
	 */
	private RouteOverlay o_smallRoute;
	
	private MNaviController mNaviController;
	
	/**
	 * The display flags below are read only while showRoute or showSmallRoute builds an overlay,
	 * so routes already on the map keep their old style.
	 */
	private boolean isNightMode = false;
	
	private boolean isSetPassedColorPolyline = true;
	
	private boolean isSetPassedColorSmallRoute = true;
	
	private boolean enableRouteTmcColors = true;
	
	/**
	 * Optional external listener. Every map-attribute callback is passed on to it when it is not
	 * null.
	 */
	private OnMapAttrsChangeListener mMapListenter;
	
	public MNaviUiController(NaviMapView mapView, MNaviController naviController) {
		// Null arguments are rejected here, before this object registers itself anywhere.
		if (mapView == null) throw new NullPointerException("MapView is Null.");
		if (naviController == null) throw new NullPointerException("MNaviController is Null.");
		
		this.mNaviMapView = mapView;
		mNaviMapView.setOnMapAttrsChangeListener(this);
		
		mNaviController = naviController;
		mNaviController.setNavigationListener(this);
		
		// Paints are built before the overlays. The constructor creates the overlays by calling
		// initUI here, so the delegating methods below rely on that call.
		initPaint();
		initUI();
	}
	
	/**
	 * <br>功能简述:设置导航显示图标
	 * @param naviType
	 */
	public void setNaviType(int naviType) {
		mCarItemizedOverlay.setNaviType(naviType);
	}
	
	/**
	 * <br>功能简述:返回正在使用的显示图标
	 * @see MCarItemizedOverlay#getNaviType()
	 */
	public int getNaviType() {
		return mCarItemizedOverlay.getNaviType();
	}
	
	/**
	 * <br>功能简述:锁定地图
	 * @param isLock true : 锁定地图， false : 释放地图
	 * @see MCarItemizedOverlay#doLockMap(boolean)
	 */
	public void doLockMap(boolean isLock) {
		mCarItemizedOverlay.doLockMap(isLock);
	}
	
	/**
	 * <br>功能简述:询问判断地图是否锁定
	 * @see MCarItemizedOverlay#isLockMap()
	 */
	public boolean isLockMap() {
		return mCarItemizedOverlay.isLockMap();
	}
	
	// UI方法＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	
	/**
	 * <br>功能简述: 初始化用户界面
	 * <br>功能详细描述: 初始化地图界面层
	 */
	private void initUI() {
		// The guard makes repeated calls do nothing, so existing overlays are never replaced.
		if (!isFinishInitUI()) {
			initOverlay();
		}
	}
	
	/**
	 * 
	 * <br>功能简述: 是否完成初始化
	 * @return return boolean 导航界面是否完成初始化
	 */
	private boolean isFinishInitUI() {
		return mCarItemizedOverlay != null;
	}
	
	/**
	 * <br>功能简述: 初始化Overlay
	 */
	private void initOverlay() {
		mRouteItemizedOverlay = new MRouteItemizedOverlay(mNaviMapView);
		
		mCarItemizedOverlay = new MCarItemizedOverlay(mNaviMapView);
	}
	
	/**
	 * <br>功能简述: 初始化画笔
	 */
	private void initPaint() {
		// 路径box画笔 ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true); //抗锯齿
		mPaint.setDither(true); // 防抖动
		mPaint.setColor(0xFFFFFF00);
		//设置风格为描边
		mPaint.setStyle(Paint.Style.STROKE); 
		//设置 线段连接处 样式为圆弧连接
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		//设置画笔笔刷类型
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		//设置画笔宽度
		mPaint.setStrokeWidth(4f);
		
		//自定义虚拟线段的形状 
		Path p = new Path();   
		// The triangle tip sits at (8.66, 0) and its base at x = 1, from y -4 to 4.
		// PathDashPathEffect stamps it every 64px, starting at phase 32, and rotates each stamp to
		// follow the path, so the line is drawn as a row of triangles pointing along the route.
		p.moveTo(8.66f, 0);   
		p.lineTo(1, -4);   
		p.lineTo(1, 4);   
		//设置linePath为线段样式为dashPath的样式   
		PathEffect mPathEffect = new PathDashPathEffect(p, 64, 32,PathDashPathEffect.Style.ROTATE);
		mPaint.setPathEffect(mPathEffect);

		Paint mBgPaint = new Paint();
		mBgPaint.setAntiAlias(true); //抗锯齿
		mBgPaint.setDither(true); // 防抖动
		mBgPaint.setColor(0xFF431374);
		//设置风格为描边
		mBgPaint.setStyle(Paint.Style.STROKE); 
		//设置 线段连接处 样式为圆弧连接
		mBgPaint.setStrokeJoin(Paint.Join.ROUND);
		//设置画笔笔刷类型
		mBgPaint.setStrokeCap(Paint.Cap.ROUND);
		//设置画笔宽度
		mBgPaint.setStrokeWidth(6f);

		Paint mDirectPaint = new Paint();
		mDirectPaint.setAntiAlias(true);
		mDirectPaint.setDither(true);
		mDirectPaint.setColor(0xFFFFFFFF);
		mDirectPaint.setStyle(Paint.Style.STROKE);
		mDirectPaint.setStrokeJoin(Paint.Join.ROUND);
		mDirectPaint.setStrokeCap(Paint.Cap.ROUND);
		mDirectPaint.setStrokeWidth(6f);

		Paint mDirectBorderPaint = new Paint();
		mDirectBorderPaint.setAntiAlias(true);
		mDirectBorderPaint.setDither(true);
		mDirectBorderPaint.setColor(Color.BLACK);
		mDirectBorderPaint.setStyle(Paint.Style.STROKE);
		mDirectBorderPaint.setStrokeJoin(Paint.Join.ROUND);
		mDirectBorderPaint.setStrokeCap(Paint.Cap.ROUND);
		mDirectBorderPaint.setStrokeWidth(6f);
		
		mRoutePaints[0] = mPaint;
		mRoutePaints[1] = mBgPaint;
		
		mArrawPaints[0] = mDirectPaint;
		mArrawPaints[1] = mDirectBorderPaint;
		
	}

	/**
	 * Builds a new Paint on every call and returns it in a one-element array. Example: i = 1 with
	 * isCurrent false gives "#8CE871".
	 */
	private Paint[] getRoutePaint(int i, boolean isCurrent) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true); // 抗锯齿
		mPaint.setDither(true); // 防抖动

		switch (i) {
		case TMC_ROUTE_STYLE_NO:
			if(isCurrent) {
				mPaint.setColor(Color.parseColor("#D6007E"));
			} else {
				mPaint.setColor(Color.parseColor("#E86DB5"));
			}
			break;
			
		case TMC_ROUTE_STYLE_STRONG:
			if(isCurrent) {
				mPaint.setColor(Color.parseColor("#36D708"));
			} else {
				mPaint.setColor(Color.parseColor("#8CE871"));
			}
			break;
			
		case TMC_ROUTE_STYLE_WEAK:
			if(isCurrent) {
				mPaint.setColor(Color.parseColor("#167FF5"));
			} else {
				mPaint.setColor(Color.parseColor("#7AB6F9"));
			}
			break;
			
		// Also reached by route indices of 3 or more, because showAllRoutes passes the route index
		// as the style code.
		default:
			if(isCurrent) {
				mPaint.setColor(Color.parseColor("#D81B01"));
			} else {
				mPaint.setColor(Color.parseColor("#E97D6D"));
			}
			break;
		}
		// 设置风格为描边
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置 线段连接处 样式为圆弧连接
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// 设置画笔笔刷类型
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// 设置画笔宽度
		mPaint.setStrokeWidth(6f);
		Paint[] paints = {mPaint};
		return paints;
	}
	
	/**
	 * Returns a color int rather than a Paint. The default branch ignores isCurrent and returns
	 * "#91887A" in both cases.
	 */
	public int getRouteEdgePaint(int i, boolean isCurrent) {
		switch (i) {
		case TMC_ROUTE_STYLE_NO:
			return isCurrent ? Color.parseColor("#870050") : Color.parseColor("#BA6D9A");
			
		case TMC_ROUTE_STYLE_STRONG:
			return isCurrent ? Color.parseColor("#3E8729") : Color.parseColor("#90BA84");
			
		case TMC_ROUTE_STYLE_WEAK:
			return isCurrent ? Color.parseColor("#24568E") : Color.parseColor("#819EBE");
			
		default:
			return Color.parseColor("#91887A");
		}
	}
	
	/**
	 * <br>功能简述:设置地图变化监听器
	 * @param listenter
	 */
	@SuppressWarnings("all")
	public void setOnMapAttrsChangeListener(OnMapAttrsChangeListener listenter) {
		// Replaces any earlier listener, and passing null stops the forwarding.
		this.mMapListenter = listenter;
	}
	
	/**
	 * <br>功能简述:显示路径
	 */
	private void showRoute(MRouteInfo mrouteinfo, boolean isreroute, boolean keepOldRoute, Paint[] paints, int arrawRoutetype, int tmc_style) {
		// Does nothing until the overlays exist.
		if (isFinishInitUI()) {
			// 添加路径到地图上
			ArrayList<Point> shapPts = mrouteinfo.getLinePath();
			Point pt;
			RouteOverlay polyline = null;
			mStartAngle = 0;
			// With no shape points, no overlay is built and nothing is cleared, so the route
			// already on the map stays visible.
			if (shapPts == null || shapPts.isEmpty()) {
				// 此种情况多半是路径没有pts点
			} else {
				int size = shapPts.size();
				Vector<Point> linePts = new Vector<Point>();
				for (int i = 0; i < size; i++) {
					pt = shapPts.get(i);
					linePts.add(pt);
					// Only the first iteration computes the heading, and only when a second point
					// exists. Example: points (0,0) then (10,0) give MUtil.toAngle(0,0,10,0).
					if (i == 0 && size > 1) {
						Point dPt = shapPts.get(i + 1);
						mStartAngle = MUtil.toAngle(pt.x, pt.y, dPt.x, dPt.y);
					}
				}
				// 创建一个 RouteOverlay，仅在有线可划的情况创建
				polyline = new RouteOverlay(mrouteinfo.getRouteBase());
				if (isRouteNightMode()) {
					polyline.setStyleClass("night");
				} else {
					polyline.setStyleClass("DEFAULT");
				}
				// The weaker class is set after the night or default class, so alternative routes
				// get both calls in that order.
				if (tmc_style == TMC_ROUTE_STYLE_WEAK) {
					polyline.setStyleClass("route.weaker");
				}
				if (isEnableRouteTmcColors()) {
					polyline.enableTmcColors(true);
				}
				
				if (isSetPassedColorPolyline()) {
					polyline.setDrawStyle(1);
				}
			}

			// 添加路径到地图上
			if (polyline != null) {
				// When keepOldRoute is false, all earlier route lines, the arrow and the end
				// connectors are cleared before this line is added.
				mRouteItemizedOverlay.setRouteLine(polyline, keepOldRoute);
				// 加载路径线最后一点到终点连线
				Point[] points = new Point[2];
				// The connector runs from the last shape point to the end POI. It is added once
				// per call and removed only by clean.
				points[0] = shapPts.get(shapPts.size() - 1);
				Point endPoint = mrouteinfo.mRoutePoisInfo.getEndPoi().getPoint();
				// Copies the end POI's coordinates into a new Point instead of passing the object
				// returned by getPoint.
				Point _endPoint = new Point();
				_endPoint.x = endPoint.x;
				_endPoint.y = endPoint.y;
				points[1] = _endPoint;
				mRouteItemizedOverlay.setExpandEndPointLine(points);

				MPoiObject startPoi = mrouteinfo.mRoutePoisInfo.getStartPoi();
				mStartGp = new Point( //
						startPoi.getLon(),
						startPoi.getLat());

				// Only a first display moves the car to the start. Event 6 and the alternative
				// routes in showAllRoutes pass true here.
				if (!isreroute) {
					setStartParams();
				}

			}
		}
	}

	/**
	 * 显示小路径、小地图
	 * @param mrouteinfo
	 */
	private void showSmallRoute(MRouteInfo mrouteinfo) {
		// Widens the route bounds by 10% on every side. Example: a 1000×400 rect is inset by
		// (-100, -40) and becomes 1200×480.
		final float percentage = 0.1F;
		MapRenderer renderer = mNaviMapView.getSmallMapRenderer();
		if (o_smallRoute != null) {
			renderer.removeOverlay(o_smallRoute);
			o_smallRoute = null;
		}
		Rect rect = new Rect(mrouteinfo.getRect());
		rect.inset(-(int) (rect.width() * percentage), -(int) (rect.height() * percentage));
		o_smallRoute = new RouteOverlay(mrouteinfo.getRouteBase());
		// The small map shows the route line without arrows.
		o_smallRoute.enableArrow(false);
		if (isSetPassedColorSmallRoute()) {
			o_smallRoute.setDrawStyle(1);
		}
		renderer.addOverlay(o_smallRoute);
		// The view is fitted after the overlay is added, so the whole widened route fits the small
		// map.
		renderer.fitWorldArea(rect);
	}

	private void setStartParams() {
		// Uses the point and heading stored by the most recent showRoute or setCarPoint call.
		mCarItemizedOverlay.setCarPoint(mStartGp);

		mCarItemizedOverlay.setCarRotate(mStartAngle);

		setArrow(0);
	}
	
	/**
	 * <br>功能简述:按位置添加转向箭头（当前不做处理）
	 * @param position
	 */
	public void setArrow(int position) {
	}
	
	/**
	 * <br>功能简述:添加转向箭头添加
	 * @param arrowInfo
	 */
	public void setArrow(ArrowInfo arrowInfo) {
		// A new arrow is built only when one is supplied, needs an update and is valid. Otherwise
		// the current arrow stays on the map.
		if (arrowInfo != null && arrowInfo.needUpdate() && arrowInfo.valid()) {
			ArrowOverlay mArrowline = new ArrowOverlay(arrowInfo);
			// setRouteArraw removes the previous arrow before adding this one.
			mRouteItemizedOverlay.setRouteArraw(mArrowline);
		}
	}

	// ＝＝＝＝＝＝＝＝监听＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	@Override
	public void onChangeStart() {
		// Every map-attribute callback in this block follows the same pattern: local work first,
		// then forwarding when a listener is set.
		if(mMapListenter != null) mMapListenter.onChangeStart();
	}

	@Override
	public void onChangeStop() {
		if(mMapListenter != null) mMapListenter.onChangeStop();
	}

	@Override
	public void onElevationChanged(float elevation) {
		if(mMapListenter != null) mMapListenter.onElevationChanged(elevation);
	}

	@Override
	public void onMapLockState(boolean lockStatus) {
		if(mMapListenter != null) mMapListenter.onMapLockState(lockStatus);
	}

	@Override
	public void onMapShowExpandView(boolean hasExpandView) {
		if(mMapListenter != null) mMapListenter.onMapShowExpandView(hasExpandView);
	}

	@Override
	public void onMapSizeChanged(int w, int h) {
		// The navigation controller gets the new size before the density is recomputed and the
		// size is forwarded.
		mNaviController.setMapWH(w, h);
		
		//根据地图大小变化，确定显示密度
		int iModulus = Math.min(w, h);
		if( iModulus <= 320){
			dDensity = 0.6667;
			if( iModulus <= 240 ){
				dDensity = 0.5;
			}
		}
		else{
			dDensity = 1.0;
		}
		if(mMapListenter != null) mMapListenter.onMapSizeChanged(w, h);
	}

	@Override
	public void onMapZoomChanged(int newZm) {
		// Each zoom change restarts the 10.5 s wait, so a burst of zooms keeps pushing it back.
		waitAutoZoom();
		
		if(mMapListenter != null) mMapListenter.onMapZoomChanged(newZm);
	}

	@Override
	public void onMoveChanged() {
		
		if(mMapListenter != null) mMapListenter.onMoveChanged();
	}

	@Override
	public void onRotationChanged(float rotation) {
		if(mMapListenter != null) mMapListenter.onRotationChanged(rotation);
	}

	@Override
	public void onZoomChanged(float level, PointF center) {
		if(mMapListenter != null) mMapListenter.onZoomChanged(level, center);
	}
	
	
	/**
	 * <br>功能简述:在导航状态改变时响应的操作
	 * <br>功能详细描述: 更新界面上的状态
	 * @param mNaviData 当前的导航路线信息
	 */
	@Override
	public void onNaviDataChange(NaviData mNaviData) {
		
		// Data that arrives before the overlays exist is dropped, not queued.
		if (mNaviData == null || !isFinishInitUI()) return;

		final int mapType = getMapOperationType();
		// 浏览地图模式下不更新
		if (mapType == 1) {
			return;
		}
		
		// When turn progress is zero or below, any turn arrow is removed.
		if(mNaviData.mTurnIconProgress > 0 ) {
			setArrow(mNaviData.mCurRoadIndex);
		} else {
			removeRouteArraw();
		}

		// The car overlay gets every update that passes the checks above, whether or not an arrow
		// is shown.
		mCarItemizedOverlay.updateNaviData(mNaviData);
	}
	
	/**
	 * <br>功能简述:在导航进程事件中响应相应的操作的方法
	 * <br>功能详细描述: 更新界面上的状态
	 * @param eventName 当前导航进行的进程事件名
	 * @param process 当前的进程事件
	 */
	@Override
	public void onNaviProcessEvent(int eventName, ProcessEvent process) {
		
		// Cases 5, 6, 16 and 21 all redraw the route and the small map. Case 21 uses
		// getWalkRouteInfo, the others use getRouteInfo, and only 6 keeps the car where it is
		// instead of moving it to the start.
		switch (eventName) {
		case 14:
			mCarItemizedOverlay.doLockMap(true);
			break;

		case 15:
			setStartParams();
			break;

		case 5:
		case 6:
		case 16:
		case 21:
			if(eventName == 21) {
				// The old arrow is removed before the new route replaces the old one.
				removeRouteArraw();
				MRouteInfo mrouteinfo = mNaviController.getWalkRouteInfo();
				if (mrouteinfo != null) {
					showRoute(mrouteinfo, eventName == 6, false, mRoutePaints, 0xFFD480FF, TMC_ROUTE_STYLE_STRONG);
					showSmallRoute(mrouteinfo);
				}
			} else {
				removeRouteArraw();
				MRouteInfo mrouteinfo = mNaviController.getRouteInfo();
				if (mrouteinfo != null) {
					showRoute(mrouteinfo, eventName == 6, false, mRoutePaints, 0xFFD480FF, TMC_ROUTE_STYLE_STRONG);
					showSmallRoute(mrouteinfo);
				}
			}
			break;

		case 22:
			// The event object is cast to ArrowInfo, so any other type throws ClassCastException.
			// A null object is ignored by setArrow.
			setArrow((ArrowInfo)process.getObj());
			break;
			
		case 23:
			// remove arrow
			removeRouteArraw();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * <br>功能简述:地图窗口放大或缩小，等待自动变倍
	 */
	private void waitAutoZoom() {
		// Removing before sending keeps at most one wait message pending.
		removeHandlerMsg(MSG_WAITING_FOR_AUTOZOOM);
		sendHandlerMsg(MSG_WAITING_FOR_AUTOZOOM, TIME_AUTOZOOM);
	}
	
	/**
	 * 
	 * <br>功能简述:移除指定的Handler message
	 * @param msgValue
	 */
	private void removeHandlerMsg(final int msgValue) {
		if (mHandler.hasMessages(msgValue)) {
			mHandler.removeMessages(msgValue);
		}
	}
	
	/**
	 * 
	 * <br>功能简述:发送一个延迟消息
	 * @param msgValue
	 * @param delayTime
	 */
	private void sendHandlerMsg(final int msgValue, final long delayTime) {
		mHandler.sendEmptyMessageDelayed(msgValue, delayTime);
	}
	
	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread that creates this
	 * controller, so that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int msgvalue = msg.what;
			switch(msgvalue) {
				
				// The delayed auto-zoom wait message arrives here once its delay has passed.
				case MSG_WAITING_FOR_AUTOZOOM:
					break;
					
			}
		};
	};
	
	public void setCarPoint(Point gp) {
		// Null points are ignored. Once a route exists, the car position is no longer set from
		// here.
		if(gp != null) {
			if(!mNaviController.isRouteExist()) {
				mStartGp = gp;
				mCarItemizedOverlay.setCarPoint(mStartGp);
			}
		}
	}
	
	public void setCarRotate(int arg) {
		// Applies only while no route exists, as in setCarPoint.
		if(!mNaviController.isRouteExist()) {
			mCarItemizedOverlay.setCarRotate(arg);
		}
	}
	
	public void removeRoute() {
		// Removes all route lines, the arrow and the end connectors. It also bumps the generation,
		// which cancels any route line still waiting to be added.
		mRouteItemizedOverlay.clean();
	}
	
	public Point getCarPoint() {
		return mCarItemizedOverlay.getCenter();
	}
	
	public int getMapOperationType() {
		return mCarItemizedOverlay.getMapOperationType();
	}

	public void setMapOperationType(int mapoperationtype) {
		mCarItemizedOverlay.setMapOperationType(mapoperationtype);
	}
	
	public void setCarImage(boolean pusdo) {
		mCarItemizedOverlay.setCarImage(pusdo);
	}
	
	public void removeRouteArraw() {
		mRouteItemizedOverlay.removeRouteArraw();
	}
	
	public void setCarDrawable(String imagePath) {
		mCarItemizedOverlay.setCarDrawable(imagePath);
	}
	
	public void setCarBgDrawable(String imagePath) {
		mCarItemizedOverlay.setCarBgDrawable(imagePath);
	}

	public void showAllRoutes(int curRouteIndex) {
		if (mNaviController.getRouteInfos() == null) {
			return;
		}
		// An index out of range falls back to 0. Example: with 3 routes, an index of 5 draws route
		// 0 as current.
		if (curRouteIndex < 0 || curRouteIndex >= mNaviController.getRouteInfos().length) {
			curRouteIndex = 0;
		}
		removeRouteArraw();
		// The current route is drawn first, with keepOldRoute false, which clears the map. Later
		// calls pass keepOldRoute true so the alternatives are added beside it, and isreroute true
		// so the car start comes only from the current route.
		showRoute(mNaviController.getRouteInfos()[curRouteIndex], false, false, getRoutePaint(curRouteIndex, true), getRouteEdgePaint(curRouteIndex, true), TMC_ROUTE_STYLE_STRONG);
		for (int i = 0; i < mNaviController.getRouteInfos().length; i++) {
			if (i != curRouteIndex) {
				showRoute(mNaviController.getRouteInfos()[i], true, true, getRoutePaint(i, false), getRouteEdgePaint(i, false), TMC_ROUTE_STYLE_WEAK);
			}
		}
	}
	
	public void showCurrentRoute() {
		MRouteInfo mrouteinfo = mNaviController.getRouteInfo();
		if (mrouteinfo != null) {
			removeRouteArraw();
			// Unlike showAllRoutes, this also redraws the small map.
			showRoute(mrouteinfo, false, false, mRoutePaints, 0xFFD480FF, TMC_ROUTE_STYLE_STRONG);
			showSmallRoute(mrouteinfo);
		}
	}

	@Override
	public void onMapScaleChanged(int scale) {
		if(mMapListenter != null) mMapListenter.onMapScaleChanged(scale);		
	}
	
	public void enableRouteTmcColors(boolean b) {
		enableRouteTmcColors = b;
	}
	
	public boolean isEnableRouteTmcColors() {
		return enableRouteTmcColors;
	}
	
	public boolean isRouteNightMode(){
		return isNightMode;
	}
	
	public void enableRouteNightMode(boolean b){
		isNightMode = b;
	}
	
	public boolean isSetPassedColorPolyline() {
		return isSetPassedColorPolyline;
	}

	public void enableSetPassedColorPolyline(boolean b) {
		isSetPassedColorPolyline = b;
	}

	public boolean isSetPassedColorSmallRoute() {
		return isSetPassedColorSmallRoute;
	}

	public void enableSetPassedColorSmallRoute(boolean b) {
		isSetPassedColorSmallRoute = b;
	}
}
