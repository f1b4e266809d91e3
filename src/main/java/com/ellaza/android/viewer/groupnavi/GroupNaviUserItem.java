/*
 * A mutable holder for one group member on the map. Every field starts null or zero and changes
 * only through the setters, which do no checks. Some values have two accessors that share one
 * field.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * 地图上一个群组成员：位置、车速、路况、头像
 */
public class GroupNaviUserItem {

	private String userId;
	/** 位置，x 为经度，y 为纬度 */
	private Point position;
	private int tmcState;
	private float speed;
	/** 头像地址 */
	private String userImg;
	/** 头像图片 */
	private Bitmap icon;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the same userId as getUserId.
	 */
	public String getId() {
		return userId;
	}

	public Point getPoint() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public int getTmcState() {
		return tmcState;
	}

	public void setTmcState(int tmcState) {
		this.tmcState = tmcState;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	/**
	 * Has the same effect as setUserImg, because both write userImg.
	 */
	public void setUserImage(String userImage) {
		this.userImg = userImage;
	}

	public Bitmap getUserBitmap() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
