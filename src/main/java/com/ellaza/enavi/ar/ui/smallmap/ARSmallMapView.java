/*
 * Hosts the small map inside the AR screen and runs it in one of two modes: navigation, with a
 * drawn route and a car-up view, or free mode, centered on the latest location fix. mInNaviMode is
 * set when a route is found, either through startAR via initRoute or through navigation event 1.
 * exitNavigation clears it, along with the RouteBase held in MapCameraManager. The map renderer
 * may not exist yet when those calls arrive, so a render-created callback replays the route
 * drawing, centering and style. Location fixes move the map only outside navigation, while
 * updateNaviData moves the car and compass during it.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.jni.R;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RoutePlan;

/** ar实景小地图View(兼容导航和车联网) **/
public class ARSmallMapView extends FrameLayout {

	private Context mContext;
	private FrameLayout mRootView;
	private NewARMapView mNewARMapView;
	private ImageView mArCompass;// 指南针
	/**
	 * Last heading applied to the compass; updateCompass compares against it.
	 */
	private float currentDegree;// 当前指南针
	/**
	 * Time of the last free-mode recentering; starting at 0 lets the first fix through.
	 */
	private long preLocationTime;
	private boolean mInNaviMode = false;

	public ARSmallMapView(Context context) {
		this(context, null);
	}

