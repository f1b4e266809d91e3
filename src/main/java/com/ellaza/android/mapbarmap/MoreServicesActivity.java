/*
 * Runs the more services (recommended services) list on top of the dynamic list base class. It
 * supplies the base class with a storage path, an app-list request address, an HTTP handler and
 * the network prompt rules. Its exit paths reset shared fields in ResultContainer before calling
 * finish(). Both finish hooks return RESULT_OK, while backActivity sets no result.
 */
package com.ellaza.android.mapbarmap;

import android.os.Bundle;

import com.ellaza.android.dynamic.DataContainer;
import com.ellaza.android.dynamic.DynamicData;
import com.ellaza.android.dynamic.MDynamicListActivity;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.path.AppPathUtil;

/**
 * 更多服务/推荐服务
 */
public class MoreServicesActivity extends MDynamicListActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onDestroyAndFinish() {
		ResultContainer.destroy(17);
		ResultContainer.cleanService();
		// Leaves a fresh DynamicData in ResultContainer so the caller reads this placeholder
		// instead of an earlier selection.
		ResultContainer.mDynamicData = new DynamicData(100004, 0, "", 0);
		setResult(RESULT_OK, null);
		finish();
		return false;
	}
	
	@Override
	public boolean onSaveAndFinish(DynamicData dData) {
		// Clearing alertNet makes onAlertForNet return false afterwards. The chosen dData is left
		// in ResultContainer.mDynamicData for the caller to read after RESULT_OK.
		ResultContainer.alertNet = false;
		ResultContainer.destroy(21);
		DataContainer.clearActivityId();
		ResultContainer.mDynamicData = dData;
		setResult(RESULT_OK, null);
		finish();
		return false;
	}

	@Override
	public void backActivity() {
		// mStateTarget is set to 32 only when mReturn is 0 and the state is not 1, 39, 31 or 8.
		// For example, state 5 becomes 32, while 31 is kept.
		ResultContainer.mDetailTarget = 0;
		if (ResultContainer.mReturn == 0 
				&& (ResultContainer.mStateTarget != 1
					&& ResultContainer.mStateTarget != 39
					&& ResultContainer.mStateTarget != 31
					&& ResultContainer.mStateTarget != 8)) {
			ResultContainer.mStateTarget = 32;
		}
		ResultContainer.destroy(17);
		ResultContainer.cleanService();
		finish();
	}

	@Override
	public String getAppSDcardPath() {
		return AppPathUtil.getAppPath();
	}

	@Override
	public String getAppListUrl() {
		// Appending the current time in milliseconds as the t parameter makes every request
		// address different.
		return "http://datamobile.example/map/android/update/getAppList.jsp?prj=common&t="
			+ System.currentTimeMillis();
	}

	@Override
	public HttpHandler createHttpConnection() {
		return new MapHttpHandler(MoreServicesActivity.this, 0,
				1, false);
	}

	@Override
	public int getMenuIconResId() {
		return 0;
	}

	@Override
	public boolean onAlertForNet() {
		// True only while network setting 0 is active and alertNet is still set.
		// startConnectForNet clears that flag.
		return Configs.SETTINGS_NET == 0 && ResultContainer.alertNet;
	}

	@Override
	public boolean startConnectForNet() {
		ResultContainer.alertNet = false;
		return false;
	}

	@Override
	public void cleanDynamicData() {
		ResultContainer.cleanService();
		
	}

}
