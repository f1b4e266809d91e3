// Stand-in for the iFlytek speech SDK: an error from the recogniser or the sign-in.
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
