/*
 * Timer task that ends a recording: it stops the recorder once 60000 ms have passed since
 * recordStartTime. It also stops when the volume has not gone above 800 for more than 3000 ms.
 * Both times are fields it reads from and writes to the controller.
 */
package com.ellaza.android.controller;

import android.os.SystemClock;

import com.ellaza.android.manager.audio.VoiceRecorder;

import java.util.TimerTask;

class PlaybackWatchdog extends TimerTask {
  PlaybackWatchdog(VoiceController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    if ((SystemClock.elapsedRealtime() - controller.recordStartTime) >= 60000L) {
      // 最大录制时间
      controller.stopRecorder();
      return;
    }

    // 若音量较小, 结束录制
    if (VoiceRecorder.VoiceRecorderHolder.INSTANCE.getVolume() > 800) {
      controller.lastProgressTime = SystemClock.elapsedRealtime();
    } else if ((SystemClock.elapsedRealtime() - controller.lastProgressTime) > 3000L) {
      // With lastProgressTime set at start and quiet input, the gaps are 1000, 2000 and 3000 ms,
      // none above 3000, so the stop comes at roughly the fourth one-second tick.
      controller.stopRecorder();
    }
  }

  final VoiceController controller;
}
