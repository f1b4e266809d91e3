/*
 * Shows the camera preview on this surface, records video with MediaRecorder and saves single
 * preview frames as JPEG photos. The surface callbacks drive the lifecycle: surfaceCreated opens
 * the camera, the first surfaceChanged after that picks the preview size and starts preview, and
 * surfaceDestroyed releases the recorder and then the camera. startRecord and stopRecord report
 * back to the TGViewEvent so it can run its timer and storage checks. takePicture only raises a
 * flag, and the next preview frame consumes it.
 */
package com.ellaza.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 预览以及录像SurfaceView类
 */
public class TGSurfaceView extends SurfaceView implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;

	private Camera.Parameters parameters = null;
	private File mRecVideoFile = null;// 视频文件
	private String videoName = null;
	private Context mContext = null;

	private Camera.Size bestSize = null;// 最优预览尺寸
	/**
	 * Set each time a camera is opened, so only the first surfaceChanged for that camera
	 * configures and starts the preview; later size changes are ignored.
	 */
	private boolean isFirstChanged = true;// 初始化标志

	/**
	 * Raised by takePicture and cleared by onPreviewFrame once one frame has been saved.
	 */
	private boolean getOnePic = false;// 是否拍照标志

	private TGViewEvent mTGViewEvent = null;// 事件处理类

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public TGSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSurface();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public TGSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param tgve
	 */
	public TGSurfaceView(Context context, TGViewEvent tgve) {
		super(context);
		mContext = context;
		mTGViewEvent = tgve;
		initSurface();
	}

	/**
	 * 初始化SurfaceView
	 */
	private void initSurface() {
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (null == mCamera) {
				mCamera = Camera.open();
				isFirstChanged = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mTGViewEvent.showFirstDialog("照相机开启失败。", true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Skipped when opening the camera failed (mCamera is null) or when preview was already
		// started for this camera.
		if (isFirstChanged && null != mCamera) {
			try {
				parameters = mCamera.getParameters();
				List<Camera.Size> listSize = parameters.getSupportedPreviewSizes();// 获取系统支持的预览尺寸

				// 按面积查找最大的预览尺寸
				bestSize = listSize.get(0);
				// Keeps the largest width*height, and on a tie the earlier entry stays because the
				// compare is strict. Example: 640x480 (307200) against 1280x720 (921600) picks
				// 1280x720.
				for (int i = 1; i < listSize.size(); i++) {
					if (bestSize.width * bestSize.height < listSize.get(i).width
							* listSize.get(i).height) {// 记录较大的size
						bestSize = listSize.get(i);
					}
				}

				parameters.setPreviewSize(bestSize.width, bestSize.height);// 设置预览尺寸
				mCamera.setPreviewCallback(this);// 配置回调
				mCamera.setParameters(parameters);
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
				isFirstChanged = false;

				// Auto recording starts only when it is enabled in settings and the storage check
				// made in initDrivingRecorder found no limit.
				if (!mTGViewEvent.isLimits && mTGViewEvent.isAutoRecording) {
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
							"drivingrecorder_event",
							"行车记录仪点击录像");
					startRecord(); // 录像
				}
			} catch (Exception e) {
				// Any setup failure releases the camera and leaves mCamera null, so later calls
				// that check it do nothing.
				e.printStackTrace();
				if (null != mCamera) {
					mCamera.release();
					mCamera = null;
				}
			}
		}
	}

	/**
	 * 开启录像
	 * 
	 * @throws Exception
	 */
	public void startRecord() throws Exception {
		// A recorder kept from an earlier run is reset to its idle state so it can be configured
		// again.
		if (null == mMediaRecorder) {
			mMediaRecorder = new MediaRecorder();
		} else {
			mMediaRecorder.reset();
		}

		// The camera leaves preview and is unlocked so MediaRecorder can take it over through
		// setCamera; stopRecord locks it back afterwards.
		mCamera.stopPreview();
		mCamera.unlock();

		mMediaRecorder.setCamera(mCamera);

		// Set sources
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// From FROYO on, the high-quality camcorder profile supplies the output format, encoders
		// and frame size. Older versions set MPEG-4, H.264 and AMR-NB by hand and use the preview
		// size chosen in surfaceChanged.
		if (DrivingRecorderUtil.CURSDKVERSION >= Build.VERSION_CODES.FROYO) {
			CamcorderProfile mCamcorderProfile = CamcorderProfile.get(
					CamcorderProfile.QUALITY_HIGH);
			mMediaRecorder.setProfile(mCamcorderProfile);
			mMediaRecorder.setVideoSize(mCamcorderProfile.videoFrameWidth,
					mCamcorderProfile.videoFrameHeight);
		} else {
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder
					.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder
					.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setVideoSize(bestSize.width, bestSize.height);
		}

		videoName = DrivingRecorderUtil.getCurTimeToken();
		try {
			// createTempFile adds its own characters between the time token and .mp4, so two
			// recordings with the same token still get distinct files.
			mRecVideoFile = File.createTempFile(videoName, ".mp4",
					DrivingRecorderUtil.mRecVideoDir);
		} catch (IOException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			throw e;
		}

		mMediaRecorder.setOutputFile(mRecVideoFile.getAbsolutePath());

		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

		try {
			// Prepare configured MediaRecorder
			mMediaRecorder.prepare();
			// startChronometer marks the recording as running before start. If start then fails,
			// the release path sees a recording in progress and also stops the chronometer.
			mTGViewEvent.startChronometer();
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			throw e;
		} catch (Exception e) {
			// Other failures are rethrown as a plain Exception; the callers in TGViewEvent catch
			// it and show an error dialog.
			releaseMediaRecorder();
			throw new Exception();
		}
	}

	/**
	 * 结束录像
	 */
	public void stopRecord() {
		if (null != mMediaRecorder) {
			try {
				// stop is only called when DrivingRecorderUtil.isRecording says a recording runs;
				// otherwise the recorder is just released.
				if (DrivingRecorderUtil.isRecording) {
					mMediaRecorder.stop();
					mTGViewEvent.stopChronometer();
				}
				mMediaRecorder.release();
				mMediaRecorder = null;

				if (null != mCamera) {
					// Re-registers this frame callback, then takes the camera back from the
					// recorder and resumes preview, so photos can be taken again.
					mCamera.setPreviewCallback(this);
					mCamera.lock();
					mCamera.startPreview();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (DrivingRecorderUtil.isRecording){
					mTGViewEvent.stopChronometer();
					mMediaRecorder.release();
					mMediaRecorder = null;

					if (null != mCamera) {
						mCamera.lock();
						mCamera.startPreview();
					}
				}
			}
		}
	}

	/**
	 * 拍照
	 */
	public void takePicture() {
		// The photo is taken asynchronously: the flag makes the next delivered preview frame be
		// saved.
		if (null != mCamera) {
			MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
					"drivingrecorder_event",
					"行车记录仪点击拍照");
			getOnePic = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		distoryResource();
	}

	/**
	 * 释放相机资源
	 */
	private void releaseCamera() {
		if (null != mCamera) {
			// The frame callback is cleared before release, so no further frame reaches
			// onPreviewFrame for this camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 停止录制并释放MediaRecorder资源
	 */
	private void releaseMediaRecorder() {
		stopRecord();
	}

	public void distoryResource() {
		// The recorder goes first because stopRecord locks the camera back from the recorder
		// before releaseCamera releases it.
		releaseMediaRecorder();
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 拍照
		if (getOnePic) {
			rawByteArray2RGBABitmap2(data, camera.getParameters()
					.getPreviewSize().width, camera.getParameters()
					.getPreviewSize().height);
			getOnePic = false;
		}
	}

	/**
	 * 将拍照所得byte数组转为图片。
	 * 
	 * @param data
	 * @param width
	 * @param height
	 */
	private void rawByteArray2RGBABitmap2(byte[] data, int width, int height) {
		try {
			// Wraps the raw frame in the preview format read in surfaceChanged, using the camera's
			// current preview width and height.
			YuvImage image = new YuvImage(data, parameters.getPreviewFormat(),
					width, height, null);

			if (image != null) {
				String photo_FileName = DrivingRecorderUtil.sdcard_picPath
						+ DrivingRecorderUtil.getCurTimeToken() + ".jpg";

				File curFile = new File(photo_FileName);
				FileOutputStream out = new FileOutputStream(curFile);
				// Encodes the whole frame, from 0,0 to its width and height, at JPEG quality 80
				// into a file named by the current time token.
				image.compressToJpeg(new Rect(0, 0, image.getWidth(), image
						.getHeight()), 80, out);
				out.flush();
				out.close();

				Toast.makeText(mContext, "照片保存成功...", Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
