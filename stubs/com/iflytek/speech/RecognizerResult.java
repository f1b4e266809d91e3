// Stand-in for the old iFlytek speech SDK: a recognition result (the stand-in never produces one).
package com.iflytek.speech;

public class RecognizerResult {
	public String text;
}
