/*
 * Event payload holding the NaviLaneCollection that LaneLineHelper.onEvent passes to its filter.
 */
package com.ellaza.android.framework.navi;

import com.ellaza.android.mapbarmap.util.listener.EventInfoBase;
import com.ellaza.navi.NaviLaneCollection;

public class LaneLineEventInfo extends EventInfoBase {

	private NaviLaneCollection naviLanes;
	
	public LaneLineEventInfo() {}
	

	public NaviLaneCollection getNaviLaneCollections() {
		return naviLanes;
	}

	public void setNaviLaneCollections(NaviLaneCollection naviLaneCollections) {
		this.naviLanes = naviLaneCollections;
	}

}
