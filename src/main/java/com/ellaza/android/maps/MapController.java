/*
 * Adds app-level display state to the base MapRenderer: navigation versus roaming mode, the
 * roaming map type, and night mode. Each of the three setters stores its flag and then calls
 * updateMode. updateMode first switches the satellite and basic map layers, then picks a style
 * class from all three flags. The camera helpers cancel any running animation and wrap their
 * changes in begin/commit with a 200 ms duration. doZoom also raises the owning MMapView's
 * isZooming flag, which the view clears when it reports a new zoom level. MMapView creates this
 * controller in createMapRenderer and calls onDrawFrame after each base frame, where a pending
 * snapshot request is served.
 */
package com.ellaza.android.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.NaviSession;

import javax.microedition.khronos.opengles.GL10;

public class MapController extends MapRenderer{
	
	/**
	 * The owning view, used to raise isZooming and to take screenshots.
	 */
	private MMapView mMapView;
	
	//导航模式
	private boolean isNaviMode = false;
	
	
	/**
	 * 地图模式：普通、卫星图像、混合(仅在漫游模式下可用)
	 */
	public static enum RoamingMapMode {
		COMMON, SATELLITE_IMAGERY_ONLY, SATELLITE_IMAGERY_AND_INFO
	}
	private RoamingMapMode roamingMapMode = RoamingMapMode.COMMON;
	
	
	//夜间模式
	private boolean isNightMode = false;

	private boolean bOnPause = false;
	
	/**
	 * The three snapshot fields are shared between the render thread, which fills the bitmap in
	 * trySnapShot, and any thread waiting on the bitmap's monitor.
	 */
	private Bitmap snapshot = null;			//保存当前截图
	private boolean bSnapshotNeeded = false;//是否需要截图
	private boolean bSnapShotOk = false; 	//截图结束
	
	public MapController(Rect viewRect, Listener listener, MMapView mapView)
			throws Exception {
		super(viewRect, listener);
		mMapView = mapView;
	}
	

	/**
	 * 是否导航模式
	 * @return 默认地图为漫游模式，返回true则表示当前为导航模式。
	 */
	public boolean isNaviMode() {
		return isNaviMode;
	}
	
	/**
	 * 设置导航模式
	 * @param b {@link MapController#isNaviMode()}
	 */
	public void enableNaviMode(boolean b) {
		// Voice guidance is switched to match the mode before the map layers and style are
		// updated.
		isNaviMode = b;		
		// 地图变换后,更新导航语音模式
		NaviSession.getInstance().enableGpsVoice(isNaviMode);
		updateMode();
	}
	
	/**
	 * 获取当前漫游模式的地图类型：{@link RoamingMapMode}
	 * 默认为{@link RoamingMapMode#COMMON}
	 * @return
	 */
	public RoamingMapMode getRoamingMapMode() {
		return roamingMapMode;
	}
	
	/**
	 * 设置当前漫游模式的地图类型,仅在漫游模式下有效。
	 * @param mapMode {@link RoamingMapMode}
	 */
	public void setRoamingMapMode(RoamingMapMode mapMode) {
		roamingMapMode = mapMode;
		updateMode();
	}
	
	/**
	 * 是否夜间模式
	 * @return
	 */
	public boolean isNightMode() {
		return isNightMode;
	}

	/**
	 * 设置地图为夜间模式或者白天模式
	 * @param b
	 */
	public void enableNightMode(boolean b) {
		isNightMode = b;
		updateMode();
	}
	
	/**
	 * Style table: night with navigation gives night_navigation, and day with navigation gives
	 * navigation. In roaming, SATELLITE_IMAGERY_AND_INFO gives satellite; any other type gives
	 * night or DEFAULT. SATELLITE_IMAGERY_ONLY therefore keeps the night or DEFAULT style, with
	 * the basic map turned off.
	 */
	private void updateMode() {
		
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			String nightMode = String.valueOf(isNightMode());
			String naviMode = String.valueOf(isNaviMode());
			String roamingMapMode = String.valueOf(getRoamingMapMode());
			Log.ds(LogTag.MAP, " -->> 地图模式更新,isNightMode()="+nightMode+
					",isNaviMode()="+naviMode+",getRoamingMapMode()="+roamingMapMode);
		}
		
