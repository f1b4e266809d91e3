/*
 * Wraps LocationManager2. It starts location updates in a mode chosen from foreground and
 * navigation state, resolves the device position into a Poi, posts location events to the
 * EventManager cycle and keeps the push city tag matched to the current city. Each method that has
 * a static part below builds an AspectJ JoinPoint and passes an AroundClosure subclass to
 * AspectDispatcher.around; that closure's run calls the matching static do* method, which holds
 * the real body. The singleton's constructor registers two listeners with LocationManager2.
 * Location updates trigger the day/night check. Poi updates look up the city, post the
 * location-change event and, after a 20-second sleep on a new thread, start the tag chain
 * setCityTag, then setCityTag(name, cities), then setTag.
 */
package com.ellaza.android.controller;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.controller.PoiCallback;
import com.ellaza.android.manager.DayNightModeHelper;
import com.ellaza.android.manager.LocationManager2;
import com.ellaza.android.manager.push.AppPushManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.controller.CityManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 定位控制类<br>
 */
@AspectAnnotation
public class LocationController {
	/**
	 * Static join point parts, one for each advised method. Each is built once by initJoinPoints
	 * when the class loads and reused by Factory.makeJP on every call.
	 */
	private static JoinPoint.StaticPart getLastLocationForInversePart;
	private static JoinPoint.StaticPart sendMyPointSuccessEventPart;
	private static JoinPoint.StaticPart sendFirstLocationChangeEventPart;
	private static JoinPoint.StaticPart initPart;
	private static JoinPoint.StaticPart updatePart;
	private static JoinPoint.StaticPart forceUpdateModePart;
	private static JoinPoint.StaticPart setCityTagPart;
	private static JoinPoint.StaticPart setCityTagWithCitiesPart;
	private static JoinPoint.StaticPart setTagPart;

	static {
		initJoinPoints();
	}

	/**
	 * Each part is a method-execution signature. makeMethodSig takes the modifier value ("1" for
	 * the public methods, "2" for the private ones, as in java.lang.reflect.Modifier), then name,
	 * declaring type, parameter types and names (colon-separated when there are several),
	 * exception types and return type.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("LocationController.java", LocationController.class);
		getLastLocationForInversePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getLastLocationForInverse", "com.ellaza.android.controller.LocationController", "", "", "",
				"void"), 113);
		sendMyPointSuccessEventPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "sendMyPointSuccessEvent", "com.ellaza.android.controller.LocationController", "", "", "",
				"void"), 127);
		sendFirstLocationChangeEventPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "sendFirstLocationChangeEvent", "com.ellaza.android.controller.LocationController", "", "",
				"", "void"), 134);
		initPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 150);
		updatePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "update", "com.ellaza.android.controller.LocationController", "", "", "", "void"), 159);
		forceUpdateModePart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "forceUpdateMode", "com.ellaza.android.controller.LocationController", "", "", "", "void"),
				165);
		setCityTagPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "setCityTag", "com.ellaza.android.controller.LocationController", "java.lang.String",
				"cityName", "", "void"), 190);
		setCityTagWithCitiesPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "setCityTag", "com.ellaza.android.controller.LocationController",
				"java.lang.String:java.lang.String", "cityName:cities", "", "void"), 223);
		setTagPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "setTag", "com.ellaza.android.controller.LocationController", "java.lang.String", "sub", "",
				"void"), 256);
	}

	/**
	 * Manager fetched once in the constructor. It serves the position queries, the Poi resolution
	 * and the inited checks used by init and update.
	 */
	private LocationManager2 locationManager;

	public static LocationController getInstance() {
		return LocationControllerHolder.INSTANCE;
	}

	/**
	 * 单例加载类
	 */
	public static final class LocationControllerHolder {
		public static final LocationController INSTANCE = new LocationController();
		public static final LocationController instance = INSTANCE;
	}
	/**
	 * Extra holder classes and field names that alias LocationControllerHolder.INSTANCE; all of
	 * them refer to the one object getInstance returns.
	 */
	public static final class InstanceHolder { public static final LocationController INSTANCE = LocationControllerHolder.INSTANCE, instance = INSTANCE, locationController = INSTANCE; }
	public static final class SingletonHolder { public static final LocationController INSTANCE = LocationControllerHolder.INSTANCE; }

	/**
	 * Runs once, when the holder class first initializes. It subscribes locationListener and
	 * cityListener to LocationManager2, so the listeners live as long as the singleton does.
	 */
	private LocationController() {
		if (Log.isLoggable(LogTag.LOCATION, Log.DEBUG))
			Log.d(LogTag.LOCATION, " -->>LocationController init ");
		locationManager = LocationManager2.getInstance();
		locationManager.addLocationListener(locationListener);
		locationManager.addPoiListener(cityListener);
	}

