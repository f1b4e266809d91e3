/*
 * Mutable holder for a device's WeChat binding query: type, status and message fields beside a
 * nested QueryInfo with the binding QR code and the bound users. All fields stay null or 0 until
 * their setters run.
 */
package com.ellaza.android.bean.wechat;

import java.util.ArrayList;

/**
 * 查询设备微信绑定信息的响应
 */
public class WechatInfoBean {

	private String type;
	private int status;
	private String message;
	private QueryInfo deviceInfo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public QueryInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(QueryInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * 设备信息：绑定用的二维码和已绑定的用户
	 */
	public static class QueryInfo {
		private String qrcode;
		private ArrayList<WechatUserInfoBean> userInfos;

		public String getQrcode() {
			return qrcode;
		}

		public void setQrcode(String qrcode) {
			this.qrcode = qrcode;
		}

		/**
		 * Returns the stored list itself, so changes made through it show up in this bean.
		 */
		public ArrayList<WechatUserInfoBean> getUserInfos() {
			return userInfos;
		}

		public void setUserInfos(ArrayList<WechatUserInfoBean> userInfos) {
			this.userInfos = userInfos;
		}
	}
}
