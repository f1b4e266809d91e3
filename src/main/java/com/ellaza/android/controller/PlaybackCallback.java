/*
 * Receives the end of one voice playback and keeps the auto-play chain going. Both the normal end
 * and an error call VoiceController.callAfterPlay with the same controller and bean, so afterPlay
 * runs, then listeners get PLAY_STOP, volume is restored and playNext picks the next item. On
 * error, a long toast is first posted to the GlobalUtil handler instead of being shown directly
 * from the callback.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.audio.play.PlayStatusCallback;

class PlaybackCallback implements PlayStatusCallback {
  PlaybackCallback(final VoiceController controller, final ChatVoiceBean bean) {
    this.controller = controller;
    this.bean = bean;
  }

  @Override
  public void onPlayComplete() {
    // Logged only when DEBUG is enabled for the audio tag, though the message goes out through
    // Log.i.
    if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) Log.i(LogTag.AUDIO, "语音播放结束: " + bean.getId());
    VoiceController.callAfterPlay(controller, bean);
  }

  @Override
  public void onPlayError(final Throwable e) {
    if (Log.isLoggable(LogTag.AUDIO, Log.WARN)) Log.e(LogTag.AUDIO, e.getMessage());
    GlobalUtil.getHandler().post(new Runnable() {
          @Override
          public void run() {
            ToastUtil.showLong(GlobalUtil.getResources().getString(R.string.play_error));
          }
        });
    // Called even after a failure, so one broken file does not stall the queue.
    VoiceController.callAfterPlay(controller, bean);
  }

  final VoiceController controller;
  final ChatVoiceBean bean;
}
