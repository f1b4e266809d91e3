/*
 * One city's query rules, with plain accessors. Each required number has a flag and a digit count
 * in a pair: class_ with classno, engine with engineno, regist with registno.
 */
package com.ellaza.android.mapbarmap.checkviolation.bean;

/**
 * 城市的违章查询规则：车牌简称、城市代码，及是否需要车架号/发动机号/登记证号和所需位数（0 为全部）。
 */
public class CityAuthorityBean {
	private String cityName;
	private String cityCode;
	private String addr;
	/**
	 * The trailing underscore is there because class is a Java keyword.
	 */
	private boolean class_;
	/**
	 * Read together with class_; it matters only when that flag is true.
	 */
	private int classno;
	private boolean engine;
	/**
	 * Read together with engine.
	 */
	private int engineno;
	private boolean regist;
	/**
	 * Read together with regist.
	 */
	private int registno;
	private int status;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public boolean isClass_() {
		return class_;
	}

	public void setClass_(boolean class_) {
		this.class_ = class_;
	}

	public int getClassno() {
		return classno;
	}

	public void setClassno(int classno) {
		this.classno = classno;
	}

	public boolean isEngine() {
		return engine;
	}

	public void setEngine(boolean engine) {
		this.engine = engine;
	}

	public int getEngineno() {
		return engineno;
	}

	public void setEngineno(int engineno) {
		this.engineno = engineno;
	}

	public boolean isRegist() {
		return regist;
	}

	public void setRegist(boolean regist) {
		this.regist = regist;
	}

	public int getRegistno() {
		return registno;
	}

	public void setRegistno(int registno) {
		this.registno = registno;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
