/*
 * One report address for an ad: name, URL, protocol and type, all read-only.
 */
package com.ellaza.android.mapbarmap.map.view.act;

/**
 * 广告回传地址
 *
 */
public class WQADBeacon {
	/** 名称 */
	private String name;
	/** URL地址 */
	private String url;
	private String protocol;
	private String type;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getType() {
		return type;
	}
}
