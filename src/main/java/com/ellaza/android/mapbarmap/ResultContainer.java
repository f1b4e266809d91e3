/*
 * Holds the app's shared state as static fields that screens read and write directly, so every
 * field is one global value for the whole process. Search results, route and bus data, paging
 * counters, location and app-service settings live here between screens. getModelHm builds its
 * list lazily, setMPoiObject copies into one reused POIObject, and setMBusLineObject also updates
 * mBusDetail. destroyAll clears most fields at once, cleanService resets only the app-service
 * group, and destroy(flag) clears one group chosen by a numeric flag.
 */
package com.ellaza.android.mapbarmap;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.BusDetail;
import com.ellaza.android.datamodel.BusLine;
import com.ellaza.android.datamodel.BusLineObject;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.datamodel.LogonInfos;
import com.ellaza.android.datamodel.SearchKey_data;
import com.ellaza.android.datamodel.SearchRoute_data;
import com.ellaza.android.dynamic.DataItem;
import com.ellaza.android.dynamic.DynamicData;
import com.ellaza.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/***
 * 结果集容器 存储共享数据
 * */
public class ResultContainer {
	/**
	 * 手机运营商 移动：0或不填；联通：1；电信：2
	 */
	public static int mobileOperatorID = 0;

	/**
	 * IMEI终端唯一标识码
	 */
	public static String IMEI = "";
	public static int smsManagerTabIndex = 0;
	public static int mPosition = 0;
	public static int mBusPoint = 0;
	public static String startCityName = "";
	public static String endCityName = "";
	public static boolean mAutoLogon = false;
	public static LogonInfos mLogonInfo = null;
	public static int mTotalComment = 0;
	public static String lat = "";
	public static String lon = "";
	public static int mSLat = 0;
	public static int mSLon = 0;
	public static int mELat = 0;
	public static int mELon = 0;
	public static int mLat = 0;
	public static int mLon = 0;
	public static int mDetailTarget = 0;
	public static int mReturn = 0;
	public static int mStateTarget = 0;
	public static int mSearchForm = 0;
	public static int mLocalDetailType = 0;
	// 地理编码查询
	public static HashMap<Integer, Integer> mAtbPosition = null;
	public static HashMap<String, ArrayList<String>> mCityTypeKey = null;
	// key搜索
	public static SearchKey_data searchKey_data = null;// 搜索Key
	public static Vector<POIObject> search_results = null;// 搜索结果集
	public static Vector<POIObject> search_results_rt = null;// 周边4个类型数据
	public static SearchRoute_data searchRoute_data = null;// 搜索路线数据（公交；自驾；步行，含路线搜索ID）
	public static POIObject mPoiObject = null;
	public static POIObject mDetailPoiObject = null;// 公交站点消息
	public static BusLineObject mBusLineObject = null;
	/** 外部数据入口 ***/
	public static Vector<POIObject> OuterPoiList = null;
	public static SearchKey_data OuterSearchKey = null;// 外部搜索Key
	public static Vector<BusLine> bus_list_results = null;
	public static BusDetail mBusDetail = null;
	/**
	 * Constant count of four; being final, no reset method changes it.
	 */
	public static final int mContralBtn = 4;// 全屏下4个按钮
	public static ArrayList<DataItem> mDataItemList = null;
	/**
	 * A boxed Boolean, unlike the primitive flags below.
	 */
	public static Boolean mBusLineReturn = false;// 公交线路
	public static String mlineName = "";
	public static int mRouteType = 0;
	public static boolean alertNet = false;
	public static boolean isLocateWating = false;
	public static boolean isTrackMode = false;
	public static boolean haveSmsButnoAlert = false;
	public static boolean bHaveFirstLoadApp = false;
	public static boolean isAppRuning = false;
	public static boolean isAppBackground = false;
	/*** 资讯 **/

	public static DynamicData mDynamicData = null;

	/*** 收藏 **/
	public static boolean isEditFavorite = false;

	/**
	 * 地图层;true表示搜索到点；false表示公交到终点
	 */
	public static boolean mPointList = true;
	/** 地图中心点坐标 **/
	public static GeoPoint mMapCenter = null;
	public static GeoPoint mgp = null;

	/** 搜索路线URL **/
	public static String mSearchUrl = "";

	/** 消息点标注类型；0表示非消息点，1表示普通消息点，2表示中断点 **/
	public static int mPointType = 2;

