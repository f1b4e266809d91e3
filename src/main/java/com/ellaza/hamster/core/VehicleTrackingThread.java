/*
 * Runs vehicle tracking and forward-collision checks on its own thread, one cycle per token taken
 * from a small wake queue. Each cycle takes the VEHICLE_T frame from the shared FrameCache and
 * runs the native tracker when speed passes the gate. It then covers short losses of the front
 * vehicle with a cached copy, evaluates warnings and hands non-empty lists to the result listener.
 * scheduleNext then sleeps for the rest of the frame interval and puts back a token unless the
 * thread is paused, so resumeThread must be called once to start the cycle. A standstill check
 * runs on a separate Timer and coordinates with the loop through volatile flags.
 */
package com.ellaza.hamster.core;

import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.bean.VehicleWarnType;
import com.ellaza.hamster.jni.VehicleTracking;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 车辆跟踪，FCW
 * 包括车辆统计、FCW算法
 */
class VehicleTrackingThread extends Thread {
    private FrameCache frameCache;
    private VehicleTracking tracking;
    private FrameInterceptor<List<Vehicle>> resultListener;

    VehicleTrackingThread(String name, VehicleTracking tracking, FrameCache frameCache) {
        super(name);
        this.tracking = tracking;
        this.frameCache = frameCache;
        pacer = new FrameTimer(8.0F);
    }

    /**
     * Supplies the target frame interval that scheduleNext uses for pacing.
     */
    private FrameTimer pacer;

    /**
     * Set at the top of each cycle and read in scheduleNext; both run on this thread, so the value
     * is per-cycle.
     */
    private ThreadLocal<Long> frameStartTime = new ThreadLocal<Long>(){
        @Override
        protected Long initialValue() {
            return System.currentTimeMillis();
        }
    };

    /**
     * Copy of the last front vehicle, substituted while the tracker misses it; missCount counts
     * consecutive substituted checks.
     */
    private Vehicle cachedVehicle = null;
    private int  missCount;
    private Vehicle nearestVehicle;

    private volatile boolean stopped;
    private boolean paused;
    /**
     * resumeThread clears the queue before adding, so it holds at most one token even though its
     * capacity is two.
     */
    private final ArrayBlockingQueue<Integer> wakeQueue = new ArrayBlockingQueue<>(2);
    /**
     * These flags are written both by the loop and by the PVS timer thread, hence volatile.
     */
    private volatile boolean pvsWarned;
    private volatile boolean fvsRunning;
    //测试帧率变量
    private int frameNum;
    /**
     * Starts at 0, so the first tracked frame always closes an fps window and restarts fpsCount.
     */
    private long lastFpsTime;
    private String fps;
    private int fpsCount;

    private Timer pvsTimer;
    private volatile boolean pvsActive;
    private boolean collisionWarned = false;
    private boolean fvsStarted;
    private Timer checkTimeoutTimer;

