/*
 * Synchronous task that returns the category 4 records from FavoriteProviderUtil after trimming
 * them to at most MOST_HISTORY_NUMBER entries; the FuncPara argument is not read.
 */
package com.ellaza.android.mapbarmap.option.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.core.module.SyncTask;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.Vector;

public class GetHistoryTask extends SyncTask {

	/** 历史最多的显示条数 */
	private static final int MOST_HISTORY_NUMBER = 30;

	public GetHistoryTask(ModuleAbs func, Context context) {
		super(func, context);
	}

	@Override
	public Object syncTask(FuncPara funcPara) {
		Vector<POIObject> obj = FavoriteProviderUtil
				.queryDatasByCategory(this.context, 4);
		Vector<POIObject> oftenObject = obj;
		// With 35 rows, the entries at indexes 30 to 34 are deleted one by one, keeping the first
		// 30 in query order, and the list is read again so the return reflects the deletions; a
		// null query result is returned unchanged.
		if (oftenObject != null && oftenObject.size() > MOST_HISTORY_NUMBER) {
			// 如果历史大于30，那么删掉多余的条数，保证显示30条
			for (int j = MOST_HISTORY_NUMBER; j < oftenObject.size(); j++) {
				POIObject mPoi = new POIObject();
				mPoi = oftenObject.get(j);
				// 如果存在多余的条数，那么删除这部分对应的poi
				FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context,
						mPoi, 4);
			}
			// 删除后重新获取历史记录
			obj = FavoriteProviderUtil
					.queryDatasByCategory(this.context, 4);
		}
		return obj;
	}

}
