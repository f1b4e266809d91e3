/*
 * Synchronously returns the nearby info type list that InitNearbyInfoTask cached in Global under
 * "grid_data".
 */
package com.ellaza.android.mapbarmap.nearby.module.task;

import android.content.Context;

import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.core.module.SyncTask;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.search.poi.InfoTypeObject;

import java.util.ArrayList;
import java.util.List;

public class ReadMoreInfoTask extends SyncTask{

	public ReadMoreInfoTask(ModuleAbs func, Context context) {
		super(func, context);
	}

	@Override
	public Object syncTask(FuncPara funcPara) {
		List<InfoTypeObject> info =(List<InfoTypeObject>)Global.getData("grid_data");
		// A missing or empty cache yields a new empty list on each call, so callers never receive
		// null and need no null check.
		if(null == info || info.size() == 0){
			 List<InfoTypeObject> nullList = new ArrayList<InfoTypeObject>(); 
			 info =  nullList;
		}
		return info;
	}

}
