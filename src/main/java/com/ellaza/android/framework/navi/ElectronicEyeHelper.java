/*
 * Base for listeners of electronic-eye updates: constructing one registers it with the
 * ElectronicEyeManager singleton. Each event is run through the given filter and stored, and then
 * onAfterUpdate lets the subclass react. Static helpers map a speed limit to a grade and to that
 * grade's index in the fixed list.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.base.util.NumberUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;

public abstract class ElectronicEyeHelper implements
		Listener.GenericListener<ElectronicEyeEventInfo> {

	private ArrayList<CameraData> electronicEyes = null;
	
	private int roadSpeedLimit = 0;
	
	private ElectronicEyeFilter filter = null;

	public ElectronicEyeHelper(ElectronicEyeFilter filter) {
		super();
		setFilter(filter);
		ElectronicEyeManager.getInstance().add(this);
	}
	
	public int getRoadSpeedLimit() {
		return roadSpeedLimit;
	}

	private void setRoadSpeedLimit(int roadSpeedLimit) {
		this.roadSpeedLimit = roadSpeedLimit;
	}

	@Override
	public void onEvent(ElectronicEyeEventInfo eventInfo) {
		ArrayList<CameraData> eList = getFilter()
				.filter(eventInfo.getCameraDatas());
		// The speed limit is always replaced, but the camera list only when the filter returns
		// non-null, so a null result keeps the previous cameras.
		setRoadSpeedLimit(eventInfo.getRoadSpeedLimit());
		if (eList != null) {
			setElectronicEyes(eList);
		}
		onAfterUpdate();
	}

	public ArrayList<CameraData> getElectronicEyes() {
		return electronicEyes;
	}

	private void setElectronicEyes(ArrayList<CameraData> electronicEyes) {
		this.electronicEyes = electronicEyes;
	}

	/**
	 * Returns the first entry of the filtered list, or null when no list is stored yet or it is
	 * empty.
	 */
	public CameraData getElectronicEye(){
		if (electronicEyes != null && electronicEyes.size() > 0) {
			return electronicEyes.get(0);
		}
		return null;
	}
	
	private ElectronicEyeFilter getFilter() {
		return filter;
	}

	private void setFilter(ElectronicEyeFilter filter) {
		this.filter = filter;
	}

	protected abstract void onAfterUpdate();

	/**
	 * 10到120,以每10为1个等级
	 * @param speedLimit
	 * @return
	 */
	public static int speedLimitGrade(int speedLimit) {
		return NumberUtils.grade(speedLimit, 10, 120, 10);
	}
	
	/**
	 * 限速等级在{@link #speedLimitGrades()}中的索引，找不到时返回默认索引
	 * @param speedLimit
	 * @return
	 */
	public static int speedLimitGradeIndex(int speedLimit) {
		// Linear search for the grade in the list; a grade of 30 gives index 2, and a grade not in
		// the list falls back to index 5, the slot holding 60.
		int speedLimitGrade = speedLimitGrade(speedLimit);
		int[] speedLimitGrades = speedLimitGrades();
		for (int i = 0; i < speedLimitGrades.length; i++) {
			if (speedLimitGrade == speedLimitGrades[i]) {
				return i;
			}
		}
		return speedLimitGradesIndex();
	}
	
	/**
	 * 全部限速等级
	 * @return
	 */
	public static int[] speedLimitGrades() {
		return new int[] { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120 };
	}	
	
	/**
	 * 默认限速等级索引
	 * @return
	 */
	public static int speedLimitGradesIndex() {
		return 5;
	}
	
}
