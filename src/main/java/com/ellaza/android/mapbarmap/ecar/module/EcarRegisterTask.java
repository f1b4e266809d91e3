/*
 * Runs the first step of E-car registration: it posts the phone number and device identifiers to
 * the register URL and reads the JSON reply. If the server needs no SMS, the returned CID, phone,
 * IMSI and IMEI are stored and the result goes straight back as a view action. Otherwise the
 * stored CID is cleared, a code-entry dialog is posted through the handler and an SMS receiver is
 * registered. A typed code or one pulled from the incoming SMS goes through toRegist, which closes
 * the dialog and sends the verify action. Every failure path reports an empty requestId and CID.
 */
package com.ellaza.android.mapbarmap.ecar.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.framework.core.module.AsynchTask;
import com.ellaza.android.framework.core.module.ModuleAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.ecar.util.URLConfigs;
import com.ellaza.android.mapbarmap.ecar.view.EcarRegisterView;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.net.HttpHandler;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的E车注册
 *
 */
public class EcarRegisterTask extends AsynchTask {
	private Context mContext;
	/**
	 * Taken from the FuncPara object, and read both when the params are built and when the
	 * receiver decides whether to verify.
	 */
	private String phoneNo = "";
	/**
	 * Filled once in addParams with the common entries plus mobile, deviceId, imsi and manuId.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	private Dialog dialog;
	private EditText edit;

	/**
	 * Handler() binds to the Looper of the thread that constructs the task, so showInputDialog
	 * runs there rather than inside the HTTP response callback; any message, whatever its what
	 * value, opens the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showInputDialog();
		};
	};
	/**
	 * One receiver instance per task, so register and unregister always refer to the same object,
	 * and the requestId set before registration is the one toRegist sends.
	 */
	private SmsReceiverBroadCast smsReceiver = new SmsReceiverBroadCast();

	public EcarRegisterTask(ModuleAbs func, Context context, FuncPara fncPara) {
		super(func, context, fncPara);
		mContext = context;
		// The cast has no check, so obj must be a String; if it is null, phoneNo.trim() in
		// addParams throws, addParams catches it, and the request then goes out with no parameters
		// added.
		phoneNo = (String) fncPara.getObj();
	}

