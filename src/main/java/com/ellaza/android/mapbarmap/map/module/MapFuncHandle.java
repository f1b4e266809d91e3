/*
 * Module handle whose lifecycle and task callbacks do nothing: doSyncTask returns null, and
 * sysEvent only defers to the ModuleAbs default.
 */
package com.ellaza.android.mapbarmap.map.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

public class MapFuncHandle extends ModuleAbs {

	@Override
	public void init() {
	}

	@Override
	public void doAsynchFunc(FuncPara para) {
	}

	@Override
	public Object doSyncTask(FuncPara para) {
		return null;
	}

	@Override
	public void reset() {
	}

	@Override
	public void sysEvent(int armyType) {
		super.sysEvent(armyType);
	}

}
