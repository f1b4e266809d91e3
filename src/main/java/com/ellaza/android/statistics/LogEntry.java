/*
 * One stored log row. LogUploader fills id, sid, type and json from the table.
 */
package com.ellaza.android.statistics;

/**
 * 要上传的日志对象
 */
public final class LogEntry {
	public long id;	
	public String sid;
	public String type;
	public int state = 0;
	public String json;
	public LocationRecord location;
	public ActivityRecord activity;
}