	public ARSmallMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ARSmallMapView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);

		mContext = context;
		initView();
		initListener();
	}

	private void initView() {
		mRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_small_mapview, null);
		mNewARMapView = (NewARMapView) mRootView.findViewById(R.id.ar_mapview);// ArSmallMapView
		mArCompass = (ImageView) mRootView.findViewById(R.id.ar_compass);// 指南针
		addView(mRootView);
	}

	private void initListener() {
		// 定位
		ELocationProvider.getInstance().init(mContext);
		// 定位监听
		ELocationProvider.getInstance().addListener(new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Converts degrees to integers in 1e-5-degree units; for example, longitude 120.5
				// becomes 12050000.
				int x = (int) (location.getLongitude() * 100000);
				int y = (int) (location.getLatitude() * 100000);
				Point pos = new Point(x, y);
				// Stored on every fix, even in navigation, so exitNavigation can recenter on the
				// latest position.
				Configs.setGpsPosition(pos);

				long currentTime = System.currentTimeMillis();

				// 未在导航状态中,且距上次更新超过5000ms,更新
				if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null && !mInNaviMode && currentTime - preLocationTime > 5 * 1000) {
					mNewARMapView.setCarPosition(pos);
					mNewARMapView.getMapRenderer().setWorldCenter(pos);
					preLocationTime = currentTime;
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
		if (mNewARMapView != null) {
			mNewARMapView.setMapRenderCreateCallBack(new NewARMapView.MapRenderListener() {
				@Override
				public void onMapRenderCreate() {
					if (mInNaviMode) {
						// In navigation mode the route base was set alongside mInNaviMode, so it
						// is present here.
						RouteBase routeBase = MapCameraManager.getInstance().getRouteBase();
						RoutePlan plan = routeBase.getPlan();
						// Destination 0 is the start and the last index is the end; with two
						// destinations these are 0 and 1.
						Point start = plan.getDestination(0).pos;// 起点
						Point end = plan.getDestination(plan.getDestinationNum() - 1).pos;// 终点
						// 画路并且设置地图中心
						takeRoute(routeBase);
						// 起点和终点画地图动画点
						showStartAndEndAnnotation(start, end);
						// 开始导航
						startNavigation();
					} else {
						if (mNewARMapView.getCarPosition() != null) {
							// 车联网
							mNewARMapView.getMapRenderer().setWorldCenter(mNewARMapView.getCarPosition());
						}
					}
					// 设置地图样式
					if (mInNaviMode) {
						mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
					} else {
						mNewARMapView.getMapRenderer().setStyleClass("ar");
					}
					MapCameraManager.getInstance().setOverallDiagram();// 全局状态
				}
			});
		}
	}

	/** 开 **/
	public void startAR() {
		// Whether the session has a route decides the mode; with none, initRoute calls
		// exitNavigation to reset.
		RouteBase routeBase = NaviSession.getInstance().getRoute();// 判断是否有路径引导
		initRoute(routeBase);
		if (mNewARMapView != null) {
			mNewARMapView.enableRefresh(true);// 开启地图绘制
			mNewARMapView.setVisibility(View.VISIBLE);
		}
		if (mNewARMapView != null) {
			mNewARMapView.setZOrderMediaOverlay(true);
		}
		setVisibility(View.VISIBLE);// 视图可见

		// These steps run only when the renderer exists; otherwise onMapRenderCreate applies them
		// once it is created.
		if (!mInNaviMode && mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			if (mNewARMapView.getCarPosition() != null) {
				mNewARMapView.getMapRenderer().setWorldCenter(mNewARMapView.getCarPosition());
			}
		}
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {// 设置全局状态
			MapCameraManager.getInstance().setOverallDiagram();
		}
		// 设置地图样式
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			if (mInNaviMode) {
				mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
			} else {
				mNewARMapView.getMapRenderer().setStyleClass("ar");
			}
		}
	}

	/** 关 **/
	public void endAR() {
		// Leaves mInNaviMode and the route base untouched; the next startAR re-reads the session
		// route.
		if (mNewARMapView != null) {
			mNewARMapView.setVisibility(View.GONE);
			mNewARMapView.enableRefresh(false);// 终止地图绘制
			mNewARMapView.removeAllRoutes();// 删除标注
		}
		setVisibility(View.GONE);
	}

	/** 初始化AR小地图的路径,标注等 **/
	private void initRoute(RouteBase routeBase) {
		if (routeBase != null) {
			// 实景小地图在导航状态中，路径标注，地图中心都归路径引导控制，其余的功能和车联网功能一样
			mInNaviMode = true;
			MapCameraManager.getInstance().setRouteBase(routeBase);

			RoutePlan plan = routeBase.getPlan();
			Point start = plan.getDestination(0).pos;// 起点
			Point end = plan.getDestination(plan.getDestinationNum() - 1).pos;// 终点

			// Without a renderer, drawing is deferred to the render-created callback, which checks
			// mInNaviMode.
			if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
				// 画路并且设置地图中心
				takeRoute(routeBase);
				// 起点和终点画地图动画点
				showStartAndEndAnnotation(start, end);
				// 开始导航
				startNavigation();
			}
		} else {
			exitNavigation();
		}
	}

	/**
	 * 处理导航事件进来的通知
	 * 
	 * @param naviEvent 导航事件类型
	 */
	public void updateNaviEvent(int naviEvent) {
		// Only codes 1 (route started) and 3 (navigation ended) act; every other code is ignored.
		switch (naviEvent) { // 功能

		// 导航路径启动
		case 1:
			// Assumes the session already has a route. mInNaviMode is set alongside the route base.
			RouteBase routeBase = NaviSession.getInstance().getRoute();
			RoutePlan plan = routeBase.getPlan();
			Point start = plan.getDestination(0).pos;// 起点
			Point end = plan.getDestination(plan.getDestinationNum() - 1).pos;// 终点
			mInNaviMode = true;
			MapCameraManager.getInstance().setRouteBase(routeBase);

			if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
				// 画路并且设置地图中心
				takeRoute(routeBase);
				// 起点和终点画地图动画点
				showStartAndEndAnnotation(start, end);
				// 开始导航
				startNavigation();
				// 设置地图样式
				if (mInNaviMode) {
					mNewARMapView.getMapRenderer().setStyleClass("ar-navigation");
				} else {
					mNewARMapView.getMapRenderer().setStyleClass("ar");
				}
				// 设置全局状态
				MapCameraManager.getInstance().setOverallDiagram();
			}
			break;
		// 导航结束
		case 3:
			// Order matters: the north-up and compass reset runs first, then exitNavigation clears
			// the route and the mode.
			endSimulationNavi();
			exitNavigation();// 退出导航状态
			break;
		default:
			break;
		}
	}

	/**
	 * 处理导航数据传来的通知
	 * 
	 * @param arNaviSession 导航数据
	 */
	public void updateNaviData(ARNaviSessionData arNaviSession) {
		// Once exitNavigation has cleared the route base, later navigation data is dropped here.
		if (arNaviSession == null || MapCameraManager.getInstance().getRouteBase() == null || mNewARMapView == null || mNewARMapView.getMapRenderer() == null) {
			return;
		}
		// 车的方向
		float carDirection = NaviCoreUtil.car2Map(arNaviSession.carOri);
		if (mNewARMapView != null) {
			mNewARMapView.setCarPosition(arNaviSession.carPos);
			mNewARMapView.setCarOriention(carDirection);
		}
		updateCompass();
	}

	/** 更新指南针 **/
	private void updateCompass() {
		float degree = mNewARMapView.getMapRenderer().getHeading();
		float tempToDegrees = Math.abs(currentDegree);// 当前指南针方向的绝对值
		// Skips changes of 1 degree or less; for example, heading 90.5 against a stored 90 leaves
		// the compass as it is.
		boolean ifNorthUp = Math.abs(degree - tempToDegrees) <= 1.0f;// 是否无需移动指南针
		if (!ifNorthUp) {// 需要移动指南针
			// The compass turns opposite to the map heading.
			mArCompass.setRotation(-degree);
			currentDegree = degree;
		}
	}

	/** 退出导航 **/
	private void exitNavigation() {
		// Cleared even without a renderer, so a later render callback takes the free-mode path.
		mInNaviMode = false;
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			// 地图设为正北，指南针复位
			mNewARMapView.setMapNorthUp();
			mArCompass.setRotation(0);
			currentDegree = 0;
			// 清路
			mNewARMapView.removeAllRoutes();
			// 隐藏起点和终点
			hideStartAndEndAnnotation();
			// 恢复地图的缩放比例
			mNewARMapView.setCarPosition(Configs.getGpsPosition());
			mNewARMapView.getMapRenderer().setWorldCenter(Configs.getGpsPosition());
			// Zoom level 15 - 3 = 12.
			mNewARMapView.getMapRenderer().setZoomLevel(15 - 3);
			mNewARMapView.setCarOriention(0);
		}
		// Cleared last; updateNaviData then returns early until a new route starts.
		MapCameraManager.getInstance().setRouteBase(null);
	}

	/** 退出模拟导航 **/
	private void endSimulationNavi() {
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			// 地图设为正北，指南针复位
			mNewARMapView.setMapNorthUp();
			mArCompass.setRotation(0);
			currentDegree = 0;
			mNewARMapView.setCarOriention(0);
		}
		if (mNewARMapView != null && mNewARMapView.getMapRenderer() != null) {
			MapCameraManager.getInstance().setOverallDiagram();// 全局状态
		}
	}

	/** 绘制ARSmallMapView生命周期 **/
	public void onResume() {
		// These lifecycle calls are forwarded to the inner map view.
		if (mNewARMapView != null) {
			mNewARMapView.onResume();
		}
	}

	public void onPause() {
		if (mNewARMapView != null) {
			mNewARMapView.onPause();
		}
	}

	public void onDestroy() {
		if (mNewARMapView != null) {
			mNewARMapView.onDestroy();
		}
	}

	/** 删除之前图层上的路，绘制当前路上的路径 **/
	private void takeRoute(RouteBase routeBase) {
		if (mNewARMapView != null) {
			// Clearing first keeps a repeated route event from stacking routes.
			mNewARMapView.removeAllRoutes();
			mNewARMapView.drawRoute(routeBase);
		}
	}

	/** 起点和终点画地图动画点 **/
	private void showStartAndEndAnnotation(Point start, Point end) {
		if (mNewARMapView != null) {
			mNewARMapView.showStartAndEndAnnotation(start, end);
		}
	}

	/** 隐藏起点和终点 **/
	private void hideStartAndEndAnnotation() {
		if (mNewARMapView != null) {
			mNewARMapView.hideStartAndEndAnnotation();
		}
	}

	/** 开始导航 **/
	private void startNavigation() {
		if (mNewARMapView != null) {
			mNewARMapView.enableCarUp(true);
		}
	}
}
