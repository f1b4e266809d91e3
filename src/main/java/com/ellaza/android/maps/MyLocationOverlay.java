/*
 * Shows the device's own position on the map as an arrow icon with an accuracy circle. It is
 * driven by two listeners: location fixes arrive through onLocationChanged and orientation-sensor
 * readings through onSensorChanged. Both paths store their state in mLocation and mOrientAngle,
 * then call updateOverlay, which creates both overlays on the first fix and afterwards only
 * changes position, angle or radius when they differ. While a fix reports a bearing at or above
 * the speed threshold, that bearing drives the arrow and sensor events are ignored.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;

/**
 * 地图中显示本地位置的图层类。显示罗盘，方向，定位精度范围
 */
public abstract class MyLocationOverlay implements LocationListener, SensorEventListener {

	/**
	 * Static, so setLocationCarSpeed changes the threshold for every instance; compared against
	 * Location.getSpeed, which is in metres per second.
	 */
	private static float LOCATTION_SPEED_FILTER = 3; // 定位设备判断汽车移动的最小速度

	private Sensor mSensor;

	private SensorManager mSensorManager;

	private MapController mMapController;

	private Location mLocation;

	private IconOverlay mCarIcon;

	private CircleOverlay mCircle;

	private boolean enableCompass = false;

	/**
	 * Smoothing band in degrees for checkAndCalc: a reading within ±2 of the previous smoothed
	 * value leaves it unchanged.
	 */
	private float myBarrier = 2; // 滤波区

	/**
	 * Last smoothed azimuth; starts at 0, so the first reading is averaged with 0 unless it is
	 * more than 180 away.
	 */
	private float oldV;

	/**
	 * Event time in nanoseconds of the last accepted sensor reading, used to throttle
	 * onSensorChanged.
	 */
	private long timeStamp;

	private boolean isCompass3D;

	private float mOrientAngle;

	/**
	 * Set by onLocationChanged; while true, onSensorChanged drops every event so the fix's bearing
	 * is not overwritten.
	 */
	private boolean mLocationHasBearing;

	/**
	 * Starts true, so enableLoc does nothing until disEnableLoc has been called.
	 */
	private boolean enableLoc = true;

	private Context mContext;

	private boolean isCarIconClickable = true;

	/**
	 * 创建罗盘管理类
	 * 
	 * @param context
	 *            上下文
	 * @param mapView
	 *            地图控件
	 */
	public MyLocationOverlay(Context context, MMapView mapView) {
		mContext = context;
		mMapController = mapView.getController();
	}

	/**
	 * 开启罗盘功能
	 * 
	 * @return <code>true</code>开启罗盘功能成功。<code>false</code>开启失败。
	 */
	public boolean enableCompass() {
		enableCompass = true;
		return enableCompassImp();
	}

	/**
	 * Each call fetches the manager and sensor again and replaces the stored references; any
	 * exception is printed and reported as false.
	 */
	private boolean enableCompassImp() {
		boolean flag = false;
		try {
			mSensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			flag = mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 关闭罗盘功能
	 */
	public void disableCompass() {
		enableCompass = false;
		disableCompassImp();
	}

	private void disableCompassImp() {
		// The guard makes repeated calls harmless, and clearing both fields lets enableCompassImp
		// acquire them again later.
		if (mSensorManager != null && mSensor != null) {
            mSensorManager.unregisterListener(this, mSensor);
            mSensorManager = null;
            mSensor = null;
        }
	}

	/**
	 * 开启罗盘模式
	 */
	public void enableCompass3D() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 罗盘模式开启");
		}
		isCompass3D = true;
	}

