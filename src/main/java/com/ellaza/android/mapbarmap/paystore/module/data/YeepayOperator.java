/*
 * Value holder for an operator's two names.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

/**
 * 充值卡支付的运营商：英文名、中文名。
 */
public class YeepayOperator {
	private String ename;
	private String cname;

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	/**
	 * Returns a new object with the same two name references. Setting a name on either object
	 * afterwards does not change the other.
	 */
	public YeepayOperator copy() {
		YeepayOperator o = new YeepayOperator();
		o.ename = ename;
		o.cname = cname;
		return o;
	}
}
