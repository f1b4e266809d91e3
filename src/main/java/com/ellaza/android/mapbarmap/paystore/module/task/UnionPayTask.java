/*
 * Starts a UnionPay payment in two steps. payTypeForData calls toPayByUnionpay, which builds a
 * signed POST URL from the trade number, price and product name and sends it through
 * MapHttpHandler. The response callback decodes the JSON body into a UnionPayEntity and hands it,
 * or a network-failure code, to mHandler. On the handler's thread, a status equal to "000"
 * ignoring case records a UnionPay OrderItem on mPack, launches the UnionPay plugin with the
 * returned tn and mMode, and stops the task. Any other outcome shows a toast.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.android.mapbarmap.paystore.util.UnionPayEntity;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.net.HttpHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description: 银联支付
 */
public class UnionPayTask extends PayBaseTask {

	// 第一步： 发起请求
	// -> 向后台服务器请求交易信息，联网失败则提示：请确认已开通联网或检查网络状态后再试；
	// 第二步： 启动银联支付
	// -> 取得交易流水号后启动银联支付插件
	private static final int	MSG_NET_FAILURE	= 1;
	// 启动银联
	private static final int	MSG_START_UNION	= 0;	
	/**
	 * Passed unchanged to startPayByJAR as its mode argument.
	 */
	private String 				mMode 			= "00";
	private ProgressDialog 		mPayInfoDialog;
	private Handler 			mHandler 		= new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_UNION: {
				// entity is null when Gson had nothing to parse, for example an empty body, and
				// then the retry toast is shown.
				UnionPayEntity entity = (UnionPayEntity) msg.obj;
				if (entity != null
						&& entity.getStatus().equalsIgnoreCase("000")) {

					String tn = entity.getTn();

					// 订单信息
					OrderItem orderItem = new OrderItem(getTradeNo(), PayConstants.PayType.UNIONPAY);
					// The order item is stored before the plugin starts, so the trade number stays
					// on mPack after stop.
					mPack.setmOrderItem(orderItem);

					UPPayAssistEx.startPayByJAR((Activity) context,
							PayActivity.class, null, null, tn, mMode);

					stop();
				} else {
					Toast.makeText(context, "请求服务器信息提交失败,请重新请求!", Toast.LENGTH_LONG).show();
				}

			}
				break;
			case MSG_NET_FAILURE:
				Toast.makeText(context,
						"联网失败，请确认已开通联网或检查网络状态后再试。", Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}

		}
	};

	public UnionPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		// eName selects the PayInfoJson entry whose submit URL toPayByUnionpay posts to.
		eName	= "ipaynow_client";
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	@Override
	public void payTypeForData() {
		toPayByUnionpay();
	}

	private void toPayByUnionpay() {
		mPayInfoDialog = new ProgressDialog(context);
		showProgressDialog("联网获取信息，请稍候...", mPayInfoDialog);
		String orderid = getTradeNo();
		// The key is part of the signed string only; the URL carries just its MD5 digest.
		String sign_str = "orderNumber=" + orderid + "&product_code="
				+ "mapbar_trinity" + "&key=" + "YOUR_SIGN_KEY";
		StringBuilder sbUrl = new StringBuilder();
		String submitUrl = PayInfoJson.getInstance().getPayTypeByEname(eName).getSubmit_url();
		String desc = "图吧导航激活码";
		try {
			// desc keeps the fixed text only if encoding throws; otherwise the URL-encoded product
			// name replaces it.
			desc = URLEncoder.encode(mPack.get_name(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// orderAmount is the price times 100, truncated to int: serverPrice "12.5" gives 1250. A
		// null or non-numeric serverPrice makes parseDouble throw before any request is sent.
		sbUrl.append(submitUrl).append("?").append("orderNumber=")
				.append(orderid).append("&").append("orderAmount=")
				.append((int) (Double.parseDouble(serverPrice) * 100)).append("&")
				.append("subject=").append(desc).append("&").append("sign=")
				.append(Md5Encrypt.md5(sign_str)).append("&")
				.append("product_code=").append("mapbar_trinity");
		MapbarLog.i("银联支付请求url:" + sbUrl.toString());
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(sbUrl.toString(),
				HttpHandler.HttpRequestType.POST);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				// The dialog is closed on every response, whatever the code.
				dismissProgressDialog(mPayInfoDialog);
				int msgType = MSG_NET_FAILURE;
				UnionPayEntity entity = null;
				// Only a 200 response with a body is decoded. Any other code, or a null body,
				// leaves msgType at MSG_NET_FAILURE, which shows the network toast.
				if (responseCode == 200 && data != null) {
					try {
						String result = new String(data, "UTF-8");
						Gson gson = new Gson();
						entity = gson.fromJson(result, UnionPayEntity.class);
						msgType = MSG_START_UNION;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
				}
				// Results are posted to mHandler rather than handled in the callback, so the toast
				// and the plugin launch run on the handler's thread.
				if (msgType != MSG_NET_FAILURE) {
					Message msg = mHandler.obtainMessage();
					msg.what = msgType;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(msgType);
				}	
			}
		});
		http.execute(sbUrl.toString());
	}

	@Override
	protected void initViewPara() {
		// Unlike the result tasks, this hook sets an action type on mPara rather than payType.
		mPara.setActionType(4002);
	}

	@Override
	protected void updateSubDialog() {
	}

	@Override
	protected void goPayResultView() {
	}

	@Override
	protected void goRefreshView() {
		
	}
}
