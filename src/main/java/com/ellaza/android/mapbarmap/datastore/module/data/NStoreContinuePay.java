package com.ellaza.android.mapbarmap.datastore.module.data;

/**
 * Every field is a String or a double, so the field copy made by super.clone already leaves the
 * clone independent of the original.
 */
public class NStoreContinuePay implements Cloneable{
	
	//id	地区id	String
	private String _id;
	//timelong_limit	有效时长	String
	private String _timelong_limit;
	//coin	金币数量	String
	private String _coin;
	//price	折后价格	double
	private double _price;
	//special_price	折前价格	double
	private double _special_price;
	//special_coin	折前积分	String
	private String _special_coin;
	
	/**
	 * 获取 地区id
	 * @return	地区id
	 */
	public String get_id() {
		return _id;
	}
	/**
	 * 设置 地区id
	 * @param _id	地区id
	 */
	public void set_id(String _id) {
		this._id = _id;
	}
	/**
	 * 获取 有效时长
	 * @return	有效时长
	 */
	public String get_timelong_limit() {
		return _timelong_limit;
	}
	/**
	 * 设置 有效时长
	 * @param _timelong_limit	有效时长
	 */
	public void set_timelong_limit(String _timelong_limit) {
		this._timelong_limit = _timelong_limit;
	}
	/**
	 * 获取 金币数量
	 * @return	金币数量
	 */
	public String get_coin() {
		return _coin;
	}
	/**
	 * 设置 金币数量
	 * @param _coin	金币数量
	 */
	public void set_coin(String _coin) {
		this._coin = _coin;
	}
	/**
	 * 获取 折后价格
	 * @return	折后价格
	 */
	public double get_price() {
		return _price;
	}
	/**
	 * 设置 折后价格
	 * @param _price	折后价格
	 */
	public void set_price(double _price) {
		this._price = _price;
	}
	/**
	 * 获取 折前价格
	 * @return	折前价格
	 */
	public double get_special_price() {
		return _special_price;
	}
	/**
	 * 设置 折前价格
	 * @param _special_price	折前价格
	 */
	public void set_special_price(double _special_price) {
		this._special_price = _special_price;
	}
	/**
	 * 获取 折前积分
	 * @return	折前积分
	 */
	public String get_special_coin() {
		return _special_coin;
	}
	/**
	 * 设置 折前积分
	 * @param _special_coin	折前积分
	 */
	public void set_special_coin(String _special_coin) {
		this._special_coin = _special_coin;
	}
	
	
	
	@Override
	public String toString() {
		// Lists all six fields, which is useful in logs when comparing renewal options.
		return "NStoreContinuePay [_id=" + _id + ", _timelong_limit="
				+ _timelong_limit + ", _coin=" + _coin + ", _price=" + _price
				+ ", _special_price=" + _special_price + ", _special_coin="
				+ _special_coin + "]";
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
