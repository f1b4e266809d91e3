// Stand-in for the navigation engine's data licence (Auth): it holds no licence and accepts no key, so every check answers "no licence" (8).
package com.ellaza.mapdal;

public class Auth {
	/** Engine code for "no licence". */
	public static final int NO_LICENSE = 8;

	public interface Listener {
		void onCompletion(int event, int errCode);
	}

	private static Auth sInstance;
	private Listener mListener;
	private String mServerUrlBase;

	public static synchronized Auth getInstance() {
		if (sInstance == null) {
			sInstance = new Auth();
		}
		return sInstance;
	}

	/** No key is accepted. */
	public int init(String key, String model) {
		return NO_LICENSE;
	}

	public int checkLicense() {
		return NO_LICENSE;
	}

	public void cleanup() {
	}

	public boolean dataIsAvailable(String dataId) {
		return false;
	}

	public DataInfo[] getAllDataInfo() {
		return new DataInfo[0];
	}

	public int getDataInfo(String dataId, DataInfo info) {
		return NO_LICENSE;
	}

	public int getDataPermissionState(String dataId) {
		return 0;
	}

	public boolean reloadLicense(String filePath) {
		return false;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void setServerUrlBase(String url) {
		mServerUrlBase = url;
	}

	/** The licence server refuses every request. */
	public void updateLicense() {
		if (mListener != null) {
			mListener.onCompletion(0, NO_LICENSE);
		}
	}

	public void updateLicenseWithParamString(String params) {
		updateLicense();
	}
}
