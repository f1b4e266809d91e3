/*
 * Pays for an order over the unicom SMS channel and then checks the order's state. payTypeForData
 * rejects prices above 30 or in a fixed set; otherwise it shows the progress dialog and calls
 * sendSMS. sendSMS builds a message from the two-digit price, channel, extension and trade number,
 * and sends it to the number configured for unpay_client. The sendMessage receiver is registered
 * for each attempt and converts the send result into handler messages: success waits 30 seconds
 * before querying the order state, and failure offers a retry. payInfoDialog is shared by every
 * step.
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
import com.ellaza.android.mapbarmap.datastore.module.pojo.OrderItem;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.android.mapbarmap.paystore.view.PayMainViewEvent;
import com.ellaza.android.mapbarmap.widget.Dialog;

/**
 * <br>功能简述:短信支付
 */
public class UnicomPayTask extends PayBaseTask {
	/**
	 * Handler message codes: query order state, show the send-failure dialog, show the
	 * unsupported-product dialog.
	 */
	private static final int MSG_GET_ACTIVITION = 4;
	private static final int MSG_SEND_SMS_FAILURE = 5;
	private static final int MSG_SEND_PAY_UNABLE = 6;
	/**
	 * sChannel and sendTo are overwritten from the unpay_client configuration at the start of
	 * every sendSMS; sExtension keeps this value and always goes into the message.
	 */
	private String sChannel = "TB01";
	private String sExtension = "00";
	private String sendTo = "10690100000000";
	/**
	 * Field initializers run after the super constructor returns, so context is already set here.
	 */
	private ProgressDialog payInfoDialog = new ProgressDialog(context);

	public UnicomPayTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
		eName = "unpay_client";
		if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
			Log.ds(LogTag.OBD, "-->> " );
		}
	}

	@Override
	protected void doTask() {
		// Defers to PayBaseTask; the SMS itself is sent from payTypeForData.
		super.doTask();
	}

	/**
	 * The IntentFilter and PendingIntent in sendSMS must use this same string for sendMessage to
	 * receive the sent result.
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
	 * Bound to the looper of the constructing thread, so dialog work posted from sendSMS or the
	 * receiver runs there.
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
			// Any result code other than RESULT_OK counts as a failed send and opens the retry
			// dialog.
			switch (getResultCode()) {
				case Activity.RESULT_OK :
						if (Log.isLoggable(LogTag.OBD, Log.VERBOSE)) {
							Log.ds(LogTag.OBD, "RESULT_OK -->> " );
						}
						Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
						showProgressDialog("正在判断支付结果,请稍后...", payInfoDialog);
						mPayResultState = PayMainViewEvent.PayState.SUCCESS;
						// The order state is queried only after 30000 ms, leaving time for the
						// payment to be recorded.
						mHandler.sendEmptyMessageDelayed(MSG_GET_ACTIVITION, 30000);
						break;
				default :
					mPayResultState = PayMainViewEvent.PayState.FAILURE;
					mHandler.sendEmptyMessage(MSG_SEND_SMS_FAILURE);
					break;
			}
			// Self-unregistering pairs each registration in sendSMS with one removal, so a retry
			// can register again.
			context.unregisterReceiver(sendMessage);
		}
	};

	private void showSMSFailureDialog() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("您的短信发送失败,请重新发送");

		dialog.setConfirmText(R.string.confirm);
		dialog.setConfirmClick(new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry re-runs the whole send, including channel lookup and receiver
				// registration.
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

	private void sendSMS() {
		PayType payType = PayInfoJson.getInstance()
				.getPayTypeByEname(eName);
		// Read again on every attempt, so a retry uses the current unpay_client configuration.
		sChannel = payType.getsChannel();
		sendTo = payType.getSendTo();
		try {
			context.registerReceiver(sendMessage, new IntentFilter(
					SENT_SMS_ACTION));
			SmsManager sms = SmsManager.getDefault();
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
					sentIntent, 0);
			double dPrice = 0;
			try {
				dPrice = Double.parseDouble(serverPrice);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// 价格固定两位，不足补0
			int iPrice = (int) dPrice;
			// The integer part is padded to two digits: 5.0 gives "05", and 12.0 gives "12".
			String sPrice;
			if (iPrice < 10) {
				sPrice = "0" + iPrice;
			} else {
				sPrice = iPrice + "";
			}
			// A zero or negative price, including one left at 0 by an unparseable serverPrice, is
			// not sent; the receiver is removed because no broadcast will come.
			if (iPrice > 0) {
				// The body concatenates price, channel, extension and trade number, e.g. "05" +
				// sChannel + sExtension + trade number for a price of 5.
				sms.sendTextMessage(sendTo, null, sPrice + sChannel
						+ sExtension + getTradeNo(), sentPI, null);
			} else {
				context.unregisterReceiver(sendMessage);
				mHandler.sendEmptyMessage(MSG_SEND_PAY_UNABLE);
			}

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
				// Confirming stops the task; cancelling only closes the dialog.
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
		payType = PayConstants.PayType.UNICOM;
		setGoRefresh(true);
	}

	@Override
	public void payTypeForData() {
		double dPrice = 0.0;
		try {
			dPrice = Double.parseDouble(serverPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int priceTable = (int) dPrice;
		// Example: 35 and 19 are rejected and 20 proceeds; only the integer part counts, so 30.9
		// becomes 30 and proceeds.
		if (priceTable > 30 || priceTable == 14 || priceTable == 17
				|| priceTable == 19 || priceTable == 21 || priceTable == 22
				|| priceTable == 24 || priceTable == 26 || priceTable == 27
				|| priceTable == 29) {
			showMobileDisableDialog();
			return;
		} else {
			// Progress is shown before sending; the handler dismisses it on the failure paths.
			showProgressDialog("短信发送中...", payInfoDialog, null);
			sendSMS();
		}

	}

	@Override
	protected void updateSubDialog() {
		dismissProgressDialog(payInfoDialog);
	}

	@Override
	protected void goPayResultView() {
		// Result action 8007 carries the pay state, the bundle, the UNICOM ordinal as pay type and
		// the pack name, so mPack must be set.
		mPara.arg1 = payState;
		mPara.obj = bundle;
		mPara.arg2 = PayConstants.PayType.UNICOM.ordinal();
		mPara.arg3 = mPack.get_name();
		mPara.setActionType(8007);
		sendAction(mPara);

	}

	@Override
	protected void goRefreshView() {
		// Attaches a new OrderItem for this trade number to the pack and stores the pack under
		// pay_tag before sending action 8008.
		OrderItem orderItem = new OrderItem(getTradeNo(),
				PayConstants.PayType.UNICOM);
		mPack.setmOrderItem(orderItem);
		ViewPara para = new ViewPara();
		para.setActionType(8008);
		bundle.put("pay_tag", mPack);
		para.setObj(bundle);
		sendAction(para);

	}
}
