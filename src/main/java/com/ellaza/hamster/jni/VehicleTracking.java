/*
 * Tracks vehicles ahead across frames. init stores disCalc and hands the calibration to native
 * code. track sends each frame with the width, height and stored disCalc to nUpdate, and
 * parseVehicles turns the flat int result into Vehicle objects. The setters forward scene, mode,
 * distance mode, lane and speed to native code; setSelfSpeed also caches the speed. track returns
 * one list instance that is cleared and refilled on every call.
 */
package com.ellaza.hamster.jni;

import android.graphics.Rect;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 前车跟踪.
 */
public class VehicleTracking extends NativeDetector {

    private native void nFini();

    private static native void nInit(String modelPath, String configPath, String frontFirst, String frontSecond, String frontThird, String rearFirst, String rearSecond, String rearThird, String model, int width, int height, int disCalc);

    private static native int[] nUpdate(byte[] data, int w, int h, int disCalc);

    private static native void nReset(int[] vehicles, byte[] rgbSrc, int width, int height, int disCalc);

    private static native void nUpdateLane(int[] laneArray);

    private static native void nUpdateSelfSpeed(float speed);

    private static native void nSetScene(int scene);

    private static native void nSetDisCalc(int disCalc);

    private static native void nSetMode(int mode);

    /**
     * Last value passed to setSelfSpeed, kept only so getSelfSpeed can return it.
     */
    private float selfSpeed;
    /**
     * Set only by init; setDisCalc forwards to native code without changing this field, so nUpdate
     * keeps receiving the value given to init.
     */
    private int disCalc;
    // 缓存车辆数据
    private List<Vehicle> vehicles;

    public VehicleTracking(int width, int height) {
        super(width, height);
    }

    public void init(CalibrationConfig config, String model, int disCalc) {
        CalibrationParam front = config.getFrontCalib();
        CalibrationParam rear = config.getRearCalib();
        this.disCalc = disCalc;
        nInit(config.getModelPath(), config.getConfigPath(), front.getFirstValue(), front.getSecondValue(), front.getThirdValue(), rear.getFirstValue(), rear.getSecondValue(),
                rear.getThirdValue(), model, getWidth(), getHeight(), disCalc);
    }

    public void setScene(int scene) {
        nSetScene(scene);
    }

    public void setMode(int model) {
        nSetMode(model);
    }

    public void setDisCalc(int disCalc) {
        nSetDisCalc(disCalc);
    }

    public void onFrame(int[] lane, byte[] objects) {

    }

    @Override
    public Object process(byte[] data) {
        return track(data);
    }

    public List<Vehicle> track(byte[] objects) {
        // The result is the shared cached list, which the next track call overwrites.
        int[] vehicleArray = nUpdate(objects, getWidth(), getHeight(), disCalc);
        Log.d("VehicleTracking " + Arrays.toString(vehicleArray));
        return parseVehicles(vehicleArray);
    }

    private List<Vehicle> parseVehicles(int[] vehicleArray) {
        // Created lazily and then reused. A caller holding the previous result sees it cleared and
        // refilled on the next call.
        if (vehicles == null) {
            vehicles = new ArrayList<>();
        }
        vehicles.clear();
        // Layout: [0] is the vehicle count, [1] is the front flag, then each vehicle takes 8 slots
        // starting at 8*i+2: x, y, w, h, distance, speed, collision time. For example, vehicle 1
        // reads indices 10 to 16. The array must be non-null.
        for (int i = 0; i < vehicleArray[0]; i++) {
            Vehicle vehicle = new Vehicle();
            // Rect uses right = x+w and bottom = y+h, so x=100, y=50, w=40, h=30 gives
            // Rect(100,50,140,80); setRect keeps the raw x, y, w, h.
            vehicle.setArea(new Rect(vehicleArray[i * 8 + 2], vehicleArray[i * 8 + 3],
                    vehicleArray[i * 8 + 2] + vehicleArray[i * 8 + 4], vehicleArray[i * 8 + 3] + vehicleArray[i * 8 + 5]));
            vehicle.setRect(new int[]{vehicleArray[i * 8 + 2], vehicleArray[i * 8 + 3], vehicleArray[i * 8 + 4], vehicleArray[i * 8 + 5]});
            vehicle.setDistance(vehicleArray[i * 8 + 6]);
            vehicle.setSpeed(vehicleArray[i * 8 + 7]);
            vehicle.setCollisionTime(vehicleArray[i * 8 + 8]);
            // Every parsed vehicle starts with the BLUE warning type.
            vehicle.setWarnType(VehicleWarnType.BLUE);
            // Only the first vehicle is marked as front, and only when [1] is not -1; otherwise
            // the value of [1] is unused.
            if (vehicleArray[1] != -1) {
                if (i == 0) {
                    vehicle.setFront(true);
                }
            }
            vehicles.add(vehicle);
        }
        return vehicles;
    }

    public void setSelfSpeed(float speed) {
        // The Java copy is updated before the native call, so getSelfSpeed reflects the last
        // request even if native code ignores it.
        this.selfSpeed = speed;
        nUpdateSelfSpeed(speed);
    }

    public void updateLane(int[] lane) {
        nUpdateLane(lane);
    }

    public void release() {
        nFini();
    }

    public float getSelfSpeed() {
        return selfSpeed;
    }
}
