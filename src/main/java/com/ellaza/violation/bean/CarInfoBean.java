/*
 * Holds one vehicle's plate, split into a province prefix and the rest, plus frame and engine
 * numbers and sync flags. check validates the fields in a fixed order and returns the first
 * failure. toJson and fromJson round-trip all six fields, and equality and hashing use only the
 * full upper-cased plate.
 */
package com.ellaza.violation.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 车辆信息：车牌（省份简称 + 号码）、车架号、发动机号
 */
public class CarInfoBean implements Serializable, Cloneable {

	/**
	 * 车辆信息格式检查结果
	 */
	public enum CarInfoFormatStatus {
		FORMAT_OK("车辆信息正确"),
		CAR_NUM_TOP_EMPTY("请选择车牌所在省份"),
		CAR_NUM_ERROR("请输入正确的车牌号码"),
		CLASSNO_EMPTY("请输入车架号"),
		ENGINENO_EMPTY("请输入发动机号");

		private final String message;

		CarInfoFormatStatus(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	/** 省份简称，如“京” */
	private String carNumTop;
	/** 车牌号码（不含省份简称），如“A12345” */
	private String carNum;
	/** 车架号 */
	private String classno;
	/** 发动机号 */
	private String engineno;
	/** 同步状态：“0” 未变，“1” 已改，“2” 已提交同步 */
	private String change = "1";
	/** 是否只存在本地 */
	private boolean localCar = true;

	/**
	 * 车牌的省份简称（第一个字）
	 */
	public static String getAdds(String licence) {
		if (TextUtils.isEmpty(licence)) {
			return "";
		}
		// Returns only the first character; a one-character licence returns itself.
		return licence.substring(0, 1);
	}

	/**
	 * 车牌中省份简称之后的号码
	 */
	public static String getCarNo(String licence) {
		// A licence shorter than two characters has no number part and yields an empty string.
		if (TextUtils.isEmpty(licence) || licence.length() < 2) {
			return "";
		}
		return licence.substring(1);
	}

	public CarInfoFormatStatus check() {
		if (TextUtils.isEmpty(carNumTop)) {
			return CarInfoFormatStatus.CAR_NUM_TOP_EMPTY;
		}
		// The number is upper-cased first and must then be one letter followed by 5 or 6 letters
		// or digits: a12345 passes as A12345, while A1234 and 12345A fail.
		if (carNum == null || !carNum.toUpperCase().matches("[A-Z][A-Z0-9]{5,6}")) {
			return CarInfoFormatStatus.CAR_NUM_ERROR;
		}
		if (TextUtils.isEmpty(classno)) {
			return CarInfoFormatStatus.CLASSNO_EMPTY;
		}
		if (TextUtils.isEmpty(engineno)) {
			return CarInfoFormatStatus.ENGINENO_EMPTY;
		}
		return CarInfoFormatStatus.FORMAT_OK;
	}

	/**
	 * 完整车牌，如“京A12345”
	 */
	public String getCarLicenceNum() {
		// Null parts become empty strings, so a bean with nothing set yields an empty licence.
		return (carNumTop == null ? "" : carNumTop) + (carNum == null ? "" : carNum.toUpperCase());
	}

	public String getCarNumTop() {
		return carNumTop;
	}

	public void setCarNumTop(String carNumTop) {
		this.carNumTop = carNumTop;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public boolean isLocalCar() {
		return localCar;
	}

	public void setLocalCar(boolean localCar) {
		this.localCar = localCar;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("carNumTop", carNumTop);
		json.put("carNum", carNum);
		json.put("classno", classno);
		json.put("engineno", engineno);
		json.put("change", change);
		json.put("localCar", localCar);
		return json;
	}

	public static CarInfoBean fromJson(JSONObject json) {
		CarInfoBean bean = new CarInfoBean();
		// Missing keys leave the plate and number fields null, and change and localCar fall back
		// to the same defaults as a new bean.
		bean.carNumTop = json.optString("carNumTop", null);
		bean.carNum = json.optString("carNum", null);
		bean.classno = json.optString("classno", null);
		bean.engineno = json.optString("engineno", null);
		bean.change = json.optString("change", "1");
		bean.localCar = json.optBoolean("localCar", true);
		return bean;
	}

	@Override
	public CarInfoBean clone() throws CloneNotSupportedException {
		// Object.clone copies the fields one by one; each is a string or a boolean.
		return (CarInfoBean) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// Two beans that differ only in frame number, engine number or sync state are equal, and a
		// lower-case number equals its upper-case form.
		return o instanceof CarInfoBean && getCarLicenceNum().equals(((CarInfoBean) o).getCarLicenceNum());
	}

	@Override
	public int hashCode() {
		return getCarLicenceNum().hashCode();
	}

	@Override
	public String toString() {
		return "CarInfoBean[" + getCarLicenceNum() + ", change=" + change + ", local=" + localCar + "]";
	}
}
