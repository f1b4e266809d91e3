/*
 * Runs vehicle detection on frames that the DetectorThread base takes as VEHICLE_D, passing each
 * image to the native processor and keeping a rough frames-per-second figure. Detection runs only
 * when the current speed is at or below the on value or above the off value; otherwise the result
 * is null. callCount rises on every call, but frameCount rises only for processed frames and
 * restarts whenever fps is recomputed.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.log.Log;
import com.ellaza.hamster.jni.NativeDetector;
import com.ellaza.hamster.jni.Processor;

import java.util.Arrays;

/**
 * 车辆检测
 * 包括帧率统计
 */
class VehicleDetecterTask extends DetectorThread<int[]> {
    VehicleDetecterTask(NativeDetector<int[]> detecter, FrameCache cacheData, IAdasCallBack callBack) {
        super(detecter,cacheData,callBack);
        setFps(1);
    }

    @Override
    Object detect(byte[] image, Processor processor) {
        return detectVehicles(image,processor);
    }

    //测算帧率变量
    private int frameCount;
    private long lastFpsTime;
    private String fps;

    private int callCount;
    void setCallback(FrameInterceptor<int[]> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    DetectType getDetectType() {
        return DetectType.VEHICLE_D;
    }

    @Override
    String getThreadName() {
        return "vehicle_Detecter";
    }

    @Override
    FrameInterceptor<int[]> getResultCallback() {
        return resultCallback;
    }


    private FrameInterceptor<int[]> resultCallback;

    @Override
    public void run() {
        // Seeds the fps window before the base loop starts, so the first window is measured from
        // thread start.
        lastFpsTime = System.currentTimeMillis();
        super.run();
    }

    int[] detectVehicles(byte[] image, Processor<int[]> processor) {
        callCount++;
        int[] vehicleArray = null;
        // The speed gate skips processing between the on and off values, and a null image also
        // yields null.
        if (image != null &&( AdasCore.getInstance().getCurrentSpeed() <= AdasCore.getOnValue() || AdasCore.getInstance().getCurrentSpeed() > AdasCore.getOffValue() ) ){
            vehicleArray = processor.process(image);
            Log.d("HamsterVehicleDetecterAsyncTask " + Arrays.toString(vehicleArray));

            frameCount++;
            long nowTime = System.currentTimeMillis();
            long dis = nowTime - lastFpsTime;
            if (dis >= 1000) {
                //超过一秒了
                fps = String.valueOf(frameCount / (dis / 1000f));
                lastFpsTime = System.currentTimeMillis();
                frameCount = 0;
            }
        }

        return vehicleArray;
    }

    /**
     * Frames counted in the current fps window only, not a running total.
     */
    public int getFrameCount() {
        return frameCount;
    }

    public int getCallCount() {
        return callCount;
    }

    public String getFps() {
        return fps;
    }


}
