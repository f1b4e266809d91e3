/*
 * Holds the settings a location client reads: a bit mask of location sources, the network host
 * type, a coordinate type string and a result type. Two helpers test the mask for satellite use
 * and for cell or Wi-Fi use.
 */
package com.ellaza.android.location;

/**
 * 定位客户端的配置：定位模组(优先级)、网络定位服务类型、坐标类型、结果类型
 */
public class LocationClientOption {

	/** 定位模组：GPS */
	public static final int PRIORITY_GPS = 0x1;
	/** 定位模组：基站 */
	public static final int PRIORITY_CELL = 0x10;
	/** 定位模组：WiFi */
	public static final int PRIORITY_WIFI = 0x100;

	/**
	 * 网络定位服务的类型
	 */
	public enum HostType {
		/** 无线网络 */
		WIRELESS
	}

	/**
	 * Defaults to satellite only, so useNetwork() stays false until the CELL or WIFI bit is set.
	 */
	private int priority = PRIORITY_GPS;
	private HostType hostType = HostType.WIRELESS;
	private String gpsCoorType;
	private int resultType;

	/**
	 * 定位模组，按位组合 {@link #PRIORITY_GPS}、{@link #PRIORITY_CELL}、{@link #PRIORITY_WIFI}
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setHostType(HostType hostType) {
		this.hostType = hostType;
	}

	public HostType getHostType() {
		return hostType;
	}

	/**
	 * 坐标类型："wd" 为 WGS84 经纬度(系统定位的原始坐标)
	 */
	public void setGPSCoorType(String gpsCoorType) {
		this.gpsCoorType = gpsCoorType;
	}

	public String getGPSCoorType() {
		return gpsCoorType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public int getResultType() {
		return resultType;
	}

	/** 是否使用 GPS 定位 */
	public boolean useGps() {
		return (priority & PRIORITY_GPS) != 0;
	}

	/** 是否使用网络(基站/WiFi)定位 */
	public boolean useNetwork() {
		// Either network bit is enough; for example 0x101 (GPS | WIFI) makes both useGps() and
		// useNetwork() true.
		return (priority & (PRIORITY_CELL | PRIORITY_WIFI)) != 0;
	}
}
