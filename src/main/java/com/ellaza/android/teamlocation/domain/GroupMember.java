/*
 * Builds one member from an item of the downloaded member list and exposes it through getters. The
 * name, position, upload time and token are inherited protected fields of Member, which fromJson
 * fills directly.
 */
package com.ellaza.android.teamlocation.domain;

import org.json.JSONObject;

import java.util.Date;

/**
 * 朋友圈里的一个成员（服务端下发的成员列表的一项）
 */
public class GroupMember extends Member {
	/** 短信邀请标记，圈内唯一；圈主为 "1" */
	private String smsflag = "";
	private String phone;
	/** 头像序号，从 1 开始 */
	private String icon;
	/** 0 离线，1 在线，2 已邀请未加入 */
	private int onLine;

	/**
	 * 从成员 json 读出：sms_flag, nick_name, phone, icon, lat, lon, time（毫秒，没有时为 -1）, online
	 */
	public static GroupMember fromJson(JSONObject json) {
		GroupMember member = new GroupMember();
		// The empty-string default gives the controller's self match a non-null value to compare.
		member.smsflag = json.optString("sms_flag", "");
		member.nickName = json.optString("nick_name", "");
		member.phone = json.optString("phone", "");
		member.icon = json.optString("icon", "");
		// A missing position reads as 0, 0.
		member.lat = json.optDouble("lat", 0);
		member.lon = json.optDouble("lon", 0);
		long time = json.optLong("time", -1);
		// A missing or negative time becomes null, and getTime maps null back to -1. For example,
		// a time of -5 reads back as -1.
		member.lastUploadTime = time >= 0 ? new Date(time) : null;
		member.onLine = json.optInt("online", 0);
		// Null when absent, so removeGroupOf never matches a member that has no token.
		member.friend_token = json.optString("friend_token", null);
		return member;
	}

	public String getSmsflag() {
		return smsflag;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhone() {
		return phone;
	}

	public String getIcon() {
		return icon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	/**
	 * 最后上传位置的时间（毫秒）；没有上传过时为 -1
	 */
	public long getTime() {
		return lastUploadTime == null ? -1 : lastUploadTime.getTime();
	}

	public int getOnLine() {
		return onLine;
	}
}
