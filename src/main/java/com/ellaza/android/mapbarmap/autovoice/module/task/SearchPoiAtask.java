/*
 * Runs a keyword POI search for a voice request and forwards the response to the view side. doTask
 * reads the request Bundle and builds a query. The query takes its location from the given point
 * and its city from the current centre POI. doTask then executes the query with this task as
 * listener. onResult wraps the response in a SEARCH_REFRESH_ACTION ViewPara.
 */
package com.ellaza.android.mapbarmap.autovoice.module.task;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

public class SearchPoiAtask extends SearchBaseAtask implements QueryListener {
	public SearchPoiAtask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}
	@Override
	protected void doTask() {
		Bundle bundle=(Bundle) funcPara.getObj();
		// Without a Bundle no query is sent, so onResult is never called for this task.
		if (bundle!=null) {
			String city=((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity();
			if (funcPara.arg1==1) {
				
			}else if (funcPara.arg1==2) {
				
			}else if (funcPara.arg1==3) {
				
			}
			NormalQueryRequest nqRequest=new NormalQueryRequest(context);
			nqRequest.setQueryListener(this);
			nqRequest.setKeywords(bundle.getString("kw"));
			nqRequest.setCity(city);
			nqRequest.setPageSize(10);
			nqRequest.setLocation(SearchUtil.getSearchPoint(bundle.getInt("lat"),bundle.getInt("lon")));
			nqRequest.execute();
		}
	}

	@Override
	public void onResult(BaseQueryResponse obj) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 语音搜索，返回结果");
		}
		ViewPara vp=new ViewPara();
		vp.actionType=AutoVoiceAction.SEARCH_REFRESH_ACTION;
		vp.arg1=obj.getStatusCode();
		// The task key travels back in arg2 so the receiver can match the result to the task
		// registered in start.
		vp.arg2= funcPara.getaTask_key();
		vp.obj=obj;
		sendAction(vp);
	}
}
