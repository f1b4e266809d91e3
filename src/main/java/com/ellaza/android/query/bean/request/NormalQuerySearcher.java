/*
 * Runs one keyword POI search, online, offline or both, and picks the single result handed back to
 * the owning NormalQueryRequest. search() starts the search that matches netMode, and the online
 * path also arms a timer whose task forces startSearch(true). Each arrival goes through
 * dispatchResponse: the online callback, the offline event and the filter-rule load callback.
 * dispatchResponse either starts the other search through tryStartSearch or calls selectResponse
 * and then deliverResponse. The callbacks share the two response fields, the requested flags,
 * participate, preferOnline, responseEnabled and the OR-accumulated searchStatusCode bitmask.
 * netMode, participate and the parameters must be set before search() runs.
 */
package com.ellaza.android.query.bean.request;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.LonLat;
import com.quatevik.nglp.api.common.model.Poi2;
import com.quatevik.nglp.api.poi.PoiListLoader;
import com.quatevik.nglp.api.poi.PoiSearch;
import com.quatevik.nglp.api.poi.model.DistrictGroup;
import com.quatevik.nglp.api.poi.model.DistrictGroup.ClusterItem;
import com.quatevik.nglp.api.poi.model.DistrictGroupList;
import com.quatevik.nglp.api.poi.model.PoiSearchResult2;
import com.quatevik.nglp.api.poi.model.ProvinceGroup;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.QueryManager;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.SortOrFilterOption;
import com.ellaza.android.query.bean.request.NormalQueryRequest.Parameters;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.ResponseConverter;
import com.ellaza.android.query.poisearch.input.ParamKeywordPoiSearch;
import com.ellaza.android.query.poisearch.search.KeywordSearch;
import com.ellaza.android.query.poisearch.search.SearchEvent;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.mapdal.PoiItem;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装在线／离线搜索引擎的搜索，本类只为NormalQueryRequest服务，
 * 每一次搜索（无论是新搜索、翻页、提示翻页）都会构造一个本类的对象，
 * 并由本类去发起新的在线／离线搜索，接受两路数据的返回，进行选择数据
 * （因为两路数据返回的先后不同、状态不同，所以需要一定逻辑比较），
 * 然后将对应的数据返回给NormalQueryRequest，由NormalQueryRequest通知给poi处理模块
 */
public class NormalQuerySearcher {

	/**
	 * Each status is a distinct power of two, so setSearchStatus can OR several into
	 * searchStatusCode and each stays readable as its own bit. For example, online success (1)
	 * followed by a timeout (8) gives 9. STATUS_IS_ONLINE_DATA is 1024, the same 0x400 bit that
	 * search() sets or clears directly.
	 */
	public static final int STATUS_ONLINE_SUCCESS = 1;
	public static final int STATUS_ONLINE_NETWORK_ERROR = 2;
	/**
	 * isPutCity looks this key up in the request's caller params; only a Boolean true there adds
	 * the city to the online search parameters.
	 */
	public static final String KEY_SEARCH_PUT_CITY = "key_for_search_put_city";
	public static final int STATUS_ONLINE_NO_DATA = 4;//在线服务器返回没有数据
	public static final int STATUS_ONLINE_TIMEOUT = 8;
	public static final int STATUS_ONLINE_NETWORK_TIMEOUT = 16;
	public static final int STATUS_OFFLINE_SUCCESS = 32;
	public static final int STATUS_OFFLINE_NO_DATA = 64;
	public static final int STATUS_SERVER_ERROR_CODE = 128;
	public static final int STATUS_OFFLINE_NO_RESULT = 256;
	public static final int STATUS_IS_ONLINE_DATA = 1024;
	public static final int STATUS_RESERVED_2048 = 2048;//保留位
	
	/**
	 * Online and offline queries are registered with the manager under this instance's hashCode
	 * string, so the begin and end calls must pass the same key.
	 */
	private QueryManager queryManager = QueryManager.getInstance();
	
	/** 处理过程中的响应 状态 */
	private int searchStatusCode = 0;
	/** 在线搜索超时的时限。格式：毫秒。 */
	private int timeoutMillis = 5000;
	/** 用于定时任务的计时器 */
	private Timer searchTimer;
	/** 计时器的任务 */
	private TimerTask timeoutTask;
	/** 应外界要求执行搜索的请求 */
	private NormalQueryRequest request;
	
	/** 在线网络 模式下的请求参数 */
	private Parameters onlineParameters = null;
	/** 离线网络 模式下的请求参数 */
	private Parameters offlineParameters = null;
	/** 在线搜索的响应结果 */
	private NormalQueryResponse onlineResponse = null;
	/** 是否已发起在线搜索 */
	private boolean onlineRequested = false;
	/** 离线搜索的响应结果 */
	private NormalQueryResponse offlineResponse = null;
	/** 是否已发起离线搜索 */
	private boolean offlineRequested = false;

	/** 是否可以参与搜索 */
	private boolean participate;
	/** 取出上一次搜索的网络模式 */
	private NetMode netMode;
	/** 是否可以向request抛出 响应结果 */
	private boolean responseEnabled = true;
	/** 标识优先选用在线结果还是离线结果，选择响应时会根据结果状态切换 */
	private boolean preferOnline = netMode == NetMode.ONLINE_FIRST;
	
	/** 构造函数 */
	public NormalQuerySearcher(NormalQueryRequest request) {
		// Only the request is stored here; netMode, participate and at least one parameter set
		// still have to be assigned through the setters before search() is called.
		this.request = request;
	}

