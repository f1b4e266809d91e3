/*
 * Gives static access to speech playback by routing native TTS events either to an app listener or
 * to TTSPlayer. init registers mInternalEventHandler with the native side, installs a Handler
 * whose messages swap in a listener queued during playback and run nativeCallback, and hooks the
 * stream listener into TTSPlayer. Most calls return early before init and after cleanup, both of
 * which test mInited. With stream callbacks on and an app stream listener set, each onFinish
 * blocks its thread on mTTSObject until notifyTTSThread, enableCallbackTTSStream or cleanup
 * releases it.
 */
package com.ellaza.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

public final class TTSManager {
    private static final String TAG = "[TTSManger]";
    /**
     * Used both as the message code for the main-thread Handler and as the result when a
     * background sound is skipped during force stop.
     */
    private static final int TTS_SUCCESS = 0;
    private static TTSPlayerListener mPlayerListener = null;
    /**
     * Listener queued by setListener while playback runs; the separate boolean lets a queued null
     * count as a pending change.
     */
    private static TTSPlayerListener mAttemptPlayerListener = null;
    private static boolean mHasAttemptPlayerListener = false;
    private static TTSRoleDescription mTtsRoleDescription = null;
    private static boolean mInited = false;
    private static Handler mHandler = null;

    /**
     * 播放TTS前添加的时间
     */
    private static long mDelayedDurationBeforePlayTTS = 0;
    /**
     * 播放TTS后添加的时间
     */
    private static long mDelayedDurationAfterPlayTTS = 0;

    /**
     * Same delegation as setStreamVolume and, like it, not gated on mInited.
     */
    public static void setVolume(int iVolume) {
        TTSPlayer.setStreamVolume(iVolume);
    }

    public static int getVolume() {
        return TTSPlayer.getStreamVolume();
    }

    /**
     * Expects one of the FocusLossStrategy constants.
     */
    public static void setFocusLossStrategy(int focusLossStrategy) {
        TTSPlayer.setFocusLossStrategy(focusLossStrategy);
    }

    /**
     * 音频焦点丢失时的处理策略
     *
     */
    public static class FocusLossStrategy {
        public static final int stopVoice = 0;
        public static final int weakerVoice = 1;
    }

    /**
     * 设置播放器通道的音量
     *
     * @param iVolume
     */
    public static void setStreamVolume(int iVolume) {
        TTSPlayer.setStreamVolume(iVolume);
    }

    public static int getStreamVolume() {
        return TTSPlayer.getStreamVolume();
    }

    /**
     * 设置播放器的倍率
     *
     * @param fLeftVolume
     * @param fRightVolume
     */
    public static void setPlayerVolume(float fLeftVolume, float fRightVolume) {
        TTSPlayer.setPlayerVolume(fLeftVolume, fRightVolume);
    }

    /**
     * 获取播放器音量
     *
     * @param fVolumes
     */
    public static void getPlayerVolume(float[] fVolumes) {
        TTSPlayer.getPlayerVolume(fVolumes);
    }

    public interface TTSPlayerListener {
        void onPlayTTSText(String ttsText);

        void onPlaySound(String soundFile);

        void onForceStop();

        int onPlaySoundInBackground(String soundFile);
    }

    public class ErrorType {
        public static final int none = 0;
        /**
         * 文件错误.
         */
        public static final int fileError = 1;
        /**
         * 正在播放.
         */
        public static final int isPlaying = 2;
        /**
         * 初始化失败.
         */
        public static final int initError = 3;
        /**
         * 其它错误.
         */
        public static final int otherError = 4;
    }

    /**
     * 查询是否正在播放媒体
     *
     * @return
     */
    public static boolean isMediaPlaying() {
        return TTSPlayer.isMediaPlaying();
    }

    /**
     * 暂停播放
     */
    public static void pausePlay() {
        TTSPlayer.pausePlay();
    }

    /**
     * 恢复播放
     */
    public static void resumePlay() {
        TTSPlayer.resumePlay();
    }

    /**
     * TTS初始化.
     *
     */
    protected static void init(final AudioManager audioManager, final int streamType) {
        // A repeated init returns here, so a later audioManager or streamType is ignored until
        // cleanup clears mInited.
        if (mInited) {
            return;
        }

        TTSPlayer.init(audioManager, streamType);
        // The default Handler constructor binds to the calling thread's Looper, so init must run
        // on a thread that has one, and handleMessage runs on that thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (mHasAttemptPlayerListener) {
                    // The queued listener is installed before nativeCallback runs, so that
                    // callback already routes through it.
                    mPlayerListener = mAttemptPlayerListener;
                    mAttemptPlayerListener = null;
                    mHasAttemptPlayerListener = false;
                }

