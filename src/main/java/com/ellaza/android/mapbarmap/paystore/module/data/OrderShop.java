/*
 * Two private strings, name and price, with no accessors in this class.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

public class OrderShop {
	private String _name;

	private String _price;
}
