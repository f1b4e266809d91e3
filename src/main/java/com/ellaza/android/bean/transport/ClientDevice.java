/*
 * Records the app and device that connected, built once through its Builder. After that, only the
 * device name and id are readable, and toString prints the rest except signature.
 */
package com.ellaza.android.bean.transport;

/**
 * 握手时连上服务端的客户端设备
 */
public class ClientDevice {
	private String versionName;
	private String versionCode;
	private String appName;
	private String appId;
	private String deviceType;
	private String deviceName;
	private String deviceId;
	private String signature;

	/**
	 * Private, so instances come only from Builder.
	 */
	private ClientDevice() {
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		return "ClientDevice [appName=" + appName + ", appId=" + appId + ", versionName=" + versionName
				+ ", versionCode=" + versionCode + ", deviceType=" + deviceType + ", deviceName=" + deviceName
				+ ", deviceId=" + deviceId + "]";
	}

	public static class Builder {
		/**
		 * One instance per builder: build returns the same object each time, so setter calls made
		 * after build still change the device already handed out.
		 */
		private final ClientDevice device = new ClientDevice();

		public Builder versionName(String versionName) {
			device.versionName = versionName;
			return this;
		}

		public Builder versionCode(String versionCode) {
			device.versionCode = versionCode;
			return this;
		}

		public Builder appName(String appName) {
			device.appName = appName;
			return this;
		}

		public Builder appId(String appId) {
			device.appId = appId;
			return this;
		}

		public Builder deviceType(String deviceType) {
			device.deviceType = deviceType;
			return this;
		}

		public Builder deviceName(String deviceName) {
			device.deviceName = deviceName;
			return this;
		}

		public Builder deviceId(String deviceId) {
			device.deviceId = deviceId;
			return this;
		}

		/**
		 * Stored only; no getter or toString reads it.
		 */
		public Builder signature(String signature) {
			device.signature = signature;
			return this;
		}

		/**
		 * No checks: fields that were never set stay null.
		 */
		public ClientDevice build() {
			return device;
		}
	}
}
