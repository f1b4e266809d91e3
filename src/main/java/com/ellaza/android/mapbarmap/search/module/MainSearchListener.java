/*
 * Turns a search response into one UI outcome: an error toast, the search result list, or a jump
 * of the map to a district. onResult checks for null, then for a NormalQueryResponse, then
 * branches on its status code. When status 0 carries a district swap result, the caller's
 * "isNeedReturn" param decides between two paths: show that district as a one-item result list, or
 * change the city and unwind the whole view stack. goToResultPage and sendErrorToast both deliver
 * their result as an action to SearchAction on the current top view event. Caller params stored on
 * the request steer the page parameters and history handling.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.graphics.Point;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.event.IViewEvent;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.callback.CoordinateFormatter;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @title :检索所需的接口
 */
public class MainSearchListener implements QueryListener {

	@Override
	public void onResult(BaseQueryResponse obj) {
		// Starts true and turns false only when the response has no district swap result, so any
		// status-0 response with a swap result takes the district path.
		boolean isDistrict = true; // 是否为行政区
		// 接口返回null时，弹出无结果提示
		if(obj == null) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 请求到的数据为空");
			}
			// sendErrorToast also hides the progress indicator, so a null response still ends the
			// loading state.
			sendErrorToast("查询无结果，请更换搜索关键字");
		} else {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 已获取到数据，数据类型为：" + obj.getClass());
			}
			// Only NormalQueryResponse is handled; any other response type ends at the generic
			// retry toast.
			if(obj instanceof NormalQueryResponse){
				NormalQueryResponse normalQueryResponse=(NormalQueryResponse)obj;
				int status = normalQueryResponse.getStatusCode();
				// Status 0 takes the result branch, 1 means no results, and any other code shows
				// the response's own status text.
				if(status == 0) {
					NormalQueryRequest request = normalQueryResponse
							.getCurrentRequest();
					boolean isNeedReturn = false; // 是否需要返回选中地点
					// A missing or non-Boolean "isNeedReturn" caller param leaves the flag false.
					Object objReturnParam = request.getCallerParam("isNeedReturn");
					if (objReturnParam != null && objReturnParam instanceof Boolean) {
						isNeedReturn = (Boolean) objReturnParam;
					}
					// 获取行政区接口
					DistrictSwapResult districtSwapResult = normalQueryResponse
							.getDistrictSwap();
					if (districtSwapResult == null) {
						isDistrict = false;
					}
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, "是否行政区：" + isDistrict);
						Log.d(LogTag.QUERY, "是否返回选中的item："
								+ isNeedReturn);
					}
					// Example: with a district result and isNeedReturn true, the result list shows
					// just that district; with isNeedReturn false, the map switches to the
					// district instead.
					if (isDistrict) {
						if (isNeedReturn) {
							ArrayList<Poi> pois = new ArrayList<Poi>();
							pois.add(disSwap2Poiobj(districtSwapResult));
							// Replaces whatever POI list the response held, so the result page
							// sees only the converted district.
							normalQueryResponse.setPois(pois);
							goToResultPage(normalQueryResponse, status);
						} else {
							goToMapCity(obj);
						}
					} else {
						goToResultPage(normalQueryResponse, status);
					}
				} else if (status == 1) {
					sendErrorToast("查询无结果，请更换搜索词");
					if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					{
						Log.d(LogTag.QUERY, " -->> 搜索无结果");
					}
				}else {
					String errorInfo = ((NormalQueryResponse) obj)
							.getStatusInfo();
					sendErrorToast(errorInfo);
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> " + errorInfo);
					}
				}
			}else {
				sendErrorToast("搜索失败，请重试");
			}
		}
	}
	
	/**
	 * 跳转到搜索结果列表页
	 * 
	 * @param data
	 * @param statusCode
	 */
	private void goToResultPage(NormalQueryResponse data, int statusCode) {
		// A caller-supplied "search_page_para" is reused so its settings reach the result page; it
		// must be a ViewPara or the cast below throws.
		Object objparam = data.getCurrentRequest().getCallerParam("search_page_para");
		Object isSendHistory = data.getCurrentRequest().getCallerParam("search_in_history");
		boolean inHistory = true;
		// An absent "search_in_history" defaults to true; a present value must be a Boolean for
		// the cast to succeed.
		if (isSendHistory == null) {
			// 无此参数的，默认true，加入历史堆栈
			inHistory = true;
		} else {
			 inHistory = (Boolean) isSendHistory;
		}
		
		if (objparam == null) {
			objparam = new ViewPara();
		} else {
			objparam = (ViewPara) objparam;
		}
		((ViewPara) objparam).setActionType(10002);
		((ViewPara) objparam).setObj(data);
		// Action type and data are set first so the page parameter is complete before the top view
		// is looked up.
		ViewEventAbs viewEventAbs = (ViewEventAbs) NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent();
		//此处由于是子线程抛出，故需加此判断界面是否存在
		if(viewEventAbs==null){
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
				Log.d(LogTag.QUERY, " -->> 当前应用已经退出");
			}
			return;
		}
		// pushing history lets a back step return from the result page; sendAction moves on
		// without that entry.
		if (inHistory) {
			viewEventAbs.sendActionAndPushHistory((ActPara) objparam, SearchAction.class);
		} else {
			viewEventAbs.sendAction((ActPara) objparam, SearchAction.class);
		}
	}
	
	/**
	 * poi数据转换
	 * 
	 * @param srcList
	 * @return
	 */
	protected List<POIObject> transPoiList(List<PoiObj> srcList) {
		return transPoiList(srcList, false);
	}


	/**
	 * poi数据转换
	 * 
	 * @param srcList
	 * @return
	 */
	public static List<POIObject> transPoiList(List<PoiObj> srcList, boolean isOffline) {
		// A null or empty source gives an empty list, never null; output keeps the source order
		// one-to-one.
		List<POIObject> tarList = new LinkedList<POIObject>();
		if (srcList != null && srcList.size() != 0) {
			int count = srcList.size();
			for (int index = 0; index < count; index++) {
				POIObject fet = null;
				fet = PoiTransferUtil.transferPOI(srcList.get(index));
				tarList.add(fet);
			}
		}
		return tarList;
	}
		
	
	/**
	 * Same one-to-one conversion as transPoiList but for query-bean Poi items; null or empty input
	 * gives an empty list.
	 */
	private List<POIObject> transOfflinePoiList(List<Poi> srcList) {
		List<POIObject> tarList = new LinkedList<POIObject>();
		if (srcList != null && srcList.size() != 0) {
			int count = srcList.size();
			for (int index = 0; index < count; index++) {
				POIObject fet = null;
				fet = PoiTransferUtil.transferPOI(srcList.get(index));
				tarList.add(fet);
			}
		}
		return tarList;
	}
	
	public  void showToast(final String text) {
		// Posts to the application handler so the toast is built on that handler's thread,
		// whatever thread calls showToast.
		NaviApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FrameHelper.getAppContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}



	/**
	 * 跳转到Map_city
	 * 
	 * @param obj
	 */
	private void goToMapCity(Object obj) {
		// Only reached from the NormalQueryResponse branch of onResult, so the cast holds there.
		NormalQueryResponse nqResponse = (NormalQueryResponse) obj;
		// 执行换城
		changeCity(nqResponse.getDistrictSwap());
		if(Log.isLoggable(LogTag.UI, Log.VERBOSE)){
			Log.d(LogTag.UI,"当前栈顶视图："+NaviManager.getNaviManager().getMapViewEvent().currViewEvent.getClass()+"SearchPOITaskAbs -->> viewEvent堆栈被清空");
		}
		// do-while calls goBack at least once and re-reads the top view each pass, since goBack
		// changes it, until the shared history size reaches 0.
		do {
			IViewEvent currnet=NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent();
			currnet.goBack();
		} while (ViewEventAbs.getHistorySize() != 0);

	}
	// changeCity
	private void changeCity(DistrictSwapResult ds) {
		// If the converted point fails POIObject.isAvailable, neither the city change nor the map
		// fit happens.
		POIObject cityPoi = disSwap2Poiobject(ds);
		if (!POIObject.isAvailable(cityPoi)) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 获取到的城市中心点不合法");
			}
			return;
		}
		SearchUtil.changeCity(cityPoi);
		// 地图显示范围调整到行政区边界
		try {
			 FrameHelper.getMapController().fitWorldArea(
					SearchUtil.border2Rect(ds.getBorder()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// districtswapResult to poiobject
	private POIObject disSwap2Poiobject(DistrictSwapResult ds) {
		POIObject cityPoi = new POIObject();
		// One parsed center point serves as both display point and navigation point.
		Point centePoi = CoordinateFormatter.parsePoint(ds.getCenterPoint());
		cityPoi.setPoint(centePoi);
		cityPoi.setNaviPoint(centePoi);
		String city;
		// Level 3 takes the city from the parents string: "A|B|C" gives "B", text without "|" is
		// used whole; other levels use the district's own name.
		if (ds.getLevel() == 3) {
			// 三级行政区取上级城市名
			String parentsStr = ds.getParents();
			if (parentsStr.contains("|")) {
				city = parentsStr.split("\\|")[1];
			} else {
				city = parentsStr;
			}
		} else {
			city = ds.getName();
		}
		// City and name get the same value, so the POI is labelled by its city.
		cityPoi.setCity(city);
		cityPoi.setName(city);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> districtSwapResult转poiobject完成，转换结果："
					+ cityPoi);
		}
		return cityPoi;
	}
	
	// districtswapResult to poiobj
	private Poi disSwap2Poiobj(DistrictSwapResult ds) {
		// Builds the query-bean Poi form used as the single result-list entry; the city naming
		// rule matches disSwap2Poiobject.
		Poi cityPoi = new Poi();
		Point centePoi = CoordinateFormatter.parsePoint(ds.getCenterPoint());
		// The same center point is used for both location and navi location.
		cityPoi.setLocation(centePoi);
		cityPoi.setNaviLocation(centePoi);
		String city;
		if (ds.getLevel() == 3) {
			// 三级行政区取上级城市名
			String parentsStr = ds.getParents();
			if (parentsStr.contains("|")) {
				city = parentsStr.split("\\|")[1];
			} else {
				city = parentsStr;
			}
		} else {
			city = ds.getName();
		}
		cityPoi.setCity(city);
		cityPoi.setName(city);
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> districtSwapResult转poiobject完成，转换结果："
					+ cityPoi);
		}
		return cityPoi;
	}
	
	/**
	 * Action type 10010 carries the message as obj; with no top view the message is dropped, but
	 * the progress indicator is still hidden.
	 */
	public static void sendErrorToast(String content){
		ViewPara para = new ViewPara();
		para.setActionType(10010);
		para.obj = content;
		ViewEventAbs viewEventAbs = (ViewEventAbs) NaviManager.getNaviManager().getMapViewEvent().getTopViewEvent();
		if (viewEventAbs != null) {
			viewEventAbs.sendAction(para, SearchAction.class);
		}
		RouteTools.isProgressVisible(NaviApplication.getInstance(), false);
	}
}
