/*
 * Runs a keyword POI search for data that FilterServiceActivity placed on the application object.
 * search shows a progress dialog and starts the search; onResult dismisses the dialog, converts
 * the first page of results with PoiTransferUtil, stores them with view type 11, and posts to
 * mHandler so that MapViewActivity rebuilds its view.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.util.DialogUtil;
import com.ellaza.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;

import java.util.ArrayList;
import java.util.List;

public class OutCallSearch implements SearcherListener {

	private POISearcher poiSearcher;
	private MapViewActivity mapViewActivity;
	private MapApplication app;
	ProgressDialog pd;

	public OutCallSearch(MapViewActivity act) {
		this.mapViewActivity = act;
		this.poiSearcher = new POISearcherImpl(mapViewActivity);
		this.poiSearcher.setOnResultListener(this);
	}

	/**
	 * 搜索
	 * @param object
	 */
	public void search(Object object) {
		this.pd = DialogUtil.dialogProgress(mapViewActivity, mapViewActivity.getString(R.string.progress_content_searching));
		this.app = (MapApplication) mapViewActivity.getApplicationContext();
		// A String is searched with the fixed region "中国". In a String[] of length 2 or 3, [1] is
		// the keyword and [0] the region; any other length issues no search.
		if (object instanceof String) {
			this.poiSearcher.searchPoiByKeyword("" + object, "中国", 0, 0, 3, 1);
		} else if (object instanceof String[]) {
			String[] keys = (String[]) object;
			if (keys.length == 2) {
				this.poiSearcher.searchPoiByKeyword(keys[1], keys[0], 0, 0, 3, 1);
			} else if (keys.length == 3) {
				this.poiSearcher.searchPoiByKeyword(keys[1], keys[0], 0, 0, 3, 1);
			}
		}
	}

	@Override
	public void onResult(Object arg0, int arg1, int arg2) {//搜索监听

		if (this.pd != null)
			this.pd.dismiss();
		// A null result, or an arg2 other than 200, ends with a toast and nothing stored.
		if (null == arg0 || 200 != arg2) {
			DialogUtil.showToast(mapViewActivity, "未找到相关信息.");
			return;
		}
		// Only arg1 equal to 1 stores results.
		switch (arg1) {
			case 1:// 搜索第一页记录数据
				List<POIObject> poiList = new ArrayList<POIObject>();
				List<com.ellaza.android.mapbarmap.pojo.POIObject> obs = (List<com.ellaza.android.mapbarmap.pojo.POIObject>) arg0;
				for (com.ellaza.android.mapbarmap.pojo.POIObject ob : obs) {
					poiList.add(PoiTransferUtil.transferToOur(ob));
				}
				app.setIntentData(new Object[]{poiList, 0});
				app.setTrackMode(false);
				MapViewActivity.setViewType(11);
				mHandler.sendEmptyMessage(0);
				break;
		}
	}

	/**
	 * This Handler is bound to the looper of the thread that constructs OutCallSearch, so
	 * createView runs there rather than on whichever thread delivers onResult.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mapViewActivity.createView();
		};
	};
}
