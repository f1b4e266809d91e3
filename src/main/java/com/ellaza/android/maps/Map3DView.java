/*
 * Draws a compass overlay that turns with the orientation sensor's heading and tilts when the map
 * camera reports a 3D view. It also drives the map camera's heading and elevation, both from the
 * sensor and from two-finger gestures. Sensor events are handled at most once per 200 ms and are
 * skipped while a gesture is active. onTouchDown records the baseline distance and angle between
 * the first and last pointers; onTouchEvent then classifies the gesture once and applies it, and
 * clearValue resets that state so sensor updates resume. destroy nulls the drawable, camera and
 * matrix that drawCompass uses, so it comes after the last draw.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;

import java.io.InputStream;

public class Map3DView extends Overlay implements SensorEventListener{
	private final String tag = Map3DView.class.getName();
	private SensorManager sensorManager;
    private Sensor sensor;//方向传感器
    /**
     * Fixed tilt in degrees, applied by sensor updates while 3D is on and used as the lowest
     * elevation a pull gesture can reach.
     */
    private int elevation = 60;//倾角（60为初始角度）
    /**
     * Set during a multi-touch gesture so sensor headings do not overwrite the gesture's heading;
     * cleared only by clearValue and disable3D.
     */
    private boolean gestureActive = false;
    private boolean mode3D = false;//3D开关
	private long lastSensorTime = 0;
	private Context context;
	private MapView mapView;
	/**
	 * Latest heading in degrees, from either the sensor or a rotate gesture; the compass is drawn
	 * rotated by its negative.
	 */
	private float heading;
	private Drawable compassDrawable;//罗盘
	private int compassHeight;// 罗盘高参数
	private int compassWidth;// 罗盘宽参数
	private Matrix matrix = new Matrix();
	private Camera camera = new Camera(); 
	private enum MODE {zoom,rotate,pull};
	// zoom 缩放，rotate 旋转,pull 倾角
	private String currentMode = null;
	
	//多点触控参数
	private double lastDistance;//上次两点间的距离
	/**
	 * In degrees from atan2, so within -180 to 180.
	 */
	private double lastAngle;//上次两点角度
	
	public Map3DView(Context context,MapController mapController,MapView mapView ){
		this.context = context;
		this.mapView = mapView;
		initCompass();
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);//传感器管理器
		if(sensorManager != null){
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if(sensor != null){
				sensorManager.registerListener(this,sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}
	
	
	/**
	 * 开启3D效果开关
	 */
	public synchronized void enable3D() {
		// Without a registered orientation sensor a tap cannot turn 3D on, although onTouchEvent
		// sets mode3D directly.
		if (sensorManager != null && sensor != null) {
			mode3D = true;
		}
	}

	/**
	 * 关闭3D效果开关
	 */
	public synchronized void disable3D() {
		mode3D = false;
		gestureActive = false;
		// Returns the camera to heading 0 and elevation 90.
		mapView.getCamera().setHeading(0);
		mapView.getCamera().setElevation(90);
	}

	/**
	 * 注销方向传感器监听器
	 */
	public synchronized void destroy(){
		// Fields are released only when a sensor was registered; otherwise nothing changes.
		if(sensorManager !=null && sensor != null){
			sensorManager.unregisterListener(this,sensor);
			sensorManager = null;
			sensor = null;
			compassDrawable = null;
			camera = null;
			matrix = null;
		}
	}

	/**
	 * 3D功能监听
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(mapView == null || gestureActive){
			return;
		}
		// Events arriving within 200 ms of the last handled one are dropped.
		if(System.currentTimeMillis() - lastSensorTime > 200){
			lastSensorTime = System.currentTimeMillis();
			float x = event.values[SensorManager.DATA_X];
			float y = event.values[SensorManager.DATA_Y];
			float z = event.values[SensorManager.DATA_Z];
			Log.d(tag, "x="+x + "," +"     y=" + y+"," +"z        "+ z);
			// Values index 0 of the orientation sensor is used as the heading and truncated to int
			// for the camera.
			heading = x;
			//有3D效果的时候执行
			if(mode3D){
				mapView.getCamera().setHeading((int)x);
				mapView.getCamera().setElevation(elevation);
			}else{
				// Without 3D only a redraw is requested, so the needle follows the new heading.
				mapView.postInvalidate();
			}
			}
	}	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	//读取罗盘资源并初始化矩阵
	private void initCompass(){
		InputStream inputStream = null;
		try {
			inputStream = this.getClass().getResourceAsStream("/res/dav_compass_needle.png");
			// A missing or unreadable resource is only printed, leaving compassDrawable null.
			compassDrawable = new BitmapDrawable(inputStream);
			compassWidth = compassDrawable.getIntrinsicWidth();
			compassHeight = compassDrawable.getIntrinsicHeight();
			
			// Bounds span twice the intrinsic size, centred on the origin, so drawing at 0,0
			// centres the needle on the translated point.
			compassDrawable.setBounds(-compassWidth,-compassHeight, compassWidth, compassHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (Exception e2) {
				//ignore
			}
		}
	}
	
	
	/**
	 * 矩阵绘图
	 */
	@Override
	public synchronized boolean draw(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		drawCompass(canvas);
		return false;
	}
	
	private void drawCompass(Canvas canvas) {
		canvas.save();
		if(mapView.getCamera().is3DView()){
			camera.save();
			// Tilts the compass about the X axis by elevation; the pre and post translations make
			// half the intrinsic size the pivot.
			camera.rotateX(elevation);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-compassDrawable.getIntrinsicWidth() / 2, -compassDrawable.getIntrinsicHeight() / 2);
			matrix.postTranslate(compassDrawable.getIntrinsicWidth() / 2, compassDrawable.getIntrinsicHeight() / 2);
			canvas.concat(matrix);
		}
		// Moves the origin to (width, height), where the centred bounds place the needle.
		canvas.translate(compassDrawable.getIntrinsicWidth(), compassDrawable.getIntrinsicHeight());
		// Negated so the needle turns against the heading: heading 90 rotates the canvas by -90.
		canvas.rotate(-1.0f * heading);
		drawAt(canvas, compassDrawable, 0, 0, false);
		canvas.restore();
		
	}
	
	/**
	 * 点击控件开关
	 */
	public boolean onSingleTapUp(MotionEvent event) {
		if (compassDrawable == null || compassDrawable.getBounds() == null) {
			return false;
		}
		// Only a tap inside the 64 by 64 pixel top-left corner toggles 3D.
		if (event.getX() < 64 && event.getY() < 64) {
			if (mode3D) {
				disable3D();
			} else {
				enable3D();
			}
			return true;
		}
		return false;
	}
	
	public void onTouchDown(MotionEvent event){
		int pointCount = event.getPointerCount();
		if(pointCount >= 2){
			// The first and last pointer indices define the two-finger line.
			int fristID = 0;
			int secondID = pointCount-1;
			
			float d1x = event.getX(fristID);
			float d1y = event.getY(fristID);
			
			float d2x = event.getX(secondID);
			float d2y = event.getY(secondID);
			
			float dx =d2x - d1x;
			float dy = d2y - d1y;
			lastDistance = FloatMath.sqrt(dx * dx + dy  * dy);
			lastAngle = Math.atan2(dy, dx)*180/Math.PI;
			
			
			mapView.getZoomLevel();
			
		}
	}
	/**
	 * 多点触控
	 * @param event 触控事件
	 * @param velocityY 纵向速度，决定倾角增减方向
	 */
	public boolean onTouchEvent(MotionEvent event,float velocityY) {
		//多点触控
		int pointCount = event.getPointerCount();
		//总共的触控点 大于等于2时候进入
		if(pointCount >= 2){
			int fristID = 0;
			int secondID = pointCount-1;
			
			float d1x = event.getX(fristID);
			float d1y = event.getY(fristID);
			
			float d2x = event.getX(secondID);
			float d2y = event.getY(secondID);
			
			float dx =d2x - d1x;
			float dy = d2y - d1y;
			float distance = FloatMath.sqrt(dx * dx + dy  * dy);
			//角度全部进行反正切值转化 并转成度
			double angle = Math.atan2(dy, dx)*180/Math.PI;
			
			// Changes are truncated to int. Over 10 px of distance change gives zoom; otherwise at
			// most 2 degrees of angle change gives pull, else rotate. Example: 4 px and 5 degrees
			// gives rotate.
			int distanceResult = (int) Math.abs(distance - lastDistance);
			int angleResult = (int)Math.abs(angle  - lastAngle);
			//设置3D效果，打开
			gestureActive = true;
			mode3D = true;
			// The mode is chosen only on the first move and kept until clearValue.
			if(currentMode == null){
				if(distanceResult <= 10){
					if(angleResult <= 2 ){
						//pull 俯仰角度
						currentMode = MODE.pull.name();
					}else{
						//rotate旋转
						currentMode = MODE.rotate.name();
					}
				}else{
					//zoom缩放
					currentMode = MODE.zoom.name();
				}
			}
			switch (MODE.valueOf(currentMode)) {
			case rotate:
				int tempHeading = mapView.getCamera().getHeading();
				// Both branches subtract the angle change: lastAngle 30 and angle 40 turn heading
				// 100 into 90.
				if(angle > lastAngle){
					tempHeading =tempHeading -(int)(angle - lastAngle);
				}else{
					tempHeading =tempHeading +(int)(lastAngle - angle); 
				}
				// Only values above 360 are wrapped, so 365 becomes 5.
				if(tempHeading > 360){
					tempHeading = tempHeading -360;
				}
				this.heading = tempHeading;
				//直接调用改变方法
				mapView.getCamera().setHeading(tempHeading);
				Log.d(tag,"rotation");
				break;
			case zoom:
				Log.d(tag, distance +",      "+lastDistance);
				break;
			case pull:
				int tempElevation = mapView.getCamera().getElevation();
				// The sign of the vertical velocity picks the direction in steps of 3 degrees.
				// Example: elevation 61 with a negative velocity gives 58, which is raised to 60.
				if(velocityY > 0){
					tempElevation = tempElevation +3;
				}else{
					tempElevation = tempElevation -3;
				}
				if(tempElevation < elevation){
					tempElevation = elevation;
				}
				//调用改变倾角的方法
				mapView.getCamera().setElevation(tempElevation);
				Log.d(tag,"pull");
				break;
			default:
				break;
			}
			
			// In zoom the baseline stays fixed, so distance is measured from the gesture start.
			if(!currentMode.equals(MODE.zoom.name()) ){
				lastDistance = distance;
				lastAngle = angle;
			}
			
			return true;
		}
		return false;
	}


	/**
	 * Called when a gesture ends, letting the next gesture pick a new mode and sensor updates
	 * apply again.
	 */
	public void clearValue() {
		lastDistance = 0;
		lastAngle = 0;
		currentMode = null;
		gestureActive = false;
	}
}