                nativeCallback();
            }
        };

        // resetRole later builds an equal default description with the same arguments.
        mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);

        nativeInit(mInternalEventHandler);
        TTSPlayer.setTTSStreamDataChangeListener(mInternalTTSStreamDataChangeListener);

        // mInited is set last, so sendMessageToMainThread and notifyAudioThread ignore anything
        // that arrives while init is still running.
        mInited = true;
    }

    /**
     * 设置外部TTS播放监听器
     *
     * @param listener
     */
    public static void setListener(TTSPlayerListener listener) {
        NativeEnv.enforceMainThread();
        // The listener changes at once only when playback has finished; otherwise it waits for the
        // next Handler message, and a queued null hands playback back to TTSPlayer.
        if (TTSPlayer.isTTSPlayingCompeleted()) {
            mPlayerListener = listener;
        } else {
            mAttemptPlayerListener = listener;
            mHasAttemptPlayerListener = true;
        }
    }

    public interface TTSTextChangeListener {
        void onTTSTextChange(String text);
    }

    private static TTSTextChangeListener mTextChangeListener = null;

    /**
     * 设置TTS文本更改监听器<br />
     * TTS播放前被触发
     *
     * @param listener
     */
    public static void setTTSTextChangeListener(TTSTextChangeListener listener) {
        // Calls made before init are dropped rather than stored.
        if (mInited) {
            mTextChangeListener = listener;
        }
    }

    /**
     * 设置音频焦点变化监听器
     *
     * @param listener
     */
    public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        TTSPlayer.setOnAudioFocusChangeListener(listener);
        return;
    }

    /**
     * 通知主线程执行nativeCallback.
     *
     * @return void
     */
    private static void sendMessageToMainThread() {
        // Nothing is queued when uninitialized, so no nativeCallback runs before init or after
        // cleanup.
        if (!mInited || (mHandler == null)) {
            return;
        }

        mHandler.sendEmptyMessage(TTS_SUCCESS);
    }

    private static void notifyAudioThread(boolean isForceStop) {
        // Skipped when an app listener is installed, because playback then goes to that listener
        // instead of TTSPlayer.
        if (!mInited || (mPlayerListener != null)) {
            return;
        }

        TTSPlayer.notifyAudioThread(isForceStop);
    }

    /**
     * 清理TTS
     *
     * @return void
     */
    protected static void cleanup() {
        if (!mInited) {
            return;
        }
        // Clearing mInited before notifyTTSThread makes a blocked onFinish leave its loop, and any
        // onFinish that starts later stops waiting right away.
        mInited = false;
        notifyTTSThread();
        nativeCleanup();
        TTSPlayer.cleanup();
    }

    /**
     * 枚举所有TTS语音<br />
     * 未初始化时返回空数组
     *
     * @return
     */
    public static TTSRoleDescription[] enumTTSRoles() {
        if (!mInited) {
            // An empty array, not null, so callers can iterate without a check.
            return new TTSRoleDescription[0];
        }

        return nativeEnumTTSRoles();
    }

    private static native TTSRoleDescription[] nativeEnumTTSRoles();

    /**
     * 获取语音设置
     *
     * @return
     */
    public static TTSRoleDescription getRole() {
        if (!mInited) {
            return null;
        }

        // Returns the cached description from the last setRole or resetRole, not a value read from
        // native code.
        return mTtsRoleDescription;
    }

    /**
     * 设置语音, 使用{@link com.ellaza.mapdal.TTSManager#enumTTSRoles} 获取可用语音.
     *
     * @param role 语音
     * @return
     */
    public static void setRole(TTSRoleDescription role) {
        if (!mInited) {
            return;
        }

        // The native engine switches first and the cached description is updated afterwards; a
        // null role throws NullPointerException here.
        nativeSetTTSRoleByFileName(role.getFileName());
        synchronized (mTtsRoleDescription) {
            mTtsRoleDescription = role;
        }
    }

    private static native void nativeSetTTSRoleByFileName(String fileName);

    /**
     * 恢复默认TTS语音.
     */
    public static void resetRole() {
        if (!mInited) {
            return;
        }

        // A null file name is passed to native code for the default voice, and the cache gets a
        // fresh default matching init.
        nativeSetTTSRoleByFileName(null);
        synchronized (mTtsRoleDescription) {
            mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
        }
    }

    public static boolean isForceStop() {
        if (!mInited) {
            return false;
        }
        return nativeIsForceStop();
    }

    private static native boolean nativeIsForceStop();

    /**
     * 设置播放TTS前的延时时长
     *
     * @param timeMills
     */
    public static void setDelayedDurationBeforePlayTTS(long timeMills) {
        // Not gated; onPlayTTSText reads the value for each text, so a change applies to the next
        // text.
        mDelayedDurationBeforePlayTTS = timeMills;
    }

    /**
     * 设置播放TTS后的延时时长，实时生效，所以请在TTS播放前将其设置好
     *
     * @param timeMills
     */
    public static void setDelayedDurationAfterPlayTTS(long timeMills) {
        // Read after the play call returns, inside the same callback.
        mDelayedDurationAfterPlayTTS = timeMills;
    }

    /**
     * 设置是否请求音频焦点
     *
     * @param isRequestAudioFocus
     */
    public static void enableRequestAudioFocus(boolean isRequestAudioFocus) {
        if (!mInited) {
            return;
        }

        TTSPlayer.enableRequestAudioFocus(isRequestAudioFocus);
    }

    /**
     * 音频焦点请求的时间范围
     *
     * @param durationHint
     */
    public static void setDurationHint(int durationHint) {
        if (!mInited) {
            return;
        }

        TTSPlayer.setDurationHint(durationHint);
    }

    /**
     * 强制放弃音频焦点
     */
    public static void forceAbandonAudioFocus() {
        if (!mInited) {
            return;
        }
        TTSPlayer.abandonAllAudioFocus();
    }

    /**
     * 向TTS文本追加内容
     *
     * @param content
     */
    public static void appendContentToTTSText(String content) {
        if (!mInited) {
            return;
        }
        // Ignored before init, so content is never buffered for later.
        TTSPlayer.appendContentToTTSText(content);
    }

    public interface TTSStreamDataChangeListener {

        void onStart();

        void onFinish();

        void onNewData(byte[] data);

    }

    private static TTSStreamDataChangeListener mTTSStreamDataChangeListener = null;
    public static Object mTTSObject = new Object();
    /**
     * Guarded by mTTSObject and set only by onFinish; notifyTTSThread clears it.
     */
    private static boolean mIsBlockTTSThread = false;

    /**
     * Each method copies the listener field into a local before testing it, so a concurrent change
     * to null between the test and the call cannot throw.
     */
    private static TTSStreamDataChangeListener mInternalTTSStreamDataChangeListener = new TTSStreamDataChangeListener() {

        @Override
        public void onStart() {
            TTSStreamDataChangeListener listener = mTTSStreamDataChangeListener;
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onFinish() {
            TTSStreamDataChangeListener listener = mTTSStreamDataChangeListener;
            if (listener != null) {
                // Blocking only happens when an app listener is present; without one onFinish
                // returns at once.
                listener.onFinish();

                // 阻塞TTS线程，直到notifyTTSThread被调用
                synchronized (mTTSObject) {
                    // Set under the lock before the loop so notifyTTSThread can see that a thread
                    // is waiting.
                    mIsBlockTTSThread = true;
                    // Loops against spurious wakeups; interrupts do not end the wait, only
                    // notifyTTSThread, cleanup or turning the stream callback off does.
                    while (mIsBlockTTSThread && mInited && TTSPlayer.isCallbackTTSStreamEnabled()) {
                        try {
                            mTTSObject.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onNewData(byte[] data) {
            TTSStreamDataChangeListener listener = mTTSStreamDataChangeListener;
            if (listener != null) {
                listener.onNewData(data);
            }
        }

    };

    /**
     * 设置TTS音频流数据监听器，通过回调返回音频数据片段<br />
     *
     * @param listener
     */
    public static void setTTSPcmDataChangeListener(TTSStreamDataChangeListener listener) {
        // Not gated on mInited; takes effect on the next stream callback.
        mTTSStreamDataChangeListener = listener;
    }

    /**
     * 启用或关闭TTS音频流回调
     *
     * @param flag
     */
    public static void enableCallbackTTSStream(boolean flag) {
        TTSPlayer.enableCallbackTTSStream(flag);
        // Called after the flag changes, so turning callbacks off releases a blocked onFinish
        // through its loop condition, and turning them on clears the block flag.
        notifyTTSThread();
    }

    public static boolean isCallbackTTSStreamEnabled() {
        return TTSPlayer.isCallbackTTSStreamEnabled();
    }

    public static class TTSStreamHeaderInfo {
        public int sampleRate;
        public int bitsPerSample;
        public int numChannels;

        public TTSStreamHeaderInfo(int sampleRate, int bitsPerSample, int numChannels) {
            this.sampleRate = sampleRate;
            this.bitsPerSample = bitsPerSample;
            this.numChannels = numChannels;
        }
    }

    /**
     * 获取TTSstream头信息
     *
     * @return
     */
    public static TTSStreamHeaderInfo getTTSStreamHeaderInfo() {
        // Fixed values, not queried: 16000 samples per second, 16 bits, one channel, so one second
        // of stream data is 16000 × 2 × 1 = 32000 bytes.
        return new TTSStreamHeaderInfo(16000, 16, 1);
    }

    public static void notifyTTSThread() {
        synchronized (mTTSObject) {
            // The flag is checked first, so a notify that arrives before onFinish starts blocking
            // is dropped, and that onFinish still waits for the next notify unless cleanup has run
            // or the stream callback is off.
            if (mIsBlockTTSThread) {
                mIsBlockTTSThread = false;
                mTTSObject.notifyAll();
            }
        }
    }


    public static class SoundPlayingStrategy {
        public static final int normal = 0x1;
        public static final int useSpeakerWhenBluetoothConnected = 0x2;
    }

    public static void setSoundPlayingStrategy(int strategy) {
        TTSPlayer.setSoundPlayingStrategy(strategy);
    }

    public static int getSoundPlayingStrategy() {
        return TTSPlayer.getSoundPlayingStrategy();
    }

    public static void setDelayedAbandonAudioFocusTime(long time) {
        TTSPlayer.setDelayedAbandonAudioFocusTime(time);
    }

    /**
     * Passed to nativeInit; each event skips or routes by the force-stop state, then goes to the
     * app listener if set, otherwise to TTSPlayer.
     */
    private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {
        @Override
        public void onPlayTTSText(String ttsText) {
            if (mDelayedDurationBeforePlayTTS > 0) {
                try {
                    // An interrupt cuts the delay short and playback goes on without notice.
                    Thread.sleep(mDelayedDurationBeforePlayTTS);
                } catch (InterruptedException e) {
                }
            }

            // Force stop is checked after the pre-delay, so a stop during the delay suppresses the
            // text; the text-change listener runs before playback on both routes.
            if (!TTSManager.isForceStop()) {
                if (mTextChangeListener != null) {
                    mTextChangeListener.onTTSTextChange(ttsText);
                }

                if (mPlayerListener != null) {
                    mPlayerListener.onPlayTTSText(ttsText);
                } else {
                    TTSPlayer.playTTSText(ttsText);
                }

                // Runs after the play call returns, which keeps the native callback thread busy
                // for that time.
                if (mDelayedDurationAfterPlayTTS > 0) {
                    try {
                        Thread.sleep(mDelayedDurationAfterPlayTTS);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }

        @Override
        public void onPlaySound(String soundFile) {
            if (!TTSManager.isForceStop()) {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlaySound(soundFile);
                } else {
                    TTSPlayer.playSound(soundFile);
                }
            }
        }

        @Override
        public int onPlaySoundInBackground(String soundFile) {
            if (TTSManager.isForceStop()) {
                // A force-stopped background sound reports TTS_SUCCESS without playing.
                return TTS_SUCCESS;
            }
            return mPlayerListener != null ?
                    mPlayerListener.onPlaySoundInBackground(soundFile) :
                    TTSPlayer.playSoundInBackground(soundFile);
        }

        @Override
        public void onForceStop() {
            // Unlike the play events, this runs whatever the force-stop state.
            if (mPlayerListener != null) {
                mPlayerListener.onForceStop();
            } else {
                TTSPlayer.forceStop();
            }
        }
    };

    /**
     * Private counterpart of TTSPlayerListener with the same four methods; only
     * mInternalEventHandler implements it.
     */
    private interface InternalEventHandler {
        void onPlayTTSText(String ttsText);

        void onPlaySound(String soundFile);

        /**
         * call this function when we want stop playing sounds
         *
         * @return void
         */
        void onForceStop();

        int onPlaySoundInBackground(String soundFile);
    }

    private native static void nativeInit(InternalEventHandler eventHandler);

    private native static void nativeSetInternalListener(InternalEventHandler eventHandler);

    /**
     * 在主线程中执行的本地回调.
     *
     * @return void
     */
    private native static void nativeCallback();

    private native static void nativeCleanup();

    /**
     * 播放语音.
     *
     * @param text Text string
     * @return void
     */
    private native static void nativePlayTTSText(String text);
}
