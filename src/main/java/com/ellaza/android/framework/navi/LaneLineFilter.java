/*
 * Keeps lanes only near a junction: filterDistanceToJunction accepts any nonzero distance up to
 * 1000, so 500 passes while 0 and 1500 do not.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.navi.NaviLaneCollection;

import java.util.ArrayList;

public class LaneLineFilter {

	private int distanceToJunction = 1000;
	
	private ArrayList<NaviLaneCollection.Lane> oldLanes = new ArrayList<NaviLaneCollection.Lane>(); 
	
	public ArrayList<NaviLaneCollection.Lane> getOldLanes() {
		return oldLanes;
	}

	public boolean filterDistanceToJunction(int distance) {
		return distance <= distanceToJunction && distance != 0;
	}
	
	public ArrayList<NaviLaneCollection.Lane> filter(NaviLaneCollection naviLaneColl) {
		ArrayList<NaviLaneCollection.Lane> newLanes = new ArrayList<NaviLaneCollection.Lane>();
		if (naviLaneColl != null) {
			int junction = naviLaneColl.distanceToJunction;
			if (filterDistanceToJunction(junction)) {
				NaviLaneCollection.Lane[] lanes = naviLaneColl.lanes;
				for (int i = 0; i < lanes.length; i++) {
					NaviLaneCollection.Lane lane = lanes[i];
					newLanes.add(lane);
				}
			}
			// A non-null collection replaces oldLanes with the returned list, which is empty when
			// out of range; a null collection returns null and leaves oldLanes unchanged.
			oldLanes = newLanes;
		} else {
			newLanes = null;
		}
		return newLanes;
	}
}
