/*
 * Wraps one shared SilkRecorder for recording chat voice clips and the shared SilkPlayer for
 * playing back a saved clip. The recorder field is filled on the first startRecording call. Until
 * then, stopRecording does nothing, isRecording is false and getVolume returns 0. Each recording
 * goes to a new file under the app's audio/record directory. The voiceBean field is only stored
 * and returned here.
 */
package com.ellaza.android.manager.audio;

import android.support.annotation.NonNull;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.StorageUtil;
import com.ellaza.android.util.audio.play.PlayStatusCallback;
import com.ellaza.android.util.audio.AudioRecorder;
import com.ellaza.android.util.audio.record.RecordCallback;
import com.ellaza.android.util.audio.silk.SilkPlayer;
import com.ellaza.android.util.audio.silk.SilkRecorder;

import java.io.File;

/**
 * 聊天声音录制
 *
 */
public class VoiceRecorder {
    private VoiceRecorder() {}

    private AudioRecorder recorder;

    private ChatVoiceBean voiceBean;

    //静态内部类来创建单例对象
    public static VoiceRecorder getInstance(){
        return VoiceRecorderHolder.INSTANCE;
    }

    public static class VoiceRecorderHolder{
        public static VoiceRecorder INSTANCE = new VoiceRecorder();
    }
    /**
     * Exposes the same object as VoiceRecorderHolder.INSTANCE, so both holders yield one shared
     * recorder.
     */
    public static final class InstanceHolder { public static final VoiceRecorder INSTANCE = VoiceRecorderHolder.INSTANCE; }

    public ChatVoiceBean getVoiceBean() {
        return voiceBean;
    }

    public void setVoiceBean(ChatVoiceBean voiceBean) {
        this.voiceBean = voiceBean;
    }

    /**
     * Despite its name, this plays the bean's saved file through the shared SilkPlayer and reports
     * to the given callback; it records nothing.
     */
    public void startSilkRecording(@NonNull ChatVoiceBean chatVoiceBean, PlayStatusCallback startRecordingCallback) {
        SilkPlayer.getInstance().play(chatVoiceBean.getFilePath(), startRecordingCallback);
    }

    public void stopSilkRecording() {
        SilkPlayer.getInstance().stop();
    }

    /**
     * If a recording is already running, the call is logged and ignored, and the new callback is
     * not attached.
     */
    public void startRecording(@NonNull final RecordCallback callback) {
        if (recorder == null) {
            recorder = SilkRecorder.getInstance();
        }
        if (recorder.isRecording()) {
            if (Log.isLoggable(LogTag.AUDIO, Log.INFO)) {
                Log.w(LogTag.AUDIO, "正在录制.. 无需重新开始");
            }
            return;
        }
        recorder.setCallback(callback);
        recorder.start(getRecordFilePath());
        if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
            Log.i(LogTag.AUDIO, "开始录制音频...");
        }
    }

    /**
     * With cancel true, the callback is detached from the recorder before stop is called.
     */
    public void stopRecording(boolean cancel) {
        if (recorder == null) {
            return;
        }
        if (cancel) {
            recorder.setCallback((RecordCallback) null);
        }
        recorder.stop();
    }

    public boolean isRecording() {
        return (recorder != null && recorder.isRecording());
    }

    /**
     * Reports whether the shared SilkPlayer is playing, which pairs with startSilkRecording.
     */
    public boolean isSilkRecording() {
        return SilkPlayer.getInstance().isPlaying();
    }

    /**
     * The recorder's volume is read twice when debug logging is on: once for the log and once for
     * the return value.
     */
    public int getVolume() {
        int volume = 0;
        if (recorder == null) {
            volume = 0;
        } else {
            if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
                Log.i(LogTag.AUDIO, "当前音频音量: " + recorder.getVolume());
            }
            volume = recorder.getVolume();
        }
        return volume;
    }

    private String getTempAudioPath() {
        File file = new File(FileUtils.join(StorageUtil.Paths.getAppDir(), "/audio"));
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/temp_audio";
    }

    /**
     * Creates audio/record under the app directory if needed. The file is named with the current
     * time in milliseconds, so each start gets a fresh file unless two starts fall in the same
     * millisecond.
     */
    private String getRecordFilePath() {
        File file = new File(FileUtils.join(StorageUtil.Paths.getAppDir(), "/audio") + "/" + "record");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + System.currentTimeMillis();
    }
}
