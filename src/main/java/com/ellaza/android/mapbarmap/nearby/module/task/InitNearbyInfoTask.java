/*
 * Fetches the list of nearby info types and caches it in Global under "grid_data", where
 * ReadMoreInfoTask later reads it. doTask posts the work to the application handler, and
 * searchNearInfoType builds a fresh searcher with this task as its listener. The list then arrives
 * through onResult, which ignores every other result type.
 */
package com.ellaza.android.mapbarmap.nearby.module.task;

import android.content.Context;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;

import java.util.List;

public class InitNearbyInfoTask extends AsynchTask implements SearcherListener {

	public InitNearbyInfoTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	public void doTask() {
		// The search is queued on the application handler rather than run on the caller's thread,
		// so doTask returns before any result exists.
		NaviApplication.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				searchNearInfoType();
			}
		});

	}

	public void searchNearInfoType() {
		SearchManager.OFFLINE = true;
		POISearcher mPoiSearcher = new POISearcherImpl(context);
		mPoiSearcher.setOnResultListener(this);
        mPoiSearcher.searchNearTypeList();
	}

	@Override
	public void onResult(Object obj, int type, int extra) {
		switch (type) {
		// nearby info type list
		case 240:
			List<InfoTypeObject> list = (List<InfoTypeObject>) obj;
			Global.addData("grid_data", list);
		}
	}

}
