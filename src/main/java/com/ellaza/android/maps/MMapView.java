/*
 * Extends the library MapView so that the rest of the app gets a MapController, a vertical shift
 * of the map centre, and listener callbacks for map events. createMapRenderer builds the
 * MapController, which getController then exposes. The base view's callbacks are forwarded to the
 * load, attribute-change and touch listeners. Camera-change callbacks are ignored until the first
 * onSurfaceCreated sets isInit. Zoom changes are reported as integer levels, and the isZooming
 * flag is shared with MapController. It is raised when a zoom starts there and cleared here once a
 * new level is reported.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.maps.listener.OnLoadListener;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.maps.listener.OnMapTouchListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>对地图操作接口，增加了一些新的方法。
 * <p>使用此类请先参看MapRenderer类，里面有重要的使用方法说明。
 *
 */
public class MMapView extends MapView {
	/**
	 * 地图中心点相对屏幕最上方的距离，若使用 {@link #setMapCenterRelativeAppTopPx(int)}，
	 * 则会通过改变地图中心点和位置使得两者重合。
	 */	
	public final static int MAP_CENTER_RELATIVE_APP_TOP_PX_DEFAULT = Integer.MIN_VALUE;
	
	
	/**
	 * Holds the requested pixel distance from the top of the screen to the map centre, or the
	 * MIN_VALUE sentinel, which means no shift.
	 */
	private int mapCenterRelativeAppTopPx = MAP_CENTER_RELATIVE_APP_TOP_PX_DEFAULT;
	private OnMapTouchListener touchListener;
	private OnMapAttrsChangeListener mapChangeListener;
	/**
	 * Holds the last integer zoom level reported to the listener; it starts at 0, so the first
	 * reported zoom counts as a change unless it truncates to 0.
	 */
	private int zoomLevel;
	private OnLoadListener loadListener;
	private MapController mapController;
	/**
	 * Set once in the first onSurfaceCreated, and checked by onCameraChanged before it calls any
	 * listener.
	 */
	private boolean isInit;
	private Context context;
	
	protected boolean isZooming;
	
	public MMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MMapView(Context context)
	{
		super(context);
		init(context);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Stores a global azimuth offset: 270 in landscape when SDK_INT is at least 8 and
		// Configs.rollAngle is negative, 90 in any other landscape case, and 0 otherwise.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (Configs.SDK_INT>=8 && Configs.rollAngle<0)
			{
				Configs.azimuthOffset = 270;
			}
			else
			{
				Configs.azimuthOffset = 90;
			}
		}
		else
		{
			Configs.azimuthOffset = 0;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Recomputes the vertical offset from the new surface size before the base class handles
		// the change.
		adjustMap(width, height);
		super.surfaceChanged(holder, format, width, height);
	}   

