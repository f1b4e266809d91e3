// Stand-in for the AR renderer's ARCarInfo: a vehicle ahead as the AR view draws it.
package com.ellaza.enavi.ar.entity;

public class ARCarInfo {
	private int startX;
	private int startY;
	private int width;
	private int height;
	private int distance;
	private int speed;
	private float collisionTime;
	private boolean isFront;
	private int warnType;

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setCollisionTime(float collisionTime) {
		this.collisionTime = collisionTime;
	}

	public void setIsFront(boolean isFront) {
		this.isFront = isFront;
	}

	public void setWarnType(int warnType) {
		this.warnType = warnType;
	}
}
