/*
 * Carries one group voice message as a Serializable bean: sender identity, group, length in
 * seconds, upload time, send status and the local audio path. All fields are plain get/set pairs
 * with no validation, and no defaults beyond Java's zero and null.
 */
package com.ellaza.android.bean.groupnavi;

import java.io.Serializable;

/**
 * 组队出行的一条语音消息
 */
public class ChatVoiceBean implements Serializable {

	/**
	 * Explicit serialization id, so it does not shift when the class changes shape; Java
	 * serialization checks it when reading back a stored instance.
	 */
	private static final long serialVersionUID = 1L;

	/** 消息 id */
	private String id;
	/** 发送者 */
	private String userid;
	/** 发送者名称 */
	private String username;
	/** 发送者头像 */
	private String userimg;
	/** 时长（秒） */
	private int timelong;
	/** 群组 id */
	private String groupid;
	/** 上传时间（毫秒） */
	private long uptime;
	/** 状态：1 发送中，2 已发送，4 发送失败 */
	private int status;
	/** 本地语音文件 */
	private String filePath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public int getTimelong() {
		return timelong;
	}

	public void setTimelong(int timelong) {
		this.timelong = timelong;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public long getUptime() {
		return uptime;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is stored; values other than 1, 2 and 4 are not rejected.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String toString() {
		return "ChatVoiceBean[" + "id=" + id + ", " + "userid=" + userid + ", " + "username=" + username + ", " + "userimg=" + userimg + ", " + "timelong=" + timelong + ", " + "groupid=" + groupid + ", " + "uptime=" + uptime + ", " + "status=" + status + ", " + "filePath=" + filePath + "]";
	}
}
