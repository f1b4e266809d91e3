/*
 * Runs after a payment to obtain a license: a progress dialog is shown and a license request is
 * scheduled through a handler after a delay. Handler messages drive the rest of the flow. On
 * failure, the progress dialog closes and a retry dialog opens; a retry shows progress again and
 * reschedules the request. On success, a follow-up action is sent. The mpDialog field is shared by
 * the first attempt and every retry.
 */
package com.ellaza.android.mapbarmap.paystore.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.Map;

public class LicenseRetryTask extends PayBaseTask {
	private static final int MSG_GET_LICENSE = 0;
	private static final int MSG_LICENSE_FAILURE = 1;
	private static final int MSG_LICENSE_SUCCESS = 2;
	private int count = 0;
	private ProgressDialog mpDialog = null;
	
	public LicenseRetryTask(ModuleAbs func, Context context, FuncPara funcPara) {
		super(func, context, funcPara);
	}

	@Override
	protected void initViewPara() {
		
	}
	
	@Override
	protected void doTask() {
		// Only a Map payload starts the license flow; any other payload forwards mPara and ends
		// the task at once.
		if (funcPara != null && funcPara.getObj() != null && funcPara.getObj() instanceof Map) {
			bundle = (Map) funcPara.getObj();
			boolean bSuccess = false;
			if (bundle.containsKey("bSuccess")) {
				// Parsing goes through toString, so a Boolean true or the text "TRUE" both give
				// true, any other text gives false, and a missing key keeps false.
				bSuccess = Boolean.parseBoolean(bundle.get("bSuccess").toString());
			}		
			setSuccess(bSuccess);	
			// A missing pay_tag key leaves mPack null.
			mPack = bundle.containsKey("pay_tag") ? (NStoreArea) bundle.get("pay_tag") : null;
		
			//拉授权显示等待菊花，未成功显示重试dialog
			mpDialog = new ProgressDialog(context);
			showProgressDialog("恭喜您，支付成功\n正在获取授权，请耐心等待...", mpDialog);
			count ++;
			// The delay is 5*1000 = 5000 ms, after which the handler calls updateLicense; count
			// records one attempt per scheduling.
			mHandler.sendEmptyMessageDelayed(MSG_GET_LICENSE, 5*1000);
		} else {
			sendAction(mPara);
			stop();
		}
	}
	
	@Override
	public void payTypeForData() {
		
	}
	
	@Override
	protected void updateLicense() {
		
	}
	
	@Override
	protected void goRefreshView() {

	}
	
	@Override
	protected void updateSubDialog() {

	}
	
	@Override
	protected void goPayResultView() {

	}
	
	/**
	 * Built with no Looper argument, this handler runs its messages on the thread that constructs
	 * the task.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_LICENSE:
				updateLicense();
				break;
			case MSG_LICENSE_FAILURE:
				dismissProgressDialog(mpDialog);
				showLicenseFailureDialog();
				break;
			case MSG_LICENSE_SUCCESS:
				dismissProgressDialog(mpDialog);
				ViewPara para = new ViewPara();
				// Success forwards a new ViewPara with action type 10001 rather than mPara.
				para.setActionType(10001);
				sendAction(para);
				break;

			default:
				break;
			}
		}
	};
	
	private void showLicenseFailureDialog() {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("    对不起，获取授权失败\n联网失败或服务器繁忙，返回文件失败。请您检查网络后重试，或咨询客服：400 123 4567，请不要重复购买同一数据。");
		dialog.setConfirmText("重试");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(context, "datamanage_event",
						"手机支付获取授权重试操作");
				// Retry reuses the mpDialog created in doTask and waits the same 5000 ms before
				// requesting again.
				showProgressDialog("恭喜您，支付成功\n正在获取授权，请耐心等待...", mpDialog);
				count ++;
				mHandler.sendEmptyMessageDelayed(MSG_GET_LICENSE, 5*1000);
			}	
		});
		dialog.setCancelText(R.string.cancel);
		// Cancel only closes this dialog; no further message is scheduled and no action is sent.
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
