/*
 * Carries an ad configuration: a status, a test mode and a list of InfoJson ads, exposed by
 * getters only; nothing here assigns them, so each getter returns null until filled from outside.
 */
package com.ellaza.android.mapbarmap.map.view.act;

import java.util.List;

/**
 * 
 * 广告配置数据
 *
 */
public class ConfigJson {
	private String status;
	private String test_mode;

	/** 广告配置数组*/
	private List<InfoJson> ads;
	
	
	/**
	 * @return the ads
	 */
	public List<InfoJson> getAds() {
		return ads;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	public String getTest_mode() {
		return test_mode;
	}
}
