/*
 * Plain holder for the reply to an activation-code availability check: a code and message plus an
 * activity flag, start and end times, a version and an integer data type, all set and read through
 * paired accessors with no validation or parsing.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

public class ActiveCodeAvailable {
	private String code;
	private String msg;
	
	/**
	 * The dataType setter and getter sit above the field itself; the value stays 0 until set.
	 */
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getDataType() {
		return dataType;
	}

	// 数据类型
	private int dataType;

	/**
	 * 活动标志
	 */
	private String activity_flag;

	/**
	 * 参与活动的起始时间
	 */
	private String startTime;
	/**
	 * 参与活动的结束时间
	 */

	private String endTime;

	/**
	 * 版本
	 */
	private String version;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getActivity_flag() {
		return activity_flag;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getVersion() {
		return version;
	}



	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}



	public void setActivity_flag(String activity_flag) {
		this.activity_flag = activity_flag;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Dumps every field, dataType last, for logging; null strings print as null.
	 */
	@Override
	public String toString() {
		return "ActiveCodeAvailable [code=" + code + ", msg=" + msg
				+ ", activity_flag=" + activity_flag + ", startTime="
				+ startTime + ", endTime=" + endTime + ", version=" + version
				+ ", dataType=" + dataType + "]";
	}


	
	
}
