// Stand-in for the ADAS detector's GpsInfo: the car's position, heading and speed given to the detector.
package com.ellaza.hamster.bean;

public class GpsInfo {
	private int lat;
	private int lon;
	private short heading;
	private int speed;

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public short getHeading() {
		return heading;
	}

	public void setHeading(short heading) {
		this.heading = heading;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
