/*
 * Runs voice POI searches off the caller's thread. On one system event, sysEvent loads local city
 * data and starts a SearchControler worker. On another it stops that worker's looper. doAsynchFunc
 * queues each search on the worker.
 */
package com.ellaza.android.mapbarmap.autovoice.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.autovoice.module.task.SearchControler;
import com.ellaza.android.mapbarmap.autovoice.module.task.SearchPoiAtask;
import com.ellaza.android.mapbarmap.city.util.CityUtil;

public class AutoVoiceModule extends ModuleAbs {

	private SearchControler sControler ;
	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		// Only action type 3 builds a search; every other type is ignored.
		if (funcPara.actionType==3) {
			SearchPoiAtask spAtask=new SearchPoiAtask(this, this.context, funcPara);
			sControler.exeAtask(spAtask);
		}
	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void reset() {

	}
	@Override
	public void sysEvent(int eType) {
		if (eType==16777216) {
			CityUtil.getDataFromLocal(context, null);
			sControler=new SearchControler();
			sControler.init();
		}else if (eType==Integer.MIN_VALUE) {
			sControler.quit();
		}
		super.sysEvent(eType);
	}

}