	/**
	 * Poi from the latest reverse resolution, written from the resolve callback. It is null until
	 * that callback fires or after clearPoi; in that case getPoi falls back to the raw position
	 * Poi held by LocationManager2.
	 */
	Poi poi;

	public Poi getPoi() {
		return poi == null ? locationManager.getMyPoi() : poi;
	}

	public Poi getCurrentPoi() {
		return locationManager.getMyPoi();
	}

	/**
	 * 丢掉已解析的位置点，下次重新解析
	 */
	public void clearPoi() {
		poi = null;
	}

	/**
	 * Entry point for resolving the current position. It packs this and a new JoinPoint into
	 * LastLocationForInverseAdvice and hands it to AspectDispatcher.around, which runs
	 * doLastLocationForInverse through the closure. The other advised methods below follow the
	 * same pattern, and each state array's order must match the indexes its advice class reads.
	 */
	public void getLastLocationForInverse() {
		try {
			// The three-argument makeJP passes this as both the executing object and the target.
			JoinPoint joinPoint = Factory.makeJP(getLastLocationForInversePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new LastLocationForInverseAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Anything thrown by the dispatcher or the body, checked or not, leaves this method
			// unwrapped through rethrow.
			throw rethrow(throwable);
		}
	}

	/**
	 * Does nothing while LocationManager2 has no position Poi. Otherwise it asks the manager to
	 * resolve the position; the callback stores the result in poi and then posts the my-point
	 * event, so listeners see the new value through getPoi.
	 */
	static final void doLastLocationForInverse(
			final LocationController locationController, JoinPoint joinPoint) {
		Poi myPoi = locationController.locationManager.getMyPoi();
		if (myPoi != null) {
			locationController.locationManager.resolveMyPoi(new PoiCallback() {
				@Override
				public void onPoiResult(Poi poi) {
					locationController.poi = poi;
					locationController.sendMyPointSuccessEvent();
				}
			});
		}
	}

	public void sendMyPointSuccessEvent() {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendMyPointSuccessEventPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new SendMyPointSuccessAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Reached from the resolve callback in doLastLocationForInverse, after poi has been set.
	 */
	static final void doSendMyPointSuccessEvent(
			LocationController locationController, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(
				R.id.event_location_myPoint_change);
	}

	public void sendFirstLocationChangeEvent() {
		try {
			JoinPoint joinPoint = Factory.makeJP(sendFirstLocationChangeEventPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new SendFirstLocationChangeAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Posted by cityListener each time its city lookup succeeds, right after it starts the tag
	 * thread.
	 */
	static final void doSendFirstLocationChangeEvent(
			LocationController locationController, JoinPoint joinPoint) {
		EventManager.getInstance().sendToCycle(
				R.id.event_location_data_first_change);
	}

	/**
	 * 检查是否在定位
	 * 
	 */
	public boolean isLocating() {
		return locationManager.hasLocation();
	}

	/**
	 * Runs DayNightModeHelper's periodic check on every location update from LocationManager2.
	 */
	private Listener.SuccinctListener locationListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if (Log.isLoggable(LogTag.LOCATION, Log.DEBUG)) {
				Log.i(LogTag.LOCATION, " -->>LocationController onEvent");
			}
			DayNightModeHelper.getInstance().checkPeriodically();
		}
	};

	/**
	 * Finds the city containing the current position. If CityManager throws CityNoExistException,
	 * the exception is printed and neither the tag thread nor the location-change event runs.
	 */
	private Listener.SuccinctListener cityListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			try {
				final String cityName = CityManager.getInstance()
						.getCityByPoint(LocationManager2.getInstance().getMyPoi().getPoint())
						.getName();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Sleeps for 20 seconds before setCityTag runs on this background
							// thread. If the thread is interrupted during the sleep, the tag is
							// not set.
							Thread.sleep(20000L);
							if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
								Log.i(LogTag.PUSH, " -->> 开始解析城市 ");
							}
							setCityTag(cityName);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				sendFirstLocationChangeEvent();
			} catch (CityManager.CityNoExistException e) {
				e.printStackTrace();
			}
		}
	};

