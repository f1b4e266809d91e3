/*
 * Holds one place comment, filled from a comment record by DataAnalysis.getAllCommentinfos.
 */
package com.ellaza.android.datamodel;

/**
 * 一条地点评论
 */
public class CommentInfo {
	private String userName;
	private String nickName;
	private String content;
	private String time;
	/** 评分 */
	private float value;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The score is parsed as a double and narrowed to float, so a missing or malformed score gives
	 * 0.
	 */
	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
