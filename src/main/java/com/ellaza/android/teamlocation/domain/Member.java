/*
 * Base class for a member's name, position, upload time and token. The fields are protected so
 * GroupMember.fromJson can set them directly; only the token has a getter here.
 */
package com.ellaza.android.teamlocation.domain;

import java.util.Date;

/**
 * 朋友圈成员：昵称、位置与上传时间；自己的成员信息带有 friend_token
 */
public class Member {
	protected String nickName;
	protected double lat;
	protected double lon;
	protected Date lastUploadTime;
	protected String friend_token;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLastUploadTime(Date lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public String getFriend_token() {
		return friend_token;
	}
}
