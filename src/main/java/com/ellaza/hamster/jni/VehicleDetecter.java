/*
 * Wraps native vehicle detection. init flattens the CalibrationConfig front and rear values, the
 * model string and the frame size into nInit. process and detect then send each frame with the
 * fixed width and height and return the native int array unchanged. The scene, self speed, lane,
 * anchor and perform-model setters forward directly to native calls. release calls nFini.
 */
package com.ellaza.hamster.jni;

import android.graphics.Point;

/**
 * 车辆检测.
 */
public class VehicleDetecter extends NativeDetector<int[]> {

    private static native void nInit(String modelPath, String configPath, String frontFirst, String frontSecond, String frontThird, String rearFirst, String rearSecond, String rearThird, String model, int width, int height);

    private static native void nFini();

    private static native int[] nDetect(int w, int h, byte[] rgbSrc, int length);

    private static native void nSetminlowrate(int param);

    private static native void nsetmanulanchor(int anchor, int width, int isContinuous);

    private static native void nUpdateLane(int[] laneArray);

    private static native void nUpdateSelfSpeed(float speed);

    private static native void nSetScene(int scene);

    private static native void nsetperformmodel(int i);

    private static native int stargo(int data_addr, int width_addr, byte[] rgbSrc, int length, int len_max);

    private static native int[] getcalibrationinfo();

    public VehicleDetecter(int width, int height) {
        super(width, height);
    }

    @Override
    public int[] process(byte[] data) {
        return detect(data);
    }

    public void init(CalibrationConfig config, String model) {
        CalibrationParam front = config.getFrontCalib();
        CalibrationParam rear = config.getRearCalib();

        // Only the model path, config path and front and rear calibration are passed; the side
        // calibration and the three param strings are ignored here.
        nInit(config.getModelPath(), config.getConfigPath(), front.getFirstValue(), front.getSecondValue(), front.getThirdValue(), rear.getFirstValue(), rear.getSecondValue(), rear.getThirdValue(), model, getWidth(), getHeight());
    }

    public void setScene(int scene) {
        nSetScene(scene);
    }

    public void setSelfSpeed(float speed) {
        nUpdateSelfSpeed(speed);
    }

    public int[] detect(byte[] objects) {
        // The native array is returned without parsing, so callers must know its layout; objects
        // must be non-null for the length read.
        return nDetect(getWidth(), getHeight(), objects, objects.length);
    }

    public void release() {
        nFini();
    }

    public void updateLane(int[] lane) {
        nUpdateLane(lane);
    }

    public void setAnchor(Point anchor, int width) {
        nsetmanulanchor(anchor.x, anchor.y, width);
    }

    public int runStargo(int w, int h, byte[] rgbSrc, int len_width, int len_max_arrsy) {
        return stargo(w, h, rgbSrc, len_width, len_max_arrsy);
    }

    public void setPerformModel(int i) {
        // The value goes to the native layer unchanged, with no range check on the Java side.
        nsetperformmodel(i);
    }

    public int[] getCalibrationInfo() {
        return getcalibrationinfo();
    }
}