		// The layers are set before the style, so the chosen style class applies to the layer set
		// this call has just picked.
		satelliteImageryModeSetup();
		if (isNightMode()) {  
            if (isNaviMode()) {
                setStyleClass("night_navigation");
            } else {
                switch (getRoamingMapMode()) {
	                case SATELLITE_IMAGERY_AND_INFO: {
	    				setStyleClass("satellite");
	                    break;
	                }
	                default: {
	                	setStyleClass("night");
	                	break;
	                }
                }
            }
        } else {
            if (isNaviMode()) {
                setStyleClass("navigation");
            } else {
                switch (getRoamingMapMode()) {
	            	case SATELLITE_IMAGERY_AND_INFO: {
	    				setStyleClass("satellite");
	                    break;
	                }
	                default: {
	                	setStyleClass("DEFAULT");
	                	break;
	                }
                }
            }
        }		
	}
	
	private void satelliteImageryModeSetup() {
		// Navigation mode overrides the stored roaming type, which is kept and takes effect again
		// when navigation mode is turned off.
		if (isNaviMode()) {
			// 导航模式下，是看不到卫星图像的。
			enableSatelliteMap(false);
			enableBasicMap(true);
		} else {
			switch (getRoamingMapMode()) {
				case SATELLITE_IMAGERY_ONLY: {
					// 只显示卫星图像。
					setSatellitePicProvider(2);
					enableSatelliteMap(true);
					enableBasicMap(false);
					break;
				}
				case SATELLITE_IMAGERY_AND_INFO: {
					// 显示卫星图像和道路信息。
					setSatellitePicProvider(2);
					enableSatelliteMap(true);
					enableBasicMap(true);
					break;
				}
				default: {
					// 不显示卫星图像，只显示基本地图。
					enableSatelliteMap(false);
					enableBasicMap(true);
					break;
				}
			}
		}
	}
	
	/**
	 * 设置地图缩放级别，动画执行时间为200毫秒
	 * @param zoomLevel 缩放级别参数，如13.5，18.99
	 */
	public void zoomTo(float zoomLevel)
	{
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->>设置缩放级别: " + zoomLevel);
		}
		doZoom(zoomLevel);
	}
	
	/**
	 * 等同于调用{@link MapController#zoomTo(float)}去放大一个级别，动画执行时间为200毫秒
	 */
	public void zoomIn()
	{
		doZoom(getZoomLevel() + 1);
	}

	/**
	 * 等同于调用{@link MapController#zoomTo(float)}去缩小一个级别，动画执行时间为200毫秒
	 */
	public void zoomOut()
	{
		doZoom(getZoomLevel() - 1);
	}
	
	/**
	 * A running animation is cancelled first, so a new zoom replaces any zoom or move in progress
	 * rather than being queued behind it.
	 */
	private void doZoom(float zoomLevel) {
		
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.ds(LogTag.MAP, " -->> 缩放操作,zoomLevel="+zoomLevel);
		}
		
		if (mMapView != null) {
			mMapView.isZooming = true;
		}
		if(isInAnimation()){
			cancelAnimations();
		}
		beginAnimations();
		
		setZoomLevel(zoomLevel);
		commitAnimations(200, 0);
	}

	/**
	 * 设置地图中心点
	 * @param pt  中心点坐标
	 */
	public void setMapCenter(Point pt)
	{
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> " + pt.x + "," + pt.y);
		}
		setWorldCenter(pt);
	}

	/**
	 * 获取当前地图中心点
	 * 
	 * @return 几何点坐标
	 */
	public Point getMapCenter()
	{
		return getWorldCenter();
	}
	
	/**
	 * The ratio is doubled before it reaches the renderer; for example, a ratio of -0.2 becomes a
	 * view shift of -0.4.
	 */
	public void setOffCenterRatio(float dx, float dy) {
		setViewShiftXY(dx * 2.0f, dy * 2.0f);
	}
	
	/**
	 * 获取地图中心点缩放级别
	 * @return
	 */
	@Override
	public float getZoomLevel() {
		return super.getZoomLevel();
	}

	/**
	 * 设置地图中心点缩放级别
	 * <p>此操作不带动画效果<p/>
	 * @param level
	 */
	@Override
	public void setZoomLevel(float level) {		
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.ds(LogTag.MAP, " -->> ,zoomLevel=" + level);
		}
		
		super.setZoomLevel(level);
	}
	
	/**
	 * 获取最大放大级别
	 * @return
	 */
	public float getMaxZoomLevel() {
		return getZoomLevelRange().getY();
	}
	
	/**
	 * 移动到目标点，动画时间为200毫秒
	 * @param pt 目标点坐标
	 */
	public void animateTo(Point pt)
	{
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> " + pt.x + "," + pt.y);
		}
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setWorldCenter(pt);
		commitAnimations(200, 0);
	}

	/**
	 * 移动到目标点，动画时间为200毫秒
	 * @param gp 目标点地理坐标
	 */
	public void animateTo(GeoPoint gp) {
		animateTo(toWorldPoint(gp));
	}

	/**
	 * 设置地图中心点
	 * @param gp 中心点地理坐标
	 */
	public void setCenter(GeoPoint gp) {
		setMapCenter(toWorldPoint(gp));
	}

	/**
	 * 地理坐标（百万分之一度）换成地图坐标（十万分之一度）
	 */
	private static Point toWorldPoint(GeoPoint gp) {
		// Integer division truncates toward zero: a longitude of 116397128 becomes 11639712, and
		// -73985000 becomes -7398500.
		return new Point(gp.getLongitudeE6() / 10, gp.getLatitudeE6() / 10);
	}

	/**
	 * 地图是否为3D视角状态
	 * @return
	 */
	public boolean is3DView() {
		// Any nonzero heading, or any elevation other than 90, counts as 3D; heading 0 with
		// elevation 90 returns false.
		return getHeading()!=0 || getElevation()!=90;
	}	
	
	/**
	 * Zoom and centre are set inside one begin/commit pair, so both move together in a single 200
	 * ms animation.
	 */
	public void setZoomAndCenter(final float zoomLevel, final Point pt) {
		if (Log.isLoggable(LogTag.LOCATION, Log.VERBOSE)) {
			Log.ds(LogTag.LOCATION, " -->> " + pt.x + "," + pt.y);
		}
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		setWorldCenter(pt);
		commitAnimations(200, 0);
	}

	public void setTraffic(boolean b) {
		enableTmc(b);
	}

	public boolean isTraffic() {
		return isTmcEnabled();
	}
	
	private void trySnapShot(GL10 gl) {
		try {
			// Runs on the render thread. A copy happens only when a request is pending and a
			// bitmap has been supplied. The result is stored in bSnapShotOk, and one waiter on the
			// bitmap is woken.
			if (bSnapshotNeeded && snapshot!=null) {
				bSnapShotOk = OpenGLHelper.snapshot(gl, snapshot);
				synchronized (snapshot) {
					snapshot.notify();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 获取地图截图
	 * @return 截图
	 */
	public Bitmap getScreenshot()
	{
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.ds(LogTag.MAP, " -->> 截图操作");
		}
		
		// Delegates to the view's screenShot, not to the snapshot bitmap filled in trySnapShot.
		return mMapView.screenShot();
	}	
	
	
	/**
	 * 对坐标点进行加密转换
	 * @param pt
	 * @return
	 */
	public Point getMapPoint(Point pt){
		return NaviCoreUtil.encryptPoint(pt);
	}
	
	/**
	 * Package-private; MMapView calls it after the base class has drawn each frame.
	 */
	void onDrawFrame(GL10 gl) {
		trySnapShot(gl);
	}
}
