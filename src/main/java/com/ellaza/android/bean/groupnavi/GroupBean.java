/*
 * Describes one travel group as a Serializable bean: names, destination coordinates as ints, owner
 * id and creation time. The fields are set one by one and read back through getters, except
 * creatTime, which has a setter only.
 */
package com.ellaza.android.bean.groupnavi;

import java.io.Serializable;

/**
 * 组队出行的群组
 */
public class GroupBean implements Serializable {

	/**
	 * Fixed serialization id, checked by Java serialization when a stored copy is read back.
	 */
	private static final long serialVersionUID = 1L;

	/** 群组 id */
	private String groupId;
	/** 群名称 */
	private String groupName;
	/** 目的地名称 */
	private String destName;
	/** 目的地经度 */
	private int lon;
	/** 目的地纬度 */
	private int lat;
	/** 群主的用户 id */
	private String owerId;
	/** 创建时间（毫秒） */
	private long creatTime;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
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

	public String getOwerId() {
		return owerId;
	}

	public void setOwerId(String owerId) {
		this.owerId = owerId;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	@Override
	public String toString() {
		// This is the only read of creatTime in the class; lon and lat print as raw ints with no
		// unit conversion.
		return "GroupBean[" + "groupId=" + groupId + ", " + "groupName=" + groupName + ", " + "destName=" + destName + ", " + "lon=" + lon + ", " + "lat=" + lat + ", " + "owerId=" + owerId + ", " + "creatTime=" + creatTime + "]";
	}
}
