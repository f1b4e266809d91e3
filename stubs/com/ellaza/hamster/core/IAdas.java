// Stand-in for the ADAS detector's IAdas: the detector's entry points.
package com.ellaza.hamster.core;

import android.content.Context;

import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.GpsInfo;

public interface IAdas {
	void init(Context context, IAdasCallBack callBack);

	void auth(String key);

	void verify(String key, String value);

	AdasConfig getAdasConfig();

	void setAdasConfig(AdasConfig config);

	void updateGpsInfo(GpsInfo info);

	void updateImage(byte[] image);

	void onGpsStatusChanged(int status);

	String getVersion();

	void exitDetecter();
}
