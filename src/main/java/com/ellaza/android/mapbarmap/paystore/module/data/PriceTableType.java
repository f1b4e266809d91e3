/*
 * Value holder for three integer prices, one per carrier field, with a copy that duplicates all
 * three.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

/**
 * 价格表中三家运营商各自的支付价格。
 */
public class PriceTableType {
	/**
	 * An int field defaults to 0, so a carrier that is never set reads as price 0.
	 */
	private int chinamobile;
	private int unicom;
	private int telecom;

	public int getChinamobile() {
		return chinamobile;
	}

	public void setChinamobile(int chinamobile) {
		this.chinamobile = chinamobile;
	}

	public int getUnicom() {
		return unicom;
	}

	public void setUnicom(int unicom) {
		this.unicom = unicom;
	}

	public int getTelecom() {
		return telecom;
	}

	public void setTelecom(int telecom) {
		this.telecom = telecom;
	}

	/**
	 * All fields are primitives, so this field-by-field copy is fully independent of the source.
	 */
	public PriceTableType copy() {
		PriceTableType t = new PriceTableType();
		t.chinamobile = chinamobile;
		t.unicom = unicom;
		t.telecom = telecom;
		return t;
	}
}
