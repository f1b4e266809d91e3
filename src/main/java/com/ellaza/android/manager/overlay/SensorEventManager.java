/*
 * Singleton that listens to the system orientation sensor while it has listeners and turns each
 * reading into a SensorEventInfo. addListener triggers registration, which is skipped if already
 * registered, and removeListener unregisters once the list is empty. Each reading's azimuth is
 * shifted by the current display rotation, and all listeners then receive the same event object.
 */
package com.ellaza.android.manager.overlay;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 方向传感器管理：有监听器时注册系统方向传感器，最后一个监听器移除后注销
 */
public class SensorEventManager implements SensorEventListener {

	/**
	 * Copy-on-write, so onSensorChanged can iterate while listeners are added or removed without a
	 * ConcurrentModificationException.
	 */
	private final List<Listener.GenericListener<SensorEventInfo>> listeners = new CopyOnWriteArrayList<Listener.GenericListener<SensorEventInfo>>();

	/**
	 * True only after registerListener succeeded. It prevents double registration and needless
	 * unregistration.
	 */
	private boolean registered;

	private static final class InstanceHolder {
		private static final SensorEventManager INSTANCE = new SensorEventManager();
	}

	public static SensorEventManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private SensorEventManager() {
	}

	/**
	 * 添加监听器，同一监听器只添加一次
	 */
	public void addListener(Listener.GenericListener<SensorEventInfo> listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Runs even for a null or duplicate listener; register returns at once if already
		// registered.
		register();
	}

	public void removeListener(Listener.GenericListener<SensorEventInfo> listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			unregister();
		}
	}

	private SensorManager getSensorManager() {
		Context context = GlobalUtil.getContext();
		return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@SuppressWarnings("deprecation")
	private void register() {
		if (registered) {
			return;
		}
		SensorManager sensorManager = getSensorManager();
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			// If no context or orientation sensor is available, registered stays false and the
			// next addListener tries again.
			registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		if (Log.isLoggable(LogTag.YAW, Log.VERBOSE)) {
			Log.d(LogTag.YAW, " -->> register orientation sensor, sensor = " + sensor + ", registered = " + registered);
		}
	}

	private void unregister() {
		if (!registered) {
			return;
		}
		SensorManager sensorManager = getSensorManager();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// Cleared even when no sensor manager is available, so a later register can try again.
		registered = false;
	}

	/**
	 * 屏幕相对自然方向旋转的角度
	 */
	private static int getDisplayRotation() {
		Context context = GlobalUtil.getContext();
		WindowManager windowManager = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			return 0;
		}
		switch (windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Ignores events from any other sensor type.
		if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ORIENTATION) {
			return;
		}
		SensorEventInfo info = new SensorEventInfo();
		info.setEvent(SensorEventInfo.SensorEventType.ORIENTATION_CHANGED);
		info.setValues(event.values.clone());
		// Adds the screen rotation and wraps at 360: a reading of 300 with the display at 90 gives
		// 390 % 360 = 30.
		info.setAzimuth((event.values[0] + getDisplayRotation()) % 360);
		for (Listener.GenericListener<SensorEventInfo> listener : listeners) {
			listener.onEvent(info);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
