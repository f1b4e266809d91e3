// Stand-in for the ADAS detector's IAdasCallBack: what the detector reports.
package com.ellaza.hamster.core;

public interface IAdasCallBack {
	void onInited();

	void onAuthority(String result);

	void onVerify(boolean ok);

	void onWarning(int type);

	void onResult(int type, Object result);

	void onFps(String fps);
}
