/*
 * Carries one result from the navigation engine: either an integer error code or an arbitrary
 * payload object, chosen by which constructor is used. A payload-built event keeps error code 0,
 * which equals ERRORCODE_NONE, and a code-built event starts with a null payload; only the payload
 * can be replaced later. The ERRORCODE_, PROCESSCODE_ and FLAG_ groups reuse overlapping numbers,
 * so a value only has meaning once the reader knows which group it belongs to.
 */
package com.ellaza.android.naviengine;

/**
 * 导航引擎返回数据信息类
 *
 */
public class ProcessEvent {
	// 无错误
	public static final int ERRORCODE_NONE = 0;
	// 起点和终点太近
	public static final int ERRORCODE_TOO_NEARLY = 1;
	// 路径计算错误(服务器)
	public static final int ERRORCODE_ROUTE_CALCULATE_FAILED = 2;
	// 起点和终点相同
	public static final int ERRORCODE_ROUTE_THESAME_POINT = 3;
	// 检查网络
	public static final int ERRORCODE_NET_UNAVAILABLE = 4;
	// 未计算起/终点，请检查起终点
	public static final int ERRORCODE_NOT_START_OR_DEST = 5;
	// 引擎正在初始化（导航引擎正忙）
	public static final int ERRORCODE_ISROUTING = 6;
	// 文件不存在
	public static final int ERRORCODE_NOT_EXIST_FILE = 7;
	// 文件不合法
	public static final int ERRORCODE_NOT_VALID_FILE = 8;
	// 地图数据商不匹配
	public static final int ERRORCODE_NOT_MATCH_DATA_VENDOR = 9;
	// 地图数据版本不匹配
	public static final int ERRORCODE_NOT_MATCH_DATA_VERSION = 10;
	// 城市数据未授权
	public static final int ERRORCODE_NOT_MATCH_DISTRICT_AUTH = 11;
	// 设置起点失败
	public static final int ERRORCODE_SET_ORI_FAILED = 12;
	// 设置终点失败
	public static final int ERRORCODE_SET_DEST_FAILED = 13;
	// 路径计算失败
	public static final int ERRORCODE_COMPUTE_FAILED = 14;
	// 缺少子文件
	public static final int ERRORCODE_MISSING_SUBFILES = 15;
	// 内存不足
	public static final int ERRORCODE_NOT_ENOUGH_MEMORY = 16;
	// 自定义的错误码
	public static final int PROCESSCODE_SOUND_BEGIN = 18;
	/**
	 * PROCESSCODE values overlap ERRORCODE values (PROCESSCODE_DEST_ARRIVED and ERRORCODE_NONE are
	 * both 0) and are not declared in numeric order; 0 to 25 are each used once across the group.
	 */
	public static final int PROCESSCODE_SOUND_END = 17;
	public static final int PROCESSCODE_DEST_ARRIVED = 0;
	public static final int PROCESSCODE_REROUTE_FAILED = 1;
	public static final int PROCESSCODE_ROUTE_FAILED = 2;
	public static final int PROCESSCODE_ROUTE_STARTED = 3;
	public static final int PROCESSCODE_REROUTE_STARTED = 4;
	public static final int PROCESSCODE_ROUTE_COMPLETE = 5;
	public static final int PROCESSCODE_REROUTE_COMPLETE = 6;
	public static final int PROCESSCODE_REFRESH_MAP = 7;
	/**
	 * 一条新路【初次设置路径 | 中途需要纠偏】
	 */
	public static final int PROCESSCODE_OUT_OF_BUFFER = 8;
	public static final int PROCESSCODE_ABERRANT = 9;
	public static final int PROCESSCODE_ROUTECANCELLED = 10;
	public static final int PROCESSCODE_REROUTECANCELLED = 11;
	public static final int PROCESSCODE_GPS_CONNECT = 12;
	public static final int PROCESSCODE_GPS_LOSE = 13;
	/** 设置路径时，计算TMC路径完毕[路径计算完毕回调] */
	public static final int PROCESSCODE_NEW_TMCROUTE = 19;
	public static final int PROCESSCODE_SIM_STARTED = 14;
	public static final int PROCESSCODE_SIM_COMPLETE = 15;
	public static final int PROCESSCODE_INIT_ROUTE = 16;
	public static final int PROCESSCODE_WAYPOINT_ARRIVED = 20;
	public static final int PROCESSCODE_WALK_ROUTE_COMPLETE = 21;
	/**
	 * This value lies far outside the 0 to 25 range of the other PROCESSCODE constants, so it
	 * cannot collide with them.
	 */
	public static final int PROCESSCODE_TMC_UPDATED = 1312171418;
	public static final int PROCESSCODE_NEWARROW = 22;
	public static final int PROCESSCODE_DELARROW = 23;
	/** 新建了一条路 */
	public static final int PROCESSCODE_NEW_ROUTE_TAKEN = 24;
	/** 偏航，需要重新算路，用于联网时判断是否要重新算路 */
	public static final int PROCESSCODE_NEEDS_REROUTE = 25;

	/**
	 * The default 0 equals ERRORCODE_NONE, so an event built from an object reports no error.
	 */
	private int mErrorCode = 0;
	private Object obj;
	/**
	 * ENGINE_FLAG and the FLAG_ values are static but not final. Each FLAG_ value is computed once
	 * at class initialisation, for example 1000 + 1 = 1001, so a later change to ENGINE_FLAG does
	 * not shift them.
	 */
	public static int ENGINE_FLAG = 1000;
	/** 1001	成功 */
	public static int FLAG_SUCCEED = ENGINE_FLAG + 1;
	/** 1002	失败 */
	public static int FLAG_FAILED = ENGINE_FLAG + 2;
	/** 1003	从文件加载路径，路径不存在 */
	public static int FLAG_INIT_ROUTE_FROM_FILE_ROUTE_NOT_EXIST = ENGINE_FLAG + 3;
	/** 1004	参数中指向的文件路径不存在 */
	public static int FLAG_FILE_PATH_NOT_EXIST = ENGINE_FLAG + 4;
	/** 1005	保存路径时索引不合法 */
	public static int FLAG_UNAVAILABLE_INDEX_FOR_SAVE_ROUTE = ENGINE_FLAG + 5;
	/** 1006	获取路径时索引不合法 */
	public static int FLAG_UNAVAILABLE_INDEX_FOR_GET_ROUTE = ENGINE_FLAG + 6;
	/** 1007	初始化路径时索引不合法 */
	public static int FLAG_UNAVAILABLE_INDEX_FOR_INIT_ROUTE = ENGINE_FLAG + 7;

	/**
	 * Returns 0 for events built with the Object constructor, since that constructor never sets
	 * the code.
	 */
	public int getErrorCode() {
		return mErrorCode;
	}

	public Object getObj() {
		return obj;
	}

	/**
	 * There is no matching setter for the error code, so the code is fixed when the event is
	 * constructed.
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * Overload choice decides the meaning: a boxed Integer argument selects this constructor
	 * through widening to Object, while an int literal such as 5 selects the int one.
	 */
	public ProcessEvent(Object obj) {
		this.obj = obj;
	}
	 
	public ProcessEvent(int errCode) {
		this.mErrorCode = errCode;
	}
}
