/*
 * Scans a code from live camera preview frames or from a picked gallery image, and on success
 * closes itself and opens a MakeSureLoginCarPage whose account is the decoded text. onCreate
 * builds a CameraController and a DecodeController that share one CameraConfigHelper, and gives
 * the decoder a listener that either finishes the scan or asks the camera for another frame.
 * Surface callbacks and onResume open the camera, start preview and request one frame; each frame
 * goes to the decoder through onPreviewFrame. The hasSurface flag decides whether onResume opens
 * the camera at once or waits for surfaceCreated, onPause closes the camera, and onDestroy
 * releases the feedback player and the decoder's thread pool.
 */
package com.ellaza.android.viewer.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.ellaza.android.manager.scan.FeedbackPlayer;
import com.ellaza.android.manager.camera2.CameraController;
import com.ellaza.android.manager.camera2.CameraConfigHelper;
import com.ellaza.android.manager.decoder.DecodeSuccessListener;
import com.ellaza.android.manager.decoder.DecodeController;
import com.ellaza.android.manager.decoder.PictureDecoder;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.util.AppUtils;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.view.swipecode.ViewfinderView;

public class CaptureActivity extends FragmentActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * True from surfaceCreated until surfaceDestroyed; surfaceCreated checks it so a repeat
     * callback does not open the camera twice, and onResume reads it to choose between reopening
     * now and registering for the callback.
     */
    private boolean hasSurface = false;
    private ViewfinderView viewfinderView;
    private SurfaceView previewView;
    private LinearLayout flashLayout;
    private ImageView flashIcon;
    private TextView flashHint;
    private CameraController cameraController;
    private CameraConfigHelper cameraSettings;
    private DecodeController decoder;
    private DecodeSuccessListener decodeListener;
    /**
     * Created in initCaptureSession, played once per successful decode and closed in onDestroy.
     */
    private FeedbackPlayer captureSession;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_swipe_code);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_photo_album).setOnClickListener(this);
        flashLayout = (LinearLayout) findViewById(R.id.ll_flash);
        flashLayout.setOnClickListener(this);
        flashIcon = (ImageView) findViewById(R.id.iv_flash);
        flashHint = (TextView) findViewById(R.id.tv_flash_hint);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The listener built below calls captureSession when a decode succeeds, so the player is
        // set up before any decoding can start.
        initCaptureSession();

        cameraController = new CameraController();
        cameraSettings = new CameraConfigHelper();
        // The same CameraConfigHelper instance is also handed to the decoder below, so both read
        // one shared camera configuration.
        cameraController.setCameraConfigManager(cameraSettings);

        decoder = new DecodeController();
        decoder.setCameraConfigHelper(cameraSettings);
        decoder.setCameraManager(cameraController.getCameraState());
        initDecodeListener();
        // The listener is attached before the surface exists, so it is in place before the first
        // preview frame is requested.
        decoder.setDecodeSuccessListener(decodeListener);

        viewfinderView.setCameraController(cameraController);
    }

    public void initDecodeListener() {
        decodeListener = new DecodeSuccessListener() {
            @Override
            public void onDecodeResult(Result rawResult, boolean decodeResult,
                                       boolean cameraIntoDecode) {
                // On success no new frame is requested, so camera scanning stops here.
                if (decodeResult) {

                    captureSession.playFeedback();
                    onDecodeSuccess(rawResult);
                } else {
                    // A failed decode asks for another frame, which keeps scanning going. Only
                    // a failed gallery image shows a toast; camera-frame failures stay silent.
                    cameraController.requestPreviewFrame(CaptureActivity.this);
                    if (!cameraIntoDecode) {
                        ToastUtil.postShowLong(GlobalUtil
                                .getResources().getString(R.string.decode_qr_code_fail));
                    }
                }
            }
        };
    }

    /**
     * Sound and vibration are switched on before ensurePlayer is called.
     */
    private void initCaptureSession() {
        captureSession = new FeedbackPlayer();
        captureSession.setSoundEnabled(true);
        captureSession.setVibrateEnabled(true);
        captureSession.ensurePlayer();
    }

    public void onDecodeSuccess(final Result rawResult) {
        // The activity finishes first; the decoded text from rawResult.getText() then becomes the
        // account of the page opened in the runnable.
        finish();

        // 解码在解码线程上回调，页面在主线程打开
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MakeSureLoginCarPage page = new MakeSureLoginCarPage();
                page.getPageData().setAccount(rawResult.getText());
                PageManager.go(page);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only one frame arrives per requestPreviewFrame call, and the decoder's verdict comes
        // back through decodeListener.
        decoder.decodeCameraData(data, camera);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo_album:
                // Request code 19 is the value onActivityResult matches to recognise the gallery
                // result.
                AppUtils.pickImage(this, 19);
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_flash:
                cameraController.switchFlashLight();
                // The state is read back after toggling, so the icon and hint follow the
                // controller: when the light ends up on, the close_flash icon and the tap-to-close
                // hint are shown.
                boolean on = cameraController.isFlashLightOn();
                Drawable dr = ContextCompat.getDrawable(GlobalUtil.getContext(),
                                                        on ? R.drawable.close_flash : R.drawable.open_flash);
                flashIcon.setBackgroundDrawable(dr);
                flashHint.setText(on ? "轻点关闭" : "轻点照亮");

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            Uri uri = data.getData();


            String path = PictureDecoder.getPathFromUri(GlobalUtil.getContext(), uri);

            // An unresolved path fails at once with a toast; otherwise decodeImage reports back
            // through decodeListener, where a failure shows the toast because cameraIntoDecode is
            // false.
            if (TextUtils.isEmpty(path)) {
                ToastUtil.postShowLongRes(R.string.decode_qr_code_fail);
            } else {

                decoder.decodeImage(path);
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            //初始化camera(打开相机，设置参数，设置预览显示)
            cameraController.openCamera(holder);
            startCamera();
        }
    }

    private void startCamera() {
        //开启预览
        cameraController.startPreview();
        cameraController.requestPreviewFrame(this);
        viewfinderView.startAnimation();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (hasSurface) {
            // The callback is removed here, and onResume adds it back whenever hasSurface is
            // false.
            previewView.getHolder().removeCallback(this);
        }
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    protected void onResume() {
        // A surface that survived the pause still needs the camera reopened, because onPause
        // closed it.
        if (hasSurface) {
            cameraController.openCamera(previewView.getHolder());
            startCamera();

        } else {
            previewView.getHolder().addCallback(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        //先停止预览
        cameraController.stopPreView();
        //关闭相机
        cameraController.closeCamera();
        // The scan animation started in startCamera is stopped here, so each resume starts it
        // again.
        viewfinderView.stopAnimation();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The decoder's threads are shut down here, so no decode can run after the activity is
        // gone.
        captureSession.close();
        decoder.closeThreadPool();
        super.onDestroy();
    }
}
