/*
 * Keeps a single status-bar notification for data package downloads, driven by DataManager state
 * events. init registers the state listener and builds the notification once. Entering the Loading
 * state shows or refreshes the notification, and leaving it triggers a completed-or-paused update.
 * Each path moves to the main thread through HandlerManager before calling refreshData.
 * refreshData picks the package to show, stored in mNotifyDisplay, and its overload draws the
 * icon, progress bar and text, or cancels the notification. Tapping the notification opens
 * MapViewActivity with a marker extra that tryCloseNotify and isDirectDataModule detect.
 */
package com.ellaza.android.mapbarmap.datastore.module;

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

/**
 * 数据下载通知栏管理
 * 
 */
public class DataNotificationManager {

	/**
	 * Update kinds passed as the type argument of refreshData.
	 */
	private static final int STATE_REFRESH = 1;
	private static final int STATE_COMPELETED = 2;
	private static final int STATE_EXSIT_SOFT = 3;
	private static final int STATE_CLOSE_NOTIFY = 4;

	/**
	 * A fixed ID, so each notify replaces the same entry and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 0x100012;

	private static Notification notification = null;
	private static NotificationManager manager = null;
	private static final String mNotifyKey = "notifykey";

	/**
	 * The package whose progress is shown. It is set on each refresh and cleared on close, and the
	 * exit and completed updates read it.
	 */
	private static BaseDataPackage mNotifyDisplay = null;

	/**
	 * The last state reported by the DataManager listener, starting as UnInit.
	 */
	private static enumDataManagerState mState = enumDataManagerState.UnInit;

	public static void init() {
		initListener();
		initManager();
	}

	/**
	 * 从通知进入时把当前通知关闭
	 * 
	 * @param intent
	 */
	public static void tryCloseNotify(Intent intent) {

		// The intent must not be null. closeNotify(null) cancels the notification whichever
		// package it shows.
		if (intent.getExtras() != null && intent.getExtras().containsKey(mNotifyKey)) {
			START_DATA = true;
			closeNotify(null);
		}
	}

	/**
	 * Set to true when the app is opened from the notification. This class never sets it back to
	 * false.
	 */
	public static boolean START_DATA = false;

	public static boolean isDirectDataModule(Intent intent) {
		return intent.getExtras() != null && intent.getExtras().containsKey(mNotifyKey);
	}

	/**
	 * 主动关闭下载进度提示栏
	 */
	public static void closeNotify(final BaseDataPackage pack) {
		// Does nothing before init has built the notification and manager.
		if (notification == null || manager == null)
			return;
		if (HandlerManager.isMainThread()) {
			if (notification == null || manager == null){
				return;
			}
			refreshData(STATE_CLOSE_NOTIFY, pack);
		} else {
		  Object o = null;
     // A null pack is posted as a plain Object, and the instanceof check on the main thread turns
     // it back into null.
     if (pack == null) {
      o = new Object();
     }else{
      o = pack;
     }
			HandlerManager.sendMainThreadMessage(o,
					new HandlerManager.OnMessageListener() {
						@Override
						public void onMessage(Object para) {
							BaseDataPackage pack = para instanceof BaseDataPackage ? (BaseDataPackage) para : null;
							if (notification == null || manager == null){
								return;
							}
							refreshData(STATE_CLOSE_NOTIFY, pack);
						}
					});
		}
	}

	/**
	 * 软件退出时把通知更新为当前数据包的状态
	 */
	public static void tryCloseSoft() {
		// Only acts when a package is displayed and DataStateManager still reports one loading.
		// The notification is then left showing that package as completed or paused after exit.
		if (mNotifyDisplay == null) {
			return;
		}
		if (!DataStateManager.isExsitsLoading())
			return;

		if (HandlerManager.isMainThread()) {
			refreshData(STATE_EXSIT_SOFT, null);
		} else {
			HandlerManager.sendMainThreadMessage(new Object(),
					new HandlerManager.OnMessageListener() {
						@Override
						public void onMessage(Object para) {
							refreshData(STATE_EXSIT_SOFT, null);
						}
					});
		}
	}

