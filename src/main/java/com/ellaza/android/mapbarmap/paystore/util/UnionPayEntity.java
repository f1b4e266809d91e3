/*
 * Carries a payment reply: status, message, tn, a result flag, the order number and a returned
 * value. With getters only, the fields are filled reflectively by field name or stay at their
 * defaults.
 */
package com.ellaza.android.mapbarmap.paystore.util;

public class UnionPayEntity {


	private String status;
	private String message;
	private String tn;
	private boolean result;
	private String orderNumber;
	private String returnValue;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getTn() {
		return tn;
	}

	public boolean isResult() {
		return result;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getReturnValue() {
		return returnValue;
	}

	@Override
	public String toString() {
		// Leaves out status and message, so logs show only tn, result, the order number and the
		// return value.
		return "UnionPayEntity [tn=" + tn + ", result=" + result
				+ ", orderNumber=" + orderNumber + ", returnValue="
				+ returnValue + "]";
	}

}
