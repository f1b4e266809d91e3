/*
 * Value holder for one price tier's price, channel and destination, all kept as strings.
 */
package com.ellaza.android.mapbarmap.paystore.module.data;

/**
 * 话费支付的一档参数：价格、通道、发送号码。
 */
public class UupayParam {
	private String price;
	private String channel;
	private String to;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * Copies the three references. Strings are immutable, so setting a field on either object
	 * afterwards leaves the other unchanged.
	 */
	public UupayParam copy() {
		UupayParam p = new UupayParam();
		p.price = price;
		p.channel = channel;
		p.to = to;
		return p;
	}
}
