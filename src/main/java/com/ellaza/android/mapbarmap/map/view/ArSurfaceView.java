/*
 * Shows the rear camera's live preview on a SurfaceView and records it to an MP4 file on request.
 * The surface callbacks drive the camera: surfaceCreated opens it or reattaches it, surfaceChanged
 * restarts preview with one autofocus pass, and surfaceDestroyed releases both recorder and
 * camera. Preview size comes from parsing the camera's size list against the screen, and adjust
 * then resizes this view to that size's aspect ratio. startRecord hands the unlocked camera to a
 * MediaRecorder, and stopRecord gives it back, relocks it and resumes preview.
 */
package com.ellaza.android.mapbarmap.map.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.tachograph.view.DrivingRecorderUtil;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ArSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Opened here and released by releaseCamera; it is set back to null after each release so
	 * surfaceCreated knows to reopen it.
	 */
	private Camera mCamera;
	
	private ArView mArView;

	private MediaRecorder mMediaRecorder;

	private SurfaceHolder mSurfaceHolder;
	
	/**
	 * Largest supported preview size by pixel count, filled only by updateCameraParameter and read
	 * by startRecord's pre-API-8 branch.
	 */
	private Camera.Size bestSize;
	
	private File mRecVideoFile = null;
	private String videoName = null;

	public ArSurfaceView(Context context) {
		super(context);
		initSurface();
	}

	public ArSurfaceView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initSurface();
	}

	public ArSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface();
	}
	
	private void initSurface(){
	    // Taken from ArView's static this_ reference, so that ArView must exist before this view
	    // is built.
	    mArView = ArView.this_;
	    mSurfaceHolder = getHolder();
	    mSurfaceHolder.addCallback(ArSurfaceView.this);
	    // Push buffers were needed for camera preview on early Android releases; newer releases
	    // ignore the setting.
	    mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    mSurfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    try {
		    // The first creation opens the camera and only records bestSize, while a later
		    // recreation reuses the open camera and applies the screen-matched preview size.
		    if(mCamera==null){
		        mCamera = Camera.open();
                mCamera.setPreviewDisplay(holder);
                updateCameraParameter();
                mCamera.startPreview();
		    }else{
		        mCamera.setPreviewDisplay(holder);
		        updateCameraParameters();
		        mCamera.startPreview();
		    }
		} catch (Exception e) {
			e.printStackTrace();
			if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                    mCamera.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mCamera = null;
            } else {
                // Reached only when Camera.open itself failed, leaving mCamera null; a failure
                // after a successful open releases the camera without showing the dialog.
                ArModeControl.ShowForbidCameraDialog(mArView.getContext(), "您已禁止启动摄像头,请在设置里允许开启摄像头");
            }
		}
	}

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // If surfaceCreated left mCamera null, the exception thrown here lands in the catch,
            // which finds nothing to release.
            mCamera.setPreviewDisplay(holder);
            updateCameraParameter();
            mCamera.startPreview();
            // A single focus pass runs on each surface change, and a successful one is followed by
            // cancelAutoFocus.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {

                @Override
                public void onAutoFocus(boolean success, Camera cameraDevice) {
                    if (success && cameraDevice != null) {
                        cameraDevice.cancelAutoFocus();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                    mCamera.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mCamera = null;
            }
        }
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		destoryResource();
	}

	/**
	 * Order matters: preview stops and the camera is unlocked before setCamera, and the sources
	 * are set before setProfile or the output format, as MediaRecorder requires.
	 */
	public void startRecord() throws Exception {
	    MapNaviAnalysis.onEvent(getContext(), "arnavi_event", "双屏导航--行车记录仪");
	    if(mMediaRecorder==null){
            mMediaRecorder = new MediaRecorder();
        }else{
            // Reusing the recorder needs reset to return it to its initial state before it is
            // configured again.
            mMediaRecorder.reset();
        }
	    mCamera.stopPreview();
        mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// CamcorderProfile exists from API level 8; below that the format, encoders and bestSize
		// are set by hand.
		if(DrivingRecorderUtil.CURSDKVERSION >= 8){
            CamcorderProfile targetProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            mMediaRecorder.setProfile(targetProfile);
            mMediaRecorder.setVideoSize(targetProfile.videoFrameWidth, targetProfile.videoFrameHeight);
        }else{
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setVideoSize(bestSize.width, bestSize.height);
        }
		videoName = DrivingRecorderUtil.getCurTimeToken();
		try {
            // createTempFile puts random characters between the time token and ".mp4", so two
            // recordings in the same second still get separate files.
            mRecVideoFile = File.createTempFile(videoName, ".mp4", DrivingRecorderUtil.mRecVideoDir);
        } catch (IOException e) {
            e.printStackTrace();
            // stopRecord undoes the unlock, so the camera is locked and previewing again before
            // the IOException reaches the caller.
            stopRecord();
            throw e;
        }
		mMediaRecorder.setOutputFile(mRecVideoFile.getAbsolutePath());
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		try {
			mMediaRecorder.prepare();
			// The countdown starts after prepare succeeds but before start, so a start failure is
			// also followed by stopRecord, which may stop the count.
			mArView.startCount();//开始倒计时
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopRecord();
			throw e;
		} catch (Exception e) {
			stopRecord();
			// Any failure other than IllegalStateException reaches the caller as a new Exception
			// without the original cause.
			throw new Exception();
		}
	}

	/**
	 * The recorder is stopped only while DrivingRecorderUtil reports AR recording, but it is
	 * released and nulled in either case, and the camera is relocked so preview can resume.
	 */
	public void stopRecord() {
		if (mMediaRecorder != null) {
		    try {
		        if(DrivingRecorderUtil.isArModeRecording){
		            mMediaRecorder.stop();
		            mArView.stopCount();//倒计时清零
		        }
                mMediaRecorder.release();
                mMediaRecorder = null;
                if (mCamera != null) {
                    mCamera.lock();  // lock camera for later use
                    mCamera.startPreview();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed stop or release, cleanup happens only when the recording flag is
                // set; otherwise mMediaRecorder stays assigned.
                if(DrivingRecorderUtil.isArModeRecording){
                    mArView.stopCount();//倒计时清零
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    if (mCamera != null) {
                        mCamera.lock();  // lock camera for later use
                        mCamera.startPreview();
                    }
                }
            }
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
		    try{
		        mCamera.stopPreview();
		        mCamera.release();
		    }catch(Exception e){
		        e.printStackTrace();
		    }
			mCamera = null;
		}
	}

	private void releaseMediaRecorder() {
		stopRecord();
	}
	
	/**
	 * The recorder goes first because it may hold the unlocked camera, which must be returned
	 * before releaseCamera stops and releases it.
	 */
	public void destoryResource(){
		releaseMediaRecorder();
		releaseCamera();
	}
	
	/**
	 * Keeps the size with the most pixels: from 640x480, 1280x720 and 800x600 it picks 1280x720.
	 * The parameters are written back without a new preview size.
	 */
	private void updateCameraParameter(){
	    if(mCamera!=null){
    	    Camera.Parameters parameters = mCamera.getParameters();
    	    List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();  // 选出像素最多的预览尺寸
    	    bestSize = supportedSizes.get(0);
    	    for (int i = 1; i < supportedSizes.size(); i++) {
                if (bestSize.width * bestSize.height  < supportedSizes.get(i).width * supportedSizes.get(i).height) {
                    bestSize = supportedSizes.get(i);
                }
            }
    	    mCamera.setParameters(parameters);
	    }
	}

	/**
	 * Applies the size chosen by findBestPreviewSize, then calls adjust so the view keeps that
	 * size's aspect ratio.
	 */
	private void updateCameraParameters() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            Point findBestPreviewSize = findBestPreviewSize(parameters);
            if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)){
                int lx = findBestPreviewSize.x;
                int ly = findBestPreviewSize.y;
                Log.d(LogTag.TEMP, " -->> " + ",previewSize.x=" + lx + ",previewSize.y=" + ly);
            }
            parameters.setPreviewSize(findBestPreviewSize.x, findBestPreviewSize.y);
            mCamera.setParameters(parameters);
            adjust(findBestPreviewSize.x, findBestPreviewSize.y);
        }
    }

    /**
     * Screen height becomes srcWidth and screen width becomes srcHeight. On a 1080x1920 screen
     * with a 1280x720 preview, wDiff 640 beats hDiff 360, so the view becomes 1920x1080. With a
     * 640x480 preview it becomes 1920x1440, taller than the 1080 available.
     */
    public void adjust(int supportPreviewWidth, int supportPreviewHeight) {
        int appWidth, appHeight;
        // 取原尺寸
        appWidth = NaviApplication.getInstance().getScreenHeight();
        appHeight = NaviApplication.getInstance().getScreenWidth();
        int srcWidth = appWidth;
        int srcHeight = appHeight;

        int newWidth, newHeight;

        // 计算缩放
        int wDiff = srcWidth - supportPreviewWidth;
        int hDiff = srcHeight - supportPreviewHeight;

        if (wDiff > hDiff) {
            // 选择缩放width
            newWidth = srcWidth;
            newHeight = srcWidth * supportPreviewHeight / supportPreviewWidth;
        } else {
            // 选择缩放height
            newHeight = srcHeight;
            newWidth = srcHeight * supportPreviewWidth / supportPreviewHeight;
        }
        if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
            Log.d(LogTag.TEMP, " -->> " + ",newWidth=" + newWidth + ",newHeight=" + newHeight);
        }
        // The cast needs this view's parent to be a FrameLayout and the view to be laid out
        // already, or it fails.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        setLayoutParams(layoutParams);
    }
    
    /**
     * Finds the supported picture size closest to the screen size.
     * 
     * @param parameters
     * @return The closest picture size, or null if none could be parsed.
     */
    private static Point findBestPictureSize(Camera.Parameters parameters) {
        // Same matching as preview sizes but with the picture-size keys, and with no aspect filter
        // because both proportions are 0.
        String[] pks = {"picture-size-values", "picture-size-value"};
        Point findBestSize = findBestSize(parameters, pks, 0, 0);
        if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
            Log.d(LogTag.TEMP, " -->> " + ",findBestSize=" + findBestSize);
        }
        return findBestSize;
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters) {
        String[] pks = {"preview-size-values", "preview-size-value"};
        Point findBestSize = findBestSize(parameters, pks, 0, 0);
        if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
            Log.d(LogTag.TEMP, " -->> " + ",findBestSize=" + findBestSize);
        }
        return findBestSize;
    }

    /**
     * Parses a comma-separated "WxH" list from the camera parameters and returns the entry whose
     * summed width and height difference from the swapped screen size is smallest. A nonzero
     * proportion pair limits it to one aspect ratio.
     */
    private static Point findBestSize(Camera.Parameters parameters, String[] pks, int proportionX, int proportionY) {
        /** 最接近当前屏幕大小的尺寸 **/
        int bestX = 0, bestY = 0;
        /** 当前解析出的尺寸 **/
        int newX = 0, newY = 0;
        /** 绝对差异,目的是选择最接近. **/
        int newDiff = 0;
        int diff = Integer.MAX_VALUE;
        int appWidth, appHeight;
        appWidth = NaviApplication.getInstance().getScreenHeight();
        appHeight = NaviApplication.getInstance().getScreenWidth();
        if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
            Log.d(LogTag.TEMP, " -->> " + ",appWidth=" + appWidth + ",appHeight=" + appHeight);
        }

        String previewSizeValueString = parameters.get(pks[0]);
        // 第一个键不存在时使用备用键
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get(pks[1]);
        }

        if (previewSizeValueString == null) {
            /** 说明无法赖以选取，直接返回默认的即可. **/
            return new Point(appWidth, appHeight);
        }

        Log.d(LogTag.TEMP, "previewSizeValueString : " + previewSizeValueString);
        String[] split = previewSizeValueString.split(",");
        for (String prewsizeString : split) {
            prewsizeString = prewsizeString.trim();
            int dimPosition = prewsizeString.indexOf('x');
            // Entries without an 'x' or with non-numeric parts are logged and skipped, not treated
            // as errors.
            if (dimPosition == -1) {
                Log.e(LogTag.TEMP, "Bad prewsizeString:" + prewsizeString);
                continue;
            }
            try {
                newX = Integer.parseInt(prewsizeString.substring(0, dimPosition));
                newY = Integer.parseInt(prewsizeString.substring(dimPosition + 1));
            } catch (NumberFormatException e) {
                Log.e(LogTag.TEMP, "Bad prewsizeString:" + prewsizeString);
                continue;
            }
            if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
                Log.d(LogTag.TEMP, " -->> " + ",newY=" + newY + ",newX=" + newX);
            }
            // For a 1080x1920 screen (appWidth 1920, appHeight 1080), 1280x720 scores 640+360=1000
            // and 640x480 scores 1280+600=1880, so 1280x720 wins.
            newDiff = Math.abs(newX - appWidth) + Math.abs(newY - appHeight);
            if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
                Log.d(LogTag.TEMP, " -->> " + ",newDiff=" + newDiff);
            }

            // An exact match ends the scan at once; on equal nonzero differences the earlier entry
            // is kept because the test is strictly less.
            if (newDiff == 0) {
                bestX = newX;
                bestY = newY;
                break;
            } else if (newDiff < diff) {
                // With a nonzero pair, proportionX*newX must equal proportionY*newY; with both
                // zero, as in both callers, every size qualifies.
                if ((proportionX == 0 && proportionY == 0) || proportionX * newX == proportionY * newY) {
                    bestX = newX;
                    bestY = newY;
                    diff = newDiff;
                    if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
                        Log.d(LogTag.TEMP, " -->> " + ",bestX=" + bestX + ",bestY=" + bestY + ",newDiff=" + newDiff);
                    }
                }
            }
        }

        // A null result means no entry parsed into positive dimensions.
        return bestX > 0 && bestY > 0 ? new Point(bestX, bestY) : null;
    }
}
