/*
 * Synchronous module task that returns FavoriteProviderUtil.queryDatasByCategory for category 1,
 * using the task's context; the FuncPara argument is not read.
 */
package com.ellaza.android.mapbarmap.option.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.core.module.SyncTask;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;

public class GetFavoriteTask extends SyncTask {

	public GetFavoriteTask(ModuleAbs func, Context context) {
		super(func, context);
	}

	@Override
	public Object syncTask(FuncPara funcPara) {
		return FavoriteProviderUtil.queryDatasByCategory(context, 1);
	}

}
