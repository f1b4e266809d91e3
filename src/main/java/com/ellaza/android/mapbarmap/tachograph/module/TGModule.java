/*
 * Module for the tachograph screen whose hooks are all empty: init and reset do nothing,
 * doSyncTask returns null, and asynchronous calls and dialog cancels are ignored.
 */
package com.ellaza.android.mapbarmap.tachograph.module;

import android.content.DialogInterface;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

public class TGModule extends ModuleAbs implements DialogInterface.OnCancelListener {

	@Override
	public void init() {

	}

	@Override
	public void reset() {

	}

	@Override
	public Object doSyncTask( FuncPara aPara ) {
		return null;
	}

	@Override
	public void doAsynchFunc( FuncPara aPara ) {

	}

	@Override
	public void onCancel( DialogInterface arg0 ) {

	}

}
