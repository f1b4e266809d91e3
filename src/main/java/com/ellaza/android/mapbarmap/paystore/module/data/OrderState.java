/*
 * Order status record: mostly private fields with no accessors, while the buy status and failure
 * text are public.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

import java.util.List;

public class OrderState {
	private String _code;
	
	private List<OrderShop> _shop;
	
	public int _buy_status;
	
	private String _pay_type;

	private String _create_time;

	private String _buy_time;

	private String _use_product;
	
	private String _imei;

	private String _money_total;
	
	public String _failure_context;
}
