/*
 * Keeps one shared download manager for route-broadcast voice packages, built on the first
 * getInstance call with a server URL and a storage folder under the app path. Download events from
 * the base class are passed on to at most one UI listener. Progress updates are throttled, and
 * most events go through runOnUiThread before they reach the listener. destory clears the
 * listener, so later events reach no one.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.text.TextUtils;

import com.ellaza.android.listener.UriType;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.path.AppPathUtil;

/**
 * 路线播报语音包管理器
 */
public class NNaviVoicePackageManager extends NBaseDatastoreManager {
	/**
	 * Single listener slot: addInnerStatusListener replaces any earlier listener and destory sets
	 * it to null, so callbacks copy it into a local before use.
	 */
	private IDatastoreUIListListener mDatastoreStatusListener = null;
	/**
	 * Minimum gap, in milliseconds, between progress notifications passed to the listener.
	 */
	private final long PROGRESS_UPDATE_DURATION = 400;
	/**
	 * Time of the last forwarded progress update. Starting at 0 lets the first update through,
	 * because the current time is far above 400.
	 */
	private long lastModifyItemTime = 0;

	private NNaviVoicePackageManager() {
		// A non-empty replacement URL from TestHelper wins; otherwise the configured TTS download
		// URL is used. The storage path comes from a static method because instance methods cannot
		// run before super.
		super(TextUtils.isEmpty(TestHelper.getInstance().getReplaceURL(UriType.VOICE_DATA_URL)) ? DatastoreConfig.getDownloadTTSUrl() : TestHelper
				.getInstance().getReplaceURL(UriType.VOICE_DATA_URL), getAppStoragePath());
	}

	private static String getAppStoragePath() {
		// Appends the datastore2 folder to the app path, so /x/app becomes /x/app/datastore2.
		return AppPathUtil.getAppPath() + "/datastore2";
	}

	/**
	 *  添加外部状态监听器
	 */
	public void addInnerStatusListener(IDatastoreUIListListener datastoreStatusListener) {
		this.mDatastoreStatusListener = datastoreStatusListener;
	}

	@Override
	public void start() {
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			String obj = String.valueOf(this);
			String appStoragePath = getAppStoragePath();
			Log.d(LogTag.DATA_STORE, " -->> , this = " + obj + ", getAppStoragePath() = " + appStoragePath);
		}
		super.start();
	}

	@Override
	public void destory() {
		mDatastoreStatusListener = null;
		super.destory();
	}

	@Override
	public void onDatastoreItemProgressUpdated(String key) {
		// The base class handles the update first; only the UI notification is throttled.
		super.onDatastoreItemProgressUpdated(key);
		long currentTime = System.currentTimeMillis();
		// 限制进度刷新频率
		if (currentTime - lastModifyItemTime > PROGRESS_UPDATE_DURATION) {
			lastModifyItemTime = currentTime;
			if (mDatastoreStatusListener != null) {
				final String key2 = key;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The field is read again when the task runs, because destory may have
						// cleared it between posting and running.
						IDatastoreUIListListener listener = mDatastoreStatusListener;
						if (listener != null) {
							listener.onDatastoreDownloadingListStatusUpdate(key2);
						}
					}
				});
			}
		}
	}

	/**
	 * Empty override: the base-class handling of this event does not run, and nothing reaches the
	 * listener.
	 */
	@Override
	public void onDatastoreItemInstallFinished(String key) {
	}

	@Override
	public void onDatastoreDownloadingListStatusUpdate(String key) {
		super.onDatastoreDownloadingListStatusUpdate(key);
		if (mDatastoreStatusListener != null) {
			// Unlike the other forwards, this one calls the listener on the calling thread and is
			// not throttled.
			mDatastoreStatusListener.onDatastoreDownloadingListStatusUpdate(key);
		}
	}

	/**
	 * Runs the task at once when the current thread has id 1; otherwise it posts the task to the
	 * handler from GlobalUtil. Callers must not assume the task has run when this returns.
	 */
	private void runOnUiThread(final Runnable runnable) {
		// 线程 id 为 1 时视为主线程
		if (Thread.currentThread().getId() == 1) {
			runnable.run();
		} else {
			GlobalUtil.getHandler().post(runnable);
		}
	}

	@Override
	public void onDatastoreDownloadingListStructUpdated(final String key) {
		super.onDatastoreDownloadingListStructUpdated(key);
		if (mDatastoreStatusListener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					IDatastoreUIListListener listener = mDatastoreStatusListener;
					if (listener != null) {
						listener.onDatastoreDownloadingListStructUpdated(key);
					}
				}
			});
		}
	}

	/**
	 * Empty override, like the install-finished one: no base handling runs and the listener is not
	 * told.
	 */
	@Override
	public void onDatastoreItemDeleteFinished(String key) {
	}

	@Override
	public void onDatastoreListInit(final boolean success) {
		super.onDatastoreListInit(success);
		if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
			Log.d(LogTag.DATA_STORE, " " + success + " " + System.currentTimeMillis());
		}
		// The finally block writes the end log even if posting the task throws.
		try {
			if (mDatastoreStatusListener != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						IDatastoreUIListListener listener = mDatastoreStatusListener;
						if (listener != null) {
							listener.onDatastoreListInit(success);
						}
					}
				});
			}
		} finally {
			if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
				Log.d(LogTag.DATA_STORE, " end " + success + " " + System.currentTimeMillis());
			}
		}
	}

	/**
	 * 获取{@link NNaviVoicePackageManager} 实例
	 * 
	 * @return {@link NNaviVoicePackageManager}
	 */
	public static NNaviVoicePackageManager getInstance() {
		// The holder class loads on the first call, so the manager is built lazily and once, under
		// the JVM's class-initialization locking.
		return InstanceHolder.instance;
	}

	private static final class InstanceHolder {
		private static final NNaviVoicePackageManager instance = new NNaviVoicePackageManager();
	}
}