	/**
	 * 把一个整型的地理坐标点转换成地理坐标文本
	 * @param longt 经度
	 * @param lat 纬度
	 * @return 地理坐标的文本
	 */
	public static String toCoordinateText(int longt, int lat) {
		// Divides each integer coordinate by 100000 and writes latitude first. For example, longt
		// 11639750 and lat 3990850 give "39.9085,116.3975".
		StringBuilder coord = new StringBuilder();
		coord.append(lat / 100000d);
		coord.append(',');
		coord.append(longt / 100000d);
		return coord.toString();
	}
	
	/**
	 * 取出是否可以参与搜索
	 * @return 是否可以参与搜索
	 */
	private boolean isParticipate() {
		// Checked first by startSearch, and cleared there once the second search really starts, so
		// the fallback search can start at most once per instance.
		return participate;
	}

	/**
	 * 设置是否可以参与搜索
	 * @param participate 是否可以参与搜索
	 */
	public void setParticipate(boolean participate) {
		this.participate = participate;
	}

	/**
	 * 取出上一次搜索的网络模式
	 * @return 上一次搜索的网络模式
	 */
	public NetMode getNetMode() {
		return netMode;
	}

	/**
	 * 设置网络模式
	 * @param netMode 网络模式
	 */
	public void setNetMode(NetMode netMode) {
		this.netMode = netMode;
		// preferOnline is reset together with the mode, so selectResponse always begins by trying
		// the result that belongs to the chosen mode.
		this.preferOnline = netMode == NetMode.ONLINE_FIRST;
	}

	/**
	 * 取出是否可以向request抛出 响应结果
	 * @return 是否可以向request抛出 响应结果
	 */
	public boolean isResponseEnabled() {
		return responseEnabled;
	}

	/**
	 * 设置是否可以向request抛出 响应结果
	 * @param responseEnabled 是否可以向request抛出 响应结果
	 */
	public void setResponseEnabled(boolean responseEnabled) {
		this.responseEnabled = responseEnabled;
	}
	
	/**
	 * 取出在线网络 模式下的请求参数
	 * @return 在线网络 模式下的请求参数
	 */
	public Parameters getOnlineParameters() {
		return onlineParameters;
	}

	/**
	 * 设置在线网络 模式下的请求参数
	 * @param onlineParameters 在线网络 模式下的请求参数
	 */
	public void setOnlineParameters(Parameters onlineParameters) {
		this.onlineParameters = onlineParameters;
	}

	/**
	 * 取出离线网络 模式下的请求参数
	 * @return 离线网络 模式下的请求参数
	 */
	public Parameters getOfflineParameters() {
		return offlineParameters;
	}

	/**
	 * 设置离线网络 模式下的请求参数
	 * @param offlineParameters 离线网络 模式下的请求参数
	 */
	public void setOfflineParameters(Parameters offlineParameters) {
		this.offlineParameters = offlineParameters;
	}

	/**
	 * 尝试执行搜索。有些情况下尽管发起搜索的条件已经满足，但在分支条件中并不能真的执行搜索，而是等待另一个执行过程执行完毕
	 * @return 如果执行了搜索，返回true，否则false
	 */
	private boolean tryStartSearch() {
		// A non-forced start: it waits while a search is still pending or while the mode's own
		// result is already usable.
		return startSearch(false);
	}
	