    @Override
    public void run(){
        while(!stopped) {
            try {
                // Blocks until a token arrives; terminate's interrupt breaks this wait, the
                // exception is caught below, and the loop condition then sees stopped.
                wakeQueue.take();
                frameStartTime.set(System.currentTimeMillis());
                FrameCache.Frame frame = frameCache.takeFrame(DetectType.VEHICLE_T);
                if(frame != null && frame.getData() != null) {
                    // Same speed gate as detection: track only at or below the on value or above
                    // the off value.
                    if(AdasCore.getInstance().getCurrentSpeed() <= AdasCore.getOnValue() || AdasCore.getInstance().getCurrentSpeed() > AdasCore.getOffValue()){
                        List<Vehicle> vehicles = tracking.track(frame.getData());
                        frameNum++;
                        fpsCount++;
                        long nowTime = System.currentTimeMillis();
                        long dis = nowTime - lastFpsTime;
                        if (dis >= 1000){
                            //超过一秒了
                            fps = String.valueOf(fpsCount/ (dis / 1000f));
                            lastFpsTime = System.currentTimeMillis();
                            fpsCount = 0;
                        }
                        if(vehicles != null && vehicles.size() > 0) {
                            nearestVehicle = vehicles.get(0);
                            // The tracker's nearest vehicle is not in front, so the cached front
                            // vehicle may stand in. Trace: the cache is set at frame N, and misses
                            // at N+1 to N+4 raise missCount from 0 to 4 with the copy inserted
                            // each time; at N+5, missCount > 3 drops the cache.
                            if(!nearestVehicle.isFront()) {
                                if(cachedVehicle == null || missCount > 3) {
                                    missCount = 0;
                                    cachedVehicle = null;
                                } else {
                                    boolean rectSame = false;
                                    for(Vehicle vehicle : vehicles) {
                                        // A match means the tracker has the vehicle again under
                                        // another entry, so the cache is no longer needed and is
                                        // cleared.
                                        rectSame = isSameRect(cachedVehicle.getRect(), vehicle.getRect());
                                        if(rectSame) break;
                                    }
                                    missCount++;
                                    if(!rectSame) {
                                        vehicles.add(0, cachedVehicle);
                                        nearestVehicle = cachedVehicle;
                                    }else {
                                        missCount = 0;
                                        cachedVehicle = null;
                                    }

                                }
                            } else {
                                // A real front vehicle resets the miss streak; the cache object is
                                // created once, marked as cached, and refreshed via clone on every
                                // front frame.
                                missCount = 0;
                                if(cachedVehicle == null) {
                                    cachedVehicle = new Vehicle();
                                    cachedVehicle.setFront(nearestVehicle.isFront());
                                    cachedVehicle.setCache(true);
                                }
                                cachedVehicle.clone(nearestVehicle);
                                nearestVehicle.setCache(false);

                            }
                        } else if(cachedVehicle != null && missCount <= 3) {
                            // A null result becomes an empty list so the cached vehicle can be
                            // inserted and passed on.
                            if(vehicles == null)  vehicles = new ArrayList<>();
                            boolean rectSame = false;
                            for(Vehicle vehicle : vehicles) {
                                rectSame = isSameRect(cachedVehicle.getRect(), vehicle.getRect());
                                if(rectSame) break;
                            }
                            missCount++;
                            if(!rectSame) {
                                vehicles.add(0, cachedVehicle);
                                nearestVehicle = cachedVehicle;
                            }else {
                                cachedVehicle = null;
                            }

                        }

                        // Starts the standstill check only when nearly stopped, not ready, FVS is
                        // enabled and no check is already running; fvsRunning blocks a second
                        // timer.
                        if(AdasCore.getInstance().getCurrentSpeed() <= 1 && !AdasCore.getInstance().isReady() && (!fvsRunning && !pvsActive  && AdasCore.getInstance().getAdasConfig().isFvsEnable())) {
                            //5秒后开始判断
                            fvsRunning = true;
                            pvsTimer = new Timer("tacking-pvs");
                            // The timer fires after a 5000 ms delay, then every 30 ms, on its own
                            // thread.
                            pvsTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    FrameCache.Frame pvsFrame = frameCache.takeFrame(DetectType.PVS);
                                    //检测车速是否变化
                                    if(AdasCore.getInstance().getCurrentSpeed() > 1) {
                                        if(pvsActive)  AdasCore.getInstance().detectVehicle(1280, 720, pvsFrame.getData(), pvsFrame.getData().length,0);
                                        pvsWarned= false;
                                        pvsActive = false;
                                        fvsRunning = false;
                                        pvsTimer.cancel();
                                    } else if(AdasCore.getInstance().getCurrentSpeed() <= 1){
                                        // While stopped and not yet warned, it queries
                                        // detectVehicle with mode 1; a result of 1 marks the
                                        // warning, calls mode 0, and raises warning 4 if
                                        // throttling and the config allow it.
                                        if(!pvsWarned) {
                                            pvsActive = true;
                                            int result = AdasCore.getInstance().detectVehicle(1280, 720, pvsFrame.getData(), pvsFrame.getData().length,1);
                                            if(result == 1) {
                                                pvsWarned = true;
                                                AdasCore.getInstance().detectVehicle(1280, 720, pvsFrame.getData(), pvsFrame.getData().length,0);
                                                if (ChangeThrottle.getInstance().shouldUpdate(4)) {
                                                    if (AdasCore.getInstance().getAdasConfig().isFcwEnable() && !AdasCore.getInstance().isReady()) {
                                                        AdasCore.getInstance().getCallBack().onWarning(4);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }, 5000, 30);
                        }

                            // FCW is evaluated only when the nearest vehicle, real or cached, is
                            // in front and the list is non-empty; otherwise the one-shot collision
                            // warning is re-armed.
                            if(nearestVehicle != null && nearestVehicle.isFront() && (vehicles != null && vehicles.size() > 0)) {
                                if(nearestVehicle.available() && !AdasCore.getInstance().isReady()) {
                                    if (nearestVehicle.getDistance() > 0 && (AdasCore.getInstance().getCurrentSpeed() - nearestVehicle.getSpeed())>0) {
                                        double speedDiff = (AdasCore.getInstance().getCurrentSpeed() - nearestVehicle.getSpeed()) / 100;
                                        // Time to close the gap is distance * 3.6 / closing speed.
                                        // Example: distance 20, own speed 60, lead speed 30 gives
                                        // 72 / 30 = 2.4 and a speedDiff of 0.3. The default
                                        // threshold is 2.3, so no RED; the high-sensitivity
                                        // threshold is 2.5, so RED.
                                        double adasWarning = ((nearestVehicle.getDistance() * 3.6) / (AdasCore.getInstance().getCurrentSpeed() - nearestVehicle.getSpeed()));
                                        // 高灵敏度时预警阈值为2.2秒，默认2秒，预警等级改为红色
                                        if (AdasCore.getInstance().getAdasConfig().isHigtFcwSensitivity()) {
                                            if (speedDiff + 2.2f >= adasWarning) {
                                                nearestVehicle.setWarnType(VehicleWarnType.RED);
                                                if (ChangeThrottle.getInstance().shouldUpdate(0) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                                        && !AdasCore.getInstance().isReady() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.getOffValue()) {
                                                    AdasCore.getInstance().getCallBack().onWarning(0);
                                                }
                                            }
                                        } else if (speedDiff + 2 >= adasWarning) {
                                            nearestVehicle.setWarnType(VehicleWarnType.RED);
                                            if (ChangeThrottle.getInstance().shouldUpdate(0) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                                    && !AdasCore.getInstance().isReady() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.getOffValue()) {
                                                AdasCore.getInstance().getCallBack().onWarning(0);
                                            }
                                        }
                                    }
                                    // Headway uses the own speed rather than the closing speed,
                                    // e.g. distance 5 at speed 60 gives 3.6 * 5 / 60 = 0.3.
                                    if(nearestVehicle.getDistance() != 0 && AdasCore.getInstance().getCurrentSpeed() != 0) {
                                        nearestVehicle.setCollisionTime(3.6f * nearestVehicle.getDistance() / AdasCore.getInstance().getCurrentSpeed());
                                    }

                                    // This is a second check for vehicles not already RED. Headway
                                    // at or below detectArg + 0.05 turns the vehicle RED, e.g. 0.3
                                    // <= 0.45 by default. collisionWarned lets warning 1 fire once
                                    // per episode until headway rises again.
                                    if(nearestVehicle.getWarnType() != VehicleWarnType.RED) {
                                        double detectArg = 0f;
                                        if(AdasCore.getInstance().getAdasConfig().isHigtFcwSensitivity()){
                                           detectArg = 0.6;
                                       }
                                        else {
                                           detectArg = 0.4;
                                       }
                                       if (( nearestVehicle.getCollisionTime() - detectArg) <= 0.05) {
                                            nearestVehicle.setWarnType(VehicleWarnType.RED);
                                            if(!collisionWarned) {
                                                if (ChangeThrottle.getInstance().shouldUpdate(1) && AdasCore.getInstance().getAdasConfig().isFcwEnable()
                                                        && !AdasCore.getInstance().isReady() && AdasCore.getInstance().getCurrentSpeed() > AdasCore.getOffValue()) {
                                                    AdasCore.getInstance().getCallBack().onWarning(1);
                                                }
                                                collisionWarned = true;
                                            }
                                        } else {
                                            collisionWarned = false;
                                        }
                                    }
                                }

                            } else {
                                collisionWarned = false;
                            }

                        // The listener only ever receives non-empty lists.
                        if(resultListener != null && vehicles != null && vehicles.size() > 0) {
                            resultListener.intercept(vehicles);
                        }
                    }
                }

                // Called even with no frame, so the loop keeps polling at a shorter interval.
                scheduleNext(frame != null);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Stops the standstill timer so it does not outlive the loop.
        if(pvsTimer != null) pvsTimer.cancel();
    }

    /**
     * Clearing before adding keeps one pending token, so repeated resumes do not queue extra
     * cycles.
     */
    public synchronized void resumeThread() {
        paused = false;
        wakeQueue.clear();
        wakeQueue.add(1);
    }

    /**
     * Draining the token makes the next take block until resumeThread is called.
     */
    public synchronized void pauseThread() {
        paused = true;
        wakeQueue.clear();
    }

    private void scheduleNext(boolean hasFrame) {
        long sleepMs;
        if(!hasFrame) {
            // With no frame it polls at a fifth of the interval, e.g. 125 ms gives 25 ms.
            sleepMs = pacer.getIntervalMs() / 5;
        } else {
            long spent = System.currentTimeMillis() - frameStartTime.get();
            // Sleeps only the rest of the interval, e.g. 125 ms minus 40 ms spent is 85 ms; an
            // overrun gives 0.
            sleepMs = Math.max(0, pacer.getIntervalMs() - spent);
        }
        sleepAndResume(sleepMs);
    }

    private void sleepAndResume(long sleepMs) {
        try {
            // paused is checked under the same lock that pauseThread takes, so a pause made during
            // the sleep is not undone by re-adding a token.
            if (sleepMs > 0) sleep(sleepMs);
            synchronized (this) {
                if(!paused) resumeThread();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    void terminate() {
        this.stopped = true;
        interrupt();
    }

    void setResultListener(FrameInterceptor<List<Vehicle>> resultListener) {
        this.resultListener = resultListener;
    }

    void setFrameInterval(float intervalMs) {
        // Converts an interval to a rate, e.g. 50 ms gives 20.
        pacer.setFps(1000f / intervalMs);
    }

    /**
     *
     * @param rect1 [x,y,w,h]
     * @param rect2 [x,y,w,h]
     * @return true if same else false
     */
    private boolean isSameRect(int[] rect1, int[] rect2) {
        //check overlap
        boolean sameRect = false;

        // Rectangles with no width or height never match.
        if(rect1[2] <= 0 || rect1[3] <= 0 || rect2[2] <=0 || rect2[3] <= 0) return false;
        int startX1 = Math.min(rect1[0],rect2[0]);
        int endX1   = Math.max(rect1[0]+rect1[2],rect2[0]+rect2[2]);
        // The overlap equals the summed widths minus the union span. Example: [0,0,10,10] and
        // [5,0,10,10] span 15, giving overlapX 5 and overlapY 10, so the area is 50. That is 50 /
        // 100 = 0.5 of the smaller box, which is not above 0.6, so they do not match.
        int overlapX = rect1[2] + rect2[2] - (endX1-startX1);
        int startY1 = Math.min(rect1[1],rect2[1]);
        int endY1   = Math.max(rect1[1]+rect1[3],rect2[1]+rect2[3]);
        int overlapY = rect1[3] + rect2[3] - (endY1-startY1);
        if(overlapX > 0 && overlapY > 0) {
            int overlapArea = overlapX * overlapY;
            float ratio = overlapArea / (float) Math.min(rect2[2]*rect2[3],rect1[2]*rect1[3]);
            sameRect = ratio > 0.6;
        }
        return sameRect;
    }

    public boolean isPause(){
        return paused ;
    }

    /**
     * Frames in the current fps window, not the total.
     */
    public int getFpsNum() {
        return fpsCount ;
    }


    public int getFrameNum() {
        return frameNum ;
    }


    public String getFps() {
        return fps ;
    }
}
