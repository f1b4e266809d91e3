package com.ellaza.android.manager.decoder;

import android.graphics.Point;
import android.hardware.Camera;
import android.text.TextUtils;

import com.ellaza.android.manager.camera2.CameraConfigHelper;
import com.ellaza.android.manager.camera2.CameraState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the camera configuration, camera state and result listener set by the controller, and runs
 * each decode request as a task on one background thread. Camera frames are sized from the
 * helper's preview size and turned into luminance sources by the camera state inside the task,
 * while image paths go to ImageFileDecoder. With a single worker thread, requests are decoded one
 * at a time in submission order, and shutdown stops the worker for good.
 */
public class DecodeHandler {

	/**
	 * 相机配置相关对象
	 */
	private CameraConfigHelper cameraConfigHelper;
	private CameraState cameraManager;
	/**
	 * 图像解码结果回调接口
	 */
	private DecodeSuccessListener decodeSuccessListener;
	/**
	 * There is one worker thread, so decode tasks queue instead of overlapping.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public DecodeHandler() {
	}
	
	public void setCameraConfigHelper(
			CameraConfigHelper cameraConfigHelper) {
		this.cameraConfigHelper = cameraConfigHelper;
	}

	public void setCameraManager(CameraState cameraManager) {
		this.cameraManager = cameraManager;
	}

	public void setDecodeSuccessListener(
			DecodeSuccessListener decodeSuccessListener) {
		this.decodeSuccessListener = decodeSuccessListener;
	}

	/**
	 * 对相机扫描到的二进制数据进行处理
	 */
	public void decodeCameraData(byte[] data, Camera camera) {
		// 应用相机尺寸等对于对二进制进行解码
		Point cameraResolution = cameraConfigHelper.getPreviewSize();
		// The helper must be set before the first frame because it is read just above; a null
		// preview size drops the frame.
		if (cameraResolution != null) {
			// The preview size's x and y are passed as the frame width and height.
			decodeFrame(camera, data, cameraResolution.x, cameraResolution.y);
		}
	}

	/**
	 * 在线程中对相机帧的二进制数据进行解码
	 */
	private void decodeFrame(final Camera camera, final byte[] data, final int width,
			final int height) {
		// Without a listener the frame is not queued at all.
		if (decodeSuccessListener != null) {
			// decodeFrame放置在线程中进行执行
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The luminance source is built on the worker thread, reading cameraManager
					// only then, so it must be set before the task runs; the data array is
					// captured by reference.
					BarcodeDecoder.decode(cameraManager.buildLuminanceSource(data, width, height),
							decodeSuccessListener);
				}
			});
		}
	}

	/**
	 * 对传递过来的一个图片路径进行处理
	 * @param imagePath
	 */
	public void decodeImage(final String imagePath) {
		// A null or empty path, or a missing listener, queues nothing and produces no callback.
		if (decodeSuccessListener != null && !TextUtils.isEmpty(imagePath)) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The image decoder reports its result with the camera flag set to false.
					ImageFileDecoder.decode(imagePath, decodeSuccessListener);
				}
			});
		}
	}
	
	public void shutdown() {
		// After shutdownNow, later calls to execute throw RejectedExecutionException.
		if (executor != null)
			executor.shutdownNow();
	}

}
