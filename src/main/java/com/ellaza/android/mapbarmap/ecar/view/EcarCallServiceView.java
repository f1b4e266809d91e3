/*
 * Lets a customer of the manual-navigation service place the call, then triggers delivery of
 * navigation points. initView shows the remaining months or uses saved by the purchase screen and
 * wires the buttons and the home-page icon checkbox. Confirm posts message 1 to mHandler, which
 * shows progress, registers a PhoneStateListener and dials the stored service number. The listener
 * turns on the speaker when the call goes off hook; once the call is back to idle it posts message
 * 2, so getDownLoadInfo sends action 10007 and removes the listener and the speaker setting. The
 * static isBackPressed is shared with EcarCallServiceViewEvent.keyBack and stops a pending
 * countdown.
 */
package com.ellaza.android.mapbarmap.ecar.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.IntentWrapper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.util.Utils;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

public class EcarCallServiceView extends MyLinearLayout implements View.OnClickListener {

	private Button btn_confirm;

	private ViewEventAbs mViewEvent;
	PhoneStateListener listener;
	private TextView tv_callService;
	private Button btn_cancel;
	private TextView tv_result;
	/**
	 * Fetched during construction through getContext and reused to register and remove the
	 * listener.
	 */
	final TelephonyManager tele = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
	/**
	 * Static, so a back press on any instance stops one pending countdown message; message 0
	 * resets it when it consumes it, and initView also resets it.
	 */
	public static boolean isBackPressed = false;

	

