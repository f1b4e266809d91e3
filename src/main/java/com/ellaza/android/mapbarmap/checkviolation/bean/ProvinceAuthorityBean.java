package com.ellaza.android.mapbarmap.checkviolation.bean;

/**
 * Holds one province's rules. The short name is matched against the first character of a plate,
 * and cityAuthoritys lists its cities. All fields start null.
 */
public class ProvinceAuthorityBean {

	/**
	 * @authority --> private
	 * @des 表示省份简称的字段,如:鲁,用以判定首个汉字。
	 **/
	private String shortProvince = null;
	
	/**
	 * @authority --> private
	 * @des 表示省份全拼的字段，如：shandong
	 **/
	private String province = null;
	
	/**
	 * @authority --> private
	 * @des 表示该省份中，所有城市的信息
	 **/
	private CityAuthorityBean[] cityAuthoritys = null; 
	
	/**
	 * 返回省份简写的方法
	 * @return shortProvince return the shortProvince
	 */
	public String getShortProvince(){
		return shortProvince;
	}
	
	/**
	 * 设置省份简写的方法
	 * @param shortProvince the shortProvince to set
	 */
	public void setShortProvince(String shortProvince){
		this.shortProvince = shortProvince;
	}
	
	/**
	 * 返回省份全拼的方法
	 * @return province return the province
	 */
	public String getProvince(){
		return province;
	}
	
	/**
	 * 设置省份全拼的方法
	 * @param province the province to set
	 */
	public void setProvince(String province){
		this.province = province;
	}
	
	/**
	 * 返回该省份下各城市情况，声明为数组类型
	 * @return the cityAuthoritys
	 */
	public CityAuthorityBean[] getCityAuthoritys() {
		// Returns the stored array, not a copy; it is null until set.
		return cityAuthoritys;
	}
	
	/**
	 * @param cityAuthoritys the cityAuthoritys to set
	 */
	public void setCityAuthoritys(CityAuthorityBean[] cityAuthoritys) {
		this.cityAuthoritys = cityAuthoritys;
	}

	
}
