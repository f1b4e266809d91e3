/*
 * Detects lane lines frame by frame. process hands each frame to detectLane, which calls the
 * native curve routine only when the current speed from AdasCore is above the configured lane
 * invalid speed. toLane then maps the returned doubles into a Lane. The level chosen by
 * setSensitivity is passed as the last native argument. nInit must run before detection and nFini
 * frees the native state. The angle, ROI and curve-mode methods pass straight through to native
 * calls.
 */
package com.ellaza.hamster.jni;

import android.graphics.Point;

import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.core.AdasCore;
import com.ellaza.hamster.log.Log;

import java.util.Arrays;

/**
 * 车道线检测.
 */
public class LaneDetecter extends NativeDetector {

    private static native void nInit();

    private static native void nFini();

    private static native int[] nDetect(int w, int h, byte[] rgbSrc, int length, long dayParam);

    private static native void nSetminlowrate(int param);

    private static native void nsetmanulanchor(int anchor, int width, int isContinuous);

    private static native int[] Getlaneroi();

    private static native double getAng(double startX, double startY, double centerX, double centerY, double endX, double endY);

    private static native void nUseCurveLane(int is);

    private static native double[] nCurveCenter(int w, int h, byte[] rgbSrc, int length, long dayParam);

    /**
     * These constants name positions in the native result array; positions 8, 9 and 11 to 15 are
     * written as plain literals in toLane.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;
    private static final int INDEX_5 = 5;
    private static final int INDEX_6 = 6;
    private static final int INDEX_7 = 7;
    private static final int INDEX_10 = 10;

    /**
     * Sent to nCurveCenter as its long dayParam; it stays 50 until setSensitivity picks 60 or 70.
     */
    private int sensitivity = 50;

    public LaneDetecter(int width, int height) {
        super(width, height);
    }

    public void setPerformModel(int i) {

    }

    /**
     * 设置车道线灵敏度等级.
     *
     * @param level 0、1、2 分别对应灵敏度 50、60、70，其他值为 50
     */
    public void setSensitivity(int level) {
        if (level == 0) {
            this.sensitivity = 50;
        } else if (level == 1) {
            this.sensitivity = 60;
        } else if (level == 2) {
            this.sensitivity = 70;
        } else {
            this.sensitivity = 50;
        }
    }

    public void init() {
        nInit();
    }

    @Override
    public Object process(byte[] data) {
        return detectLane(data);
    }

    /**
     * 检测车道线，车速不高于失效车速时不检测.
     */
    public Lane detectLane(byte[] objects) {
        // A speed equal to or below the limit skips native detection. For example, with a limit of
        // 60 and a speed of 60, lane stays null and toLane returns null.
        int laneInvalidSpeed = AdasCore.getInstance().getAdasConfig().getLaneInvalidSpeed();
        double[] lane = null;
        if (AdasCore.getInstance().getCurrentSpeed() > laneInvalidSpeed) {
            // objects is only dereferenced here, so a null frame throws only when the speed check
            // passes.
            lane = nCurveCenter(getWidth(), getHeight(), objects, objects.length, sensitivity);
        }
        // When detection was skipped, Arrays.toString(null) logs the text "null".
        Log.d("LaneDetecter " + Arrays.toString(lane));
        return toLane(lane);
    }

    /**
     * 将原生检测结果转换为车道信息，结果不足时返回 null.
     */
    private Lane toLane(double[] obj) {
        Lane lane = null;
        // Needs at least 16 entries; a null, empty or shorter array yields null. Entry 0 is never
        // read.
        if (obj != null && obj.length != 0) {
            if (obj.length >= 16) {
                Log.d("LANE_STATE33="+obj[INDEX_3]);
                Log.d("LANE_STATE44="+obj[INDEX_4]);
                lane = new Lane();
                lane.setState((int) obj[INDEX_1]);
                // Flags arrive as doubles, and anything above 0.5 counts as true.
                lane.setZebra((obj[INDEX_2] > 0.5));

                // Thresholds turn a double into 0, 1 or 2: 0.3 gives 0, 1.2 gives 1 and 1.7 gives
                // 2, so values near whole numbers map to that number.
                lane.setLeftState((obj[INDEX_3] > 1.5) ? 2 : ((obj[INDEX_3] > 0.5) ? 1 : 0));
                lane.setRightState((obj[INDEX_4] > 1.5) ? 2 : ((obj[INDEX_4] > 0.5) ? 1 : 0));
                // Entries 5 to 7 hold the left curve's constant and two coefficients; 8 to 10 do
                // the same for the right curve and 11 to 13 for the middle curve.
                lane.setLeftConstant(obj[INDEX_5]);
                lane.setLeftParam1(obj[INDEX_6]);
                lane.setLeftParam2(obj[INDEX_7]);

                lane.setRingtConstant(obj[8]);
                lane.setRightParam1(obj[9]);
                lane.setRightParam2(obj[INDEX_10]);

                lane.setMiddleConstant(obj[11]);
                lane.setMiddleParam1(obj[12]);
                lane.setMiddleParam2(obj[13]);
                // Entry 14 is stored as a raw double; entry 15 becomes a boolean using the same
                // 0.5 threshold.
                lane.setCurveState(obj[14]);
                lane.setLineSide(obj[15] > 0.5);
            }
        }
        return lane;
    }

    public void release() {
        nFini();
    }

    public void setAnchor(Point offset, int width) {
    }

    /**
     * @param startX
     * @param startY
     * @param centerX
     * @param centerY
     * @param endX
     * @param endY
     * @return 夹角
     */
    public double computeAngle(double startX, double startY, double centerX, double centerY, double endX, double endY) {
        // The angle is computed entirely in native code from the start, center and end points, in
        // that order.
        return getAng(startX, startY, centerX, centerY, endX, endY);
    }

    public int[] getLaneRoi() {
        return Getlaneroi();
    }

    public void setCurveLane(boolean isgo) {
        // The native flag takes 1 for true and 0 for false.
        if (isgo) {
            nUseCurveLane(1);
        } else {
            nUseCurveLane(0);
        }
    }

}
