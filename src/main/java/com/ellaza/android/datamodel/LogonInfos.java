/*
 * Holds the result and user data of a logon or register request. DataAnalysis.getLogon fills it
 * one field at a time from the response.
 */
package com.ellaza.android.datamodel;

/**
 * 登录或注册的结果与用户信息
 */
public class LogonInfos {
	/** 状态：1 成功，其他为错误码 */
	private int state;
	/**
	 * The user id is kept as text exactly as the response gives it.
	 */
	private String uid;
	private String userName;
	private String nickName;
	/**
	 * The password as the pwd field returns it, stored without any further processing here.
	 */
	private String encryptPassword;
	private String lastLogonTime;
	/** 本次登录加的积分 */
	private int logonAddCent;
	/**
	 * The totals are 0 when the response lacks them or holds non-numeric text, so 0 can also mean
	 * unknown.
	 */
	private int totalCent;
	private int totalComment;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEncryptPassword() {
		return encryptPassword;
	}

	public void setEncryptPassword(String encryptPassword) {
		this.encryptPassword = encryptPassword;
	}

	public String getLastLogonTime() {
		return lastLogonTime;
	}

	public void setLastLogonTime(String lastLogonTime) {
		this.lastLogonTime = lastLogonTime;
	}

	public int getLogonAddCent() {
		return logonAddCent;
	}

	public void setLogonAddCent(int logonAddCent) {
		this.logonAddCent = logonAddCent;
	}

	public int getTotalCent() {
		return totalCent;
	}

	public void setTotalCent(int totalCent) {
		this.totalCent = totalCent;
	}

	public int getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}
}
