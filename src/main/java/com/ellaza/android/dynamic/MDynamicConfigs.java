/*
 * Collects the string keys that the dynamic screens use as intent extras, the numeric action codes
 * they compare against, and static state shared across the whole process. The tab activities read
 * the app id, start offset, file path, action type and return-value keys from their launching
 * intent, and copy some of them into each child tab's intent.
 */
package com.ellaza.android.dynamic;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 描述：这里将记录所有的配置
 * 
 */
public class MDynamicConfigs {
	public static final String MARK_INIT_OFFSET = "NEW_ITEM_APPOFFSET";
	public static final String MARK_APP_FILEPATH = "APP_FILE_PATH";
	public static final String MARK_MAP_ZOOMLEVEL = "MAP_ZOOMLEVEL";
	public static final String MARK_MAP_STRLNGLAT = "MAP_STRLNGLAT";
	public static final String MARK_APP_ID = "APP_ID";
	public static final String MARK_ITEM_ACTIVITY_OFFSET = "ITEM_ACTIVITY_OFFSET";
	public static final String MARK_ACTIVITY_TYPE = "ACTIVITY_TYPE";
	public static final String MARK_ACTIVITY_FLAG = "ACTIVITY_FLAG";
	public static final String MARK_ACTION_TYPE = "ACTION_TYPE";
	public static final String MARK_ACTION_OFFSET = "ACTION_OFFSET";
	public static final String MARK_IS_NEW_ITEMACTIVITY = "IS_NEW_ITEMACTIVITY";

	public static final String MARK_BACK_OFFSET = "BACK_OFFSET";
	public static final String ACTIVITY_RETURN_VALUE = "ACTIVITY_RETURN_VALUE";

	public static final String MAPBAR_APP_SUFFIX = ".atb";
	/**
	 * Names the same UTF-8 encoding that the tab activities hard-code when they decode titles and
	 * tab names.
	 */
	public static final String MAPBAR_CHARSET = "UTF-8";
	public static final String MAPBAR_VERSION = "V4.6.00001";

	/**
	 * 用于存放ITEM数据对象的列表
	 * */
	public static ArrayList<DataItem> mDataItemList;

	/**
	 * 用于存放返回入栈数据
	 */
	public static Hashtable<Integer, Intent> mBackStack = new Hashtable<Integer, Intent>();

	public static Hashtable<Integer, Integer> mBackNotDestroy = new Hashtable<Integer, Integer>();

	public static boolean bHaveFirstLoadApp = false;// 是否已经加载了初始页面

	/**
	 * Act_isGetValue is the MARK_ACTION_TYPE value that makes a tab activity pass
	 * ACTIVITY_RETURN_VALUE and MARK_ACTION_OFFSET on to the tab whose start offset matches
	 * MARK_ITEM_ACTIVITY_OFFSET.
	 */
	public static final int Act_isGetValue = 10 /* 获取返回值 */;
	public static final int Act_setOrigPoint = 11 /* 调用起点 */;
	public static final int Act_setDestPoint = 12 /* 调用终点 */;
	public static final int DIALOG_LOADING = 5 /* 加载中... */;

	public static final int Act_sendToFriend = 16;
	public static final int Act_setFavory = 17 /* 设为收藏夹 */;
	public static final int Act_showMap = 18 /* 显示地图 */;
	public static final int Act_setUsefulPoint = 15 /* 设为常用点地址 */;
}
