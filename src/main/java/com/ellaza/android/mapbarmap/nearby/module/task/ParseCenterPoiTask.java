/*
 * Reverse-geocodes the POI passed in funcPara.obj, merges the answer into the application's center
 * POI, and then asks the view to refresh. The constructor builds the searcher once, with this task
 * as its listener. start registers the task with its module under the funcPara key and runs doTask
 * at once. onResult later updates the center POI and sends REFRESH_MORE_ACTION.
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
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;

public class ParseCenterPoiTask extends AsynchTask implements SearcherListener {
	private POISearcher inverseGeocodeSearcher;
	
	public ParseCenterPoiTask(ModuleAbs func, Context context,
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
			// Longitude goes into x and latitude into y. A null POI starts no lookup, so no
			// refresh is ever sent.
			Point point = new Point();
			point.x = poi.getLon();
			point.y = poi.getLat();
			SearchManager.OFFLINE = true;
			inverseGeocodeSearcher.getInverseGeocoding(point, true);
		}
	}

	@Override
	public void onResult(Object obj, int type, int extra) {
		
		// The target is always the application's center POI, whatever POI was geocoded, and the
		// result type is not checked.
		POIObject poi = ((NaviApplication) context.getApplicationContext())
				.getCenterPoi();
		if(obj != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) obj;
			if (inverseDetail != null) { 
				// A blank or whitespace-only name from the lookup keeps the POI's existing name.
				if(!StringUtil.isNull(StringUtil.trim(inverseDetail.getPoiName()))) {
					
					poi.setName(inverseDetail.getPoiName());
				}
				String poiadd = inverseDetail.getArea();
				 
				// The road name is appended with no separator, so area "X District" and road "Y
				// Road" give "X DistrictY Road".
				if(!StringUtil.isNull(inverseDetail.getRoadName())) {
					
					poiadd += inverseDetail.getRoadName();
				} 
				poi.setAddress(poiadd);
				poi.setCity(inverseDetail.getCity());
				poi.setLat(inverseDetail.getLat());
				poi.setLon(inverseDetail.getLon());
				((NaviApplication) context.getApplicationContext())
						.cloneCenterPoiSelf(poi);
				poi.setDirection(inverseDetail.getPoiDirection());
				ViewPara vp = new ViewPara();
				vp.actionType = NearbyAction.REFRESH_MORE_ACTION;
				vp.arg1 = extra;
				sendAction(vp);
			}
		}
	}
}
