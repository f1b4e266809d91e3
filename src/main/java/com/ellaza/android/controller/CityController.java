/*
 * Switches the app's current city and looks up the city name for a map point. Each public
 * setCurrentCity overload builds an AspectJ join point and hands a closure to AspectDispatcher's
 * around advice. The closure's run method calls the matching static do-method, which does the real
 * work. The Poi overload checks its input, builds a PoiCity and calls the PoiCity overload, so one
 * switch by Poi passes through the dispatcher twice. The join point static parts are created when
 * the class loads, so they exist before any setCurrentCity call.
 */
package com.ellaza.android.controller;

import android.graphics.Point;

import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.intermediate.map.MapCenterManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.controller.CurrCityManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@AspectAnnotation
public class CityController {
	/**
	 * Join point static part for the PoiCity overload, built once in initStaticParts and reused by
	 * every call.
	 */
	private static JoinPoint.StaticPart setCurrentCityStaticPart;
	private static JoinPoint.StaticPart setCurrentCityByPoiStaticPart;
	private CityManager cityManager = CityManager.getInstance();

	static {
		// Runs at class load, before the holder can create the instance, so both static parts are
		// set before setCurrentCity can be reached.
		initStaticParts();
	}

	// 初始化切面所需的连接点信息
	private static void initStaticParts() {
		Factory factory = new Factory("CityController.java", CityController.class);
		// Records the signature of the public PoiCity overload (modifier flag 1, parameter types
		// and names, void return) so the advice can see which method and arguments it wraps.
		setCurrentCityStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCurrentCity", "com.ellaza.android.controller.CityController",
				"com.ellaza.android.query.bean.PoiCity:boolean", "poiCity:isMoveMap", "", "void"), 45);
		setCurrentCityByPoiStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setCurrentCity", "com.ellaza.android.controller.CityController",
				"com.ellaza.android.query.bean.Poi:boolean", "cityPoiobj:isMoveMap", "", "void"), 69);
	}
	
	/**
	 * Lazy holder: the single CityController is created on first access to INSTANCE.
	 */
	public static final class CityControllerHolder {
		public static final CityController INSTANCE = new CityController();
	}
	/**
	 * Exposes the same holder object under two field names, INSTANCE and instance.
	 */
	public static final class InstanceHolder { public static final CityController INSTANCE = CityControllerHolder.INSTANCE, instance = INSTANCE; }
	
	private CityController() {
	}
	
	/**
	 * Entry point that routes the switch through the around advice instead of doing it directly.
	 */
	public void setCurrentCity(PoiCity poiCity, boolean isMoveMap) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setCurrentCityStaticPart, this, this, poiCity,
					Conversions.booleanObject(isMoveMap));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			// The array order {this, city, boxed flag, join point} must match the indexes
			// SetCityPoiCityInvoker.run casts, or it fails with a ClassCastException.
			Object[] args = {this, poiCity, Conversions.booleanObject(isMoveMap), joinPoint};
			// The switch itself happens in SetCityPoiCityInvoker.run, which calls doSetCurrentCity
			// and is reached only through the closure given to the dispatcher.
			dispatcher.aroundExecution(new SetCityPoiCityInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Passes any Throwable from the advice on unchanged, checked ones included, without a
			// throws clause.
			throw rethrow(throwable);
		}
	}
	
	/**
	 * Does the switch: a null city is rejected, otherwise the city is stored as current. The map
	 * is recentred and event_city_change is sent only when isMoveMap is true, so with false no
	 * listener hears about the change through this event.
	 */
	static final void doSetCurrentCity(CityController source, PoiCity poiCity, boolean isMoveMap, JoinPoint joinPoint) {
		if (poiCity == null) {
			throw new RuntimeException("待切换的城市不合法");
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->>切换城市 , mapController = " + MapController.SingletonHolder.instance + ", mapController = "
					+ MapController.SingletonHolder.instance.getClass());
		}
		CurrCityManager.getInstance().setCurrentCity(poiCity);
		if (isMoveMap) {
			MapCenterManager.getInstance().setCenter(poiCity.getPoint());
			EventManager.getInstance().sendToCycle(R.id.event_city_change);
		}
	}

	/**
	 * Same wrapping as the PoiCity overload, but the closure is SetCityPoiInvoker, which leads to
	 * doSetCityByPoi.
	 */
	public void setCurrentCity(Poi cityPoiobj, boolean isMoveMap) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setCurrentCityByPoiStaticPart, this, this, cityPoiobj,
					Conversions.booleanObject(isMoveMap));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, cityPoiobj, Conversions.booleanObject(isMoveMap), joinPoint};
			dispatcher.aroundExecution(new SetCityPoiInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Rejects a null Poi, a Poi whose city name is blank, or one that is not available, with a
	 * RuntimeException. Otherwise it converts the Poi to a PoiCity carrying only name and point.
	 */
	static final void doSetCityByPoi(CityController controller, Poi cityPoiobj, boolean isMoveMap, JoinPoint joinPoint) {
		if (cityPoiobj == null || StringUtil.isNull(cityPoiobj.getCity()) || !cityPoiobj.isAvailable()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 待切换的城市点不合法");
			}
			throw new RuntimeException("待切换的城市点不合法");
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 开始设置地图中心点");
			}
			PoiCity poiCity = new PoiCity();
			poiCity.setName(cityPoiobj.getCity());
			poiCity.setPoint(cityPoiobj.getPoint());
			// Calls the public overload rather than doSetCurrentCity, so the advice also runs
			// around this nested switch.
			controller.setCurrentCity(poiCity, isMoveMap);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 切换了地图中心点为：" + poiCity.getPoint()
						+ ",切换完成后地图中心点为：" + MapController.SingletonHolder.instance.getMapCenter());
			}
		}	
	}
	
	/**
	 * Returns the name of the city containing p. When CityManager throws CityNoExistException, the
	 * trace is printed and the empty default is returned.
	 */
	public String getCityName(Point p) {
		String name = "";
		try {
			name = cityManager.getCityByPoint(p).getName();
		} catch (CityManager.CityNoExistException e) {
			e.printStackTrace();
		}
		return name;
	}

	// 不声明受检异常地重新抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable is thrown as is. The
		// RuntimeException return type lets callers write throw rethrow(t) to end the branch.
		throw (T) thrown;
	}
	
}
