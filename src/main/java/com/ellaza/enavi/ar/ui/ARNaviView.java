/*
 * Container view that builds the native AR map and stacks four children: a recording surface, the
 * GL map surface, the ARView overlay and a small map. Callers push navigation, camera, POI, lane
 * and ADAS data through the update methods. Most of them forward straight to JNIARMap, and some
 * also update the Java child views. Lifecycle calls pause, resume or destroy the native map
 * identified by the shared static mMapID.
 */
package com.ellaza.enavi.ar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ellaza.enavi.ar.callback.CallBackJava;
import com.ellaza.enavi.ar.entity.ARCameraData;
import com.ellaza.enavi.ar.entity.ARCarInfo;
import com.ellaza.enavi.ar.entity.ARLaneInfo;
import com.ellaza.enavi.ar.entity.ARNLaneInfo;
import com.ellaza.enavi.ar.entity.ARNaviInfo;
import com.ellaza.enavi.ar.entity.ARNaviSessionData;
import com.ellaza.enavi.ar.entity.ARNdsPoint;
import com.ellaza.enavi.ar.entity.ARPoi;
import com.ellaza.enavi.ar.jni.JNIARMap;
import com.ellaza.enavi.ar.ui.smallmap.ARSmallMapView;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.core.AdasCore;

public class ARNaviView extends FrameLayout {
    /**
     * Static and package-visible so that ARGLSurfacView's renderer can read it. It holds the id
     * from the most recent new_map call.
     */
    protected static int mMapID = 0;
    private ARGLSurfacView arglSurfacView;    //OpenGL显示界面
    private ARView arView;              //arView显示界面
    private ARSurfaceView arSurfaceView;        //录像界面
    private ARSmallMapView mARSmallMapView;     //AR小地图View
    private boolean isARNaviStatus;

    public ARNaviView(Context context) {
        this(context, null);
    }

    public ARNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ARNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Must run before ARGLSurfacView is built so that the renderer callbacks see this map's
        // id.
        mMapID = JNIARMap.new_map();
        // Stored in a static field; onDestroy sets it back to null.
        CallBackJava.context = getContext();
        arglSurfacView = new ARGLSurfacView(getContext());
        arView = new ARView(getContext());
        arSurfaceView = new ARSurfaceView(getContext());
        // Each index sets the stacking order: the recording surface is at the bottom, then the GL
        // map, then the ARView overlay, with the small map on top.
        addView(arSurfaceView, 0);
        addView(arglSurfacView, 1);
        addView(arView, 2);
        mARSmallMapView = new ARSmallMapView(getContext());
        addView(mARSmallMapView, 3);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            JNIARMap.resume_map(mMapID);
        } else {
            JNIARMap.pause_map(mMapID);
        }
    }

    public void onPause() {
        System.out.println("ARNaviView  onPause");
        JNIARMap.pause_map(mMapID);
    }

    public void onResume() {
        System.out.println("ARNaviView  onResume");
        JNIARMap.resume_map(mMapID);
    }

    /**
     * Destroys the native map for mMapID; the id itself is left unchanged.
     */
    public void onDestroy() {
        System.out.println("ARNaviView  onDestroy");
        JNIARMap.destory_map(mMapID);
        CallBackJava.context = null;
    }

    public void setCalibrationViewVisible(boolean visibility) {
        arView.setCalibarationviewVisible(visibility);
    }

    public void setGpsState(boolean isGps) {
        arView.setGpsIcon(isGps);
    }

    public boolean isARNaviStatus() {
        return isARNaviStatus;
    }

    /**
     * Switches all three child views together. The two surfaces become GONE rather than INVISIBLE
     * when AR navigation ends.
     */
    public void setARNaviStatus(boolean isARNaviStatus) {
        this.isARNaviStatus = isARNaviStatus;

        if (isARNaviStatus) {
            mARSmallMapView.startAR();
            arView.startNavigation();
            arSurfaceView.setVisibility(VISIBLE);
            arglSurfacView.setVisibility(VISIBLE);
        } else {
            mARSmallMapView.endAR();
            arView.exitNavigation();
            arSurfaceView.setVisibility(GONE);
            arglSurfacView.setVisibility(GONE);
        }
    }

    /**
     * The same event reaches the overlay, the small map and native code, in that order.
     */
    public void updateNaviEvent(int event) {
        arView.updateNaviEvent(event);
        mARSmallMapView.updateNaviEvent(event);
        JNIARMap.updateNaviEvent(event);
    }

    public void updateRoutePoint(float[] floats, ARNdsPoint[] arNdsPoints) {
        JNIARMap.updateRoutePoint(floats, arNdsPoints);
    }

    /**
     * naviInfo must not be null: the arView check does not cover it, and getStartPoint would throw
     * a NullPointerException.
     */
    public void updateNaviInfo(ARNaviInfo naviInfo) {
        if (arView != null)
            arView.updateNaviInfo(naviInfo);
        JNIARMap.setNaviStartPoint(naviInfo.getStartPoint());
        JNIARMap.setNaviEndPoint(naviInfo.getEndPoint());
    }

    public void updateNaviData(ARNaviSessionData naviData) {
        if (arView != null)
            arView.updateNaviData(naviData);
        if (mARSmallMapView != null)
            mARSmallMapView.updateNaviData(naviData);
        // Mapping into GpsInfo: carOri becomes the heading, carPos.x the latitude, carPos.y the
        // longitude and speedLimit the speed. carPos must be non-null, and the native update runs
        // after the ADAS one.
        GpsInfo gpsInfo = new GpsInfo();
        gpsInfo.setHeading(naviData.carOri);
        gpsInfo.setLat(naviData.carPos.x);
        gpsInfo.setLon(naviData.carPos.y);
        gpsInfo.setSpeed(naviData.speedLimit);
        AdasCore.getInstance().updateGpsInfo(gpsInfo);
        JNIARMap.updateNaviSessionData(naviData);
    }


    public void updateCameraData(ARCameraData[] cameraData) {
        JNIARMap.updateCameraData(cameraData);
    }

    public void updatePois(ARPoi[] pois) {
        JNIARMap.updatePOI(pois);
    }

    public void updateLanePaths(String[] paths) {
        JNIARMap.updateLanePaths(paths);
    }

    public void updateAdasLaneInfo(ARLaneInfo arLaneInfo) {
        JNIARMap.updateLaneInfo(arLaneInfo);
    }

    public void updateAdasNLaneInfo(ARNLaneInfo arnLaneInfo) {
        JNIARMap.updateNLaneInfos(arnLaneInfo);
    }

    public void updateAdasCarInfos(ARCarInfo[] carInfos) {
        JNIARMap.updateCarInfos(carInfos);
    }

    /**
     * Returns the native value directly, with no caching on the Java side.
     */
    public float getCarDistanceFromBegin() {
        return JNIARMap.getCarDistanceFromBegin();
    }
}
