// Stand-in for the navigation engine's NaviProgressData: progress along the current route.
package com.ellaza.navi;

public class NaviProgressData {
	public int travelledDistance;
	public int remainingDistance;
	public int remainingTime;
}
