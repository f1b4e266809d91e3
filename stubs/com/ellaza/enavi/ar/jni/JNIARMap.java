// Stand-in for the AR navigation renderer's JNI entry points: native methods, answered with defaults (no AR library is loaded).
package com.ellaza.enavi.ar.jni;

import com.ellaza.enavi.ar.entity.ARCameraData;
import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.entity.ARPoi;

/**
 * Nothing here loads a native library, so a call to any of these methods throws
 * UnsatisfiedLinkError unless other code has loaded a library that provides them.
 */
public class JNIARMap {
	public static native int new_map();

	public static native void destory_map(int mapId);

	public static native void pause_map(int mapId);

	public static native void resume_map(int mapId);

	public static native void onInit(int mapId);

	public static native void renderBaseMap(int mapId);

	public static native void set_device_dpi(int mapId, float density);

	public static native void set_map_size(int mapId, int width, int height);

	public static native float getCarDistanceFromBegin();

	public static native void setNaviStartPoint(ARNdsPoint point);

	public static native void setNaviEndPoint(ARNdsPoint point);

	public static native void updateCameraData(ARCameraData[] cameras);

	public static native void updateCarInfos(ARCarInfo[] cars);

	public static native void updateLaneInfo(ARLaneInfo lane);

	public static native void updateNLaneInfos(ARNLaneInfo lanes);

	public static native void updateLanePaths(String[] paths);

	public static native void updateNaviEvent(int event);

	public static native void updateNaviSessionData(ARNaviSessionData data);

	public static native void updatePOI(ARPoi[] pois);

	public static native void updateRoutePoint(float[] distances, ARNdsPoint[] points);
}
