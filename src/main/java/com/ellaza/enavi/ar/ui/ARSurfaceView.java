/*
 * Displays a live camera preview, feeds each preview frame to the AdasCore singleton, and turns
 * the detection results it reports back into AR entity objects passed to JNIARMap. Surface
 * callbacks drive the camera: creation opens and configures it and starts a repeating autofocus
 * cycle, and destruction stops and releases it. The view also runs AdasCore's licensing exchange.
 * After init it verifies a license stored on external storage or requests a new one, and a license
 * delivered to onAuthority is saved for the next run. The mCamera field is shared by the surface
 * callbacks and the autofocus handler.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.jni.JNIARMap;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.core.AdasCore;
import com.ellaza.hamster.core.IAdasCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

@SuppressWarnings("deprecation")
public class ARSurfaceView extends SurfaceView implements AutoFocusCallback,
		PreviewCallback, Callback, IAdasCallBack {

	/**
	 * Null until a surface is created, after opening fails, and after the surface is destroyed.
	 */
	private Camera mCamera;
	private Parameters parameters;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * License file path relative to the external storage root; saveAuthority writes it and auth
	 * reads it.
	 */
	private String license = "mapbar/enavi/.adas_sdk_license";
	private boolean useLicense = false;
	/**
	 * Device id passed to AdasCore for both verify and auth requests.
	 */
	private String id = "100000-00-0000001234";


	public ARSurfaceView(Context context) {
		super(context);
		initSurface();
	}

	public ARSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface();
	}

	public ARSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface();
	}

	/**
	 * Registers this view as the AdasCore callback and as the holder callback, so surface events
	 * open and close the camera.
	 */
	private void initSurface() {
		AdasCore.getInstance().init(getContext(), this);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Raw bytes of every preview frame go to AdasCore; detections come back through onResult.
		AdasCore.getInstance().updateImage(data);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewCallback(this);
			parameters = mCamera.getParameters();
			List<Integer> supportedPreviewFormats = parameters
					.getSupportedPreviewFormats();
			// 17 is the value of ImageFormat.NV21; if the camera does not list it, its default
			// preview format is kept.
			if (supportedPreviewFormats.contains(17)) {
				parameters.setPreviewFormat(ImageFormat.NV21);
			}
			parameters.setPreviewSize(1280, 720);// 720p

			// A RuntimeException from the camera here falls into the catch below, which releases
			// the camera.
			mCamera.setParameters(parameters);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
			// Starts the autofocus cycle that onAutoFocus and mAutoFocusHandler keep going.
			mCamera.autoFocus(this);
		} catch (Exception e) {
			// Any failure after Camera.open releases the camera and leaves mCamera null, so the
			// handler and surfaceDestroyed skip it.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				// Clearing the callback first stops frames from reaching AdasCore while the
				// preview stops and the camera is released.
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
			// If stopping throws, the camera is still released and the field cleared.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch event so none pass to views behind this one.
		return true;
	}

	private Handler mAutoFocusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The null check covers a surface destroyed during the two-second delay.
				if (mCamera != null)
					mCamera.autoFocus(ARSurfaceView.this);
				break;
			}
		}
	};

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			// A successful focus schedules the next one after 2000 ms, giving a repeating cycle. A
			// failed focus ends the cycle until the surface is created again.
			mAutoFocusHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	

	@Override
	public void onInited() {
		auth();
		AdasConfig adasConfig = AdasCore.getInstance().getAdasConfig();
		// Writes back the config AdasCore currently holds, unchanged.
		AdasCore.getInstance().setAdasConfig(adasConfig);
	}

	@Override
	public void onAuthority(String result) {
		// An empty reply or the literal text null is not saved. This matches the check auth
		// applies when it reads the file.
		if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
			saveAuthority(result);
		}
	}

	@Override
	public void onVerify(boolean verify) {
		if (!verify) {
			// A stored license that fails verification leads to a fresh request, whose result
			// arrives in onAuthority.
			AdasCore.getInstance().auth(id);
		}
	}

	@Override
	public void onWarning(int type) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int type, Object result) {
		// Type 0 carries a vehicle list, 2 a Lane and 5 an NLane; other types and null results are
		// dropped.
		if (result != null) {
			switch (type) {
			case 0:
				JNIARMap.updateCarInfos(converARCarInfoByVehicle((List<Vehicle>)result));

				break;
			case 2:
				JNIARMap.updateLaneInfo(convertARLaneInfoByLane((Lane)result));
				break;
			case 5:
				JNIARMap.updateNLaneInfos(convertARNLaneInfoByNLane((NLane)result));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFps(String fpsText) {
	}


	/*
	 * 保存认证信息
	 * 
	 * */
	private void saveAuthority(String licence) {
		if (TextUtils.isEmpty(licence)) {
			return;
		}
		String filepath = Environment.getExternalStorageDirectory() + File.separator + license;
		try {
			File authFile = new File(filepath);
			// Any existing file is deleted and replaced in full by the new text.
			if (authFile.exists()) {
				authFile.delete();
			}
			BufferedSink sink = Okio.buffer(Okio.sink(authFile));
			sink.writeUtf8(licence);
			sink.flush();
			sink.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 认证方法
	 * 
	 * */
	private void auth() {
		String filepath = Environment.getExternalStorageDirectory() + File.separator + license;
		File authFile = new File(filepath);
		String source = null;
		if (authFile.exists()) {
			try {
				BufferedSource sin = Okio.buffer(Okio.source(authFile));
				source = sin.readUtf8();
				sin.close();
				// Empty content or the literal text null counts as no license, so a new one is
				// requested instead of verified.
				if (!TextUtils.isEmpty(source) && !"null".equals(source)) {
					useLicense = true;
					AdasCore.getInstance().verify(id, source);
				}else {
					useLicense = false;
					AdasCore.getInstance().auth(id);
				}
			} catch (IOException e) {
				// A read failure calls neither verify nor auth.
				e.printStackTrace();
			}
		}else {
			useLicense = false;
			AdasCore.getInstance().auth(id);
		}
	}
	
	/**
	 * 原始车辆信息转化为ARCarInfos数据
	 */
	private ARCarInfo[] converARCarInfoByVehicle(List<Vehicle> carInfos) {
		ARCarInfo[] arCarInfos = new ARCarInfo[0];
		if (carInfos != null) {
			// The array keeps the input's size. Slots for vehicles whose available() is false stay
			// null, so indexes match the input list.
			arCarInfos = new ARCarInfo[carInfos.size()];
			for (int i = 0; carInfos != null && i < carInfos.size(); i ++) {
				Vehicle vehicle = carInfos.get(i);
				if (vehicle.available()) {
					ARCarInfo arCarInfo = new ARCarInfo();
					arCarInfo.setCollisionTime(vehicle.getCollisionTime());
					arCarInfo.setDistance(vehicle.getDistance());
					System.out.println("getCurrentTime " + System.currentTimeMillis());
					arCarInfo.setIsFront(vehicle.isFront());
					// Rect elements 0 to 3 become start x, start y, width and height.
					arCarInfo.setStartX(vehicle.getRect()[0]);
					arCarInfo.setStartY(vehicle.getRect()[1]);
					arCarInfo.setWidth(vehicle.getRect()[2]);
					arCarInfo.setHeight(vehicle.getRect()[3]);
					arCarInfo.setSpeed(vehicle.getSpeed());
					// BLUE maps to 0, YELLOW to 1 and every other type to 2.
					arCarInfo.setWarnType(vehicle.getWarnType() == VehicleWarnType.BLUE ? 0 : vehicle.getWarnType() == VehicleWarnType.YELLOW ? 1 : 2);
					arCarInfos[i] = arCarInfo;
				}
			}
		}
		return arCarInfos;
	}

	/**
	 * 原始数据转化为ARLaneInfo数据
	 */
	private ARLaneInfo convertARLaneInfoByLane(Lane laneInfo) {
		ARLaneInfo arLaneInfo = new ARLaneInfo();
		// A null or unavailable lane yields a default ARLaneInfo rather than null, so JNIARMap
		// always receives an object.
		if (laneInfo != null && laneInfo.available()) {
			arLaneInfo.setDeparture(laneInfo.getState());
			arLaneInfo.setLeft(laneInfo.getLeftPoints());
			arLaneInfo.setRight(laneInfo.getRightPoints());
			arLaneInfo.setMiddle(laneInfo.getMiddlePoint());
			// Only a side state of exactly 1 is treated as dotted.
			arLaneInfo.setLeftDotted(laneInfo.getLeftState() == 1);
			arLaneInfo.setRightDotted(laneInfo.getRightState() == 1);
			arLaneInfo.setMiddleConstant(laneInfo.getMiddleConstant());
			arLaneInfo.setMiddleParam1(laneInfo.getMiddleParam1());
			arLaneInfo.setMiddleParam2(laneInfo.getMiddleParam2());
			arLaneInfo.setCurveState(laneInfo.getCurveState());
		}
		return arLaneInfo;
	}

	/**
	 * 原始车道信息转化为ARNLaneInfos数据
	 */
	private ARNLaneInfo convertARNLaneInfoByNLane(NLane laneInfos) {
		ARNLaneInfo arlaneInfos = new ARNLaneInfo();
		// A null NLane likewise yields a default ARNLaneInfo.
		if (laneInfos != null) {
			arlaneInfos.setCurrent(laneInfos.getCurrent());
			arlaneInfos.setLaneCount(laneInfos.getLaneCount());
			arlaneInfos.setList(laneInfos.getLanes());
		}
		return arlaneInfos;
	}

}
