/*
 * Process-wide holder of the native VehicleTracking instance and the VehicleTrackingThread that
 * consumes it. The first trackFrame call builds the tracker for 1280x720 frames, configures it,
 * starts the thread on the shared image queue and installs a listener that forwards results to the
 * core callback. Every call, including the first, then pushes lane data and the queue's current
 * frame into the tracker. setSpeed caches the own speed and forwards it once the tracker exists.
 * destroy stops and joins the thread before releasing the native side.
 */
package com.ellaza.hamster.core;

import android.os.Build;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.jni.VehicleTracking;

import java.util.List;

class VehicleTracker {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class InstanceHolder{
        private static final VehicleTracker instance = new VehicleTracker();
    }
    public float speed;
    private boolean started;
    private VehicleTracking tracking;
    private VehicleTrackingThread thread;

    private VehicleTracker(){}

    public static VehicleTracker getInstance() {
        return InstanceHolder.instance;
    }

    synchronized void trackFrame(int[] lllr) {
        if(!started) {
            tracking = new VehicleTracking(1280, 720);
            tracking.init(AdasCore.getInstance().getEngine(), AdasCore.getInstance().getContext().getFilesDir().getAbsolutePath(), 0);
            tracking.setMode(4);
            // The distance-calculation argument depends on the device model string: 5 for that
            // model, 2 for every other.
            if(Build.MODEL.equals("MEK-MX8Q")) {
                tracking.setDisCalc(5);
            }else {
                tracking.setDisCalc(2);
            }

            // Applies any speed that setSpeed stored before the tracker existed.
            tracking.setSelfSpeed(speed);
            thread = new VehicleTrackingThread("VehicleTrackingTask", tracking, AdasCore.getInstance().getImageQueue());
            thread.setName("VehicleTrackingTask" + 0);
            thread.setResultListener(new FrameInterceptor() {
                @Override
                public Object intercept(Object o) {
                    return filterVehicles((List<Vehicle>) o);
                }

                public List<Vehicle> filterVehicles(List<Vehicle> originVehicles) {
                    // The callback receives the list only while the core is not ready and speed is
                    // not below the off value, and null otherwise; the list itself is returned
                    // unchanged.
                    AdasCore.getInstance().getCallBack().onResult(0, !AdasCore.getInstance().isReady()&&!(speed < AdasCore.getOffValue()) ? originVehicles : null);
                    return originVehicles;
                }
            });
            // Puts the first wake token in place so the thread's initial take returns at once
            // instead of blocking.
            thread.resumeThread();
            thread.setDaemon(true);
            thread.start();
        }
        pushToTracking(lllr);
        // The flag is set under the method lock, so concurrent first calls cannot build two
        // trackers.
        started = true;
    }




    private void pushToTracking(int[] lllr) {
        tracking.onFrame(lllr, AdasCore.getInstance().getImageQueue().getData());
    }

    public void feedFrame(int[] lllr) {
        // No-op until the first trackFrame has created the tracker.
        if (tracking == null) return;
        tracking.updateLane(lllr);
    }

    void release() {
        // Releases only the native tracker; unlike destroy, it leaves the tracking thread as it
        // is.
        if(tracking != null) {
            tracking.release();
        }
    }

    void setSpeed(float speer) {
        this.speed = speer;
        if(tracking != null) {
            tracking.setSelfSpeed(speer);
        }
    }

    public VehicleTrackingThread getThread() {
        return thread;
    }

    /**
     * The join waits for run to exit, which also cancels its PVS timer, so the native tracker is
     * released only after the loop has stopped calling it.
     */
    void destroy() {
        if(thread != null) {
            thread.terminate();
            // Wake token so a waiting loop reaches the stop flag.
            thread.resumeThread();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that the caught exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        if(tracking != null) {
            tracking.release();
        }
    }


}
