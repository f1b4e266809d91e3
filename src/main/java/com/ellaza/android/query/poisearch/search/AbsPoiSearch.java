/*
 * Turns engine search events into EnumRespStatus values and hands them to the subclass through
 * dispatchStatus. Subclasses supply the result handler, the parameters and the dispatch, and
 * setting stopped silences all later events.
 */
package com.ellaza.android.query.poisearch.search;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.poisearch.input.AbsParam;
import com.ellaza.android.query.poisearch.result.BaseSearchResult;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;

/**
 * Descpription: 引擎 poi 搜索的基类，把引擎事件转换为结果状态
 */
public abstract class AbsPoiSearch {
	/**
	 * 引擎的搜索对象
	 */
	protected PoiSearch poiSearch;
	/**
	 * 已停止时不再分发事件
	 */
	protected boolean stopped;

	public abstract BaseSearchResult getHandler();

	public abstract AbsParam getParam();

	/**
	 * 分发结果状态
	 */
	protected abstract void dispatchStatus(EnumRespStatus status);

	/**
	 * 引擎事件：页加载完为有结果，失败按错误码，取消为查询取消；开始、结束不处理
	 */
	protected class SearchListener implements PoiSearch.Listener {

		@Override
		public void onPoiSearch(int event, Object obj) {
			// The level check comes first, so the log text is built only when verbose logging is
			// on.
			if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
				Log.d(LogTag.QUERY, " -->> onPoiSearch, event = " + event + ", obj = " + obj + ", stopped = " + stopped);
			}
			// Once stopped, every event is dropped before any mapping, including failures and
			// cancellation.
			if (stopped) {
				return;
			}
			switch (event) {
			case PoiSearch.Event.pageLoaded:
				dispatchStatus(EnumRespStatus.RESP_NONE);
				break;
			case PoiSearch.Event.queryFailed:
				// The failure object is cast to PoiSearchErrorInfo. Its code is mapped through
				// EnumRespStatus.valueOf, and an unknown code becomes RESP_OTHER_ERROR.
				dispatchStatus(EnumRespStatus.valueOf(((PoiSearchErrorInfo) obj).code));
				break;
			case PoiSearch.Event.queryCancelled:
				dispatchStatus(EnumRespStatus.RESP_QUERY_CANCELED);
				break;
			default:
				break;
			}
		}
	}
}
