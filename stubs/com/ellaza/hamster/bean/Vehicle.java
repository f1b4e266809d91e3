// Stand-in for the ADAS detector's Vehicle: one vehicle seen by the camera.
package com.ellaza.hamster.bean;

import android.graphics.Rect;

public class Vehicle implements Available {
	private int[] rect = new int[4];
	private int distance;
	private int speed;
	private float collisionTime;
	private boolean front;
	private boolean cache;
	private VehicleWarnType warnType = VehicleWarnType.BLUE;

	public void clone(Vehicle other) {
		rect = other.rect == null ? null : other.rect.clone();
		distance = other.distance;
		speed = other.speed;
		collisionTime = other.collisionTime;
		front = other.front;
		cache = other.cache;
		warnType = other.warnType;
	}

	@Override
	public boolean available() {
		return rect != null && rect.length >= 4 && rect[2] > 0 && rect[3] > 0;
	}

	public int[] getRect() {
		return rect;
	}

	public void setRect(int[] rect) {
		this.rect = rect;
	}

	/** The area as left, top, width, height. */
	public void setArea(Rect area) {
		rect = new int[] { area.left, area.top, area.width(), area.height() };
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public float getCollisionTime() {
		return collisionTime;
	}

	public void setCollisionTime(float collisionTime) {
		this.collisionTime = collisionTime;
	}

	public boolean isFront() {
		return front;
	}

	public void setFront(boolean front) {
		this.front = front;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public VehicleWarnType getWarnType() {
		return warnType;
	}

	public void setWarnType(VehicleWarnType warnType) {
		this.warnType = warnType;
	}
}
