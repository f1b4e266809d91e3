/*
 * Keeps the car marker, its halo, and the small-map car, start and end icons in step with
 * navigation updates, and controls the map's locked, car-following state. updateNaviData feeds
 * position, heading and speed into setCarPoint and setCarRotate. These create overlays on first
 * use and move them inside a renderer draw transaction. Lock state lives in isDrawCarBg: doLockMap
 * toggles it and the halo, recenters the map and notifies the map-attrs listener. Map touches
 * cancel or restart a 10-second handler timer. When the timer fires in operation type 0 with a
 * route present, it relocks the map if speed is at least 5 and otherwise re-arms itself.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.util.Config;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.cursor.MapCursorHelper;
import com.ellaza.android.maps.listener.OnMapTouchListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.mapdal.NaviCoreUtil;

/**
 * Registers itself as a map touch listener so touch gestures can pause and restart automatic
 * relocking.
 */
public class MCarItemizedOverlay implements OnMapTouchListener {

	private MRouteInfo mRouteInfo;

	// 车标 图层
	private Overlay mIconArrow;
	// 车标旋转角度
	private float mCarRotate = 0;
	// 闪烁光效
	private IconOverlay mIconShine;
	// 终点，起点
	private Overlay mEndIcon;
	private Overlay mStartIcon;
	private Point mEndPt;
	private Point mStartPt;
	private Point mCarPt;
	// 闪烁光效状态
	private boolean isDrawCarBg = false;
	/** 是否显示车标 */
	private boolean isDrawCarImage = true;
	/** 导航模式 */
	private int mNaviType = 0;
	/** 地图操作模式 */
	private int mMapOperationType = 1;
	/** 速度 */
	private float speed = 0;

	private NaviMapView mNaviMapView;

	/**
	 * Delay in milliseconds before relocking after the user stops touching the map; 10000 ms is
	 * ten seconds.
	 */
	private static final int TIME_LOCKMAP = 10000;
	/**
	 * Message code for the relock timer; waitingForLock removes any pending copy before sending,
	 * so at most one is queued.
	 */
	private static final int MSG_WAITING_FOR_LOCKMAP = 100001;

	private Overlay mSmallIconArrow;

	/**
	 * An .obj suffix makes createCarOverlay build a ModelOverlay; any other path builds an
	 * IconOverlay.
	 */
	private String carImagePath = NaviCoreUtil.buildPathInPacket("models/car_model.obj");
	private String carBgImagePath = "res/loc/ic_car_halos.png";
	private String mSmallCarImagePath = "res/loc/smallmap_point.png";
	private String mSmallStartPtImagePath = "res/loc/smallmap_start.png";
	private String mSmallEndPtImagePath = "res/loc/smallmap_end.png";

	/**
	 * Cached start point coordinates on the small map, with x holding longitude and y latitude;
	 * the draw transaction compares them with the route's start poi.
	 */
	private int startX;
	private int startY;

	/**
	 * The car starts at Config.MAP_CENTER and the listener is told the map is locked, while
	 * isDrawCarBg starts false, so the first doLockMap(true) still passes the change check in
	 * setDrawCarBg.
	 */
	public MCarItemizedOverlay(NaviMapView mapview) {
		this.mNaviMapView = mapview;
		NaviManager.getNaviManager().addMapTouchListener(this);

		mCarPt = Config.MAP_CENTER;
		if (mNaviMapView.getMapAttrsChangeListener() != null) {
			mNaviMapView.getMapAttrsChangeListener().onMapLockState(true);
		}
	}
	
	public void refresh(){
		
	}

	/**
	 * 锁图状态的切换
	 * 
	 * @param lockMap
	 */
	public void doLockMap(boolean lockMap) {
		// Operation type here comes from the global navi controller, while the timer check below
		// uses this object's own mMapOperationType.
		boolean trackMode = NaviApplication.getInstance().isTrackMode();
		int mapOperationType = FrameHelper.getNaviController().getMapOperationType();
		if (Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
			Log.ds(LogTag.NAVI, " -->> trackMode=" + trackMode + ",lockMap=" + lockMap + ",mapOperationType=" + mapOperationType);
		}
		// In operation type 0 the map cursor is enabled only while the map is unlocked.
		if (mapOperationType == 0) {
			MapCursorHelper.getInstance().setOperation(!lockMap);
		}
		// Lock state is updated first so that setCarRotate sees the new isLockMap and can apply
		// the map heading in front-up modes.
		setDrawCarBg(lockMap);
		setCarRotate(mCarRotate);
		setCompassAndDirectionBg();
		// Unlocking in operation type 0 restarts the 10 s relock countdown.
		if (!lockMap && getMapOperationType() == 0) {
			removeHandlerMsg(MSG_WAITING_FOR_LOCKMAP);
			waitingForLock();
		}
	}

