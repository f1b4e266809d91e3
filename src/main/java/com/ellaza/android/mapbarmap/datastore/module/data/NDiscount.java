/*
 * Plain discount record: start and end times kept as strings, a gold-coin count, description,
 * photo URL and price, with paired accessors and a field dump in toString.
 */
package com.ellaza.android.mapbarmap.datastore.module.data;

public class NDiscount implements Cloneable{

	private String _end_time;
	private int _gold_coin;
	private String _desc;
	private String _start_time;
	private String _photo_url;
	private double _price;
	public String get_end_time() {
		return _end_time;
	}
	public void set_end_time(String _end_time) {
		this._end_time = _end_time;
	}
	public int get_gold_coin() {
		return _gold_coin;
	}
	public void set_gold_coin(int _gold_coin) {
		this._gold_coin = _gold_coin;
	}
	public String get_desc() {
		return _desc;
	}
	public void set_desc(String _desc) {
		this._desc = _desc;
	}
	public String get_start_time() {
		return _start_time;
	}
	public void set_start_time(String _start_time) {
		this._start_time = _start_time;
	}
	public String get_photo_url() {
		return _photo_url;
	}
	public void set_photo_url(String _photo_url) {
		this._photo_url = _photo_url;
	}
	public double get_price() {
		return _price;
	}
	public void set_price(double _price) {
		this._price = _price;
	}
	@Override
	public String toString() {
		return "NNDiscount [_end_time=" + _end_time + ", _gold_coin="
				+ _gold_coin + ", _desc=" + _desc + ", _start_time="
				+ _start_time + ", _photo_url=" + _photo_url + ", _price="
				+ _price + "]";
	}

	/**
	 * Implementing Cloneable lets Object.clone succeed; the copy is shallow, which is enough here
	 * because every field is a primitive or an immutable String. The method stays protected, so
	 * only this package and subclasses can call it.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		
		return super.clone();
		
	}
	
}
