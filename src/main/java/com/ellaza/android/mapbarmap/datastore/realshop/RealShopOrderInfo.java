/*
 * Order record that adds shipping and payment details to the goods fields it inherits; a plain
 * bean whose setters store values unchecked.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

/**
 * 一笔商品订单：在商品信息之外有店名、收货人、电话、地址、数量、总价、快递单号，以及是否已付款、已发货。
 */
public class RealShopOrderInfo extends RealShopGoodsInfo {
	private String shopName;
	private String person;
	private String phone;
	private String address;
	/**
	 * Item count in the order; not checked against zero or negative values.
	 */
	private int shopCount;
	/**
	 * Stored as a double, so values such as 0.1 are not exact; round when formatting.
	 */
	private double moneyTotal;
	private String expressNum;
	/**
	 * Both flags start false until set, so a fresh order reads as unpaid and unshipped.
	 */
	private boolean pay;
	private boolean sended;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getShopCount() {
		return shopCount;
	}

	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}

	public double getMoneyTotal() {
		return moneyTotal;
	}

	public void setMoneyTotal(double moneyTotal) {
		this.moneyTotal = moneyTotal;
	}

	public String getExpressNum() {
		return expressNum;
	}

	public void setExpressNum(String expressNum) {
		this.expressNum = expressNum;
	}

	public boolean isPay() {
		return pay;
	}

	public void setPay(boolean pay) {
		this.pay = pay;
	}

	public boolean isSended() {
		return sended;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}
}
