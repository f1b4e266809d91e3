// Stand-in for the navigation engine's NaviSessionData: one guidance update (car position, next turn, distances...).
package com.ellaza.navi;

import android.graphics.Point;

public class NaviSessionData {
	public Point carPos = new Point();
	public short carOri;
	public float speed;
	public int speedLimit;
	public String roadName = "";
	public String nextRoadName = "";
	public int turnIcon;
	public int turnIconDistance;
	public int turnIconProgress;
	public String turnDistanceStr = "";
	public int distanceToTurn;
	public boolean hasTurn;
	public int curManeuverLength;
	public int currentSegmentIndex;
	public int routeLength;
	public int travelledDistance;
	public int suggestedMapScale;
	public int signInfo;
	public boolean drifting;
	public boolean gpsPredicting;
}
