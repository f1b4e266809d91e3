/*
 * Requests a page of channel items around a position and delivers the parsed list to the view,
 * retrying while the server reports the search as still running. start registers the task under
 * its key and calls doTask, which builds the query from the Bundle coordinates and posts it. On a
 * 200 reply, checkResearch decides whether to wait two seconds and call doTask again through the
 * handler. Otherwise parseChannelPoisJson builds an EDriverResult, sent as REFRESH_E_DRIVER_LIST.
 * searchTimes carries over between these rounds and caps them.
 */
package com.ellaza.android.mapbarmap.option.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.bean.EDriveItemInfo;
import com.ellaza.android.mapbarmap.option.bean.EDriverResult;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求司机端推荐列表
 */
public class EDriveTask extends AsynchTask {

	/**
	 * Message code that the handler turns into another doTask call.
	 */
	private static final int MSG_FLAG_RESEARCHDATA = 30;
	/** 返回结果如果是搜索中，需要重复请求次数 */
	private int searchTimes;
	/** 请求回来之后给View抛消息 */
	private FuncPara mRequestPara;
	private Context mContext;
	private HttpHandler mHttp;
	/**
	 * Coordinates as ints in 1e-5 degree units, read again from the Bundle on each round.
	 */
	private int mLatitude;
	private int mLongtitude;
	private int pageNum = 1;

	public EDriveTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		this.mContext = context;
		// Counts requests made, starting with the first; checkResearch allows a retry only while
		// this is below 3.
		searchTimes = 1;
	}

	@Override
	public void start() {
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}

	@Override
	protected void doTask() {
		this.mRequestPara = funcPara;
		Bundle bundle = (Bundle) funcPara.getObj();
		// A missing "latitude" or "lontitude" key (spelled as the sender must spell it) falls back
		// to 0, so the request is still sent, with that coordinate at 0.
		if (bundle.containsKey("latitude")) {
			mLatitude = bundle.getInt("latitude", 0);
		} else {
			mLatitude = 0;
		}

		if (bundle.containsKey("lontitude")) {
			mLongtitude = bundle.getInt("lontitude");
		} else {
			mLongtitude = 0;
		}
		StringBuffer url = new StringBuffer();
		url.append("http://api.navi.example/api/channels/data?");
		// Converts the 1e-5 degree ints back to degrees: 11639750 becomes 116.3975.
		url.append("lng=" + (double) mLongtitude / 100000.0);
		url.append("&lat=" + (double) mLatitude / 100000.0);
		url.append("&channel=" + "502232422a37b61f0c000000");
		url.append("&pageSize=10" + "&pageNum=1");
		url.append("&resize=true");
		if (mHttp != null) {
			mHttp.setResponseListener(null);
		}
		mHttp = new MapHttpHandler(mContext);
		mHttp.setRequest(url.toString(), HttpHandler.HttpRequestType.POST);
		mHttp.setCacheType(HttpHandler.CacheType.NOCACHE);
		mHttp.setGzipEnabled(false);
		mHttp.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] result) {
				if (responseCode == 200) {
					String data = null;
					try {
						data = new String(result, "utf-8");
					} catch (Exception e) {
					}
					if (data == null) {
						return;
					}
					// A still-searching reply posts MSG_FLAG_RESEARCHDATA with a 2000 ms delay
					// instead of updating the view, and the handler then repeats the same request.
					if (checkResearch(data)) {
						Message msg = new Message();
						msg.what = MSG_FLAG_RESEARCHDATA;
						handler.sendMessageDelayed(msg, 2000);
					} else {
						ViewPara para = new ViewPara();
						para.arg1 = EDriveTask.this.funcPara.arg1;
						para.arg2 = mRequestPara.getaTask_key();
						para.arg3 = EDriveTask.this.funcPara.arg3;
						para.setObj(parseChannelPoisJson(data));
						para.setActionType(OptionAction.REFRESH_E_DRIVER_LIST);
						sendAction(para);
					}
				}
			}
		});
		mHttp.execute();
	}

	/**
	 * 如果正在搜索中，那么消息延时发送，最多3次
	 */
	private boolean checkResearch(String json) {
		// Trace: searchTimes starts at 1; a result of 3 raises it to 2 and then to 3, so at most
		// two retries follow the first request, and the third reply is parsed and sent whatever
		// its result; JSON that fails to parse counts as finished.
		boolean isResearch = false;
		EDriverResult result = new EDriverResult();
		try {
			JSONObject obj = new JSONObject(json);
			if (searchTimes < 3 && obj.has("result")) {
				if (obj.getInt("result") == 3) {// 3是搜索中，其它都搜索结束
					searchTimes++;
					isResearch = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isResearch;
	}

	/**
	 * 根据json数据，解析数据到对应的bean对象中
	 */
	private EDriverResult parseChannelPoisJson(String json) {
		EDriverResult sr = new EDriverResult();
		try {
			JSONObject obj = new JSONObject(json);
			// Each top-level field is optional and absent ones keep EDriverResult's defaults; on a
			// parse error the partly filled sr is still returned rather than null.
			if (obj.has("result")) {
				sr.setResult(obj.getInt("result"));
			}
			if (obj.has("total")) {
				sr.setTotal(obj.getInt("total"));
			}
			if (obj.has("rangeMore")) {
				sr.setRangeMore(obj.getBoolean("rangeMore"));
			}
			if (obj.has("currentRange")) {
				sr.setCurrentRange(obj.getInt("currentRange"));
			}
			if (obj.has("answerRange")) {
				sr.setAnswerRange(obj.getInt("answerRange"));
			}
			// pois are read only when total is non-zero. An entry needs id, name, lng and lat to
			// be kept, and every other field is optional and falls back to a default when
			// missing.
			if (sr.getTotal() != 0) {
				Vector<EDriveItemInfo> vInfos = new Vector<EDriveItemInfo>();
				// getJSONArray throws when total is non-zero but pois is missing; the catch below
				// absorbs it, so the result keeps its header fields and no results list is set.
				JSONArray array = obj.getJSONArray("pois");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					obj = array.getJSONObject(i);
					if (obj.has("id") && obj.has("name") && obj.has("lng")
							&& obj.has("lat")) {
						// 是一个有效景点，才添加
						EDriveItemInfo item = new EDriveItemInfo();
						// For missing fields optString, optBoolean and optInt give the empty
						// string, false and 0.
						item.setArea(obj.optString("area"));
						item.setCorrect(obj.optBoolean("correct"));
						item.setDistance(obj.optInt("distance"));
						item.setEattype(obj.optString("eattype"));
						item.setId(obj.getString("id"));
						item.setImage(obj.optString("image"));
						// Converts back to 1e-5 degree ints, rounding to the nearest: 39.908723
						// becomes 3990872.
						item.setLat((int) Math.round(obj.getDouble("lat") * 100000.0));
						item.setLng((int) Math.round(obj.getDouble("lng") * 100000.0));
						// The map view image is filled from the same image field as the item
						// image.
						item.setMapViewImage(obj.optString("image"));
						item.setName(obj.getString("name"));
						item.setRating(obj.optInt("rating"));
						item.setSnippet(obj.optString("snippet"));
						vInfos.add(item);
					}
				}
				sr.setResults(vInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Built with the default constructor, so it is bound to the looper of the thread that
	 * constructs the task, and each retried doTask runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FLAG_RESEARCHDATA:
				doTask();
				break;
			default:
				break;
			}
		}
	};

}