	private void setCompassAndDirectionBg() {
		if (!isDrawCarImage || NaviManager.getNaviManager().getNaviController() == null
				|| NaviManager.getNaviManager().getNaviController().isRouteExist()) {
		}
	}

	private void setDrawCarBg(boolean draw) {
		// Acts only when the car image is shown and the state actually changes, so repeated calls
		// do not notify the listener again.
		if (isDrawCarImage && isDrawCarBg != draw) {
			isDrawCarBg = draw;
			// isDrawCarBg already holds the new value here, so the point-to helper is cleared only
			// when unlocking.
			if (!isLockMap()) {
				NaviPointToHelper.getInstance().clear();
			}
			if (draw) {// 锁图
				// The halo is created on first lock at 0.4 times the DPI scale, and the car arrow
				// is raised above it so the halo draws underneath.
				if (mIconShine == null) {
					mIconShine = new IconOverlay(carBgImagePath, true);
					mIconShine.setScaleFactor(0.4f * Configs.DPI_SCALE);
					mNaviMapView.getController().addOverlay(mIconShine);
					if (mIconArrow != null) {
						mNaviMapView.getController().bringOverlayToTop(mIconArrow);
					}
				} else {
					if (mIconShine.isHidden()) {
						mIconShine.setHidden(false);
					}
				}
				mIconShine.setPosition(mCarPt);
				// Locking snaps the map center to the car.
				mNaviMapView.getController().setMapCenter(mCarPt);
			} else {// 解锁
				if (mIconShine != null && !mIconShine.isHidden()) {
					mIconShine.setHidden(true);
				}
			}
			if (mNaviMapView.getMapAttrsChangeListener() != null) {
				mNaviMapView.getMapAttrsChangeListener().onMapLockState(isDrawCarBg);
			}
		}
	}

	public boolean isLockMap() {
		return isDrawCarBg;
	}

	public void setCarRotate(float rotate) {
		boolean bSetHeading = false;
		float angle = 0;
		// Normalises the stored rotation; for example, -30 becomes 330.
		this.mCarRotate = (rotate + 360) % 360;
		// The map heading follows the car only while locked, in operation type 0 and in navi type
		// 1 or 2.
		if (isLockMap() && 
				getMapOperationType() == 0 &&
				isFrontUp(mNaviType)) {
			// Uses the raw rotate value; for example, 300 gives 390, which wraps to 30.
			angle = rotate + 90;
			if (angle > 360) {
				angle = angle - 360;
			}
			bSetHeading = true;
		}
		
		if (bSetHeading) {
			mNaviMapView.getController().setHeading((int) angle);
		}
		if (mIconArrow != null) {
			// Model overlays take a heading of 270 minus rotation, and icons take an orient angle
			// of 360 minus rotation; rotation 90 gives heading 180 or angle 270.
			if (mIconArrow instanceof ModelOverlay) {
				((ModelOverlay) mIconArrow).setHeading((int) (270 - mCarRotate));
			} else {
				((IconOverlay) mIconArrow).setOrientAngle(360 - mCarRotate);
			}
			((IconOverlay) mSmallIconArrow).setOrientAngle(360 - mCarRotate);
		}
		// Overlays are created on first use, which also applies the current rotation and position.
		if (mIconArrow == null) {
			createCarOverlay();
		}
		if (mSmallIconArrow == null) {
			createSmallCarOverlay();
		}
	}

	public void setCarPoint(Point gp) {
		setCarPointAndCenter(gp);
	}

