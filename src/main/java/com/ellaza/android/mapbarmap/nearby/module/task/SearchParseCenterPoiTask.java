/*
 * Reverse-geocodes the POI in funcPara.obj only to learn its city, stores that city on the
 * application's my-position POI, and sends action 6001 with the city as its object. Setup and
 * start follow the same order as ParseCenterPoiTask. The constructor creates the searcher, start
 * registers the task under the funcPara key and calls doTask, and onResult handles the answer.
 */
package com.ellaza.android.mapbarmap.nearby.module.task;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;

public class SearchParseCenterPoiTask extends AsynchTask implements SearcherListener {
	private POISearcher inverseGeocodeSearcher;
	
	public SearchParseCenterPoiTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		
		inverseGeocodeSearcher = new POISearcherImpl(context);
		inverseGeocodeSearcher.setOnResultListener(this);
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}
	
	@Override
	protected void doTask() {
		POIObject poi = (POIObject) funcPara.obj;
		if(poi != null) {
			// x holds longitude and y holds latitude. Without a POI, no lookup is made.
			Point point = new Point();
			point.x = poi.getLon();
			point.y = poi.getLat();
			SearchManager.OFFLINE = true;
			inverseGeocodeSearcher.getInverseGeocoding(point, true);
		}
	}

	@Override
	public void onResult(Object obj, int type, int extra) {
		if(obj != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) obj;
			if (inverseDetail != null) { 
				String city = inverseDetail.getCity();
				// A null or empty city, as judged by StringUtil.isNull, leaves the my-position POI
				// untouched and sends no action.
				if(!StringUtil.isNull(city)) {
					((NaviApplication) context.getApplicationContext())
							.getMyPosPoi().setCity(city);
					ViewPara vp = new ViewPara();
					vp.actionType = 6001;
					vp.setObj(city);
					sendAction(vp);
				}
			}
		}
	}
}
