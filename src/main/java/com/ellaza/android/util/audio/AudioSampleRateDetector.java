/*
 * Finds a 16-bit PCM recording sample rate that the device accepts and caches it in
 * GroupRoutePrefs, where 0 means no rate has been found yet.
 */
package com.ellaza.android.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.ellaza.android.prefs.GroupRoutePrefs;

public class AudioSampleRateDetector {
	private static final int[] sampleRates = { 24000, 44100, 16000, 32000, 8000, 47250, 48000 }; // 需要检测的采样率列表

	public static int findSupportedSampleRate() {
		int res  = GroupRoutePrefs.supportSamplingRate.get() ;
		if(res==0){
			// Rates are tried in array order, so 24000 wins whenever it is accepted. If none
			// passes, 0 is returned and nothing is saved.
			for (int sampleRate : sampleRates) {
				try {
					int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT,
							AudioFormat.ENCODING_PCM_16BIT);
					if (minBufferSize >= 0) {
						res = sampleRate; // 保存失败时仍使用该采样率
						GroupRoutePrefs.supportSamplingRate.set(sampleRate);
						return sampleRate; // 支持该采样率，返回它
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 不支持该采样率，尝试下一个
				}
			}
		}

		return res;
	}
}
