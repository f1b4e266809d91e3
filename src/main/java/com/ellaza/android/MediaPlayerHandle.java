/*
 * Plays one audio file at a time through a single shared instance that holds the current
 * MediaPlayer. While the static isPlayWelcome flag is set, play only records the path.
 * playSoundCallBack runs on completion or on any start failure; it clears isPlaying and, if the
 * flag was set, clears the flag and plays the recorded path.
 */
package com.ellaza.android;

import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerHandle {

	private static MediaPlayerHandle mMediaPlayerHandle = null ;
	
	private MediaPlayer player = null ;
	
	public static boolean isPlayWelcome = false;//是否要求播放欢迎语音，默认是不播放
	
	public static boolean isPlaying = false ;//是否正在播放语音标识
	
	private String strNextSound;//欢迎语音播放期间请求播放的语音，欢迎语音结束后播放
	
	private MediaPlayerHandle() {
		
	}
	
	public static MediaPlayerHandle getInstance(){
		
		if (null == mMediaPlayerHandle) {
			mMediaPlayerHandle = new MediaPlayerHandle() ;
		}
		
		return mMediaPlayerHandle ;
	}
	
	/**
	 * 停止当前播放，并清除待播放的语音.
	 */
	public void stop() {
		try {
			// The pending sound is dropped only while something is playing. The player is released
			// either way and nulled, so the next play builds a fresh one.
			if (null != player && isPlaying) {
				player.stop();
				strNextSound = null;
			}
			if (null != player) {
				player.release();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		player = null ;
	}
	
	public void pause() {
		try {
			if (null != player && isPlaying) {
				player.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于播放欢迎语音
	 * @param filePath
	 * @return 返回boolean, true 表示播放成功, false 表示播放失败
	 */
	public boolean playWelcome(String filePath) {
		if (null != player) {
			player.release();
		}
		player = new MediaPlayer() ;
		isPlaying = true ;
		boolean b = true ;
		try {
			player.setDataSource(filePath);
			player.setOnCompletionListener(completeLis);
			player.prepare() ;
			player.start() ;
		} catch (IllegalArgumentException e) {
			// Each failure releases the player and runs the completion callback, so a sound queued
			// behind the welcome clip still plays. Only the return value reports the failure.
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false ;
		} catch (IllegalStateException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false ;
		} catch (IOException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false ;
		} catch (NullPointerException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false;
		}
		return b ;
	}
	
	/**
	 * 用于播放语音；欢迎语音播放期间只记录下来，等欢迎语音结束后再播放
	 * @param filePath
	 * @return 返回boolean, true 表示播放成功, false 表示播放失败
	 */
	public boolean play(String filePath) {
		boolean b = true;
		// Only the latest path is kept, and true is returned even though nothing played: play("a")
		// then play("b") leaves just "b".
		if (isPlayWelcome) {
			strNextSound = filePath;
			return b;
		}
		
		
		if (null != player) {
			player.release();
		}
		player = new MediaPlayer() ;
		isPlaying = true ;
		try {
			player.setDataSource(filePath);
			player.setOnCompletionListener(completeLis);
			player.prepare() ;
			player.start() ;
		} catch (IllegalArgumentException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false ;
		} catch (IllegalStateException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false ;
		} catch (IOException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false ;
		} catch (NullPointerException e) {
			player.release();
			playSoundCallBack() ;
			e.printStackTrace();
			b = false;
		}
		return b ;
	}
	
	/**
	 * Runs the callback before releasing, so a queued sound starts first.
	 */
	private MediaPlayer.OnCompletionListener completeLis = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			playSoundCallBack();
			mp.release();
		}
	};
	
	/**
	 * 当语音播放完毕后，调用
	 */
	public void playSoundCallBack() {
		
		isPlaying = false ;
		if ( isPlayWelcome ) { //播放完欢迎语音后，调用播放下一首
			isPlayWelcome = false ;
			if ( strNextSound != null ) {
				// The path is cleared first and isPlayWelcome is already false, so play starts it
				// at once instead of queueing it again.
				String next = strNextSound;
				strNextSound = null;
				play(next);
			}
		}
	}
}
