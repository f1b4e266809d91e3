/*
 * Runs the second registration step: it posts the phone number, device identifiers and SMS code,
 * taken from a three-element action array, to the verify URL. A successful reply with a non-empty
 * CID stores the CID, phone, IMSI and IMEI, then reports requestId and CID as a view action. Every
 * other outcome reports empty strings. The response listener reads phoneNo, which only addParams
 * fills, so addParams must run first.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.Context;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EcarRegisterVerifyTask extends AsynchTask{
	private Context mContext;
	/**
	 * Expected as {requestId, smsCode, phoneNo}.
	 */
	private String[] array = null;
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Filled from the action's array in addParams, so phoneNo is set before the response stores
	 * it.
	 */
	String requestId = "";
	String phoneNo = "";
		
	public EcarRegisterVerifyTask(ModuleAbs func, Context context, FuncPara fncPara) {
		super(func, context, fncPara);
		this.mContext = context;
		// The cast has no check, so obj must be a String array or null.
		array = (String[]) fncPara.getObj();
		
	}

	@Override
	protected void doTask() {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.VERIFY_REGISTER_URL,HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(true);
		addParams(http);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			
			@Override
			public void onResponse(int oState, String aHeader, byte[] aData) {
				if (oState == HttpURLConnection.HTTP_OK) {
					try {
						String str = new String(aData, "UTF-8");
						JSONObject json = new JSONObject(str);
						// A missing or non-numeric success field throws, and the catch reports it
						// as failure.
						boolean success = json.getInt("success") == 1;
						if (!success) {
							showRegisterResult("", "");
						} else {
							JSONObject data = json.getJSONObject("data");
							// This local shadows the field, so the requestId reported is the one
							// from the response.
							String requestId = data.getString("requestId");
							String cid = data.getString("CID");
							// An empty CID on success stores nothing and reports failure.
							if(!StringUtil.isNull(cid)){
								// These are the same four keys EcarRegisterTask stores when no SMS
								// is needed.
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_CID, cid);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_PHONE, phoneNo);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMSI, ((NaviApplication)mContext.getApplicationContext()).getIMSI());
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMEI, ((NaviApplication)mContext.getApplicationContext()).getIMEI());
								showRegisterResult(requestId, cid);
							}else{
								showRegisterResult("", "");
							}
						}
					} catch (Exception e) {
						showRegisterResult("", "");
						e.printStackTrace();
					}
				} else {
					showRegisterResult("", "");
				}
			
			}
		});
		http.execute();
	}
	
	/** 设置请求参数 */
	private void addParams(HttpHandler http) {
		try {
			String smsCode = null;
			if(array != null){
				// With a null array or another length, smsCode stays null and phoneNo stays empty,
				// and the request is still sent.
				if(array.length == 3){
					requestId =array[0];
					smsCode = array[1];
					phoneNo = array[2];
				}
			}
			params.putAll(EcarUtil.getCommonHeader(((NaviApplication)mContext.getApplicationContext()).getMyPosPoi()));
			params.put("mobile", phoneNo);
			params.put("deviceId", ((NaviApplication)mContext.getApplicationContext()).getIMEI() + "");
			params.put("imsi", ((NaviApplication)mContext.getApplicationContext()).getIMSI());
			// HashMap accepts the null smsCode, so verifycode is always present in the map.
			params.put("verifycode", smsCode);
			
			for (Map.Entry<String, String> entry : params.entrySet()) {
				http.addParam(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 回调注册结果 */
	private void showRegisterResult(String requestId, String cid) {
		// Hides the progress indicator before the result is reported.
		RouteTools.isProgressVisible(context, false);
		ViewPara para = new ViewPara();
		para.setActionType(10002);
		para.arg1 = 10004;
		// The order is requestId then CID, and both are empty on failure.
		String[] array = { requestId, cid };
		para.obj = array;
		sendAction(para);
	}
}
