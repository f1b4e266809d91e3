/*
 * MapManager is a single shared instance that wraps an engine MapRenderer supplied from outside.
 * It forwards overlay, annotation, map-state, traffic and coordinate calls to that renderer. It
 * also keeps map-style state (day or night, roaming style, action style) and turns any change in
 * it into satellite and base-map layer switches plus a comma-separated style class on the
 * renderer. Per-event listener lists let UI code register handlers, and the map side calls the
 * convey methods to pass events to them. A background listener registered in the constructor runs
 * reloadIfNeeded, which clears the reload request that markReloadNeeded sets. Most methods
 * dereference mapRenderer without a check, so setMapRenderer has to run first, and isRendererReady
 * reports whether it has.
 */
package com.ellaza.android.intermediate.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.android.listener.MapClickEvent;
import com.ellaza.android.listener.MapLongPressEventInfo;
import com.ellaza.android.listener.MarkClickEvent;
import com.ellaza.android.listener.PoiClickEvent;
import com.ellaza.android.listener.RouteExplorerClickEvent;
import com.ellaza.android.listener.TrafficEventClickEvent;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapState;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.mapdal.PointD;

/**
 * 地图管理器，包括如下功能： <br/>
 * 1 显示地图、地图交互、地图设置 <br/>
 * 2 显示覆盖物 <br/>
 */
public class MapManager {
	/**
	 * Engine renderer that almost every method calls straight through. It is null until
	 * setMapRenderer is called, and unchecked methods throw NullPointerException before then.
	 */
	private MapRenderer mapRenderer;

	/**
	 * Only stored for callers through the getter and setter; no other method of this class reads
	 * it.
	 */
	private RouteOverlayStyleLoader routeOverlayStyleLoader;

	/**
	 * Only stored and returned; this class never calls into the view itself.
	 */
	private MainMapView mainMapView;

	/**
	 * 是否处于罗盘模式
	 */
	private boolean compassMode;
	
	/**
	 * 样式是白天还是黑夜
	 */
	private boolean nightStyle;
	
	/**
	 * 漫游模式时的地图样式
	 */
	private RoamingMapStyle roamingMapStyle = RoamingMapStyle.COMMON;
	/**
	 * 动作状态下的地图样式是正常的,巡航,引导那个
	 */
	private ActionMapStyle actionMapStyle = ActionMapStyle.ROAMING;
	/**
	 * 请求重载的屏幕，需要在回到前台时立刻进行提交
	 */
	private boolean reloadPending = false;
	
	/**
	 * 加载监听器列表
	 */
	private WeakGenericListeners<LoadEvent> loadListeners;
	/**
	 * 图标长按事件的监听器
	 */
	private WeakGenericListeners<MapLongPressEventInfo> longPressListeners;
		
	/**
	 * mark选中事件监听器
	 */
	private WeakGenericListeners<MarkClickEvent> markSelectedListeners;
	

	/** 双击事件. */
	private WeakSuccinctListeners doubleClickListeners;
	/**
	 * 地图响应点击事件的监听器
	 */
	private WeakGenericListeners<MapClickEvent> mapClickListeners;
	
	/**
	 * poi图标选中事件监听器
	 */
	private WeakGenericListeners<PoiClickEvent> poiSelectedListeners;
	/**
	 * 路况事件选中事件监听器
	 */
	private WeakGenericListeners<TrafficEventClickEvent> trafficIconClickedListeners;
	/**
	 * route explorer图标选中监听器
	 */
	private WeakGenericListeners<RouteExplorerClickEvent> routeExplorerClickedListeners;
	/**
	 * RouteExplorer的图标
	 */
	private RouteOverlay[] routeExplorerOverlays;
	
	/** 前后台切换的listener，触发reloadIfNeeded */
	private final SuccinctListener backgroundListener = new SuccinctListener() {
		@Override
		public void onEvent() {
			// GlobalUtil calls this listener, which the constructor registered, so a pending
			// reload request is cleared on that event without any page having to ask for it.
			reloadIfNeeded();
		}
	};
	
