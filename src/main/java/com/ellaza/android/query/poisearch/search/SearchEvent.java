/*
 * Carries a built NormalQueryResponse to listeners together with the response status, which is
 * stored as the BaseEventInfo event rather than as a field here.
 */
package com.ellaza.android.query.poisearch.search;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;

/**
 * Descpription: 搜索事件：结果状态和构建好的响应
 */
public class SearchEvent extends BaseEventInfo<EnumRespStatus> {

	private NormalQueryResponse response;

	public SearchEvent(NormalQueryResponse response, EnumRespStatus status) {
		this.response = response;
		setEvent(status);
	}

	public NormalQueryResponse getResponse() {
		return response;
	}
}
