/*
 * Holds one vehicle's details for a violation query, with plain accessors and no validation.
 */
package com.ellaza.android.mapbarmap.checkviolation.bean;

/**
 * 一辆车的违章查询信息：车牌号（不含简称）、车型（1 大车 2 小车）、车架号、发动机号、登记证号、所在城市规则、是否本地车、变更标记（0 新增 1 修改）。
 */
public class CarInfoBean {
	private String carNum;
	/**
	 * Kept as an int with no range check, and 0 when unset.
	 */
	private int carType;
	private String classno;
	private String engineno;
	private String registno;
	/**
	 * The city's rules decide which of classno, engineno and registno the query needs.
	 */
	private CityAuthorityBean cityAuthorityBean;
	/**
	 * False until set.
	 */
	private boolean localCar;
	private String change;

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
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

	public String getRegistno() {
		return registno;
	}

	public void setRegistno(String registno) {
		this.registno = registno;
	}

	public CityAuthorityBean getCityAuthorityBean() {
		return cityAuthorityBean;
	}

	public void setCityAuthorityBean(CityAuthorityBean cityAuthorityBean) {
		this.cityAuthorityBean = cityAuthorityBean;
	}

	public boolean isLocalCar() {
		return localCar;
	}

	public void setLocalCar(boolean localCar) {
		this.localCar = localCar;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}
}