	private static void initListener() {

		DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {

			@Override
			public void onStateChanged(enumDataManagerState state) {

				// Keeping the previous state detects the moment Loading ends, so the completed
				// update runs once per download run.
				enumDataManagerState tempState = mState;
				mState = state;

				if (mState == enumDataManagerState.Loading) {
					isShowDataNotify();
				}

				if (mState != enumDataManagerState.Loading && tempState == enumDataManagerState.Loading) {
					isCloseDataNotify();
				}
			}

			@Override
			public void onRefreshChanged() {
				isRefreshDataNotify();

			}
		});
	}
	
	/**
	 * 下载结束时更新通知
	 */
	private static void isCloseDataNotify(){

		if( mState != enumDataManagerState.Loading){

			if (!HandlerManager.isMainThread()){
				HandlerManager.sendMainThreadMessage(new Object(),new HandlerManager.OnMessageListener() {
					@Override
					public void onMessage(Object para) {
						loadcompeleted();
					}
				});
			}else{
				loadcompeleted();
			}
		}
	}


	/**
	 * 下载中刷新通知
	 */
	private static void isRefreshDataNotify(){
		if (mState == enumDataManagerState.Loading) {
			if (!HandlerManager.isMainThread()){
				HandlerManager.sendMainThreadMessage(new Object(),new HandlerManager.OnMessageListener() {
					@Override
					public void onMessage(Object para) {
						refreshData(STATE_REFRESH, null);
					}
				});
			}else{
				refreshData(STATE_REFRESH, null);
			}
		}
	}

	/**
	 * 下载中显示通知
	 */
	private static void isShowDataNotify() {
		
		if (mState == enumDataManagerState.Loading) {
			if (!HandlerManager.isMainThread()){
				HandlerManager.sendMainThreadMessage(new Object(),new HandlerManager.OnMessageListener() {
					@Override
					public void onMessage(Object para) {
						refreshData(STATE_REFRESH, null);
					}
				});
			}else{
				refreshData(STATE_REFRESH, null);
			}
		}
	}

	private static void initManager() {
	    // The null check makes repeated init calls build the notification only once.
	    if (manager == null) {
	        manager = (NotificationManager) FrameHelper.getAppContext().getSystemService(
	                Context.NOTIFICATION_SERVICE);
	        String contentTitile = "途程数据下载提示";
	        long mTime = System.currentTimeMillis();

	        notification = new Notification(R.drawable.notify_logo, contentTitile, mTime);

	        Intent i = setActivity(new ComponentName(FrameHelper.getAppContext().getPackageName(),
	                MapViewActivity.class.getName()));
	        // This extra marks launches from the notification, which tryCloseNotify and
	        // isDirectDataModule test for.
	        i.putExtra(mNotifyKey, mNotifyKey);

	        PendingIntent p = PendingIntent.getActivity(FrameHelper.getAppContext(), 0, i,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	        notification.contentIntent = p;

	        // 通知栏进度条布局
	        notification.contentView = new RemoteViews(FrameHelper.getAppContext().getPackageName(),
	                R.layout.data_manager_notify);
	    }

	}

	private static Intent setActivity(ComponentName className) {
        // These flags bring an existing task forward, or start a new one, since the notification
        // launches from outside any activity.
        return setActivity(className, Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

    }

    private static Intent setActivity(ComponentName className, int launchFlags) {
        Intent intent = new Intent(Intent.ACTION_MAIN);//"android.intent.action.MAIN"
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        intent.setFlags(launchFlags);
        return intent;
	}

    private static void loadcompeleted(){
        if (notification == null || manager == null){
            return;
        }
        if (HandlerManager.isMainThread()) {
            if (notification == null || manager == null){
                return;
            }
            refreshData(STATE_COMPELETED, null);
        } else {
            HandlerManager.sendMainThreadMessage(new Object(),
                    new HandlerManager.OnMessageListener() {
                        @Override
                        public void onMessage(Object para) {
                            if (notification == null || manager == null){
                                return;
                            }
                            refreshData(STATE_COMPELETED, null);
                        }
                    });
        }
    }

	/**
	 * @param type
	 *            通知更新类型
	 * @param pack
	 *            要关闭通知的数据包
	 */
	private static void refreshData(int type, BaseDataPackage pack) {
		int state = 0;
		String proName = "";
		int progress = 0;

		if (type == STATE_CLOSE_NOTIFY) {
			// A null pack, or the shown pack, cancels the notification. A different pack only
			// clears mNotifyDisplay and leaves the notification visible.
			if (pack != null && pack == mNotifyDisplay) {
				if (manager != null)
					manager.cancel(NOTIFICATION_ID);
				mNotifyDisplay = null;
			} else {
				if (pack != null && pack != mNotifyDisplay) {
					mNotifyDisplay = null;
				} else {
					if (manager != null)
						manager.cancel(NOTIFICATION_ID);
					mNotifyDisplay = null;
				}
			}

		} else {

			if (type == STATE_EXSIT_SOFT) {
				if (mNotifyDisplay == null) {
					return;
				} else {
					state = mNotifyDisplay.getState();
					progress = mNotifyDisplay.getProgress();
					proName = mNotifyDisplay.getProvinceName();
				}
			} else if (type == STATE_REFRESH && !FrameHelper.getExit() && DataStateManager.isExsitsLoading()
					&& notification != null && manager != null) {

				// Refresh re-reads the current loading package each time, so the notification
				// follows whichever package is downloading now.
				BaseDataPackage item = DataStateManager.getExsitsLoading();
				if (item == null) {
					mNotifyDisplay = null;
					return;
				}
				mNotifyDisplay = item;
				state = mNotifyDisplay.getState();
				progress = mNotifyDisplay.getProgress();
				proName = mNotifyDisplay.getProvinceName();

			} else if (type == STATE_REFRESH) {
				return;
			} else if (type == STATE_COMPELETED) {
				if (mNotifyDisplay == null) {
					return;
				} else {
					state = mNotifyDisplay.getState();
					progress = mNotifyDisplay.getProgress();
					proName = mNotifyDisplay.getProvinceName();
				}
			}

			try {
				// Errors while drawing are printed and swallowed, so a bad notification update
				// never reaches the state listener.
				refreshData(type, proName, progress, state);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 修改通知栏进度条
	 * 
	 * @param isExsitSoft
	 *            通知更新类型
	 * @param proName
	 *            数据包名称
	 * @param progress
	 *            进度 范围：0~100
	 * @param state
	 *            数据包状态
	 */
	private static void refreshData(int isExsitSoft, String proName, int progress, int state) {

		if (isExsitSoft == STATE_CLOSE_NOTIFY) {
			if (manager != null)
				manager.cancel(NOTIFICATION_ID);
		} else if (isExsitSoft == STATE_EXSIT_SOFT) {

			// State 4 is drawn with the completed icon and text. Any other state is drawn as
			// paused with its percentage.
			if (state == 4) {
				notification.icon = R.drawable.notify_completed;

				notification.contentView.setProgressBar(
						R.id.data_manager_notify_progress_id, 100, progress, false);

				notification.contentView.setTextViewText(
						R.id.data_manager_notify_center_city_id, proName
								+ "    完成");
				manager.notify(NOTIFICATION_ID, notification);

			} else {
				notification.icon = R.drawable.notify_pause;

				notification.contentView.setProgressBar(
						R.id.data_manager_notify_progress_id, 100, progress, false);

				notification.contentView.setTextViewText(
						R.id.data_manager_notify_center_city_id, proName
								+ "    暂停    " + progress + "%");
				manager.notify(NOTIFICATION_ID, notification);
			}
		} else if (isExsitSoft == STATE_REFRESH) {

			if (notification == null || manager == null)
				return;
			notification.icon = R.drawable.notify_loading;
			// The bar's maximum is 100, so progress is a percent. For example, progress 37 shows
			// "name    下载中    37%".
			notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100,
					progress, false);

			notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id,
					proName + "    下载中    " + progress + "%");
			manager.notify(NOTIFICATION_ID, notification);
		} else if (isExsitSoft == STATE_COMPELETED) {

			// When the run ends in state 4, the notification is removed. Otherwise it stays as a
			// paused entry showing the percent reached.
			if (state == 4) {
				manager.cancel(NOTIFICATION_ID);
			} else {
				notification.icon = R.drawable.notify_pause;
				notification.contentView.setProgressBar(
						R.id.data_manager_notify_progress_id, 100, progress, false);

				notification.contentView.setTextViewText(
						R.id.data_manager_notify_center_city_id, proName
								+ "    暂停    " + progress + "%");
				manager.notify(NOTIFICATION_ID, notification);
			}
		}
	}

}
