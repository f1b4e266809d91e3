/*
 * Turns a bit-flag state code into a VerifyState. It tests the district-authorized, exist and
 * valid bits in a fixed order. getStateByCode does not consult the vendor and version bits.
 */
package com.ellaza.android.mapbarmap.datastore.module;

import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseNaviDataItem.VerifyState;

public class LicenseCheckResult {
	/**1 = 有数据;2 = 有效数据;4 = 该厂商已授权;8 = 该版本已授权;16 = 该区域已授权*/
	public static final int NaviDataState_exist = 1;				// 0000 0001
	/**
	 * Each flag has its own bit, so codes combine by OR: exist, valid and district give 1|2|16 =
	 * 19.
	 */
	public static final int NaviDataState_valid = 2;				// 0000 0010
	public static final int NaviDataState_vendorAuthorized = 4;	// 0000 0100	
	public static final int NaviDataState_versionAuthorized = 8;	// 0000 1000	
	public static final int NaviDataState_districtAuthorized = 16;	// 0001 0000
	public static final int NaviDataState_ready = -1;
	/**
	 * 31 is all five flag bits set: 1+2+4+8+16.
	 */
	public static final int NaviDataState_all_doNotUseIt = 31;
	
	/**
	 * Worked cases: 3 (exist and valid) gives unAuthedAndValidData, 1 gives
	 * unAuthedAndInvalidData, and 16 gives authedAndNoData. Both 17 and 19 give
	 * authedAndInvalidData, because the valid bit is not tested once district and exist are set.
	 */
	public static VerifyState getStateByCode(int state) {
		// -1 must be tested first. In two's complement it has every bit set, so the
		// district-and-exist test below would otherwise catch it.
		if(state == NaviDataState_ready) {
			return VerifyState.authedAndValidData;
		} else if(((state & NaviDataState_districtAuthorized) == NaviDataState_districtAuthorized)
				&& ((state & NaviDataState_exist) == NaviDataState_exist)) {
			// 区县已授权，有数据
			return VerifyState.authedAndInvalidData;
		} else if(((state & NaviDataState_districtAuthorized) == NaviDataState_districtAuthorized)
				&& ((state & NaviDataState_exist) != NaviDataState_exist)) {
			// 区县已授权，但是没有数据
			return VerifyState.authedAndNoData;
		}  else if(((state & NaviDataState_districtAuthorized) != NaviDataState_districtAuthorized)
				&& ((state & NaviDataState_exist) == NaviDataState_exist)
				&& ((state & NaviDataState_valid) == NaviDataState_valid)) {
			// 区县没授权，但是有数据且有效
			return VerifyState.unAuthedAndValidData;
		} else if(((state & NaviDataState_districtAuthorized) != NaviDataState_districtAuthorized)
				&& ((state & NaviDataState_exist) == NaviDataState_exist)
				&& ((state & NaviDataState_valid) != NaviDataState_valid)) {
			// 区县没授权，但是有数据且无效
			return VerifyState.unAuthedAndInvalidData;
		}
		// Reached when neither district nor exist is set, for example 0, or 2 (valid without
		// exist).
		return VerifyState.unAuthedAndNoData;
	}
}
