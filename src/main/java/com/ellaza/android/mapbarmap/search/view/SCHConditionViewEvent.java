/*
 * Drives the search-condition screen. It answers the view's actions and turns them into search
 * requests, or into moves to the map, nearby, user and hotel-booking screens, each pushed onto
 * history. The shared state is a static city name, and every search request reads it. That name is
 * set from the map center's city, the saved last-city preference, the city picker, or an
 * inverse-geocoding callback. registerListener must run first, because nearly every handler uses
 * the attached view. refreshView is the entry for framework updates: each call first re-stores the
 * map center and, unless told otherwise, re-geocodes it to refresh the city.
 */
package com.ellaza.android.mapbarmap.search.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.BackType;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.view.ActivityConfigurationContent;
import com.ellaza.android.mapbarmap.city.util.CityUtil;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.search.module.MainSearchListener;
import com.ellaza.android.mapbarmap.search.module.OnlineSearchControl;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.search.view.widget.ISCHConditionView;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnCancelListener so that cancelling a progress dialog can abort the running search
 * task through onCancel.
 */
public class SCHConditionViewEvent extends SearchViewEventAbs implements DialogInterface.OnCancelListener {
	public  static final String SEARCH_GROUP_NAME = "SCHConditionViewEvent";
	public static final int CITY_NO_CHANGE = 1;
	/**
	 * Static and reused by showToast, so a repeated message replaces the visible text instead of
	 * queueing another toast.
	 */
	private static Toast unDeleteToast;
	/**
	 * Set when a search request starts; refreshData measures elapsed time from it to decide on the
	 * failure toast. Being static, it is shared by every instance.
	 */
	private static long onlineSearchTimeStart;
	/**
	 * Task key compared with arg2 of incoming results in refreshData; onCancel sends it with the
	 * cancel action and then sets it to -1.
	 */
	private int aTask_key;
	private POIObject myPoi;
	private ProgressDialog searchPro;
	private POIObject obj = null;
	private List<POIObject> itemList;
	private ISCHConditionView mParentView;
	private ISCHConditionView.OnActionListener mActionListener = new ViewOnActionListener();
	/**
	 * When false, the next getCenterPoi call skips inverse geocoding; getCenterPoi sets it back to
	 * true, so one clear suppresses exactly one lookup.
	 */
	private boolean reGetCity = true;
	private String key;
	private POISearcher inverseGeocodeSearcher = new POISearcherImpl(context);
	/**
	 * City used by every search request; static, so all instances and the geocoding callback share
	 * it. It starts with the same default name used for the saved preference.
	 */
	private static String cityname = "北京市";
	List<String> 	 corrections;
	List<Map<String, String>> historyList;
	public SCHConditionViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		// Inverse-geocoding results overwrite the shared city and push it to the view; results of
		// any other type leave the city as it was but are still logged.
		inverseGeocodeSearcher.setOnResultListener(new SearcherListener() {
			public void onResult(Object result, int flag, int errCode) {

				if (result != null && result instanceof InverseGeocodeObject) {
					InverseGeocodeObject io = (InverseGeocodeObject) result;
					cityname = io.getCity();
					mParentView.setCity(cityname);
				}
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
					Log.d(LogTag.QUERY, "搜索主界面更新逆地理城市成功，更新后的城市为:"+cityname);
				}
			}
		});
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		this.mParentView = (ISCHConditionView) v;
		this.mParentView.setOnActionListener(mActionListener);
	}

	private class ViewOnActionListener implements ISCHConditionView.OnActionListener {

		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onSearch(String city, String key) {
			// This two-argument form always records the keyword in search history.
			onSearch(city, key, true);
		}
		@Override
		public void onSearch(String city, String key,boolean isHistroy) {
			FrameHelper.hideSoftKeyword(context, mParentView.getCurrentEditText());
			// A null or blank city or keyword does nothing: no progress bar and no request. The
			// city argument only gates the call; the request itself uses the shared cityname.
			if (city != null && !"".equals(city.trim()) && key != null && !"".equals(key.trim())) {
				showProgressBar(context.getString(R.string.newsearch_dialogmes) + key);
				doSearch(cityname, key,isHistroy);
			}
		}


		@Override
		public void startNavi(POIObject obj) {
			ViewPara vp = new ViewPara();
			vp.setActionType(1073742825);
			vp.arg1 = 1002;
			vp.setObj(new POIObject[] { obj });
			vp.arg2 = 3001;
			sendActionAndPushHistory(vp, MapAction.class);
			// 取消轨迹
			((NaviApplication) context.getApplicationContext()).setTrackMode(false);
			MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.SearchActivity");
		}

		@Override
		public void onItemToMap(POIObject obj) {
			ViewPara poiPara = new ViewPara();
			poiPara.actionType = 1073742825;
			poiPara.arg1 = 1004;
			List<POIObject> poiList = new ArrayList<POIObject>();
			poiList.add(obj);
			// The map screen receives the list plus index 0, so the single POI is the selected
			// one.
			poiPara.obj = new Object[] { poiList, 0 };
			// 取消轨迹
			((NaviApplication) context.getApplicationContext()).setTrackMode( false);
			sendActionAndPushHistory(poiPara, MapAction.class);
			MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.SearchActivity");

		}

		@Override
		public void goTONearby() {
			ViewPara ap = new ViewPara();
			// The nearby screen gets the current map center as its POI and inherits this screen's
			// arg1 and arg2.
			ap.setObj(checkCenterPoi());
			ap.actionType = 1073741826;
			ap.arg1 = viewPara.arg1;
			ap.arg2 = viewPara.arg2;
			sendActionAndPushHistory(ap, NearbyAction.class);
			MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.SearchActivity");
		}

		@Override
		public void goTOOffenAdress() {
			ViewPara para = new ViewPara();
			para.setActionType(24576);
			sendActionAndPushHistory(para, UserAction.class);

		}

		@Override
		public void goyudinghotel() {
			ViewPara ap = new ViewPara();

			ActivityConfigurationContent configurationContent = new ActivityConfigurationContent();
			configurationContent.setActivityTitle("预订酒店");

			String url = "http://hotel.example/hotel.html?fromid=YOUR_FROM_ID&est=marketing";
			// The remote config parameter can override the booking page address; the built-in
			// value is only the fallback.
			String configParams = MapNaviAnalysis.MobConfig.getConfigParams(context, "bookingHotelUrl", url);
			configurationContent.setPageUrl(configParams);
			configurationContent.setMapAdCheckBoxShow(false);

			ap.actionType = 7;
			ap.setObj(configurationContent);
			sendActionAndPushHistory(ap, AdAction.class);
		}

		@Override
		public void onSearchForSuggest(String city, String key) {
			// Suggestion searches go through setSuggest instead of setKeywords and are also saved
			// to history; no progress bar is shown for them.
			doSearch(cityname, key, true,true);
			
		}

		@Override
		public void onSearchUseNearby(String city, String key, String typeId) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 执行了周边搜索，key="+key+",typeId="+typeId);
			}

			showProgressBar(context.getString(R.string.newsearch_dialogmes) + key);
			// Nearby search saves no history and passes the optional type filter.
			doSearch(cityname, key,false,false, true, typeId);
		}

	}

	/**
	 * Builds a POI at the map's world center and clones it into the application as the shared
	 * center before returning it.
	 */
	private POIObject checkCenterPoi() {
		POIObject poiObject = new POIObject();
		poiObject.setPoint(FrameHelper.getMapController().getWorldCenter());
		((NaviApplication) context.getApplicationContext()).cloneCenterPoi(poiObject);
		return poiObject;
	}

	/**
	 * true表示存历史记录，false表示不存
	 */
	private void doSearch(String city, String key,boolean isHistory) {
		// Defaults to a plain keyword search, not a suggestion.
		doSearch(city, key, isHistory, false);
	}
	
	private void doSearch(String city, String key, boolean isHistory,boolean isSuggest) {
		// Defaults to a non-nearby search with no type filter.
		doSearch(city, key, isHistory, isSuggest, false, null);
	}
	
	/**
	 * Builds and runs one query for page 1 with 10 results in the shared city, then records
	 * history and the last city and hides the keyboard. Results come back through
	 * MainSearchListener, not through this method.
	 */
	private void doSearch(String city, String key, boolean isHistory,boolean isSuggest, boolean isNearby, String typeId) {
		NormalQueryRequest nqRequest = new NormalQueryRequest(context);
		nqRequest.setHttpGroupName(SEARCH_GROUP_NAME);
		// isNeedReturn is true only when the screen was opened with arg1 4001, the same mode in
		// which keyBack returns with arg1 4003.
		nqRequest.putCallerParam("isNeedReturn", viewPara.arg1 == 4001);
		onlineSearchTimeStart = System.currentTimeMillis();
		boolean isOnlineSearch = OnlineSearchControl.isOnlineSearch();
		// Uses online-first when the online-search switch is on, otherwise offline-first.
		nqRequest.setNetMode( isOnlineSearch  ?NetMode.ONLINE_FIRST:NetMode.OFFLINE_FIRST);
		nqRequest.putCallerParam("search_page_para", viewPara);
		nqRequest.setPageSize(10);
		nqRequest.setPageNum(1);
		nqRequest.putCallerParam("type", 1);
		nqRequest.setCity(cityname);
		if(isSuggest){
			nqRequest.setSuggest(key);
		}else {
			nqRequest.setKeywords(key);
		}
		
		if (isNearby) {
			nqRequest.userNearby();
			if (!StringUtil.isNull(typeId)) {
				nqRequest.setTypeId(typeId);
			}
		}
		
		POIObject centerPOI = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
		int lat = 0, lon = 0;
		// A missing center or any non-positive coordinate selects the default point. For example,
		// a center with lat 0 uses the default even when its lon is valid.
		if (centerPOI == null || centerPOI.getLat() <= 0 || centerPOI.getLon() <= 0) {
			// 默认到天安门之中心点
			lat = 3990850;
			lon = 11639750;
		} else {
			lat = centerPOI.getLat();
			lon = centerPOI.getLon();
		}
		nqRequest.setLocation(SearchUtil.getSearchPoint(lat, lon));
		nqRequest.setQueryListener(new MainSearchListener());
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 客户端发起了搜索请求。。。");
		}
		nqRequest.execute();
		// History is written after execute, keyed by the keyword together with the city argument.
		if(isHistory){
			SuggestionProviderUtil.insertOrUpdateSuggestion(context, key, 5, city);
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// The value saved as the last city is the city argument, while the check runs on the
		// shared cityname.
		if(!StringUtil.isequals(cityname)){
			editor.putString("lastlocationcity", city);
			editor.commit();
		}
		FrameHelper.hideSoftKeyword(context, mParentView.getCurrentEditText());
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 当前城市："+cityname+"，权限："+DataManager.isAvailable(CityUtil.getProvinceByCity(cityname)));
		}
	}

	@Override
	public void refreshView(int type, Object obj) {
		// Type 1002 suppresses the inverse geocoding in the getCenterPoi call just below, because
		// case 1002 takes the city from the picker result.
		if (type == 1002) {
			reGetCity = false;
		}
		// Runs for every type, so each refresh re-stores the map center as the shared center POI.
		getCenterPoi();
		switch (type) {
		case 1000:
			refreshData((ViewPara) obj);
			break;
		case 1001:
		{
			mParentView.getCurrentEditText().clearFocus();
			mParentView.getCurrentEditText().requestFocus();
			MapNaviAnalysis.onResume(context, "com.ellaza.android.mapbarmap.SearchActivity");
			mParentView.refreshCurrentView();
			refreshCity(null);
			break;
		}
		case 1002:

			mParentView.refresh();
			MapNaviAnalysis.onResume(context, "com.ellaza.android.mapbarmap.SearchActivity");
			refreshCity((ViewPara) obj);
			break;
		case 1003:
			refreshFirstView((ViewPara) obj);
			break;
		
		case 1007:
			ViewPara vp = (ViewPara) obj;
			// Type 1007 carries the city name directly as the ViewPara object.
			cityname = vp.getObj().toString();
			mParentView.setCity(cityname);
			break;
		}
	}

	private void refreshFirstView(ViewPara para) {
		final EditText et = (EditText) mParentView.getCurrentEditText();
		final View suggestLay = mParentView.getSuggestLay();
		// In the 4001 mode the input is focused with the keyboard open and the hot grid hidden.
		// Otherwise the grid shows, and the cursor and keyboard appear only on the first touch-up.
		if (viewPara.arg1 == 4001) {
			mParentView.setHotGridViewShow(View.GONE);
			 et.clearFocus();
			 et.requestFocus();
			 et.setCursorVisible(true);
			 suggestLay.setFocusable(true);
			 FrameHelper.showSoftKeyword(context,et);
		} else {
			mParentView.setHotGridViewShow(View.VISIBLE);
			et.clearFocus();
			et.setCursorVisible(false);
			et.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if ( event.getAction() == MotionEvent.ACTION_UP) {
						et.setCursorVisible(true);
						suggestLay.setFocusable(true);
						FrameHelper.showSoftKeyword(context,et);
					}
					// Returning false leaves the EditText's normal touch handling in place.
					return false;
				}
			});
		}
		mParentView.setCurrentView();
		// Only arg1 1002 hands over a picker result; any other value recomputes the city from the
		// center POI or the device position.
		if (para.arg1 == 1002) {
			refreshCity(para);
		} else {
			refreshCity(null);
		}
	}

	private void refreshData(ViewPara para) {
		hideProgressbar();
		// Only results tagged with the current task key are handled. arg4 equal to 1, the value of
		// CITY_NO_CHANGE, shows the already-in-city hint.
		if (para.arg2 == aTask_key) {

			if (para.arg4 == 1) {
				Toast.makeText(getContext(), "已在该城市中，请搜索关键字", Toast.LENGTH_SHORT).show();
			} else {
				// Other results show the failure toast only when more than 30,000 ms have passed
				// since the request began: 31 s elapsed shows it, 10 s does not.
				if (System.currentTimeMillis() - onlineSearchTimeStart > 30*1000) {
					showToast(context, "加载失败,请稍候再试");
				}
			}
		}
	}

	/**
	 * With null, the city comes from the center POI, then the device position, then the saved
	 * preference. With a ViewPara, the city comes from the picker Intent's CityInfo, the map moves
	 * there, and the city is saved.
	 */
	private void refreshCity(ViewPara obj) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		if (obj == null) {
			POIObject centerPOI = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "搜索主界面更新城市：centerPoi = "+centerPOI );
			}
			if (centerPOI != null && !StringUtil.isNull(centerPOI.getCity())) {
				cityname = centerPOI.getCity().trim();
				if(!StringUtil.isequals(cityname)){
					editor.putString("lastlocationcity", cityname);
					editor.commit();
				}
			} else {
				POIObject myPoi = ((NaviApplication) context.getApplicationContext()).getMyPosPoi();
				if (myPoi == null) {
					// With no position at all, fall back to the saved city, or to the default name
					// when none was saved.
					cityname = sp.getString("lastlocationcity", "北京市");
				} else if (StringUtil.isNull(myPoi.getCity())) {
					cityname = sp.getString("lastlocationcity", "北京市");
					// The position has no city yet, so the saved city is used for now and action
					// 6001 is sent with the position.
					FuncPara para = new FuncPara();
					para.setActionType(6001);
					para.setObj(myPoi);
					sendAction(para);

				} else {
					cityname = myPoi.getCity();
				}

			}
		} else {
			Intent i = (Intent) obj.getObj();
			// A null Intent returns early, leaving cityname and the view unchanged.
			if (i == null) {
				return;
			}
			 CityInfo cityInfo = (CityInfo) i.getSerializableExtra("cityResult");
			 if(!StringUtil.isNull(cityInfo.getLocation()) && !StringUtil.isequals(cityInfo.getName())){
			    	try {
						// The location is "lat,lon" in degrees, scaled by 100000 to integers. For
						// example, "39.9,116.4" gives lat 3990000 and lon 11640000, with lon as
						// the point's x.
						String latlon[] = cityInfo.getLocation().split(",");
						Point gp = new Point((int) Math.round(Double.parseDouble(latlon[1])*100000), (int) Math.round(Double.parseDouble(latlon[0])*100000));
						NaviManager.getNaviManager().getNaviController().zoomTo(9);
						NaviManager.getNaviManager().animateTo(gp);
						POIObject poiObject = new POIObject();
						poiObject.setCity(cityInfo.getName());
						poiObject.setLon((int) Math.round(Double.parseDouble(latlon[1])*100000));
						poiObject.setLat((int) Math.round(Double.parseDouble(latlon[0])*100000));
				
						((NaviApplication) context.getApplicationContext()).cloneCenterPoi(poiObject);
						NaviManager.getNaviManager().getCenterPoiGenCodeing();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			    }
			 cityname = cityInfo.getName();
				if(!StringUtil.isequals(cityname)){
					editor.putString("lastlocationcity", cityname);
					editor.commit();
				}
		}
		// Every path that reaches here trims the name before showing it; the early return above
		// skips this step.
		cityname = cityname.trim();
		mParentView.setCity(cityname);
	}

	@Override
	public BackType goBack() {
		// Hides any visible progress bar before the screen is left.
		hideProgressbar();
		return super.goBack();
	}

	public boolean keyBack() {
		FrameHelper.hideSoftKeyword(context, mParentView.getCurrentEditText());
		hideProgressbar();
		// 建议列表可见时先收起，否则返回上一页
		if (mParentView.getSuggestListViewIsVisibile() == View.VISIBLE) {
			mParentView.SetSuggestListViewGone();
		}
		else {
			
			MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.SearchActivity");
			// In the 4001 mode the screen returns with arg1 4003 and the caller's arg2 and arg3;
			// other modes do a plain back.
			if (viewPara.arg1 == 4001) {
				ViewPara para = new ViewPara();
				para.arg1 = 4003;
				para.arg2 = viewPara.arg2;
				para.arg3 = viewPara.arg3;
				goBack(para, false);
				

			} else {
				goBack();
			}
		}

		// Always reports the key as handled.
		return true;
	}

	private void showProgressBar(String message) {
		// Hiding first keeps only one progress indicator on screen.
		hideProgressbar();
		RouteTools.isProgressVisible(context, true, message);
	}
	
	private void hideProgressbar() {
		RouteTools.isProgressVisible(context, false);
	}

	public void showToast(Context context, String message) {
		if (unDeleteToast != null) {
			unDeleteToast.setText(message);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			// Built on the application context, so the cached static toast does not hold this
			// screen's context.
			unDeleteToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}
    
	/**
	 * Sends cancel action 5005 for the current task and then sets the key to -1, so later results
	 * carrying the old key no longer match in refreshData.
	 */
	public void onCancel(DialogInterface dialog) {
		FuncPara fp = new FuncPara();
		fp.actionType = 5005;
		fp.setaTask_key(aTask_key);
		sendAction(fp, SearchAction.class);
		aTask_key = -1;
	}
	
	
	public void getCenterPoi(){
		 // The point's x is stored as lon and its y as lat.
		 Point point = NaviManager.getNaviManager().getNaviMapView().getController().getMapCenter();
		 POIObject poiObject = new POIObject();
		 poiObject.setLon(point.x);
		 poiObject.setLat(point.y);
		 // 非轨迹模式下读取上次保存的城市
		 if(!((NaviApplication) context.getApplicationContext()).isTrackMode()){
			 poiObject.setCity(PreferenceManager.getDefaultSharedPreferences(context).getString("lastlocationcity", "北京市"));
		 }
		 ((NaviApplication)context.getApplicationContext()).cloneCenterPoi(poiObject);
		
		if(reGetCity){
			POIObject poi = ((NaviApplication)context.getApplicationContext()).getCenterPoi();
			// Sets the static offline flag, then asks for the center's city. The answer arrives in
			// the listener set up in the constructor.
			if(poi != null && (inverseGeocodeSearcher != null)){
				//设置离线 
				SearchManager.OFFLINE = true;
				Point poiPoint = new Point(poi.getLon(), poi.getLat());
				this.inverseGeocodeSearcher.getInverseGeocoding(poiPoint,true);
			}
		}
		// Reset here so that only the refresh that cleared the flag skips the lookup.
		reGetCity = true;
	}
}
