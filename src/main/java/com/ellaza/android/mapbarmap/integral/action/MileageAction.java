/*
 * Declares the action ids for the mileage screens and passes each action to the framework base
 * class, which also receives the view and module handles.
 */
package com.ellaza.android.mapbarmap.integral.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class MileageAction extends ActionControlAbs {

	// 跳转到"里程"首页
	public static final int MA_MILEAGE_CENTER = 23278129;
	/**
	 * Each id is a distinct int, so callers can tell which mileage step was requested.
	 */
	public static final int MA_NAVI_COMPLETE = 23278130;
	public static final int MA_REQUEST_TOTAL_RESULT = 23278131;
	public static final int MA_REQUEST_CREDITS = 23278133;
	public static final int MA_REQUEST_TOTAL_CREDITS = 23278134;
	public static final int MA_OBTAIN_CREDITS_RESULT = 23278135;
	public static final int MA_MILEAGE_DESCRIPTION = 23278132;
	public static final int MA_OBTAIN_CREDITS_FAIL = 23278136;
	public static final int MA_REQUEST_TOTAL_FAIL = 23278137;
	public static final int MA_RETURN_USERINDEX = 23278144;

	public MileageAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara para) {
		// No mileage-specific handling is added, so every ActPara goes straight to the base
		// implementation.
		super.action(para);
	}
}
