/*
 * Runs a paged keyword POI search on an engine from PoiSearchFactory and reports each page to a
 * listener as a SearchEvent. start validates the parameters, applyParams copies them onto the
 * engine, and a listener is attached before searchWithKeyword runs. dispatchStatus builds a
 * NormalQueryResponse for the current pageNum. nextPage and prevPage move pageNum and either
 * rebuild the response from data already loaded or ask the engine to load more. resultHandler is
 * created on the first dispatch, so paging does nothing before the first result.
 */
package com.ellaza.android.query.poisearch.search;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.input.AbsParam;
import com.ellaza.android.query.poisearch.input.ParamKeywordPoiSearch;
import com.ellaza.android.query.poisearch.result.BaseSearchResult;
import com.ellaza.android.query.poisearch.result.PoiSearchResult2;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.android.query.poisearch.utils.PoiSearchFactory;

/**
 * Descpription: 关键字查询
 */
public class KeywordSearch extends AbsPoiSearch implements PageableSearch {

	/**
	 * 1-based; start does not reset it, so a restarted search keeps the previous page number.
	 */
	private int pageNum = 1; // 当前页码
	/**
	 * 查询结果处理器
	 */
	private PoiSearchResult2 resultHandler;
	/**
	 * 查询参数
	 */
	private ParamKeywordPoiSearch param;
	/**
	 * 查询结果回调
	 */
	private Listener.GenericListener<SearchEvent> listener;

	@Override
	public BaseSearchResult getHandler() {
		return getResultHandler();
	}

	@Override
	public AbsParam getParam() {
		return getKeywordParam();
	}

	public int getPageNum() {
		return pageNum;
	}


	/**
	 * One engine per instance, created here; the listener can be replaced later through
	 * setListener.
	 */
	public KeywordSearch(ParamKeywordPoiSearch param, Listener.GenericListener<SearchEvent> l) {
		poiSearch = PoiSearchFactory.create();
		this.param = param;
		this.listener = l;
	}

	public void setListener(Listener.GenericListener<SearchEvent> listener) {
		this.listener = listener;
	}

	public PoiSearchResult2 getResultHandler() {
		return resultHandler;
	}

	public ParamKeywordPoiSearch getKeywordParam() {
		return param;
	}

	/**
	 * 开始查询
	 */
	@Override
	public void start() {
		// stopped is cleared before validation, so even an invalid start resets it.
		stopped = false;
		if (param == null || !param.isParamValid()) {
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, "-->> KeywordPoiSearch, the parameter is invalid ");
			}
			return;
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->> KeywordPoiSearch, is beginning and the parameter is "
					+ param.toString());
		}
		applyParams();
		// A new listener is added on each call to start.
		poiSearch.addListener(new SearchListener());
		poiSearch.searchWithKeyword(param.getKeyword());
	}

	/**
	 * 选中 poi 标注
	 *
	 * @param onePoiGroupIndex
	 * @param pageIndex
	 */
	public void selectPoi(int onePoiGroupIndex, int pageIndex) {
		poiSearch.select(onePoiGroupIndex, pageIndex);
	}

	/**
	 * 根据参数，构建查询
	 */
	private void applyParams() {
		poiSearch.setPageSize(param.getPageSize());
		poiSearch.setCity(param.getCity());
		poiSearch.setCenter(param.getCenter());

		// 附近搜索
		poiSearch.forceNearBy(param.isNearby());
		// Only nearby searches set the range and restrict to the current region; otherwise the
		// range is left untouched.
		if (param.isNearby()) {
			poiSearch.setRange(param.getRange());
			poiSearch.enableOnlySearchInCurrentRegion(true);
		} else {
			poiSearch.enableOnlySearchInCurrentRegion(false);
		}

		// 是否仅限离线搜索
		if (param.getEnumDataPreference() != null) {
			poiSearch.setDataPreference(param.getEnumDataPreference()
					.getPreference());
		}

		if (!TextUtils.isEmpty(param.getUrlHost())) {
			poiSearch.setUrlHost(param.getUrlHost());
		}
		if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
			Log.d(LogTag.QUERY, "-->> KeywordPoiSearch, is beginning and the parameter is "
					+ param.toString());
		}
	}

	@Override
	public void nextPage() {
		// Does nothing until the first dispatch has created resultHandler.
		if (resultHandler != null) {
			moveToNextPage();
		}
	}

	@Override
	public void prevPage() {
		if (resultHandler != null) {
			moveToPrevPage();
		}
	}

	/**
	 * 目前没有实现
	 */
	@Override
	public void pause() {

	}

	@Override
	public void clearResult() {
		if (poiSearch != null) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, Log.DEBUG)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", poiSearch = " + poiSearch
						+ ", PoiSearch.clearResult ");
			}
			poiSearch.clearResult();
		}
	}

	@Override
	protected void dispatchStatus(EnumRespStatus status) {
		// Created once, with the first status; later calls only update the event on the same
		// handler.
		if (resultHandler == null) {
			resultHandler = new PoiSearchResult2(poiSearch, status);
		}
		if (listener != null) {
			resultHandler.setEvent(status); // 放在,listeners分发事件之前
			NormalQueryResponse response = resultHandler.buildResponse(pageNum);
			// A RESP_NONE response whose status code is 1 is reported as RESP_NO_RESULT; all other
			// statuses pass through unchanged.
			EnumRespStatus st = (status == EnumRespStatus.RESP_NONE && response
					.getStatusCode() == 1) ? EnumRespStatus.RESP_NO_RESULT
					: status;
			listener.onEvent(new SearchEvent(response, st));
		}
	}

	/**
	 * 搜索下一页结果
	 *
	 * @return 是否能够移动到下一页
	 */
	private boolean moveToNextPage() {
		// pageNum is incremented first and restored if it passes totalPage. maxLoadPageNum is the
		// ceiling of loaded POIs divided by page size: for page size 10 and 25 loaded POIs it is
		// 3. Moving to page 4 then requests 4 + 1 - 3 = 2 loads, each made only if hasNextPage is
		// true, and this branch dispatches nothing itself.
		pageNum++;
		int totalPage = resultHandler.getTotalPages();
		if (pageNum <= totalPage) {
			int highPageSize = poiSearch.getPageSize();
			int currentPoiNum = poiSearch.getSearchResult().getCurrentPoiNum();
			int maxLoadPageNum = currentPoiNum
					/ highPageSize
					+ ((currentPoiNum % highPageSize == 0) ? 0
					: 1);
			if (pageNum > maxLoadPageNum) {
				int pageCount = pageNum + 1 - maxLoadPageNum;
				for (int i = 0; i < pageCount; i++) {
					if (poiSearch.hasNextPage()) {
						// 如果有下一页，那么就强制加载下一页
						poiSearch.loadNextPage();
					}
				}
			} else {
				// 向上级发回json数据
				resultHandler.buildResponse(pageNum);
				dispatchStatus(EnumRespStatus.RESP_NONE);
			}
			return true;
		}
		pageNum--;
		return false;
	}

	/**
	 * 搜索上一页结果
	 *
	 * @return 是否能够退到上一页
	 */
	private boolean moveToPrevPage() {
		// Page 1 is the floor; calling prevPage there changes nothing and dispatches nothing.
		if (pageNum <= 1) {
			return false;
		} else {
			pageNum--;
		}
		resultHandler.buildResponse(pageNum);
		dispatchStatus(EnumRespStatus.RESP_NONE);
		return true;
	}

}
