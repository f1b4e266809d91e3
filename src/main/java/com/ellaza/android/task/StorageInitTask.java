/*
 * Prepares storage and user data at launch. It first applies a storage location chosen earlier,
 * then initializes the app directories. After that it sets up the SD card helper, the app
 * initializer, statistics and user storage, all with the global context. The user id is set on
 * user storage only after that storage has been prepared and loaded, and the task finishes
 * synchronously.
 */
package com.ellaza.android.task;

import com.ellaza.android.manager.UserStorage;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.util.sdcard.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.prefs.AppSettings;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.util.AppInitializer;
import com.ellaza.android.util.DeviceUtil;
import com.ellaza.android.util.account.UserInfo;
import com.ellaza.android.util.path.AppPathUtil;

/**
 * 用于处理存储设备相关。初始化路径等。
 */
public class StorageInitTask<T> extends BaseTask {
	
	@Override
	public void doWork() {

		int storage = AppSettings.getStorageTypeTemp();
		// -1 means no pending change. Any other value becomes the storage index, and the pending
		// value is reset so it is applied only once.
		if (storage != -1) { // 存储目录修改了
			AppPathUtil.setStorageIndex(storage);
			// 清除标志位
			AppSettings.resetStorageTypeTemp();
			
			if (Log.isLoggable(LogTag.STORAGE_DEVICE, Log.DEBUG)) {
				Log.i(LogTag.STORAGE_DEVICE, "上次更改了数据存储目录，现在要生效啦");
			}
			
			android.util.Log.d("STORAGE_DEVICE", "上次更改了数据存储目录，现在要生效啦>>>" + storage);
		}
		AppPathUtil.initDirectories();// 初始化目录
		SdcardUtil.initInstance(GlobalUtil.getContext());
		AppInitializer.init(DeviceUtil.getDeviceInfo(), GlobalUtil.getContext());
		MapbarMobStat.readyToStatistic(GlobalUtil.getContext());
		MapbarMobStat.prestrain(GlobalUtil.getContext());
		UserStorage.getInstance().prepare(GlobalUtil.getContext());
		UserStorage.getInstance().load(GlobalUtil.getContext());
		
		UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
		// With no logged-in user, the user id is set to an empty string.
		UserStorage.getInstance().setUserId(userInfo == null ? "" : userInfo.getUserId());
		
		finish();
	}
	
}
