/*
 * Routes asynchronous action requests to background tasks. One group of action types runs on a
 * single reused DownloadAsynchTask, 4004 starts a RequestDataAtask for the data list, and 5001
 * starts a RegisterTask. On a specific system event it also loads province and city information
 * from a string array resource. Synchronous requests return null.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.task.DownloadAsynchTask;
import com.ellaza.android.mapbarmap.datastore.module.task.RegisterTask;
import com.ellaza.android.mapbarmap.datastore.module.task.RequestDataAtask;
import com.ellaza.android.mapbarmap.util.Utility;

/***
 * 数据管理入口类
 *
 */
public class DataStoreModule extends ModuleAbs {

	/**
	 * 下载任务
	 */
	private DownloadAsynchTask mDownloadTask;

	public DataStoreModule() {
		initClass();
	}

	private void initClass() {
		FuncPara funcPara = null;
		// The download task is created at construction with no FuncPara; each request supplies its
		// own FuncPara to execute.
		mDownloadTask = new DownloadAsynchTask(this, context, funcPara);
	}

	@Override
	public void init() {

	}

	@Override
	public void sysEvent(int eType) {
		// 加载省份城市信息
		if (eType == 16777216) {
			String[] strings = context.getResources().getStringArray(
					R.array.city_list);
			Utility.initProviceInfo(strings);
		}
		// The parent handler runs for every event type, after the city list has been loaded when
		// that event applies.
		super.sysEvent(eType);
	}

	@Override
	public void reset() {

	}

	@Override
	public Object doSyncTask(FuncPara funcPara) {
		return null;
	}

	@Override
	public void doAsynchFunc(FuncPara funcPara) {
		switch (funcPara.getActionType()) {
		// 启动下载
		case 2001:
		case 2005:
		case 2006:
		case 2007:
		case 2008:
		case 2009:
		case 2010:
		case 2011:
		case 2012:
		case 4007:
			// 以上几种更新都走以下下载流程
			startDownload(funcPara);
			break;

		// 获取下载列表
		case 4004:
			requestDataList(funcPara);
			break;
		case 5001:
			startRegisterTask(funcPara);
			break;
		// Any other action type is ignored.
		default:
			break;
		}
	}

	/*
	 * 开始用户注册
	 */
	private void startRegisterTask(FuncPara funcPara) {
		// Each registration request gets a new task instance.
		RegisterTask mTask = new RegisterTask(this, context, funcPara);
		mTask.start();
	}

	private void startDownload(FuncPara funcPara) {
		if (mDownloadTask == null) {
			mDownloadTask = new DownloadAsynchTask(this, context, funcPara);
		}
		// Every download action goes through this one task object rather than a new task per
		// request.
		mDownloadTask.execute(funcPara);
	}

	private void requestDataList(FuncPara funcPara) {
		AsynchTask task = new RequestDataAtask(this, context, funcPara);
		task.start();
	}
}
