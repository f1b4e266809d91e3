/*
 * Maps engine error codes to response statuses, with extra negative codes for statuses that are
 * not taken from engine error codes.
 */
package com.ellaza.android.query.poisearch.utils;

import com.ellaza.poiquery.PoiSearchErrorInfo;

/**
 * POI 搜索的结果状态，由引擎的错误码（{@link PoiSearchErrorInfo.ErrorCode}）得到
 */
public enum EnumRespStatus {
	/** 没有错误 */
	RESP_NONE(PoiSearchErrorInfo.ErrorCode.none),
	/** 没有结果 */
	RESP_NO_RESULT(PoiSearchErrorInfo.ErrorCode.noResult),
	/** 网络错误 */
	RESP_HTTP_ERROR(PoiSearchErrorInfo.ErrorCode.httpError),
	/** 查询被取消 */
	RESP_QUERY_CANCELED(-1),
	/** 查询超时（引擎没有对应的错误码） */
	RESP_TIMEOUT(-3),
	/** 其他错误 */
	RESP_OTHER_ERROR(-2);

	private final int code;

	private EnumRespStatus(int code) {
		this.code = code;
	}

	/**
	 * An int overload next to the String valueOf that every enum has. The first constant whose
	 * code matches wins, and any unmatched code gives RESP_OTHER_ERROR.
	 */
	public static EnumRespStatus valueOf(int code) {
		for (EnumRespStatus s : values()) {
			if (s.code == code) {
				return s;
			}
		}
		return RESP_OTHER_ERROR;
	}
}
