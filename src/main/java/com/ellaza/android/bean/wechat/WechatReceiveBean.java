/*
 * Mutable holder for a pushed WeChat message: its type, a nested LocationBean with coordinates,
 * name and scale, and the sending user as a WechatUserInfoBean. Nested beans are null until set.
 */
package com.ellaza.android.bean.wechat;

/**
 * 微信推送来的消息：发来的位置和发送者
 */
public class WechatReceiveBean {

	private String type;
	private LocationBean locationInfo;
	private WechatUserInfoBean bindInfo;

	public void setType(String type) {
		this.type = type;
	}

	public LocationBean getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationBean locationInfo) {
		this.locationInfo = locationInfo;
	}

	public WechatUserInfoBean getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(WechatUserInfoBean bindInfo) {
		this.bindInfo = bindInfo;
	}

	/**
	 * 微信发来的位置（经纬度为度）
	 */
	public static class LocationBean {
		/**
		 * Both coordinates stay 0 until set, so these fields alone cannot tell an unset location
		 * from the point 0,0.
		 */
		private double lat;
		private double lon;
		private String name;
		private String scale;

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setScale(String scale) {
			this.scale = scale;
		}
	}
}
