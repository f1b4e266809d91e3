/*
 * Holds one ad beacon's name, url, protocol and type behind getters only; no constructor or setter
 * here assigns them, so each stays null unless filled from outside.
 */
package com.ellaza.android.mapbarmap.map.view.act;

/**
 * 广告信标
 *
 */
public class BeaconsJson {
	/** 广告名称*/
	private String name;
	/** URL地址*/
	private String url;
	private String protocol;
	private String type;

	public String getName() {
		return name;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
