/*
 * Synchronous module task that returns FavoriteProviderUtil.queryOfenAddresses called with the
 * task's context and false; the FuncPara argument is not read, so each call runs the same query.
 */
package com.ellaza.android.mapbarmap.option.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.core.module.SyncTask;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;

public class GetOftenAddressTask extends SyncTask {

	public GetOftenAddressTask(ModuleAbs func, Context context) {
		super(func, context);
	}

	@Override
	public Object syncTask(FuncPara funcPara) {
		return FavoriteProviderUtil.queryOfenAddresses(context, false);
	}

}
