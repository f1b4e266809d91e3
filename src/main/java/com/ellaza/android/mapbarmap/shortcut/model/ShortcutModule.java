/*
 * Shortcut module whose lifecycle and asynchronous hooks have empty bodies. The synchronous task
 * hook returns null for any FuncPara.
 */
package com.ellaza.android.mapbarmap.shortcut.model;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

public class ShortcutModule extends ModuleAbs {

	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {

	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		// Callers get null regardless of funcPara, so they must handle a null result.
		return null;
	}
}
