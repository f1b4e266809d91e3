/*
 * Brings up the native map engine at startup. The steps run in this order: volume keys are routed
 * to the music stream, NativeEnvParams is built from the app path, the trinity id and the screen
 * density, then NativeEnv and WorldManager are initialized, license.dat is deleted, the TTS audio
 * helper is started and Auth is initialized before finishing.
 */
package com.ellaza.android.task;

import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.ttsAudio.TTSAudioHelper;
import com.ellaza.android.mapbarmap.datastore.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.path.AppPathUtil;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.WorldManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class NativeEnvInitTask extends BaseTask {

	@Override
	public void doWork() {
		// After this call, volume keys on the main activity adjust STREAM_MUSIC instead of the
		// default stream.
		GlobalUtil.getMainActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
		String appPath = AppPathUtil.getAppPath();
		String appName = AppConstants.MAPBAR_TRINITY_ID;
		NativeEnvParams params = new NativeEnvParams(appPath, appName, dm.densityDpi, 0, "", null);

		if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
			// The log prints packetLoc as 0 and the key as empty, matching the literal values
			// passed to NativeEnvParams.
			Log.i(LogTag.LAUNCH, " -->> " + ", appPath = " + appPath + ", appName = " + appName //
					+ ", dm.densityDpi = " + dm.densityDpi //
					+ ", packetLoc = " + 0 + ", key = ");
		}

		NativeEnv.init(GlobalUtil.getContext(), params);
		/*Engine Debug 开始*/
		if(GlobalUtil.isDebugMode()){
			Logger.setPackage(0x3f);
		}
		/*Engine Debug 完成*/
		WorldManager.getInstance().init();
		// At this point runNextSubTask() only removes license.dat, and it does so before Auth
		// initialization runs.
		runNextSubTask();
		
		TTSAudioHelper.TTS_AUDIO_HELPER.initTTSAudioHelper();
		/*Engine Private 开始*/
		try {
			Auth.getInstance().init("YOUR_AUTH_KEY", LicenseCheck.MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*Engine Private 结束*/
		finish();
	}

	/**
	 * 删除应用目录下的 license.dat
	 */
	public void runNextSubTask() {
		// The file name is appended directly to getAppPath() with no separator added. A missing
		// file is skipped and the result of delete() is ignored.
		File file = new File(AppPathUtil.getAppPath() + "license.dat");
		if (file.exists()) {
			file.delete();
		}
	}
	
	private void captureEngineCrashLog() {
		try {
			String filePath = AppPathUtil.getAppPath() + "crash";
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			String dateStr = formatter.format(System.currentTimeMillis());
			String fileName = "/engine_crash_" + dateStr + ".log";
			Runtime.getRuntime().exec("logcat -v long -f" + filePath + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
