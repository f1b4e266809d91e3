/*
 * Mutable result holder filled by the parser: response code, time, reason, total count, an untyped
 * payload and a flag.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

/**
 * 车主专卖请求的结果：结果码（1 成功）、时间、原因、总数、数据与标志。
 */
public class RealShopProviderResult {
	/**
	 * Zero until set, which is not the success code.
	 */
	private int responseCode;
	private long actTime;
	private String reason;
	private int allCount;
	/**
	 * Untyped; what it holds depends on the request, so readers cast it.
	 */
	private Object object;
	private int flag;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public long getActTime() {
		return actTime;
	}

	public void setActTime(long actTime) {
		this.actTime = actTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