	@Override
	protected MapRenderer createMapRenderer(Rect rct, MapRenderer.Listener listener) {
		// If the constructor throws, the exception is only printed and the current mapController
		// value is returned, which is null on the first call.
		try {
			mapController = new MapController(rct, listener, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapController;
	}
	
	private void init(Context context)
	{
		this.context = context;
	}

	/**
	 * 获取地图的操作控制器
	 * @return
	 */
	public MapController getController()
	{
		return mapController;
	}
	
	/**
	 * 获取地图的宽度
	 */
	public int getMapWidth(){
		// Measured from the renderer's view rectangle, not from the Android view's own size.
		return getViewRect().right - getViewRect().left;		
	}
	
	/**
	 * 获取地图的高度
	 */
	public int getMapHeight(){
		return getViewRect().bottom - getViewRect().top;		
	}
	
	 
	/**
	 * 获取地图中心点相对屏幕最上方的距离
	 * 
	 * @return
	 */
	public int getMapCenterRelativeAppTopPx() {
		return mapCenterRelativeAppTopPx;
	}

	/**
	 * 设置地图中心点相对屏幕最上方的距离
	 * @param relaPx  {@link #MAP_CENTER_RELATIVE_APP_TOP_PX_DEFAULT}；
	 */
	public void setMapCenterRelativeAppTopPx(int relaPx) {
		mapCenterRelativeAppTopPx = relaPx;
		
		// The sentinel clears any shift; any other value recomputes it from the current view width
		// and height.
		if (mapCenterRelativeAppTopPx==Integer.MIN_VALUE) {
			mapController.setOffCenterRatio(0, 0);
		}
		else {
			adjustMap(getWidth(), getHeight());
		}
	}
	
	/**
	 * 设置地图的加载监听器，监听地图刷新、加载等状态
	 * 
	 * @param l
	 */
	public void setOnLoadListener(OnLoadListener l){
		loadListener = l;
	}

	/**
	 * 设置地图状态改变监听器
	 * @param l 地图状态改变的监听器
	 */
	public void setOnMapAttrsChangeListener(OnMapAttrsChangeListener l){
		mapChangeListener = l;
	}
	
	public OnMapAttrsChangeListener getMapAttrsChangeListener(){
		return mapChangeListener;
	}

	/**
	 * 触摸事件监听
	 * 
	 * @param l
	 */
	public void setOnMapTouchListener(OnMapTouchListener l)
	{
		touchListener = l;
	}
	
	/**
	 * Callers check that mapChangeListener and mapController are non-null first. The zoom is
	 * truncated, so 13.7 becomes 13. A change is reported and isZooming is cleared only when no
	 * animation is running. The scale is reported on every call.
	 */
	private void onZoomAndScaleChanged() {
		int zoom = (int) mapController.getZoomLevel();
		if (!mapController.isInAnimation()) {
			if (zoomLevel != zoom) {
				zoomLevel = zoom;
				mapChangeListener.onMapZoomChanged(zoom);
				isZooming = false;
			}
		}
		mapChangeListener.onMapScaleChanged((int) mapController.getScale());
	}
	
	@Override
	public void onCameraChanged(int changeType) {
		super.onCameraChanged(changeType);
		// changeType is a bit set, and one call can raise several callbacks in this order:
		// elevation (8), rotation (4), move (1), then zoom and scale (0x80).
		if (isInit == true) {
			if (loadListener != null) {
				loadListener.onMapRefreshed();
			}
			
			if (mapController!=null && mapChangeListener!=null) {
				
				// 俯仰角变化
				if ((changeType & 8) == 8) {
					mapChangeListener.onElevationChanged(mapController.getElevation());
				}
				
				// 旋转变化
				if ((changeType & 4) == 4) {
					mapChangeListener.onRotationChanged(mapController.getHeading());
				}
				
				// 移动
				if ((changeType & 1) == 1) {
					mapChangeListener.onMoveChanged();
				}
				
				// 缩放
				if ((changeType & 0x80) == 0x80) {
					onZoomAndScaleChanged();
				}			
			}
		}
	}
	
	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
		// A zoom-level change skipped while an animation was running is reported here, once the
		// animation has finished.
		if (mapController!=null && mapChangeListener!=null) {
			onZoomAndScaleChanged();
		}
	}
	
	@Override
	public void onAnnotationDeselected(Annotation annot) {
		super.onAnnotationDeselected(annot);
		// The base handler runs first, and then the annotation's callout is hidden.
		annot.showCallout(false);
	}

	@Override
	public void onAnnotationClicked(Annotation annot, int area) {
		super.onAnnotationClicked(annot, area);
		if(loadListener != null){
			loadListener.onAnnotationClicked(annot, area);
		}
	}
	
	@Override
	public void onPoiSelected(String data, Point pt) {
		super.onPoiSelected(data, pt);
		if (loadListener != null) {
			loadListener.onPoiSelected(data, pt.x, pt.y);
		}
	}
	
	@Override
	public void onOverlayDeselected(Overlay over) {
		super.onOverlayDeselected(over);
		if (loadListener != null) {
			loadListener.onOverlayDeselected(over);
		}
	}

	@Override
	public void onOverlaySelected(Overlay over, Point pt) {
		super.onOverlaySelected(over, pt);
		if (loadListener != null) {
			loadListener.onOverlaySelected(over, pt);
		}
	}
	
	@Override
	public void onOverlayClicked(Overlay over, int area) {
		super.onOverlayClicked(over, area);
		if (loadListener != null) {
			loadListener.onOverlayClicked(over, area);
		}
	}
	
	@Override
	public void onPoiDeselected(String data, Point screenPt) {
		super.onPoiDeselected(data, screenPt);
	}	

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		if (mapController!=null) {
			mapController.onDrawFrame(gl);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// Runs only on the first surface creation. It sets the high-resolution configuration from
		// the map size and tells the load listener that the map is initialized.
		if (isInit==false) {
			isInit = true;
			Configs.setHighResolution(context, getMapWidth(), getMapHeight());
			if (loadListener != null) {
				loadListener.onInitialized(true);
			}
			
			if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
				Log.d(LogTag.MAP, " -->> 地图界面初始化");
			}
		}
	}

	@Override
	public void onLongPressDown(Point screenPt) {
		super.onLongPressDown(screenPt);
		
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 长按");
		}
		
		if (loadListener != null) {
			loadListener.onLongPressDown(screenPt);
		}
	}
	
	@Override public void onLongPressUp(Point screenPt) {
		super.onLongPressUp(screenPt);
		
		if (Log.isLoggable(LogTag.MAP, Log.VERBOSE)) {
			Log.d(LogTag.MAP, " -->> 长按抬起");
		}
		
		if (loadListener != null) {
			loadListener.onLongPressUp(screenPt);
		}
	}
	
	@Override
	public void onDoubleClick(Point screenPt) {
		super.onDoubleClick(screenPt);
	}
		
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The touch listener sees every event, but its result does not change the value returned
		// by the base onTouch.
		if (touchListener != null) {
			touchListener.onMapTouchEvent(event);
		}
		return super.onTouch(v, event);
	}
	
	/**
	 * 根据地图中心点距离屏幕最上方的距离调整地图
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 */
	private void adjustMap(int screenWidth, int screenHeight) {
		// Example: a height of 1000, getTop() of 100 and a target of 400 give vOffsetPx = 500 -
		// 300 = 200 and ratio = (200/500)/2 = 0.2. That becomes setOffCenterRatio(0, -0.2).
		// screenHeight / 2 is integer division.
		if (mapCenterRelativeAppTopPx != MAP_CENTER_RELATIVE_APP_TOP_PX_DEFAULT) {
			int mapRelativeAppTop = getTop();
			float vOffsetPx = screenHeight / 2
					- (mapCenterRelativeAppTopPx - mapRelativeAppTop);
			float ratio = (vOffsetPx / (screenHeight / 2)) / 2;
			mapController.setOffCenterRatio(0, -ratio);
		}
	}

	//地图是否正在缩放
	public boolean isZooming() {
		return isZooming;
	}
	
}
