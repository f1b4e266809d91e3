/*
 * Defines the integer action codes used by the data-store screens and download handling, and
 * filters actions while the app is exiting. The codes are grouped by thousands: 1xxx for views,
 * 2xxx for download requests, 4xxx for progress and state refreshes, 5xxx for registration, 6xxx
 * for the license request and 7xxx for dialect. action drops every ActPara once
 * FrameHelper.getExit() is true, and otherwise hands it to BaseActionAbs unchanged.
 */
package com.ellaza.android.mapbarmap.datastore.action;

import com.ellaza.android.framework.core.module.IModuleHandle;
import com.ellaza.android.framework.core.view.IViewHandle;
import com.ellaza.android.framework.struct.ActPara;
import com.ellaza.android.mapbarmap.search.action.BaseActionAbs;
import com.ellaza.android.mapbarmap.util.FrameHelper;

public class DataStoreAction extends BaseActionAbs{
	
	/**
	 * View actions that open the data store, the user's data, package info, help and the shop
	 * order and image screens.
	 */
	public static final int ACTION_DATA_STORE = 1001;
	public static final int ACTION_MY_DATA_VIEW = 1002;
	public static final int ACTION_DATA_STORE_DATAINFO = 1003;
	public static final int ACTION_DATA_HELPER_VIEW = 1004;
	public static final int ACTION_DATA_REALSHOPORDER_VIEW = 1005;
	public static final int ACTION_DATA_REALSHOPFIRMORDER_VIEW = 1006;
	public static final int ACTION_DATA_REALSHOPFIMAGEBROWSER_VIEW = 1007;
	
	/** 获取许可*/
	public static final int ACTION_GET_ACAVAILABLE = 6001;
	/** 注册*/
	public static final int REQUEST_REGISTER_TASK = 5001;
	/** 注册返回结果*/
	public static final int RESULT_REGISTER_TASK = 5002;
	/** 注册返回界面*/
	public static final int ACTION_REGISTER_RESULT_VIEW = 5003;
	
	public static final int ACTION_DOWNLOAD_ITEM = 0;
	public static final int ACTION_DOWNLOAD_ELEEYE = 0;
	
	/*基础地图文件下载处理*/
	public static final int REQUEST_BASE_DOWNLOAD_START = 2001;
	/*数据包列表下载处理*/
	public static final int REQUEST_ARRAY_DOWNLOAD_START = 2005;
	public static final int REQUEST_ARRAY_DOWNLOAD_STOP = 2006;
	public static final int REQUEST_ARRAY_DOWNLOAD_REMOVE = 2007;
	public static final int REQUEST_ARRAY_DOWNLOAD_DELETE = 2008;
	public static final int REQUEST_MAP_DOWNLOAD_REMOVE = 2009;
	public static final int REQUEST_NAVI_DOWNLOAD_REMOVE = 2010;
	public static final int REQUEST_MAP_DOWNLOAD_DELETE = 2011;
	public static final int REQUEST_NAVI_DOWNLOAD_DELETE = 2012;

	/*进度更新*/
	/*数据下载更新*/
	public static final int REFRESH_ARRAY_DOWNLOAD_PROGRESS = 4001;
	public static final int REFRESH_DATAINFOVIEW_TASK = 4002;
	public static final int REFRESH_DATAELEEYEVIEW_TASK = 4003;
	
	public static final int REFRESH_DATA_ZIP_STATE = 4004;
	
	public static final int REQUEST_ARRAY_ALL_DOWNLOAD_STOP = 4007;

	/*方言*/
	public static final int DIALECT_ACTION = 7001;
	
	/**
	 * Both handles are passed straight to BaseActionAbs, which owns how actions reach views and
	 * modules.
	 */
	public DataStoreAction(IViewHandle viewHandle,IModuleHandle funcHandle) {
		super(viewHandle,funcHandle);
	}

	/**
	 * 程序退出时不再处理动作
	 */
	@Override
	public void action(ActPara actPara) {
		// Checked on every call, so actions already queued when exit begins are silently ignored.
		if(FrameHelper.getExit()){
			return;
		}
		
		super.action(actPara);
	}

}
