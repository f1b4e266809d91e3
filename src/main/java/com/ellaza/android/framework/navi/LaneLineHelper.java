/*
 * Base for lane-line listeners: constructing one registers it through
 * LaneLineManager.getInstance(). Each event is filtered and stored as lanes, and then
 * onAfterUpdate lets the subclass react.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navi.NaviLaneCollection;

import java.util.ArrayList;

public abstract class LaneLineHelper implements
		Listener.GenericListener<LaneLineEventInfo> {

	private ArrayList<NaviLaneCollection.Lane> lanes = null;
	
	private LaneLineFilter filter = null;

	public LaneLineHelper(LaneLineFilter filter) {
		super();
		setFilter(filter);
		LaneLineManager.getInstance().add(this);
	}

	@Override
	public void onEvent(LaneLineEventInfo eventInfo) {
		ArrayList<NaviLaneCollection.Lane> laneList = getFilter()
				.filter(eventInfo.getNaviLaneCollections());
		// Unlike the electronic-eye helper, a null filter result is stored too, so lanes becomes
		// null when the event carries no collection.
		setLanes(laneList);
		onAfterUpdate();
	}

	/**
	 * The filter's last non-null result, which survives events that carried no collection.
	 */
	public ArrayList<NaviLaneCollection.Lane> getOldLanesFromFilter() {
		return filter.getOldLanes();
	}
	
	public ArrayList<NaviLaneCollection.Lane> getLanes() {
		return lanes;
	}

	public void setLanes(ArrayList<NaviLaneCollection.Lane> lanes) {
		this.lanes = lanes;
	}
	
	public LaneLineFilter getFilter() {
		return filter;
	}

	public void setFilter(LaneLineFilter filter) {
		this.filter = filter;
	}

	protected abstract void onAfterUpdate();

}
