/*
 * Holds one delivery address and splits its comma-joined district into province, city and area on
 * demand.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

/**
 * 收货地址：收货人、电话、行政区域（"省,市,区"）、详细地址、邮编。
 */
public class RealShopAddrInfo {
	private String id;
	private String name;
	private String phone;
	private String district;
	private String address;
	private String postcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/** 行政区域中的第 index 项（省 0、市 1、区 2），没有时为空串 */
	private String districtPart(int index) {
		// A missing district gives empty parts, so getDisplayAddr never contains the text "null".
		if (district == null) {
			return "";
		}
		String[] parts = district.split(",");
		// E.g. "A,B" has two parts, so the area (index 2) is empty; split also drops trailing
		// empty parts, so "A,," has only one.
		return index < parts.length ? parts[index] : "";
	}

	public String getProvince() {
		return districtPart(0);
	}

	public String getCity() {
		return districtPart(1);
	}

	public String getArea() {
		return districtPart(2);
	}

	/**
	 * 显示用的完整地址：省市区加详细地址
	 */
	public String getDisplayAddr() {
		// Parts are joined with no separator; an unset address adds nothing.
		return getProvince() + getCity() + getArea() + (address == null ? "" : address);
	}
}
