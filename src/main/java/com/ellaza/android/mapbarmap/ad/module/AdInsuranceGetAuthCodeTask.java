package com.ellaza.android.mapbarmap.ad.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONObject;

/** 
 * 功能：获取保险验证码TASK 
 */
public class AdInsuranceGetAuthCodeTask extends AsynchTask {
	private String authcodeurl = "http://uc.navi.example/insurance/authcode/";
	private String mInsuranceType;
	private String mPhoneNumber = "13000000000";
	private Context mContext;
	/**
	 * Codes: 1 means a network or parse failure, 2 means the code was sent, 3 means the server's
	 * error text is in msg.obj. The Handler binds to the looper of the thread that builds the
	 * task, so the toasts run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String obj;
			switch (msg.what) {
			case 1:
				Toast.makeText(mContext, "网络连接不稳定, 请稍候再试！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(mContext, "手机验证码获取成功，请注意查收",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				obj = (String) msg.obj;
				Toast.makeText(mContext, obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	public AdInsuranceGetAuthCodeTask(ModuleAbs func, Context context,
			FuncPara funcPara) {
		super(func, context, funcPara);
		mInsuranceType = funcPara.arg3;
		// The phone number is taken from funcPara's obj and must be a String or the cast throws.
		// It replaces the field default.
		mPhoneNumber = (String) funcPara.getObj();
		mContext = context;
	}

	@Override
	protected void doTask() {
		// The parts are joined with no escaping. For example, type "1" and phone 13000000000 give
		// ".../authcode/1/mapbarnavi/13000000000".
		String url = authcodeurl + mInsuranceType + "/mapbarnavi/"
				+ mPhoneNumber;
		HttpHandler http = new MapHttpHandler(mContext);

		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setGzipEnabled(false);
		Log.e("dev", "getauthcode-----11111111111:" + url);

		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String responseMessage,
					byte[] responseData) {
				if (responseCode == 200) {
					try {
						String jsonstr = new String(responseData, "UTF-8");
						JSONObject json = new JSONObject(jsonstr);
						// A missing status stays -1, so only an explicit status of 1 counts as
						// success. If errorInfo is absent, the toast is empty.
						int status = -1;
						if (json.has("status")) {
							status = json.getInt("status");
						}
						if (status == 1) {
							mHandler.sendEmptyMessage(2);
						} else {
							String errorinfo = "";
							if (json.has("errorInfo")) {
								errorinfo = json.getString("errorInfo");
							}
							Message msg = new Message();
							msg.what = 3;
							msg.obj = errorinfo;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(1);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
		http.execute();
	}

}
