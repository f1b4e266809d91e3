/*
 * A map view for the AR screen whose GL callbacks set up the main renderer once, register it and
 * the small renderer with MapCameraManager, and then let callers move the car icon, turn the map
 * and draw a route. onSurfaceCreated builds the style, the mask drawer and the car, start and end
 * icon overlays. Methods that call the renderer directly depend on that having run, while the
 * overlay methods skip their work while the overlays are still null. onSurfaceChanged keeps the
 * mask rectangle matched to the viewport and fires the creation callback once. While car-up mode
 * is on, the heading follows the car angle.
 */
package com.ellaza.enavi.ar.ui.smallmap;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.MaskDrawer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.map.Texture;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NewARMapView extends MapView {
	private Context mContext;
	private boolean mARInited=false;
	private boolean mEnableShowCarIcon=false;
	private boolean mIsCarUp=false;
	/*地图渲染器*/
	private MapRenderer mMapRender;
	private MapRenderListener mMapRenderListener;
	/**
	 * Set once the creation callback has fired, so the callback is not repeated on later surface
	 * changes.
	 */
	private boolean mCreateMapRender=false;
	private MaskDrawer mDrawer;
	private IconOverlay mCarIconOverlay;
	private IconOverlay mStartIconOverlay;
	private IconOverlay mEndIconOverlay;
	private RouteOverlay mRouteOverlay;
	public NewARMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public NewARMapView(Context context) {
		super(context);
		mContext=context;
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// Renames the current GL thread to mark it as belonging to this view.
		Thread.currentThread().setName("GL_NewARMapView");
		// Guarded by mARInited so that a recreated surface does not reload the style sheet or add
		// the overlays a second time.
		if(!mARInited){
			mMapRender = getMapRenderer();
			MapCameraManager.getInstance().setMapRenderer(mMapRender);
			mMapRender.setZoomLevel(12.0f);
			mMapRender.loadStyleSheet("res/map4_style_sheet_ar.json");
			mMapRender.setStyleClass("ar");
			MapRenderer mSmlllMapRender = getSmallMapRenderer();
			MapCameraManager.getInstance().setSmallMapRenderer(mSmlllMapRender);
			//遮罩绘制
			Texture mTexture=new Texture("res/maskdrawer.png");
			mDrawer=new MaskDrawer(mTexture, 3);
			mDrawer.setRect(mMapRender.getViewport());
			mMapRender.enableMaskDraw(true);
			mMapRender.setMaskDrawer(mDrawer);
			//车标的显示
			mCarIconOverlay=new IconOverlay("res/arcar.png", true);
			mCarIconOverlay.setOrientAngle(0.0f);
			// Icon scale follows screen density: at density 3 the icon is drawn at factor 1.0, and
			// at density 2 at about 0.67.
			mCarIconOverlay.setScaleFactor(mContext.getResources().getDisplayMetrics().density / 3.0f);
			mMapRender.addOverlay(mCarIconOverlay);
			mCarIconOverlay.setHidden(true);
			mMapRender.bringOverlayToTop(mCarIconOverlay);
			mCarIconOverlay.setHidden(false);
			this.setCarPosition(Configs.getGpsPosition());
			//起点图标
			mStartIconOverlay=new IconOverlay("res/arse.png", true);
			mMapRender.addOverlay(mStartIconOverlay);
			mStartIconOverlay.setHidden(false);
			//终点图标
			mEndIconOverlay=new IconOverlay("res/arse.png", true);
			mMapRender.addOverlay(mEndIconOverlay);
			mEndIconOverlay.setHidden(false);
			mMapRender.setDpiFactor(2.0f);
			mARInited=true;
		}
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		if(mDrawer!=null){
			// The viewport changes with the surface size, so the mask rectangle is reset from it
			// here.
			mDrawer.setRect(this.getMapRenderer().getViewport());
		}
		if(!mCreateMapRender){
			// If no listener is set yet, the flag stays false, and the callback fires on a later
			// surface change once a listener is registered.
			if(mMapRenderListener!=null){
				mCreateMapRender=true;
				mMapRenderListener.onMapRenderCreate();
			}
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed by this view.
		return false;
	}
	public void setMapNorthUp(){
		// Turns car-up mode off first, so a later setCarOriention does not turn the map again.
		this.enableCarUp(false);
		mMapRender.setHeading(0.0f);
	}
	public void setCarOriention(float angle){
		if(mCarIconOverlay!=null){
			mCarIconOverlay.setOrientAngle(angle);
			if(mIsCarUp){
				// Car-up turns the map against the car angle, so an angle of 90 gives a heading of
				// 270.
				mMapRender.setHeading(360-angle);
			}
		}
	}

	public float getCarOriention(){
		if(mCarIconOverlay!=null){
			return mCarIconOverlay.getOrientAngle();
		}
		return 0.0f;
	}
	
	public void enableCarUp(boolean enable){
		// Acts only on a change. Enabling lines the heading up with the current car angle at once,
		// while disabling leaves the heading where it is.
		if(mIsCarUp!=enable){
			mIsCarUp=enable;
			if(enable){
				mMapRender.setHeading(360-this.getCarOriention());
			}
		}
	}

	public void setCarPosition(Point pt){
		if(mCarIconOverlay!=null){
			mCarIconOverlay.setPosition(pt);
		}
	}
	
	public Point getCarPosition(){
		Point position=null;
		if(mCarIconOverlay!=null){
			position=mCarIconOverlay.getPosition();
		}
		// Falls back to a new Point copied from Configs.getGpsPosition when the overlay is missing
		// or has no position yet.
		if(position==null){
			return new Point(Configs.getGpsPosition());
		}else{
			return position;
		}
	}
	public void showCarOnceGpsConnected(){
		// Runs once per view: the flag is set even if the renderer or car overlay is still null,
		// and in that case later calls do nothing either.
		if(!mEnableShowCarIcon){
			mEnableShowCarIcon=true;
			if (mMapRender!=null&&mCarIconOverlay!=null) {
				mCarIconOverlay.setHidden(false);
				mMapRender.bringOverlayToTop(mCarIconOverlay);
				this.setCarPosition(NaviSession.getInstance().getNaviData().carPos);
			}
		}
		
	}
	
	public void showStartAndEndAnnotation(Point start, Point end) {
		if(mStartIconOverlay!=null&&mEndIconOverlay!=null){
		mStartIconOverlay.setPosition(start);
		mEndIconOverlay.setPosition(end);
		mStartIconOverlay.setHidden(false);
		mEndIconOverlay.setHidden(false);
		}
	}

	public void hideStartAndEndAnnotation(){
		if(mStartIconOverlay!=null&&mEndIconOverlay!=null){
		mStartIconOverlay.setHidden(true);
		mEndIconOverlay.setHidden(true);
		}
	}
	
	/**
	 * 绘制路径
	 * 
	 * @param routeBase
	 */
	public void drawRoute(RouteBase routeBase) {
		// Each call adds a new route overlay, and the field keeps only the newest one, which is
		// the overlay removeAllRoutes takes off the renderer. This needs the renderer created in
		// onSurfaceCreated.
		mRouteOverlay = new RouteOverlay(routeBase);
		RouteOverlayStyleLoader mStyleLoader = new RouteOverlayStyleLoader("res/route_style_sheet_ar.json");
		mRouteOverlay.setStyleLoader(mStyleLoader);
		mRouteOverlay.selectStyleClass("DEFAULT");
		mMapRender.addOverlay(mRouteOverlay);
		// Requests a frame so the new overlay is drawn.
		this.requestRender();
	}

	/**
	 * 清除路径
	 */
	public void removeAllRoutes() {
		if(mRouteOverlay!=null){
			mMapRender.removeOverlay(mRouteOverlay);
		}
	}
	
	//MapRenderer的回调接口
	public static interface MapRenderListener{
		public void onMapRenderCreate();
	}

	/**
	 * Register before the first surface change to receive the callback on that change.
	 */
	public void setMapRenderCreateCallBack(MapRenderListener listener){
		mMapRenderListener=listener;
	}
	
}
