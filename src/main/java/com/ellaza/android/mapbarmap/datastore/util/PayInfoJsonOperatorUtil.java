package com.ellaza.android.mapbarmap.datastore.util;

import android.content.Context;

import com.ellaza.android.framework.util.StringUtil;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.util.InitPreferenceUtil;
import com.ellaza.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 解析支付信息json的工具类
 */
public class PayInfoJsonOperatorUtil {

	/**
	 * 1. 首先，判断是否升级过
	 * 2.1 升级过->复制assets数据到工作区
	 * 2.2 未升级过->读取工作区，然后，判断是否为空；不空则进行解析；为空，则拷贝
	 * 3. 实例化支付的json对象
	 * 4. 距上次更新超过一天，则升级
	 */
	public static void parsePayInfoJson(Context context) {
		String strJson="";
		if(Utils.isAppUpdate(context)) {
			strJson=Utils.getDataFromLoacl(context, mPayInfoJsonAssertPath);
			Utils.saveData2DataPath(context, "store", "payjson.json", strJson);
		}else {
			strJson=Utils.getDataFromDataPath(context, "store", "payjson.json");
			if(StringUtil.isNull(strJson)) {
				strJson=Utils.getDataFromLoacl(context, mPayInfoJsonAssertPath);
				Utils.saveData2DataPath(context, "store", "payjson.json", strJson);
			}
		}
		
		PayInfoJson.setInstance(PayInfoJson.parseString2Json(strJson));
		
		long curUpdateTime=System.currentTimeMillis();
		long lastUpdateTime=InitPreferenceUtil.readSharedLong(context, PAY_INFO_UPDATE_TIME);
		long result=curUpdateTime-lastUpdateTime;
		if(result>ONE_DAY) {
			updatePayJson(context);
		}
	}
	
	/**
	 * 更新支付的json
	 * 1. 向服务器请求数据
	 * 2. 得到数据，进行解析
	 * 3. 保存到内存中
	 * 4. 保存到工作区
	 */
	private static void updatePayJson(final Context context) {
		HttpHandler http =new MapHttpHandler(context);
		http.setRequest(URLConfigs.NSERVER_PAY_URL, HttpHandler.HttpRequestType.GET);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener(){

			@Override
			public void onResponse(int responseStatus, String responseLine,
					byte[] data) {
				if (responseStatus == 200) {
					try {
						InitPreferenceUtil.saveSharedLong(context, PAY_INFO_UPDATE_TIME, System.currentTimeMillis());
						String strJson=new String(data, "UTF-8");
						Utils.saveData2DataPath(context, "store", "payjson.json", strJson);
						PayInfoJson.setUpdateInstance(PayInfoJson.parseString2Json(strJson));
						PayInfoJson.getUpdateInstance().setmUpdateState(PayInfoJson.PayUpdateState.UPDATED);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		http.execute();
	}
	
	private static final String mPayInfoJsonAssertPath = "data/payjson.json";
	
	private static final String PAY_INFO_UPDATE_TIME = "pay_info_update_time";
	
	private static final long ONE_DAY = 1000 * 60 * 60 * 24;
}
