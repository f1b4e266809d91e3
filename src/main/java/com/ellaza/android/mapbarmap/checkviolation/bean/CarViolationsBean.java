package com.ellaza.android.mapbarmap.checkviolation.bean;

import java.util.List;

/**
 * Holds one plate's query result. Every field is null until set, so callers must check before use.
 */
public class CarViolationsBean {
	
	/**
	 * @des 查询的结果时间
	 **/
	private String datetime = null;
	
	
	/**
	 * @des 车牌号码
	 **/
	private String carnum = null;
	
	/**
	 * @des 多条违章信息的列表
	 **/
	private List<CarViolationsInfo> carviolations = null;
	
	/**
	 * 
	 * @return the datetime
	 */
	public String getDatetime() {
		return datetime;
	}
	
	/**
	 * 
	 * @param carnum the carnum to set
	 */
	public void setCarNum(String carnum) {
		this.carnum = carnum;
	}
	
	/**
	 * 
	 * @return the carnum
	 */
	public String getCarNum() {
		return this.carnum;
	}
	
	
	/**
	 * 
	 * @param datetime the datetime to set
	 */
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	
	
	/**
	 * 
	 * @return the carviolations
	 */
	public List<CarViolationsInfo> getCarviolations() {
		// Returns the stored list itself, not a copy, so changes through it show in this bean.
		return carviolations;
	}
	
	/**
	 * 
	 * @param carviolations the carviolations to set
	 */
	public void setCarviolations(List<CarViolationsInfo> carviolations) {
		this.carviolations = carviolations;
	}
	
	
}
