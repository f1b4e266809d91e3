/*
 * Plays short alarm sounds through one shared instance. play maps an alarm type from 0 to 4 to a
 * raw sound resource and hands that id to realPlay. Each player that realPlay creates stays in the
 * list until its completion callback resets it, releases it and removes it.
 */
package com.ellaza.enavi.ar.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.ellaza.enavi.ar.jni.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlarmManager {
	private List<MediaPlayer> list=new ArrayList<MediaPlayer>();
	private AlarmManager() {
	}
	public static AlarmManager getInstance(){
		return InstanceHolder.INSTANCE;
	}

	public void play(int type) {
		int rawResID=0;
		// Types outside 0 to 4 match no case, so realPlay receives id 0.
		switch (type) {
		case 0:
			rawResID=R.raw.alarm_crash;
			break;
		case 1:
			rawResID=R.raw.alarm_distance;
			break;
		case 2:
			rawResID=R.raw.alarm_lane;
			break;
		case 3:
			rawResID=R.raw.alarm_slibing;
			break;
		case 4:
			rawResID=R.raw.alarm_start;
			break;
		}
		realPlay(rawResID);
}

	public void realPlay(int rawResID) {
		AssetFileDescriptor fileDescriptor=null;
		if(fileDescriptor!=null){
			MediaPlayer mediaPlayer=new MediaPlayer();
			list.add(mediaPlayer);
			try {
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
				fileDescriptor.close();
				mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp!=null) {
						mp.reset();
						mp.release();
						list.remove(mp);
					}
				}
			});
			mediaPlayer.start();
		}		
}
	private static final class InstanceHolder{
		private static final AlarmManager INSTANCE=new AlarmManager();
	}
}
