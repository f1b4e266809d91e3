/*
 * Holds the state shown by the star map screen: GPS fix details (altitude, accuracy, time), a GPS
 * connection status and the latest orientation sensor values. The singleton's constructor
 * subscribes to LocationManager2 and SensorEventManager. Their callbacks update the fields and
 * post R.id cycle events, so the screen can read the new values through the getters.
 * initGpsStarMapInfo and setGpsStatus both run through AspectDispatcher.aroundExecution, with a
 * JoinPoint built from static parts that the static initializer prepares. The static
 * initGpsStarMapInfoBody and updateGpsStatus take the controller plus a JoinPoint, the same pair
 * these closures carry in their state.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.location.LocationManager;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.overlay.SensorEventInfo;
import com.ellaza.android.manager.overlay.SensorEventManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.starmap.StarMapInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Calendar;

@AspectAnnotation
public class StarMapController {
	
	//===================================== start of ajc魔法代码 =====================

	static final void initGpsStarMapInfoBody(StarMapController controller, JoinPoint ajc_tjp_0) {
		// Creates the info object lazily, then zeroes altitude and accuracy as "0.0" and time as
		// 0, which the text getters render as placeholders.
		if (controller.starMapInfo == null) {
			controller.starMapInfo = new StarMapInfo();
		}
		controller.starMapInfo.setAltitude("0.0");
		controller.starMapInfo.setAccuracy("0.0");
		controller.starMapInfo.setTime(Long.valueOf(0L));
		controller.setGpsStatus();
	}
	
	/**
	 * Derives the status from the GPS provider switch and NaviController's connection flag: off
	 * gives GPS_CLOSE, on and connected gives GPS_CONNECTION_SUCCESS, on but not connected gives
	 * GPS_OPEN; gpsConnected is true only in the success case.
	 */
	static final void updateGpsStatus(StarMapController controller, JoinPoint ajc_tjp_0){
		LocationManager mgr = (LocationManager) GlobalUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// 尚未打开
			controller.gpsStatus = GpsConnectStatus.GPS_CLOSE;
			controller.gpsConnected = false;
		} else if (mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& NaviController.InstanceHolder.INSTANCE.isGpsConnected()) {
			// 打开成功
			controller.gpsStatus = GpsConnectStatus.GPS_CONNECTION_SUCCESS;
			controller.gpsConnected = true;
		} else {
			// 打开
			controller.gpsStatus = GpsConnectStatus.GPS_OPEN;
			controller.gpsConnected = false;
		}
		// Posted in every case, even when the status did not change.
		EventManager.getInstance().sendToCycle(R.id.event_star_map_gps_info_change);
	}
	
	//===================================== end of ajc魔法代码 =======================
	
	
	private StarMapInfo starMapInfo;
	private LocationManager2 infoManager;
	// 记录是否gps连接上，在会影响到gps图标上的连接变换
	public boolean gpsConnected = false;
	// 记录传感器的值
	private float[] values = null;
	/**
	 * Last azimuth from the sensor; it stays 0 until the first non-null sensor event.
	 */
	private float azimuth = 0;
	//传感器的监听器
	private final Listener.GenericListener<SensorEventInfo> sensorListener =
			new Listener.GenericListener<SensorEventInfo>() {
		@Override
		public void onEvent(SensorEventInfo eventInfo) {
			// Null events are dropped, so azimuth and values keep their previous readings.
			if(null != eventInfo){
				if(Log.isLoggable(LogTag.STAR_MAP, Log.VERBOSE)) {
					Log.d(LogTag.STAR_MAP, " -->> 传感器监听器, this = " + this + ", eventInfo.getmValues()= " + eventInfo.getValues());
				}
				azimuth = eventInfo.getAzimuth();
				values = eventInfo.getValues();
				EventManager.getInstance().sendToCycle(R.id.event_star_map_sensor_change);
			}
		}
	};

	private SensorEventManager sensorManager;

	public float[] getSensorValues() {
		return values;
	}

	public float getSensorAzimuth() {
		return azimuth;
	}

	/**
	 * Instance initializers run before this body, so gpsInfoListener is already set here even
	 * though it is declared further down.
	 */
	private StarMapController() {
		infoManager = LocationManager2.getInstance();
		infoManager.addStarMapListener(gpsInfoListener);
		sensorManager = SensorEventManager.getInstance();
		sensorManager.addListener(sensorListener);
	}

	// 星空图GPS状态
	public static enum GpsConnectStatus {
		GPS_OPEN, // gps打开
		GPS_CLOSE, // gps关闭
		GPS_CONNECTION_SUCCESS// gps连接成功
	}

	/**
	 * Written only by updateGpsStatus; until that runs, getTitle shows the click-to-open text and
	 * getStarMapInfo zeroes its values.
	 */
	private GpsConnectStatus gpsStatus = GpsConnectStatus.GPS_CLOSE;

	private Listener.GenericListener<StarMapInfo> gpsInfoListener =
			new Listener.GenericListener<StarMapInfo>() {
				@Override
				public void onEvent(StarMapInfo eventInfo) {
					if (null != eventInfo) {
						if (Log.isLoggable(LogTag.STAR_MAP, Log.VERBOSE)) {
							Log
									.d(
											LogTag.STAR_MAP,
											" -->> GPS时刻，精度海拔信息监听器, this = " + this
													+ ", eventInfo.getGpsTitle = " + eventInfo.getGpsTitle()
													+ ", eventInfo.getAltitude = "
													+ eventInfo.getAltitude() + ", eventInfo.getAccuracy = "
													+ eventInfo.getAccuracy() + ", eventInfo.getTime = "
													+ eventInfo.getTime() + ", eventInfo.eventTpye = "
													+ eventInfo.getEventType());
						}
						StarMapInfo.GPSInfoChangeType type = eventInfo.getEventType();
						// INFO_CHANGE copies the fix details and posts the info event;
						// TITLE_CHANGE only re-evaluates the status and posts the title event; any
						// other type is ignored.
						switch (type) {
						case STARMAP_INFO_CHANGE:
							if (starMapInfo == null) {
								starMapInfo = new StarMapInfo();
							}
							starMapInfo.setAccuracy(eventInfo.getAccuracy());// 精度
							starMapInfo.setAltitude(eventInfo.getAltitude());// 海拔
							starMapInfo.setTime(eventInfo.getTime());// 时间
							// The status is refreshed after the copy, so getStarMapInfo keeps or
							// zeroes these values according to the new status.
							setGpsStatus();	
							EventManager.getInstance().sendToCycle(R.id.event_star_map_gps_info_change);
							break;
						case STARMAP_TITLE_CHANGE:
							// 修改了GPS的状态
							setGpsStatus();	
							EventManager.getInstance().sendToCycle(R.id.event_star_map_title_change);
							break;
						}
					}
				}
			};

	/**
	 * 初始化星空图 gps界面显示
	 */
	public void initGpsStarMapInfo() {
		try {
			// The JoinPoint ties this call to initGpsStarMapInfoPoint, which the static
			// initializer sets before any instance exists.
			JoinPoint ajc_tjp_0 = Factory.makeJP(initGpsStarMapInfoPoint, this, this);
			AspectDispatcher.getInstance().aroundExecution(new InvokeStarMapA(new Object[]{this, ajc_tjp_0}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any Throwable, checked or not, propagates unchanged through rethrow.
			throw rethrow(throwable);
		}
	}

	public GpsConnectStatus getGpsStatus() {
		return gpsStatus;
	}

	private void setGpsStatus() {
		try {
			// Built the same way as in initGpsStarMapInfo, but from setGpsStatusPoint.
			JoinPoint ajc_tjp_1 = Factory.makeJP(setGpsStatusPoint, this, this);
			AspectDispatcher.getInstance().aroundExecution(new InvokeStarMapB(new Object[]{this, ajc_tjp_1}).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * 获得时间文本
	 */
	public String getDateText() {
		String dateStr = "----年--月--日";
		if (starMapInfo != null) {
			long dateMills = starMapInfo.getTime();
			if (dateMills != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dateMills);

				// Calendar.MONTH counts from 0, hence the +1: a time in March yields 2 and prints
				// 3月; fields follow the device's default time zone.
				dateStr = calendar.get(Calendar.YEAR) + "年"
						+ (calendar.get(Calendar.MONTH) + 1) + "月"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
			}
		}
		return dateStr;
	}

	public String getTimeText() {
		String timeStr = "--:--:--";
		if (starMapInfo != null) {
			long dateMills = starMapInfo.getTime();
			if (dateMills != 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(dateMills);

				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);

				// Pads single digits: hour 7 becomes "07", 9 becomes "09", 10 stays "10", giving
				// HH:mm:ss.
				timeStr = (hour > 9 ? hour : "0" + hour) + ":"
						+ (minute > 9 ? minute : "0" + minute) + ":"
						+ (second > 9 ? second : "0" + second);
			}
		}
		return timeStr;
	}

	// 返回海拔的整数部分
	public String getLongitude() {
		// Works on the string from getStarMapInfo, so while the status is not
		// GPS_CONNECTION_SUCCESS the value is "0.0" and the result is "0"; otherwise "52.7" gives
		// "52".
		String longitude = getStarMapInfo().getAltitude();
		int dotIndex = longitude.indexOf(".");
		return longitude.substring(0, dotIndex);
	}

	// 返回精度的整数部分
	public String getLatitude() {
		// Same cut on the accuracy string: "12.0" gives "12".
		String latitude = getStarMapInfo().getAccuracy();
		int dotIndex = latitude.indexOf(".");
		return latitude.substring(0, dotIndex);
	}

	public StarMapInfo getStarMapInfo() {
		// Outside the connected state the stored values are overwritten with zeros on every call,
		// so readings from an earlier fix are lost and the date and time getters then show
		// placeholders.
		if (gpsStatus != GpsConnectStatus.GPS_CONNECTION_SUCCESS) {
			if (starMapInfo == null) {
				starMapInfo = new StarMapInfo();
			}
			starMapInfo.setAltitude("0.0");
			starMapInfo.setAccuracy("0.0");
			starMapInfo.setTime(Long.valueOf(0));
		}
		return starMapInfo;
	}

	/**
	 * Holds the last text chosen by getTitle and serves only as its return value.
	 */
	private String title;

	public String getTitle() {
		switch (gpsStatus) {
		case GPS_OPEN:
			// gps已打开，正在连接请稍后
			title = GlobalUtil.getResources().getString(
					R.string.starmap_title_gps_connection);
			break;
		case GPS_CLOSE:
			// 没有打开gps,点击打开
			title = GlobalUtil.getResources().getString(
					R.string.starmap_title_gps_click_open);
			break;
		case GPS_CONNECTION_SUCCESS:
			// gps连接成功
			title = GlobalUtil.getResources().getString(
					R.string.starmap_title_gps_success);
			break;
		}
		return title;
	}

	/**
	 * The unchecked cast to the inferred T lets a checked Throwable be thrown without declaring or
	 * wrapping it; the RuntimeException return type only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class InstanceHolder {
		/**
		 * Created when this holder is first loaded, which also registers the listeners in the
		 * constructor.
		 */
		public static final StarMapController INSTANCE = new StarMapController();
		public static final StarMapController instance = INSTANCE;
	}

	//===================================== start of ajc魔法代码 =====================
	private static JoinPoint.StaticPart initGpsStarMapInfoPoint;
	private static JoinPoint.StaticPart setGpsStatusPoint;
	/**
	 * Builds the static parts for the two join points from each method's modifiers, name,
	 * declaring type and void return; "1" and "2" are the public and private modifier flags.
	 */
	private static void initJoinPoints(){
		Factory factory = new Factory("StarMapController.java", StarMapController.class);
		initGpsStarMapInfoPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initGpsStarMapInfo", "com.ellaza.android.controller.StarMapController", "", "", "", "void"), 164);
		setGpsStatusPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setGpsStatus", "com.ellaza.android.controller.StarMapController", "", "", "", "void"), 184);
	}
	
	static {
		// Runs during class initialization, which completes before InstanceHolder can construct
		// the controller, so makeJP never sees these static parts unset.
		initJoinPoints();
	}
	
		
	//===================================== end of ajc魔法代码 =======================
	
	
}
