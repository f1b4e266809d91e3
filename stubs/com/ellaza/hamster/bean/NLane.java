// Stand-in for the ADAS detector's NLane: lanes found by the network lane detector.
package com.ellaza.hamster.bean;

import java.util.ArrayList;
import java.util.List;

public class NLane implements Available {
	private int current;
	private int laneCount;
	private List lanes = new ArrayList();

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getLaneCount() {
		return laneCount;
	}

	public void setLaneCount(int laneCount) {
		this.laneCount = laneCount;
	}

	public List getLanes() {
		return lanes;
	}

	public void setLanes(List lanes) {
		this.lanes = lanes;
	}

	@Override
	public boolean available() {
		return laneCount > 0;
	}
}
