/*
 * Callbacks for the outcome of a route calculation. Used as an AConfig.Operation, handling the
 * operation reports success.
 */
package com.ellaza.android.controller;

import com.ellaza.android.bean.AConfig;

/**
 * 算路结果的自定义操作：算路成功、打开目标页面前调用 onCalcRouteSuccess
 */
public abstract class NaviOperation implements AConfig.Operation {

	public abstract void onCalcRouteSuccess();

	public abstract void onCalcRouteFail();

	public abstract void onCalcRouteCancel();

	public abstract void onAutoNavi();

	@Override
	public boolean handleOperation() {
		// Only the success callback runs here; the fail, cancel and auto-navi callbacks are left
		// to other callers. The method always returns false.
		onCalcRouteSuccess();
		return false;
	}
}
