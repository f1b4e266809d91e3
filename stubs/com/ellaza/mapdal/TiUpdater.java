// Stand-in for the navigation engine's TiUpdater (traffic information updates): keeps the host it is given.
package com.ellaza.mapdal;

public class TiUpdater {
	private static TiUpdater sInstance;
	private String mUrlHost;

	public static synchronized TiUpdater getInstance() {
		if (sInstance == null) {
			sInstance = new TiUpdater();
		}
		return sInstance;
	}

	public void setUrlHost(String host) {
		mUrlHost = host;
	}

	public String getUrlHost() {
		return mUrlHost;
	}
}
