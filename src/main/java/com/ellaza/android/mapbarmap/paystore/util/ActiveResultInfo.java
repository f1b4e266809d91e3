/*
 * Holds the outcome of an order activation query: the activation code, the order status code with
 * its description, and an error code with its description. There are no setters or constructor, so
 * the fields stay null unless a reflective mapper fills them by these exact names.
 */
package com.ellaza.android.mapbarmap.paystore.util;

public class ActiveResultInfo {

	
	/** 激活码 */
	private String active_code;
	/** 订单状态代码 */
	private String no_status;
	/** 订单状态描述 */
	private String description;
	/** 出错代码 */
	private String error_id;
	/** 出错代码描述 */
	private String no_desc;
	
	public String getActive_code() {
		return active_code;
	}

	public String getNo_status() {
		return no_status;
	}

	public String getDescription() {
		return description;
	}

	public String getError_id() {
		return error_id;
	}

	public String getNo_desc() {
		return no_desc;
	}

	@Override
	public String toString() {
		// Prints every field, including a null one as "null".
		return "ActiveResultInfo [active_code=" + active_code + ", no_status="
				+ no_status + ", description=" + description + ", error_id="
				+ error_id + ", no_desc=" + no_desc + "]";
	}
	
	
	
}
