/*
 * Runs one POI search against an online HTTP service and a local offline search engine, starting
 * with the source that NetMode marks as primary. execute() sends the primary query. In
 * online-first mode it also arms a timer that can force the other source to join through
 * participate(true). Each callback (the search response, the sort/filter config response, the
 * offline engine event) stores its result and calls perfect() while holding the executor's
 * monitor. perfect() then concludes, brings in the other source, or waits. conclude() picks a
 * response and onComplete() delivers it to the request's listener exactly once, guarded by
 * isExecuting. setNetMode and the matching Parameters must be set before execute().
 */
package com.ellaza.android.query.bean.request;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.query.bean.JsonParser;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiObj;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.controller.PoiQueryController;
import com.ellaza.android.query.net.QueryHttpHandler;
import com.ellaza.android.query.task.Task;
import com.ellaza.android.query.task.TaskManager2;
import com.ellaza.android.query.util.Tool;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryExecutor {
    /**
     * Static sort/filter lists shared by every executor, keyed by the filter string an online
     * response carries. It is filled by requestSortOrFilter and read by checkSortOrFilter and
     * isOnlineResponded. It is a synchronized map because callbacks from different executors can
     * touch it.
     */
    public static Map<String,List<SortOrFilter>> sortOrFilterCache=Collections.synchronizedMap(new HashMap<String,List<SortOrFilter>>());
	/**
	 * Owning request: it supplies the Context and the result listener, and it receives the history
	 * cache, the last response and the new net mode.
	 */
	private NormalQueryRequest queryRequest;
	//参与开关：关闭后不再发起另一种网络模式的查询
	private boolean allowParticipate;
    /**
     * Milliseconds before online-first mode lets the offline source join, so 5000 is five seconds.
     * A value of zero or less disables the timer in startTiming.
     */
    private int timeoutLimit = 5000;
    private Timer timeoutTimer;
	private NetMode netMode;
	/**
	 * Starts true and is cleared by onComplete, so any response arriving after delivery is
	 * ignored.
	 */
	private boolean isExecuting=true;
	private NormalQueryRequest.Parameters onlineParameters=null,offlineParameters=null;
	private NormalQueryResponse onlineResponse = null;
	private boolean onlineRequested = false;
	private NormalQueryResponse offlineResponse = null;
	private boolean offlineRequested = false;
	/**
	 * netMode is still null when fields initialise, so this starts false. setNetMode recomputes
	 * it.
	 */
	private boolean tryReturnOnlineResponse=netMode == NetMode.ONLINE_FIRST;
	private TimerTask timerTask;
	/**
	 * Set when the filter config fetch left no cache entry, so isOnlineResponded stops waiting for
	 * one.
	 */
	private boolean sortOrFilterFailed = false;

    public QueryExecutor(NormalQueryRequest queryRequest) {
        this.queryRequest = queryRequest;
    }

	private boolean isAllowParticipate(){
		return allowParticipate;
	}
	public void setAllowParticipate(boolean allowParticipate){
		this.allowParticipate=allowParticipate;
	}
	public NetMode getNetMode() {
		return netMode;
	}
	public void setNetMode(NetMode netMode) {
		this.netMode = netMode;
		// Keeps the preferred response source in step with the mode: true for ONLINE_FIRST, false
		// otherwise.
		this.tryReturnOnlineResponse = netMode == NetMode.ONLINE_FIRST;
	}
	public boolean isExecuting() {
        return isExecuting;
    }
    public void setExecuting(boolean isExecuting) {
        this.isExecuting = isExecuting;
    }
	public NormalQueryRequest.Parameters getOnlineParameters() {
		return onlineParameters;
	}
	public void setOnlineParameters(NormalQueryRequest.Parameters onlineParameters) {
		this.onlineParameters = onlineParameters;
	}
	public NormalQueryRequest.Parameters getOfflineParameters() {
		return offlineParameters;
	}
	public void setOfflineParameters(NormalQueryRequest.Parameters offlineParameters) {
		this.offlineParameters = offlineParameters;
	}

	@SuppressWarnings("deprecation")
	private NormalQueryResponse getFirstResponse() {
		NormalQueryResponse response = onlineResponse;
		switch (this.netMode) {
		// 离线优先
		case OFFLINE_FIRST:
			response = this.offlineResponse;
			// 再尝试在线结果
		case ONLINE_FIRST:
			response = this.onlineResponse;
			break;
		}
		return response;
	}

	private boolean participate(){
	    return participate(false);
	}
	
	/**
	 * 参与另一种网络模式的查询
	 * @param redo  true,不等待其他请求的响应结果，直接参与
	 * @return 是否参与成功
	 */
	private boolean participate(boolean redo) {
		// Three outcomes: the switch is off (false), it is too early or unneeded (false), or the
		// other source is launched (true).
		boolean isParticipateSuc=true;
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, " -->> ");
		// 开关已经被关闭，则不允许参与
		if (!isAllowParticipate()) {
		    isParticipateSuc=false;
		    if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
                Log.d(LogTag.QUERY, " -->> 参与开关状态为关，参与失败");
		}	else if(!redo&&(!isAllResponded()||(netMode == NetMode.ONLINE_FIRST? isOnlineRespondedSess(): isOfflineRespondedSess()))){
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
				Log.d(LogTag.QUERY, " -->> ");
	    	isParticipateSuc = false;//尚有请求未响应或者主请求已成功响应则不参与
		}else{
			// Turning the switch off first means the other source is launched at most once, even
			// if the timer and a callback both get here.
			setAllowParticipate(false);
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
				Log.d(LogTag.QUERY, " -->> ,netMode="+netMode);
			switch (netMode) {
			// 在线优先，设置离线就绪
			case ONLINE_FIRST:
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					Log.d(LogTag.QUERY, " -->> ");
				// The timer's only job is to trigger this join, so it is stopped before offline
				// starts.
				cancelTiming();
				if(offlineParameters == null) {
					// When the secondary has no parameters of its own, it copies the primary's and
					// flips only the online flag.
					offlineParameters = (NormalQueryRequest.Parameters) onlineParameters.clone();
					offlineParameters.setOnline(false);
				}
				// The secondary source always starts from the first page, whatever page the
				// primary asked for.
				offlineParameters.setPageNum( 1);
				offlineTask();
				break;
			// 离线优先，设置在线就绪,
			case OFFLINE_FIRST:
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					Log.d(LogTag.QUERY, " -->> ");
				if(onlineParameters == null) {
					onlineParameters = (NormalQueryRequest.Parameters) offlineParameters.clone();
					onlineParameters.setOnline(true);
				}
				onlineParameters.setPageNum( 1);
				onlineQuery();
				break;
			}
		}
		return isParticipateSuc;
	}

	
	/**
	 * Called after every state change. A source that succeeded with status 0 ends the search at
	 * once. Otherwise the other source is tried. If it cannot join and nothing is pending, the
	 * search ends with whatever failed. Otherwise it waits for the next callback.
	 */
	private synchronized void perfect(){
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, " -->> ");
		if(isOnlineRespondedSess() || isOfflineRespondedSess())
			conclude();
		else {
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
				Log.d(LogTag.QUERY, " -->> ");
			boolean isParticipateSuc=participate();
			if(isParticipateSuc){
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					Log.d(LogTag.QUERY, " -->> ");
			}else{
				// participate refused, so conclude only when no requested source is still
				// outstanding. Otherwise a later callback calls perfect again.
				boolean isResponded=isAllResponded();
				if(isResponded){
					conclude();
				}else{
					if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
						Log.d(LogTag.QUERY, " -->> ");
				}
			}
		}
	}
	/**
	 * "Succeeded" here means the response is present, its filter is resolved, and its status code
	 * is 0.
	 */
	private boolean isOnlineRespondedSess(){
        if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
            Log.d(LogTag.QUERY, " -->> ,onlineResponse="+onlineResponse);
        }
        return isOnlineResponded()&&onlineResponse.getStatusCode()==0;
    }
    private boolean isOfflineRespondedSess(){
        if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
            Log.d(LogTag.QUERY, " -->> ,offlineResponse="+offlineResponse);
        }
        return isOfflineResponded()&&offlineResponse.getStatusCode()==0;
    }
	/**
	 * Only requested sources count. A source never asked stays unrequested and cannot hold up
	 * completion.
	 */
	private boolean isAllResponded(){
		boolean isAllResponded = true;
		if((onlineRequested&&!(onlineRequested&&isOnlineResponded()))
				||(offlineRequested&&!(offlineRequested&&isOfflineResponded()))){
			isAllResponded = false;
		}
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, " -->> 正在判断所有请求是否响应完毕："+isAllResponded);
		return isAllResponded;
	}
	/**
	 * An online response counts as answered only once its filter needs no config, or the config
	 * fetch failed, or the config is already cached. Until then the executor waits for
	 * requestSortOrFilter.
	 */
	private boolean isOnlineResponded() {
		return onlineResponse != null 
				&& (onlineResponse.getFilter() == null || "null".equals(onlineResponse.getFilter())
						|| sortOrFilterFailed || sortOrFilterCache.get(onlineResponse.getFilter()) != null);
	}
	private boolean isOfflineResponded() {
		return this.offlineResponse != null;
	}
	/**
	 * True while the preference still points at the primary source for netMode.
	 */
	private boolean currentTryResponseSameOfSource(){
		return tryReturnOnlineResponse == (netMode == NetMode.ONLINE_FIRST);
	}
	/**
	 * Tries the preferred source first. If it has not succeeded and is still the primary, the
	 * preference flips to the other source and the method recurses once. After the flip
	 * currentTryResponseSameOfSource is false, so recursion stops. Example: ONLINE_FIRST with
	 * online status 5 and offline status 0 delivers the offline response.
	 */
	private void conclude(){
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, " -->> ");
		@SuppressWarnings("deprecation")
		NormalQueryResponse response = tryReturnOnlineResponse ? onlineResponse : offlineResponse;
		if(tryReturnOnlineResponse?!isOnlineRespondedSess():!isOfflineRespondedSess()){
			if(currentTryResponseSameOfSource()){
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					Log.d(LogTag.QUERY, " -->> ");
				tryReturnOnlineResponse = !tryReturnOnlineResponse;
				conclude();
				return;
			}else{
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					Log.d(LogTag.QUERY, " -->> ");
				// The secondary failed too, so the primary source's response is delivered.
				response = this.netMode == NetMode.ONLINE_FIRST ? onlineResponse : offlineResponse;
			}
		}
		onComplete(response);
	}
	private void onComplete(NormalQueryResponse response){
	    if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
            Log.d(LogTag.QUERY, " -->> ");
        }
	    if(isExecuting()) {
	        if(response.isOnline()) {
	            if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
	                Log.d(LogTag.QUERY, " -->> 完成搜索，处理在线数据");
	            }
	            // The request's participation is turned off when online answered but the mode had
	            // not been online-first.
	            if(netMode != NetMode.ONLINE_FIRST){
	                queryRequest.setAllowParticipate(false);
	            }
	            // The response is cached under the parameters that produced it. The request then
	            // switches its mode to the source that answered.
	            queryRequest.cacheHistoryResponse(onlineParameters, response);
	            queryRequest.setNetMode(NetMode.ONLINE_FIRST);
	            String topicName=response.getTopicName();
	            //topicName存在，将主题词加入搜索类型
	            if(topicName!=null){
	                getOnlineParameters().addSearchType(topicName);
                }
	            response.setParameters(getOnlineParameters());
	        } else {
	            if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE)){
	                Log.d(LogTag.QUERY, " -->> 完成搜索，处理在线数据");
	            }
	            if(netMode != NetMode.OFFLINE_FIRST){
                    queryRequest.setAllowParticipate(false);
                }
	            queryRequest.cacheHistoryResponse(offlineParameters, response);
	            queryRequest.setNetMode(NetMode.OFFLINE_FIRST);
	            response.setParameters(getOfflineParameters());
	        }
	        // The response is recorded on the request before the executing flag is cleared and the
	        // listener is called.
	        queryRequest.setLastResponse(response);
	        //已经处理成功设置正在执行的状态为false，之后的离在线请求将不再处理
	        setExecuting(false);
	        queryRequest.getQueryListener().onResult(response);
	    }
	}
	
	/**
	 * Returns true when there is nothing to check or the list is cached and attached. Returns
	 * false after starting a config fetch, whose callback fills the cache and re-enters perfect.
	 */
	private boolean checkSortOrFilter(){
        boolean isChecked=true;
        //搜索结果不为空，检查筛选项缓存中是否有此项缓存，若无则构建
        if(onlineResponse==null){
            return isChecked;
        }
        final String filterKey=onlineResponse.getFilter();
        boolean contains=sortOrFilterCache.containsKey(filterKey);
        if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
            Log.d(LogTag.QUERY, " -->> 筛选项：contains="+contains);
        if(!contains){
            //不包含则请求筛选项配置，返回后写入缓存
            requestSortOrFilter();
            isChecked=false;
        }else{
            onlineResponse.setSortOrFilter(sortOrFilterCache.get(filterKey));
        }
        return isChecked;
    }

	
	private void onlineQuery(){
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, " -->> ");
		// Flagged before sending, so isAllResponded waits for this answer.
		onlineRequested = true;
		String url="http://wireless.query.example/search2015/search";
		HttpHandler httpHandler = new QueryHttpHandler(queryRequest.getContext()); 
		httpHandler.setGzipEnabled(true);
		httpHandler.setRequest(url,HttpHandler.HttpRequestType.GET);
		// If UTF-8 encoding throws, the remaining parameters in this block are not added, though
		// the request is still sent.
		try {
			httpHandler.addParam("keywords", URLEncoder.encode(onlineParameters.getKeywords(),"UTF-8"));
			httpHandler.addParam("city", URLEncoder.encode(onlineParameters.getCity(),"UTF-8"));
			httpHandler.addParam("search_type",onlineParameters.getSearchTypeStr());
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
				Log.d(LogTag.QUERY, " -->> 设置参数编码时异常");
		}
		// y is passed as the latitude and x as the longitude, and getStrLocation writes them
		// longitude first.
		Point location=onlineParameters.getLocation();
		httpHandler.addParam("location",getStrLocation(location.y,location.x));
		httpHandler.addParam("page_num",""+onlineParameters.getPageNum()); 
		httpHandler.addParam("page_size",""+onlineParameters.getPageSize());
		Map<String,SortOrFilterOption> selectOptions=onlineParameters.getSelectOptions();
		for(String key:selectOptions.keySet()){
			SortOrFilterOption option=selectOptions.get(key);
			// Only the option keyed "keywords" has its value URL-encoded, using the
			// single-argument encoder. Other option values are sent as they are.
			if("keywords".equals(key)){
				httpHandler.addParam(option.getFilter().getParamName(), URLEncoder.encode(option.getValue()));
			}else{
				httpHandler.addParam(option.getFilter().getParamName(),option.getValue());
			}
		}
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
			@SuppressWarnings("unchecked")
            @Override
			public void onResponse(int response, String responseMessage, byte[] result) {
				// Runs under the executor's monitor, like every callback, so response fields and
				// perfect() are never touched by two callbacks at once.
				synchronized (QueryExecutor.this) {
				cancelTiming();
				if (response == 200) {
					if (result != null) {
                        try {
                            String data = new String(result, "utf-8");
                            //解析数据
                            onlineResponse = (NormalQueryResponse) new JsonParser().Parse(data, NormalQueryResponse.class,queryRequest);
                            if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
                                Log.d(LogTag.QUERY, " -->> 在线数据处理完毕,获得的数据集为："+onlineResponse.getPois());
                            String responseFilter=onlineResponse.getFilter();
                            // A real filter key, not absent and not the string "null", may start a
                            // config fetch, which leaves isOnlineResponded false until it returns.
                            if(responseFilter != null && !"null".equals(responseFilter)){
                                checkSortOrFilter();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
                                Log.d(LogTag.QUERY, " -->> 在线搜索，返回数据json解析异常");
                        }
                    }else{
                        if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
                            Log.d(LogTag.QUERY, " -->> 网络请求未返回数据");
                    }
				}else{
					if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
						Log.d(LogTag.QUERY, " -->> 在线请求失败，网络请求错误码："+response);
				}
				// A non-200 status, an empty body or a failed decode still yields an online
				// response, empty and with status code 0, so perfect() can proceed.
				if(onlineResponse == null){
					onlineResponse = new NormalQueryResponse();
					onlineResponse.setOnline(true);
					onlineResponse.setStatusCode(0);
					onlineResponse.setCurrentRequest(queryRequest);
				}
				perfect();
				}
			}
		});
		httpHandler.execute();
	}

	/**
	 * Fetches the sort/filter config for the current online response's filter key and stores the
	 * "configs" array, converted to SortOrFilter beans, in the shared cache.
	 */
	private void requestSortOrFilter() {
        if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
            Log.d(LogTag.QUERY, " -->> ");
        final String filterKey=onlineResponse.getFilter();
        HttpHandler httpHandler = new QueryHttpHandler(queryRequest.getContext()); 
        httpHandler.setRequest("http://wireless.query.example/search2015/search/topicconfig",HttpHandler.HttpRequestType.GET);
        httpHandler.addParam("data_type",filterKey);
        httpHandler.setGzipEnabled(true);
        httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int response, String responseMessage, byte[] result) {
                synchronized (QueryExecutor.this) {
                if (response == 200) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject=new JSONObject(new String(result,"utf-8"));
                            List<SortOrFilter> sortOrFilter=SortOrFilter.TO_BEAN.SEARCH.listOf(jsonObject.getJSONArray("configs"));
                            QueryExecutor.sortOrFilterCache.put(filterKey, sortOrFilter);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A failed status, an empty body or a parse error leaves the key uncached. The
                // failure flag then stops isOnlineResponded from waiting forever.
                if (QueryExecutor.sortOrFilterCache.get(filterKey) == null) {
                    sortOrFilterFailed = true;
                }
                perfect();
                }
            }
        });
        httpHandler.execute();
    }
	
	/**
	 * Marks offline as requested and submits offlineQuery to TaskManager2.
	 */
	private void offlineTask() {
		offlineRequested = true;
		try {
			TaskManager2.getInstance().submit(new Task() {
				@Override
				public void execute() {
					offlineQuery();
				}
			});
		} catch (InterruptedException e) {
			e.printStackTrace();
			if(Log.isLoggable(LogTag.QUERY, Log.DEBUG))
				Log.i(LogTag.QUERY, "中断异常");
			// If submission is interrupted, an empty offline response with status 0 stands in, so
			// completion is not blocked.
			offlineResponse = new NormalQueryResponse();
			offlineResponse.setOnline(false);
			offlineResponse.setStatusCode(0);
			offlineResponse.setCurrentRequest(queryRequest);
		}
		// Runs right after submission. Normally the offline answer is still missing, so
		// isAllResponded is false and this call only waits.
		perfect();
	}
	
	/**
	 * The engine is configured for one page of the requested size in the city whose code matches
	 * the parameter's city name. Then it is given a single step.
	 */
	protected void offlineQuery() {
		final PoiQuery pq = getPoiQuery();
		/*页码为0或1时不取当前页索引，按新查询处理*/
		int pageIndex = -1;
		if(offlineParameters.getPageNum()!=0&&1!=offlineParameters.getPageNum()){
			pageIndex = pq.getCurrentPageIndex();
		}
		pq.setQueryParams(1,offlineParameters.getPageSize());
		pq.setWmrId(PoiQueryController.getInstance().getCityCodeForName(offlineParameters.getCity()));
		if(-1!=pageIndex){
			// The engine's current page index is compared directly with the requested page, so
			// each call moves one page. Example: index 3 and page 4 calls loadNextPage. Index 4
			// and page 4 reruns the query.
			if(pageIndex>offlineParameters.getPageNum()) {
				pq.loadPreviousPage(null);
			} else if(pageIndex<offlineParameters.getPageNum()) {
				pq.loadNextPage(null);
			} else {
				executeTargetQuery(pq);
			}
		} else {
			executeTargetQuery(pq);
		}
	}

	/**
	 * With no type id this is a keyword search, nearby or general depending on isNearby. With a
	 * type id it is a nearby category search, and the id must parse as an int.
	 */
	private void executeTargetQuery(PoiQuery pq) {
		if(TextUtils.isEmpty(offlineParameters.getTypeId())) {
			if(offlineParameters.isNearby()) {
				pq.queryNearbyKeyword(offlineParameters.getKeywords(), offlineParameters.getLocation(), null);
			} else {
				if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
					Log.d(LogTag.QUERY, " -->> offlineParameters.getKeywords()="+offlineParameters.getKeywords()+",offlineParameters.getLocation()="+offlineParameters.getLocation());
				pq.queryByKeyword(offlineParameters.getKeywords(), offlineParameters.getLocation(), null);
			}
		} else {
			pq.queryNearby(offlineParameters.getLocation(), Integer.parseInt(offlineParameters.getTypeId()), null);
		}
	}
	
	/**
	 * Sets the callback through which offline results come back. Each handled event replaces
	 * offlineResponse, and perfect() runs after every event, including unhandled ones.
	 */
	protected PoiQuery getPoiQuery() {
		final PoiQuery pq = PoiQuery.getInstance();
		pq.setMode(1);
		pq.setCallback(new PoiQuery.EventHandler() {
			@Override
			public void onPoiQuery(int event, int err, Object data) {
				synchronized (QueryExecutor.this) {
				// Events 2 and 8 keep err as the status code with no POIs. Event 4 also keeps err
				// as the status, so the result only counts as a success when err is 0.
				switch(event) {
				// 查询失败
				case 2:
				case 8:
					offlineResponse = new NormalQueryResponse();
					offlineResponse.setOnline(false);
					offlineResponse.setStatusCode(err);
					offlineResponse.setCurrentRequest(queryRequest);
					if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
						Log.d(LogTag.QUERY, " -->> 离线搜索失败，错误码："+event);
					break;
				// 查询完成，读取当前页结果
				case 4:
					if(Log.isLoggable(LogTag.TEMP, Log.VERBOSE))
						Log.d(LogTag.TEMP, " -->> ,err="+err);
					offlineResponse = new NormalQueryResponse();
					offlineResponse.setOnline(false);
					offlineResponse.setStatusCode(err);
					offlineResponse.setCurrentRequest(queryRequest);
					PageNumInfo pnInfo = new PageNumInfo();
					pnInfo.setPageNum(offlineParameters.getPageNum());
					pnInfo.setPageSize(offlineParameters.getPageSize());
					pnInfo.setTotleCount(pq.getTotalResultNumber());
					offlineResponse.setPageNumInfo(pnInfo);
					ArrayList<Poi> pois = new ArrayList<Poi>();
					// Results are read from the first to the last index of the current page, both
					// inclusive, and converted one by one into Poi objects.
					int first = pq.getCurrentPageFirstResultIndex();
					int last = pq.getCurrentPageLastResultIndex();
					for (int i = first; i <= last; i++) {
						PoiFavoriteInfo pfi = pq.getResultAsPoiFavoriteInfo(i);
						Poi poiobj = Tool.data2PoiObj(pfi);
						pois.add(poiobj);
                    }
                    offlineResponse.setPois(pois);
					if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
						Log.d(LogTag.QUERY, " -->> 离线搜索成功，离线搜索结束");
					break;
				}
				perfect();
				}
			}
		});
		return pq;
	}
	
	/**
	 * Requires netMode to be set, since a switch on a null enum throws. Only online-first arms the
	 * timeout. Offline-first relies on callbacks alone to bring in the online source.
	 */
	public void execute() {
		if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
			Log.d(LogTag.QUERY, " -->> ,netMode="+netMode);
		switch (netMode) {
		case ONLINE_FIRST:
			onlineQuery();
			startTiming();
			break;
		case OFFLINE_FIRST:
			offlineTask();
			break;
		}
	}

    /**
     * Creates the timer and task lazily. When the task fires after timeoutLimit, it calls
     * participate(true) under the executor's monitor. That skips the wait check but still obeys
     * the participation switch.
     */
    private void startTiming() {
        if (timeoutLimit > 0) {
            if (timeoutTimer == null) {
                timeoutTimer = new Timer();
            }
            if(timerTask==null){
                timerTask=new TimerTask() {
                    @Override
                    public void run() {
                        if(Log.isLoggable(LogTag.QUERY, Log.VERBOSE))
                            Log.d(LogTag.QUERY, " -->> ");
                        synchronized (QueryExecutor.this) {
                            participate(true);
                        }
                    }
                };
            }
            timeoutTimer.schedule(timerTask, timeoutLimit);
        }
    }

    /**
     * 取消超时计时。
     */
    private void cancelTiming() {
        // Timer.cancel also ends the timer's thread. Nulling both fields makes a later startTiming
        // build fresh objects rather than reuse cancelled ones.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
    
	@SuppressWarnings("unused")
    private NormalQueryResponse getOnlineResponse() {
        return onlineResponse;
    }

    @SuppressWarnings("unused")
    private NormalQueryResponse getOfflineResponse() {
        return offlineResponse;
    }

	/**
	 * Divides both integers by 100000 and returns "lon,lat". Example: latB 3990000 and lonB
	 * 11640000 give "116.4,39.9".
	 */
	public static String getStrLocation(int latB, int lonB) {
		double lat = latB / 100000.0;
		double lon = lonB / 100000.0;
		return lon+","+lat;
	}
}