	@Override
	protected void doTask() {
		HttpHandler http = new MapHttpHandler(mContext);
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		http.setRequest(URLConfigs.REGISTER_URL, HttpHandler.HttpRequestType.POST);
		http.setGzipEnabled(true);
		// Parameters and the response listener are both set before execute, which sends the
		// request.
		addParams(http);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int oState, String aHeader, byte[] aData) {
				if (oState == HttpURLConnection.HTTP_OK) {
					try {
						String str = new String(aData, "UTF-8");
						JSONObject json = new JSONObject(str);
						// getInt throws when success is missing or not numeric, and the catch
						// below reports that as an empty result like any other failure.
						boolean success = json.getInt("success") == 1;
						if (!success) {
							showRegisterResult("", "");
						} else {
							JSONObject data = json.getJSONObject("data");
							String requestId = data.getString("requestId");
							// This flag picks the branch: 0 means the reply already carries a CID,
							// and 1 means the code must come by SMS or manual entry.
							boolean isSendSms = data.getInt("isSendSms") == 1;
							String cid = null;
							if(!isSendSms){
								// getString throws if CID is absent, which lands in the catch and
								// reports failure before anything is stored.
								cid = data.getString("CID");
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_CID, cid);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_PHONE, phoneNo);
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMSI, ((NaviApplication)mContext.getApplicationContext()).getIMSI());
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_IMEI, ((NaviApplication)mContext.getApplicationContext()).getIMEI());
							}
							if (isSendSms) {
								// Clearing the stored CID is what lets
								// SmsReceiverBroadCast.onReceive act, because it ignores messages
								// while a CID is stored.
								EcarUtil.saveParaToSP(context, EcarUtil.ECAR_CID, "");
								handler.sendEmptyMessage(0);
								// The requestId is set before the receiver is registered, so an
								// SMS that arrives at once still carries the right requestId into
								// toRegist.
								smsReceiver.setRrequestId(requestId);
								// 注册
								mContext.registerReceiver(smsReceiver,new IntentFilter(
						                "android.provider.Telephony.SMS_RECEIVED"),
						                "android.permission.BROADCAST_SMS", null);
							} else {
								// An empty CID is reported as failure even when success is 1.
								if(!StringUtil.isNull(cid)){
									showRegisterResult(requestId, cid);
								}else{
									showRegisterResult("", "");
								}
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
			// These entries go out as POST form parameters, not HTTP headers.
			params.putAll(EcarUtil.getCommonHeader(((NaviApplication)mContext.getApplicationContext()).getMyPosPoi()));
			params.put("mobile", phoneNo.trim());
			params.put("deviceId", ((NaviApplication)mContext.getApplicationContext()).getIMEI() + "");
			params.put("imsi", ((NaviApplication)mContext.getApplicationContext()).getIMSI());
			String code = (((NaviApplication)mContext.getApplicationContext()).getVersion()+"");
			// Keeps only the last 8 characters of the version: 123456789 becomes 23456789, giving
			// manuId 2000234567890, while version 57 stays whole and gives 2000570.
			if (code.length() > 8) {
				code = code.substring(code.length() - 8, code.length());
			}
			params.put("manuId", "2000" + code + "0");
			// HashMap iteration order is unspecified, so the params are added in no fixed order.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				http.addParam(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			// Any exception before this loop means the request is sent with no parameters at all.
			e.printStackTrace();
		}
	}

	private void showInputDialog() {
		// Hides the progress indicator before the dialog appears; toRegist turns it back on.
		RouteTools.isProgressVisible(context, false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_ecar_register, null);
	
		// A new dialog is made on each call, and the dialog and edit fields keep only the latest
		// one, which is the one dismissInputDialog closes.
		dialog = new Dialog(context);
		// requestFeature has to be called before the dialog's content is created, so it comes
		// before setMiddleView and show.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setMiddleView(view);
		dialog.setCancelable(true);
		dialog.setTitle("图吧提示");
		
		edit = (EditText) view.findViewById(R.id.edit);
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String smsCode = edit.getText().toString().trim();
				// An empty code only shows a toast, and no action is sent.
				if(smsCode.length() == 0){
					Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
				}else{
					// A typed code takes the same path as an SMS code, so the verify action
					// carries the same requestId either way.
					smsReceiver.toRegist(smsCode);
				}
			}
		});
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissInputDialog();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back key or the cancel button: stop listening for the code SMS.
				unregisterSmsReceiver();
			}
		});
		
		dialog.show();
		// Asks for the keyboard on the code field. toggleSoftInput flips the current keyboard
		// state, so its effect depends on whether the calls before it already showed the keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edit, 0);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void dismissInputDialog(){
		// The null and isShowing checks let this run when no dialog was ever made or it is already
		// closed, as happens when toRegist is reached from an SMS.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (edit != null) {
			EcarRegisterView.hideKeyboard(context, edit);
		}
		unregisterSmsReceiver();
	}

	/**
	 * Reached from dismiss, cancel and the SMS handler, so it can run more than once per
	 * registration.
	 */
	private void unregisterSmsReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, and catching it lets repeated calls pass quietly.
			mContext.unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	/** 回调注册结果 */
	private void showRegisterResult(String requestId, String cid) {
		// Empty strings mean failure; the receiver of the action reads requestId and CID from the
		// two-element array in that order.
		RouteTools.isProgressVisible(context, false);
		ViewPara para = new ViewPara();
		// Uses the same action type 10002 and arg1 10004 as the verify task's result.
		para.setActionType(10002);
		para.arg1 = 10004;
		String[] array = { requestId, cid };
		para.obj = array;
		sendAction(para);
	}

	/**
	 * 广播接受短信信息类
	 *
	 */
	private class SmsReceiverBroadCast extends BroadcastReceiver {

		/**
		 * Empty until doTask sets it from the register response.
		 */
		private String requestId = "";

		public void setRrequestId(String id) {
			requestId = id;
		}

		/** 可以在这里接受短信 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A stored CID means registration already finished, so any later SMS is ignored.
			String cid = EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID);
			if(StringUtil.isNull(cid)){
				StringBuffer sb = new StringBuffer();
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A multi-part SMS arrives as several PDUs, and their bodies are joined in
					// order before the phrase check.
					Object[] pdus = (Object[]) bundle.get("pdus");
					if (pdus != null) {
						for (int i = 0; i < pdus.length; i++) {
							sb.append(SmsMessage.createFromPdu((byte[]) pdus[i]).getDisplayMessageBody()); // 信息内容
						}
					}
				}
				// Only a message containing the fixed registration-code phrase is used; any other
				// message leaves the receiver registered.
				if (sb.toString().indexOf("您的翼卡在线服务开通注册码是") != -1) {
					// 收到注册码短信后取消注册
					unregisterSmsReceiver();
					StringBuffer verifyCodeBuff = new StringBuffer();
					// Every digit in the joined body is kept in order: a body with the phrase and
					// 482913 gives 482913, and any other digits in the text are joined in as well.
					for (char c : sb.toString().toCharArray()) {
						if (Character.isDigit(c)) {
							verifyCodeBuff.append(c);
						}
					}
					// With no phone number to send, failure is reported instead of sending a
					// verify action.
					if (StringUtil.isNull(phoneNo)) {
						showRegisterResult("", "");
					} else {
						toRegist(verifyCodeBuff.toString());
					}
				}
			}
		}

		public void toRegist(String smsCode) {
			// The progress indicator stays on until a result is reported, and dismissInputDialog
			// also unregisters the receiver.
			RouteTools.isProgressVisible(context, true);
			dismissInputDialog();
			
			FuncPara funcRequest = new FuncPara();
			funcRequest.setActionType(10003);
			// This order must match EcarRegisterVerifyTask.addParams, which reads requestId, code
			// and phone from a three-element array.
			String[] array = { requestId, smsCode,phoneNo};
			funcRequest.obj = array;
			sendAction(funcRequest);
		}
	}
}