	public void init() {
		try {
			JoinPoint joinPoint = Factory.makeJP(initPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new InitAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * 初始化
	 */
	static final void doInit(LocationController locationController,
			JoinPoint joinPoint) {
		// Starts location only before LocationManager2 reports itself inited; doUpdate does the
		// opposite. Calling update before init has done its work therefore does nothing.
		if (!locationController.locationManager.isInited()) {
			locationController.forceUpdateMode();
		}
	}

	public void update() {
		try {
			JoinPoint joinPoint = Factory.makeJP(updatePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new UpdateAdvice2(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * 更新
	 */
	static final void doUpdate(LocationController locationController,
			JoinPoint joinPoint) {
		if (locationController.locationManager.isInited()) {
			locationController.forceUpdateMode();
		}
	}

	private void forceUpdateMode() {
		try {
			JoinPoint joinPoint = Factory.makeJP(forceUpdateModePart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.around(new ForceUpdateModeAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doForceUpdateMode(
			LocationController locationController, JoinPoint joinPoint) {
		// Both flags are read at call time, so each init or update picks the mode for the current
		// state.
		boolean isBackground = GlobalUtil.isBackGround();
		boolean isNaving = NaviStatus.NAVIGATING.isActive();
		if (Log.isLoggable(LogTag.LOCATION, Log.DEBUG)) {
			Log.i(LogTag.LOCATION, " -->> " + "" + ", isBackGround = "
					+ isBackground + "\n" + ", isNaving = " + isNaving + "\n"
					+ "");
		}
		// 前台且未导航时用 273,否则用 1
		int mode = !isBackground && !isNaving ? 273 : 1;
		LocationManager2.getInstance().startLocation(mode);
	}

	private void setCityTag(String cityName) {
		try {
			// The city name goes both into the join point's arguments and into the state array at
			// index 1, where SetCityTagAdvice reads it.
			JoinPoint joinPoint = Factory.makeJP(setCityTagPart, this, this, cityName);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, cityName, joinPoint};
			dispatcher.around(new SetCityTagAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Skips names that StringUtil.isNull rejects. Otherwise it reads the whole assets file
	 * push/cities.json in 4096-byte chunks, decodes it as UTF-8 and passes the text on. Any
	 * failure is printed and logged, not rethrown, and the stream is closed in finally either way.
	 */
	static final void doSetCityTag(LocationController locationController, String cityName,
			JoinPoint joinPoint) {
		if (!StringUtil.isNull(cityName)) {
			InputStream in = null;
			try {
				in = GlobalUtil.getContext().getAssets()
						.open("push/cities.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				String res = EncodingUtils.getString(out.toByteArray(), "UTF-8");
				locationController.setCityTag(cityName, res);
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
					Log.i(LogTag.PUSH, " -->> 城市解析出错 ");
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void setCityTag(String cityName, String cities) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setCityTagWithCitiesPart, this, this, cityName, cities);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, cityName, cities, joinPoint};
			dispatcher.around(new SetCityTagWithCitiesAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doSetCityTagWithCities(
			LocationController locationController, String cityName, String cities,
			JoinPoint joinPoint) {
		// Finds the line holding the first occurrence of cityName, which may sit inside a longer
		// name. For example, with cities "10:Alpha\n20:Beta\n" and "Beta", index is 12 and the
		// prefix "10:Alpha\n" has a newline at 8, so cur is "\n20:Beta". With "Alpha", index 3
		// gives the prefix "10:" with no newline, so the first line "10:Alpha" is used.
		int index = cities.indexOf(cityName);
		if (index != -1) {
			String a = cities.substring(0, index);
			if (!a.contains("\n")) {
				locationController.setTag(cities.substring(0, cities.indexOf("\n")));
			} else {
				String cur = cities.substring(a.lastIndexOf("\n"), cities.indexOf("\n", index));
				locationController.setTag(cur);
			}
		} else {
			if (Log.isLoggable(LogTag.PUSH, Log.DEBUG)) {
				Log.i(LogTag.PUSH, " -->> " + "不存在该城市TAG");
			}
		}
	}

	private void setTag(String sub) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setTagPart, this, this, sub);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, sub, joinPoint};
			dispatcher.around(new SetTagAdvice(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	static final void doSetTag(LocationController locationController, String sub,
			JoinPoint joinPoint) {
		// Keeps the text before the first colon after trimming, e.g. "\n20:Beta" becomes "20". The
		// push tags are swapped only when this differs from the stored tag, but the stored tag is
		// rewritten with Integer.valueOf every time, so a non-numeric part throws
		// NumberFormatException here.
		String sp = sub.trim().split(":")[0];
		String curTag = String.valueOf(AppSettings.cityNameTag.get());
		if (!curTag.trim().equals(sp.trim())) {
			AppPushManager.getInstance().updateTags(
					GlobalUtil.getContext(), curTag, sp);
		}
		AppSettings.cityNameTag.set(Integer.valueOf(sp));
	}

	/**
	 * Throws the given Throwable unchanged, checked or not, by casting it to an inferred type
	 * parameter. The RuntimeException return type lets callers write throw rethrow(t), so each
	 * catch block ends in a throw.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
