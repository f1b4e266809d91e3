/*
 * Shows one status-bar notification with a progress bar for a download, and removes it when the
 * app is opened from it. init builds the NotificationManager, the Notification and its RemoteViews
 * once. refreshState moves each update onto the main thread and hands it to refreshUpdate, which
 * picks the look from a numeric state. The notification's tap intent carries mNotifyKey, and
 * tryCloseNotify looks for that key in the launching Intent to cancel the entry.
 */
package com.ellaza.android.mapbarmap.util.updateutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ellaza.android.mapbarmap.MapViewActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.HandlerManager;

public class UpdateNotificationManager { 
	
	//专门给下载页面做下载管理的
	private static final int NOTIFICATION_ID = 1048747;
	/**
	 * Extra placed on the tap intent; finding it in an incoming Intent marks a launch from this
	 * notification.
	 */
	private static final String mNotifyKey = "updatenotifykey";

	
	private static Notification notification = null;
	private static NotificationManager manager = null;
	private static BaseDataPackage mNotifyDisplay = null;
	
	/**
	 * Set to true by tryCloseNotify once a launch from the notification has been seen.
	 */
	public static boolean START_DATA = false;
	
	public static void init(){
		initManager();
	}
	
	//判断是否关闭专门给下载管理显示的notification
	public static void tryCloseNotify(Intent data){
		// Intents without extras are ignored, so an ordinary launch leaves the notification in
		// place.
		if (data.getExtras() != null) {
			if (data.getExtras().containsKey(mNotifyKey)) {
				START_DATA=true;
				closeNotify();
			}
		}
	}
	
	private static void closeNotify(){
		// Without init there is nothing to cancel; state 4 in refreshUpdate cancels
		// NOTIFICATION_ID.
		if ( notification != null && manager != null) {
			if (HandlerManager.isMainThread()) {
				if ( notification != null && manager != null) {
					refreshState(4, "", 0);
				}
			}else {
				//子线程需要发消息到主线程去执行更新方法
				HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
					@Override
					public void onMessage(Object para) {
						if ( notification != null && manager != null) {
							refreshState(4, "", 0);
						}
					}
				});
			}
		}
	}
	
	public static void tryCloseSoft() {
		// Acts only when mNotifyDisplay is set, and then shows the completed look with an empty
		// name and progress 0.
		if (mNotifyDisplay != null) {
			if (HandlerManager.isMainThread()) {
				refreshState(3, "", 0);
			}else {
				//子线程需要发消息到主线程去执行更新方法
				HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
					@Override
					public void onMessage(Object para) {
						refreshState(3, "", 0);
					}
				});
			}
		}
	}
	
	
	
	private static void initManager(){
		// Built only once, so every later notify call reuses the same object and replaces the same
		// entry under NOTIFICATION_ID.
		if (manager == null) {
			manager = (NotificationManager) FrameHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.notify_logo, "图吧导航最新版本下载提示",System.currentTimeMillis());
			Intent i = setActivity(new ComponentName(FrameHelper.getAppContext().getPackageName(),MapViewActivity.class.getName()));
			i.putExtra(mNotifyKey,mNotifyKey);
			// Request code 0 with FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
			// take these extras instead of a second one being created.
			notification.contentIntent = PendingIntent.getActivity(FrameHelper.getAppContext(), 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
			  // 自定义RemoteViews实现进度条及文字显示
			notification.contentView = new RemoteViews(FrameHelper.getAppContext().getPackageName(), R.layout.data_manager_notify);
		}
	}
	
	private static Intent setActivity(ComponentName className){
		 // NEW_TASK lets the activity start from the notification's non-activity context, and
		 // RESET_TASK_IF_NEEDED makes the launch behave like a tap on the launcher icon.
		 return setActivity(className,Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
	
	private static Intent setActivity(ComponentName className, int flag){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(flag);
		return intent;
	}
	
	public static void refreshState(final int isExsitSoft, final String proName, final int progress) {
		// RemoteViews and notify calls run on the main thread; from any other thread the same
		// arguments are posted there instead.
		if ( !HandlerManager.isMainThread()) {
			//子线程需要发消息到主线程去执行更新方法
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				@Override
				public void onMessage(Object para) {
					refreshUpdate(isExsitSoft, proName, progress);
				}
			});
		}else {
			refreshUpdate(isExsitSoft, proName, progress);
		}
	}
	
	/**
	 * 刷新通知的状态
	 * */
	public static void refreshUpdate(int isExsitSoft, String proName, int progress) {
			//如果状态是4，就隐藏通知管理
			if (isExsitSoft==4) {
				// State 4 removes the entry, 3 and 2 show the completed icon and text, and 1 shows
				// progress. Any other value changes nothing.
				if (manager != null) {
					manager.cancel(NOTIFICATION_ID);
				}
			}else if (isExsitSoft==3) {
				notification.icon = R.drawable.notify_completed;
				// 更新进度状态
				notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100, progress, false);
				notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id, proName+"    完成");
				// 发送通知
				manager.notify(NOTIFICATION_ID, notification);
			}else if (isExsitSoft==1) {
				// Only state 1 returns quietly when init has not run yet.
				if (notification == null || manager == null) {
					return;
				}
				notification.icon = R.drawable.notify_loading;
				// 更新进度状态
				notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100, progress, false);
				// With progress 42, the bar shows 42 of 100, and the text is proName, then 下载中,
				// then 42%.
				notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id, proName+"    下载中    "+progress+"%");
				// 发送通知
				manager.notify(NOTIFICATION_ID, notification);
			}else if(isExsitSoft==2){
				notification.icon = R.drawable.notify_completed;
				// 更新进度状态
				notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100, progress, false);
				notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id, proName+"    完成");
				// 发送通知
				manager.notify(NOTIFICATION_ID, notification);
			}
		}
}