	/**
	 * Countdown seconds for message 0; it only goes down and is not restored in this class, so
	 * once it reaches 0 later RINGING states post nothing.
	 */
	int time = 3;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 ticks the countdown, 1 dials, 2 requests data after hang-up, and 3 turns
			// on the speaker.
			switch (msg.what) {
			case 0:
				if (isBackPressed) {
					isBackPressed = false;
					return;
				}
				// Example: starting at 3, the button shows (2), (1) and (0) one second apart; the
				// next tick finds time at 0 and posts message 1 to dial.
				if (time > 0) {
					time--;
					btn_confirm.setText("正在拔号中...(" + time + ")");
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				break;
			case 1:
				// 显示进度条
				RouteTools.isProgressVisible(getContext(), true);
				// 开始监听电话的状态
				listenPhoneState();
				// 拨打电话呼出
				IntentWrapper intentWrapper = new IntentWrapper(getContext(), new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + EcarUtil.getParaFromSP(getContext(), EcarUtil.ECAR_SERVICE_PHONE))));
				// The number comes from shared preferences under ECAR_SERVICE_PHONE, not from the
				// hotline number used by the help link.
				intentWrapper.tryStartActivity();
				MapNaviAnalysis.onEvent(getContext(), "ecar_event", "拨打电话按钮");
				break;
			case 2:// 请求下发数据
				getDownLoadInfo();
				break;
			case 3://打开扬声器
				OpenSpeaker();
				break;
			}
		}

	};

	

	public EcarCallServiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView() {
		SimpleTopBar optionTopView = (SimpleTopBar) findViewById(R.id.option_top_layout);
		optionTopView.setOnClickListener(new SimpleTopBarClickListener() {

			@Override
			public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
				switch (btnId) {
				case SUPER_L_LEFT:
					isBackPressed = true;
					((EcarCallServiceViewEvent) mViewEvent).goBack();
					break;
				default:
					break;
				}
			}
		});
		optionTopView.setCenterTitleText("人工导航");
		tv_result = (TextView) findViewById(R.id.ecar_tv_result);
		btn_cancel = (Button) findViewById(R.id.ecar_uplaod_location_cancel);
		btn_cancel.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.ecar_upload_loacation_confirm);
		btn_confirm.setOnClickListener(this);
		String product_type = EcarUtil.getParaFromSP(getContext(), EcarUtil.ECAR_PRODUCT_TYPE);
		String product_num = EcarUtil.getParaFromSP(getContext(), EcarUtil.ECAR_NUM);
		// A type other than 1 or 2 leaves tv_result as the layout defines it.
		if ("1".equalsIgnoreCase(product_type)) {//按有效期
        	tv_result.setText(changeTextColor("您的有效期到", product_num, ""));
		}else if("2".equalsIgnoreCase(product_type)){//按次数
			tv_result.setText(changeTextColor("您还可以使用", product_num, "次服务。"));
		}
		tv_callService = (TextView) findViewById(R.id.ecar_tv_callService);
		tv_callService.setText(changeTextColor("如果需要帮助，请拨打客服电话:", "4001234567", ""));
		tv_callService.setOnClickListener(this);
		btn_confirm.setText("马上拨打电话");
		isBackPressed = false;
		

		// 车辆首页图标是否显示：可见性为0时勾选
		CheckBox cb_show = (CheckBox) findViewById(R.id.cb_show_in_main_page);
		// Checked when the stored visibility equals 0; every toggle writes the new choice at once.
		cb_show.setChecked(EcarUtil.getEcarIconVisibility(getContext()) == 0);
		cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EcarUtil.setEcarIconShowInMainPage(getContext(), isChecked);
			}
		});
		
		MapNaviAnalysis.onEvent(getContext(), "ecar_event", "拨打电话页面");

	}

	/**
	 * 改变字符串颜色
	 */
	private CharSequence changeTextColor(String str1, String str2, String str3) {
		String text1 = "<font color='#000000'>" + str1 + "</font>";
		String text2 = "<font color='#709c19'>" + str2 + "</font>";
		String text3 = "<font color='#000000'>" + str3 + "</font>";
		CharSequence content = Html.fromHtml(text1 + text2 + text3);
		return content;
	}
	
	/**
	 * 打开扬声器
	 */
	public void OpenSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			// Errors from the audio service are printed and swallowed, so a failed speaker switch
			// does not interrupt the call flow.
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.ecar_tv_callService:
			// 拨打客服电话
			IntentWrapper intentWrapper = new IntentWrapper(getContext());
			intentWrapper.generateIntent(4097, "4001234567").tryStartActivity();
			break;
		case R.id.ecar_upload_loacation_confirm:
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 拨打电话时监听电话的状态
	 */
	private void listenPhoneState() {
		try {
			// The previous listener is unregistered first, so repeated dials do not stack
			// listeners.
			if (listener != null) {
				tele.listen(listener, PhoneStateListener.LISTEN_NONE);
			}
			listener = new PhoneStateListener() {
				// Kept per listener and set on OFFHOOK, so only an IDLE that follows a call
				// triggers the data request, not the IDLE state reported on registration.
				boolean isOffHook = false;
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					super.onCallStateChanged(state, incomingNumber);
					if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
						isOffHook = true;
						  // The speaker is turned on 500 ms later, and only when the reported
						  // number is null or empty.
						  if (incomingNumber == null || incomingNumber.length() <= 0) {  
							  mHandler.sendEmptyMessageDelayed(3, 500);
			            } 
					} else if (state == TelephonyManager.CALL_STATE_IDLE && isOffHook) {
						isOffHook = false;
						//电话挂断后通知后台需要一点时间：3G网络等待1s，其他网络等待3s
						NetInfoUtil.enumNetType type = NetInfoUtil.getInstance().getNetType();
						// 3G waits 1000 ms before message 2; every other network type waits 3000
						// ms.
						if(type == NetInfoUtil.enumNetType.MOBILE_3G){
							mHandler.sendEmptyMessageDelayed(2, 1000);
						}else{
							mHandler.sendEmptyMessageDelayed(2, 3000);
						}
					} else if (state == TelephonyManager.CALL_STATE_RINGING) {
						// 响铃时继续倒计时
						if (time > 0) {
							mHandler.sendEmptyMessageDelayed(0, 1000);
						}
					}
				}
			};
			// 监听电话的状态
			tele.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知后台下发数据，并取消电话状态监听、关闭扬声器
	 */
	private void getDownLoadInfo() {
		Utils.writeEcarLog(1, "一键下发:开始请求");
		// Sends the vehicle id and this view as a two-element array with action 10007.
		Object[] array = {EcarUtil.getParaFromSP(getContext(), EcarUtil.ECAR_CID), this};
		FuncPara para = new FuncPara();
		para.obj = array;
		para.setActionType(10007);
		mViewEvent.sendAction(para);

		// 取消电话状态监听
		tele.listen(listener, PhoneStateListener.LISTEN_NONE);
		AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
	}

	public ViewEventAbs getmViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the telephony listener when the view leaves the window, so state changes no
		// longer reach it.
		if (listener != null) {
			tele.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
