/*
 * Turns outgoing-call and phone-state broadcasts into call lifecycle callbacks for subclasses,
 * which override the empty hook methods. An outgoing-call broadcast only records the dialled
 * number. A phone-state broadcast maps the state extra to a CALL_STATE constant and feeds
 * onCallStateChanged. That method compares the new state with the previous one to choose ringing,
 * started, missed, or incoming or outgoing ended. State lives in static fields because each
 * broadcast may reach a new instance, and everything is skipped when WeLinkManager reports
 * support.
 */
package com.ellaza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ellaza.android.manager.interaction.WeLinkManager;

/**
 * 当电话状态改变时，系统会发送电话的 ACTION 分别如下： <br>
 * 打进电话：android.intent.action.PHONE_STATE <br>
 * 外拨电话：android.intent.action.NEW_OUTGOING_CALL <br>
 * 挂断：android.intent.action.PHONE_STATE <br>
 * 
 * 打进打出挂断的状态分别如下： <br>
 * 响铃：TelephonyManager.EXTRA_STATE_RINGING <br>
 * 接通：TelephonyManager.EXTRA_STATE_OFFHOOK <br>
 * 挂断：TelephonyManager.EXTRA_STATE_IDLE <br>
 * 
 * 电话、广播 相关函数会回调 <br>
 * 
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {
	/**
	 * Starts idle, so an idle broadcast arriving before any call is ignored as unchanged.
	 */
	private static int callState = TelephonyManager.CALL_STATE_IDLE; // 最后一次电话状态
	/**
	 * Set on ringing, or on off-hook not preceded by ringing; it is the start value passed to the
	 * ended and missed callbacks.
	 */
	private static long callStartTime; // 电话开始时间
	/**
	 * Decides which ended callback runs on idle: true after ringing, false after an off-hook that
	 * did not follow ringing.
	 */
	private static boolean incoming; // 是否打进
	/**
	 * Comes from the outgoing-call broadcast or the ringing number; the off-hook and idle branches
	 * use this stored value, not the broadcast's number.
	 */
	private static String phoneNumber; // 电话号码

	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 * 
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// 如果支持WeLink，打电话由WeLinkManager接管
				if (WeLinkManager.InstanceHolder.INSTANCE.isSupported()) return;
				// The outgoing broadcast only stores the number; the call itself starts later,
				// when a phone-state off-hook broadcast arrives.
				if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
					phoneNumber = intent.getExtras().getString(
							Intent.EXTRA_PHONE_NUMBER);
				} else {
					// 电话状态
					String state = intent.getExtras().getString(
							TelephonyManager.EXTRA_STATE);
					// 电话号码
					String incomingNumber = intent.getExtras().getString(
							TelephonyManager.EXTRA_INCOMING_NUMBER);
					// Shadows the static field; a missing or unknown state string falls back to
					// idle.
					int callState = TelephonyManager.CALL_STATE_IDLE;
					if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) { // 挂断
						callState = TelephonyManager.CALL_STATE_IDLE;
					} else if (TelephonyManager.EXTRA_STATE_OFFHOOK
							.equals(state)) { // 接通
						callState = TelephonyManager.CALL_STATE_OFFHOOK;
					} else if (TelephonyManager.EXTRA_STATE_RINGING
							.equals(state)) { // 响铃
						callState = TelephonyManager.CALL_STATE_RINGING;
					}
					// incomingNumber is used only by the ringing branch; the other branches read
					// the stored phoneNumber.
					onCallStateChanged(context, callState, incomingNumber);
				}
			}
		}
	}

	protected void onRinging(Context context, String phoneNumber, long start) {

	}

	protected void onCallStarted(Context context, String phoneNumber, long start) {

	}

	protected void onIncomingCallEnded(Context context, String phoneNumber,
			long start, long end) {

	}

	protected void onOutgoingCallEnded(Context context, String phoneNumber,
			long start, long end) {

	}

	protected void onMissedCall(Context ctx, String number, long start) {

	}

	// 根据电话状态的变化分发到上面的回调
	public void onCallStateChanged(Context context, int state, String number) {
		// Trace of an answered incoming call: RINGING calls onRinging at time T0 and sets incoming
		// true; OFFHOOK keeps T0 and calls nothing; IDLE then calls onIncomingCallEnded with T0
		// and the current time.
		if (callState == state) { // 状态未改变，不处理
			return;
		}

		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: // 响铃
				incoming = true;
				callStartTime = currentTime();
				phoneNumber = number;
				onRinging(context, number, callStartTime);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接通
				// For an outgoing call the flow is IDLE to OFFHOOK, which sets incoming false,
				// stamps the start and calls onCallStarted; the later IDLE gives
				// onOutgoingCallEnded.
				if (callState != TelephonyManager.CALL_STATE_RINGING) { // 来电接通时保留响铃时的开始时间
					incoming = false;
					callStartTime = currentTime();
					onCallStarted(context, phoneNumber, callStartTime);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE: // 挂断
				// Going straight from ringing to idle means the call was never answered, whether
				// missed or rejected.
				if (callState == TelephonyManager.CALL_STATE_RINGING) {
					// 未接／拒接
					// Ring but no pickup - a miss
					onMissedCall(context, phoneNumber, callStartTime);
				} else if (incoming) {
					onIncomingCallEnded(context, phoneNumber, callStartTime,
							currentTime());
				} else {
					onOutgoingCallEnded(context, phoneNumber, callStartTime,
							currentTime());
				}
				break;
		}

		// Stored only after dispatch, because the branches above compare against the previous
		// state.
		callState = state;
	}

	/**
	 * 当前毫秒
	 */
	private long currentTime() {
		return System.currentTimeMillis();
	}
}
