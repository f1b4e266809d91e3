// Stand-in for the navigation engine's SmoothNaviData: an interpolated car position between guidance updates.
package com.ellaza.navi;

import android.graphics.Point;

public class SmoothNaviData {
	public Point carPos = new Point();
	public short carOri;
	public int travelledDistance;
}
