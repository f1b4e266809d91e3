/*
 * Polls the order-state endpoint after a shop purchase and calls LicenseCheck.updateLicense once
 * the order reads as bought. A failed HTTP call or an unbought state schedules another query
 * through mHandler, with the delay doubling after each retry. The order number, context and retry
 * counters live in fields shared by the response callback and the handler.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.paystore.module.data.OrderState;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.util.URLConfigs;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Description:商城购买成功后轮询服务器，更新双证计时相关类 </br>
 * Class Name: RealShopUpdateLicense </br>
*/

public class RealShopUpdateLicense {
	
	private Context mContext;
	
	private String mOrderNO;
	
	/**
	 * tryCount and delayTime are not reset between calls, so reusing an instance continues from
	 * the retries and delay already used.
	 */
	private int tryCount;
	
	private int totalCount = 5;
	
	private int delayTime = 10000;
	
	/**
	 * Only type 1 starts polling; any other value just stores the order number and context.
	 */
	public void checkUpdateLicense(int type,String orderNO,Context context){
		this.mContext = context;
		this.mOrderNO = orderNO;
		switch (type) {
		case 1:
			getOrderState(mOrderNO);
			break;
		}
	}
	
	/**
	 * Built without a Looper argument, so it runs on the Looper of the thread that constructs this
	 * object.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getOrderState(mOrderNO);
			super.handleMessage(msg);
		};
	};
	
	private void checkSendDelayMsg(){
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>tryCount= " + tryCount);
			Log.d(LogTag.TEMP, " -->>delayTime= " + delayTime);
		}
		// tryCount is compared before it is incremented, so values 0 to 4 pass: up to five
		// retries, waiting 10, 20, 40, 80 and 160 seconds.
		if(tryCount++ < totalCount){
			mHandler.sendEmptyMessageDelayed(0, delayTime);
			delayTime *= 2;
		}
	}
	
	protected void getOrderState(String orderNo){
		String url = URLConfigs.NPAY_GET_ORDER_STATE_URL.concat(orderNo);
		HttpHandler http = new MapHttpHandler(mContext);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		MapbarLog.i("查询订单状态url为"+url);
		if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
			Log.d(LogTag.TEMP, " -->>查询订单状态url为 "+url);
		}
		http.setResponseListener(new HttpHandler.ResponseListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] data) {
				if(responseCode != HttpURLConnection.HTTP_OK){
					checkSendDelayMsg();
				}else{
					try {
						String jsonStr = new String(data, "UTF-8");
						if (Log.isLoggable(LogTag.TEMP, Log.VERBOSE)) {
							Log.d(LogTag.TEMP, " -->>订单状态" +jsonStr);
						}
						Gson gson = new Gson();
						// A buy status of 1 updates the license and stops polling; 0 retries; any
						// other value stops polling without an update.
						OrderState mOrderState = gson.fromJson(jsonStr, OrderState.class);
						//0未购买1已购买
						switch (mOrderState._buy_status) {
						case 0:
							checkSendDelayMsg();
							break;
						case 1:
							LicenseCheck.updateLicense(mContext,null);
							break;
						default:
							break;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.execute();
	}
}
