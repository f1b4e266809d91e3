/*
 * Runs one POI search and reports its result as a Bundle to the module that asked for it. doTask
 * posts handleTask to the application handler. handleTask copies the request Bundle into fields,
 * adjusts the page index for paging types, sets the category id for types 2 and 3, and executes a
 * new NormalQueryRequest. onResult(Object, boolean, int, int) routes the outcome: city data goes
 * to goNewCity or returnCityPoi, online results go to dealSearchPoiData, and most offline ones go
 * to dealOfflinePoiData. Every result builder reads the fields that handleTask set, and the static
 * onlineData carries the last result's online flag into later paging tasks.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.city.util.CityUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.CityInfo;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.response.PoiQueryResponse;
import com.ellaza.android.query.bean.CategoryItem;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * POI搜索任务的基类，负责发起查询并把结果返回给请求方
 * 
 */

public class SearchPOITaskAbs extends ManualAsynchTask implements QueryListener {
	// 搜索编号
	private int		     mSerial;

	/**
	 * City and keyword from the request, copied unchanged into every result Bundle under "city"
	 * and "key".
	 */
	private String		 mCity;
	private String		 mKey;
	private List<CityDistribution>		        cities;
	private List<DistrictDistribution>		        distributions;
	/**
	 * Gates the one-time nationwide retry in dealSearchPoiData. It is cleared before the retry
	 * starts, so a second empty result is returned as an empty list.
	 */
	boolean isOnlineContinue = false;
	/**
	 * Defaults to true when "search_need_changetype" is absent. While it is true, an empty online
	 * result is returned as is and the nationwide retry is never tried.
	 */
	private boolean mNeedChangeSearchType;
	// 纬度
	private int		     mLatitude;
	// 经度
	private int		     mLongtitude;

	/**
	 * Search type from the request, default 1. Types 11 and 12 page forward and back; types 2 and
	 * 3 are category searches that pass the type code to the request.
	 */
	private int		     mType;
	private int		     mSort;
	/**
	 * Set from "page_index", shifted by one for types 11 and 12, then replaced by the page number
	 * that onResult receives.
	 */
	private int		     mPageindex;
	private int		     mPagesize;
	private String		 mTypeName;
	private String		 mTypeCode;
	private String		 mPOILabel;
	private Map<String, Object> params;
	private FuncPara	 mRequestPara;
	/**
	 * Static, so every instance shares it. It holds the online flag of the latest result, which
	 * the next paging task reuses as isUserOnline.
	 */
	private static boolean onlineData;
	private String		 typeId;
	private boolean isNeedReturn=false;

	private int range;//查询范围
	private boolean isUserOnline;//是否是在线搜索
	
	private boolean offlineRequest;

	public SearchPOITaskAbs(ModuleAbs func, Context app, FuncPara funcPara) {
		super(func, app, funcPara);

	}

	/**
	 * Created anew on each handleTask run, including the nationwide retry.
	 */
	private NormalQueryRequest	nqRequest;



