/*
 * Runs a one-time background check of the device MAC address. When the MAC serves as the device
 * identity and has just been set or has changed, it asks the license check to refresh its
 * authorization. checkDeviceMac picks one of two single-use AsyncTasks: with no external
 * identifier it reads the MAC from the device, otherwise it re-reads the device MAC only when the
 * stored MAC came from the preference cache. Both tasks post to one shared Handler, which waits
 * until navigation and data loading are done before calling LicenseCheck.
 */
package com.ellaza.android.mapbarmap.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.android.mapbarmap.datastore.module.LicenseCheck;

/**
 * 初始化Mac地址
 */
public class AndroidMACTask {
	private static boolean mInit = false;
	private static NaviApplication app;

	public static void checkDeviceMac(boolean isHaveiPhoneIdentify, Context context) {
		// app is reassigned on every call, even repeated ones, because the Handler reads it later.
		app =  (NaviApplication) context.getApplicationContext();
		// Only the first call per process can start a task; an AsyncTask instance can execute only
		// once, which the status checks also guard.
		if (mInit) {
			return;
		}
		mInit = true;
		if (!isHaveiPhoneIdentify) {// 本机获取mac
			if (mInitMacTask != null && mInitMacTask.getStatus() != AsyncTask.Status.RUNNING
					&& mInitMacTask.getStatus() != AsyncTask.Status.FINISHED) {
				mInitMacTask.execute();
			}
		} else {
			if (AndroidUtil.isReaderMACCache()) {
				if (mReaderMacFromDeviceTask != null
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.RUNNING
						&& mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.FINISHED) {
					mReaderMacFromDeviceTask.execute();
				}
			}
		}
	}

	/** 初始化mac数据校验 **/
	private static AsyncTask<Void, Void, Void> mInitMacTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			boolean isOk = AndroidUtil.initMACdoInBackground();
			if (isOk) {
				if (AndroidUtil.isReaderMac()) {
					mHandler.sendEmptyMessage(0);
				}
			}
			return null;
		}
	};
	/** 如果缓存没有mac 则再次从设备读取并更新数据校验 **/
	private static AsyncTask<Void, Void, Void> mReaderMacFromDeviceTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			String mac = AndroidUtil.getMacFromDeviceInBackground();
			// Both branches save the fresh device MAC; a message is sent only when a MAC was
			// already in use as identity and the device value differs from it.
			if (!AndroidUtil.isReaderMac()) {// 如果没有,保存
				AndroidUtil.saveMacInfo(mac);
			} else {
				if (AndroidUtil.getMAC().equals(mac)) {
					AndroidUtil.saveMacInfo(mac);
				} else {
					AndroidUtil.saveMacInfo(mac);
					mHandler.sendEmptyMessage(0);
				}
			}
			return null;
		}

	};

	/**
	 * Polls every 100 ms by reposting message 0 to itself until both readiness checks pass, then
	 * updates the auth state.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (app.isbNaviInited() && DataManager.isLoadedData()) {
				LicenseCheck.updateAuthState();
			} else {
				sendEmptyMessageDelayed(0, 100);
			}
		}
	};

}
