/*
 * Pairs a numeric error code from ErrorCode with a message string. Both are public fields set by
 * the constructor and printed by toString.
 */
package com.ellaza.poiquery;

public class PoiSearchErrorInfo {
	
	/**
	 * The codes fall into groups: 0 to 5, then 100 and 200, then 1000 to 1008.
	 */
	public class ErrorCode {
		
		public static final int none = 0;
		public static final int genericError = 1;
		public static final int illegalRequestData = 2;
		public static final int missingArgument = 3;
		public static final int rangeError = 4;
		public static final int illegalArgument = 5;
		public static final int routeDiffusionFailed = 100;
		public static final int poiDetailFailed = 200;
		public static final int noSupport = 1000;
		public static final int notInMainThread = 1001;
		public static final int isQuerying = 1002;
		public static final int invalidAK = 1003;
		public static final int invalidSearchUrl = 1004;
		public static final int invalidFilter = 1005;
		public static final int httpError = 1006;
		public static final int noData = 1007;
		public static final int noResult = 1008;
	}
	

	public int code = ErrorCode.none;
	public String info = null;
	
	public PoiSearchErrorInfo (int code, String info) {
		this.code = code;
		this.info = info;
	}
	
	@Override
	public String toString() {
		// For code 1003 and info "x" this gives PoiSearchErrorInfo{code=1003, info='x'}; a null
		// info prints as 'null'.
		return "PoiSearchErrorInfo{" +
				"code=" + code +
				", info='" + info + '\'' +
				'}';
	}
}
