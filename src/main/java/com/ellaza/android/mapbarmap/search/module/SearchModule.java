/*
 * Search module that maps asynchronous function requests to task objects by their action type.
 * doAsynchFunc handles type 2004 with a POI detail task and type 6001 with a
 * SearchParseCenterPoiTask; every other type is ignored. Each private starter builds its task with
 * this module and its context, then starts it. init and reset do nothing, and doSyncTask always
 * returns null. sysEvent passes each event to the base class first and sets the app exit flag on
 * one event value.
 */
package com.ellaza.android.mapbarmap.search.module;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.nearby.module.task.SearchParseCenterPoiTask;
import com.ellaza.android.mapbarmap.util.FrameHelper;

/**
 * 搜索 module
 */
@SuppressWarnings("rawtypes")
public class SearchModule extends ModuleAbs {
    @Override
    public void init() {
    }

    @Override
    public void reset() {
    }

    @Override
    public Object doSyncTask(FuncPara funcPara) {
        return null;
    }

    /**
     * 异步任务
     * 
     * @param funcPara
     */
    @Override
    public void doAsynchFunc(FuncPara funcPara) {
        // A null funcPara is ignored without logging.
        if (funcPara != null) {
            if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                Log.d(LogTag.QUERY, "执行了搜索请求 -->> 请求类型：" + funcPara.getActionType());
            }
            // Example: a FuncPara with action type 6001 starts the center-point lookup task, and
            // 3001 falls to default and does nothing.
            switch (funcPara.getActionType()) {
                case 2004:
                    startPOIDetailTask(funcPara);
                    break;
                case 6001:
                    startInverseSearchCity(funcPara);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 逆地理反查
     * @param funcPara
     */
    private void startInverseSearchCity(FuncPara funcPara) {
        SearchParseCenterPoiTask task = new SearchParseCenterPoiTask(
                this, context, funcPara);
        task.start();
    }
    
    /**
     * 搜索公交线路详情
     * @param funcPara
     */
    private void startOneButLineDetail(FuncPara funcPara) {
    	SearchBusLineDetailTask task = new SearchBusLineDetailTask(this, context, funcPara);
    	// Calls doTask directly instead of start, so this path skips whatever the base start()
    	// does.
    	task.doTask();
    }
    /**
     * 离线搜索
     * @param funcPara
     */
    private void startOfflinePOITask(FuncPara funcPara) {
        SearchOfflinePOITask task = new SearchOfflinePOITask(this, context, funcPara);
        task.start();
    }
    /**
     * 在线搜索
     * @param funcPara
     */
    private void startOnlinePOITask(FuncPara funcPara) {
        SearchOnlinePOITask task = new SearchOnlinePOITask(this, context, funcPara);
        task.start();
    }
    /**
     * POI 详情
     * @param funcPara
     */
    private void startPOIDetailTask(FuncPara funcPara) {
        SearchPOIDetailTask task = new SearchPOIDetailTask(this, context, funcPara);
        task.start();
    }
    /**
     * 搜索换乘站点详情
     * @param funcPara
     */
    private void startStationDetailTask(FuncPara funcPara) {
       SearchStationTask task = new SearchStationTask(this, context, funcPara);
       task.start();

    }
    /**
     * 换乘站点线路详情
     * @param funcPara
     */
    private void startBusLineDetailTask(FuncPara funcPara) {
       SearchBusLineTask task = new SearchBusLineTask(this, context, funcPara);
       task.start();
    } 
    /**
     * 文本搜
     * @param funcPara
     */
    private void startQuery(FuncPara funcPara) {
        SearchPOITaskAbs query = new SearchPOITaskAbs(this, context, funcPara);
        // Builds the shared SearchPOITaskAbs base task, not the online or offline subclass.
        query.start();
    }

    /** 会话响应 */
    @Override
    public void sysEvent(int eType) {
        super.sysEvent(eType);
        // Integer.MIN_VALUE marks the app as exiting through FrameHelper, and only after
        // super.sysEvent has handled it.
        if (eType == Integer.MIN_VALUE) {
            FrameHelper.setExit(true);
        }
    }

}