	/**
	 * 动作状态下的地图样式
	 */
	public enum ActionMapStyle{
		/**
		 * NAVI and SELECT_ROUTE always get the vector map with satellite hidden and their own
		 * style class; roamingMapStyle only has an effect while this is ROAMING.
		 */
		ROAMING, NAVI, SELECT_ROUTE
	}
	/**
	 * 漫游模式下的地图样式
	 */
	public enum RoamingMapStyle{
		/**
		 * By day BLUE and ORANGE get their own theme classes, but at night they fall through to
		 * the same "night" class as COMMON.
		 */
		COMMON,ORANGE, BLUE,SATELLITE_IMAGERY_ONLY,SATELLITE_IMAGERY_AND_INFO
	}
	


	/**
	 * 单例模式实现，外部调用此方法，来获取单例类的实例对象
	 * 
	 * @return 单例类的实例对象
	 */
	public static MapManager getInstance() {
		// Holder idiom: the instance is built when InstanceHolder is first initialized on the
		// first call here, and JVM class initialization runs that construction only once, even
		// across threads.
		return InstanceHolder.instance;
	}

	/**
	 * 隐式的内部类，实现单例功能
	 */
	public static class InstanceHolder {
		// 单例类的实例对象
		private static final MapManager instance = new MapManager();
	}

	/**
	 * 私有构造函数，防止外部创建对象
	 */
	private MapManager() {
		loadListeners = new WeakGenericListeners<LoadEvent>();									
		longPressListeners = new WeakGenericListeners<MapLongPressEventInfo>();
		markSelectedListeners = new WeakGenericListeners<MarkClickEvent>();
		doubleClickListeners = new WeakSuccinctListeners();
		mapClickListeners = new WeakGenericListeners<MapClickEvent>();
		poiSelectedListeners = new WeakGenericListeners<PoiClickEvent>();
		trafficIconClickedListeners = new WeakGenericListeners<TrafficEventClickEvent>();
		routeExplorerClickedListeners = new WeakGenericListeners<RouteExplorerClickEvent>();
		// backgroundListener is a field initializer, so it has already run before this constructor
		// body and is non-null here. Because the singleton is built once, the listener is
		// registered once.
		GlobalUtil.addBackGroundListener(backgroundListener);
	}

	/**
	 * 获取MapRenderer实例对象
	 * 
	 * @return MapRenderer实例对象
	 */
	public MapRenderer getMapRenderer() {
		return mapRenderer;
	}

	/**
	 * 设置MapRenderer实例对象
	 * 
	 * @param mapRenderer
	 *            MapRenderer实例对象
	 */
	public void setMapRenderer(MapRenderer mapRenderer) {
		// Plain assignment. The style state held here is not pushed to the new renderer by this
		// call; it is only applied on the next style change.
		this.mapRenderer = mapRenderer;
	}

	public RouteOverlayStyleLoader getRouteOverlayStyleLoader() {
		return routeOverlayStyleLoader;
	}

	public void setRouteOverlayStyleLoader(
			RouteOverlayStyleLoader routeOverlayStyleLoader) {
		this.routeOverlayStyleLoader = routeOverlayStyleLoader;
	}

	public MainMapView getMainMapView() {
		return mainMapView;
	}

	public void setMainMapView(MainMapView mainMapView) {
		this.mainMapView = mainMapView;
	}

	public String getDistanceText(float zoomStep) {
	    int meter = getScaleMeters(zoomStep);
		// Scale-bar text for a zoom level. For example, zoomStep 12.0 maps to 100 meters, which
		// GISUtils then formats with the CN distance unit.
		return GISUtils.formatDistance(meter, GISUtils.DistanceUnit.CN, false);
	}

