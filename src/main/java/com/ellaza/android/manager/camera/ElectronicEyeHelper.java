/*
 * Receives camera events, runs their arrays through a CameraFilter, keeps the latest accepted list
 * and asks a subclass to redraw through refreshOverlays. The constructor stores the filter before
 * it registers with SpeedCameraManager, so any event delivered after registration finds the filter
 * set. The static helpers map a distance onto twelve grade levels, from 10 to 120 in steps of 10,
 * and onto an index into those levels.
 */
package com.ellaza.android.manager.camera;

import com.ellaza.android.manager.SpeedCameraManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.base.util.NumberUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;

public abstract class ElectronicEyeHelper implements Listener.GenericListener<BaseEventInfo>{

	private  ArrayList<CameraData> cameraList = null;
	private  CameraFilter filter = null;
	
	public ElectronicEyeHelper(CameraFilter filter) {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC," -->> ElectronicEyeHelper ");
		}
		setFilter(filter);
		SpeedCameraManager.getInstance().addElectronicEyeListener(this);
	}
	
	static public int getGrade(int distance) {
		int[] grades = { 10, 20, 30, 40, 50, 60, 70, 80, 90,100, 110, 120};
		// The bounds passed are the first and last levels, 10 and 120, and the step is 10.
		return NumberUtils.grade(distance, grades[0],
				grades[grades.length - 1], grades[0]);
	}

	/**
	 * Looks the grade up in the same twelve levels; a grade that is not in the list falls back to
	 * index 5, which is level 60.
	 */
	static public int getGradeIndex(int distance) {
		int grade = getGrade(distance);
		int[] grades = getGradeLevels();
		for (int i = 0; i < grades.length; i++) {
			if (grade == grades[i]) {
				return i;
			}
		}
		return getDefaultGradeIndex();
	}

	static public int[] getGradeLevels() {
		return new int[] {10, 20, 30, 40, 50, 60, 70, 80, 90,100, 110, 120};
	}

	static public int getDefaultGradeIndex() {
		return 5;
	}

	protected abstract void refreshOverlays();
	
	@Override
	public void onEvent(BaseEventInfo eventInfo) {
		// The cast is unchecked, so this listener must only receive CameraEventInfo; any other
		// event type throws ClassCastException.
		onCameraEvent((CameraEventInfo) eventInfo);
	}

	
	/**
	 * A null eventInfo.getCameras() is filtered as an empty list. A null filter result means no
	 * change: the stored list stays and no redraw happens.
	 */
	public void onCameraEvent(CameraEventInfo eventInfo) {
		for (int i = 0; eventInfo.getCameras() != null && i < eventInfo.getCameras().length; i++) {
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC," evenInfo-->> " + eventInfo.getCameras()[i]);
			}
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC," isUserCamera-->> " + eventInfo.getCameras()[i].isUserCamera);
			}
		}
		ArrayList<CameraData> eList = getFilter().filter(eventInfo.getCameras());
		for (int i = 0; eventInfo.getCameras() != null && i < eventInfo.getCameras().length; i++) {
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC," electroiicCamera-->> " + i + "  " +eventInfo.getCameras()[i]);
			}
		}
		if (eList != null) {
			for (int i = 0; i < eList.size(); i++) {
				if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
					Log.d(LogTag.ELECTRONIC," eList-->> " + i + eList.get(i));
				}
			}
			// The list is stored before refreshOverlays so that the subclass reads the new list
			// through getCameras.
			setCameras(eList);
			refreshOverlays();
		}
	}
	

	/**
	 * Returns the stored list itself, which is also the list the filter keeps; the manager sorts
	 * it in place.
	 */
	public ArrayList<CameraData> getCameras() {
		if (cameraList == null) {
			return null;
		}
		for (int i = 0; i < cameraList.size(); i++) {
			if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
				Log.d(LogTag.ELECTRONIC," electronic-->> " + String.valueOf(cameraList.get(i)) );
			}
		}
		return cameraList;
	}

	private void setCameras(ArrayList<CameraData> eyes) {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC," set -->> ");
		}
		cameraList = eyes;
	}
	
	/**
	 * After the manager sorts by ascending distance, index 0 is the nearest camera.
	 */
	public CameraData getFirstCamera() {
		if (cameraList != null && cameraList.size() > 0) {
			return cameraList.get(0);
		}
		return null;
	}
	
	/**
	 * Empties and drops the stored list, so getFirstCamera returns null until the filter next
	 * returns a non-null result.
	 */
	public void clear() {
		if (Log.isLoggable(LogTag.ELECTRONIC, Log.VERBOSE)) {
			Log.d(LogTag.ELECTRONIC," clear-->> ");
		}
		if (cameraList != null) {
			cameraList.clear();
			cameraList = null;
		}
	}

	private CameraFilter getFilter() {
		return filter;
	}
	private void setFilter(CameraFilter filter) {
		this.filter = filter;
	}
}
