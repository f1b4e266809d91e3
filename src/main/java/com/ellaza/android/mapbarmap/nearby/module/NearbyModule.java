/*
 * Nearby module handler: asynchronous action 3 starts a ParseCenterPoiTask on its own thread, and
 * every synchronous call goes to a new ReadMoreInfoTask.
 */
package com.ellaza.android.mapbarmap.nearby.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.nearby.module.task.ParseCenterPoiTask;
import com.ellaza.android.mapbarmap.nearby.module.task.ReadMoreInfoTask;

/**
 * 周边模块的功能处理：3 解析中心点（名称或城市为空时反查）；同步调用读取更多信息。
 */
public class NearbyModule extends ModuleAbs {

	@Override
	public void init() {
	}

	@Override
	public void doAsynchFunc(FuncPara aFuncPara) {
		// Other action types are ignored and start nothing.
		switch (aFuncPara.getActionType()) {
		case 3:
			new ParseCenterPoiTask(this, context, aFuncPara).start();
			break;
		}
	}

	@Override
	public Object doSyncTask(FuncPara aFuncPara) {
		// The action type isn't checked here; the task gets the whole parameter object.
		return new ReadMoreInfoTask(this, context).syncTask(aFuncPara);
	}

	@Override
	public void reset() {
	}
}
