/*
 * Keeps the map's own-position markers in step with a shared car point, the display mode and the
 * heading. These markers are the location arrow with its precision circle, the big car icon or 3D
 * model with a halo or walking compass, and a small-map car icon. The singleton's constructor
 * registers for map-change and small-map events. A map change from the following source copies the
 * map center into the car point when the world center is locked, then calls refreshOverlays.
 * refreshOverlays picks which marker group to show from car mode, the car-model flag and whether
 * GPS has a location. Each marker is created on first use; later its onDetach reapplies position,
 * orientation and visibility.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Color;
import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.intermediate.map.MapChangeEvent;
import com.ellaza.android.intermediate.map.SmallMapManager;
import com.ellaza.android.listener.PoiOverlayEvent;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.MapChangeSource;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.prefs.ManagerPrefs;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.CompassOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.ModelOverlay;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class LocationOverlayManager {
	
	/**
	 * Source of the map center, which is copied into the car point when a following map change
	 * arrives while the world center is locked.
	 */
	private final MapCenterManager mapCenterManager = MapCenterManager.getInstance();
	
	/**
	 * Registered with the small map manager in the constructor; every event it receives runs
	 * updateSmallCar.
	 */
	private PositionChangeListener positionChangeListener = new PositionChangeListener();
	/** 地图改变监听器 */
	private MapChangeListener mapChangeListener = new MapChangeListener();
	
	/** 位置点击的监听器 */
	private WeakGenericListeners<PoiOverlayEvent> listeners = new WeakGenericListeners<PoiOverlayEvent>();

	/** 地图的覆盖物管理器 */
	private MapOverlayManager overlayManager = MapOverlayManager.getInstance();
	/** 小地图管理器 */
	private SmallMapManager smallMapManager = SmallMapManager.getInstance();
	/**GPS管理器*/
	private LocationManager2 gpsManager = LocationManager2.getInstance();
	
	/**
	 * Each marker stays null until first shown. The hide methods only set it hidden, so it is
	 * reused by the next show call.
	 */
	private WalkCompassOverlay walkCompassOverlay;
	private LocationOverlay locationOverlay;
	private HaloOverlay haloOverlay;
	private BigCarOverlay bigCarOverlay;
	private SmallCarOverlay smallCarOverlay;
	private PrecisionCircleOverlay precisionCircleOverlay;

	/** 是否车模式 */
	private boolean carMode = false;
	/**	车标的点。 */
	private NdsPoint carNdsPoint = new NdsPoint();
	/**	车标默认图标。 */
	private String carIconPath = "models/car_model.obj";
	/**车标的比例尺*/
	private float carScale = 0.1f;
	/**	精度圆的半径。 */
	private float precisionRadius;
	/**	地图和屏幕的夹角。 */
	private float mapHeading;

	/**	指南针模式三角箭头图标示代表的方向 */
	private float greenDotHeading;
	/**	车标车头方向角度。 */
	private float screenYaw;
	/**方向圈半径*/
	private int directionCircleRadius;	
	/**方向圈的小绿点半径*/
	private int greenDotRadius;	
	/**方向圈偏航弧线宽度*/
	private int yawStrokeWidth;	

	/**为真时覆盖物不响应屏幕位置更新*/
	private boolean navigating;

	/** 是否用文件 */
	private boolean useCarModelFile;
	/** 是否使用地图朝向作为车标朝向 */
	public boolean mapHeadingEnabled;
	
	/**
	 * Runs once, on the first getInstance call. It reads the circle sizes in pixels from dimension
	 * resources and seeds the car point from the current GPS location, so markers created later
	 * start there.
	 */
	private LocationOverlayManager() {
		directionCircleRadius = LayoutUtils.getPxByDimens(R.dimen.direction_circle_radius);
		greenDotRadius = LayoutUtils.getPxByDimens(R.dimen.direction_circle_green_dot_radius);
		yawStrokeWidth = LayoutUtils.getPxByDimens(R.dimen.direction_circle_yaw_arg_stroke_width);
		
		GISUtils.locationToPoint(gpsManager.getLocation(), carNdsPoint);
		
		mapCenterManager.addMapChangeListener(mapChangeListener);//地图状态添加监听器
		smallMapManager.addListener(positionChangeListener);//小地图添加监听器
	}
	
	/**
	 * Holder idiom: the JVM builds the instance when SingletonHolder is first initialised, which
	 * happens on the first call here.
	 */
	public static LocationOverlayManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final LocationOverlayManager instance = new LocationOverlayManager();
	}
	
	/**
	 * Listeners added here receive click events from the location arrow, forwarded by
	 * locationClickListener.
	 */
	public void addLocationListener(Listener.GenericListener<PoiOverlayEvent> listener) {
		listeners.add(listener);
	}
	
	private float getPrecisionRadius() {
		return precisionRadius;
	}
	/**
	 * Only stored; the circle picks it up when PrecisionCircleOverlay is created or refreshed
	 * through onDetach.
	 */
	public void setPrecisionRadius(float precisionRadius) {
		this.precisionRadius = precisionRadius;
	}

	private NdsPoint getCarPoint() {
		return carNdsPoint;
	}
	/**
	 * Copies the coordinates into the existing carNdsPoint instead of replacing it, so every
	 * marker reading getCarPoint sees the new position.
	 */
	protected void setCarPoint(NdsPoint point) {
		carNdsPoint.set(point.x, point.y);
	}
	
	private float getScreenYaw() {
		return screenYaw;
	}
	protected void setScreenYaw(float yaw) {
		screenYaw = yaw;
	}
	
	public void setMapHeading(float mapHeading) {
		this.mapHeading = mapHeading;
	}
	/**
	 * Used by the big car and small car on refresh: the map heading when map heading is enabled,
	 * otherwise the screen yaw.
	 */
	public float getHeading() {
		return isMapHeadingEnabled() ? mapHeading : screenYaw;
	}
	
	public boolean isMapHeadingEnabled() {
		return mapHeadingEnabled;
	}
	public void setMapHeadingEnabled(boolean enabled) {
		mapHeadingEnabled = enabled;
	}
	
	public void setGreenDotHeading(float heading){
		if (Log.isLoggable(LogTag.YAW, Log.DEBUG)) {
			Log.i(LogTag.YAW, " -->> , this = " + this + ",  = greenDotHeading--->" + heading);
		}
		if(greenDotHeading != heading) {
			greenDotHeading = heading;
		}
	}
	public float getGreenDotHeading(){
		return greenDotHeading;
	}
	
	/** 是否使用完好的车模 */
	public boolean isCarModelEnabled() {
		return useCarModelFile;
	}
	public void setCarModelEnabled(boolean useCarModelFile) {
		this.useCarModelFile = useCarModelFile;
	}

	/**
	 * 是否车模式。
	 */
	private boolean isCarMode() {
		return carMode;
	}
	/**
	 * Logs the old and new value before comparing, so repeated calls with the same mode do nothing
	 * beyond logging.
	 */
	public void setCarMode(boolean carMode) {
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.is(LogTag.MY_POSITION, " -->> , isCarMode() = " + isCarMode() + ", carMode = " + carMode);
		}
		if (isCarMode() != carMode) {
			this.carMode = carMode;
			
			// Refreshes only when the mode really changes; the inverse of the lock state is passed
			// as the navigating flag.
			refreshOverlays(!MapLockManager.getInstance().getLockMode().isLockWorldCenter());
		}
	}

	/**	比例尺的缩放倍数。 */
	private float getCarScale() {
		return carScale;
	}
	public void setCarScale(float carScale) {
		this.carScale = carScale;
	}

	/**	车标的路径。 */
	private String getCarModelPath() {
		// When the car model is enabled, the fixed bundled model path overrides whatever icon path
		// the user chose.
		return isCarModelEnabled() ? "models/car.obj" : carIconPath;
	}
	public void setCarIconPath(String carIconPath) {
		// replaceCarModel must run before the field is assigned because it reads the old path from
		// carIconPath. For example, going from "models/car_model.obj" to "a.png" drops the big
		// car. The refresh in car mode then reaches showBigCar and builds a new IconOverlay-based
		// car.
		if (!this.carIconPath.equals(carIconPath)) {
			replaceCarModel(carIconPath);
			
			this.carIconPath = carIconPath;
			
			if (isCarMode()) {
				refreshOverlays(false);
			}
		}
	}
	/**	保存车标图标。 */
	public void saveCarIcon(String carIconPath) {
		// Applies the icon first, then persists it so resetCarIcon can restore it later.
		setCarIconPath(carIconPath);
		ManagerPrefs.carLogo.set(carIconPath);
	}
	/** 恢复车标图标。 */
	public void resetCarIcon() {
		// Drops the big car and reloads the stored path without refreshing. The next showBigCar
		// call creates a fresh car from that path.
		if (null != bigCarOverlay) {
			overlayManager.removeOverlay(bigCarOverlay);
			bigCarOverlay = null;
		}
		carIconPath= ManagerPrefs.carLogo.get();
	}
	
	/** 新旧车标有一个是模型文件时移除大车标，返回是否已移除。 */
	private boolean replaceCarModel(String newCarIcon) {
		// Switching to or from a .obj file needs a different overlay type (ModelOverlay versus
		// IconOverlay), so the big car is removed to be rebuilt. For "a.png" to "b.png" it is
		// kept, the result is false, and BigCarOverlay.onDetach later sets the new icon path.
		boolean result = false;
		if (null != bigCarOverlay) {
			String oldCarIcon = carIconPath;
			if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
				Log.i(LogTag.MY_POSITION, " -->> , oldCarIcon = " + oldCarIcon + ", newCarIcon = " + newCarIcon);
			}
			if (newCarIcon.endsWith(".obj") || oldCarIcon.endsWith(".obj")) {
				overlayManager.removeOverlay(bigCarOverlay);
				bigCarOverlay = null;
				
				result = true;
			}
		}
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.i(LogTag.OVERLAY, " -->> , result = " + result);
		}
		return result;
	}

	protected void refreshOverlays(boolean navigating) {//隐藏显示车标精度圈
		// Car mode with the model enabled shows the walk compass and big car. Car mode without it
		// shows the halo and big car. Otherwise, with a GPS fix, it shows the arrow and precision
		// circle; without one it hides every marker here. The small car is not touched.
		setNavigating(navigating);
		if (isCarMode()) {
			if (isCarModelEnabled()) {
				showWalkNavigation();
			} else {
				showDirectionHalo();
			}
		} else {
			if (gpsManager.hasLocation()) {
				showLocationOverlays();
			} else {
				hideCarAndHalo();
				hideWalkCompass();
				hideLocationOverlays();
			}
		}
		// Cleared after the refresh so screen-position updates outside a refresh reach the markers
		// again.
		setNavigating(false);
	}
	
	/**
	 * 返回导航状态。
	 */
	private boolean isNavigating() {
		return navigating;
	}
	private void setNavigating(boolean navigating) {
		this.navigating = navigating;
	}
	private int getGreenDotRadius() {
		return greenDotRadius;
	}
	private int getYawStrokeWidth() {
		return yawStrokeWidth;
	}

	/** 跟随车标位置的覆盖物基类 */
	private abstract class BaseCarOverlay extends com.ellaza.android.manager.overlay.BaseMark<String> {
		public BaseCarOverlay(String name) {
			super(name);
		}
		@Override
		public void onDetach() {
			super.onDetach();
			setPositionNds2(getCarPoint());
		}
		@Override
		public void setPosition2(Point position2) {
			// While a refresh runs with navigating true, screen-position updates are dropped, so
			// the marker keeps the NDS position just set from the car point.
			if (!isNavigating()) {
				super.setPosition2(position2);
			}
		}
		@Override
		public void setOrientation(float orientation) {
			super.setOrientation(orientation);
		}
	}

	/** 车灯光圈覆盖物 */
	private class HaloOverlay extends BaseCarOverlay {
		public HaloOverlay(String name) {
			super(name);
		}
		@Override
		public void createMark() {
			// Half the screen density as scale, drawn on layer 0 under the car.
			IconOverlay halo = new IconOverlay("res/loc/ic_car_halos.png", true);
			halo.setScaleFactor(density * 0.5f);
			halo.setPositionNds(getCarPoint());
			halo.setLayer(0);
			bindIconOverlay(halo);
		}
		@Override
		public void onDetach() {
			super.onDetach();
			setHidden2(false);
		}
		/**
		 * These levels rank the markers: halo and compass 27400, precision circle 27500, big and
		 * small car 27900, location arrow 28000.
		 */
		@Override
		public int getZLevel2() {
			return 27400;
		}
	}
	/** 步行导航圈覆盖物 */
	private class WalkCompassOverlay extends BaseCarOverlay {
		public WalkCompassOverlay(String name) {
			super(name);
		}
		@Override
		public void createMark() {
			CompassOverlay compass = new CompassOverlay("res/loc/ic_car_halos.png", directionCircleRadius, getYawStrokeWidth(), getGreenDotRadius());
			compass.setDotColor(LayoutUtils.getColorById(R.color.direction_circle_dot));
			compass.setScaleFactor(density * 0.5f);
			compass.setPositionNds(getCarPoint());
			compass.setLayer(3);
			bindIconOverlay(compass);
		}
		@Override
		public void onDetach() {
			super.onDetach();
			setHidden2(false);
			
			// getMark returns the mark bound in createMark, which for this class is the
			// CompassOverlay.
			CompassOverlay compassOverlay = (CompassOverlay)getMark();

			compassOverlay.setTargetDirection(greenDotHeading);
		
			// With map heading enabled, the facing comes from the map heading converted by
			// GISUtils.map2Car; otherwise it matches the green dot heading.
			compassOverlay.setFacingDirection(isMapHeadingEnabled() ? GISUtils.map2Car(mapHeading) : greenDotHeading);
		}
		@Override
		public int getZLevel2() {
			return 27400;
		}
	}
	/** 大车标覆盖物 */
	private class BigCarOverlay extends BaseCarOverlay {
		public BigCarOverlay(String name) {
			super(name);
		}
		@Override
		public void createMark() {
			// A .obj path becomes a 3D ModelOverlay. Paths starting with "models" are resolved
			// inside the resource package, and any other path is used as a user file. Every other
			// path becomes a flat IconOverlay scaled to 0.9 of density.
			if (getCarModelPath().endsWith(".obj")) {
				ModelOverlay carModel;
				if (getCarModelPath().startsWith("models")) {//默认车模在资源包内
					carModel = new ModelOverlay(NaviCoreUtil.buildPathInPacket(getCarModelPath()));
				} else {//用户自定义车标文件
					carModel = new ModelOverlay(getCarModelPath());
				}
				carModel.setScaleFactor(getCarScale());
				carModel.setKeepScaleSize(20);
				carModel.setZLevel(27400);
				carModel.setPositionNds(getCarPoint());
				this.bindModelOverlay(carModel);
				// The int cast truncates the yaw, for example 45.7 becomes 45.
				setOrientation((int)getScreenYaw());
			} else  {
				IconOverlay car = new IconOverlay(getCarModelPath(), true);
				car.setScaleFactor(density * 0.9f);
				car.setPositionNds(getCarPoint());
				bindIconOverlay(car);
				
				setOrientation(getScreenYaw());
			}
		}
		@Override
		public void onDetach() {
			super.onDetach();
			// On creation the car faces the screen yaw, but on refresh it uses getHeading, so it
			// follows the map heading once that is enabled.
			setOrientation(getHeading());
			setIconPath(getCarModelPath());
			setHidden2(false);
		}
		@Override
		public void setHidden2(boolean hidden2) {
			super.setHidden2(hidden2);
			if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
				Log.is(LogTag.MY_POSITION, " -->> , hidden = " + hidden2);
			}
		}
		@Override
		public int getZLevel2() {
			return 27900;
		}
	}

	/** 精度圈覆盖物 */
	private class PrecisionCircleOverlay extends BaseCarOverlay {
		public PrecisionCircleOverlay(String name) {
			super(name);
		}
		@Override
		public void createMark() {
			// Built from the current car point and precision radius; both are reapplied on each
			// refresh.
			CircleOverlay precisionCircle = new CircleOverlay(getCarPoint(), getPrecisionRadius());
			precisionCircle.setColor(Color.parseColor("#403CA293"));
			precisionCircle.setBorderColor(Color.parseColor("#88" + "FFFFFF"));
			precisionCircle.setBorderStyle(2);
			precisionCircle.setBorderWidth(density * 1.2f);
			precisionCircle.setLayer(0);
			bindCircleOverlay(precisionCircle);
		}
		@Override
		public int getZLevel2() {
			return 27500;
		}
		@Override
		public void onDetach() {
			super.onDetach();
			// Reapplies the stored radius so a setPrecisionRadius call shows on the next refresh.
			getCircleOverlay().setRadius(getPrecisionRadius());
			setHidden2(false);
		}
	}
	/** 定位标覆盖物 */
	private class LocationOverlay extends BaseCarOverlay {
		public LocationOverlay(String name) {
			super(name);
		}
		@Override
		public void createMark() {
			IconOverlay carHead = new IconOverlay("res/loc/compass_arrow_64.png", true);
			carHead.setScaleFactor(density * 0.5f);
			// This is the clickable marker; its clicks reach locationClickListener, which
			// showLocationOverlays sets before adding it.
			carHead.setClickable(true);
			carHead.setPositionNds(getCarPoint());
			bindIconOverlay(carHead);
			
			setOrientation(getScreenYaw());
		}
		@Override
		public int getZLevel2() {
			return 28000;
		}
		@Override
		public void onDetach() {
			super.onDetach();
			setOrientation(getScreenYaw());
			setHidden2(false);
		}
	}

	/**
	 * 小车标覆盖物
	 */
	public class SmallCarOverlay extends BaseCarOverlay {
		public SmallCarOverlay(String name) {
			super(name);
		}
		@Override
		public void createMark() {
			// A smaller icon at 0.3 of density, meant for the small map rather than the main map.
			IconOverlay car = new IconOverlay("res/loc/cars0.png", true);
			car.setScaleFactor(density * 0.3f);
			car.setPositionNds(getCarPoint());
			bindIconOverlay(car);
			
			setOrientation(getScreenYaw());
		}
		@Override
		public int getZLevel2() {
			return 27900;
		}
		@Override
		public void onDetach() {
			super.onDetach();
			setOrientation(getHeading());
			setHidden2(false);
		}
	}
	/** 显示大车标 */
	public void showBigCar() {
		// Creates and adds the car on first use; otherwise refreshes it through onDetach, which
		// also unhides it.
		if (null == bigCarOverlay) {
			bigCarOverlay = new BigCarOverlay("大车标");
			overlayManager.addOverlay(bigCarOverlay);
		} else {
			bigCarOverlay.onDetach();
		}
	}
	/** 显示步行导航圈 */
	public void showWalkNavigation() {
		// After showing the compass, also shows the big car and hides the arrow and precision
		// circle.
		if (null == walkCompassOverlay) {
			walkCompassOverlay = new WalkCompassOverlay("步行导航圈儿");
			overlayManager.addOverlay(walkCompassOverlay);
		} else {
			if (!walkCompassOverlay.isShown()) {
				walkCompassOverlay.setHidden2(false);
			}
			walkCompassOverlay.onDetach();
		}
		showBigCar();
		hideLocationOverlays();
	}
	
	/** 显示小车图标 */
	protected void updateSmallCar() {
		// With the small map shown, the car is created once, added through addOverlayToMap and its
		// underlying overlay registered with the small map. In car mode without the small map it
		// is only hidden. Outside car mode it is removed and released.
		if (smallMapManager.isSmallMapShown()) {
			if (null == smallCarOverlay) {
				smallCarOverlay = new SmallCarOverlay("小车标");
				overlayManager.addOverlayToMap(smallCarOverlay);
				
				smallMapManager.addOverlay(smallCarOverlay.getOverlay());
			} else {
				smallCarOverlay.onDetach();
			}
		} else if (isCarMode()) {
			if (null != smallCarOverlay) {
				smallCarOverlay.setHidden2(true);
			}
		} else if (null != smallCarOverlay) {// 大地图模式下，小地图不显示，释放小车标覆盖物
			overlayManager.removeOverlayFromMap(smallCarOverlay);
			smallCarOverlay = null;
		}
	}

	/**
	 * 显示定位图标和精度圈。
	 */
	private void showLocationOverlays() {
		// The click listener is set before the arrow is added to the overlay manager.
		if (null == locationOverlay) {
			locationOverlay = new LocationOverlay("定位标");
			locationOverlay.setListener(locationClickListener);
			overlayManager.addOverlay(locationOverlay);
		} else {
			locationOverlay.onDetach();
		}
		if (null == precisionCircleOverlay) {
			precisionCircleOverlay = new PrecisionCircleOverlay("精度圈");
			overlayManager.addOverlay(precisionCircleOverlay);
		} else {
			precisionCircleOverlay.onDetach();
		}
		
		hideCarAndHalo();
		hideWalkCompass();
	}
	/** 隐藏定位标 */
	private void hideLocationOverlays() {
		if (null != locationOverlay) {
			locationOverlay.setHidden2(true);
		}
		if (null != precisionCircleOverlay) {
			precisionCircleOverlay.setHidden2(true);
		}
	}
	/** 显示方向圈 */
	private void showDirectionHalo() {
		if (null == haloOverlay) {
			haloOverlay = new HaloOverlay("方向圈");
			overlayManager.addOverlay(haloOverlay);
		} else {
			haloOverlay.onDetach();
		}
		showBigCar();
		hideLocationOverlays();
	}
	/** 隐藏大车标和方向圈 */
	private void hideCarAndHalo() {
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.is(LogTag.MY_POSITION, " -->> ");
		}
		if (null != bigCarOverlay) {
			bigCarOverlay.setHidden2(true);
		}
		if (null != haloOverlay) {
			haloOverlay.setHidden2(true);
		}
	}
	/** 隐藏步行导航圈覆盖物 */
	private void hideWalkCompass() {
		if (Log.isLoggable(LogTag.MY_POSITION, Log.DEBUG)) {
			Log.is(LogTag.MY_POSITION, " -->> ");
		}
		// Only hides a compass that is currently shown.
		if (null != walkCompassOverlay && walkCompassOverlay.isShown()) {
			walkCompassOverlay.setHidden2(true);
		}
	}
	
	/** 地图改变监听器 */
	private class MapChangeListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo eventObject) {
			onMapChanged((MapChangeEvent)eventObject);
		}
		public void onMapChanged(MapChangeEvent eventInfo) {
			// Only following-source changes matter. The refresh runs with navigating set to the
			// inverse of the lock, so an unlocked map ignores screen-position updates during it.
			if (eventInfo.hasSource(MapChangeSource.FOLLOWING)) {
				boolean locked = MapLockManager.getInstance().getLockMode().isLockWorldCenter();
				if (locked) {
					carNdsPoint.set(mapCenterManager.getCenter());
				}
				
				refreshOverlays(!locked);
			}
		}
	}
	
	/** 位置发生改变。 */
	private class PositionChangeListener implements Listener.SuccinctListener {
		@Override
		public void onEvent() {
			updateSmallCar();
		}
	}
	
	/** 图标的点击监听。 */
	private Listener.GenericListener<PoiOverlayEvent> locationClickListener = new Listener.GenericListener() {
		@Override
		public void onEvent(BaseEventInfo eventObject) {
			handleEvent((PoiOverlayEvent)eventObject);
		};
		public void handleEvent(PoiOverlayEvent eventInfo) {
			// Only CLICK events are forwarded to the registered listeners; all other event kinds
			// are ignored.
			switch (eventInfo.getEvent()) {
			case CLICK:
				listeners.conveyEvent(eventInfo);
				break;
			default:
				break;
			}
		}
	};
}
