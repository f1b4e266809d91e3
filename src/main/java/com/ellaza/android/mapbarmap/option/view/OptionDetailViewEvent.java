/*
 * Runs the place-detail page. setViewData takes a POIObject and an OPTION_VIEW_TYPE and fills the
 * title bar and OptionDetailView with name, address, phone, distance, favourite and common-address
 * state, type-specific text and a position code. Button clicks go to two listeners, which mostly
 * build a ViewPara and pass it to sendActionAndPushHistory for route, nearby, map, feedback and
 * share actions. Nearby category tabs are filled by NormalQueryRequest, whose onResult returns
 * through referListHandler to referList. Background POI lookups share one task token, so only the
 * callback of the latest request is applied, and worker threads reach the UI through mhandler
 * codes that go to refreshView. registerListener(View) must run before setViewData, because init
 * resolves every view that setViewData writes to.
 */
package com.ellaza.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.base.TestHelper;
import com.ellaza.android.framework.Global;
import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.OutCallActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.view.act.Utils;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.bean.UmengFeedBackBean;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.search.module.SearchUtil;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.mapbarmap.util.UMengShareUtil;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeHelper;
import com.ellaza.android.mapbarmap.util.ig.InverseGeocodeResult;
import com.ellaza.android.mapbarmap.util.ig.OnInverseGeocodeListener;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.MRoutePoisInfo;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptionDetailViewEvent extends ViewEventAbs implements QueryListener {


	public static final String TAG = "PoiDetailViewEvent";
	/** POI模块 界面 */
	private OptionDetailView optionDetailView;
	
	/**
	 * View type last given to setViewData; updateTypeData uses it to pick the type-specific block,
	 * and storeUIData saves it with the POI.
	 */
	private OPTION_VIEW_TYPE optionInfo ;
	
	//Toast
	private Toast toast;
	
	/**
	 * The four nearby tabs. The current value tells the list item click which cached list the
	 * tapped row came from.
	 */
	private enum NearbyType {
		catetype,gastype,hoteltype,markettype
	}
	/**
	 * Starts on the food tab, matching showMyPosition, which also selects that tab.
	 */
	private NearbyType nearbytype = NearbyType.catetype;
	/**
	 * Adapter currently bound to the nearby list. setAdapterHeight measures rows through this
	 * field, so it must be assigned before that call.
	 */
	private NearbySearchListAdapter searchadapter;

	
	/** poi数据 */
	private POIObject poiObj;
	
	/**
	 * Web detail address built from the POI nid in requestPOIDetail and read later on the loadWeb
	 * worker thread.
	 */
	private String URL;
	/**
	 * MessageFormat pattern for the hotel row, read from remote config in init. An empty value
	 * hides the row in checkPoiDetail, and a TestHelper value replaces it at click time.
	 */
	private String AdHotelUrl;
	
	private String savedOfenAddressName;
	private IActivityProxy activityProxy = null;

	/** 布局背景 */
	private Drawable pageLayoutBackground = null;

	/**
	 * Title bar whose centre text follows poiObj.getFitName(), which favoritedRefresh rewrites.
	 */
	private SimpleTopBar v_titleBar;
	/**
	 * List of nearby results under the category tabs. Its height is set by hand in
	 * setAdapterHeight.
	 */
	private ListView ui8_optiondetail_nearbysearch_list;
	private LinearLayout LL_holtel_ad;
	/**
	 * Cached result of the last favourite lookup. back() reports it to the previous page as arg1 0
	 * when favourited and 1 when not.
	 */
	private boolean isFavorited;

	public OptionDetailViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		
		this.activityProxy = proxy;
	}

	@Override
	public void registerListener(Dialog dialog) {

	}



	/**
	 * The superclass call must come first so that getParentView() inside init returns the inflated
	 * page.
	 */
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		init();
	}

	/**
	 * Per-tab caches of nearby results, filled by referList with at most PAGE_SIZE entries each. A
	 * non-empty list makes its tab show the cached rows instead of searching again.
	 */
	private List<POIObject> catList = new ArrayList<POIObject>();
	private List<POIObject> gasList = new ArrayList<POIObject>();
	private List<POIObject> ktvList = new ArrayList<POIObject>();
	private List<POIObject> marketList = new ArrayList<POIObject>();
	/**
	 * Any null or non-POIObject argument is ignored, so the previous data stays on screen.
	 * Otherwise the favourite, distance and common-address state are refreshed first, then
	 * checkPoiDetail and updateTypeData fill the body, and finally the position code is shown.
	 */
	@SuppressWarnings("unchecked")
	public void setViewData(OPTION_VIEW_TYPE optionInfo, Object obj) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 展示详情页，详情页数据为:" + (obj==null?"空":obj) + 
					(obj==null ? "": ",详情页获取到的数据类型为：" + obj.getClass()));
		}
		if (obj == null || (!(obj instanceof POIObject))) {
			return;
		}
		poiObj = (POIObject) obj;
		this.optionInfo=optionInfo;
		v_titleBar.setCenterTitleText(poiObj.getFitName());
		optionDetailView.setDesInfo(poiObj.getFitName(), poiObj.getAddress(), poiObj.getPhone());
		// INVISIBLE, not GONE, so the address row for station info keeps its space in the layout.
		if (optionInfo == OPTION_VIEW_TYPE.option_station_info) {
			optionDetailView.setAddressgone(View.INVISIBLE);
		}else{
		optionDetailView.setAddressgone(View.VISIBLE);
		}
		favoritedRefresh();
		updateDistance();
		oftenAddressRefresh();

		checkPoiDetail();
		updateTypeData(optionInfo);
		
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// positionEncode
		Point pt = new Point();
		pt.x = poiObj.getLon();
		pt.y = poiObj.getLat();
		positionEncode = NaviCoreUtil.point2KCode(pt);
		
		// The label resource, a space and the code are joined into one line. The same code is sent
		// by the location-encode click.
		tv_position_encode.setText(context.getResources().getString(R.string.ui8_loaction_encode).concat(" ")
				.concat(positionEncode));
	}
	
	/**
	 * Shared buffer reused by the park and gas branches; each branch empties it with delete(0,
	 * length) before writing.
	 */
	private StringBuilder sb = new StringBuilder();

	/**
	 * Chooses the type-specific text by optionInfo. Brand shows only a non-empty brand. Restaurant
	 * passes price, type, recommendation and comment score. Park and gas build multi-line text for
	 * showDetail. Any other type clears the small title.
	 */
	private void updateTypeData(OPTION_VIEW_TYPE optionInfo) {
		if (OPTION_VIEW_TYPE.option_brand==optionInfo) {
			String broad = poiObj.getBrand();
			if (!StringUtil.isNull(broad)) {
				optionDetailView.setCarInfo(broad);
			}
		}
		else if (OPTION_VIEW_TYPE.option_pic_star_price==optionInfo) {
			//餐饮
			optionDetailView.setRestaurantInfo(poiObj.getPriceText(), poiObj.getTypeName(),
				 poiObj.getRecommend(), poiObj.getCommentCent());
			
		}else if (OPTION_VIEW_TYPE.option_park==optionInfo) {
			//停车场
			sb.delete(0, sb.length());
			String str = poiObj.getFeeText();//收费信息
			sb.append("收费信息：\n");
			// Each semicolon-separated part of the fee text goes on its own line. For example
			// "A;B" gives "收费信息：\nA\nB\n".
			if (str.contains(";")) {
				String[] strs=str.split(";");
				for (String cacheStr : strs) {
					sb.append(cacheStr).append("\n");  
				}
			}else {
				
				sb.append(str).append("\n");
			}
			
			// The parking-space block appears only when the total is positive, and the free-space
			// line is added only when the POI has a non-empty cpid.
			if(poiObj.getSpaceTotal()>0){
				sb.append("\n车位信息（信息仅供参考，请以实地情况为准）\n");
				if(!StringUtil.isEmpty(poiObj.getCpid())){
					sb.append("空车位：").append(poiObj.getSpaceFree()).append("\n");
				}
				if(poiObj.getSpaceTotal()>0){
					sb.append("总车位：").append(poiObj.getSpaceTotal());
				}
			}
			
			showDetail(sb.toString());
			optionDetailView.setLittleTitle(poiObj.getTypeName());
		}else if (OPTION_VIEW_TYPE.option_gas==optionInfo) {
			//加油站：油价，品牌
			sb.delete(0, sb.length());
			
		
			// Each oil price entry is formatted with oilFormatStr. For example the key "92" with
			// the value "7.5" gives "92#  7.5".
			Map<String, String> oil = poiObj.getOilPriceMap();
			if (oil != null && oil.size() != 0) {
				sb.append("油价：\n");
				for (String key : oil.keySet()) {
					sb.append(String.format(oilFormatStr, key, oil.get(key))).append("\n");
				}
				sb.append("\n");
			}
			sb.append("品牌:\n");
			sb.append(poiObj.getBrand());
			showDetail(sb.toString());
			optionDetailView.setLittleTitle(poiObj.getBrand());
		} else {
			optionDetailView.setLittleTitle(null);
		}
	}
	
	/**
	 * Two %s slots: the oil grade key first, then its price.
	 */
	private final  String  oilFormatStr =  "%s#  %s";
	/**
	 * Empty until setViewData converts the POI coordinates. The location-encode click sends it as
	 * "code,name".
	 */
	private String positionEncode = "";

	private void initTitleBar() {
		v_titleBar.setSuperRightBtnIconRes(R.drawable.ui8_option_tomap);
		v_titleBar.setSuperRightBtnVisibility(View.VISIBLE);
		v_titleBar.setRightBtnPointVisibility(View.GONE);
		v_titleBar.setRightBtnDownVisibility(View.GONE);
		v_titleBar.setBtnIconSetVisibility(View.VISIBLE);
	}

	private TextView tv_position_encode;

	/**
	 * Resolves the title bar, the detail view, the nearby list and the hotel row from the parent
	 * view, reads the hotel URL pattern, and wires all click listeners. It must run after the
	 * parent view exists.
	 */
	private void init() {
		View v = getParentView();

		v_titleBar = (SimpleTopBar) v.findViewById(R.id.option_top_layout);
		initTitleBar();
		

		optionDetailView = (OptionDetailView) v.findViewById(R.id.option_detail_layout);
		ui8_optiondetail_nearbysearch_list = (ListView) optionDetailView
				.findViewById(R.id.ui8_optiondetail_nearbysearch_list);
		
		LL_holtel_ad = (LinearLayout) v.findViewById(R.id.LL_holtel_ad);
		AdHotelUrl=MapNaviAnalysis.MobConfig.getConfigParams(context, "bookingHotelUrlForPOIDetail","");
			
		// The row position indexes the cached list that matches nearbytype. That is the same list
		// the current adapter was built from, so positions line up. The tapped POI is sent to
		// OptionAction with a fixed action code.
		ui8_optiondetail_nearbysearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ViewPara viewPara = new ViewPara();
				ViewPara vp= viewPara;
				switch (nearbytype) {
				case catetype:
					vp.setObj(catList.get(arg2));
					break;
				case gastype:
					vp.setObj(gasList.get(arg2));
					break;
				case hoteltype:
					vp.setObj(ktvList.get(arg2));
					break;
				case markettype:
					vp.setObj(marketList.get(arg2));
					break;
				default:
					break;
				}
				vp.setActionType(1073741846);
				sendActionAndPushHistory(vp, OptionAction.class);
			}
		});
		// The left title button runs back() and the upper-right button runs goMap(); all other
		// buttons are ignored.
		v_titleBar.setOnClickListener(new SimpleTopBarClickListener() {
			
			
			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					back();
					break;
				case SUPER_RIGHT:
					goMap();
					break;
				default:
					break;
				}
			}
		});
		// btnListener serves controls inside OptionDetailView, and viewListener serves the
		// page-level buttons registered below.
		optionDetailView.setBtnClickListener(btnListener);
		v.findViewById(R.id.option_nearby_id).setOnClickListener(viewListener);
		v.findViewById(R.id.feedback_id).setOnClickListener(viewListener);
		v.findViewById(R.id.option_share_id).setOnClickListener(viewListener);
		v.findViewById(R.id.ll_location_encode).setOnClickListener(viewListener);
		v.findViewById(R.id.ll_shortcut_navi).setOnClickListener(viewListener);
		
		v.findViewById(R.id.ui8_optiondetail_setstart).setOnClickListener(viewListener);
		v.findViewById(R.id.ui8_optiondetail_setpass).setOnClickListener(viewListener);
		v.findViewById(R.id.ui8_optiondetail_setend).setOnClickListener(viewListener);
		LL_holtel_ad.setOnClickListener(viewListener);

		

		tv_position_encode = (TextView) v.findViewById(R.id.tv_position_encode);

	}

	/**
	 * Page-level buttons. Each case builds its own ViewPara, and most end the analytics page
	 * session with MapNaviAnalysis.onPause before leaving.
	 */
	View.OnClickListener viewListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewPara vp = new ViewPara();
			switch (v.getId()) {
			case R.id.option_nearby_id:
				// "周边搜搜"
				vp.setActionType(1073741826);
				vp.setObj(poiObj);
				sendActionAndPushHistory(vp, NearbyAction.class);
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
				break;
			case R.id.LL_holtel_ad:
				// A non-empty TestHelper hotel URL replaces the configured pattern for this click
				// and for later clicks.
				if(!TextUtils.isEmpty(TestHelper.getInstance().getADHotelUrl())){
					AdHotelUrl=TestHelper.getInstance().getADHotelUrl();
				}
				// The pattern gets the IMEI, the MAC address, the city, the latitude and the
				// longitude. Coordinates are stored scaled by 100000, so a latitude of 3990000
				// becomes 39.9.
				String hotelUrl=MessageFormat.format(AdHotelUrl,Utils.getIMEI(context),Utils.getMacAddr(context),poiObj.getCity(),Double.parseDouble(String.valueOf(poiObj.getLat()))/100000d,Double.parseDouble(String.valueOf(poiObj.getLon()))/100000d);
				if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
					Log.d(LogTag.TEMP, " -->> ,AdHotelUrl=" + hotelUrl);
				}
				new IntentWrapper(context).generateIntent(4096,hotelUrl)
				.tryStartActivity();
				break;
			// With an existing route, the array is [this POI as start, current end, via points
			// from index 2]. For example, two via points give length 4: [poi, end, via0, via1].
			// Without route info, only the POI is sent, under another action code.
			case R.id.ui8_optiondetail_setstart:
				//设起点
				POIObject[] poistart;
				MRouteInfo routeInfoStart = FrameHelper.getNaviController().getRouteInfo();
				if (routeInfoStart != null && routeInfoStart.getRoutePoisInfo() != null) {
					MRoutePoisInfo routePoisInfo = routeInfoStart.getRoutePoisInfo();
					vp.setActionType(393225);
					if (routePoisInfo != null && routePoisInfo.getViaPois() != null
							&& routePoisInfo.getViaPois().size() > 0) {
						poistart = new POIObject[routePoisInfo.getViaPois().size() + 2];
						for (int i = 0; i < routePoisInfo.getViaPois().size(); i++) {
							MPoiObject poiObject = routePoisInfo.getViaPois().get(i);
							poistart[i + 2] = PoiTransferUtil.transferToPOI(poiObject);
						}
					} else {
						poistart = new POIObject[2];
					}
					poistart[0] = poiObj;
					poistart[1] = PoiTransferUtil.transferToPOI(routePoisInfo.getEndPoi());
					vp.setObj(poistart);
					sendActionAndPushHistory(vp, RouteAction.class);
				}else{
					vp.setActionType(393217);
					vp.setObj(poiObj);
					sendActionAndPushHistory(vp, RouteAction.class);
				}
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
				break;
			// A route that already has three or more via points shows a toast and returns without
			// sending anything.
			case R.id.ui8_optiondetail_setpass:
				//设经过
				POIObject[] poipass;
				MRouteInfo routeInfo = FrameHelper.getNaviController().getRouteInfo();
				if (routeInfo != null && routeInfo.getRoutePoisInfo() != null) {
					MRoutePoisInfo routePoisInfo = routeInfo.getRoutePoisInfo();
					vp.setActionType(393225);
					if (routePoisInfo != null && routePoisInfo.getViaPois() != null
							&& routePoisInfo.getViaPois().size() >= 3) {
						//最多只能添加三个途经点
						Toast.makeText(context, "最多只能添加三个途经点", Toast.LENGTH_SHORT).show();
						return;
					}else if (routePoisInfo != null && routePoisInfo.getViaPois() != null
							&& routePoisInfo.getViaPois().size() > 0) {
						// With existing via points, the array is [start, end, vias..., this POI].
						// For example, one via point gives length 4: [start, end, via0, poi].
						// Without via points it is [start, end, poi].
						poipass = new POIObject[routePoisInfo.getViaPois().size() + 3];
						for (int i = 0; i < routePoisInfo.getViaPois().size(); i++) {
							MPoiObject poiObject = routePoisInfo.getViaPois().get(i);
							poipass[i + 2] = PoiTransferUtil.transferToPOI(poiObject);
						}
					poipass[routePoisInfo.getViaPois().size() + 2] = poiObj;
					}else {
						poipass = new POIObject[3];
						poipass[2] = poiObj;
					}
					poipass[0] = PoiTransferUtil.transferToPOI(routePoisInfo.getStartPoi());
					poipass[1] = PoiTransferUtil.transferToPOI(routePoisInfo.getEndPoi());
					vp.setObj(poipass);
					sendActionAndPushHistory(vp, RouteAction.class);
					MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
				}else{
				// No route yet: only the POI is sent, with an extra arg1 code alongside the action
				// type.
				vp.setActionType(393225);
				vp.arg1 = 393233;
				vp.setObj(poiObj);
				sendActionAndPushHistory(vp, RouteAction.class);
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
				}
				break;
			// With a route, this POI replaces the end: [start, poi, vias...]. Otherwise only the
			// POI is sent, under another action code.
			case R.id.ui8_optiondetail_setend:
				//设目的地
				POIObject[] poiend;
				MRouteInfo routeInfoend = FrameHelper.getNaviController().getRouteInfo();
				if (routeInfoend != null && routeInfoend.getRoutePoisInfo() != null) {
					MRoutePoisInfo routePoisInfo = routeInfoend.getRoutePoisInfo();
					vp.setActionType(393225);
					if (routePoisInfo != null && routePoisInfo.getViaPois() != null
							&& routePoisInfo.getViaPois().size() > 0) {
						poiend = new POIObject[routePoisInfo.getViaPois().size() + 2];
						for (int i = 0; i < routePoisInfo.getViaPois().size(); i++) {
							MPoiObject poiObject = routePoisInfo.getViaPois().get(i);
							poiend[i + 2] = PoiTransferUtil.transferToPOI(poiObject);
						}
					} else {
						poiend = new POIObject[2];
					}
					poiend[0] = PoiTransferUtil.transferToPOI(routePoisInfo.getStartPoi());
					poiend[1] = poiObj;
					vp.setObj(poiend);
					sendActionAndPushHistory(vp, RouteAction.class);
				}else{
					vp.setActionType(393221);
					vp.setObj(poiObj);
					sendActionAndPushHistory(vp, RouteAction.class);
				}
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
				break;
			// For the my-location POI, the feedback bean carries the locKey of the application's
			// my-position POI; for any other POI it carries the nid. tipError and the feedback
			// type label differ in the same way. The coordinate is written as "lon,lat" from the
			// raw integers.
			case R.id.feedback_id:
				UmengFeedBackBean umengFeedBackBean = new UmengFeedBackBean();
				String fbType ="poi";
				if(POIObject.isMyLocation(poiObj)){
					tipError  = "位置报错";
					fbType = "我的位置";
					
					umengFeedBackBean.setLocKey(NaviApplication.getInstance().getMyPosPoi().getLocKey());
				}
				else{
					tipError  = "信息错误";
					fbType = "poi";
					
					umengFeedBackBean.setPoiNid(poiObj.getNid());
				}
				umengFeedBackBean.setPoiCity(poiObj.getCity());
				umengFeedBackBean.setPoiAddr(poiObj.getAddress());
				umengFeedBackBean.setPoiCoordinate(poiObj.getLon()+","+poiObj.getLat());
				umengFeedBackBean.setPoiName(poiObj.getName());
				umengFeedBackBean.setPoiPhone(poiObj.getPhone());
				umengFeedBackBean.setFbType(fbType);
				vp.setObj(umengFeedBackBean);
				vp.setActionType(11);
				// The feedback screen is opened directly with the bean, not through an action.
				com.ellaza.android.mapbarmap.util.Utils.startFeedBackActivity(context,umengFeedBackBean);
				break;
			case R.id.option_share_id:
				UMengShareUtil.sharePOI(context, poiObj);
				
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
				break;
			// Sends "code,name", using "暂无名称" when the POI has no name, with arg1 set to 1.
			case R.id.ll_location_encode:
				vp.setActionType(86);
				vp.arg1=1;
				//描述加口令
				String string = poiObj.getName();
				if (TextUtils.isEmpty(string)) {
					string = "暂无名称";
				}
				vp.setObj(positionEncode.concat(",").concat(string));
				sendActionAndPushHistory(vp);
				break;
			// Only for a POI with a name. An existing shortcut record is updated; otherwise one is
			// inserted with category 5. A flag of 0 means success and triggers the launcher
			// broadcast; any other value shows the failure toast.
			case R.id.ll_shortcut_navi:
				
				MapNaviAnalysis.onEvent(context, "option_event", "poi详情-添加到桌面");
				if (poiObj != null && !StringUtil.isNull(poiObj.getName())) {
					int flag = -1;
					if (FavoriteProviderUtil.getSaveShortNaviName(context, poiObj)) {
						flag = FavoriteProviderUtil.updateShortCutData(context, poiObj, -1);
						if (0!=flag) {
							showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
						}
					}
					else{
					flag = FavoriteProviderUtil.insertPoiData(context, poiObj, 5, -1);
					if (0!=flag) {
						showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
					}
					}
					if (0==flag) {
						addShortCut(poiObj.getName(), 2);
					}
					
					// setDetailNew is called only while the iv_detail_new view is visible.
					if(optionDetailView != null && optionDetailView.findViewById(R.id.iv_detail_new).getVisibility() == View.VISIBLE){
						optionDetailView.setDetailNew();
					}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Label set on each feedback click and shown as the first choice in showSendErrorDialog.
	 */
	private String tipError;
	/**
	 * Controls inside the detail view. Any id not listed falls to the default branch and leaves
	 * the page through back().
	 */
	View.OnClickListener btnListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phone_layout:
				// 电话
				doCall();
				break;
			case R.id.ui8_optiondetail_nearbysearch_cat:
				// 餐饮
				setcatView();
				break;
			case R.id.ui8_optiondetail_nearbysearch_gas:
				// 加油站
				setgasView();
				break;
			case R.id.ui8_optiondetail_nearbysearch_ktv:
				// 住宿
				setktvView();
				break;
			case R.id.ui8_optiondetail_nearbysearch_market:
				// 超市
				setmarketView();
				break;
			// "More" searches around the user's own position, not this POI. That position is first
			// copied into the centre POI with cloneMyPos2CenterPoi.
			case R.id.ui8_optiondetail_nearbysearch_more:
				ViewPara ap = new ViewPara();
				POIObject myPosPoi = ((NaviApplication) context.getApplicationContext()).getMyPosPoi();
				((NaviApplication) context.getApplicationContext()).cloneMyPos2CenterPoi();
				ap.setObj(myPosPoi);
				ap.actionType = 1073741826;
				sendActionAndPushHistory(ap, NearbyAction.class);				
				break;
			// checkFavorite also refreshes isFavorited. If the POI is not yet saved, the naming
			// dialog opens and saves on confirm; otherwise the saved entry is deleted.
			case R.id.view_poi_info_favorite:
				if (!checkFavorite()) {
					showRenameDialog();

					MapNaviAnalysis.onEvent(context, "option_event", "POI详情收藏");
				} else {
					delFavorite();
				}
				break;
			default:
				back();
				break;
			}
		}
	};

	/**
	 * Reuses the distance text cached on the POI. When none exists, it computes "距您" plus the
	 * distance from the user's location and stores it on the POI, so later calls skip the
	 * computation.
	 */
	private void updateDistance() {
		String direction = poiObj.getDirection();
		int distance = poiObj.getDis();
		String desc = poiObj.getDis2Location();
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> desc: " + desc + " distance: " + distance + " direction: " + direction);
		}
		if (StringUtil.isNull(desc)) {
			desc = "距您" + 
					FrameHelper.describeDistanceByMyLocation(poiObj.getPoint(), 0, FrameHelper.DistanceUnit.EN);
			poiObj.setDis2Location(desc);
		}
		optionDetailView.setDistance(desc);
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	/**
	 * Message codes from mhandler: 404 shows the not-found state, 100 starts the image download,
	 * 102 calls showWebKit, and 1001 binds the picture list. Codes 101, 1002, 1011 and 1021 are
	 * accepted and do nothing; any other code sends navi view event 35.
	 */
	@Override
	public void refreshView(int type, Object obj) {
		switch (type) {
		case 404:
			showNotFound();
			break;
		case 100:
			// 图片
			showImgList();
			break;
		case 101:
			// 文字介绍
			break;
		case 102:
			// webkit 介绍
			showWebKit();
			break;
		case 1001: // 显示图片
			showPicture(poiObj.getImagePath());
			break;
		case 1002:
			break;
		case 1021:
			break;
		case 1011:
			break;
		default:
			NaviManager.getNaviManager().sendNaviViewEvents(35);
			break;
		}
	}

	private void showNotFound() {
		showPoiInfo();

		optionDetailView.showNotFound();
	}

	/**
	 * When the page was opened from MapAction and more than one history entry exists, it simply
	 * returns. Otherwise it sends MapAction a one-item POI list with index 0 and switches off
	 * track mode.
	 */
	private void goMap() {
		if (viewPara.srcTag.toString().equals(MapAction.class.getName()) && 
				getHistorySize() != 1) {
			goBack();
		} else {
			ArrayList<POIObject> poiList = new ArrayList<POIObject>();
			poiList.add(poiObj);
			Object[] objs = new Object[] { poiList, Integer.valueOf(0) };
			ViewPara vp = new ViewPara();
			vp.actionType = 1073742825;
			vp.arg1 = 1004;
			// Fills an empty name from the address, or an empty address from the name, so the map
			// label is never blank.
			if (StringUtil.isNull(poiObj.getName())) {//谋一个名字，防止显示名为Null
				poiObj.setName(poiObj.getAddress());
			}else if (StringUtil.isNull(poiObj.getAddress())) {
				poiObj.setAddress(poiObj.getName());
			}
			vp.arg3 = poiObj.getName();
			vp.obj = objs;
			vp.arg4 = 111;
			((NaviApplication) context.getApplicationContext()).setTrackMode(false);
			sendActionAndPushHistory(vp, MapAction.class);
		}
	}

	/**
	 * Clears the POI and hides the introduction and picture areas, so the next setViewData starts
	 * from an empty body.
	 */
	@Override
	public void reset() {
		super.reset();
		poiObj = null;
		optionDetailView.introduce_lay.setVisibility(View.GONE);
		optionDetailView.introduceView.setVisibility(View.GONE);
		optionDetailView.pictureListView.setVisibility(View.GONE);
		optionDetailView.img_list.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * The phone text is read back from the view. An empty value and the placeholder "暂无电话" are
	 * both treated as no number. Any exception is printed and the page stays open.
	 */
	private void doCall() {
		try {
			String telNumber = optionDetailView.getPhoneNum().trim();
			if (StringUtil.isNull(telNumber) || "暂无电话".equals(telNumber)) {
				Toast.makeText(context, "暂无电话", Toast.LENGTH_SHORT).show();
			} else {
				new IntentWrapper(context).generateIntent(4097, optionDetailView.getPhoneNum()).tryStartActivity();
				MapNaviAnalysis.onEvent(context, "option_event", "POI详情电话呼叫");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always consumes the back key and leaves through back().
	 */
	@Override
	public boolean keyBack() {
		back();
		return true;
	}

	/**
	 * Selecting the food tab starts a nearby food search when that cache is empty.
	 */
	private void showMyPosition(String distance) {
		optionDetailView.showMyPosition(distance);
		

		setcatView();
	}

	/**
	 * Shows the hotel row only when the URL pattern is non-empty. For the my-location POI, the
	 * name minus its first four characters is shown through showMyPosition. For other POIs, images
	 * and introduction load only when the POI is not a station and has detail text or image paths.
	 */
	private void checkPoiDetail() {
		if (poiObj == null) {
			mhandler.sendEmptyMessage(404);
		} else {
			if (TextUtils.isEmpty(AdHotelUrl)) {
				LL_holtel_ad.setVisibility(View.GONE);
			}else{
				LL_holtel_ad.setVisibility(View.VISIBLE);
			}
			if (POIObject.isMyLocation(poiObj)) {
				String address = poiObj.getName().trim().substring(4);
				showMyPosition(address);
			} else {
				showPoiInfo();
				if (!poiObj.isStation() && (!StringUtil.isNull(poiObj.getDetail())
						|| !StringUtil.isNull(poiObj.getImagePath()))) {
					// 仅在与加油站无关，以及有详情或者图片的情况下加载图片和介绍
					mhandler.sendEmptyMessage(100);
					mhandler.sendEmptyMessage(101);
				}
				
			}
		}
	}

	/**
	 * Resolves missing data in order: no nid means a search by name and location; no region name
	 * means an inverse geocode for the city; otherwise the detail is requested by id. The first
	 * two paths end in requestPOIDetail on success.
	 */
	private void striveForDetail() {
		if (StringUtil.isNull(poiObj.getNid())) {
			requestPOINid();
		} else if(StringUtil.isNull(poiObj.getRegionName())){
			requestPOICity();
		} else {
			requestPOIDetail();
		}
	}

	private void striveForSimple() {
		requestInverseGeocode();
	}

	/**
	 * Searches by name and coordinates. A result that passes isAvailableWithName replaces poiObj
	 * but keeps the user's custom name; any other result shows not-found. The refresh is posted to
	 * the application handler, and it then requests detail if a nid was found, which takes a new
	 * task token.
	 */
	private void requestPOINid() {
		final int taskToken = taskToken(TaskType.REQUEST_POI_NID);
		POISearcherImpl mPoiSearcher = new POISearcherImpl(context);
		mPoiSearcher.setOnResultListener(new SearcherListener() {

			@Override
			public void onResult(Object data, int type, int resultCode) {
				if (taskComplete(taskToken)) {
					POIObject poi = PoiTransferUtil.transferPOI(data);
					if (POIObject.isAvailableWithName(poi)) {
						// 替换为查询到的poi，保留用户自定义的名字
						String customName = poiObj.getCustomName();
						poiObj = poi;
						poiObj.setCustomName(customName);
						NaviApplication.getHandler().post(new Runnable() {

							@Override
							public void run() {
								favoritedRefresh();
								oftenAddressRefresh();
								optionDetailView.setDesInfo(poiObj.getFitName(), poiObj.getAddress(), poiObj.getPhone());
								if (!StringUtil.isNull(poiObj.getNid())) {
									requestPOIDetail();
								}
							}
						});
					} else {
						mhandler.sendEmptyMessage(404);
					}
				}
			}
		});
		mPoiSearcher.searchPoiByLabel(poiObj.getName(), "", poiObj.getLat(), poiObj.getLon(), false);
	}
	
	
	/**
	 * Centres the map on the POI, so poiObj must be set before the page is shown.
	 */
	@Override
	public void onPageShow() {
		super.onPageShow();
		mapAdjust();
	}

	/**
	 * Dropping the task token makes late callbacks fail taskComplete and do nothing.
	 */
	@Override
	public void onPageHide() {
		super.onPageHide();
		mapRestore();
		cancelAllOngoing();//页面隐藏时取消一切正在进行的操作（取消请求等操作）
	}
	
	/**
	 * Continues to the detail request only when the geocoder returns a city. The address is filled
	 * from the location description only when it is empty.
	 */
	private void requestPOICity() {
		final int taskToken = taskToken(TaskType.REQUEST_POI_CITY);
		InverseGeocodeHelper.query(poiObj.getPoint(), new OnInverseGeocodeListener() {
			
			@Override
			public void onInverseGeocode(InverseGeocodeResult r) {
				if (taskComplete(taskToken)) {
					String city = r.toCity();
					String desc = r.toLocationDescription();
					if (!StringUtil.isNull(city)) {
						poiObj.setCity(city);
						if (StringUtil.isNull(poiObj.getAddress())) {
							poiObj.setAddress(desc);
						}
						requestPOIDetail();
					}
				}
			}
		});
	}
	/**
	 * A non-empty nearby name replaces the POI name. City and address are filled only where they
	 * are empty, then the favourite state and the header are refreshed.
	 */
	private void requestInverseGeocode() {
		final int taskToken = taskToken(TaskType.INVERSE_GEOCODE);
		InverseGeocodeHelper.query(poiObj.getPoint(), new OnInverseGeocodeListener() {
			
			@Override
			public void onInverseGeocode(InverseGeocodeResult r) {
				if (taskComplete(taskToken)) {
					String name = r.toNameWithNearby();
					String desc = r.toLocationDescription();
					String city = r.toCity();
					if (!StringUtil.isNull(name)) {
						poiObj.setName(name);
						if (StringUtil.isNull(poiObj.getCity())) {
							poiObj.setCity(city);
						}
						if (StringUtil.isNull(poiObj.getAddress())) {
							poiObj.setAddress(desc);
						}
						favoritedRefresh();
						optionDetailView.setDesInfo(poiObj.getFitName(), poiObj.getAddress(), poiObj.getPhone());
					}
				}
			}
		});
	}

	/**
	 * A missing city is taken from the application's centre POI and captured as final, so the
	 * result is stamped with the city that was known when the request was made.
	 */
	private void requestPOIDetail() {
		final int taskToken = taskToken(TaskType.REQUEST_POI_DETAIL);
		POISearcherImpl poiSearcher = new POISearcherImpl(context);
		if (StringUtil.isNull(poiObj.getCity())) {
			poiObj.setCity(NaviApplication.getInstance().getCenterPoi().getCity());
		}
		final String city = poiObj.getCity();
		poiSearcher.setOnResultListener(new SearcherListener() {

			@Override
			public void onResult(Object arg0, int arg1, int arg2) {
				//请求POI详细的结果
				if (taskComplete(taskToken)) {
					POIObject arg00 = PoiTransferUtil.transferPOI(arg0);
					if (arg00 != null) {
						// A result without a nid gets one extracted from its link.
						if (StringUtil.isNull(arg00.getNid())) {
							arg00.setNid(com.ellaza.android.mapbarmap.util.Utils
									.checkNidFromLink(arg00.getLink()));
						}
						arg00.setCity(city);
						// Merges the result into poiObj instead of replacing it, so the name and
						// coordinates shown on the page are kept.
						validPoiInfo(arg00);
					NaviApplication.getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							favoritedRefresh();//刷新收藏信息
							// 主要更新标题和地址信息
							optionDetailView.setDesInfo(poiObj.getFitName(), poiObj.getAddress(), poiObj.getPhone());
						}
					});					
						
					
						// imageFlag is 1 only when the first image path is non-blank, and then
						// message 100 starts the download. A missing, empty or blank first path
						// gives 0.
						if (poiObj.getImagePath() == null
								|| poiObj.getImagePath().size() == 0) {
							imageFlag = 0;
						} else if (!"".equals(poiObj.getImagePath().get(0).trim())) {
							mhandler.sendEmptyMessage(100);
							imageFlag = 1;
						} else {
							imageFlag = 0;
						}
						// Detail text that is null, empty or one space counts as absent, giving
						// introduceFlag 0.
						if (poiObj.getDetail() == null
								|| "".equals(poiObj.getDetail())
								|| " ".equals(poiObj.getDetail())) {
							introduceFlag = 0;
							mhandler.sendEmptyMessage(1011);
						} else {
							mhandler.sendEmptyMessage(101);
							introduceFlag = 1;
						}
						// The web URL comes from the TestHelper detail pattern with {0} set to the
						// nid. Without a pattern, the TestHelper replacement prefix plus the nid
						// is used, and without that, POI_WEBKIT_URL plus the nid. loadWeb sets
						// webFlag later on its own thread.
						if (poiObj.getNid() != null) {
							String temp = TestHelper.getInstance().getDetailUrl();
							if(StringUtil.isNull(temp))
							{
								String replaceURL=TestHelper.getInstance().getReplaceURL(TestHelper.URL_TYPE.POI_WEBKIT);
								if (!StringUtil.isNull(replaceURL)) {
									URL = replaceURL+poiObj.getNid();
								}else {
									URL = URLConfigs.POI_WEBKIT_URL + poiObj.getNid();
								}
							}else{
								URL = MessageFormat.format(temp, poiObj.getNid());
							}
							loadWeb();
						} else {
							webFlag = 0;
							mhandler.sendEmptyMessage(1021);
						}
						// Runs here and again in loadWeb; not-found is reported only once all
						// three flags are known.
						checkLoadResult();
					}
				}
			}
		});

		poiSearcher.searchPoiById(poiObj.getNid(), poiObj.getRegionName(), true);
	}

	/**
	 * Created with no Looper argument, so it runs messages on the thread that built this object.
	 * Worker threads send codes here, and they are passed to refreshView; 103 shows the POI info
	 * directly.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				refreshView(100, poiObj);
				break;
			case 101:
				refreshView(101, poiObj);
				break;
			case 102:
				refreshView(102, poiObj);
				break;
			case 103:
				showPoiInfo();
				break;
			case 404:
				refreshView(404, null);
				break;
			case 1001:
				refreshView(1001, msg.obj);
				break;
			case 1002:
				refreshView(1002, msg.obj);
				break;
			case 1011:
				refreshView(1011, null);
				break;
			case 1021:
				refreshView(1021, null);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Carries nearby search results from onResult to referList, with the category type in arg1.
	 */
	Handler referListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFER_LIST_OK:
				referList((List<POIObject>)msg.obj, msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cancels the previous toast first, so quick repeated messages replace each other instead of
	 * queueing.
	 */
	private Toast showToast(Context con, String str) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(con, str, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	};

	/**
	 * Kept so that back() can interrupt a running image download.
	 */
	private Thread showImageThread;

	/**
	 * Runs only with mounted external storage. A worker thread downloads each image into poi/image
	 * on the card, named after the part of the URL from its last "/", so ".../a/b.jpg" becomes
	 * ".../poi/image/b.jpg". After each file it sends 1001 with the whole list. An interrupt stops
	 * the loop, and any exception sends 1002.
	 */
	void showImgList() {
		final List<String> imgList = poiObj.getImagePath();
		if (imgList != null && imgList.size() > 0) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				final int length = imgList.size();
				showImageThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							File dir = new File(SdcardExtendUtil.getSdcardMapbarPath()+ "poi/image");
								
							if (!dir.exists()) {
								dir.mkdirs();
							}
							for (int i = 0; i < length && !Thread.currentThread().isInterrupted(); i++) {
								String path = imgList.get(i);
								String imagepath = SdcardExtendUtil.getSdcardMapbarPath()+ "poi/image" + path.substring(path.lastIndexOf("/"));
								//保存到硬盘中
								URL aryURI = new URL(imgList.get(i));
								HttpURLConnection httpURLConnection = (HttpURLConnection) aryURI.openConnection();
								try {
									httpURLConnection.setDoInput(true);
									httpURLConnection.connect();
									InputStream is = httpURLConnection.getInputStream();
									readAsFile(is, new File(imagepath));
								} finally {
									httpURLConnection.disconnect();
								}
								if (Thread.currentThread().isInterrupted()) {
									return;
								}

								Message msg = new Message();
								msg.obj = imgList;
								msg.what = 1001;
								mhandler.sendMessage(msg);
							}
						} catch (Exception e) {

							// 发生错误
							mhandler.sendEmptyMessage(1002);

						}
					}
				});
				showImageThread.start();
			}
		}
		mhandler.sendEmptyMessage(1002);
	}

	/**
	 * Shows the POI info first. Empty text hides the introduction block; otherwise every "<br>"
	 * becomes a blank line, so "a<br>b" shows as "a\n\nb".
	 */
	private void showDetail(CharSequence detail) {
		showPoiInfo();
		if (StringUtil.isNull(detail)) {
			optionDetailView.introduce_lay.setVisibility(View.GONE);
		} else {
			String s = detail.toString().replaceAll("<br>", "\n\n");
			optionDetailView.introduce_lay.setVisibility(View.VISIBLE);
			optionDetailView.introduceView.setVisibility(View.VISIBLE);
			optionDetailView.introduceView.setText(s);
		}
	}

	private void showWebKit() {
	}

	/**
	 * Saves [optionInfo, poiObj] in that order. reStoreUIData casts by the same positions and
	 * replays setViewData.
	 */
	@Override
	public Object storeUIData() {
		Object[] para = new Object[] { optionInfo, poiObj };
		return para;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void reStoreUIData(Object obj) {
		Object[] para = (Object[]) obj;
		
		OPTION_VIEW_TYPE para1 = (OPTION_VIEW_TYPE) para[0];
		POIObject poi = (POIObject) para[1];
		setViewData(para1,poi);
	}

	@Override
	public boolean isPerspective() {
		return true;
	}

	public boolean isPageShow() {
		return pageShow;
	}

	/**
	 * Stores a flag that this class only exposes through isPageShow.
	 */
	public void setPageShow(boolean mapWindowShow) {
		this.pageShow = mapWindowShow;
	}

	private boolean pageShow = false;

	private void mapAdjust() {
		NaviManager.getNaviManager().getNaviMapView().getController().setMapCenter(poiObj.getPoint());
	}

	/**
	 * Clears the cached map window rectangle as well.
	 */
	private void mapRestore() {
		NaviManager.getNaviManager().getNaviMapView().setMapCenterRelativeAppTopPx(Integer.MIN_VALUE);
		mMapWindowRect = null;
	}

	private void cancelAllOngoing() {
		taskCancel();
	}
	
	/**
	 * Synchronized because both the detail callback and the loadWeb thread call it. It reports
	 * not-found only when all three flags are known and all are 0. For example, image 0 and
	 * introduction 0 with web still -1 waits; web then set to 0 sends 404.
	 */
	private synchronized void checkLoadResult() {
		if (imageFlag != -1 && introduceFlag != -1 
				&& webFlag != -1) {
			if (imageFlag == 0 && introduceFlag == 0 
					&& webFlag == 0) {
				mhandler.sendEmptyMessage(404);
			}
		}
	}

	/**
	 * A null list hides the picture area; otherwise the gallery is rebuilt from the given paths.
	 */
	private void showPicture(List<String> s) {
		if (s == null) {
			optionDetailView.hiddlePictureList();
		} else {
			optionDetailView.showPictureList();
			optionDetailView.img_list.setVisibility(View.VISIBLE);
			optionDetailView.img_list.setAdapter(new GalleryAdapter(context, optionDetailView.img_list, s));
		}
	}

	private void showPoiInfo() {
		optionDetailView.showPoiInfo();
	}

	/**
	 * Ends the analytics page, cancels any toast and interrupts the image thread before returning
	 * with the favourite result in arg1. goBack is called with false.
	 */
	public void back() {
		MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
		if (toast!=null) {
			toast.cancel();
		}
		if (showImageThread!=null) {
			try {
				showImageThread.interrupt();
			} catch (Exception e) {
			}
		}
		ViewPara vp = new ViewPara();
		if (isFavorited) {
			vp.arg1 = 0;
		} else {
			vp.arg1 = 1;
		}
		goBack(vp, false);
	}

	/**
	 * Blocking GET with a 15-second connect timeout, so it must run off the main thread, as
	 * loadWeb does. It returns true only for status 200; any exception returns false.
	 */
	private boolean validStatusCode(String urlSp) {
		boolean isValid = false;
		try {
			URL url = new URL(urlSp);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				isValid = true;
			}
		} catch (Exception e) {
		}
		return isValid;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. The nested finally blocks close the output
	 * stream and then the input stream even when a write fails.
	 */
	private static void readAsFile(InputStream inSream, File file) throws Exception {
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inSream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				outStream.close();
			}
		} finally {
			inSream.close();
		}
	}

	/**
	 * Checks the web URL on a new thread, sends 102 or 1021 and sets webFlag to 1 or 0, then
	 * rechecks the overall load result.
	 */
	private void loadWeb() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (validStatusCode(URL)) {
					mhandler.sendEmptyMessage(102);
					webFlag = 1;
				} else {
					mhandler.sendEmptyMessage(1021);
					webFlag = 0;
				}
				checkLoadResult();
			}
		}).start();
	}

	/**
	 * Load state per source: -1 not yet known, 0 nothing to show, 1 content found. checkLoadResult
	 * reads all three.
	 */
	private int introduceFlag = -1, imageFlag = -1, webFlag = -1;

	/**
	 * The address is copied only when poiObj has none. Image paths, detail, link and phone are
	 * always overwritten with the fetched values.
	 */
	private void validPoiInfo(POIObject poi) {
		if (StringUtil.isNull(poiObj.getAddress())) {
			poiObj.setAddress(poi.getAddress());
		}
		poiObj.setImagePath(poi.getImagePath());
		poiObj.setDetail(poi.getDetail());
		poiObj.setLink(poi.getLink());
		poiObj.setPhone(poi.getPhone());
	}

	private Rect mMapWindowRect = null;

	/**
	 * Shows name and distance rows for one cached category list, reusing row views through an
	 * ItemHolder stored as the view tag.
	 */
	class NearbySearchListAdapter extends BaseAdapter {
		private LayoutInflater linflater;
		private List<POIObject> listData;

		public NearbySearchListAdapter(Context context, List<POIObject> List) {
			linflater = LayoutInflater.from(context);
			this.listData = List;
		}

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (null == convertView) {
				convertView = linflater.inflate(R.layout.ui8_optiondetail_nearbysearch_listitem, parent, false);
				holder = new ItemHolder();
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_nearbysearch_name);
				holder.item_dis = (TextView) convertView
						.findViewById(R.id.item_nearbysearch_dis);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			if (listData != null && listData.size() > 0) {
				holder.item_name.setText(listData.get(position).getName());
				holder.item_dis.setText(getDistance(listData.get(position)));
			}

			if (convertView != null) {
				// Each row's view id is set to its position.
				convertView.setId(position);
			}

			return convertView;
		}

		class ItemHolder {
			TextView item_name;
			TextView item_dis;
		}
	}

	/**
	 * show() runs before setContentView so that the custom layout replaces the content the
	 * AlertDialog installs when it is first shown. The first choice sends position 1 for the
	 * my-location POI and 0 otherwise, the second sends 2, and both pass the POI to OptionAction
	 * with arg1 2.
	 */
	public void showSendErrorDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		View modeView = LayoutInflater.from(context).inflate(
				R.layout.option_send_error_dialog, null);
		dialog.setContentView(modeView);
		TextView wrongInfo= (TextView) modeView.findViewById(R.id.item_error_info_1);
		wrongInfo.setText(""+this.tipError);
		View wrongPlace = modeView.findViewById(R.id.item_error_info_2);
			
		View.OnClickListener col = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int positon =0;
				ViewPara vp = new ViewPara();
				switch (v.getId()) {
				case R.id.item_error_info_1:
					if(POIObject.isMyLocation(poiObj)){
						positon=1;
					}else{
						positon=0;
					}
					break;
				case R.id.item_error_info_2:
					positon=2;
					break;
				default:
					break;
				}
				//取消对话框
				dialog.cancel();
				vp.arg1 = 2;
				vp.arg2 = positon;
				vp.setObj(poiObj);
				vp.setActionType(11);
				sendActionAndPushHistory(vp, OptionAction.class);
				MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.POIDetailActivity");
			}
		};
		wrongInfo.setOnClickListener(col);
		wrongPlace.setOnClickListener(col);
	}
	
	/**
	 * The field is prefilled with the POI name. Confirming with an empty name only shows a toast.
	 * The dialog closes only when doFavorite reports success, so a duplicate name keeps it open
	 * for another try.
	 */
	private void showRenameDialog() {
		View modeView = LayoutInflater.from(context).inflate(R.layout.dialog_oneeditview, null);
		com.ellaza.android.mapbarmap.widget.Dialog dialog = new com.ellaza.android.mapbarmap.widget.Dialog(context, modeView);
		final EditText searchKey = (EditText) modeView.findViewById(R.id.dialog_edit);
		DialogInterface.OnClickListener leftonclick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String newName = searchKey.getText().toString();
				if (StringUtil.isNull(newName)) {
					showToast(OptionDetailViewEvent.this.context,"输入的名字不能为空");
				} else if (doFavorite(newName)) {
					arg0.cancel();
				}
			}
		};

		searchKey.setText(poiObj != null ? poiObj.getName() : "");
		dialog.setConfirmClick(leftonclick);
		dialog.setTitle(R.string.add_favorites_text);
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) dialog.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchKey, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
	}

	private boolean checkFavorite() {
		isFavorited = FavoriteProviderUtil.isFavorite(context, poiObj);
		return isFavorited;
	}

	private void delFavorite() {
		FavoriteProviderUtil.deleteDataByUniquenessAndCategory(context, poiObj, 1);
		showToast(context, "已经取消收藏");
		favoritedRefresh();
	}

	/**
	 * 收藏poi
	 * @param newName
	 * @return 是否收藏成功
	 */
	private boolean doFavorite(String newName) {
		MapNaviAnalysis.onEvent(context, "option_event", "POI详情收藏数据");
		if (poiObj != null) {
			poiObj.setCustomName(newName);
		}
		// 0 means saved, 1 means the custom name already exists, and any other value is reported
		// as a settings error.
		int i = FavoriteProviderUtil.addFavorite(context, poiObj);
		if (i == 0) {
			showToast(context, "收藏成功");
			favoritedRefresh();
			return true;
		} else if(i==1){
			showToast(context, "该名字已经存在，请重新输入。");
			return false;
		}
		else {
			showToast(context, "收藏错误，请检查手机设置");
			return false;
		}
	}

	/**
	 * 在桌面创建导航到该poi的快捷方式
	 */
	private void addShortCut(String name, int flag) {
		// The inner intent opens OutCallActivity with the name and flag. The launcher install
		// broadcast labels it with the trimmed name plus a resource suffix and asks for no
		// duplicate. Any exception shows the failure toast instead.
		try {
			Intent intent = new Intent(context, OutCallActivity.class);
			intent.setAction("com.ellaza.android.mapbarmap.navishortcut");
			intent.putExtra("name", name);
			intent.putExtra("flag", flag);
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					name.trim() + context.getResources().getString(R.string.navi_shortcut_name));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_icon));
			// 不允许重复创建
			shortcutIntent.putExtra("duplicate", false);
			context.sendBroadcast(shortcutIntent);
			Toast.makeText(context, context.getResources().getString(R.string.toast_navi_shortcut), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
			e.printStackTrace();
		}
	}

	/**
	 * Also rewrites the title, because a changed custom name can change getFitName().
	 */
	private void favoritedRefresh() {
		isFavorited = FavoriteProviderUtil.isFavorite(context, poiObj);
		v_titleBar.setCenterTitleText(poiObj.getFitName());
		optionDetailView.isFavorited(isFavorited, poiObj);
	}

	private void oftenAddressRefresh() {
		optionDetailView.isOftenAddSetted(poiObj);
	}

	/**
	 * Only one background task is tracked at a time. Each new token replaces the old one, so
	 * callbacks from earlier requests are ignored.
	 */
	private TaskInfo taskInfo = null;

	
	/**
	 * Records a fresh key from Global as the current task and returns it; callbacks compare
	 * against this value.
	 */
	private int taskToken(TaskType type) {
		Integer taskToken = Global.generateATaskKey();
		taskInfo = new TaskInfo(taskToken, type);
		return taskToken;
	}
	
	private boolean isCurrentTask(int taskToken) {
		boolean result = false;
		if (taskInfo != null) {
			if (taskInfo.getTaskToken() == taskToken) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Consumes the token on a match, so a second callback carrying the same token returns false.
	 */
	private boolean taskComplete(int taskToken) {
		boolean result = false;
		if (isCurrentTask(taskToken)) {
			taskInfo = null;
			result = true;
		}
		return result;
	}
	
	private void taskCancel() {
		taskInfo = null;
	}

	/**
	 * Highlights the food tab. Cached rows are shown and the list is sized to fit them; with an
	 * empty cache it shows loading and searches using the tab's label text as the keyword.
	 */
	public void setcatView() {
		optionDetailView.setNearbySearchbtn(R.id.ui8_optiondetail_nearbysearch_cat);
		nearbytype = NearbyType.catetype;
		if (catList != null && catList.size() > 0) {
			optionDetailView.showNearbySearchList();
			//将数据绑定到Adapter中，在ListView显示Adapter中的内容
			searchadapter=new NearbySearchListAdapter(context, catList);
			ui8_optiondetail_nearbysearch_list.setAdapter(searchadapter);
			((BaseAdapter) ui8_optiondetail_nearbysearch_list.getAdapter()).notifyDataSetChanged();
			ui8_optiondetail_nearbysearch_list.setLayoutParams(setAdapterHeight(catList));
		} else {
			optionDetailView.showNearbySearchLoading();
			sendSearchRequest(((TextView) optionDetailView
					.findViewById(R.id.ui8_optiondetail_nearbysearch_cat))
					.getText().toString());
		}
	}

	/**
	 * Same flow as the food tab, for the gas station list.
	 */
	public void setgasView() {
		optionDetailView.setNearbySearchbtn(R.id.ui8_optiondetail_nearbysearch_gas);
		nearbytype = NearbyType.gastype;
		if (gasList != null && gasList.size() > 0) {
			optionDetailView.showNearbySearchList();
			//将数据绑定到Adapter中，在ListView显示Adapter中的内容
			searchadapter=new NearbySearchListAdapter(context, gasList);
			((ListView)optionDetailView.findViewById(R.id.ui8_optiondetail_nearbysearch_list)).setAdapter(searchadapter);
			((BaseAdapter) ui8_optiondetail_nearbysearch_list.getAdapter()).notifyDataSetChanged();
			ui8_optiondetail_nearbysearch_list.setLayoutParams(setAdapterHeight(gasList));
		} else {
			optionDetailView.showNearbySearchLoading();
			sendSearchRequest(((TextView) optionDetailView
					.findViewById(R.id.ui8_optiondetail_nearbysearch_gas))
					.getText().toString());
		}
	}

	/**
	 * Same flow for the lodging list, but the list height is left unchanged.
	 */
	public void setktvView() {
		optionDetailView.setNearbySearchbtn(R.id.ui8_optiondetail_nearbysearch_ktv);
		nearbytype = NearbyType.hoteltype;
		if (ktvList != null && ktvList.size() > 0) {
			optionDetailView.showNearbySearchList();
			//将数据绑定到Adapter中，在ListView显示Adapter中的内容
			searchadapter=new NearbySearchListAdapter(context, ktvList);
			((ListView)optionDetailView.findViewById(R.id.ui8_optiondetail_nearbysearch_list)).setAdapter(searchadapter);
			((BaseAdapter) ((ListView)optionDetailView.findViewById(R.id.ui8_optiondetail_nearbysearch_list)).getAdapter()).notifyDataSetChanged();
		} else {
			optionDetailView.showNearbySearchLoading();
			sendSearchRequest(((TextView) optionDetailView
					.findViewById(R.id.ui8_optiondetail_nearbysearch_ktv))
					.getText().toString());
		}
	}

	/**
	 * Same flow for the supermarket list, also without resizing the list.
	 */
	public void setmarketView() {
		optionDetailView.setNearbySearchbtn(R.id.ui8_optiondetail_nearbysearch_market);
		nearbytype = NearbyType.markettype;
		if (marketList != null && marketList.size() > 0) {
			optionDetailView.showNearbySearchList();
			//将数据绑定到Adapter中，在ListView显示Adapter中的内容
			searchadapter=new NearbySearchListAdapter(context, marketList);
			((ListView)optionDetailView.findViewById(R.id.ui8_optiondetail_nearbysearch_list)).setAdapter(searchadapter);
			((BaseAdapter) ((ListView)optionDetailView.findViewById(R.id.ui8_optiondetail_nearbysearch_list)).getAdapter()).notifyDataSetChanged();
		} else {
			optionDetailView.showNearbySearchLoading();
			sendSearchRequest(((TextView) optionDetailView
					.findViewById(R.id.ui8_optiondetail_nearbysearch_market))
					.getText().toString());
		}
	}
	
	/**
	 * A stored distance of 0 or less is replaced by direction and distance computed from the
	 * user's location; otherwise the stored metres are formatted.
	 */
	private String getDistance(POIObject obj) {
		int distance = obj.getDis();
		String desc;
		if (distance <= 0) {
			desc = FrameHelper.describeDirectionAndDistanceByMyLocation(obj.getPoint(), FrameHelper.DistanceUnit.EN);
		} else {
			desc = FrameHelper.formatDistance(distance, FrameHelper.DistanceUnit.EN);
		}
		return desc;
	}

	/**
	 * PAGE_SIZE is both the requested page size and the cap referList applies per tab.
	 */
	private static final int PAGE_SIZE = 6;
	private static final int REFER_LIST_OK = 1;
	/**
	 * Maps the tab label to type 0 (food), 1 (gas), 2 (lodging) or 3 (supermarket), and any other
	 * label to -1. The type travels as a caller parameter, so onResult can tell which tab the
	 * answer belongs to. The city is trimmed, so the POI must have one.
	 */
	private void sendSearchRequest(String key) {
		NormalQueryRequest request = new NormalQueryRequest(context);
		String cityname = poiObj.getCity().trim();

		request.setCity(cityname);
		int searchIstType = -1;
		if ("餐饮".equals(key)) {
			searchIstType = 0;
		} else if ("加油站".equals(key)) {
			searchIstType = 1;
		} else if ("超市".equals(key)) {
			searchIstType = 3;
		} else if ("住宿".equals(key)) {
			searchIstType = 2;
		}
		request.putCallerParam("search_ist_type", searchIstType);
		request.setPageSize(PAGE_SIZE);
		request.setPageNum(1);
		request.setKeywords(key);
		request.setLocation(SearchUtil.getSearchPoint(poiObj.getLat(), poiObj.getLon()));
		request.setQueryListener(this);
		request.execute();
	}
	
	/**
	 * Sums the measured heights of all adapter rows and adds one divider between each pair. For
	 * example, 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. It changes and returns
	 * the list's own LayoutParams and reads searchadapter, not the list argument.
	 */
	private ViewGroup.LayoutParams setAdapterHeight(List<POIObject> list) {
		int totalHeight = 0;
		for (int i = 0; i < searchadapter.getCount(); i++) {
			View listItem = searchadapter.getView(i, null,
					ui8_optiondetail_nearbysearch_list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = ui8_optiondetail_nearbysearch_list
				.getLayoutParams();
		params.height = totalHeight+ (ui8_optiondetail_nearbysearch_list.getDividerHeight() * (searchadapter.getCount() -1));//加上子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		return params;
	
	}

	/**
	 * Kind of background request that is stored with each task token.
	 */
	private static enum TaskType {

		@SuppressWarnings("unused")
		INVERSE_GEOCODE, 
		REQUEST_POI_CITY, 
		REQUEST_POI_NID,
		REQUEST_POI_DETAIL,
		@SuppressWarnings("unused")
		SEARCH_NEAR
		
	}
	
	
	/**
	 * Pairs a task token with its TaskType; only the token is compared.
	 */
	private static final class TaskInfo {
		
		private final int taskToken;
		private final TaskType taskType;
		
		private TaskInfo(int taskToken, TaskType taskType) {
			this.taskToken = taskToken;
			this.taskType = taskType;
		}
		
		public TaskType getTaskType() {
			return taskType;
		}
		
		public int getTaskToken() {
			return taskToken;
		}
		
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
		
	}

	/**
	 * A normal response is turned into a POI list, and its type is read back from the request's
	 * caller parameter. Any other response gives an empty list with type -1, which referList
	 * reports as a failed search. The handler carries the result over to referList.
	 */
	@Override
	public void onResult(BaseQueryResponse response) {
		List<POIObject> poiList = null;
		int searchIstType = -1;
		if (response != null && response instanceof NormalQueryResponse){
			NormalQueryResponse res = (NormalQueryResponse) response;
			poiList = SearchUtil.transPoiList(PoiTransferUtil.transferToPoiObjs(res.getPois()));
			Object _searchIstType = res.getCurrentRequest().getCallerParam("search_ist_type");
			if (_searchIstType != null) {
				searchIstType = (Integer)_searchIstType;
			}
		}else{
			poiList = new ArrayList<POIObject>();
		}
		Message msg = new Message();
		msg.what = REFER_LIST_OK;
		msg.obj = poiList;
		msg.arg1 = searchIstType;
		referListHandler.sendMessage(msg);
		
	}
	
	
	/**
	 * Copies at most PAGE_SIZE results into the list for the given type; the food list is cleared
	 * before it is refilled. The matching tab is then selected again so the new rows show. An
	 * empty list shows the network failure toast and the failed state.
	 */
	private void referList(List<POIObject> list, int istType) {
		int size = PAGE_SIZE;
		if (!list.isEmpty()) {
			if (list.size() <= PAGE_SIZE) {
				size = list.size();
			}
			switch (istType) {
			case 0:
				if (catList.size() > 0) {
					catList.clear();
				}
				for (int i = 0; i < size; i++) {
					catList.add(list.get(i));
				}
				setcatView();
				break;
			case 1:
				for (int i = 0; i < size; i++) {
					gasList.add(list.get(i));
				}
				setgasView();
				break;
			case 2:
				for (int i = 0; i < size; i++) {
					ktvList.add(list.get(i));
				}
				setktvView();
				break;
			case 3:
				for (int i = 0; i < size; i++) {
					marketList.add(list.get(i));
				}
				setmarketView();
				break;
			default:
				break;
			}
		}else{
			showToast(context, "搜索失败，请检查网络！");
			optionDetailView.showNearbySearchLoadFail();
		}
	}
}