	/** 资讯分类列表 **/
	public static ArrayList<InfoTypeObject> mInfoTypeList = null;
	/**
	 * Not cleared by destroyAll or by any destroy flag.
	 */
	public static ArrayList<String> mType_groupData = null;
	public static int screenHeight = 0;
	public static int screenWidth = 0;

	/***** 解析发送消息接口所需参数 ****/
	public static double mGPSLon = 0.0;
	public static double mGPSLat = 0.0;
	public static double mGPSOffsetLon = 0.0;
	public static double mGPSOffsetLat = 0.0;

	/**** 特多的响应car标记点,用于前台显示，再点击弹出对话框的显示 ****/
	public static Vector<String> mRedPOIs = null;

	// 分页数据处理
	public static int mTotalPage = -1;// 总页数
	public static int mTotalCount = 0;// 总共搜索到数目
	public static int mRTCount = 0;
	public static int mRTPage = 0;
	public static int mLastPageCount = 0;// 最后一页显示的个数
	/**
	 * Default page size 10, restored by destroy(1) and destroy(39).
	 */
	public static int mFirstPageCount = 10;// 首页显示个数
	/**
	 * Page numbering starts at 1, not 0.
	 */
	public static int mPageIndex = 1;// 搜索页标

	/****************************** app服务 *******************************/
	public static int appActivityType = -1; // -1不设置,2列,3表格,4详情
	public static int appId = -1;
	public static String appFile = null;
	public static int appInitOffset = -1;

	/****************************** 试试手气 *******************************/
	public static String myLocationCity = null;
	public static int myLocationLat = 0;
	public static int myLocationLon = 0;

	/******************************* 开关按钮 ************************************/
	public static Vector<Object> modelHm = null;

	/**
	 * Builds the list on first use with two entries, each a String array of a drawable resource id
	 * written as text and a label; later calls return the same Vector until destroyAll sets
	 * modelHm to null, after which the next call builds it again.
	 */
	public static Vector<Object> getModelHm() {
		if (modelHm == null) {
			modelHm = new Vector<Object>();
			String[] tmc = { String.valueOf(R.drawable.ic_real_time), "实时交通" };
			String[] gps = { String.valueOf(R.drawable.ic_gps), "开启GPS" };
			modelHm.add(tmc);
			modelHm.add(gps);
		}
		return modelHm;
	}

	/** 设置点击POIObject对象;收藏点的编辑 **/
	public static POIObject getMPoiObject() {
		return mPoiObject;
	}

	/**
	 * Copies the argument's fields one by one into a single held instance instead of storing the
	 * reference, so a caller that kept the object from getMPoiObject sees the new values. A null
	 * argument throws NullPointerException on the first getter, after mPoiObject may already have
	 * been created.
	 */
	public static void setMPoiObject(POIObject mpoiobject) {
		if (mPoiObject == null) {
			mPoiObject = new POIObject();
		}
		mPoiObject.setLat(mpoiobject.getLat());
		mPoiObject.setLon(mpoiobject.getLon());
		mPoiObject.setRegionName(mpoiobject.getRegionName());
		mPoiObject.setAddress(mpoiobject.getAddress());
		mPoiObject.setCouponContent(mpoiobject.couponContent);
		mPoiObject.setCouponPhone(mpoiobject.couponPhone);
		mPoiObject.setDetail(mpoiobject.getDetail());
		mPoiObject.setDis(mpoiobject.getDis());
		mPoiObject.setDirection(mpoiobject.getDirection());
		mPoiObject.setFavID(mpoiobject.getFavID());
		mPoiObject.setLink(mpoiobject.getLink());
		mPoiObject.setName(mpoiobject.getName());
		mPoiObject.setPhone(mpoiobject.getPhone());
		mPoiObject.setType(mpoiobject.getType());
		mPoiObject.setTypeName(mpoiobject.getTypeName());
		mPoiObject.setCommentCent(mpoiobject.getCommentCent());
		mPoiObject.setCommentCount(mpoiobject.getCommentCount());
		mPoiObject.setNid(mpoiobject.getNid());
		// These public fields are read and written directly because they are copied without
		// setters, unlike the fields above.
		mPoiObject.isGetCommentFromNet = mpoiobject.isGetCommentFromNet;
		mPoiObject.isGetDetailFromNet = mpoiobject.isGetDetailFromNet;
		mPoiObject.validInterval = mpoiobject.validInterval;
		mPoiObject.couponTitle = mpoiobject.couponTitle;
		mPoiObject.couponDetail = mpoiobject.couponDetail;
		mPoiObject.couponEnd = mpoiobject.couponEnd;
		mPoiObject.comment = mpoiobject.comment;
		mPoiObject.commentLink = mpoiobject.commentLink;
		mPoiObject.number = mpoiobject.number;
		mPoiObject.date = mpoiobject.date;
		mPoiObject.state = mpoiobject.state;
	}

