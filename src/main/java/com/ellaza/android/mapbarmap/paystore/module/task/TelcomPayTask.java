/*
 * Pays for an order by sending one SMS to the telecom channel and then checking the order's state.
 * doTask takes the price, pack and order number from the incoming map and calls sendSMS. sendSMS
 * picks the uupay_client parameter whose price equals serverPrice and sends its channel text plus
 * the trade number. The sendMessage receiver is registered for each attempt and turns the send
 * result into handler messages: success waits 30 seconds before asking for the order state, and
 * failure offers a retry. payInfoDialog is shared by these steps and dismissed on the failure
 * paths.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.paystore.module.data.UupayParam;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;
import com.ellaza.android.mapbarmap.util.MapbarLog;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.List;
import java.util.Map;

/**
 * <br>功能简述:电信运营商支付
 */
public class TelcomPayTask extends PayBaseTask {
	/**
	 * Handler message codes: query order state, show the send-failure dialog, show the
	 * unsupported-product dialog.
	 */
	private static final int MSG_GET_ACTIVITION = 4;
	private static final int MSG_SEND_SMS_FAILURE = 5;
	private static final int MSG_SEND_PAY_UNABLE = 6;
	private ProgressDialog payInfoDialog;

	public TelcomPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		eName = "uupay_client";
	}

	@Override
	protected void doTask() {
		// Without a map of order data there is nothing to pay, so the pending view action is
		// forwarded and the task stops.
		if (funcPara == null || funcPara.getObj() == null
				|| !(funcPara.getObj() instanceof Map)) {
			sendAction(mPara);
			stop();
			return;
		}
		bundle = (Map<String, Object>) funcPara.getObj();
		serverPrice = bundle.containsKey("price") ? bundle.get("price")
				.toString() : "";
		// mPack stays null without a pay_tag entry, yet goPayResultView and goRefreshView read it
		// directly, so both need that entry.
		mPack = (bundle.containsKey("pay_tag") ? (NStoreArea) bundle
				.get("pay_tag") : null);
		// String concatenation yields the text "null" when orderNO is absent, rather than
		// throwing.
		setOrderNo(bundle.get("orderNO") + "");
		// Created here because the handler and receiver later reuse or dismiss this same instance.
		payInfoDialog = new ProgressDialog(context);
		showProgressDialog("短信发送中...", payInfoDialog, null);
		sendSMS();
	}

	/**
	 * Shared by the IntentFilter and the PendingIntent in sendSMS; both must use the same string
	 * for the sent broadcast to reach sendMessage.
	 */
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	class OrderResultInfo {
		private String description;
		private String error_id;
		private boolean result;

		public String getDescription() {
			return description;
		}

		public boolean isResult() {
			return result;
		}

		public String getError_id() {
			return error_id;
		}
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the task, so dialog work posted
	 * from sendSMS or the receiver runs on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_GET_ACTIVITION :
					getOrderState(getTradeNo());
					break;
				case MSG_SEND_SMS_FAILURE :
					dismissProgressDialog(payInfoDialog);
					showSMSFailureDialog();
					break;	
				case MSG_SEND_PAY_UNABLE :
					dismissProgressDialog(payInfoDialog);
					showMobileDisableDialog();
					break;
				default :
					break;
			}
		}
	};

	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// getResultCode holds the outcome the SMS manager set on the sent broadcast; any code
			// other than RESULT_OK counts as a failed send.
			switch (getResultCode()) {
				case Activity.RESULT_OK :
					Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
					showProgressDialog("正在判断支付结果,请稍后...", payInfoDialog);
					mPayResultState = PayMainViewEvent.PayState.SUCCESS;
					// The order state is queried only after 30000 ms, leaving time for the payment
					// to be recorded before the check.
					mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 30000);
					break;
				default :
					mPayResultState = PayMainViewEvent.PayState.FAILURE;
					mHandler.sendEmptyMessage(MSG_SEND_SMS_FAILURE);
					break;
			}
			// Unregistering after the first result pairs each registerReceiver in sendSMS with one
			// unregister, so a retry can register again.
			context.unregisterReceiver(sendMessage);
		}

	};

	private void showSMSFailureDialog() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("您的短信发送失败,请重新发送");

		dialog.setSingleText(R.string.retry);
		dialog.setSingleClick(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry re-runs the whole send, including a fresh receiver registration.
				sendSMS();
			}
		});

		dialog.setCancelText(R.string.cancel);
		dialog.setCancelClick(new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog; the task keeps running.
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * 短信支付功能
	 */
	private void sendSMS() {
		PayType payType = PayInfoJson.getInstance()
				.getPayTypeByEname(eName);
		List<UupayParam> uupay_params = payType.getUupay_params();
		try {
			// Registered before sending, so a listener exists by the time the sent broadcast
			// arrives.
			context.registerReceiver(sendMessage, new IntentFilter(
					SENT_SMS_ACTION));
			SmsManager sms = SmsManager.getDefault();
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
					sentIntent, 0);
			double dPrice = 0;
			try {
				// An unparseable price leaves dPrice at 0, so only a parameter priced 0 could
				// match.
				dPrice = Double.parseDouble(serverPrice);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			double tempPrice;
			for (final UupayParam param : uupay_params) {
				tempPrice = Double.parseDouble(param.getPrice());
				if (tempPrice == dPrice) {
					MapbarLog.i("to" + param.getTo() + ",channel="
							+ param.getChannel() + getTradeNo());
					// The body is the parameter's channel text followed by the trade number; only
					// sentPI is passed, so no delivery report is requested.
					sms.sendTextMessage(param.getTo(), null,
							param.getChannel() + getTradeNo(), sentPI, null);
					return;
				}
			}
			// No tariff matched, so no sent broadcast will come to remove the receiver; it is
			// removed here instead.
			context.unregisterReceiver(sendMessage);
			mHandler.sendEmptyMessage(MSG_SEND_PAY_UNABLE);

		} catch (Exception ex) {
			ex.printStackTrace();
			context.unregisterReceiver(sendMessage);
			// Any failure while preparing or sending leads to the retry dialog.
			mHandler.sendEmptyMessage(MSG_SEND_SMS_FAILURE);
		}
	}

	private void showMobileDisableDialog() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("抱歉，您选择的商品不支持话费支付");

		dialog.setSingleText(R.string.confirm);
		dialog.setSingleClick(new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				stop();
			}
		});
		dialog.setCancelText(R.string.cancel);
		dialog.setCancelClick(new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	@Override
	protected void initViewPara() {
		payType = PayConstants.PayType.TELCOM;
		setGoRefresh(true);
	}

	/**
	 * Left empty; this task starts sending directly from doTask.
	 */
	@Override
	public void payTypeForData() {

	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(payInfoDialog);
	}

	@Override
	protected void goPayResultView() {
		// Result action 8007 carries the pay state, the order bundle, the TELCOM ordinal as pay
		// type and the pack name.
		mPara.arg1 = payState;
		mPara.obj = bundle;
		mPara.arg2 = PayConstants.PayType.TELCOM.ordinal();
		mPara.arg3 = mPack.get_name();
		mPara.setActionType(8007);
		sendAction(mPara);

	}

	@Override
	protected void goRefreshView() {
		// Attaches a new OrderItem for this trade number to the pack and puts the pack back under
		// pay_tag before sending action 8008.
		OrderItem orderItem = new OrderItem(getTradeNo(),
				PayConstants.PayType.TELCOM);
		mPack.setmOrderItem(orderItem);
		ViewPara para = new ViewPara();
		para.setActionType(8008);
		bundle.put("pay_tag", mPack);
		para.setObj(bundle);
		sendAction(para);

	}
}
