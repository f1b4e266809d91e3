/*
 * Base listener that holds the NaviStatus values it watches plus a boolean flag, both set only at
 * construction and exposed through getters; subclasses supply the callback from
 * Listener.SuccinctListener.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 导航状态监听器。
 * 
 */
public abstract class NaviStatusListener implements Listener.SuccinctListener {
	/** 监听导航状态。 */
	private NaviStatus[] statuses;

	public NaviStatus[] getStatuses() {
		return statuses;
	}



	private boolean flag;

	public boolean isFlag() {
		return flag;
	}



	public NaviStatusListener(boolean flag,NaviStatus... statuses) {
		super();
		this.statuses = statuses;
		this.flag=flag;
	}


	/**
	 * Leaves flag at its default of false.
	 */
	public NaviStatusListener(NaviStatus... statuses) {
		super();
		this.statuses = statuses;
	}


}
