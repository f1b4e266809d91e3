/*
 * Plain holder for one list entry, with a getter and a setter for every field that store and
 * return values unchecked. Coordinates here are ints, unlike the doubles in EDriveDetailInfo.
 */
package com.ellaza.android.mapbarmap.option.bean;

/**
 * 代驾列表中的一项：区域、是否校正、距离、类型、编号、头像、坐标（十万分之一度）、名称、评分、简介。
 */
public class EDriveItemInfo {
	private String area;
	private boolean correct;
	private int distance;
	private String eattype;
	private String id;
	private String image;
	/**
	 * As ints, latitude and longitude can't hold fractional degrees directly, and the class does
	 * no conversion.
	 */
	private int lat;
	private int lng;
	private String mapViewImage;
	private String name;
	private int rating;
	private String snippet;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getEattype() {
		return eattype;
	}

	public void setEattype(String eattype) {
		this.eattype = eattype;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLng() {
		return lng;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public String getMapViewImage() {
		return mapViewImage;
	}

	public void setMapViewImage(String mapViewImage) {
		this.mapViewImage = mapViewImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
}
