/*
 * Plain holder for a single place comment, or for a place's rating summary, in which case count
 * holds the total. Fields stay null or zero until set.
 */
package com.ellaza.android.search.comment;

/**
 * 一条地点评论：用户名、评分、时间、内容；查询评分与评论数时 count 为评论总数。
 */
public class CommentObject {
	private String username;
	private float poiCent;
	private String time;
	private String content;
	private int count;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Rating as a float; it is 0 when not set.
	 */
	public float getPoiCent() {
		return poiCent;
	}

	public void setPoiCent(float poiCent) {
		this.poiCent = poiCent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
