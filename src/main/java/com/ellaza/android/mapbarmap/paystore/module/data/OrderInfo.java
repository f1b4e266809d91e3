/*
 * Public fields for an order: id, three price strings and an integer code.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

public class OrderInfo {
	public String _id;
	public String _common_price;
	public String _discount_price;
	public String _continue_price;
	public int _code;
}