	private void setCarPointAndCenter(final Point gp) {
		// Identical points are skipped so a stationary car queues no extra draw transactions.
		if (!isTheSame(gp)) {
			this.mCarPt = gp;
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.ds(LogTag.MAP, " -->> 设置车标位置1：gp=" + String.valueOf(gp));
			}

			// All overlay moves are batched into one renderer draw transaction that captures the
			// new point gp.
			FrameHelper.getMapController().commitDrawTransaction(new MapRenderer.DrawTransaction() {

				@Override
				public void doTransaction(MapRenderer mapRenderer, Object data) {
					// The small-map start icon moves only when the route's start poi differs from
					// the cached startX and startY.
					if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
						if(mRouteInfo!=null){
							if (startX != mRouteInfo.getRoutePoisInfo().getStartPoi().getLon()
									|| startY != mRouteInfo.getRoutePoisInfo().getStartPoi().getLat()) {
								startX = mRouteInfo.getRoutePoisInfo().getStartPoi().getLon();
								startY = mRouteInfo.getRoutePoisInfo().getStartPoi().getLat();
								mStartPt = new Point(startX, startY);
								if (mStartIcon != null) {
									mStartIcon.setPosition(mStartPt);
								}
							}
						}
					}
					if (mIconArrow != null) {
						if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
							Log.ds(LogTag.MAP, " -->> 设置车标位置2：gp=" + String.valueOf(gp));
						}
						mIconArrow.setPosition(gp);
						if (isLockMap()) {
							// While locked, the point-to helper is shown at the car.
							NaviPointToHelper.getInstance().show(mCarPt);
						}
					} else {
						createCarOverlay();
					}

					if (mSmallIconArrow != null) {
						mSmallIconArrow.setPosition(gp);
					} else {
						createSmallCarOverlay();
					}

					if (mIconShine != null) {
						mIconShine.setPosition(gp);
					}

					// The map recenters on the car only while locked in operation type 0.
					if (isLockMap() && getMapOperationType() == 0) {
						mNaviMapView.getController().setMapCenter(gp);
					}
				}
			});
		}
	}
	
	private boolean isTheSame(Point gp){
		// Compares x and y values rather than object identity.
		return mCarPt.y == gp.y && mCarPt.x == gp.x;
	}

	/**
	 * 获取车标位置
	 */
	public Point getCenter() {
		return mCarPt;
	}

	private void createCarOverlay() {
		// Does nothing when the car image is hidden; otherwise it creates or unhides the arrow,
		// then reapplies rotation and position.
		if (isDrawCarImage) {
			if (mIconArrow == null) {
				if (carImagePath.endsWith(".obj")) {
					ModelOverlay mo = new ModelOverlay(NaviCoreUtil.buildPathInPacket(carImagePath));
					// 按模型尺寸缩放到固定大小
					float sizeScale = 72f / mo.getSize().x;
					mo.setScaleFactor(sizeScale * Configs.DPI_SCALE);
					mIconArrow = mo;
				} else {
					// Flat icons use a fixed 0.9 scale instead.
					final float MODEL_CAR_WIDTH_PERCENT = 90 / 100f;
					IconOverlay io = new IconOverlay(carImagePath, true);
					float sizeScale = MODEL_CAR_WIDTH_PERCENT;
					io.setScaleFactor(sizeScale * Configs.DPI_SCALE);
					mIconArrow = io;
				}

				mNaviMapView.getController().addOverlay(mIconArrow);
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.ds(LogTag.UI, " -->>显示车标 ");
				}
			} else if (mIconArrow.isHidden()) {
				if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
					Log.ds(LogTag.UI, " -->>显示车标setHidden(false) ");
				}
				mIconArrow.setHidden(false);
			}
			if (mIconArrow instanceof ModelOverlay) {
				((ModelOverlay) mIconArrow).setHeading((int) (270 - mCarRotate));
			} else {
				((IconOverlay) mIconArrow).setOrientAngle(360 - mCarRotate);
			}
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.ds(LogTag.MAP, " -->> 设置车标位置3：mCarPt=" + String.valueOf(mCarPt));
			}
			mIconArrow.setPosition(mCarPt);
			if (isLockMap()) {
				NaviPointToHelper.getInstance().show(mCarPt);
			}
		}
	}

	private void createSmallCarOverlay() {
		if (isDrawCarImage) {
			if (mSmallIconArrow == null) {
				IconOverlay io = new IconOverlay(mSmallCarImagePath, true);
				// 42/140 gives a 0.3 scale, which all small-map icons share.
				float sizeScale = 42f / 140;
				io.setScaleFactor(sizeScale * Configs.DPI_SCALE);
				mSmallIconArrow = io;
				mNaviMapView.getSmallMapRenderer().addOverlay(mSmallIconArrow);
			} else if (mSmallIconArrow.isHidden()) {

				mSmallIconArrow.setHidden(false);
			}
			((IconOverlay) mSmallIconArrow).setOrientAngle(360 - mCarRotate);
			mSmallIconArrow.setPosition(mCarPt);
			// Start and end markers are refreshed each time the small car is created or reshown.
			drawStartAndEndPoint();
		}
	}

	private void drawStartAndEndPoint() {
		if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			// Caches route info in mRouteInfo, which the draw transaction later reads to detect a
			// moved start point.
			mRouteInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
			
			startX = mRouteInfo.getRoutePoisInfo().getStartPoi().getLon();
			startY = mRouteInfo.getRoutePoisInfo().getStartPoi().getLat();
			mStartPt = new Point(startX, startY);
			// Points take longitude as x and latitude as y.
			mEndPt = new Point(mRouteInfo.getRoutePoisInfo().getEndPoi().getLon(), mRouteInfo.getRoutePoisInfo().getEndPoi().getLat());
			if (mStartIcon == null) {
				IconOverlay io = new IconOverlay(mSmallStartPtImagePath, true);
				float sizeScale = 42f / 140;
				io.setScaleFactor(sizeScale * Configs.DPI_SCALE);
				mStartIcon = io;
				mNaviMapView.getSmallMapRenderer().addOverlay(mStartIcon);
			} else if (mIconArrow.isHidden()) {
				mStartIcon.setHidden(false);
			}

			if (mEndIcon == null) {
				IconOverlay io = new IconOverlay(mSmallEndPtImagePath, true);
				float sizeScale = 42f / 140;
				io.setScaleFactor(sizeScale * Configs.DPI_SCALE);
				mEndIcon = io;
				mNaviMapView.getSmallMapRenderer().addOverlay(mEndIcon);
			} else if (mIconArrow.isHidden()) {
				mEndIcon.setHidden(false);
			}
			mEndIcon.setPosition(mEndPt);
			mStartIcon.setPosition(mStartPt);
		}
		
	}

	@Override
	public boolean onMapTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// Finger down cancels a pending relock so the map stays unlocked during a touch.
		case MotionEvent.ACTION_DOWN:
			removeHandlerMsg(MSG_WAITING_FOR_LOCKMAP);
			break;
		// Lifting the finger in operation type 0 restarts the 10 s countdown.
		case MotionEvent.ACTION_UP:
			if (getMapOperationType() == 0) {
				waitingForLock();
			}
			break;
		}
		// Action values at or above ACTION_POINTER_UP with two or more pointers also restart the
		// countdown, which covers multi-touch gestures.
		if (action >= MotionEvent.ACTION_POINTER_UP) {
			if (event.getPointerCount() >= 2 && getMapOperationType() == 0) {
				waitingForLock();
			}
		}
		// Always returns false, leaving the event unconsumed.
		return false;
	}

	private void waitingForLock() {
		if (getMapOperationType() == 0) {
			// Removing before sending restarts the full delay and keeps a single pending relock.
			removeHandlerMsg(MSG_WAITING_FOR_LOCKMAP);
			sendHandlerMsg(MSG_WAITING_FOR_LOCKMAP, TIME_LOCKMAP);
		}
	}

	private void removeHandlerMsg(int what) {
		if (mHandler.hasMessages(what)) {
			mHandler.removeMessages(what);
		}
	}

	private void sendHandlerMsg(int what, long delayMillis) {
		mHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates this object.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WAITING_FOR_LOCKMAP:
				if (getMapOperationType() == 0 && FrameHelper.getNaviController().isRouteExist()) {
					// Below speed 5 the timer re-arms instead of locking, which keeps the map free
					// while the car is nearly stationary.
					if (speed < 5) {
						waitingForLock();
					} else {
						doLockMap(true);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void setNaviType(int type) {
		// Values other than 0, 1 and 2 are ignored.
		if (checkNaviType(type)) {
			updateNaviType(type);
		}
	}

	public int getNaviType() {
		return mNaviType;
	}

	private void updateNaviType(int type) {
		mNaviType = type;
		switch (type) {
		// Type 1 is front-up with elevation 90; heading is rotation plus 90, so rotation 300 gives
		// 390, which wraps to 30.
		case 1:
			float angle = 90 + mCarRotate;
			if (angle > 360) {
				angle = angle - 360;
			}
			if (isDrawCarImage) {
				// With the car shown, the center is offset by one sixth on y.
				mNaviMapView.getController().setOffCenterRatio(0f, 0.166666667f);
			} else {
				mNaviMapView.getController().setOffCenterRatio(0f, 0.0f);
			}
			mNaviMapView.getController().setHeading((int) angle);
			mNaviMapView.getController().setElevation(90f);
			break;
		// Type 0 faces north with heading 0 and no offset.
		case 0:
			mNaviMapView.getController().setOffCenterRatio(0f, 0f);
			mNaviMapView.getController().setHeading(0f);
			mNaviMapView.getController().setElevation(90f);
			break;
		// Type 2 uses the same heading and offset as type 1 but elevation 0.
		case 2:
			float heading = 90 + mCarRotate;
			if (heading > 360) {
				heading = heading - 360;
			}
			if (isDrawCarImage) {
				mNaviMapView.getController().setOffCenterRatio(0f, 0.166666667f);
			} else {
				mNaviMapView.getController().setOffCenterRatio(0f, 0.0f);
			}
			mNaviMapView.getController().setHeading((int) heading);
			mNaviMapView.getController().setElevation(0f);
			break;
		default:
			break;
		}
	}

	private boolean checkNaviType(int type) {
		if (type == 1 || type == 0
				|| type == 2) {
			return true;
		}
		return false;
	}

	private boolean isFrontUp(int type) {
		// Types 1 and 2 turn the map with the car; type 0 keeps north up.
		if (type == 1 || type == 2) {
			return true;
		}
		return false;
	}

	public void updateNaviData(NaviData naviData) {
		// Ignored when the data or its car point is null. Position is set before rotation so that
		// overlays created in setCarRotate use the new mCarPt. The stored speed is what the relock
		// timer checks.
		if (naviData != null && naviData.mCarPoint != null) {
			Point carPt = naviData.mCarPoint;
			setCarPoint(carPt);
			setCarRotate(naviData.mCarRotate);
			this.speed = naviData.mCurSpeed;
			refresh();
		}
	}

	public int getMapOperationType() {
		return mMapOperationType;
	}

	public void setMapOperationType(int type) {
		// Accepts only 0 or 1; type 1 cancels the timer and unlocks, and type 0 locks.
		if (type == 1 || 
				type == 0) {
			this.mMapOperationType = type;
			if (mMapOperationType == 1) {
				removeHandlerMsg(MSG_WAITING_FOR_LOCKMAP);

				// Unlocking here does not re-arm the timer, because doLockMap re-arms only in
				// operation type 0.
				doLockMap(false);
			} else {
				doLockMap(true);
			}
		}
	}

	/**
	 * 设置是否显示车标
	 * 
	 * @param isShow
	 */
	public void setCarImage(boolean isShow) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, " -->>是否显示车标 " + isShow);
		}
		this.isDrawCarImage = isShow;

		// Hiding the image hides the arrow, the small car and the halo but keeps the objects for
		// reuse.
		if (!isDrawCarImage) {
			if (mIconArrow != null) {
				mIconArrow.setHidden(true);
				NaviPointToHelper.getInstance().clear();
			}
			if (mSmallIconArrow != null) {
				mSmallIconArrow.setHidden(true);
			}
			if (mIconShine != null) {
				mIconShine.setHidden(true);
			}

		}

		if (!isShow) {
			// Sets the lock flag directly rather than through setDrawCarBg, so the listener is not
			// notified here.
			isDrawCarBg = isShow;
			if (!isLockMap()) {
				NaviPointToHelper.getInstance().clear();
			}
		} else {
			// Showing the image again creates or unhides both car overlays.
			createCarOverlay();
			createSmallCarOverlay();
		}

	}

	/**
	 * 设置车标
	 * 
	 * @param iconPath
	 */
	public void setCarDrawable(String iconPath) {
		this.carImagePath = iconPath;
		// Removing and nulling both car overlays forces createCarOverlay to rebuild from the new
		// path.
		if (mIconArrow != null) {
			mNaviMapView.getController().removeOverlay(mIconArrow);
			mIconArrow = null;
		}
		if (mSmallIconArrow != null) {
			mNaviMapView.getSmallMapRenderer().removeOverlay(mSmallIconArrow);
			mSmallIconArrow = null;
		}
		createCarOverlay();
		createSmallCarOverlay();
	}

	/**
	 * 设置外部光效车标背景
	 * 
	 * @param iconPath
	 */
	public void setCarBgDrawable(String iconPath) {
		// Only stores the path; it takes effect when mIconShine is first created, and an existing
		// halo keeps its image.
		this.carBgImagePath = iconPath;
	}

}
