package com.ellaza.android.statistics;

import java.util.ArrayList;

/**
 * 一次上传的正文：按类型分组的日志json
 */
public final class SessionData {

	/** 启动日志 */
	public ArrayList<String> launches = new ArrayList<String>();

	/** 退出日志 */
	public ArrayList<String> terminates = new ArrayList<String>();

	/** 自定义事件 */
	public ArrayList<String> events = new ArrayList<String>();

	/** 键值事件 */
	public ArrayList<String> eventKvs = new ArrayList<String>();

	/** 错误日志 */
	public ArrayList<String> errors = new ArrayList<String>();
}
