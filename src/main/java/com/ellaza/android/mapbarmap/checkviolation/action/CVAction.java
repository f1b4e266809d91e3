/*
 * Defines the integer action codes of the car-violation module and passes every action unchanged
 * to the base controller. Codes are grouped by the section comments. Within a group they follow a
 * base value with small offsets, as CV_AUTHORITY_GET 0x2000, CV_AUTHORITY_GET_FAIL 0x2001 and
 * CV_AUTHORITY_EDIT 0x2002.
 */
package com.ellaza.android.mapbarmap.checkviolation.action;

import com.ellaza.android.framework.core.action.ActionControlAbs;
import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;

public class CVAction extends ActionControlAbs {

	/* ------公共------ */
	// 进入车违章模块
	public static final int CV_INIT = 0x1000; // 车违章ACTION起始

	/* ------权限模块------ */
	// 获取授权页面
	public static final int CV_AUTHORITY_GET = 0x2000;
	// 授权页面获取失败
	public static final int CV_AUTHORITY_GET_FAIL = 0x2001;
	// 保存授权信息
	public static final int CV_AUTHORITY_EDIT = 0x2002;
	// 从授权页面返回
	public static final int CV_AUTHORITY_RETURN = 0x3000;

	/* ------车辆信息模块------ */
	// 添加新车
	public static final int CV_CARLIST_EDIT_NEW = 0x8001;
	// 修改车辆信息
	public static final int CV_CARLIST_EDIT = 0x8000;
	// 车型选择结果
	public static final int CV_CARLIST_RESULT = 0x8002;
	// 查询车违章
	public static final int CV_VIOLATION_GET = 0x4000;
	// 查询车违章失败,重定向至档案
	public static final int CV_VIOLATION_GET_FAIL = 0x4001;
	// 从车辆信息模块返回
	public static final int CV_VIOLATION_RETURN = 0x5000;
	/**
	 * Like every other code here, this value is distinct from the rest, so these constants can
	 * share one switch without a clash.
	 */
	public static final int CV_VIOLATION_SHORTWAY = 0x6000;

	/* ------模块退出------ */
	public static final int CV_MODULE_CANCEL = 0x7000;

	/* ------绑定结果------ */
	//user绑定失败
	public static final int CV_BIND_USER_FAIL = 0x9001;
	// userToken绑定失败,重新获取
	public static final int CV_BIND_USER_TOKEN_FAIL = 0x9002;

	public CVAction(IViewHandle viewHandle, IModuleHandle funcHandle) {
		super(viewHandle, funcHandle);
	}

	@Override
	public void action(ActPara actPara) {
		// No module-specific handling is added; the whole dispatch stays in ActionControlAbs.
		super.action(actPara);
	}

}
