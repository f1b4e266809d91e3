/*
 * Shared holder of the current city, written through a synchronized setter on the instance
 * returned by getInstance.
 */
package com.ellaza.android.query.controller;

import com.ellaza.android.query.bean.PoiCity;

/**
 * 当前城市（切换城市时设置）
 */
public class CurrCityManager {

	private static final CurrCityManager instance = new CurrCityManager();

	private PoiCity currentCity;

	private CurrCityManager() {
	}

	public static CurrCityManager getInstance() {
		return instance;
	}

	public synchronized void setCurrentCity(PoiCity currentCity) {
		this.currentCity = currentCity;
	}
}
