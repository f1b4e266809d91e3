package com.ellaza.android.bean.datastore;

/**
 * 价格表中按运营商区分的价格
 */
public class PriceTableType {
	/** 移动价格 */
	private int chinamobile;
	/** 联通价格 */
	private int unicom;
	/** 电信价格 */
	private int telecom;

	public void setChinamobile(int chinamobile) {
		this.chinamobile = chinamobile;
	}

	public void setUnicom(int unicom) {
		this.unicom = unicom;
	}

	public void setTelecom(int telecom) {
		this.telecom = telecom;
	}

	PriceTableType copy() {
		PriceTableType type = new PriceTableType();
		type.chinamobile = chinamobile;
		type.unicom = unicom;
		type.telecom = telecom;
		return type;
	}
}
