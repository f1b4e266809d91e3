// Stand-in for the navigation engine's SegmentGrabInfo: a road segment picked for an overlay.
package com.ellaza.navi;

public class SegmentGrabInfo {
	public long dSegmentId;
	public int shapePointsNum;

	public int getShapePointsNum() {
		return shapePointsNum;
	}
}
