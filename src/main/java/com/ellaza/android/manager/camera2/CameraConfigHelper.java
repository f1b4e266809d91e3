/*
 * Chooses and applies camera preview settings for the portrait scanning screen. initFromCamera
 * reads the screen size and picks the supported preview size whose aspect ratio is closest to the
 * screen's. setDesiredCameraParameters then applies that size, a focus mode and a 90-degree
 * display rotation, and records the size the camera actually reports. If initFromCamera has not
 * run first, no preview size is requested and the camera keeps its own.
 */
package com.ellaza.android.manager.camera2;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.List;

/**
 * 扫码相机的参数配置：屏幕分辨率、相机预览尺寸的选择和设置（竖屏显示，预览旋转90度）
 */
public class CameraConfigHelper {

	/**
	 * 屏幕分辨率（竖屏，x为宽）
	 */
	private Point screenResolution;
	/**
	 * 选中的相机分辨率（相机坐标，x为长边）
	 */
	private Point cameraResolution;
	/**
	 * 相机实际使用的预览尺寸
	 */
	private Point previewSize;

	/**
	 * 读取屏幕分辨率，并从相机支持的预览尺寸中选出与屏幕比例最接近的一个
	 */
	public void initFromCamera(Camera camera) {
		DisplayMetrics dm = GlobalUtil.getContext().getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		// 预览数据是横向的，按横向比较比例
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		cameraResolution = findBestPreviewSize(camera.getParameters(), longSide, shortSide);
	}

	private Point findBestPreviewSize(Camera.Parameters parameters, int longSide, int shortSide) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		if (sizes == null || sizes.isEmpty()) {
			// With no supported list, the camera's current size is kept. If that is missing too,
			// the screen size in landscape order is used.
			return current == null ? new Point(longSide, shortSide) : new Point(current.width, current.height);
		}
		float screenRatio = (float) longSide / shortSide;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int w = Math.max(size.width, size.height);
			int h = Math.min(size.width, size.height);
			// 比例差相同时取像素多的
			float diff = Math.abs((float) w / h - screenRatio);
			// A size replaces the best one when its ratio is closer by more than 0.001, or when it
			// is within 0.001 and has more pixels. For a 1.778 screen, 1920x1080 and 1280x720 both
			// differ by 0 and 1920x1080 wins, while 640x480 (difference about 0.444) loses.
			if (best == null || diff < bestDiff - 0.001f
					|| (Math.abs(diff - bestDiff) <= 0.001f && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return new Point(best.width, best.height);
	}

	/**
	 * 设置预览尺寸、对焦方式和显示方向
	 */
	public void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		if (cameraResolution != null) {
			parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null) {
			// Continuous focus is preferred and auto focus is the fallback. If neither is
			// supported, the focus mode is left unchanged.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		camera.setParameters(parameters);
		// Rotates only the on-screen preview for portrait display; the preview frame data stays
		// landscape.
		camera.setDisplayOrientation(90);
		// 以相机实际接受的尺寸为准
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (size != null) {
			previewSize = new Point(size.width, size.height);
		} else {
			// Falls back to the chosen size when the camera reports none.
			previewSize = cameraResolution;
		}
	}

	public Point getScreenResolution() {
		return screenResolution;
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	/**
	 * 预览帧的宽高，解码时按它解释预览数据
	 */
	public Point getPreviewSize() {
		// Before setDesiredCameraParameters has run this is the chosen camera resolution, and it
		// is null if initFromCamera has not run either.
		return previewSize != null ? previewSize : cameraResolution;
	}
}
