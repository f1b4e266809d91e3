/*
 * Translucent OpenGL ES 3 surface whose renderer draws the native AR map for the id held in
 * ARNaviView.mMapID. The surface callbacks initialise the map, then set its DPI and size, and each
 * frame renders and then sleeps so that a frame takes at least 28 ms.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ellaza.enavi.ar.jni.JNIARMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ARGLSurfacView extends GLSurfaceView {
    /**
     * Holds each thread's own start time. onDrawFrame sets it before reading it, so the initial
     * value is only a fallback.
     */
    private ThreadLocal<Long> mCurrentBeginTime = new ThreadLocal<Long>() {

        @Override
        protected Long initialValue() {
            return System.currentTimeMillis();
        }
    };

    public ARGLSurfacView(Context context) {
        this(context, null);
    }

    public ARGLSurfacView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // 设置GLES版本
        setEGLContextClientVersion(3);

        // RGBA各8位，16位深度缓冲
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // SurfaceView设置透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // SurfaceView置顶
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);

        // GLSurfaceView requires the version and config-chooser calls above to happen before
        // setRenderer, so this call must stay last.
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs on the GL thread whenever the EGL context is created. It relies on
                // ARNaviView having assigned mMapID before this view was built.
                JNIARMap.onInit(ARNaviView.mMapID);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The density is sent before the pixel size on every surface change.
                JNIARMap.set_device_dpi(ARNaviView.mMapID, getContext().getResources().getDisplayMetrics().density);
                JNIARMap.set_map_size(ARNaviView.mMapID, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                mCurrentBeginTime.set(System.currentTimeMillis());
                JNIARMap.renderBaseMap(ARNaviView.mMapID);
                // 每帧至少28ms，剩余时间休眠
                long dirTime = 28 - (System.currentTimeMillis() - mCurrentBeginTime.get());
                if (dirTime > 0) {
                    try {
                        Thread.sleep(dirTime);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace, and the frame ends normally.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
