/*
 * Plain mutable record of one saved car: its plate, the plate at the time it was added, car and
 * power type, and a common-car flag. Setters store values as given with no checks, and commonlyCar
 * is false until set.
 */
package com.ellaza.android.bean.user;

/**
 * 我的车辆（存于 UserCarProvider）
 */
public class UserCarBean {

	/** 车牌号 */
	private String carPlateNum;
	/** 添加时的车牌号，修改车牌后仍用它找到这辆车 */
	private String carOriginal;
	/** 车辆类型，如“小客车” */
	private String carType;
	/** 动力类型，如“燃油” */
	private String carDynamicType;
	/** 常用车辆 */
	private boolean commonlyCar;

	public String getCarPlateNum() {
		return carPlateNum;
	}

	/**
	 * Changing the plate here leaves carOriginal as it was, so the two values can differ.
	 */
	public void setCarPlateNum(String carPlateNum) {
		this.carPlateNum = carPlateNum;
	}

	public String getCarOriginal() {
		return carOriginal;
	}

	public void setCarOriginal(String carOriginal) {
		this.carOriginal = carOriginal;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarDynamicType() {
		return carDynamicType;
	}

	public void setCarDynamicType(String carDynamicType) {
		this.carDynamicType = carDynamicType;
	}

	public boolean isCommonlyCar() {
		return commonlyCar;
	}

	public void setCommonlyCar(boolean commonlyCar) {
		this.commonlyCar = commonlyCar;
	}
}
