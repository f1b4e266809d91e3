/*
 * Tracks one member of a group trip as a Serializable bean: identity, distance done and left, time
 * left, position, speed, city, traffic state and an arrival flag. Position is held twice, as int
 * lon/lat and as double origLon/origLat. The two pairs are set separately, and nothing here
 * converts one into the other. Several fields (distance, speedMax, origLon, origLat, city) have
 * setters only, and toString is their only reader in this class.
 */
package com.ellaza.android.bean.groupnavi;

import java.io.Serializable;

/**
 * 组队出行的一个成员和他的位置、导航状态
 */
public class GroupNaviUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户 id */
	private String userid;
	/** 头像 */
	private String userimg;
	/** 名称 */
	private String userName;
	/** 群组 id */
	private String groupId;
	/** 已行驶距离 */
	private float distance;
	/** 剩余距离 */
	private float distanceSurplus;
	/** 剩余时间 */
	private int surplusTime;
	/** 经度 */
	private int lon;
	/** 纬度 */
	private int lat;
	/** 最高速度 */
	private float speedMax;
	/** 速度 */
	private float speed;
	/** 位置更新时间（毫秒） */
	private long updateTime;
	/** 原始经度 */
	private double origLon;
	/** 原始纬度 */
	private double origLat;
	/** 所在城市 */
	private String city;
	/** 路况状态 */
	private int tmcState;
	/** 已到达 */
	private boolean over;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getDistanceSurplus() {
		return distanceSurplus;
	}

	public void setDistanceSurplus(float distanceSurplus) {
		this.distanceSurplus = distanceSurplus;
	}

	public int getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(int surplusTime) {
		this.surplusTime = surplusTime;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setSpeedMax(float speedMax) {
		this.speedMax = speedMax;
	}

	/**
	 * setSpeed leaves speedMax untouched; nothing here keeps speedMax at least as large as speed.
	 */
	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * Stored as given; nothing here compares it with the position fields or checks that it
	 * increases.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setOrigLon(double origLon) {
		this.origLon = origLon;
	}

	public void setOrigLat(double origLat) {
		this.origLat = origLat;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Raw traffic state code; no mapping to meanings lives in this class.
	 */
	public int getTmcState() {
		return tmcState;
	}

	public void setTmcState(int tmcState) {
		this.tmcState = tmcState;
	}

	/**
	 * Plain flag, not derived from distanceSurplus reaching zero.
	 */
	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

	@Override
	public String toString() {
		// Prints every field, including those with no getter.
		return "GroupNaviUser[" + "userid=" + userid + ", " + "userimg=" + userimg + ", " + "userName=" + userName + ", " + "groupId=" + groupId + ", " + "distance=" + distance + ", " + "distanceSurplus=" + distanceSurplus + ", " + "surplusTime=" + surplusTime + ", " + "lon=" + lon + ", " + "lat=" + lat + ", " + "speedMax=" + speedMax + ", " + "speed=" + speed + ", " + "updateTime=" + updateTime + ", " + "origLon=" + origLon + ", " + "origLat=" + origLat + ", " + "city=" + city + ", " + "tmcState=" + tmcState + ", " + "over=" + over + "]";
	}
}
