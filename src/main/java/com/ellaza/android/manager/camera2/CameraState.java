/*
 * Holds one camera and its preview state: opening, binding to a surface, configuring through the
 * helper, preview start and stop, torch and single-frame requests. It also works out the scan
 * framing rectangle in screen and preview coordinates. The camera, preview flag and cached
 * rectangles are shared by all methods, and releaseCamera resets them together.
 */
package com.ellaza.android.manager.camera2;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.IOException;

/**
 * 这个类(CameraState )负责：这里维护了发现扫码和类似的跟像头相关的属性以及对这些属性的操作和获取
 */
public final class CameraState {

	/**
	 * Null while closed; isOpen and every action test it first.
	 */
	private Camera camera;
	
	/**
	 * Set once on the first successful bind and never cleared, so the helper's initFromCamera runs
	 * only once per instance.
	 */
	private boolean initialized;
	/**
	 * Whether preview is started.
	 */
	private boolean previewing;
	private Rect framingRect;
	private Rect previewFramingRect;
	/**
	 * A framing size asked for before initialization, applied by initialize and then reset to
	 * zero.
	 */
	private int requestedWidth;
	private int requestedHeight;

	private CameraConfigHelper configHelper;

	/**
	 * Negative means use the default back-facing camera; a set id is only read on the next open.
	 */
	private int cameraId = -1;
	
	public void setConfigHelper(CameraConfigHelper configHelper) {
		this.configHelper = configHelper;
	}

	/**
	 * Returns false when no camera could be opened or the surface could not be bound, and in that
	 * case skips initialization and configuration.
	 */
	public boolean openCamera(SurfaceHolder holder) {
		openCameraIfNeeded();
		boolean flag = bindPreviewDisplay(camera, holder);
		if (flag) {
			this.initialize();
			flag = configureCamera(camera);
		}
		return flag;
	}

	public Camera openCameraIfNeeded() {
		if (camera == null) {
			if (cameraId >= 0) {
				camera = CameraFactory.openCamera(cameraId);
			} else {
				camera = CameraFactory.openDefaultCamera();
			}
		}
		return camera;
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Sets the holder
	 */
	private boolean bindPreviewDisplay(Camera camera, SurfaceHolder holder) {
		boolean flag = false;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Requires a non-null config helper, since it is called on the first open.
	 */
	private void initialize() {
		if (!initialized) {
			initialized = true;
			this.configHelper.initFromCamera(camera);
			if (requestedWidth > 0 && requestedHeight > 0) {
				setFramingSize(requestedWidth, requestedHeight);
				requestedWidth = 0;
				requestedHeight = 0;
			}
		}
	}

	/**
	 * Set the parameters
	 */
	private boolean configureCamera(Camera camera) {
		boolean flag = false;
		Camera.Parameters parameters = camera.getParameters();
		// The parameters are saved as a flattened string before the helper changes them, so a
		// failed attempt can be rolled back and retried once.
		String old_parm = (parameters == null) ? null : parameters.flatten();
		try {
			this.configHelper.setDesiredCameraParameters(camera);
			flag = true;
		} catch (RuntimeException re) {
			if (old_parm != null) {
				parameters = camera.getParameters();
				parameters.unflatten(old_parm);
				try {
					camera.setParameters(parameters);
					this.configHelper.setDesiredCameraParameters(camera);
					flag = true;
				} catch (RuntimeException re1) {
				}
			}
		}
		return flag;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Clearing the one-shot callback first stops a pending frame request from reaching a released
	 * camera.
	 */
	public void releaseCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			previewFramingRect = null;
		}
	}

	public void toggleFlashLight() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(isFlashLightOn() ? Camera.Parameters.FLASH_MODE_OFF
					: Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		}
	}

	public boolean isFlashLightOn() {
		return camera == null ? false
				: (Camera.Parameters.FLASH_MODE_TORCH
						.equals(camera.getParameters().getFlashMode()) ? true : false);
	}

	/**
	 * previewing is set before the camera call, and both start and stop are synchronized so they
	 * see the same flag.
	 */
	public synchronized void startPreview() {
		Camera camera = this.camera;
		if (camera != null && !previewing) {
			previewing = true;
			camera.startPreview();
		}
	}
	
	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}
	
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			theCamera.setOneShotPreviewCallback(callback);
		}
	}

	public Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			Point screenResolution = this.configHelper.getScreenResolution();
			if (screenResolution == null) {
				return null;
			}
			// Square of 60% of screen width, centered horizontally with a fifth of the spare
			// height above it. Example: 1080x1920 gives width 648, left 216, top 254, rect
			// (216,254,864,902).
			int width = (int) (0.6 * screenResolution.x);
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - width) / 5; 

			framingRect = new Rect(leftOffset, topOffset, leftOffset + width,
					topOffset + width);
		}
		return framingRect;
	}

	public Rect getFramingRectInPreview() {
		if (previewFramingRect == null) {
			Rect framingRect = getFramingRect();
			if (framingRect == null) {
				return null;
			}
			Rect rect = new Rect(framingRect);
			Point cameraResolution = this.configHelper.getCameraResolution();
			Point screenResolution = this.configHelper.getScreenResolution();
			if (cameraResolution == null || screenResolution == null) {
				return null;
			}
			// Camera resolution is landscape while the screen is portrait, so x scales by camera
			// height and y by camera width. Example: camera 1280x720, screen 1080x1920 maps
			// (216,254,864,902) to (144,169,576,601).
			rect.left = rect.left * cameraResolution.y / screenResolution.x;
			rect.right = rect.right * cameraResolution.y / screenResolution.x;
			rect.top = rect.top * cameraResolution.x / screenResolution.y;
			rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
			previewFramingRect = rect;
		}
		return previewFramingRect;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	/**
	 * Once initialized, the size is clamped to the screen and centered, and the preview rectangle
	 * is dropped for recomputation; before that, it is only stored for initialize.
	 */
	public synchronized void setFramingSize(int width, int height) {
		if (initialized) {
			Point screenResolution = this.configHelper.getScreenResolution();
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width,
					topOffset + height);
			previewFramingRect = null;
		} else {
			requestedWidth = width;
			requestedHeight = height;
		}
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(
			byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		int left_offset = (int) GlobalUtil.getResources().getDimension(R.dimen.swipe_capture_margin_left);
		int top_offset = (int) GlobalUtil.getResources().getDimension(R.dimen.swipe_capture_margin_top);
		// Returns null when no preview rectangle can be computed, such as before the camera is
		// open.
		if (rect == null) {
			return null;
		}
		// preview data is rotated relative to the screen, so the margins swap axes
		return new PlanarYUVLuminanceSource(data, width, height,
				top_offset, left_offset, width - top_offset * 2, height - left_offset * 2, false);
	}
}
