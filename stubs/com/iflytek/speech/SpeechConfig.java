// Stand-in for the old iFlytek speech SDK: recording settings.
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate8k, rate16k
	}
}
