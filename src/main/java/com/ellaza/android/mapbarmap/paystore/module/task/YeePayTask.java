/*
 * Pays for an order with a prepaid phone recharge card. payTypeForData first checks the card's
 * face value against serverPrice. If the card covers the price, it shows a progress dialog and
 * toPayByCard POSTs a signed request to the pay type's submit URL. The HTTP callback parses the
 * reply into MapbarPayInfo and hands it to mHandler. A "000" status then schedules an order-state
 * query ten seconds later. goPayResultView and goRefreshView pass the shared bundle onward as
 * actions 5006 and 5008.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.MapbarPayInfo;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;

public class YeePayTask extends PayBaseTask {
	/**支付信息返回*/
	private static final int MSG_GET_PAYINFO = 0;
	/**服务器返回网络错误*/
	private static final int MSG_NET_FAILURE = 2;
	/**查询订单状态*/
	private static final int MSG_GET_ACTIVITION = 4;
	/** 默认运营商类型 **/
	public static String OPERATORS_TYPE_DEFAULT = "SZX";
	/** 神州行 **/
	public static String OPERATORS_TYPE_SZX = "SZX";
	/** 联通充值卡 **/
	public static String OPERATORS_TYPE_UNICOM = "UNICOM";
	/** 电信充值卡 **/
	public static String OPERATORS_TYPE_TELECOM = "TELECOM";

	/**
	 * Created anew in payTypeForData for each submission, and dismissed on rejection, on network
	 * failure or by updateSubDialog.
	 */
	private ProgressDialog payInfoDialog;

	/**
	 * Sent as pd_FrpId; reset on every card submission from the bundle's "type", falling back to
	 * "SZX" when absent.
	 */
	private String ISTYPE = OPERATORS_TYPE_DEFAULT;
	/**
	 * Captured once per submission so the signed string and the URL carry the same order number.
	 */
	private String myTradeNo = "";

	public YeePayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		// Selects the pay-type entry whose submit_url toPayByCard posts to.
		eName = "yeepay_client";

	}

	@Override
	protected void doTask() {
		super.doTask(); 
	}

	/**
	 * 提交支付信息去服务器请求加密后的支付信息,仅限卡类型调用
	 */
	private void toPayByCard() {
		myTradeNo = getTradeNo();
		String right_price = serverPrice;

		Bundle data = (Bundle) bundle.get("data");
		// Drops the last character of card_money, so "30" followed by one unit character becomes
		// "30"; an empty value makes substring throw.
		String cardMoney = data.getString("card_money").substring(0,
				data.getString("card_money").length() - 1);
		String cardNo = data.getString("cardNO");
		String cardPwd = data.getString("cardPwd");
		ISTYPE = data.getString("type") != null ? data.getString("type")
				: OPERATORS_TYPE_DEFAULT;

		// Only the order, card amount, card number, password and product code go into the MD5
		// sign, while p3_Amt and pd_FrpId are sent unsigned.
		String sign_str = "p2_Order=" + myTradeNo + "&pa7_cardAmt=" 
				+ cardMoney + "&pa8_cardNo=" + cardNo + "&pa9_cardPwd="
				+ cardPwd + "&product_code=mapbar_trinity&key=YOUR_SIGN_KEY";
		StringBuilder sbUrl = new StringBuilder();
		String submitUrl = PayInfoJson.getInstance()
				.getPayTypeByEname(eName).getSubmit_url();
		// Values are appended without URL encoding, so they travel exactly as entered.
		sbUrl.append(submitUrl).append("?p2_Order=").append(myTradeNo)
				.append("&p3_Amt=").append(right_price)
				.append("&p4_verifyAmt=true&pd_FrpId=").append(ISTYPE)
				.append("&pa7_cardAmt=").append(cardMoney)
				.append("&pa8_cardNo=").append(cardNo).append("&pa9_cardPwd=")
				.append(cardPwd).append("&sign=")
				.append(Md5Encrypt.md5(sign_str.toString()))
				.append("&product_code=")
				.append("mapbar_trinity");

		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(sbUrl.toString(), HttpHandler.HttpRequestType.POST);
		http.setResponseListener(new HttpHandler.ResponseListener() {
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				// Stays a failure unless the reply is HTTP 200 with a body that decodes; only
				// UnsupportedEncodingException is caught here.
				int msgType = MSG_NET_FAILURE;
				MapbarPayInfo mapbarPayInfo = null;
				if (responseCode == 200 && data != null) {
					try {
						String result = new String(data, "UTF-8");
						Gson gson = new Gson();
						mapbarPayInfo = gson.fromJson(result,
								MapbarPayInfo.class);
						msgType = MSG_GET_PAYINFO;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Routing through mHandler moves the outcome onto the looper thread that created
				// the handler, where the dialog and toasts are used.
				if (msgType == MSG_NET_FAILURE) {
					mHandler.sendEmptyMessage(msgType);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = msgType;
					msg.obj = mapbarPayInfo;
					mHandler.sendMessage(msg);
				}
			}
		});
		http.execute(sbUrl.toString());
	}

	/**
	 * 设置支付类型
	 */
	@Override
	protected void initViewPara() {
		payType = PayConstants.PayType.YEEPAY;
	}

	@Override
	public void payTypeForData() {
		/*
		 * 求面额是否小于服务器请求的售价，
		 * 小于则提醒客户切换其他支付方式，
		 */

		Bundle data = (Bundle) bundle.get("data");
		String cardMoney = data.getString("card_money").substring(0,
				data.getString("card_money").length() - 1);
		// Both values must parse as numbers, or NumberFormatException is thrown. For example,
		// price "20" with card "30" proceeds, while card "10" toasts and stops the task.
		double dServerPrice = Double.parseDouble(serverPrice);
		double dCardMoney = Double.parseDouble(cardMoney);
		if (dCardMoney < dServerPrice) {
			Toast.makeText(
					context,
					"充值卡面额低于当前支付数据价格，请选择别的支付方式",
					Toast.LENGTH_SHORT).show();
			stop();
		} else {
			payInfoDialog = new ProgressDialog(context);
			showProgressDialog(
					"支付信息提交中,处理时间大概需要0-5分钟,请您耐心等待...",
					payInfoDialog);
			toPayByCard();
		}
	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(payInfoDialog);
	}

	@Override
	protected void goPayResultView() {
		// errorInfo is added only when it is non-empty, so a result view reading it sees the key
		// only on error.
		if (errorInfo != null && !"".equals(errorInfo)) {
			bundle.put("errorInfo", errorInfo);
		}
		bundle.put("pay_tag", mPack);
		bundle.put("bSuccess", isSuccess());
		mPara.arg1 = payState;
		mPara.obj = bundle;
		// arg2 carries the YEEPAY ordinal and arg3 the package name, so the receiver of action
		// 5006 knows the channel and product.
		mPara.arg2 = PayConstants.PayType.YEEPAY.ordinal();
		mPara.arg3 = mPack.getName();
		mPara.setActionType(5006);
		sendAction(mPara);
	}

	@Override
	protected void goRefreshView() {
		// The order is recorded on mPack before the 5008 refresh, and stop() runs only after that
		// action is sent.
		OrderItem orderItem = new OrderItem(getTradeNo(),
				PayConstants.PayType.YEEPAY);
		mPack.setmOrderItem(orderItem);
		ViewPara para = new ViewPara();
		para.setActionType(5008);
		para.setObj(bundle);
		sendAction(para);
		stop();
	}

	/**
	 * Bound to the looper of the thread that constructs the task.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_PAYINFO:
				// A null status string would throw on equalsIgnoreCase; a null reply counts as
				// failure.
				MapbarPayInfo mapbarPayInfo = (MapbarPayInfo) msg.obj;
				/* 收到服务器后生成的扣款信息字符串 */
				if (mapbarPayInfo != null
						&& mapbarPayInfo.getStatus().equalsIgnoreCase("000")) {
					// SUCCESS here only means the card was accepted. The real outcome comes from
					// getOrderState, run 10000 ms later via MSG_GET_ACTIVITION, while the dialog
					// stays open.
					mPayResultState = PayMainViewEvent.PayState.SUCCESS;
					// 延时查询订单状态
					sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 10000L);
				} else {
					mPayResultState = PayMainViewEvent.PayState.FAILURE;
					dismissProgressDialog(payInfoDialog);
					Toast.makeText(
							context,
							"信息提交失败:请您检查网络正常后，返回信息页面，确认信息填写无误后重新提交!",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_NET_FAILURE:
				dismissProgressDialog(payInfoDialog);
				Toast.makeText(context, "联网失败，请确认已开通联网或检查网络状态后再试。",
						Toast.LENGTH_LONG).show();
				break;
			case MSG_GET_ACTIVITION:
				// Queries the order's state using the trade number from getTradeNo.
				getOrderState(getTradeNo());
				break;
			}
		}
	};

}
