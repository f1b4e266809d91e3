/*
 * One ad entry held in read-only fields: id, link, date range, daily time frames and report
 * addresses. No setter or constructor is shown, so each field stays null unless it is written by
 * direct field access.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import java.util.List;

/**
 * 
 * 一条广告配置
 *
 */
public class InfoJson {
	/** 广告id */
	private String ad_id;
	/** 广告URL */
	private String url;
	/** 广告开始日期,年-月-日 */
	private String start_date;
	/** 广告结束日期,年-月-日 */
	private String end_date;
	/** 时间段,时:分:秒 */
	private List<List<String>> time_frame;
	/** 回传地址 */
	private List<BeaconsJson> beacons;

	public String getAd_id() {
		return ad_id;
	}

	public String getUrl() {
		return url;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public List<List<String>> getTime_frame() {
		return time_frame;
	}

	public List<BeaconsJson> getBeacons() {
		return beacons;
	}
}
