/*
 * Option module handler that picks a task by action type. List and detail requests start a
 * background task, while address, history and favourites are read synchronously and returned.
 */
package com.ellaza.android.mapbarmap.option.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.option.action.OptionAction;

/**
 * 选项模块的功能处理：代驾列表与详情（异步），常用地址、目的地历史、收藏夹的读取（同步）。
 */
public class OptionModuleHandler extends ModuleAbs {

	@Override
	public void init() {
	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		// Both codes fall through to the same list task.
		case OptionAction.OPTION_E_DRIVER_FUN:
		case OptionAction.E_DRIVER_LIST:
			new EDriveTask(this, context, funcPara).start();
			break;
		case OptionAction.E_DRIVER_DETAIL:
			new EDriveDetailTask(this, context, funcPara).start();
			break;
		}
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		case OptionAction.OPTION_OFTEN_ADDRESS:
			return new GetOftenAddressTask(this, context).syncTask(funcPara);
		case OptionAction.OPTION_HISTORICAL_DESTINATIONS:
			return new GetHistoryTask(this, context).syncTask(funcPara);
		case OptionAction.OPTION_USER_FAVORITE:
			return new GetFavoriteTask(this, context).syncTask(funcPara);
		}
		// Any other synchronous action type gives null.
		return null;
	}

	@Override
	public void reset() {
	}
}
