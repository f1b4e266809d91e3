/*
 * Reads a station search request from the task's Bundle into private fields when doTask runs.
 * Absent keys fall back to type 7, an empty city and key, page size 10 and page index 1. A payload
 * that is not a Bundle stops the task instead.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;

public class SearchStationBusTaskAbs extends ManualAsynchTask{

	private int		     mPageindex;
	private int		     mPagesize;
	private int          mType;
	private String		 mCity;
	private String		 mKey;
	private FuncPara     mRequestPara;
	private int mSearchType;
	
	public SearchStationBusTaskAbs(ModuleAbs func, Context app, FuncPara funcPara) {
		super(func, app, funcPara);
	}
	
	@Override
	protected void doTask() {
		if (funcPara.getObj() != null && funcPara.getObj() instanceof Bundle) {
			// mRequestPara is assigned only on this branch, so it stays unset after a stop.
			mRequestPara = funcPara;
			Bundle bundle = (Bundle) funcPara.getObj();

			mType = bundle.containsKey("type") ? bundle.getInt("type", 7) : 7;
			mCity = bundle.containsKey("city") ? bundle.getString("city") : "";
			mKey = bundle.containsKey("key") ? bundle.getString("key") : "";
			mPagesize = bundle.containsKey("page_size") ? bundle.getInt(
					"page_size", 10) : 10;
			mPageindex = bundle.containsKey("page_index") ? bundle.getInt(
					"page_index", 1) : 1;
			
			switch (mType) {
			default:
				break;
			}
			
		} else {
			stop();
		}
	}



}
