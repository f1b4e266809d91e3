/*
 * Runs one sync round at a time as a process-wide singleton. start2 queues four jobs: favorites,
 * often-used addresses, history and search. It attaches a listener to each job, then starts them
 * all. Each finished job raises completedTaskCount, and the ratio of finished jobs to queued jobs
 * goes to observers as progress. When the count reaches the queue size, the results are combined
 * and the sync time is stored on full success. The queue, counter and running flag are then reset
 * before observers get the finished jobs.
 */
package com.ellaza.android.sync;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.sync.task.FavoriteSynchroTask;
import com.ellaza.android.sync.task.HistorySynchroTask;
import com.ellaza.android.sync.task.JobListener;
import com.ellaza.android.sync.task.OftenUseSynchroTask;
import com.ellaza.android.sync.task.SearchSynchroTask;
import com.ellaza.android.sync.task.SynchroJob;
import com.ellaza.android.sync.task.SynchroListener;
import com.ellaza.android.sync.task.SynchroObservable;

import java.util.ArrayList;
import java.util.List;

public class SyncManager {

	/**
	 * Created on the first getInstance call; the static synchronized method keeps concurrent first
	 * calls from building two instances.
	 */
	private static SyncManager instance = null;

	/**
	 * Registered SynchroListeners receive both the progress fractions and the final list of jobs.
	 */
	private final SynchroObservable observable = new SynchroObservable();

	// 需要同步的任务队列
	private List<SynchroJob> tasks = new ArrayList<SynchroJob>();

	// 已经完成的任务的数量
	private int completedTaskCount = 0;

	/**
	 * True from start2 until onAllTasksFinished, so a second start2 during a round returns without
	 * queuing more jobs.
	 */
	private boolean running = false;

	/**
	 * Set when a round starts, not when it finishes, and the public setter can overwrite it.
	 */
	private long lastSyncTime = 0;

	public synchronized static SyncManager getInstance() {
		if (instance == null) {
			instance = new SyncManager();
		}
		return instance;
	}

	private SyncManager() {
	}

	public void addObserver(SynchroListener listener) {
		observable.registerObserver(listener);
	}

	public void removeObserver(SynchroListener listener) {
		observable.unregisterObserver(listener);
	}

	private void onAllTasksFinished() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		// Only a combined result of 0 records the user sync time in UserPreferences.
		int results = SynchroListener.combineResults(tasks);
		if (results == 0) {
			UserPreferences.setSynchroUserTime(System.currentTimeMillis());
		}
		// The finished list is kept aside while the field, counter and flag are reset first. An
		// observer that calls start2 from notifyResults therefore finds running false and an empty
		// queue, but still receives the old jobs.
		final List<SynchroJob> tasksTemp = tasks;
		tasks = new ArrayList<SynchroJob>();
		completedTaskCount = 0;
		setRunning(false);
		observable.notifyResults(tasksTemp);
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
			}
		});

	}

	private void updateProgress(double d) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "d=" + d);
		}
		observable.notifyProgress(d);
	}

	/**
	 * Each onJobChanged call on the job counts as one completion in onTaskFinished.
	 */
	private void addTask(SynchroJob synchroTask) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "synchroTask=" + synchroTask);
		}
		tasks.add(synchroTask);
		synchroTask.addObserver(new JobListener() {
			@Override
			public void onJobChanged(SynchroJob iSynchroJobController) {
				if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
					Log.i(LogTag.USER_CENTER, iSynchroJobController.getClass()
							.getSimpleName()
							+ ".complete() outcomeCode="
							+ iSynchroJobController.getResult());
				}
				onTaskFinished();
			}
		});
	}

	/**
	 * The counter is cast to double before dividing. With four jobs, the second finish reports 2/4
	 * = 0.5, and the fourth reports 1.0 and ends the round.
	 */
	private void onTaskFinished() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> ");
		}
		completedTaskCount++;
		updateProgress((double) completedTaskCount / tasks.size());
		if (completedTaskCount == tasks.size()) {
			onAllTasksFinished();
		}
	}

	/** 启动同步任务 */
	public void start2() {
		if (isRunning()) {
			if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
				Log.i(LogTag.USER_CENTER, getClass().getSimpleName()
						+ ".start() return");
			}
			return;
		}
		if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
			Log.i(LogTag.USER_CENTER, getClass().getSimpleName()
					+ ".start() pass");
		}
		// The flag is set before any job is queued or started, so a reentrant start2 during job
		// startup returns early.
		setRunning(true);
		setLastSyncTime(System.currentTimeMillis());
		addTask(new FavoriteSynchroTask());
		addTask(new OftenUseSynchroTask());
		addTask(new HistorySynchroTask());
		addTask(new SearchSynchroTask());
		updateProgress(0);
		// Jobs start only after all four are queued. A job that finishes inside start() therefore
		// sees tasks.size() of 4, not 1, and cannot end the round early.
		for (SynchroJob task : tasks) {
			task.start();
		}
	}

	public boolean isRunning() {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, " -->> , isRunning = " + running);
		}
		return running;
	}

	private void setRunning(boolean b) {
		if (Log.isLoggable(LogTag.USER_CENTER, Log.VERBOSE)) {
			Log.d(LogTag.USER_CENTER, "isRunning=" + b);
		}
		this.running = b;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

}
