/*
 * Detects lane lines and lanes with a model loaded by nInit from three file paths. detectLanes
 * sends one frame and reads the current lane index and the lane count. It then samples each of
 * count+1 lines as a quadratic curve into integer points and returns them in an NLane. A null
 * result or one with fewer than 3 entries yields null. release frees the native state through
 * nFini.
 */
package com.ellaza.hamster.jni;

import android.graphics.Point;

import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 车道线及车道检测.
 */
public class nnLaneDetecter extends NativeDetector {

    private static native void nInit(String csvModel, String weightModel, String verifyModel);

    private static native void nFini();

    private static native int[] nDetect(int w, int h, byte[] rgbSrc, int length);

    public nnLaneDetecter(int width, int height) {
        super(width, height);
    }

    public void init(String csvPath, String weightModelPath, String verifyModelPath) {
        nInit(csvPath, weightModelPath, verifyModelPath);
    }

    @Override
    public Object process(byte[] data) {
        return detectLanes(data);
    }

    public NLane detectLanes(byte[] data) {
        int[] laneArray = nDetect(getWidth(), getHeight(), data, data.length);
        Log.d("nnLaneDetecter laneArray " + Arrays.toString(laneArray));
        NLane lane = null;
        // Only the first three entries are checked here; the per-line loop below reads up to index
        // 6*total_lane+8.
        if (laneArray != null && laneArray.length >= 3) {
            lane = new NLane();
            int current_lane = laneArray[1];
            int total_lane = laneArray[2];
            lane.setCurrent(current_lane);
            lane.setLaneCount(total_lane);
            List<List<Point>> result = new ArrayList<List<Point>>();
            // 每条线的二次曲线系数按百万倍整数存放
            for (int i = 0; i < total_lane + 1; i++) {
                List<Point> linePoints = new ArrayList<Point>();
                for (int j = laneArray[i * 6 + 7]; j < laneArray[i * 6 + 8]; j++) {
                    Point p = new Point();
                    p.x = j;
                    // y = c0 + c1*x + c2*x² with each coefficient divided by 1e6, truncated toward
                    // zero; c0=2000000, c1=500000, c2=0 at x=10 gives 7.
                    p.y = (int) (laneArray[i * 6 + 4] / 1000000.0 + laneArray[i * 6 + 5] / 1000000.0 * j + laneArray[i * 6 + 6]
                            / 1000000.0 * Math.pow(j, 2));

                    linePoints.add(p);
                }
                result.add(linePoints);
            }
            lane.setLanes(result);
        }

        return lane;
    }

    public void release() {
        nFini();
    }
}
