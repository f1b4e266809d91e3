/*
 * Base for search results whose only shared state is the response status, stored as the event when
 * constructed.
 */
package com.ellaza.android.query.poisearch.result;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;

/**
 * Descpription: 搜索结果，事件为结果状态
 */
public abstract class BaseSearchResult extends BaseEventInfo<EnumRespStatus> {

	public BaseSearchResult(EnumRespStatus status) {
		setEvent(status);
	}
}
