/*
 * Wraps the system AudioManager and TTSManager in static calls for TTS use. The AudioManager is
 * fetched once, at class load, from GlobalUtil's context, so that context must exist before any
 * method here is first called. setupTtsCallbacks turns off TTSManager's own focus requests,
 * leaving focus to callers through the requestAudioFocus and abandonAudioFocus wrappers. Volume
 * goes straight to TTSManager, and muteVolume and unmuteVolume switch it between 0 and the saved
 * bar percentage.
 */
package com.ellaza.android.manager.ttsAudio;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.FloatRange;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.mapdal.TTSManager;

/** 音频控制器。注意：Tts相关时可以使用，其他时候不要使用 */
public final class TtsAudioController {

    private static AudioManager audioManager = (AudioManager) GlobalUtil.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * 配置 Tts
     */
    public static void setupTtsCallbacks() {
        // This hint matches the default of the one-argument requestAudioFocus, so either path asks
        // for the same kind of focus.
        TTSManager.setDurationHint(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        // 目前需要自己申请Audio焦点，所以关闭此开关
        TTSManager.enableRequestAudioFocus(false);
        // The text listener only logs the new text; nothing here acts on it.
        TTSManager.setTTSTextChangeListener(new TTSManager.TTSTextChangeListener() {
            @Override
            public void onTTSTextChange(final String text) {
                if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                    Log.i(LogTag.TTS_AUDIO, String.format("\u64ad\u62a5\u5185\u5bb9\u66f4\u6539\u4e3a: %s", text));
                }
            }
        });
    }

    public static int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l, int streamType, int durationHint) {
        return audioManager.requestAudioFocus(l, streamType, durationHint);
    }


    /**
     * Defaults the stream to STREAM_MUSIC and passes the caller's hint through unchanged.
     */
    public static int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l, int durationHint) {
        return requestAudioFocus(l, AudioManager.STREAM_MUSIC, durationHint);
    }

    public static int requestAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        return requestAudioFocus(l, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    public static int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        return audioManager.abandonAudioFocus(l);
    }

    /**
     * 设置Tts音量。tts音量和导航设置的音量有关，这里的改变，下次会改为导航音量。
     * @param leftVolume 左声道音量[0.0 ~ 1.0]
     * @param rightVolume 右声道音量[0.0 ~ 1.0]
     * @see com.ellaza.android.prefs.SettingPrefs#barVolumePercent
     */
    public static void setPlayerVolume(final@FloatRange(from = 0.0f, to = 1.0f) float leftVolume, final@FloatRange(from = 0.0f, to = 1.0f) float rightVolume) {
        // The level stays in effect until the next call, so a mute lasts until unmuteVolume or
        // another setPlayerVolume overwrites it.
        TTSManager.setPlayerVolume(leftVolume, rightVolume);
    }

    public static void muteVolume() {
        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
            Log.i(LogTag.TTS_AUDIO, "\u5173\u95ed\u58f0\u97f3");
        }
        TtsAudioController.setPlayerVolume(0, .0f);
    }

    public static void unmuteVolume() {
        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
            Log.i(LogTag.TTS_AUDIO, "\u6253\u5f00\u58f0\u97f3");
        }
        // The preference is read at unmute time, so a volume change made while muted takes effect
        // as soon as sound returns.
        final float vol = SettingPrefs.barVolumePercent.get();
        TtsAudioController.setPlayerVolume(vol, vol);
    }
}
