/*
 * Singleton that runs one round of user-data sync. start() adds four tasks, hooks each to
 * completeTask, then starts them all. completeTask counts finishes and reports the finished
 * fraction as progress. When the count reaches the list size, allComplete saves the sync time if
 * the combined code is 0, resets the state, notifies the registered observers and posts a POI
 * refresh.
 */
package com.ellaza.android.mapbarmap.user.synchro;

import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.android.mapbarmap.user.synchro.favorite.FavoriteSynchroTask;
import com.ellaza.android.mapbarmap.user.synchro.favorite.HistorySynchroTask;
import com.ellaza.android.mapbarmap.user.synchro.favorite.OftenAddressSynchroTask;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SearchSynchroTask;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroCenterObservable;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroCenterObserver;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroTaskAbs;
import com.ellaza.android.mapbarmap.user.synchro.favorite.SynchroTaskObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * SynchroCenter 
 * <ul>
 * <b>Description:</b>
 * <li>
 * 这里负责所有信息的同步，包括收藏，地址簿等
 * </li>
 * </ul>
 * 
 */
public class SynchroCenter {
	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static SynchroCenter instance = null;

	// 同步回调
	private final SynchroCenterObservable mSynchroCenterObservable = new SynchroCenterObservable();
	// 任务列表
	private List<SynchroTaskAbs> mTaskList = new ArrayList<SynchroTaskAbs>();
	// 已完成任务数
	private int mCompleteTaskCount = 0;
	// 同步进行中
	private boolean isRunning = false;
	/**
	 * Set at each start() and never cleared, so after a run it still holds that run's start time.
	 */
	private long synchroStartTime = 0;
	
	/**
	 * synchronized so two threads calling at once cannot create two instances.
	 */
	public static synchronized SynchroCenter getInstance() {
		if (instance == null) {
			instance = new SynchroCenter();
		}
		return instance;
	}

	private SynchroCenter() {

	}

	// 注册回调
	public void registerObservable(SynchroCenterObserver observer) {
		mSynchroCenterObservable.registerObserver(observer);
	}

	public void unregisterObservable(SynchroCenterObserver observer) {
		mSynchroCenterObservable.unregisterObserver(observer);
	}
	
	// 任务完成
	private void allComplete() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		// Computed while mTaskList still holds the finished tasks, before the swap below replaces
		// it.
		int finalOutcomeCode = SynchroCenterObserver
				.finalOutcomeCode(mTaskList);
		// 成功则记录同步时间
		if (finalOutcomeCode == 0) {
			UserInfoStorage.saveUserSynchroTime(System.currentTimeMillis());
		} 
		// Observers get the detached old list while the fields are reset and isRunning is cleared
		// first, so an observer that calls start() from complete() begins a fresh run with an
		// empty list and a zero count.
		List<SynchroTaskAbs> temp = mTaskList;
		mTaskList = new ArrayList<SynchroTaskAbs>();
		mCompleteTaskCount = 0;
		setRunning(false);
		mSynchroCenterObservable.complete(temp);
		
		//稍后刷新同步标记
		NaviApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Runs later on the application handler, after every observer has been told.
				NaviManager.getNaviManager().updateMyPois();
			}
		});
	}

	// 同步进度
	private void progress(double d) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "d=" + d);
		}
		mSynchroCenterObservable.progress(d);
	}

	// 添加任务
	private void addTask(SynchroTaskAbs synchroTask) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "synchroTask=" + synchroTask);
		}
		mTaskList.add(synchroTask);
		// Each task's completion feeds back into completeTask, which is how the run knows when all
		// tasks are done.
		synchroTask.registerSynchroTaskObservable(new SynchroTaskObserver() {
			@Override
			public void complete(SynchroTaskAbs synchroTask) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER,
							synchroTask.getClass().getSimpleName()
									+ ".complete() outcomeCode="
									+ synchroTask.getOutcomeCode());
				}
				completeTask();
			}
		});
	}

	// 完成任务
	private void completeTask() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		mCompleteTaskCount++;
		// The cast avoids integer division. With four tasks, the first finish reports 1/4.0 = 0.25
		// and the fourth reports 1.0, which also triggers allComplete.
		progress(mCompleteTaskCount / (double) mTaskList.size());
		if (mCompleteTaskCount == mTaskList.size()) {
			allComplete();
		}
	}

	/**
	 * 开始同步
	 * <ul>
	 * <b>Description:</b>
	 * <li>
	 * </li>
	 * </ul>
	 * <br>
	 */
	public void start() {
		// A second start() during a run changes nothing and does not queue another round.
		if (isRunning()) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, getClass().getSimpleName() + ".start() return");
			}
			return;
		} else {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, getClass().getSimpleName() + ".start() pass");
			}
		}
		setRunning(true);
		setSynchroStartTime(System.currentTimeMillis());
		addTask(new FavoriteSynchroTask());
		addTask(new OftenAddressSynchroTask());
		addTask(new HistorySynchroTask());
		addTask(new SearchSynchroTask());
		// Observers get 0 as the first progress value of the new run.
		progress(0);
		// All four tasks are added before any is started, so even a task that finishes inside its
		// own start() is counted against the full size of 4.
		for (SynchroTaskAbs st : mTaskList) {
			st.start();
		}
	}

	/**
	 * 检测任务是否正在运行
	 * <ul>
	 * <b>Description:</b>
	 * <li>
	 * </li>
	 * </ul>
	 * <br>
	 * @return true 表示运行
	 */
	public boolean isRunning() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		return isRunning;
	}

	/**
	 * Private, and cleared only in allComplete, so a run ends only when every task has reported
	 * completion.
	 */
	private void setRunning(boolean isRunning) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "isRunning=" + isRunning);
		}
		this.isRunning = isRunning;
	}

	public long getSynchroStartTime() {
		return synchroStartTime;
	}

	public void setSynchroStartTime(long synchroStartTime) {
		this.synchroStartTime = synchroStartTime;
	}
	
	
}
