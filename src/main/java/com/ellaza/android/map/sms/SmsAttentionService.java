/*
 * A bound service that keeps a list of remote ISmsAttention callbacks, which clients add and
 * remove through the binder returned by onBind. On each start it reads flags from the intent
 * extras and sends one integer code, or a code plus a message, to every registered callback.
 * onDestroy kills the callback list.
 */
package com.ellaza.android.map.sms;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

public class SmsAttentionService extends Service{
	/**
	 * RemoteCallbackList tracks the binder callbacks and drops any whose hosting process dies.
	 */
	final  RemoteCallbackList<ISmsAttention> attentions =
		new  RemoteCallbackList<ISmsAttention>();
	
	ISmsAttentionService.Stub attentionService = new ISmsAttentionService.Stub(){

		@Override
		public void registerAttention(ISmsAttention atta) throws RemoteException {
			attentions.register(atta);
		}

		@Override
		public void unRegisterAttention(ISmsAttention atta) throws RemoteException {
			attentions.unregister(atta);
		}};
		
	@Override
	public IBinder onBind(Intent intent) {
		return attentionService;
	}
	
	public void onCreate()
	{
		super.onCreate();
	}
	
	public void onStart(Intent intent,int startId)
	{
		super.onStart(intent, startId);
		boolean showAlert=false;
		boolean isSDcardUnmounted=false;
		boolean isSMS=false;
		boolean isStartGPS=false;
		boolean isStopGPS=false;
		boolean isShowMsg=false;
		String msg = null;
		boolean isReloadMap = false;
		// A missing intent or missing extras leaves every flag false, so each callback receives
		// code 0.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				showAlert = bundle.getBoolean("showalert");
				isSDcardUnmounted = bundle.getBoolean("sdcard_unmounted");
				isSMS = bundle.getBoolean("issms");
				isStartGPS =bundle.getBoolean("startGPS");
				isStopGPS =bundle.getBoolean("stopGPS");
				isShowMsg =bundle.getBoolean("showMsg");
				msg = bundle.getString("msg");
				isReloadMap = bundle.getBoolean("reloadMap");
			}
		}

		// beginBroadcast takes a snapshot of the callbacks and must be paired with the
		// finishBroadcast call after the loop.
		final int N = attentions.beginBroadcast();
		for (int i=0; i<N; i++) {
			try {
				// Flags are checked in priority order: unmounted card gives 2, start GPS gives 4,
				// stop GPS gives 5, a non-empty message gives 6, reload gives 7. Otherwise an
				// alert gives 1 for SMS and 3 for anything else, and no alert gives 0. For
				// example, startGPS and stopGPS both true send only 4.
				if(isSDcardUnmounted){
					attentions.getBroadcastItem(i).SmsAttention(2);
				}else if(isStartGPS){
					attentions.getBroadcastItem(i).SmsAttention(4);
				}else if(isStopGPS){
					attentions.getBroadcastItem(i).SmsAttention(5);
				}else if(isShowMsg && !TextUtils.isEmpty(msg)){
					attentions.getBroadcastItem(i).InfoAttention(6, msg);
				}else if (isReloadMap) {
                    
                    attentions.getBroadcastItem(i).SmsAttention(7);
                }else{
					if(showAlert){
						if(isSMS){
							attentions.getBroadcastItem(i).SmsAttention(1);
						}else{
							attentions.getBroadcastItem(i).SmsAttention(3);
						}
					}else{
						attentions.getBroadcastItem(i).SmsAttention(0);
					}
				}
			} catch (RemoteException e) {
				// A failed callback is only logged, so the loop goes on to the rest.
				e.printStackTrace();
			}
		}
		attentions.finishBroadcast();
		
	}
	
	@Override
	public boolean onUnbind(Intent intent){
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// kill unregisters every callback so no more broadcasts reach them.
		attentions.kill();
	}
}
