/*
 * Keyword POI search around a point, shared through a lazily created static instance.
 * sendRequestSearch builds a NormalQueryRequest with this object as its listener, and only search
 * type 4 configures and executes it. onResult passes each response and its status code on to the
 * registered onActionListener. setOnActionListener must therefore be called before any result
 * arrives.
 */
package com.ellaza.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索模块
 */
public class SearchPOI implements QueryListener {
	private static SearchPOI msearch;
	private Context mcontext;
	private onActionListener mOnActionListener;
	private NormalQueryRequest nqRequest;

	public SearchPOI(Context context) {
		mcontext = context;
	}

	/**
	 * The Context from the first call is kept; later Context arguments are ignored once the
	 * instance exists.
	 */
	public static SearchPOI getInstance(Context context) {
		if (msearch == null) {
			msearch = new SearchPOI(context);
		}
		return msearch;
	}

	public void setOnActionListener(onActionListener listener) {
		mOnActionListener = listener;
	}

	/**
	 * 根据不同的searchType设置不同的参数 searchtype:检索类型 key:关键字 city ：城市名字 lon、lat ：搜索位置
	 */
	public void sendRequestSearch(int searchtype, String key, String city,
			int lon, int lat) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 开始停车场搜索：searchType = "+searchtype+",key = " + key + ",city = " + city+",lon = "+lon+",lat = "+lat);
		}
		// Each call replaces the stored request, and the listener set here routes its result back
		// to onResult.
		nqRequest = new NormalQueryRequest(mcontext);
		nqRequest.setQueryListener(this);
		switch (searchtype) {
		case 4:
			nqRequest.setKeywords(key);
			nqRequest.setCity(city);
			/**
			 * 设置搜索位置
			 */
			nqRequest.setLocation(SearchUtil.getSearchPoint(lat, lon));
			/** 每页条目数 */
			nqRequest.setPageSize(10);
			/** 当前页 */
			nqRequest.setPageNum(1);
			if(Log.isLoggable(LogTag.PUSH, Log.VERBOSE)){
				Log.d(LogTag.PUSH, " -->> 搜索停车场 city = " +city);
			}
			nqRequest.execute();
			break;
		// Any type other than 4 creates the request but never executes it, so no result callback
		// follows.
		default:
			break;
		}
	}

	@Override
	public void onResult(BaseQueryResponse obj) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			// The cast runs only when verbose QUERY logging is on; in that case a response that is
			// not a NormalQueryResponse would throw here.
			Log.d(LogTag.QUERY, " -->> 停车场数据为："+((NormalQueryResponse) obj).getPois());
		}
		// Dereferences the listener without a check, so one must have been registered before the
		// request ran.
		mOnActionListener.onResult(obj, obj.getStatusCode());
	}

	/**
	 * 数据转换
	 */
	public List<POIObject> transPoiList(List<PoiObj> srcList) {
		// A null or empty source gives an empty list, never null, with order kept one-to-one.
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
	 * Receives the raw response and its status code from onResult.
	 */
	public interface onActionListener {
		void onResult(Object obj, int statusCode);
	}

}
