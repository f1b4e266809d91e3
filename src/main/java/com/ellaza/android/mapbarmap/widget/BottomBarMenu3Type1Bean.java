/*
 * Mutable holder for a route name and the int distance, speed, time and GPS count, plus a GPS-link
 * flag, each with a getter and setter. Defaults are null, 0 and false. Every field except
 * routeName is package-private, so code in the same package can bypass the accessors.
 */
package com.ellaza.android.mapbarmap.widget;

public class BottomBarMenu3Type1Bean {
	private String routeName=null;
	int distance = 0;
	int speed = 0;
	int time = 0;
	boolean isGpsLink = false;
	int gpsNum = 0;
	public int getGpsNum() {
		return gpsNum;
	}
	public void setGpsNum(int gpsNum) {
		this.gpsNum = gpsNum;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public boolean isGpsLink() {
		return isGpsLink;
	}
	public void setGpsLink(boolean isGpsLink) {
		this.isGpsLink = isGpsLink;
	}
	
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
}
