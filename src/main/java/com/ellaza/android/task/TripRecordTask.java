/*
 * Creates a TripRecorder, keeps it in a field, and finishes at once.
 */
package com.ellaza.android.task;

import com.ellaza.navi.TripRecorder;

public class TripRecordTask extends BaseTask {

    private TripRecorder recorder;

    @Override
    public void doWork() {
        recorder = new TripRecorder();
        finish();
    }
}