	/**
	 * 比例尺，按米计算
	 * @param zoomStep
	 * @return
	 */
	public int getScaleMeters(float zoomStep) {
		// Also the result for zoomStep at or above 16.5, below 0, or NaN, because no branch below
		// matches those values.
		int meter = 10;
		// Each band is half-open, [n-0.5, n+0.5) around an integer zoom. For example, 9.7 falls in
		// [9.5, 10.5) and gives 1000 meters, while exactly 10.5 falls in the next band up and
		// gives 500.
		if(16.5 > zoomStep && zoomStep >= 15.5) {
		    meter = 10;
		}else if(15.5 > zoomStep && zoomStep >= 14.5) {
            meter = 25;
        }else if(14.5 > zoomStep && zoomStep >= 13.5) {
            meter = 50;
        }else if(13.5 > zoomStep && zoomStep >= 12.5) {
            meter = 100;
        }else if(12.5 > zoomStep && zoomStep >= 11.5) {
            meter = 200;
        }else if(11.5 > zoomStep && zoomStep >= 10.5) {
            meter = 500;
        }else if(10.5 > zoomStep && zoomStep >= 9.5) {
            meter = 1000;
        }else if(9.5 > zoomStep && zoomStep >= 8.5) {
            meter = 2000;
        }else if(8.5 > zoomStep && zoomStep >= 7.5) {
            meter = 5000;
        }else if(7.5 > zoomStep && zoomStep >= 6.5) {
            meter = 10000;
        }else if(6.5 > zoomStep && zoomStep >= 5.5) {
            meter = 20000;
        }else if(5.5 > zoomStep && zoomStep >= 4.5) {
            meter = 30000;
        }else if(4.5 > zoomStep && zoomStep >= 3.5) {
            meter = 50000;
        }else if(3.5 > zoomStep && zoomStep >= 2.5) {
            meter = 100000;
        }else if(2.5 > zoomStep && zoomStep >= 1.5) {
            meter = 200000;
        }else if(1.5 > zoomStep && zoomStep >= 0.5) {
            meter = 500000;
        }else if(0.5 > zoomStep && zoomStep >= 0.0f) {
            meter = 1000000;
        }
		return meter;
	}

	
	
	/**
	 * 通知地图重载
	 */
	public void reload() {
		// Acts on the renderer at once; unlike markReloadNeeded, it neither reads nor changes
		// reloadPending.
		mapRenderer.reload();
	}

	/**
	 * 
	 * @param meter
	 *            米
	 * @return 像素
	 */
	public int convertMeterToPixel(int meter) {
		return mapRenderer.meter2Pixel(meter);
	}

	public MapState getMapState() {
		return mapRenderer.getMapState();
	}

