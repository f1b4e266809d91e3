/*
 * Asks the user to turn on location and closes itself once GPS is reported as enabled. The
 * constructor registers gpsListener with GpsInfoController; on each GPS status event that listener
 * checks AppUtils.isGpsEnabled and dismisses if GPS is on. Any dismissal, whether by cancel or by
 * that listener, passes an event to the listeners added through addDismissListener. getInstance
 * keeps one shared instance.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.util.AppUtils;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

/**
 * GPS开启开关对话框
 * @see GpsInfoController
 */
public class LocationSwitchDialog extends BaseDialog {

	private static LocationSwitchDialog instance;
	private WeakSuccinctListeners listeners = new WeakSuccinctListeners();
	/**
	 * Ignores status events while GPS is still off, so the dialog stays up until GPS is on.
	 */
	private Listener.SuccinctListener gpsListener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			if (AppUtils.isGpsEnabled()) {
				dismiss();
			}
		}
	};
	
	public LocationSwitchDialog(){
		dialog = new DialogBuilder(context)
				.setTitle("打开定位开关")
				.setMessageRes(R.string.starmap_open_dialog_msg)
				.setNegativeText("取 消")
				.setNegativeListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LocationSwitchDialog.this.dismiss();
					}
				})
				.setPositiveText("去设置")
				.setPositiveListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// This handler does not dismiss the dialog itself; once GPS is turned on,
						// gpsListener closes it.
						new IntentLauncher(context, intent).launch();
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Notifies the callers registered through addDismissListener each time the
						// dialog closes.
						listeners.conveyEvent();
					}
				}).create();
		// Each constructed instance registers its own listener here.
		GpsInfoController.getInstance().addGpsStatusChangedListener(gpsListener);
	}
	
	/**
	 * 获取单例
	 * @return 返回{@link LocationSwitchDialog}对象
	 */
	public static LocationSwitchDialog getInstance(){
		// Created on the first call and reused afterwards.
		if(instance == null){
			instance = new LocationSwitchDialog();
		}
		return instance;
	}
	
	public void addDismissListener(com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener succinctListener){
		listeners.add(succinctListener);
	}
}
