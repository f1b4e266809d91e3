/*
 * Holds one payment method read from the pay configuration, with a plain getter and setter for
 * each field. copy gives the parser a separate snapshot: string fields are shared, and the two
 * lists are copied so that later changes to the working object's lists do not reach the snapshot.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种支付方式（支付配置 json 中的一项）：英文/中文名、通知与提交地址、商户号、商品号、价格、代码、充值卡运营商、话费支付参数、短信通道与号码。
 */
public class PayType {
	private String ename;
	private String cname;
	private String notify_url;
	private String submit_url;
	private String merId;
	private String goodsId;
	private String price;
	private String code;
	/**
	 * Null until set, and copy keeps a null list as null.
	 */
	private List<YeepayOperator> yeepay_operators;
	/**
	 * Null until set, handled the same way as yeepay_operators.
	 */
	private List<UupayParam> uupay_params;
	private String sChannel;
	private String sendTo;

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

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getSubmit_url() {
		return submit_url;
	}

	public void setSubmit_url(String submit_url) {
		this.submit_url = submit_url;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<YeepayOperator> getYeepay_operators() {
		return yeepay_operators;
	}

	public void setYeepay_operators(List<YeepayOperator> yeepay_operators) {
		this.yeepay_operators = yeepay_operators;
	}

	public List<UupayParam> getUupay_params() {
		return uupay_params;
	}

	public void setUupay_params(List<UupayParam> uupay_params) {
		this.uupay_params = uupay_params;
	}

	public String getsChannel() {
		return sChannel;
	}

	public void setsChannel(String sChannel) {
		this.sChannel = sChannel;
	}

	public String getSendTo() {
		return sendTo;
	}

	public void setSendTo(String sendTo) {
		this.sendTo = sendTo;
	}

	/**
	 * 复制一份（解析时同一对象反复填写，加入列表前复制）
	 */
	public PayType copy() {
		// The result never shares list objects with this one. The list elements are still the same
		// YeepayOperator and UupayParam instances, not copies made with their own copy methods.
		PayType t = new PayType();
		t.ename = ename;
		t.cname = cname;
		t.notify_url = notify_url;
		t.submit_url = submit_url;
		t.merId = merId;
		t.goodsId = goodsId;
		t.price = price;
		t.code = code;
		// A new ArrayList is made only for a non-null list. For example, a list of 3 operators
		// yields a new list holding those same 3 objects, so clearing the original afterwards
		// leaves the copy with 3.
		t.yeepay_operators = yeepay_operators == null ? null : new ArrayList<YeepayOperator>(yeepay_operators);
		t.uupay_params = uupay_params == null ? null : new ArrayList<UupayParam>(uupay_params);
		t.sChannel = sChannel;
		t.sendTo = sendTo;
		return t;
	}
}