	public static BusLineObject getMBusLineObject() {
		return mBusLineObject;
	}

	/** 公交线路信息 **/
	public static void setMBusLineObject(BusLineObject mbuslineobject) {
		// A null argument clears mBusLineObject but leaves mBusDetail at its previous value,
		// because the detail is only read from a non-null line.
		mBusLineObject = mbuslineobject;
		if (mBusLineObject != null) {
			mBusDetail = mBusLineObject.getBusDetail();
		}
		// Afterwards mBusDetail is never null: for example, calling with null while mBusDetail is
		// null leaves an empty BusDetail.
		if (mBusDetail == null) {
			mBusDetail = new BusDetail();
		}
	}

	/**
	 * Clears most shared data and flags but not all: the paging counters, mBusLineObject,
	 * mDynamicData, search_results_rt, the screen sizes and the coordinate fields keep their
	 * values.
	 */
	public static void destroyAll() {
		/****************************** 试试手气 *******************************/
		myLocationCity = null;
		myLocationLat = 0;
		myLocationLon = 0;
		mStateTarget = 0;
		mLocalDetailType = 0;
		searchKey_data = null;
		search_results = null;
		searchRoute_data = null;
		mPoiObject = null;
		mDetailPoiObject = null;
		OuterPoiList = null;
		OuterSearchKey = null;
		bus_list_results = null;
		mBusDetail = null;
		alertNet = false;
		isLocateWating = false;
		isTrackMode = false;
		mInfoTypeList = null;
		// Setting this to null makes the next getModelHm call rebuild the two default entries.
		modelHm = null;
		// These four go back to the same defaults their declarations use, matching cleanService.
		appActivityType = -1;
		appId = -1;
		appFile = null;
		appInitOffset = -1;
		bHaveFirstLoadApp = false;

		haveSmsButnoAlert = false;

		mRedPOIs = null;

		mLogonInfo = null;
	}

	/**
	 * Resets only the app-service fields and the SMS flag, leaving search and route data in place.
	 */
	public static void cleanService() {
		ResultContainer.appActivityType = -1;
		ResultContainer.appId = -1;
		ResultContainer.appFile = null;
		ResultContainer.appInitOffset = -1;
		haveSmsButnoAlert = false;
	}

	// 销毁值为null
	public static void destroy(int flag) {
		switch (flag) {
		// Clears the search results and puts paging back to its declared defaults: total page -1,
		// first page 10, page index 1.
		case 1:
			search_results = null;
			mTotalPage = -1;
			mTotalCount = 0;
			mLastPageCount = 0;
			mFirstPageCount = 10;
			mPageIndex = 1;
			mLocalDetailType = 0;
			mlineName = "";
			break;
		case 2:
			search_results = null;
			break;
		case 3:
			searchRoute_data = null;
			break;
		// Cases 6 and 20 clear the same two fields, as do cases 17 and 21.
		case 6:
			mPoiObject = null;

			mDetailPoiObject = null;
			break;
		case 7:
			bus_list_results = null;
			search_results = null;
			break;
		// Clears the bus detail together with mRedPOIs and the search results, which are cleared
		// in several cases.
		case 8:
			mBusDetail = null;
			mRedPOIs = null;
			search_results = null;
			break;
		case 17:
			mDynamicData = null;
			break;
		case 18:
			smsManagerTabIndex = 0;
			break;
		case 20:
			mPoiObject = null;
			mDetailPoiObject = null;
			break;
		case 21:
			mDynamicData = null;
			break;
		/*** 周边 */
		case 39:
			search_results_rt = null;
			// mRTPage is set to -1 here, though its declared value is 0.
			mRTPage = -1;
			mRTCount = 0;
			mLastPageCount = 0;
			mFirstPageCount = 10;
			mPageIndex = 1;
			break;
		default:
			break;
		}

	}
}