	/**
	 * 执行搜索，如果条件不满足，不执行，并取消参与状态
	 * @param forceSearch 是否是强制搜索，超时情况下为true
	 * @return 是否执行了搜索过程
	 */
	private synchronized boolean startSearch(boolean forceSearch){
		// Returns true only when this call actually starts the secondary search. The method is
		// synchronized together with the timer methods, so the timer thread and the result
		// callbacks cannot both pass the participate check and start the fallback twice.
		boolean should_start_search = true;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> " + netMode);
		}
		if (!isParticipate()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 参与开关状态为关，参与失败");
			}
			should_start_search = false;
		} else if (!forceSearch
				&& (!isAllResponded() ||
				     (netMode == NetMode.ONLINE_FIRST ? isOnlineResponseReady(): isOfflineResponseReady())) ) {
			// 存在未响应的搜索，或首选结果已可用，等待另一个响应的执行
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			should_start_search = false;
		} else {
			// Participation is turned off before the search starts, so a later timeout or callback
			// reaching this point returns false instead of starting the search again.
			setParticipate(false);
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ,netMode=" + netMode);
			}
			switch(netMode) {
				case OFFLINE_FIRST:
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> ");
					}

					// Offline-first falls back to online. If no online parameters were given, they
					// are cloned from the offline ones and flagged online. The page is forced to
					// 1, so the fallback always fetches the first page.
					if (onlineParameters == null) {
						onlineParameters = (Parameters) offlineParameters.clone();
						onlineParameters.setOnline(true);
					}
					onlineParameters.setPageNum(1);
					startOnlineSearch();
					break;
				case ONLINE_FIRST:
					if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
						Log.d(LogTag.QUERY, " -->> ");
					}
					
					// Online-first falls back to offline; the pending timeout is cancelled so the
					// timer cannot force this branch again.
					cancelTimeout();
					
					if (offlineParameters == null) {
						offlineParameters = (Parameters) onlineParameters.clone();
						offlineParameters.setOnline(false);
					}
					offlineParameters.setPageNum(1);
					startOfflineSearch();
					break;
				default:
					break;
			}
		}
		return should_start_search;
	}
	
	/**
	 * 选择一个定稿（在线或离线）返回，使得request的NormalQueryTask<interface Callback>能得到处理
	 */
	private void dispatchResponse() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// The order of evaluation matters. A ready result (status 0) is selected at once, and only
		// otherwise is a second search tried. Selection then waits unless no search was started
		// and every requested search has answered. Example, online-first: the online call fails
		// with status -1, which is not ready. tryStartSearch sees everything answered and online
		// not ready, so it starts offline and returns true. Nothing is selected yet, and the
		// offline event later calls this method again.
		if (isOnlineResponseReady() || isOfflineResponseReady() || 
		   (!tryStartSearch() && isAllResponded())) {
			// 选择一个响应给返回
			selectResponse();
		}
	}
	
	/**
	 * 判断在线数据是否准备好。
	 * @return 在线数据是否准备好
	 */
	private boolean isOnlineResponseReady() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ,onlineResponse=" + onlineResponse);
		}
		// Ready means the online response has arrived, any filter rules it needs are loaded, and
		// its status code is 0.
		return isOnlineResultValid() && onlineResponse.getStatusCode() == 0;
	}
	
	/**
	 * 判断离线数据是否准备好。
	 * @return 离线数据是否准备好
	 */
	private boolean isOfflineResponseReady() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ,offlineResponse=" + offlineResponse);
		}
		return isOfflineResponded() && offlineResponse.getStatusCode() == 0;
	}
	
	/**
	 * 判断是否全部响应了（不一定有成功的结果）
	 * @return 是否所有已发起的搜索都给出了响应
	 */
	private boolean isAllResponded() {
		// A search that was never requested counts as answered. For example, if only offline was
		// requested and offlineResponse is set, this returns true. If online was requested but its
		// filter rules are still loading, it returns false.
		boolean allResponded = true;
		
		if (onlineRequested) {
			allResponded = isOnlineResultValid();
		}
		if (allResponded && offlineRequested) {
			allResponded = isOfflineResponded();
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 正在判断所有请求是否响应完毕：" + allResponded);
		}

		return allResponded;
	}
	
	/**
	 * 在线响应已返回，且如果响应带有筛选项，则需要筛选排序规则已经加载
	 * @return 在线响应是否可用
	 */
	private boolean isOnlineResultValid() {
		// A response that carries a filter field does not count until the request holds a
		// sort/filter list. The loadSortOrFilters callback either supplies that list or clears the
		// filter, and then calls dispatchResponse again.
		return onlineResponse != null && (onlineResponse.getFilter() == null || request.getSortOrFilters() != null);
	}
	
	/**
	 * offlineResponse不为null时，表示离线搜索已经响应
	 * @return offlineResponse不为null
	 */
	private boolean isOfflineResponded() {
		boolean isOfflineResult = (offlineResponse != null);
		if (Log.isLoggable(LogTag.QUERY_DATA, Log.VERBOSE)) {
			String msg = " -->> isOfflineResponded = " + isOfflineResult;
			Log.d(LogTag.QUERY_DATA, msg);
			LogUtil.printConsole(msg);
		}
		return isOfflineResult;
	}
	
	/**
	 * 首选的结果模式是否与当前网络模式一致
	 * @return 是否一致
	 */
	private boolean isPreferredMatchNetMode() {
		// True while preferOnline still matches netMode. After selectResponse flips it once, this
		// turns false, which ends the recursion after one level.
		return preferOnline == (netMode == NetMode.ONLINE_FIRST);
	}
	
	/**
	 * 选择一个定稿（在线或离线）返回，使得request的NormalQueryTask<interface Callback>能得到处理
	 * 这个方法被调用时，不论是在线接口还是离线接口，必然有一个返回了非null的NormalQueryResponse对象，可能状态码不是正确的
	 */
	private void selectResponse() {
		// Example with ONLINE_FIRST and preferOnline true. If online is not ready, preferOnline
		// flips to false and the method recurses. A ready offline result is then delivered. If
		// offline is not ready either, the mode's own online response is delivered whatever its
		// status.
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// 默认选择首选模式的返回值
		NormalQueryResponse response = preferOnline ? onlineResponse : offlineResponse;

		// 首选模式的数据没有准备好
		if (!(preferOnline ? isOnlineResponseReady() : isOfflineResponseReady())) {
			// 首选模式与网络模式一致时，切换首选模式再选一次
			if (isPreferredMatchNetMode()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> ");
				}
				preferOnline = !preferOnline;
				selectResponse();
				return;
			}
			// 否则使用网络模式对应的返回值，即使状态码不对
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> ");
			}
			// Reached only after the preference has already been flipped, so the response
			// delivered is the one from the net mode, even with a non-zero status.
			response = netMode == NetMode.ONLINE_FIRST ? onlineResponse : offlineResponse;
		}
		deliverResponse(response);
	}
	
	/**
	 * 取消参与状态，处理选中的返回数据，并将结果通知给request的监听
	 * @param response 选中的响应
	 */
	private void deliverResponse(NormalQueryResponse response) {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// Once responseEnabled is false, nothing more reaches the listener, so at most one result
		// per instance is delivered unless responseEnabled is set again from outside.
		if (isResponseEnabled()) {
			if (response.isOnline()) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 完成搜索，处理在线数据");
				}
				// When the result came from the non-preferred side, the request's participation is
				// switched off. The request's net mode is then set to the side that produced the
				// result.
				if (netMode != NetMode.ONLINE_FIRST) {
					request.setAllowParticipate(false);
				}
				request.setNetMode(NetMode.ONLINE_FIRST);
				// The topic name is recorded as a search type in the online parameters before
				// those parameters are attached to the response.
				String keywords = response.getTopicName();
				if (keywords != null) {
					getOnlineParameters().addSearchType(keywords);// 记录搜索历史
				}
				response.setParameters(getOnlineParameters());
			} else { // 离线检索返回
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> 完成搜索，处理在线数据");
				}
				if (netMode != NetMode.OFFLINE_FIRST) {
					request.setAllowParticipate(false);
				}
				request.setNetMode(NetMode.OFFLINE_FIRST);
				// The offline response carries the offline parameters, so the listener sees the
				// keywords and page of the search that actually produced it.
				response.setParameters(getOfflineParameters());
			}

			// 非网络错误的响应才缓存
			if (response != null && response.getStatusCode() != -1) {
				if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
					Log.d(LogTag.QUERY, " -->> statusCode=" + response.getStatusCode());
				}
				request.cacheHistoryResponse(response.isOnline() ? onlineParameters : offlineParameters, response);
				request.setLastResponse(response);
			}

			// Cleared before the listener runs, so a re-entrant dispatch during onResult cannot
			// deliver a second result.
			setResponseEnabled(false);
			response.setSearchStatusCode(searchStatusCode);
			response.setSortOrFilter(request.getSortOrFilters());
			request.getQueryListener().onResult(response);
		}
	}

	/**
	 * 应用筛选排序条件，如果返回true，需要通知request接下去做，如果返回false，意味着发起了请求，回调到这里时再来通知request
	 * @return 如果返回true，需要通知request接下去做，如果返回false，意味着发起了请求，回调到这里时再来通知request
	 */
	private boolean applySortOrFilters() {
		// If the request already has rules, they are copied onto the online response. If it has
		// none, a load is started. In that case the online result stays invalid until the load
		// callback sets the rules or clears the filter, and then dispatches.
		boolean canGoOn = true;
		if (onlineResponse != null) {
			// 是否有筛选排序规则
			List<SortOrFilter> sortOrFilters = request.getSortOrFilters();
			boolean hasFilters = sortOrFilters != null;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 筛选项：contains=" + hasFilters);
			}
			
			if (!hasFilters) {
				// 向服务器索取筛选排序规则
				loadSortOrFilters();
				canGoOn = false;
			} else {
				onlineResponse.setSortOrFilter(sortOrFilters);
			}
		}
		return canGoOn;
	}
	
	/**
	 * 发起在线搜索
	 */
	private void startOnlineSearch() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 在线搜索");
		}
		// Marks the online query as running; the success callback ends it with the same hashCode
		// key.
		queryManager.beginOnlineQuery(hashCode() + "");
		// 标识已发起请求
		onlineRequested = true;
		
		boolean isNearby = onlineParameters.isNearby();
		String keywords = onlineParameters.getKeywords();
		String city = onlineParameters.getCity();
		Map<String, SortOrFilterOption> actionOptions = onlineParameters.getSelectOptions();
		
		// poi排序项
		String sort = null;
		// poi范围筛选
		int range = 0;
		// Selected options override the base parameters. "kws" replaces the keyword with the
		// option's display name, and "range" is parsed as an integer radius, which throws
		// NumberFormatException if it is not numeric. "sort" is passed through
		// SortOrderUtil.validateSort.
		for (String field : actionOptions.keySet()) {
			SortOrFilterOption option = actionOptions.get(field);
			if ("kws".equals(field)) {
				keywords = option.getDisplayName();
			} else if ("range".equals(field)) {
				range = Integer.valueOf(option.getValue());
			} else if ("sort".equals(field)) {
				sort = option.getValue();
				sort = SortOrderUtil.validateSort(sort);
			}
		}
		
		// 周边检索时，如果有前缀处理参数，则转换关键字
		PoiListLoader.SearchParams searchParams = PoiListLoader.SearchParams.ofKeyword((isNearby && QueryManager.getParams() != null) ?
				QueryManager.getParams().transform(keywords)
				: keywords);
		String stype = null;
		try {
			// A failure to encode the search types leaves stype null, and the search then goes
			// ahead without an stype.
			stype = onlineParameters.getSearchTypeStr();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The zoom level is truncated to an int before it is sent.
		int zoom = (int) onlineParameters.getZoom();
		searchParams.setZoom(zoom);
		final boolean stsb = stype != null && stype.isEmpty() == false;
		// stype is sent only when it is non-empty.
		if (stsb) {// poi检索项
			// 设置stype
			searchParams.setStype(new String(stype.getBytes(), Charset.forName("utf-8")));
		}
		if (isPutCity()) {
			searchParams.setCity(city);
		}
		boolean hasRange = range != 0;
		// The search is located either by the location point or, failing that, by the area
		// rectangle written as "top,left;bottom,right". For example, RectF(left 116.3, top 39.9,
		// right 116.5, bottom 39.8) gives "39.9,116.3;39.8,116.5".
		if (onlineParameters.isUseLocation()) {
			//设置定位点信息
			searchParams.setLonlat(getLocationParam());
		}else{
			RectF rect = onlineParameters.getArea();
			if (rect != null) {
				// 区域坐标：上,左;下,右
				StringBuilder b1 = new StringBuilder();
				b1.append(rect.top);
				b1.append(',');
				b1.append(rect.left);
				b1.append(';');
				b1.append(rect.bottom);
				b1.append(',');
				b1.append(rect.right);
				searchParams.setAlonlat(b1.toString());
			}
		}
		// A range of 0 means no range option was selected, so no radius is sent.
		if (hasRange) {
			searchParams.setRadius(range); // 范围筛选
		}

		// 中心点坐标
		searchParams.setClonlat(getAnchorPointParam());
		searchParams.setExinfo(onlineParameters.getExinfo());
		// Page number and page size are taken from the online parameters, which startSearch resets
		// to page 1 when this is a fallback search.
		searchParams.setPnum(onlineParameters.getPageNum());
		searchParams.setPsize(onlineParameters.getPageSize());
		if (!TextUtils.isEmpty(sort)) {
			searchParams.setSort(sort);
		}

		PoiListLoader loader = new PoiListLoader();
		loader.setParams(searchParams);
		loader.setListener(new PoiListLoader.ResultListener() {
			@Override
			public void onResult(final PoiSearchResult2 result) {
				// 取消超时计时
				cancelTimeout();
				// 标识结束在线搜索
				queryManager.endOnlineQuery(NormalQuerySearcher.this.hashCode() + "");
			
				// Each callback builds a fresh response tied to the request, replacing any earlier
				// online response.
				onlineResponse = new NormalQueryResponse();
				onlineResponse.setCurrentRequest(request);
				onlineResponse.setOnline(true);
				ResponseConverter converter = new ResponseConverter();
				String filterField = result.getFilter();
				
				// The filter values "33" and "0" are treated as no filter, so no rule load is
				// triggered for them.
				if ("33".equals(filterField) || "0".equals(filterField)) {
					filterField = null;
				}
				onlineResponse.setFilter(filterField);
				Poi2[] poiList = result.getPois();
				
				// 转换响应
				if (poiList != null && poiList.length > 0) {
					// POIs take precedence. Province and city groups are converted only when the
					// result has no POIs.
					ArrayList<Poi> pois = converter.convertPois(poiList);
					// 设置poiItem
					fillPoiItems(pois);
					onlineResponse.setPois(pois);
				} else {
					ProvinceGroup[] groups = result.getGroups();
					if (groups != null) {
						List<ProvinceDistribution> provinces = converter.convertProvinces(groups);
						onlineResponse.setProvinces(provinces);
						List<CityDistribution> cities = converter.convertCities(groups);
						onlineResponse.setCities(cities);
					}
				}

				// 整理页码信息
				Parameters currExeParameters = request.getCurrentExecutor().getOnlineParameters();
				PageNumInfo pageNumInfo = new PageNumInfo();
				pageNumInfo.setTotleCount(result.getTotal());
				pageNumInfo.setPageNum(currExeParameters.getPageNum());
				pageNumInfo.setPageSize(currExeParameters.getPageSize());
				onlineResponse.setPageNumInfo(pageNumInfo);

				// 处理行政区划或区域切换信息
				District district = converter.toDistrict(result.getParentRegion());
				// A district swap is recorded only when the result names no current district.
				if (district != null) {
					onlineResponse.setCurrentDistrict(district);
				}
				DistrictSwapResult districtSwap = converter.toDistrictSwapResult(result.getSwitchRegion());
				if (district == null && districtSwap != null) {
					onlineResponse.setDistrictSwap(districtSwap);
				}
				
				// 处理响应状态
				if (onlineResponse.noResult()) {
					// A result with no data gets status 5 and the no-data bit; anything else gets
					// status 1 and the success bit.
					onlineResponse.setStatusCode(5);
					setSearchStatus(STATUS_ONLINE_NO_DATA);
				} else {
					onlineResponse.setStatusCode(1);
					setSearchStatus(STATUS_ONLINE_SUCCESS);
				}

				// 如果有筛选排序则应用
				if (!TextUtils.isEmpty(filterField)) {
					// 有可能要向服务器请求Set< SortOrFilter >数据
					applySortOrFilters();
				}
				// With a filter present and no rules loaded yet, this dispatch finds the online
				// result invalid, and the load callback dispatches again later.
				dispatchResponse();
			}

			@Override
			public void onFailure(ApiError error) {
					cancelTimeout();
					// Error code 2002 ORs in 0 and so adds no status bit; any other error sets the
					// network-error bit.
					int searchStatus = error.getErrorCode() == 2002 ? 0 : STATUS_ONLINE_NETWORK_ERROR;
					setSearchStatus(searchStatus);
					// 为了使onlineParamter可以返回，失败也要new response
					onlineResponse = new NormalQueryResponse();
					// A failure still produces an online response, with status -1, so selection
					// has an object to deliver and attach parameters to.
					onlineResponse.setOnline(true);
					onlineResponse.setStatusCode(-1);
					onlineResponse.setCurrentRequest(request);
					dispatchResponse();
			}
		});
		loader.load();
	}

	/**
	 * 锚点坐标
	 * @return 锚点的LonLat
	 */
	private LonLat getAnchorPointParam() {
		// The anchor point is always sent as the centre coordinate; both this and the location
		// point must be non-null Points.
		return NormalQuerySearcher.toGeoPoint(onlineParameters.getAchorPoint());
	}
	
	/**
	 * 定位坐标
	 * @return 定位点的LonLat
	 */
	private LonLat getLocationParam() {
		return NormalQuerySearcher.toGeoPoint(onlineParameters.getLocation());
	}

	/**
	 * 将GeoPoint转换为LonLat 
	 * @param geoPoint 待转换的geoPoint 
	 * @return LonLat 
	 */
	public static LonLat toGeoPoint(Point geoPoint) {
		// x becomes the longitude and y the latitude, each converted by GISUtils.castToLatLon.
		LonLat gp = new LonLat();
		gp.setLon(GISUtils.castToLatLon(geoPoint.x));
		gp.setLat(GISUtils.castToLatLon(geoPoint.y));
		return gp;
	}
	
	/**
	 * 向服务器请求筛选排序规则
	 */
	private void loadSortOrFilters() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ");
		}
		// Every branch ends in dispatchResponse. On a null result or an error the filter is
		// cleared instead, which makes isOnlineResultValid true without any rules.
		PoiSearch.fetchConfigs(onlineResponse.getFilter(), new PoiSearch.ConfigCallback() {
			
			@Override
			public void onResult(DistrictGroupList result) {
				// 设置排序与筛选
				if (result != null) {
					List<SortOrFilter> sortOrFilters = new ArrayList<SortOrFilter>();
					DistrictGroup[] groups = result.getGroups();
					// Each top-level group becomes one SortOrFilter labelled with its name, with
					// its adcode as the parameter name, and with its children as options.
					for (int i = 0; i < groups.length; i++) {
						DistrictGroup regionGroup = groups[i];
						SortOrFilter factor = new SortOrFilter();
						factor.setLable(regionGroup.getName());
						factor.setParamName(regionGroup.getAdcode());
						ClusterItem[] actions = regionGroup.getChildren();
						// 递归解析服务器返回数据
						buildSortOrFilters(actions, factor);
						sortOrFilters.add(factor);
					}
					request.setSortOrFilters(sortOrFilters);
					onlineResponse.setSortOrFilter(sortOrFilters);
					dispatchResponse();
				} else {
					onlineResponse.setFilter(null);
					dispatchResponse();
				}
			}

			@Override
			public void onError(ApiError error) {
				onlineResponse.setFilter(null);
				dispatchResponse();
			}
			
		});
	}
	
	/**
	 * 递归解析服务器返回的筛选排序选项
	 * @param actions
	 * @param factor
	 */
	public void buildSortOrFilters(ClusterItem[] actions, SortOrFilter factor) {
		// Builds one option per item, and every option points back to the same factor. The factor
		// is marked as a complex list as soon as any item has children.
		List<SortOrFilterOption> options = new ArrayList<SortOrFilterOption>();
		for (int i = 0; i < actions.length; i++) {
			ClusterItem action = actions[i];
			SortOrFilterOption option = new SortOrFilterOption();
			option.setDisplayName(action.getName());
			option.setValue(action.getAdcode());
			option.setDefault(action.getLeaf());
			option.setFilter(factor);
			ClusterItem[] subActions = action.getChildren();
			if (subActions != null && subActions.length > 0) {
				// 可以展开，需继续设置
				factor.setComplexList(true);
				buildSortOrFilterOptions(subActions, option, factor);
			}
			options.add(option);
		}
		factor.setOptions(options);
	}
	
	/**
	 * 递归解析服务器返回的子选项
	 * @param actions
	 * @param option
	 * @param factor
	 */
	public void buildSortOrFilterOptions(ClusterItem[] actions, SortOrFilterOption option, SortOrFilter factor) {
		// Recurses as deep as the server tree goes. Options at every level point back to the same
		// top-level factor rather than to their parent option.
		List<SortOrFilterOption> subOptions = new ArrayList<SortOrFilterOption>();
		for (int i = 0; i < actions.length; i++) {
			ClusterItem subAction = actions[i];
			SortOrFilterOption subOption = new SortOrFilterOption();
			subOption.setDisplayName(subAction.getName());
			subOption.setValue(subAction.getAdcode());
			subOption.setDefault(subAction.getLeaf());
			subOption.setFilter(factor);
			ClusterItem[] nextSubActions = subAction.getChildren();
			if (nextSubActions != null && nextSubActions.length > 0) {
				buildSortOrFilterOptions(nextSubActions, subOption, factor);
			}
			subOptions.add(subOption);
		}
		option.setCategories(subOptions);
	}
	
	/**
	 * 发起离线搜索
	 */
	private void startOfflineSearch() {
		// The flag is set before the work is posted, so isAllResponded counts offline as pending
		// even before the UI thread runs the search.
		offlineRequested = true;
		
		// The offline engine is driven on the main activity's UI thread; this method returns
		// before the search begins.
		GlobalUtil.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doOfflineSearch();
			}
		});
	}

	/**
	 * 在UI线程上执行离线搜索
	 */
	private void doOfflineSearch() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 离线搜索");
		}
		queryManager.beginOfflineQuery(hashCode() + "");
		
		// 离线检索返回
		Listener.GenericListener callback = new Listener.GenericListener() {
			@Override
			public void onEvent(BaseEventInfo arg0) {
				SearchEvent event = (SearchEvent) arg0;
				// 更新状态
				EnumRespStatus evtCode = event.getEvent();
				// Event codes map onto status bits, with no-result, HTTP error, cancelled and
				// timeout all collapsing into STATUS_OFFLINE_NO_RESULT. The response is taken from
				// the event whatever the code.
				switch (evtCode) {
					case RESP_NONE://成功
						setSearchStatus(STATUS_OFFLINE_SUCCESS);
						break;
					case RESP_NO_RESULT:
					case RESP_HTTP_ERROR:
					case RESP_QUERY_CANCELED:
					case RESP_TIMEOUT:
						setSearchStatus(STATUS_OFFLINE_NO_RESULT);
						break;
					case RESP_OTHER_ERROR:
						setSearchStatus(STATUS_OFFLINE_NO_DATA);
						break;
					default:
						break;
				}
				// 从监听事件中拿到response
				offlineResponse = event.getResponse();
				// The event must carry a non-null response, because it is dereferenced here before
				// dispatch.
				offlineResponse.setCurrentRequest(request);
				dispatchResponse();
			}
		};
		
		KeywordSearch keywordPoiSearch = this.request.keywordPoiSearch;
		int searchCurPage;
		// Pages other than 0 and 1 reuse the request's existing engine with the callback rebound.
		// The engine's current page is then compared with the wanted one: an engine page that is
		// larger calls prevPage, a smaller one calls nextPage, and an equal one calls start. For
		// example, engine on page 2 with page 3 wanted calls nextPage.
		if (offlineParameters.getPageNum() != 0 && 1 != offlineParameters.getPageNum() && keywordPoiSearch != null) {
			// 翻页时复用上次的离线搜索引擎
			searchCurPage = keywordPoiSearch.getPageNum();
			keywordPoiSearch.setListener(callback);
		} else {
			String city = offlineParameters.getCity();
			boolean isNearby = offlineParameters.isNearby();
			String strKeyword = offlineParameters.getKeywords();
			Point geoPoint = offlineParameters.getLocation();
			int pageSize = offlineParameters.getPageSize();
			ParamKeywordPoiSearch searchParam = new ParamKeywordPoiSearch(city, strKeyword, geoPoint, isNearby, 10000, pageSize);
			searchParam.setEnumDataPreference(EnumDataPreference.PREFERENCE_OFFLINE_ONLY);//只搜索离线数据
			// The new engine is stored on the request so that later page turns, made by other
			// searcher instances, can reuse it.
			this.request.keywordPoiSearch = new KeywordSearch(searchParam, callback);
			keywordPoiSearch = this.request.keywordPoiSearch;
			// -1 marks a freshly built engine, which is simply started.
			searchCurPage = -1;
		}
		if (-1 != searchCurPage) {
			if (searchCurPage > offlineParameters.getPageNum()) {
				keywordPoiSearch.prevPage();
			} else if (searchCurPage < offlineParameters.getPageNum()) {
				keywordPoiSearch.nextPage();
			} else {
				keywordPoiSearch.start();
			}
		} else {// 为-1，新建的搜索直接启动
			keywordPoiSearch.start();
		}
	}
	
	/**
	 * 按网络模式发起首选的搜索
	 */
	public void search() {
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> ,netMode=" + netMode);
		}
		// Only the mode's own search starts here; the other search starts later, from
		// dispatchResponse or from the timeout.
		switch (netMode) {
		case OFFLINE_FIRST:
			startOfflineSearch();
			// 标记位的0x400清零，表示非在线数据
			searchStatusCode &= ~0x400;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 开始离线搜索，searchStatusCode = " + Integer.toBinaryString(searchStatusCode));
			}
			break;
		case ONLINE_FIRST:
			// The timer is armed before the online load starts, so a callback arriving before the
			// timer exists cannot occur.
			scheduleTimeout();
			startOnlineSearch();
			// 标记位的0x400置位，表示在线数据
			searchStatusCode |= 0x400;
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> 开始在线搜索,searchStatusCode = " + Integer.toBinaryString(searchStatusCode));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 启动在线搜索超时计时，超时后强制发起另一路搜索
	 */
	private synchronized void scheduleTimeout() {
		// No timeout is armed when timeoutMillis is 0 or less. When it fires, the task forces the
		// fallback with startSearch(true) and then sets the timeout bit.
		if (timeoutMillis > 0) {
			if (searchTimer == null) {
				searchTimer = new Timer();
			}
			if (timeoutTask == null) {
				timeoutTask = new TimerTask() {
					@Override
					public void run() {
						if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
							Log.d(LogTag.QUERY, " -->> ");
						}
						startSearch(true);
						setSearchStatus(STATUS_ONLINE_TIMEOUT);
					}
				};
			}
			searchTimer.schedule(timeoutTask, timeoutMillis);
		}
	}
	
	/**
	 * 定时器取消
	 */
	private synchronized void cancelTimeout() {
		// Both references are nulled because a cancelled Timer or TimerTask cannot be scheduled
		// again; the next scheduleTimeout creates fresh ones.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	/**
	 * 设置状态
	 * @param statusCode 状态码
	 */
	public void setSearchStatus(int statusCode) {
		
		// The text is used only for the verbose log line.
		String str = "";
		switch (statusCode) {
		case STATUS_ONLINE_SUCCESS:
			str = "在线搜索成功";
			break;
		case STATUS_ONLINE_NETWORK_ERROR:
			str = "在线搜索网络异常";
			break;
		case STATUS_ONLINE_NO_DATA:
			str = "在线搜索无数据";
			break;
		case STATUS_ONLINE_TIMEOUT:
			str = "在线搜索超时";
			break;
		case STATUS_ONLINE_NETWORK_TIMEOUT:
			str = "在线搜索网络超时";
			break;
		case STATUS_OFFLINE_SUCCESS:
			str = "离线搜索成功";
			break;
		case STATUS_OFFLINE_NO_DATA:
			str = "离线搜索时没有数据";
			break;
		case STATUS_SERVER_ERROR_CODE:
			str = "在线搜索服务器返回错误码";
			break;
		case STATUS_OFFLINE_NO_RESULT:
			str = "离线搜索没有结果";
			break;
		case STATUS_IS_ONLINE_DATA:
			str = "是否为在线数据";
			break;
		default:
			break;
		}
		// Bits only accumulate here; passing 0 leaves the code unchanged, and nothing in this
		// method clears a bit.
		this.searchStatusCode |= statusCode;
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, " -->> 设置标记位:" + str + ",searchStatusCode = " + Integer.toBinaryString(searchStatusCode));
		}
	}

	/**
	 * 是否在参数中添加城市名称
	 * @return 是否添加城市
	 */
	private boolean isPutCity() {
		// A missing key means false; a value that is not a Boolean would throw ClassCastException.
		Object obj = request.getCallerParam(KEY_SEARCH_PUT_CITY);
		return obj == null ? false : (Boolean)obj;
	}
	
	private int getBrandCode(String strBrand) {
		// Three specific brand names map to fixed codes; any other brand, or none, gives 0.
		return "中国石油".equalsIgnoreCase(strBrand) ? 184 :
			"中国石化".equalsIgnoreCase(strBrand) ? 185 :
				"壳牌".equalsIgnoreCase(strBrand) ? 186 : 0;
	}
	
	private void fillPoiItems(List<Poi> pois) {
		// Each converted POI gets a PoiItem built from its mapped type code, brand code, name,
		// point, and a navigation point taken from its navi longitude and latitude.
		if (pois != null && pois.size() > 0) {
			for (Poi poi : pois) {
				int brand = getBrandCode(poi.getBrand());
				int typecode = getPoiTypeCode(poi.getTypeCode());
				String strName = poi.getName();
				Point naviPoint = new Point(poi.getNaviLon(), poi.getNaviLat());
				poi.setPoiItem(new PoiItem(typecode, brand, strName, poi.getPoint(), naviPoint));
			}
		}
	}
	
	/**
	 * 根据typecode，获取对应的poiTypeCode
	 * @param typecode 
	 * @return
	 */
	private int getPoiTypeCode(String typecode) {
		// The type code splits on commas: the second field is the main category and the first is
		// the sub-category, and a single field is taken as the main category with an empty
		// sub-category. Matching ignores case. For example, "9D0,900" gives 129, "710,700" gives
		// 231, and "700" alone gives 0. Unmatched codes, and empty or null input, give 0.
		int poiTypeCode = 0;
		if (!TextUtils.isEmpty(typecode)) {
			String varField = null;
			String staticField = null;
			String[] fields = typecode.split(",");
			if (fields.length >= 2) {
				staticField = fields[1];
				varField = fields[0];
			} else {
				staticField = fields[0];
				varField = "";
			}
			if (staticField.equalsIgnoreCase("100")) {
				poiTypeCode = varField.equalsIgnoreCase("140") ? 0 : 1;
			} else if (staticField.equalsIgnoreCase("200")) {
				poiTypeCode = 0;
			} else if (staticField.equalsIgnoreCase("300")) {
				poiTypeCode = 9;
			} else if (staticField.equalsIgnoreCase("400") || staticField.equals("600")) {
				poiTypeCode = 105;
			} else if (staticField.equalsIgnoreCase("500")) {
				poiTypeCode = 14;
			} else if (staticField.equalsIgnoreCase("700")) {
				if (varField.equalsIgnoreCase("710")) {
					poiTypeCode = 231;
				}
			} else if (staticField.equalsIgnoreCase("800")) {
				poiTypeCode = 68;
			} else if (staticField.equalsIgnoreCase("900")) {
				if (varField.equalsIgnoreCase("9D0")) {
					poiTypeCode = 129;
				} else if (varField.equalsIgnoreCase("960")) {
					poiTypeCode = 88;
				} else if (varField.equalsIgnoreCase("930")) {
					poiTypeCode = 133;
				} else {
					poiTypeCode = 354;
				}
			} else if (staticField.equalsIgnoreCase("A00")) {
				if (varField.equalsIgnoreCase("A20")) {
					poiTypeCode = 78;
					
				} else if (varField.equalsIgnoreCase("A10")) {
					poiTypeCode = 75;
				} else {
					poiTypeCode = 78;
				}
			} else if (staticField.equalsIgnoreCase("B00") || staticField.equalsIgnoreCase("C00")) {
				poiTypeCode = 0;
			} else if (staticField.equalsIgnoreCase("D00")) {
				poiTypeCode = 93;
			} else if (staticField.equalsIgnoreCase("E00") || staticField.equalsIgnoreCase("F00")) {
				poiTypeCode = 0;
			} else if (staticField.equalsIgnoreCase("G00")) {
				if (varField.equalsIgnoreCase("G90")) {
					poiTypeCode = 227;
				} else if (varField.equalsIgnoreCase("G11")) {
					poiTypeCode = 212;
				}
			} else if (staticField.equalsIgnoreCase("H00")) {
				if (varField.equalsIgnoreCase("H70")) {
					poiTypeCode = 192;
				}
			} else if (staticField.equalsIgnoreCase("I00")) {
				poiTypeCode = 0;
			}

		}
		return poiTypeCode;
	}
	
	private int[] toIntArray(List<Integer> icons) {
		// Unboxes each element in order; a null element throws NullPointerException.
		int[] iconArray = new int[icons.size()];
		for (int i = 0; i < icons.size(); i++) {
			iconArray[i] = icons.get(i);
		}
		return iconArray;
	}
	
}