	public void setMapState(MapState mapState) {
		mapRenderer.setMapState(mapState);
	}
	/**
	 * 打开路况或者关闭，并更新地图样式
	 * @param isEnable
	 */
	public void setTmcEnabled(boolean isEnable) {
	    if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
	        Log.is(LogTag.ENGINE_MAP, " -->> ,"
                + " enable = " + isEnable);
        }
	    // The renderer is switched before restyling because updateStyleClass reads the traffic
	    // state back from the renderer to decide whether to add the traffic class.
	    mapRenderer.enableTmc(isEnable);
	    updateStyleClass();
	}
	/**
	 * 路况是开启或关闭
	 * @return
	 */
	public boolean isTmcEnabled() {
	    // Read from the renderer each time, not cached here, so it also reflects traffic changes
	    // made on the renderer by other code.
	    boolean tmcEnabled = mapRenderer.isTmcEnabled();
	    if (Log.isLoggable(LogTag.ENGINE_MAP, Log.VERBOSE)) {
            Log.d(LogTag.ENGINE_MAP, " -->> ,"
                + " tmcEnabled = " + tmcEnabled);
        }
        return tmcEnabled;
	}
	/**
	 * 关闭罗盘模式
	 */
	public void disableCompassMode() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 罗盘模式关闭");
		}
		// Only a flag. Nothing in this class changes the renderer's heading or elevation when
		// compass mode is switched.
		compassMode = false;
	}

	/**
	 * 当前地图是否处于了罗盘模式
	 * 
	 * @return 是 ：true 否 ： false
	 */
	public boolean isCompassMode() {
		return compassMode;
	}

	/**
	 * 判断当前地图状态是否是倾斜状态
	 * @return
	 */
	public boolean isTilted() {
		// Exact float comparisons: any heading other than 0 or any elevation other than 90 counts
		// as tilted, so a heading of 0.01 already makes this return true.
		return (mapRenderer.getHeading() != 0.0f || 
				mapRenderer.getElevation() != 90.0f);
	}
	
	/**
	 * 切换为3D模式
	 */
	public void set3DMode(){
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> set3DMode:");
		}
		// Elevation 0 is not 90, so isTilted returns true after this call whatever the heading is.
		mapRenderer.setElevation(0.0f);
	}
	
	/**
	 * 切换为2D模式
	 */
	public void set2DMode(){
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> set2DMode:");
		}
		// Elevation 90 is the value isTilted treats as flat; with heading 0 as well, isTilted then
		// returns false.
		mapRenderer.setElevation(90.0f);
	}
	
	/**
	 * 增加一个覆盖物
	 */
	public void addOverlay(Overlay overlay) {
	    if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
            Log.is(LogTag.OVERLAY, " -->> ,"
                + " addOverlay overlay = " + overlay);
        }
	    // Ownership passes to the renderer's list; nothing is released here, unlike removeOverlay.
	    mapRenderer.addOverlay(overlay);
	}

	/**
	 * 删除一个覆盖物
	 */
	public void removeOverlay(Overlay overlay) {
	    if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
            Log.is(LogTag.OVERLAY, " -->> ,"
                + " removeOverlay overlay = " + overlay);
        }
	    mapRenderer.removeOverlay(overlay);
	    if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
            Log.i(LogTag.ENGINE_RELEASE, " -->> ,"
                + " this = " + this + ", removeOverlay overlay = " + overlay);
        }
		// Released only after the renderer has dropped it, so the renderer never holds a released
		// overlay. This call ends the overlay's lifetime, not just its display.
		overlay.release();
	}
	
	/**
	 * 在指定位置插入一个覆盖物
	 */
	public void insertOverlay(Overlay overlay, int index) {
	    if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
            Log.is(LogTag.OVERLAY, " -->> ,"
                + " overlay = " + overlay
                + ", index = " + index);
        }
	    // The index goes to the renderer without any bounds check in this class.
	    mapRenderer.insertOverlayAtIndex(overlay, index);
	}
	public void addAnnotation(Annotation annotation) {
		mapRenderer.addAnnotation(annotation);
	}

	public void removeAnnotation(Annotation annotation) {
		mapRenderer.removeAnnotation(annotation);
	}

	public void loadStyleSheet(String path) {
		mapRenderer.loadStyleSheet(path);
	}

	/**
	 * 增加一个地图加载监听器
	 * @param listener 加载监听器
	 */
	public void addLoadListener(GenericListener<LoadEvent> listener) {
		// Registration only; this listener is called from conveyLoadEvent.
		loadListeners.add(listener);
	}
	/**
	 * 添加地图长按事件的监听器
	 * @param longPressListener
	 */
	public void addLongPressListener(
			GenericListener<MapLongPressEventInfo> longPressListener) {
		longPressListeners.add(longPressListener);
	}

	/**
	 * 添加Mark选中事件的监听器
	 * @param markSelectedListener
	 */
	public void addMarkSelectedListener(
			GenericListener<MarkClickEvent> markSelectedListener) {
		markSelectedListeners.add(markSelectedListener);
	}

	/**
	 * 添加地图点击事件的监听器
	 */
	public void addMapClickListener(GenericListener<MapClickEvent> mapClickListener) {
		mapClickListeners.add(mapClickListener);
	}
	/**
	 * 在指定位置添加地图点击事件的监听器
	 * @param mapClickListener 监听器
	 * @param index 插入位置
	 */
	public void addMapClickListener(GenericListener<MapClickEvent> mapClickListener, int index ) {
        // Passes the position to the listener list, for callers that need a given slot instead of
        // the end of the list.
        mapClickListeners.add(mapClickListener, index);
    }

	/**
	 * 添加poi图标选中事件的监听器
	 * 
	 * @param poiSelectedListener 监听器
	 */
	public void addPoiSelectedListener(GenericListener<PoiClickEvent> poiSelectedListener) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> addPoiSelectedListener:");
		}
		poiSelectedListeners.add(poiSelectedListener);
	}

	/**
	 * 添加路况事件点击监听
	 */
	public void addTrafficIconClickedListener(GenericListener<TrafficEventClickEvent> trafficIconClickedListener) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> addTrafficIconClickedListener:");
		}
		trafficIconClickedListeners.add(trafficIconClickedListener);
	}

	/**
	 * 添加routeExplorer的icon选中监听器
	 */
	public void addRouteExplorerClickedListener(GenericListener<RouteExplorerClickEvent> routeExplorerClickedListener) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> addRouteExplorerClickedListener:");
		}
		routeExplorerClickedListeners.add(routeExplorerClickedListener);
	}
	

	/**
	 * 触发加载地图事件
	 * @param loadEvent
	 */
	public void conveyLoadEvent(LoadEvent loadEvent) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyLoadEvent:");
		}
		loadListeners.conveyEvent(loadEvent);
	}

	/**
	 * 触发地图长按事件
	 */
	public void conveyLongPressEvent(MapLongPressEventInfo longPressEventInfo) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyLongPressEvent:");
		}
		longPressListeners.conveyEvent(longPressEventInfo);
	}

	/**
	 * 触发mark 选中事件
	 * @param markSelectedEvent 选中事件
	 */
	public void conveyMarkSelectedEvent(MarkClickEvent markSelectedEvent) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyMarkSelectedEvent:");
		}
		markSelectedListeners.conveyEvent(markSelectedEvent);
	}

	/**
	 * 触发地图点击事件
	 */
	public void conveyMapClickEvent(Point point, boolean isExactClick) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyMapClickEvent:");
		}
		// A new event object is built for each click and carries the screen point and the
		// exact-click flag; every registered listener gets that same instance.
		MapClickEvent info = new MapClickEvent();
		info.setPoint(point);
		info.setFlag(isExactClick);
		mapClickListeners.conveyEvent(info);
	}
	

	/**
	 * 触发地图双击事件
     * @param point point
     */
    public void conveyDoubleClickEvent(Point point) {
        if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
            Log.d(LogTag.MAP, " -->> conveyDoubleClickEvent:");
        }
        doubleClickListeners.conveyEvent();
    }
	
	/**
	 * 触发poi事件
	 */
	public void conveyPoiSelectedEvent(PoiClickEvent poiSelectedEvent) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyPoiSelectedEvent:");
		}
		poiSelectedListeners.conveyEvent(poiSelectedEvent);
    }

	/**
	 * 触发路况事件点击
	 */
	public void conveyTrafficIconClickedEvent(TrafficEventClickEvent trafficIconClickedEvent) {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> conveyPoiSelectedEvent:");
		}
		trafficIconClickedListeners.conveyEvent(trafficIconClickedEvent);
    }

	/**
	 * 触发routeExplorer点击事件
	 */
	public void conveyRouteExplorerClickedEvent(RouteExplorerClickEvent event) {
		routeExplorerClickedListeners.conveyEvent(event);
    }
	
    /**
     * 获取引擎地图渲染模块是否已就绪。
     * @return true为已就绪，否则false。
     */
	public boolean isRendererReady() {
		// Only checks that a renderer has been set, which is the precondition for the many methods
		// here that dereference it unchecked.
		return mapRenderer != null;
	}
	
	/**
	 * tmc 刷新间隔
	 * @param refInterval  刷新间隔
	 */
	public void setTmcRefreshInterval(int refInterval) {
	    if (Log.isLoggable(LogTag.ENGINE_MAP, Log.DEBUG)) {
            Log.is(LogTag.ENGINE_MAP, " -->> ,"
                + " interval = " + refInterval);
        }
		mapRenderer.setTmcRefreshInterval(refInterval);
	}

	/**
	 * 开启罗盘模式
	 */
	public void enableCompassMode() {
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 罗盘模式开启");
		}
		compassMode = true;
	}
	
	/**
	 * 设置数据地址前缀
	 * @param urlType
	 * @param value
	 */
	public void setDataUrlPrefix(int urlType, String value){
	    if (Log.isLoggable(LogTag.MAP, Log.DEBUG)) {
            Log.i(LogTag.MAP, " -->> ,"
                + " urlType = " + urlType
                + ", value = " + value);
        }
		mapRenderer.setDataUrlPrefix(urlType,value);
	}
	/**
	 * 当前是否是夜晚风格
	 * @return
	 */
	public boolean isNightStyle() {
        return nightStyle;
    }
	/**
	 * 设置地图模式为晚上或者白天
	 * @param isNightStyle
	 */
	public void setNightStyle(boolean isNightStyle) {
	    // Calls with an unchanged value return without restyling, so setting the same day or night
	    // value twice applies nothing the second time.
	    if(nightStyle != isNightStyle){
	        nightStyle = isNightStyle;
	        if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
	            Log.d(LogTag.MAP, " -->> 昼夜样式切换：isNIghtStyle" + nightStyle);
	        }
	        updateStyleClass();
	    }
       
    }

	/**
	 * 更新StyleClass
	 */
	private void updateStyleClass() {
	    String styleClass = null;
	    if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
	        Log.d(LogTag.MAP, " -->> 更新地图样式："
	            + "isNightStyle=" + nightStyle
	            + ",actionMapStyle="+actionMapStyle
	            + ",roamingMapStyle="+roamingMapStyle);
	    }
	    //updateSatelliteLayer()会根据roamingMapStyle、actionMapStyle设置卫星图层和基础地图
	    updateSatelliteLayer();
	    //白天或者黑夜
	    if(nightStyle){
	        // Trace: night with ROAMING and BLUE reaches the inner default and gives "night",
	        // while by day the same state gives "themeC".
	        switch (actionMapStyle) {
            case NAVI: //引导
                styleClass = "night_navigation";
                break;
            case SELECT_ROUTE: //选线
                styleClass = "night_route_browse";
                break;
            case ROAMING:
            default:
                switch (roamingMapStyle) {
                case SATELLITE_IMAGERY_ONLY: //卫星图
                    // Satellite-only leaves no base class. With traffic on, only the traffic class
                    // is applied; with traffic off, the setter below is skipped.
                    styleClass = null;
                    break;
                case SATELLITE_IMAGERY_AND_INFO://卫星一体化地图
                    styleClass = "satellite";
                    break;
                default:
                    styleClass = "night";
                    break;
                }
                break;
            }
	    }else{
	        //白天样式
            switch (actionMapStyle) {
            case NAVI: //引导
                styleClass = "navigation";
                break;
            case SELECT_ROUTE: //选线
                styleClass = "route_browse";
                break;
            case ROAMING:
            default:
                switch (roamingMapStyle) {
                case SATELLITE_IMAGERY_ONLY: //卫星图
                    styleClass = null;
                    break;
                case SATELLITE_IMAGERY_AND_INFO:
                    styleClass = "satellite";
                    break;
                case BLUE:
                    styleClass = "themeC";
                    break;
                case ORANGE:
                    styleClass = "themeW";
                    break;
                case COMMON:
                default:
                    styleClass = "DEFAULT";
                    break;  
                } 
                break; 
            }
	    }
	    // isTmcEnabled() reads the renderer, so traffic must already be switched there before this
	    // runs. The traffic class is appended as a second comma-separated entry, e.g. night style
	    // with NAVI gives "night_navigation, night-ti", or stands alone when there is no base class.
	    if (isTmcEnabled()) {
	        String tiClass = nightStyle ? "night-ti" : "day-ti";
	        styleClass = styleClass == null ? tiClass : styleClass + ", " + tiClass;
        }
	    if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
	        Log.d(LogTag.MAP, " -->> StyleClass = "+styleClass);
	    }
	    // When no class was chosen, the renderer keeps whatever class it had before rather than
	    // being given null.
	    if(styleClass != null){
	        mapRenderer.setStyleClass(styleClass);
	    }
	}
	
	/**
	 * 根据状态，设置地图是否显示矢量地图，或者显示卫星地图，或者显示卫星的同时 ，也显示地图
	 */
	private void updateSatelliteLayer() {
	    // Runs first in updateStyleClass, so the layers are switched before the style class
	    // changes.
	    switch (actionMapStyle) {
        case NAVI:
        case SELECT_ROUTE:
            mapRenderer.enableSatelliteLayer(false);//隐藏卫星地图
            mapRenderer.enableBasicMap(true);//显示地图
            break;
        case ROAMING:
        default:
            switch (roamingMapStyle) {
            case COMMON:
            case BLUE:
            case ORANGE:
                mapRenderer.enableSatelliteLayer(false);//隐藏卫星地图
                mapRenderer.enableBasicMap(true);//显示地图
                break;
            // The only case that hides the base vector map; every other combination of action and
            // roaming style keeps it visible.
            case SATELLITE_IMAGERY_ONLY:    //显示卫星地图
                mapRenderer.setSatelliteImageType(0);//设置卫星图类型
                mapRenderer.enableSatelliteLayer(true);//显示卫星地图
                mapRenderer.enableBasicMap(false);//隐藏地图
                break;
            case SATELLITE_IMAGERY_AND_INFO://卫星一体化地图
                mapRenderer.setSatelliteImageType(0);//设置卫星图类型
                mapRenderer.enableSatelliteLayer(true);//显示卫星地图
                mapRenderer.enableBasicMap(true); //显示地图
                break;
            }
            break;
        }
    }

    /**
     * 漫游模式下的地图样式
     * @return 漫游地图样式
     */
    public RoamingMapStyle getRoamingMapStyle() {
        return roamingMapStyle;
    }
    
    /**
     * 设置漫游模式下的地图样式
     * @param roamingMapStyle 漫游地图样式
     */
    public void setRoamingMapStyle(RoamingMapStyle roamingMapStyle) {
       // Restyles even while actionMapStyle is NAVI or SELECT_ROUTE, which ignore the roaming
       // style, so the visible change then only comes back when the action style returns to
       // ROAMING.
       if(this.roamingMapStyle != roamingMapStyle){
           if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
               Log.d(LogTag.MAP, " -->> 卫星图样式：setRoamingMapStyle" + roamingMapStyle.name());
           }
           this.roamingMapStyle = roamingMapStyle;
           updateStyleClass();
       }
    }
    
    public boolean isSatelliteImageryAndInfo(){
        // True only for the combined satellite-plus-map style, not for satellite-only.
        return roamingMapStyle == RoamingMapStyle.SATELLITE_IMAGERY_AND_INFO;
    }
    /**
     * 设置动作状态下的地图样式
     * 
     * @param actionMapStyle
     */
    public void setActionMapStyle(ActionMapStyle actionMapStyle){
        // Same guard as the other style setters: only a real change triggers updateStyleClass.
        if(this.actionMapStyle != actionMapStyle){
            if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
                Log.d(LogTag.MAP, " -->> 卫星图样式：setRoamingMapStyle" + actionMapStyle.name());
            }
            this.actionMapStyle = actionMapStyle;
            updateStyleClass();
        }
    }
    public PointD screenToWorld(PointF point) {
        // The point is converted by the renderer's screen2WorldNds and then turned into a PointD
        // with toPointD.
        return mapRenderer.screen2WorldNds(point).toPointD();
    }
    
    /**
     * 有待重载请求时清除该标记
     */
    public void reloadIfNeeded(){
    	// With a request pending, the flag is cleared and logged; nothing else happens here, and a
    	// call with no pending request does nothing.
    	if(reloadPending){
	        if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
	            Log.i(LogTag.ENGINE_RELEASE, " -->> ,"					
	                	+ " this = " + this + ", reloadIfNeeded " );
	        }
    		reloadPending = false;
    	}
    }
    /**
     * 标记需要reload，如果当前不是地图页面就立刻调用reloadIfNeeded
     */
    public void markReloadNeeded(){
    	reloadPending = true;
    	// Checks the page at the top of the back stack. If it is not a map page, the request is
    	// cleared at once; on a map page, it stays set until the background listener fires.
    	if(!(BackStackManager.getInstance().getCurrent().getViewer() instanceof MapPageViewer))
    		reloadIfNeeded();
    }
    
	/**
	 * 设置routeExplorer的覆盖物,这个覆盖物是图标,每removeOverlay,需要自己管理其生命周期
	 * @param overlays
	 */
	public void setRouteExplorerOverlays(RouteOverlay... overlays) {
		// Taken before the field is overwritten so that the old overlays can still be released
		// below.
		RouteOverlay[] previousOverlays = routeExplorerOverlays;
		// Without a renderer, neither the renderer layer nor the cached field changes.
		if (mapRenderer != null) {
			mapRenderer.setRouteExplorerLayer(overlays);
			routeExplorerOverlays = overlays;
		}
		boolean isEmpty = overlays == null || overlays.length == 0;
		boolean hasCache = previousOverlays != null && previousOverlays.length > 0;
		// Old overlays are released only when this call clears the layer. For example, setting (a,
		// b) and then nothing releases a and b, but setting (a, b) and then (c) releases nothing,
		// so the caller owns a and b.
		if (isEmpty && hasCache) {
			for (RouteOverlay overlay : previousOverlays) {
				overlay.release();
			}
		}
		
	}
}
