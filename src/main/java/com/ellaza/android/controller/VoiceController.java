/*
 * Plays group chat voice messages one after another and records new ones. Each public or private
 * operation builds an AspectJ JoinPoint and hands AspectDispatcher.intercept an invoker closure
 * whose run calls the matching static Impl method, which holds the real logic. Playback is a loop.
 * playNext uses currPlayVoice to step through ChatController's voice list, playVoice starts the
 * audio with a PlaybackCallback, and that callback calls afterPlay, which calls playNext again.
 * Recording first pauses that loop, starts a PlaybackWatchdog on recordTimer to cap length and
 * silence, and recordCallback resumes the loop and uploads the clip. The waiting, autoPaused and
 * currPlayVoice fields are the state shared by these steps.
 */
package com.ellaza.android.controller;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.ChatVoiceEvent;
import com.ellaza.android.manager.VoiceEventType;
import com.ellaza.android.manager.audio.GroupVoiceManager;
import com.ellaza.android.manager.audio.VoiceRecorder;
import com.ellaza.android.manager.ttsAudio.TtsAudioController;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.prefs.GroupRoutePrefs;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.audio.record.RecordCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Timer;

/**
 * 语音播放处理类.
 */
@AspectAnnotation
public class VoiceController {

	private static final int PROGRESS_THRESHOLD_MS = 800;
	private static final int STALL_TIMEOUT_MS = 3000;
	private static final int MAX_RECORD_DURATION_MS = 60000;
	/**
	 * Scales the saved bar volume while a voice plays during group navigation; a stored value of
	 * 0.8 gives 0.8 × 0.3 = 0.24 on both channels.
	 */
	private static final float DUCK_VOLUME = 0.3f;

	/**
	 * Static join point descriptions, one per wrapped method, built once in the static initializer
	 * and passed to Factory.makeJP on every call.
	 */
	private static final JoinPoint.StaticPart JP_AUTO_PLAY;
	private static final JoinPoint.StaticPart JP_PAUSE_AUTO_PLAY;
	private static final JoinPoint.StaticPart JP_RESUME_AUTO_PLAY;
	private static final JoinPoint.StaticPart JP_ADD_LISTENER;
	private static final JoinPoint.StaticPart JP_NEXT;
	private static final JoinPoint.StaticPart JP_PLAY_BY_ID;
	private static final JoinPoint.StaticPart JP_PLAY_VOICE;
	private static final JoinPoint.StaticPart JP_AFTER_PLAY;
	private static final JoinPoint.StaticPart JP_SEND_EVENT;
	private static final JoinPoint.StaticPart JP_STOP_PLAY;
	private static final JoinPoint.StaticPart JP_START_RECORDER;
	private static final JoinPoint.StaticPart JP_STOP_RECORDER_QUIT;
	private static final JoinPoint.StaticPart JP_STOP_RECORDER;
	private static final JoinPoint.StaticPart JP_SET_CURR_PLAY_VOICE;

	/**
	 * Holds the single controller; the private constructor means getInstance is the way to reach
	 * it.
	 */
	public static class InstanceHolder {
		public static VoiceController instance = new VoiceController();
	}
	
	/**
	 * True when auto play has nothing left to play or was just switched on; playVoiceImpl and
	 * playNextImpl set it false once a voice starts.
	 */
	private boolean waiting;
	/**
	 * Set by pauseAutoPlayImpl only when group auto play is enabled; while set, playNextImpl
	 * returns without advancing, and resumeAutoPlayImpl clears it and restarts the queue.
	 */
	private boolean autoPaused;
	/**
	 * Listeners added through addPlayStatusListener; they get a PLAY_START event from
	 * playVoiceImpl and a PLAY_STOP event from afterPlayImpl.
	 */
	private WeakGenericListeners<ChatVoiceEvent> playStatusListeners
		= new WeakGenericListeners<ChatVoiceEvent>();
	/**
	 * Queue cursor into ChatController's voice list: playNextImpl plays the entry after it, or
	 * index 0 when it is null. It is separate from the bean getCurrPlayVoice returns.
	 */
	private ChatVoiceBean currPlayVoice;
	/**
	 * Created on demand in startRecorderImpl, then cancelled and set to null on stop, on record
	 * completion and on record error, so each recording gets a fresh Timer.
	 */
	private Timer recordTimer;
	/**
	 * Package-private so PlaybackWatchdog can measure the 60000 ms cap against it.
	 */
	long recordStartTime;

	
	public static VoiceController getInstance() {
		return InstanceHolder.instance;
	}

