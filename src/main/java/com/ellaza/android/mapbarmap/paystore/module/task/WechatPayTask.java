/*
 * Starts a WeChat payment and turns WeChat's reply into a task action. toPayByWechatpay posts a
 * signed URL for the current trade number to the submit URL for "wxpay_client", decodes the reply
 * into a WechatPayEntity, and passes it, or a failure code, to mHandler. When the status equals
 * "000" ignoring case, the handler stores a WeChat OrderItem on mPack, registers a response
 * listener with WeChatUtil, launches WeChat with the entity and stops the task. The listener later
 * maps WeChat's errCode to a PayState. For success or failure it sends a 4006 action whose bundle
 * carries the "bSuccess" flag that the result tasks read.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.util.Md5Encrypt;
import com.ellaza.android.mapbarmap.paystore.util.WechatPayEntity;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.wxapi.WXPayClickListener;
import com.ellaza.android.mapbarmap.wxapi.WeChatUtil;
import com.ellaza.android.net.HttpHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.UnsupportedEncodingException;

/**
 * @Description: 微信快捷支付接口
 */
public class WechatPayTask extends PayBaseTask {
	// 第一步： 发起请求
	// -> 后台服务器，请求下单信息，完成下单操作；
	// 第二步： 发起微信支付
	// -> 与微信服务器通信，下单信息编码打包，请求支付
	// 第三步： 回调返回结果
	// -> 返回支付结果
	private static final int	MSG_NET_FAILURE	= 1;
	// 启动微信
	private static final int	MSG_START_WECHAT	= 0;	
	private Object 				mData;
	private String 				mMode 			= "00";
	private ProgressDialog 		mPayInfoDialog;
	private Handler 			mHandler 		= new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_START_WECHAT: {
				WechatPayEntity entity = (WechatPayEntity) msg.obj;
				if (entity != null
						&& entity.getStatus().equalsIgnoreCase("000")) {
					// 订单信息
					OrderItem orderItem = new OrderItem(getTradeNo(), PayConstants.PayType.WECHATPAY);
					mPack.setmOrderItem(orderItem);
					
					// 设置微信回调方法
					WeChatUtil.setOnRespListener(new WXPayClickListener() {
						@Override
						public void onResp(BaseResp resp) {
							dismissProgressDialog(mPayInfoDialog);
							// 定义支付状态
							PayMainViewEvent.PayState mPayState = PayMainViewEvent.PayState.NONE;
							// 0 maps to SUCCESS; -1, -3 and -4 to FAILURE; -2 to CANCEL. Any other
							// code leaves NONE.
							switch (resp.errCode) {
							case 0:
								// 成功
								mPayState	= PayMainViewEvent.PayState.SUCCESS;
								break;
							case -1:
							case -3:
							case -4:
								// 失败
								mPayState	= PayMainViewEvent.PayState.FAILURE;
								break;
							case -2:
								// 取消
								mPayState	= PayMainViewEvent.PayState.CANCEL;
								break;
							default:
								break;
							}
							
							// 检查服务器结果 仅处理成功失败得出结果，其他走微信返回
							if (mPayState == PayMainViewEvent.PayState.SUCCESS || mPayState == PayMainViewEvent.PayState.FAILURE) {
								// 触发Task处理
								FuncPara para	= new FuncPara();
								para.setActionType(4006);
								// Stored as a Boolean, matching the "bSuccess" cast in the result
								// tasks.
								bundle.put("bSuccess", mPayState == PayMainViewEvent.PayState.SUCCESS ? true : false);
								para.setObj(bundle);
								sendAction(para);
							} else {
								// 订单设空
								mPack.setmOrderItem(null);
							}
						}
					});
					// 启动微信
					WeChatUtil.WechatPay(NaviApplication.getInstance(), entity);

					// The task ends once WeChat is launched; from then on, only the listener above
					// handles the reply.
					stop();
				} else {
					// A null entity or any other status closes the dialog and asks the user to
					// retry.
					dismissProgressDialog(mPayInfoDialog);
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

	public WechatPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		// eName selects the PayInfoJson entry whose submit URL is used below.
		eName	= "wxpay_client";
	}

	@Override
	protected void doTask() {
		super.doTask();
	}

	@Override
	public void payTypeForData() {
		toPayByWechatpay();
	}

	private void toPayByWechatpay() {
		mPayInfoDialog = new ProgressDialog(context);
		// The listener is empty, so cancelling the dialog does not stop the HTTP request in this
		// code.
		DialogInterface.OnCancelListener mCancelListener	= new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		};
		showProgressDialog("联网获取信息，请稍候...", mPayInfoDialog, mCancelListener);
		String orderid = getTradeNo();
		// The key is only part of the signed string; the URL carries its MD5 digest.
		String sign_str = "orderNumber=" + orderid + "&product_code="
				+ "mapbar_trinity" + "&key=" + "YOUR_SIGN_KEY";
		StringBuilder sbUrl = new StringBuilder();
		String submitUrl = PayInfoJson.getInstance().getPayTypeByEname(eName).getSubmit_url();
		// Unlike the UnionPay request, no amount or subject is sent, only the order number, the
		// signature and product_code.
		sbUrl.append(submitUrl).append("?").append("orderNumber=")
				.append(orderid).append("&").append("sign=")
				.append(Md5Encrypt.md5(sign_str)).append("&")
				.append("product_code=").append("mapbar_trinity");
		MapbarLog.i("微信支付请求url:" + sbUrl.toString());
		Log.d(LogTag.TEMP, "微信支付请求url:" + sbUrl.toString());
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(sbUrl.toString(),
				HttpHandler.HttpRequestType.POST);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] data) {
				dismissProgressDialog(mPayInfoDialog);
				int msgType = MSG_NET_FAILURE;
				WechatPayEntity entity = null;
				// Only a 200 response with a body is decoded; anything else keeps MSG_NET_FAILURE.
				if (responseCode == 200 && data != null) {
					try {
						String result = new String(data, "UTF-8");
						Gson gson = new Gson();
						entity = gson.fromJson(result, WechatPayEntity.class);
						msgType = MSG_START_WECHAT;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
				}
				// Posting to mHandler moves the WeChat launch and the toasts onto the handler's
				// thread.
				if (msgType != MSG_NET_FAILURE) {
					Message msg = mHandler.obtainMessage();
					msg.what = msgType;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}else{
					dismissProgressDialog(mPayInfoDialog);
					mHandler.sendEmptyMessage(msgType);
				}	
			}
		});
		http.execute(sbUrl.toString());
	}

	@Override
	protected void initViewPara() {
		// payType is set here, while the request itself picks its URL by eName.
		payType	= PayConstants.PayType.WECHATPAY;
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
