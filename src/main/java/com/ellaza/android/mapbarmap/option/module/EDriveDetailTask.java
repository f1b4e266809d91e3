package com.ellaza.android.mapbarmap.option.module;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.framework.util.StringUtil;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.bean.DetailActionInfo;
import com.ellaza.android.mapbarmap.option.bean.EDriveDetailInfo;
import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求司机端详情搜索
 */
public class EDriveDetailTask extends AsynchTask {
	/** 请求回来之后给View抛消息 */
	private FuncPara mRequestPara;
	private Context mContext;
	private HttpHandler mHttp;

	public EDriveDetailTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		mContext = context;
	}

	@Override
	public void start() {
		// The task is registered under its key before the request goes out, so the module holds it
		// while the response is pending.
		func.putAsynTask(funcPara.getaTask_key(), this);
		doTask();
	}

	@Override
	protected void doTask() {
		this.mRequestPara = funcPara;
		// The obj must be a Bundle. If the "poi" key is missing, string concatenation puts the
		// text "null" into the query.
		Bundle bundle = (Bundle) funcPara.getObj();
		String poi = (String) bundle.get("poi");
		StringBuffer url = new StringBuffer();
		url.append("http://api.navi.example/api/placemarks/detail?");
		url.append("poi=" + poi);
		// Detaching the old handler's listener stops an earlier response from also firing when
		// doTask runs again.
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
				// Only HTTP 200 is handled. Other codes and undecodable bodies are dropped, and no
				// refresh is sent.
				if (responseCode == 200) {
					String data = null;
					try {
						data = new String(result, "utf-8");
					} catch (Exception e) {
					}
					if (data != null) {
						ViewPara para = new ViewPara();
						para.arg1 = EDriveDetailTask.this.funcPara.arg1;
						// arg2 carries the task key of the originating request.
						para.arg2 = mRequestPara.getaTask_key();
						para.arg3 = EDriveDetailTask.this.funcPara.arg3;
						para.setObj(parseDetailItemJson(data));
						para.setActionType(OptionAction.REFRESH_E_DRIVER_DETAIL);
						// The reply goes back to the request's source tag.
						sendAction(para, mRequestPara.getSrcTag());
					}
				}
			}
		});
		mHttp.execute();
	}

	/** 解析详情json结构 */
	public EDriveDetailInfo parseDetailItemJson(String detailJson) {
		// Returns null for empty text, bad JSON, or when none of name, lng, lat or actions is
		// present. If any field fails to parse, the result is null, because it is assigned only
		// after every field has been read.
		EDriveDetailInfo result = null;
		if (!StringUtil.isNull(detailJson)) {

			EDriveDetailInfo detailInfo = null;
			try {
				JSONObject obj = new JSONObject(detailJson);

				if (obj.has("name")) {
					if (detailInfo == null) {
						detailInfo = new EDriveDetailInfo();
					}
					detailInfo.setName(obj.getString("name"));
				}

				if (obj.has("lng")) {
					if (detailInfo == null) {
						detailInfo = new EDriveDetailInfo();
					}
					detailInfo.setLng(obj.getDouble("lng"));
				}

				if (obj.has("lat")) {
					if (detailInfo == null) {
						detailInfo = new EDriveDetailInfo();
					}
					detailInfo.setLat(obj.getDouble("lat"));
				}

				if (obj.has("actions")) {
					if (detailInfo == null) {
						detailInfo = new EDriveDetailInfo();
					}
					detailInfo.setActions(parserActions(obj
							.getJSONArray("actions")));
				}
				result = detailInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns null rather than an empty list when no item yields data. A JSON error discards the
	 * items parsed so far.
	 */
	private ArrayList<DetailActionInfo> parserActions(JSONArray actionArray) {
		if (actionArray == null) {
			return null;
		}

		ArrayList<DetailActionInfo> actions = null;
		try {
			for (int i = 0; actionArray != null && i < actionArray.length(); i++) {
				DetailActionInfo actionInfo = parserAction(actionArray
						.getJSONObject(i));
				if (actionInfo != null) {
					if (actions == null) {
						actions = new ArrayList<DetailActionInfo>();
					}
					actions.add(actionInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			actions = null;
		}
		return actions;
	}

	private DetailActionInfo parserAction(JSONObject actionObj) {
		if (actionObj == null) {
			return null;
		}

		// Returns null if none of customLabel, type or number is present, or if reading one fails.
		DetailActionInfo actionInfo = null;
		try {
			if (actionObj.has("customLabel")) {
				if (actionInfo == null) {
					actionInfo = new DetailActionInfo();
				}
				actionInfo.setCustomLabel(actionObj.getString("customLabel"));
			}

			if (actionObj.has("type")) {
				if (actionInfo == null) {
					actionInfo = new DetailActionInfo();
				}
				actionInfo.setType(actionObj.getString("type"));
			}

			if (actionObj.has("number")) {
				if (actionInfo == null) {
					actionInfo = new DetailActionInfo();
				}
				actionInfo.setNumber(actionObj.getString("number"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			actionInfo = null;
		}
		return actionInfo;
	}

}
