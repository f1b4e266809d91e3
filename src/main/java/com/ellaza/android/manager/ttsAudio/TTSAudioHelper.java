/*
 * Keeps TTS playback in step with the app's audio state through one enum singleton.
 * initTTSAudioHelper must run first: it applies the stored volume and, unless WeLink background
 * audio is on, lets TtsAudioController's TTS setup and a foreground listener mute speech in the
 * background and restore it in the foreground. ttsBegin and ttsEnd bracket each utterance,
 * requesting and then abandoning audio focus with one shared listener, but only on phones outside
 * WeLink background audio. Focus changes reported back are only logged and never change playback.
 */
package com.ellaza.android.manager.ttsAudio;

import android.media.AudioManager;

import com.ellaza.android.manager.interaction.WeLinkManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.receiver.foreground.ForegroundListener;
import com.ellaza.android.receiver.foreground.registry.ForegroundRegistry;

public enum TTSAudioHelper {
    /** 单例对象 */
    TTS_AUDIO_HELPER;

    /** 音频焦点变化监听 */
    private final android.media.AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new android.media.AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (Log.isLoggable(LogTag.LIGHT_NAVI, Log.DEBUG)) {
                Log.i(LogTag.LIGHT_NAVI, String.format("audio \u7126\u70b9\u66f4\u6539\u4e86 focusChange:%s", focusChange));
            }
            // Every focus outcome, including permanent loss, ends in logging only; speech is
            // neither paused nor ducked here, so any reaction to losing focus has to be added in
            // this switch.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN://获取到焦点
                    if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                        Log.i(LogTag.TTS_AUDIO, "\u83b7\u53d6\u5230\u7126\u70b9");
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS://失去焦点,并永远不会回来
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://丢失暂时焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://丢失暂时焦点,您可以安静地继续播放音频（低）
                    if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                        Log.i(LogTag.TTS_AUDIO, "\u5931\u53bb\u97f3\u9891\u7126\u70b9");
                    }
                    break;
            }
        }
    };
    /** 用户切换前台、后台状态监听器 */
    private ForegroundListener mChangeListener = new ForegroundListener() {
        // Muting writes 0 to both channels, and onForeground restores the saved bar volume rather
        // than whatever level was set before muting.
        @Override
        public void onBackground() {
            // 切后台就静音
            TtsAudioController.muteVolume();
        }

        @Override
        public void onForeground() {
            // 切前台就打开声音
            TtsAudioController.unmuteVolume();
        }
    };
    /** 用户切换后台监听实现 */
    private Listener.SuccinctListener onTurnToBackground = new Listener.SuccinctListener() {
        @Override
        public void onEvent() {
            if (GlobalUtil.isBackGround()) {
            }
        }
    };
    /** 是否车机模式 */
    private boolean isCarMode = !AppSettings.isMobile();

    public void initTTSAudioHelper() {
        GlobalUtil.addBackGroundListener(onTurnToBackground);
        // This check runs only once, here; if WeLink background audio changes later, the TTS setup
        // and foreground listener are not added or removed to match.
        if (!WeLinkManager.InstanceHolder.INSTANCE.isBackgroundAudio()) {
            // 监听tts事件
            TtsAudioController.setupTtsCallbacks();
            ForegroundRegistry.addListener(mChangeListener);
        }
        // The stored percentage is applied whether or not the check above passed, so a saved 0.6
        // sets both channels to 0.6.
        final float volume = SettingPrefs.barVolumePercent.get();
        TtsAudioController.setPlayerVolume(volume, volume);
    }

    /**
     * tts开时获取焦点
     */
    public void ttsBegin() {
        // isCarMode is read once when the enum is built, so a later mode change is not seen;
        // ttsEnd uses the same condition, so a request here is abandoned there only if neither
        // value has changed in between.
        if (!WeLinkManager.InstanceHolder.INSTANCE.isBackgroundAudio() && !isCarMode) {
            // The one-argument overload asks for transient, may-duck focus on the music stream,
            // the same hint handed to TTSManager in setupTtsCallbacks.
            int audioResult = TtsAudioController.requestAudioFocus(mOnAudioFocusChangeListener);
            if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                Log.i(LogTag.TTS_AUDIO, "\u83b7\u53d6\u97f3\u9891\u7126\u70b9");
            }
            // The result feeds logging only: a failed request does not stop the speech that
            // follows.
            if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                switch (audioResult) {
                    case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                            Log.i(LogTag.TTS_AUDIO, "\u83b7\u53d6\u7126\u70b9\u6210\u529f");
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                            Log.i(LogTag.TTS_AUDIO, "\u83b7\u53d6\u7126\u70b9\u5931\u8d25");
                        }
                        break;
                }
            }
        }
    }

    /**
     * tts放完了释放焦点
     */
    public void ttsEnd() {
        if (!WeLinkManager.InstanceHolder.INSTANCE.isBackgroundAudio() && !isCarMode) {
            // Passing the same listener instance used in ttsBegin is what lets AudioManager match
            // this abandon to that earlier request.
            TtsAudioController.abandonAudioFocus(mOnAudioFocusChangeListener);
            if (Log.isLoggable(LogTag.TTS_AUDIO, Log.DEBUG)) {
                Log.i(LogTag.TTS_AUDIO, "\u91ca\u653e\u97f3\u9891\u7126\u70b9");
            }
        }
    }
}