	/**
	 * 关闭罗盘模式
	 */
	public void disEnableCompass3D() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 罗盘模式关闭");
		}
		isCompass3D = false;
	}

	/**
	 * 获取是否开启罗盘模式
	 * 
	 * @return <code>true</code>开启罗盘模式。<code>false</code>关闭罗盘模式。
	 */
	public boolean isEnableCompass3D() {
		return isCompass3D;
	}

	/**
	 * 开启定位图层
	 */
	public void enableLoc() {
		if (!enableLoc) {
			// The enableCompass flag survives disEnableLoc, so the sensor is registered again only
			// if the compass had been requested.
			if (enableCompass) {
				enableCompassImp();
			}
			enableLoc = true;
			updateOverlay();
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.ds(LogTag.MAP, " -->> 添加定位图层");
			}
		}
	}

	/**
	 * 关闭定位图层
	 */
	public void disEnableLoc() {
		if (enableLoc) {
			if (enableCompass) {
				disableCompassImp();
			}
			enableLoc = false;
			removeOverlay();
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.ds(LogTag.MAP, " -->> 关闭定位图层");
			}
		}
	}

	/**
	 * 获取当前是否开启定位图层
	 * 
	 * @return <code>true</code>开启定位图层。<code>false</code>关闭定位图层。
	 */
	public boolean isEnableLoc() {
		return enableLoc;
	}

	/**
	 * 判断定位设备是否处于汽车移动状态
	 * 
	 * @param location
	 *            定位监听信息
	 * @return <code>true</code>是当前状态是汽车。<code>false</code>当前状态不是汽车。
	 */
	public boolean isLocationCarSpeed(Location location) {
		return location != null && location.hasBearing() && location.hasSpeed()
				&& location.getSpeed() >= LOCATTION_SPEED_FILTER;
	}

	/**
	 * 设置判断汽车定位速度范围
	 * 
	 * @param speed
	 *            最小速度
	 */
	public void setLocationCarSpeed(float speed) {
		LOCATTION_SPEED_FILTER = speed;
	}


	/**
	 * 显示位标置提示
	 */
	public void showMyLocTip() {
		// The callout opens only on a clickable icon; hideMyLocTip has no such check.
		if (mCarIcon != null && mCarIcon.isClickable()) {
			mCarIcon.setSelected(true);
			mCarIcon.showCallout(true);
		}
	}

	/**
	 * 隐藏位标置提示
	 */
	public void hideMyLocTip() {
		if (mCarIcon != null) {
			mCarIcon.setSelected(false);
			mCarIcon.showCallout(false);
		}
	}

	/**
	 * 设置位标图标是否可以被点击
	 * 
	 * @param enable
	 *            <code>true</code>设置可以。<code>false</code>设置不可以
	 */
	public void setCarIconClickable(boolean enable) {
		if (mCarIcon != null) {
			mCarIcon.setClickable(enable);
		}
		// Stored so that an icon created later in updateOverlay gets the same setting.
		isCarIconClickable = enable;
	}


	private boolean isSamePoint(Point p1, Point p2) {
		return p1.x == p2.x && p1.y == p2.y;
	}

	private void updateOverlay() {
		if (mLocation != null && enableLoc) {
			// Map points are degrees times 100000, truncated, with longitude as x: longitude 116.5
			// becomes x = 11650000.
			Point point = new Point((int) (mLocation.getLongitude() * 100000.0),
					(int) (mLocation.getLatitude() * 100000.0));
			float radius = mLocation.getAccuracy();
			// Both overlays are created together, so mCircle is non-null whenever mCarIcon is,
			// which the lines below rely on.
			if (mCarIcon == null) {
				mCarIcon = new IconOverlay("res/loc/compass_arrow_64.png", true);
				mCarIcon.setScaleFactor(Configs.DPI_SCALE);
				mCarIcon.setClickable(isCarIconClickable);
				
				CalloutStyle calloutStyle = mCarIcon.getCalloutStyle();
				calloutStyle.leftIcon = 101;
				calloutStyle.rightIcon = 2104;
				calloutStyle.titleColor = 0xFFFFFFFF;
				mCarIcon.setCalloutStyle(calloutStyle);

				mMapController.addOverlay(mCarIcon);

				mCircle = new CircleOverlay(point, radius);
				mCircle.setColor(Color.parseColor("#403CA293"));
				mCircle.setBorderColor(Color.parseColor("#88FFFFFF"));
				mCircle.setBorderStyle(0);
				mCircle.setBorderWidth(1.2f*Configs.DPI_SCALE);
				mMapController.addOverlay(mCircle);
			} else if (mCarIcon.isHidden()) {
				mCarIcon.setHidden(false);
				mCircle.setHidden(false);
			}
			// Only a change in the integer point moves the icon and the circle's centre.
			if (!isSamePoint(mCarIcon.getPosition(), point)) {
				if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
					Log.d(LogTag.MAP, " -->>更新定位标 =" + ((Point)mCarIcon.getPosition()).x + "," + ((Point)mCarIcon.getPosition()).y);
				}
				mCarIcon.setPosition(point);
				mCircle.setCenter(point);
			}
			// The icon takes the negated orientation, so mOrientAngle 30 gives an icon angle of
			// -30.
			if (mCarIcon.getOrientAngle() != -mOrientAngle) {
				mCarIcon.setOrientAngle(-mOrientAngle);
			}
			if (mCircle.getRadius() != radius) {
				mCircle.setRadius(radius);
			}
		}
	}

	/**
	 * Hides instead of removing, so updateOverlay can show the same overlays again.
	 */
	private void removeOverlay() {
		if (mCircle != null) {
			mCircle.setHidden(true);
		}
		if (mCarIcon != null) {
			mCarIcon.setHidden(true);
		}
	}

	private float execute(float newV) {
		oldV = checkAndCalc(oldV, newV, myBarrier);
		return oldV;
	}

	private float checkAndCalc(float oldV, float newV, float myBarrier) {
		// A gap over 180 degrees is treated as a wrap-around: old 359, new 1 gives a gap of 358,
		// so the value jumps straight to 1.
		if ((oldV - newV) > 180 || (oldV - newV) < -180) {
			oldV = newV;
		} else {
			// Outside the band the two are averaged, so old 10 and new 20 give 15; old 10 and new
			// 11 keep 10.
			if (oldV - newV < -myBarrier || myBarrier < oldV - newV) {
				oldV = (oldV + newV) / 2;
			}
		}
		return oldV;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Timestamps are nanoseconds, so 100 * 1000000 accepts at most one reading per 100 ms.
		if (!mLocationHasBearing && event.timestamp - timeStamp >= 100 * 1000000) {
			float[] values = event.values;
			if (values != null) {
				timeStamp = event.timestamp;
				/*
				 * 矫正方向的值：根据横滚角切换方位偏移量，防止横屏时指针偏移
				 */
				if (values.length > 2) {
					Configs.rollAngle = (int) values[2];
					// Switches the offset between 270 and 90 on roll past ±30 degrees; any other
					// offset value is left unchanged.
					if (Configs.azimuthOffset == 270 && values[2] > 30)
						Configs.azimuthOffset = 90;
					else if (Configs.azimuthOffset == 90 && values[2] < -30)
						Configs.azimuthOffset = 270;
				}

				float temp = values[0];
				temp = execute(temp);
				// For example, offset 90 and smoothed 300 give (90 + 300) % 360 = 30.
				mOrientAngle = (Configs.azimuthOffset + temp) % 360;
				if (isCompass3D) {
					mMapController.setHeading(mOrientAngle);
				}
				updateOverlay();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		if (isLocationCarSpeed(location)) {
			mLocationHasBearing = true;
			// The bearing is used directly, without azimuthOffset or smoothing.
			mOrientAngle = location.getBearing();
		} else {
			mLocationHasBearing = false;
		}
		if (isCompass3D && mLocationHasBearing) {
			mMapController.setHeading(mOrientAngle);
		}
		updateOverlay();
		
		setCarIconTitle();
	}
	
	/** 设置位标标题 */
	private void setCarIconTitle(){
		// Accuracy is truncated to whole metres; the subtitle is the "address" extra when it is
		// non-empty, and an empty string otherwise.
		String title = "我的位置(精确到" + (int) mLocation.getAccuracy() + "米)";
		String subTitle =  "";
		if(mLocation.getExtras() != null){
			String address = mLocation.getExtras().getString("address"); 
			if(!TextUtils.isEmpty(address)){
				subTitle = address;
			}
		}
		if (mCarIcon != null) {
			// Text is set only when it changes; with no icon yet, nothing is stored until a later
			// fix.
			if (!(title.equals(mCarIcon.getTitle()) && subTitle.equals(mCarIcon.getSubtitle()))) {
				mCarIcon.setTitle(title);
				mCarIcon.setSubtitle(subTitle);
			}
		}
		
	}
}