	@Override
	protected void doTask() {
		// handleTask runs later on the application handler's thread, not the caller's.
		// dealSearchPoiData also calls doTask to restart the search with the changed request
		// Bundle.
		NaviApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				handleTask();
			}
		});
	}

	
	private void handleTask() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 搜索正式开始执行");
		}
		nqRequest = new NormalQueryRequest(context);
		
		// Only a Bundle payload starts a search. Anything else stops the task and leaves
		// mRequestPara unset, and every result builder reads that field.
		if (funcPara.getObj() != null && funcPara.getObj() instanceof Bundle) {
			mRequestPara = funcPara;
			Bundle bundle = (Bundle) funcPara.getObj();

			// Without "serial", a new number comes from FrameHelper.getSerial(). Either way it is
			// sent back as "serial" in each result.
			mSerial = bundle.containsKey("serial") ? bundle.getInt("serial",FrameHelper.getSerial()):FrameHelper.getSerial();
			
			range=bundle.containsKey("search_range") ? bundle.getInt("search_range") : 3000;
			isUserOnline = OnlineSearchControl.isOnlineSearch();

			mType = bundle.containsKey("type") ? bundle.getInt("type", 1) : 1;
			
			mCity = bundle.containsKey("city") ? bundle.getString("city") : "";
			
			mKey = bundle.containsKey("key") ? bundle.getString("key") : "";
			// typeId and mTypeCode read the same key, but when the key is absent typeId is null
			// while mTypeCode is the empty string. Only typeId reaches the request.
			typeId = bundle.containsKey("poi_type_code") ? bundle.getString("poi_type_code") : null;
			
			isNeedReturn = bundle.containsKey("isNeedReturn") ? bundle.getBoolean("isNeedReturn") : false;
			
			// A key that StringUtil.isNull rejects leaves the previous NaviApplication.msearchkey
			// in place.
			if(!StringUtil.isNull(mKey)){
				NaviApplication.msearchkey = mKey;
			}
			mLatitude = bundle.containsKey("latitude") ? bundle.getInt(
					"latitude", 0) : 0;
			// The key is spelled "lontitude" here and in every result Bundle, so readers must use
			// that spelling.
			mLongtitude = bundle.containsKey("lontitude") ? bundle.getInt(
					"lontitude", 0) : 0;
			mPagesize = bundle.containsKey("page_size") ? bundle.getInt(
					"page_size", 10) : 10;
			mPageindex = bundle.containsKey("page_index") ? bundle.getInt(
					"page_index", 1) : 1;
			mTypeName = bundle.containsKey("poi_type_name") ? bundle
					.getString("poi_type_name") : "";
			mTypeCode = bundle.containsKey("poi_type_code") ? bundle
					.getString("poi_type_code") : "";
			mPOILabel = bundle.containsKey("poi_label") ? bundle
					.getString("poi_label") : "";
			// 用来获得extra标签的参数
			params = bundle.containsKey("search_type_params")? (Map) bundle.getSerializable("search_type_params") : null;
					
			mSort = bundle.containsKey("sort") ? bundle.getInt("sort", 1) : 1;
			
			mNeedChangeSearchType=bundle.containsKey("search_need_changetype") ? bundle
					.getBoolean("search_need_changetype") : true;
					
			offlineRequest=bundle.containsKey("search_offline") ? bundle
					.getBoolean("search_offline") : false;
			
			
			// Example: type 11 with page_index 2 gives mPageindex 3 and takes isUserOnline from
			// the previous result's onlineData. Type 12 with page_index 2 gives 1.
			switch (mType) {
			case 11:
				// 翻页：沿用上次的在线/离线方式
				mPageindex++;
				isUserOnline = onlineData;
				break;
				
			case 12:
				mPageindex--;
				isUserOnline = onlineData;
				break;
				
			case 2:
			case 3:
				// 分类搜索
				nqRequest.setTypeId(typeId);
				break;
				
			default:
				break;
			}
			
			nqRequest.execute();
		} else {
			stop();
		}
	}

	public void onResult(Object obj, boolean isOnline, int status, int pageNum) {
		// Stored before routing, so a paging task started after this result reuses its online
		// flag.
		onlineData = isOnline;
		mPageindex = pageNum;
		if (isOnline) {
			// Online, only status 200 counts as success. Any other status yields an empty list,
			// with that status sent as "result".
			if (status == 200) {
				if(!(obj instanceof NormalQueryResponse)){
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, "SearchPOITaskAbs:在线搜索，收到的返回值类型错误");
					}
					// A payload of the wrong type is reported as an empty result that still
					// carries status 200.
					dealSearchPoiData(null, status);
				} else{
					int dataType=((NormalQueryResponse) obj).getDataType();
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, "在线搜索数据类型："+dataType);
					}
					switch (dataType) {
					// Data type 2 carries a city instead of POIs. The task either returns that
					// city to the caller or switches the map to it, and it sends no POI list.
					case 2://非搜索页面，收到城市数据，进行处理
						if(isNeedReturn){//回退到上级页面
							returnCityPoi(obj, status);
						}else{//直接切换到该城市
							goNewCity(obj, status);
						}
						return;
					default:
						break;
					}
					dealSearchPoiData(obj, status);
				}
				
			}else{
				if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
					Log.i(LogTag.QUERY,
							"SearchPOITaskAbs -> 在线失败搜索，失败错误码：status = "
									+ status);
				}
				dealSearchPoiData(null, status);
			}
		} else {
			// Offline, statuses 2, 3 and 5 give an empty offline result, and 200 converts the
			// POIs. Any other status goes to the online builder with null data, so it is sent with
			// action type 3002 and without the response fields.
			switch (status) {
			case 2:
			case 3:
			case 5:
				if (Log.isLoggable(LogTag.QUERY, Log.DEBUG)) {
					Log.i(LogTag.QUERY,
							"SearchPOITaskAbs -> 离线失败搜索，失败错误码：status = "
									+ status);
				}
				dealOfflinePoiData(null, status);
				break;
				
			case 200:
				
				dealOfflinePoiData(obj, status);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 离线搜索成功");
				}

				break;
				
			default:
				dealSearchPoiData(null, status);
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 离线搜索失败，未知原因。失败错误码：staus = "
							+ status);
				}
				break;
			}
		}
	}

	private List<POIObject> tarList = null;

	/**
	 * Maps each top-level category name to the names of its children, in order. A repeated
	 * top-level name replaces the earlier entry.
	 */
	private HashMap<String, ArrayList<String>> parseTopics(
			List<CategoryItem> category) {
		HashMap<String, ArrayList<String>> topics = new HashMap<String, ArrayList<String>>();
		for (CategoryItem tcObj : category) {
			String tcName = tcObj.getName();
			List<CategoryItem> subObjs = tcObj.getChildren();
			ArrayList<String> subTopic = new ArrayList<String>();
			for (CategoryItem subObj : subObjs) {
				subTopic.add(subObj.getName());
			}
			topics.put(tcName, subTopic);
		}
		return topics;
	}

	// 处理离线sdk返回的请求
	private void dealOfflinePoiData(Object data, int resultCode) {
		tarList = new ArrayList<POIObject>();
		PoiQueryResponse pqResponse = null;
		
		// Only a PoiQueryResponse is converted, first by PoiTransferUtil and then by
		// SearchUtil.transPoiList. Any other data gives an empty list.
		if (data != null && data instanceof PoiQueryResponse) {
			pqResponse = (PoiQueryResponse) data;
			tarList = SearchUtil.transPoiList(PoiTransferUtil.transferToPoiObjs(pqResponse.getPois()));
		} else {
			tarList = new ArrayList<POIObject>();
		}
		ViewPara para = new ViewPara();

		para.arg1 = funcPara.arg1;
		// arg2 carries the requester's task key from mRequestPara, which handleTask set.
		para.arg2 = mRequestPara.getaTask_key();
		para.arg3 = funcPara.arg3;
		Bundle bundle = new Bundle();
		bundle.putInt("serial", mSerial);
		bundle.putInt("result", resultCode);
		// Without a response, the paging values are reset to size 10, page 1 and zero counts. With
		// one, only size and index are sent and the counts are left out.
		if (pqResponse == null) {
			bundle.putInt("page_size", 10);
			bundle.putInt("page_index", 1);
			bundle.putInt("total_count", 0);
			bundle.putInt("page_count", 0);
		} else {
			bundle.putInt("page_size", mPagesize);
			bundle.putInt("page_index", mPageindex);
		}
		bundle.putSerializable("data", (Serializable) tarList);
		bundle.putString("city", mCity);
		bundle.putString("key", mKey);
		bundle.putInt("type", mType);
		bundle.putString("poi_type_name", mTypeName);
		bundle.putString("poi_type_code", mTypeCode);
		bundle.putInt("sort", mSort);
		bundle.putInt("latitude", mLatitude);
		bundle.putInt("lontitude", mLongtitude);

		para.setObj(bundle);
		// No action type is set here, unlike the online builder, which sets 3002.
		sendAction(para, mRequestPara.getSrcTag());

	}

	// 处理在线返回的请求
	private void dealSearchPoiData(Object data, int resultCode) {
		// Callers pass null whenever the payload is not a NormalQueryResponse, so this cast only
		// ever meets null or that type.
		NormalQueryResponse nqResponse=(NormalQueryResponse) data;
		
		List<POIObject> tarList=new ArrayList<POIObject>();
		// Empty means a null response, a null POI list or a list of size zero.
		if (nqResponse==null || nqResponse.getPois()==null || nqResponse.getPois().size()<=0) {
			// When this flag is false, isOnlineContinue is true and the network is linked, the
			// original request Bundle's "city" is rewritten to the nationwide value, the flag is
			// cleared and doTask reruns. Nothing is sent for this empty result.
			if(mNeedChangeSearchType){
				tarList = new LinkedList<POIObject>();
			}else{
				//切换到全国搜索
				if(isOnlineContinue && NetInfoUtil.getInstance().isNetLinked()){//在线全国搜索
					((Bundle)funcPara.getObj()).putString("city", "全国");
					isOnlineContinue = false;
					doTask();
					return;
				}else{
					tarList = new LinkedList<POIObject>();
				}
				
			}
		} else {
			tarList = SearchUtil.transPoiList(PoiTransferUtil.transferToPoiObjs(nqResponse.getPois()));
		}
		ViewPara para = new ViewPara();

		para.arg1 = funcPara.arg1;
		para.arg2 = mRequestPara.getaTask_key();
		para.arg3 = funcPara.arg3;
		Bundle bundle = new Bundle();
		bundle.putInt("serial", mSerial);
		bundle.putInt("result", resultCode);
		// A non-null response with no POIs still reports the requested page size and index rather
		// than the reset values.
		if (nqResponse == null) {
			bundle.putInt("page_size", 10);
			bundle.putInt("page_index", 1);
			bundle.putInt("total_count", 0);
			bundle.putInt("page_count", 0);
		} else {
			bundle.putInt("page_size", mPagesize);
			bundle.putInt("page_index", mPageindex);
		}
		bundle.putSerializable("data", (Serializable) tarList);
		bundle.putString("city", mCity);
		bundle.putString("key", mKey);
		bundle.putInt("type", mType);
		bundle.putString("poi_type_name", mTypeName);
		bundle.putString("poi_type_code", mTypeCode);
		
		// These response fields are added only when a response exists, so readers must allow them
		// to be missing.
		if(nqResponse!=null){
			bundle.putSerializable("search_citys_list", (Serializable) nqResponse.getCities());
			bundle.putSerializable("search_distributions_list", (Serializable) nqResponse.getDistributions());
			bundle.putSerializable("search_city_jump_type", nqResponse.getDistrictSwap());
			bundle.putSerializable("corrections_list", (Serializable) nqResponse.getCorrections());
			bundle.putSerializable("search_current_city", nqResponse.getCurrentDistrict());
			bundle.putSerializable("search_suggest_city", (Serializable) nqResponse.getSuggestCities());
			bundle.putInt("search_data_type", nqResponse.getDataType());
		}
		
		bundle.putInt("sort", mSort);
		bundle.putInt("latitude", mLatitude);
		bundle.putInt("lontitude", mLongtitude);

		// A subclass whose sendAction sets its own type, such as SearchPOIDetailTask, replaces
		// this value.
		para.setActionType(3002);
		para.setObj(bundle);
		sendAction(para, mRequestPara.getSrcTag());

	}

	private List<POIObject> transOfflinePoiList(List<Poi> srcList) {
		List<POIObject> tarList = new LinkedList<POIObject>();
		if (srcList == null || srcList.size() == 0) {
			return tarList;
		}
		int count = srcList.size();
		for (int index = 0; index < count; index++) {
		}

		return tarList;

	}

	/**
	 * 
	 * 在主线程弹出提示
	 * 
	 */
	public void showToast(final String str) {
		// The Toast is built with FrameHelper.getAppContext() rather than this task's context.
		NaviApplication.getHandler()
				.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FrameHelper.getAppContext(), str,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void goNewCity(Object obj, int status) {
    	NormalQueryResponse nqResponse=(NormalQueryResponse) obj;
    	DistrictSwapResult ds=nqResponse.getDistrictSwap();
    	POIObject newCity=new POIObject();
    	newCity.setCity(ds.getName());
    	// For a district-level switch (level 3) whose parents contain "|", the city becomes the
    	// text after the first "|". Parents "A|B" give "B", and "A|B|C" give "B|C".
    	if(ds.getLevel()==3 && ds.getParents().contains("|")){//区县级切换
    		newCity.setCity(ds.getParents().substring(ds.getParents().indexOf("|")+1));
    	}
 
    	changeCity(newCity);
 
        if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.d(LogTag.UI, "当前栈顶视图："+String.valueOf(NaviManager.getNaviManager().getMapViewEvent().currViewEvent.getClass())+"SearchPOITaskAbs -->> viewEvent堆栈被清空");
		}
      // 逐级回退，清空视图堆栈
      IViewEvent currnet=NaviManager.getNaviManager().getMapViewEvent().currViewEvent;
      // Goes back one view at a time and rereads the top view until the history is empty. Each
      // goBack must shrink ViewEventAbs's history, or this loop does not end.
      while (ViewEventAbs.getHistorySize() != 0) {
	         currnet.goBack();
	         currnet=NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent();
	      }
        

	}
    
    private void changeCity(POIObject newCity){
    	CityInfo mCityInfo=new CityInfo();
    	mCityInfo.setName(newCity.getCity());
    	newCity.getCity();
        
        // Coordinates are integers scaled by 100000, so lat 3990000 and lon 11640000 give
        // "39.9,116.4".
        mCityInfo.setLocation((newCity.getLat() / 100000.0) + "," + (newCity.getLon() / 100000.0));
      
        if (!StringUtil.isNull(mCityInfo.getLocation())) {
			// Point takes x and then y, so the longitude goes first.
			Point gp = new Point(newCity.getLon(), newCity.getLat());
			((NaviApplication) context.getApplicationContext()).setTrackMode(false);
			

			// With tracking off, the map is centred on the city, zoomed to level 9 and animated
			// there. The city is then copied as the centre POI, the centre is geocoded and the
			// cursor is reset.
			FrameHelper.getMapController().setMapCenter(gp);

			NaviManager.getNaviManager().getNaviController().getEngineVersion();
			NaviManager.getNaviManager().getNaviController().zoomTo(9);
			NaviManager.getNaviManager().animateTo(gp);
			((NaviApplication) context.getApplicationContext()).cloneCenterPoi(newCity);
			NaviManager.getNaviManager().getCenterPoiGenCodeing();
			NaviManager.getNaviManager().reSetCursor();
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "地图中心点已更新为："+mCityInfo.getName()+",location:"+mCityInfo.getLocation());
			}
		}

		// The city is saved to history whether or not the map was moved.
		CityUtil.insertCityHistory(context, mCityInfo);
    }
    
    
    /**
     * Sends the switched-to city back to the requester as a one-item result, with page 1 and
     * counts of 1, and the item's name and city both set to the district name. onResult calls this
     * only with a NormalQueryResponse, so the non-null branch is the one taken.
     */
    private void returnCityPoi(Object obj, int resultCode) {
    	NormalQueryResponse nqResponse=(NormalQueryResponse) obj;
    	DistrictSwapResult ds=nqResponse.getDistrictSwap();
    	POIObject newCity=new POIObject();
    	newCity.setCity(ds.getName());
    	newCity.setName(ds.getName());
    	List<POIObject> tarList=new ArrayList<POIObject>();
    	tarList.add(newCity);
    	
		ViewPara para = new ViewPara();

		para.arg1 = funcPara.arg1;
		para.arg2 = mRequestPara.getaTask_key();
		para.arg3 = funcPara.arg3;
		Bundle bundle = new Bundle();
		bundle.putInt("serial", mSerial);
		bundle.putInt("result", resultCode);
		if (nqResponse == null) {
			bundle.putInt("page_size", 10);
			bundle.putInt("page_index", 1);
			bundle.putInt("total_count", 0);
			bundle.putInt("page_count", 0);
		} else {
			bundle.putInt("page_size", mPagesize);
			bundle.putInt("page_index", 1);
			bundle.putInt("total_count", 1);
			bundle.putInt("page_count", 1);

		}
		bundle.putSerializable("data", (Serializable) tarList);
		bundle.putString("city", mCity);
		bundle.putString("key", mKey);
		bundle.putInt("type", mType);
		bundle.putString("poi_type_name", mTypeName);
		bundle.putString("poi_type_code", mTypeCode);
		
		bundle.putSerializable("search_citys_list", (Serializable) nqResponse.getCities());
		bundle.putSerializable("search_distributions_list", (Serializable) nqResponse.getDistributions());
		
		bundle.putInt("sort", mSort);
		bundle.putInt("latitude", mLatitude);
		bundle.putInt("lontitude", mLongtitude);
		
		bundle.putSerializable("search_city_jump_type", nqResponse.getDistrictSwap());
		bundle.putSerializable("corrections_list", (Serializable) nqResponse.getCorrections());
		bundle.putInt("search_data_type", nqResponse.getDataType());
		bundle.putSerializable("search_current_city", nqResponse.getCurrentDistrict());
		bundle.putSerializable("search_suggest_city", (Serializable) nqResponse.getSuggestCities());

		para.setObj(bundle);
		sendAction(para, mRequestPara.getSrcTag());
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "SearchPOITaskAbs:将城市信息返回上级页面处理");
		}
	}

	@Override
	public void onResult(BaseQueryResponse obj) {
	}
}
