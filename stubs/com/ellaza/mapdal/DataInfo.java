// Stand-in for the navigation engine's DataInfo: the licence record of one data set.
package com.ellaza.mapdal;

public class DataInfo {
	public String id;
	public DateTime expiredTime;

	public DataInfo() {
	}

	public DataInfo(String id, short year, short month, short day, short hours, short minutes, short seconds) {
		this.id = id;
		this.expiredTime = new DateTime(year, month, day, hours, minutes, seconds);
	}
}