	private VoiceController() {
	}

	/**
	 * 是否自动播放
	 */
	public void autoPlay(boolean isStart) {
		try {
			// Every wrapper follows this pattern: the JoinPoint carries the arguments, and the
			// state array must hold controller, argument, join point in the index order the
			// invoker's run reads.
			JoinPoint joinPoint = Factory.makeJP(JP_AUTO_PLAY, this, this, Conversions.booleanObject(isStart));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.booleanObject(isStart), joinPoint};
			dispatcher.intercept(new AutoPlayInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any Throwable from the dispatcher or the body is rethrown as is, checked or not,
			// without wrapping.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Called by startRecorderImpl before recording, so playback stops and the queue freezes.
	 */
	public void pauseAutoPlay() {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_PAUSE_AUTO_PLAY, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.intercept(new PauseAutoPlayInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	/**
	 * Called from recordCallback after a recording ends or fails, undoing the pause taken in
	 * startRecorder.
	 */
	public void resumeAutoPlay() {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_RESUME_AUTO_PLAY, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.intercept(new ResumeAutoPlayInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public void addPlayStatusListener(
			Listener.GenericListener<ChatVoiceEvent> l) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_ADD_LISTENER, this, this, l);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, l, joinPoint};
			dispatcher.intercept(new AddPlayStatusListenerInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/** 获取下一个要播放的语音 */
	private void playNext() {
		// Private. It is reached from resumeAutoPlayImpl, from afterPlayImpl at the end of each
		// voice, and from playNextImpl itself when it skips an item.
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_NEXT, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.intercept(new PlayNextInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
	
	public boolean isWaiting() {
		return waiting;
	}

	/**
	 * Plays the voice that ChatController.findVoiceById returns; this does not move the queue
	 * cursor.
	 */
	public void playById(String id) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_PLAY_BY_ID, this, this, id);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, id, joinPoint};
			dispatcher.intercept(new PlayByIdInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The bean must not be null: playVoiceImpl reads its file path and status before playback.
	 */
	public void playVoice(@NonNull ChatVoiceBean bean) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_PLAY_VOICE, this, this, bean);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, bean, joinPoint};
			dispatcher.intercept(new PlayVoiceInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Asks the shared VoiceRecorder; playVoiceImpl refuses to play while this is true.
	 */
	private boolean isRecording() {
		return VoiceRecorder.VoiceRecorderHolder.INSTANCE.isRecording();
	}

	private void afterPlay(@NonNull ChatVoiceBean bean) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_AFTER_PLAY, this, this, bean);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, bean, joinPoint};
			dispatcher.intercept(new AfterPlayInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/** 供播放回调在播放结束后调用 */
	static void callAfterPlay(VoiceController controller, ChatVoiceBean bean) {
		// Package-level bridge so PlaybackCallback can reach the private afterPlay.
		controller.afterPlay(bean);
	}

	/**
	 * Event ids are R.id values forwarded to EventManager.sendToCycle by sendEventImpl.
	 */
	private void sendEvent(int event) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_SEND_EVENT, this, this, Conversions.intObject(event));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.intObject(event), joinPoint};
			dispatcher.intercept(new SendEventInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * 停止播放录音.
	 */
	public void stopPlay() {
		// pauseAutoPlayImpl also calls this when the recorder reports playback in progress.
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_STOP_PLAY, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.intercept(new StopPlayInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public void startRecorder() {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_START_RECORDER, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.intercept(new StartRecorderInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}


	/**
	 * The quit flag is passed straight to VoiceRecorder.stopRecording; the watchdog timer is
	 * cancelled in either case.
	 */
	public void stopRecorderQuit(boolean quit) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_STOP_RECORDER_QUIT, this, this, Conversions.booleanObject(quit));
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, Conversions.booleanObject(quit), joinPoint};
			dispatcher.intercept(new StopRecorderQuitInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Same as stopRecorderQuit(false). PlaybackWatchdog calls it from the Timer thread.
	 */
	public void stopRecorder() {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_STOP_RECORDER, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, joinPoint};
			dispatcher.intercept(new StopRecorderInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public ChatVoiceBean getCurrPlayVoice() {
		// Reads the recorder's bean, which setCurrPlayVoice sets and afterPlayImpl clears to null,
		// not the currPlayVoice cursor.
		return VoiceRecorder.VoiceRecorderHolder.INSTANCE.getVoiceBean();
	}

	/** 设置当前播放的录音 */
	private void setCurrPlayVoice(ChatVoiceBean bean) {
		try {
			JoinPoint joinPoint = Factory.makeJP(JP_SET_CURR_PLAY_VOICE, this, this, bean);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] state = {this, bean, joinPoint};
			dispatcher.intercept(new SetCurrPlayVoiceInvoker(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Shared by every startRecorder call; both paths cancel the watchdog, send the stop-record
	 * event and resume auto play.
	 */
	private RecordCallback recordCallback = new RecordCallback() {
		@Override
		public void onRecordComplete(String filename, int timelong) {
			
			// Stops the watchdog first so it cannot call stopRecorder after this recording has
			// already ended.
			if (recordTimer != null) {
				recordTimer.cancel();
				recordTimer = null;
			}
			
			if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
				Log.d(LogTag.AUDIO, "录音完成: %s, 时长: %d", filename, timelong);
			}

			// Sent before the length check, so the stop event goes out and auto play resumes even
			// for clips that are thrown away.
			sendEvent(R.id.event_group_stop_record_voice);
			resumeAutoPlay();

			// timelong is in milliseconds: 950 is rejected with a toast and never uploaded, while
			// 2500 passes.
			if (timelong < 1000) {
				// 不要小于一秒
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showLong(GlobalUtil.getResources()
								.getString(R.string.record_to0_short));
					}
				});

				return;
			}

			ChatVoiceBean bean = new ChatVoiceBean();
			// The id and the upload time both come from the current wall-clock millis.
			bean.setId(String.valueOf(System.currentTimeMillis()));
			bean.setFilePath(filename);
			// Integer division truncates: 2500 ms is stored as 2 and 1999 ms as 1, never 0,
			// because shorter clips returned above.
			bean.setTimelong(timelong / 1000);
			bean.setUserid(UserSessionManager.getInstance().getUserInfo()
					.getUserId());

			// The avatar is filled in only when user detail has been loaded; otherwise the bean
			// has no photo.
			if (UserInfoManager.getInstance().getUserDetail() != null) {
				bean.setUserimg(UserInfoManager.getInstance().getUserDetail()
						.getPhoto());
			}

			bean.setGroupid(ChatController.getInstance().getGroupId2());
			bean.setUptime(System.currentTimeMillis());

			// Hands the new bean to ChatController for upload with the flag false; no local
			// playback starts here.
			ChatController.getInstance().uploadVoice(bean, false);
		}

		@Override
		public void onRecordError(Throwable e) {
			if (Log.isLoggable(LogTag.AUDIO, Log.WARN)) {
				Log.e(LogTag.AUDIO, e.getMessage());
			}
			// Same cleanup as on completion, but nothing is uploaded.
			if (recordTimer != null) {
				recordTimer.cancel();
				recordTimer = null; 
			}
			
			sendEvent(R.id.event_group_stop_record_voice);
			resumeAutoPlay();
		}
	};

	/**
	 * Last time the watchdog saw volume above 800; reset in startRecorderImpl so each recording
	 * starts its 3000 ms silence window fresh.
	 */
	long lastProgressTime = 0;
	
	
	/**
	 * Turning auto play on points the cursor at the last voice already in the list, so only voices
	 * arriving later are played: with 5 items, the cursor is index 4, and playNext computes 5 ≥ 5
	 * and waits. An empty list leaves the cursor unchanged. Turning it off clears both the cursor
	 * and waiting.
	 */
	static final void autoPlayImpl(VoiceController _this, boolean isStart, JoinPoint thisJoinPoint) {
		if (isStart) {
			ArrayList<ChatVoiceBean> voiceList = ChatController.getInstance().getVoiceList();
			_this.waiting = true;
			if(voiceList.size()>0){
				_this.currPlayVoice= voiceList.get(voiceList.size()-1);
			}
		} else {
			_this.waiting = false;
			_this.currPlayVoice = null;
		}
	}


	static final void pauseAutoPlayImpl(VoiceController _this, JoinPoint thisJoinPoint) {
		// True while a voice is playing through the recorder; that playback is stopped before any
		// pause bookkeeping.
		boolean isVoiceRecordingStop = VoiceRecorder.VoiceRecorderHolder.INSTANCE.isSilkRecording();
		if (isVoiceRecordingStop) {
			_this.stopPlay();
		}
		
		// A second pause while already paused does nothing. With group auto play off, autoPaused
		// is never set, so resumeAutoPlay later does nothing.
		if (!_this.autoPaused && GroupRoutePrefs.isGroupAutoPlay(ChatController.getInstance().getGroupId2())) {
			// 有播放, 执行暂停时
			if (isVoiceRecordingStop && _this.currPlayVoice != null) {
				ArrayList<ChatVoiceBean> voiceList = ChatController.getInstance().getVoiceList();
				// Moves the cursor back one so playNext after resume looks again at the
				// interrupted item: if the cursor is at index 3, it becomes 2. If it is at index 0
				// or not in the list, indexOf gives -1 and the cursor stays.
				int index = voiceList.indexOf(_this.currPlayVoice) - 1;
				if (index >= 0) {
					_this.currPlayVoice = voiceList.get(index);
				}
			}
			
			_this.autoPaused = true;
		}
	}

	static final void resumeAutoPlayImpl(VoiceController _this, JoinPoint thisJoinPoint) {
		// Only a pause that was actually taken restarts the queue.
		if (_this.autoPaused) {
			_this.autoPaused = false;
			_this.playNext();
		}
	}

	static final void addPlayStatusListenerImpl(VoiceController _this, Listener.GenericListener l, JoinPoint thisJoinPoint) {
		_this.playStatusListeners.add(l);
	}

	/**
	 * Advances the auto-play queue by one step; afterPlayImpl and resumeAutoPlayImpl drive it.
	 */
	static final void playNextImpl(VoiceController _this, JoinPoint thisJoinPoint) {
		// With auto play off for the current group, the cursor is dropped, so a later run starts
		// again from index 0.
		if (!GroupRoutePrefs.isGroupAutoPlay(ChatController.getInstance().getGroupId2())) {
			_this.currPlayVoice = null;
			return;
		}
			

		if (_this.autoPaused) {
			if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
				Log.d(LogTag.AUDIO, "处于自动播放暂停状态.. 暂停自动下一语音播放");
			}
			return;
		}
		
		ArrayList<ChatVoiceBean> voiceList = ChatController.getInstance().getVoiceList();
		// The index is cursor + 1: for a cursor at index 1 it is 2. A cursor missing from the list
		// gives -1 + 1 = 0, which restarts from the front.
		int index = _this.currPlayVoice == null ? 0 
				: ChatController.getInstance().getVoiceList().indexOf(_this.currPlayVoice) + 1;
		
		// Past the end of the list: mark the queue as waiting and play nothing.
		if (index >= voiceList.size()) {
			_this.waiting = true;
			if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
				Log.i(LogTag.AUDIO, "自动播放队列处于等待状态...");
			}
		} else {
			_this.currPlayVoice = voiceList.get(index);
			
			// Only status 1 is played (playVoiceImpl turns 1 into 2). Any other status is skipped
			// by recursing, one stack frame per consecutive skipped item.
			if (_this.currPlayVoice.getStatus() != 1) {
				if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
					Log.i(LogTag.AUDIO, "语音处于非未读状态, 跳过: " + _this.currPlayVoice.getId());
				}
				_this.playNext();
				return;
			}
			
			_this.playVoice(_this.currPlayVoice);
			_this.waiting = false; 
		}
	}

	static final void playByIdImpl(VoiceController _this, String id, JoinPoint thisJoinPoint) {
		// The true flag is passed through to ChatController.findVoiceById unchanged.
		_this.playVoice(ChatController.getInstance().findVoiceById(id, true));
	}

	/**
	 * Plays one bean: it refuses while recording, fills a missing file path from
	 * GroupVoiceManager, registers the bean with the recorder, and announces PLAY_START to the
	 * listeners and the event bus. It then marks status 1 as 2, lowers navigation TTS volume, and
	 * starts playback. It does not touch the queue cursor.
	 */
	static final void playVoiceImpl(VoiceController _this, ChatVoiceBean bean, JoinPoint thisJoinPoint) {
		if (_this.isRecording()) {
			if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
				Log.d(LogTag.AUDIO, "当前正在录音, 禁止播放");
			}
			return;
		}

		if (Log.isLoggable(LogTag.AUDIO, Log.DEBUG)) {
			Log.i(LogTag.AUDIO, "开始播放语音: " + bean);
		}
		// A null path is derived from the bean's group id and id, and written back onto the bean
		// so later plays reuse it.
		if (bean.getFilePath() == null) {
			bean.setFilePath(GroupVoiceManager.getInstance().getVoiceFilePath(bean.getGroupid(), bean.getId()));
		}
		// Done before playback starts, so getCurrPlayVoice already returns this bean when
		// listeners react to PLAY_START.
		_this.setCurrPlayVoice(bean);

		ChatVoiceEvent event = new ChatVoiceEvent();
		event.setChatVoiceBean(bean);
		event.setEvent(VoiceEventType.PLAY_START);
		_this.playStatusListeners.conveyEvent(event);
		_this.sendEvent(R.id.event_group_voice_start_play);

		// Marks an unplayed voice as played, so playNextImpl skips it from now on.
		if (bean.getStatus() == 1) {
			bean.setStatus(2);
		}

		// 播放语音时压低导航播报音量
		if (GroupUserController.getInstance().isGroupNaviActive()) {
			float volume = SettingPrefs.barVolumePercent.get();
			TtsAudioController.setPlayerVolume(DUCK_VOLUME * volume, volume * DUCK_VOLUME);
		}

		// Playback goes through the recorder's startSilkRecording; the PlaybackCallback calls
		// afterPlay on completion or error, which keeps the chain going.
		VoiceRecorder.VoiceRecorderHolder.INSTANCE.startSilkRecording(bean, new PlaybackCallback(_this, bean));
		_this.waiting = false;
	}

	/**
	 * Ends one playback: it clears the recorder's bean so getCurrPlayVoice returns null, sends
	 * PLAY_STOP and the stop event, restores TTS volume to full if group navigation is active at
	 * this moment, and then asks playNext for the next voice.
	 */
	static final void afterPlayImpl(VoiceController _this, ChatVoiceBean bean, JoinPoint thisJoinPoint) {
		VoiceRecorder.VoiceRecorderHolder.INSTANCE.setVoiceBean(null);

		ChatVoiceEvent event = new ChatVoiceEvent();
		event.setChatVoiceBean(bean);
		event.setEvent(VoiceEventType.PLAY_STOP);
		_this.playStatusListeners.conveyEvent(event);
		_this.sendEvent(R.id.event_group_voice_start_stop);

		// 恢复导航播报音量
		if (GroupUserController.getInstance().isGroupNaviActive()) {
			TtsAudioController.setPlayerVolume(1.0F, 1.0F);
		}
		_this.playNext();
	}

	static final void sendEventImpl(VoiceController _this, int event, JoinPoint thisJoinPoint) {
		// Hands the id to EventManager.sendToCycle.
		EventManager.getInstance().sendToCycle(event);
	}

	static final void stopPlayImpl(VoiceController _this, JoinPoint thisJoinPoint) {
		// Stops current playback through the recorder's stopSilkRecording.
		VoiceRecorder.VoiceRecorderHolder.INSTANCE.stopSilkRecording();
	}

	static final void startRecorderImpl(VoiceController _this, JoinPoint thisJoinPoint) {
		// Pausing first stops any playing voice and freezes the queue until recordCallback resumes
		// it.
		_this.pauseAutoPlay();

		VoiceRecorder.VoiceRecorderHolder.INSTANCE.startRecording(_this.recordCallback);
		// Both time fields are set before the first watchdog run, which comes 1000 ms later and
		// repeats every 1000 ms.
		_this.recordStartTime = SystemClock.elapsedRealtime();
		// An existing timer is reused, so another startRecorder before any stop adds a second
		// watchdog to the same timer.
		if (_this.recordTimer == null) {
			_this.recordTimer = new Timer();
		}
		_this.lastProgressTime = SystemClock.elapsedRealtime();
		_this.recordTimer.schedule(new PlaybackWatchdog(_this), 1000L, 1000L);
	}

	static final void stopRecorderQuitImpl(VoiceController _this, boolean quit, JoinPoint thisJoinPoint) {
		// The recorder is stopped before the timer is cancelled.
		VoiceRecorder.VoiceRecorderHolder.INSTANCE.stopRecording(quit);
		if (_this.recordTimer != null) {
			_this.recordTimer.cancel();
			_this.recordTimer = null;
		}
	}

	static final void stopRecorderDefaultImpl(VoiceController _this, JoinPoint thisJoinPoint) {
		// The plain stopRecorder passes quit = false.
		_this.stopRecorderQuit(false);
	}

	static final void setCurrPlayVoiceImpl(VoiceController _this, ChatVoiceBean bean, JoinPoint thisJoinPoint) {
		// Stores the bean on the shared recorder; getCurrPlayVoice reads it back.
		VoiceRecorder.VoiceRecorderHolder.INSTANCE.setVoiceBean(bean);
	}

	/**
	 * The unchecked cast to T lets a checked Throwable leave a method that declares none, and the
	 * RuntimeException return type lets callers write throw sneakyThrow(...).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		// Fills every JP_ field when the class is initialized, which happens before InstanceHolder
		// can create the instance, so no wrapper sees a null static part.
		Factory factory = new Factory("VoiceController.java", VoiceController.class);
		JP_AUTO_PLAY = factory.makeSJP("method-execution", factory.makeMethodSig("1", "autoPlay", "com.ellaza.android.controller.VoiceController", "boolean", "isStart", "", "void"), 101);
		JP_PAUSE_AUTO_PLAY = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pauseAutoPlay", "com.ellaza.android.controller.VoiceController", "", "", "", "void"), 122);
		JP_START_RECORDER = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startRecorder", "com.ellaza.android.controller.VoiceController", "", "", "", "void"), 340);
		// Both stopRecorder signatures use the same method name and differ only in the boolean
		// quit parameter.
		JP_STOP_RECORDER_QUIT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopRecorder", "com.ellaza.android.controller.VoiceController", "boolean", "quit", "", "void"), 443);
		JP_STOP_RECORDER = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopRecorder", "com.ellaza.android.controller.VoiceController", "", "", "", "void"), 451);
		JP_SET_CURR_PLAY_VOICE = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setCurrPlayVoice", "com.ellaza.android.controller.VoiceController", "com.ellaza.android.bean.groupnavi.ChatVoiceBean", "bean", "", "void"), 467);
		JP_RESUME_AUTO_PLAY = factory.makeSJP("method-execution", factory.makeMethodSig("1", "resumeAutoPlay", "com.ellaza.android.controller.VoiceController", "", "", "", "void"), 147);
		JP_ADD_LISTENER = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addPlayStatusListener", "com.ellaza.android.controller.VoiceController", "com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener", "listener", "", "void"), 159);
		JP_NEXT = factory.makeSJP("method-execution", factory.makeMethodSig("2", "next", "com.ellaza.android.controller.VoiceController", "", "", "", "void"), 166);
		JP_PLAY_BY_ID = factory.makeSJP("method-execution", factory.makeMethodSig("1", "playById", "com.ellaza.android.controller.VoiceController", "java.lang.String", "id", "", "void"), 224);
		JP_PLAY_VOICE = factory.makeSJP("method-execution", factory.makeMethodSig("1", "playVoice", "com.ellaza.android.controller.VoiceController", "com.ellaza.android.bean.groupnavi.ChatVoiceBean", "bean", "", "void"), 236);
		JP_AFTER_PLAY = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterPlay", "com.ellaza.android.controller.VoiceController", "com.ellaza.android.bean.groupnavi.ChatVoiceBean", "bean", "", "void"), 307);
		JP_SEND_EVENT = factory.makeSJP("method-execution", factory.makeMethodSig("2", "sendEvent", "com.ellaza.android.controller.VoiceController", "int", "event", "", "void"), 325);
		JP_STOP_PLAY = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopPlay", "com.ellaza.android.controller.VoiceController", "", "", "", "void"), 332);
	}

}
