/*
 * Route module whose async entry answers one action type by posting a transfer view request back
 * to the UI with an empty plan list. Other action types, the sync task, init and reset do nothing.
 */
package com.ellaza.android.mapbarmap.route.module;

import android.os.Message;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.android.mapbarmap.route.view.RouteViewHandle;
import com.ellaza.android.search.bus.TransferObject;

import java.util.ArrayList;

/**
 * 路线模块的功能处理。公交换乘的查询服务已不提供：换乘查询（397313）以空的方案列表回到
 * 换乘页（显示“无结果”并返回），换乘详情（397319）没有结果。
 */
public class RouteModule extends ModuleAbs {

	@Override
	public void init() {
	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		case 397313:
			ArrayList<Object> result = new ArrayList<Object>();
			// The request bean is echoed back when present, and a default RouteBean otherwise, so
			// the view always finds a bean at index 0 and a plan list at index 1.
			result.add(funcPara.getObj() instanceof RouteBean ? funcPara.getObj() : new RouteBean());
			result.add(new ArrayList<TransferObject>());
			ViewPara para = new ViewPara();
			para.setActionType(RouteViewHandle.SHOW_BUS_TRANSFER);
			para.setObj(result);
			para.tag = getTag();
			para.srcTag = getTag();
			// Message.obtain takes a message from the platform's pool, and the ViewPara travels in
			// obj.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = para;
			actHandle.sendMessage(msg);
			break;
		}
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

	@Override
	public void reset() {
	}
}
