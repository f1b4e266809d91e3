/*
 * Keeps the latest camera frame and gives it to each consumer type at most once per update. update
 * stores the bytes with a timestamp and raises four per-type flags. takeFrame lowers the caller's
 * flag and returns the frame, or returns null if that type already took it. PVS ignores the flags,
 * and NLANE also needs the NLDW setting enabled. Both methods lock the cache, so a flag and the
 * frame are read and reset together.
 */
package com.ellaza.hamster.core;

class FrameCache {
    private Frame frame;

    private boolean laneReady = false;
    private boolean vehicleDReady = false;
    private boolean vehicleTReady = false;
    private boolean nlaneReady = false;

    public synchronized void update(byte[] frame) {
        this.frame = new Frame(System.currentTimeMillis(), frame);
        // All four flags are raised together, so every flag-gated consumer can take this same
        // frame exactly once.
        vehicleDReady = laneReady = vehicleTReady = nlaneReady = true;
    }

    synchronized Frame takeFrame(DetectType type) {
        Frame fetched = null;
        switch (type){
            case LANE:
                if(laneReady) {
                    laneReady = false;
                    fetched  = frame;
                }
                break;
            case NLANE:
                // When NLDW is disabled the flag is left raised, so the frame stays available once
                // the setting is turned on.
                if(nlaneReady && AdasCore.getInstance().getAdasConfig().isNldwEnable()) {
                    nlaneReady = false;
                    fetched  = frame;
                }
                break;
            case VEHICLE_T:
                if(vehicleTReady) {
                    vehicleTReady = false;
                    fetched  = frame;
                }
                break;
            case VEHICLE_D:
                if(vehicleDReady) {
                    vehicleDReady = false;
                    fetched  = frame;
                }
                break;
            case PVS:
                // PVS is not flag-gated and returns whatever frame is current, which is null
                // before the first update.
                fetched  = frame;
                break;
        }

        return fetched;
    }

    /**
     * Reads the current frame without the lock; before the first update, frame is null.
     */
    public byte[] getData() {
        return frame.getData();
    }

    public class Frame {
        private byte[] data;
        private long timestamp;

        public Frame(long timestamp, byte[] data) {
            this.timestamp = timestamp;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
