/*
 * One violation record; every field, including score and money, is stored as a string and not
 * parsed.
 */
package com.ellaza.android.mapbarmap.checkviolation.bean;

/**
 * 一条违章记录：时间、地点、行为、扣分、罚款。
 */
public class CarViolationsInfo {
	private String datetime;
	private String area;
	private String action;
	private String score;
	private String money;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
