/*
 * Singleton that starts a favorite sync task and blocks the calling thread on a one-count latch.
 * The wait ends when the task's observer fires or after 60 seconds, and success is then read from
 * the task state.
 */
package com.ellaza.android.controller;

import com.ellaza.android.sync.task.FavoriteSynchroTask;
import com.ellaza.android.sync.task.JobListener;
import com.ellaza.android.sync.task.SynchroJob;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 与服务端的收藏业务：在调用线程上等待收藏同步完成
 */
public class WebBusi {

	/** 等待同步结束的最长时间(秒) */
	private static final long WAIT_SECONDS = 60;

	private static final class InstanceHolder {
		private static final WebBusi INSTANCE = new WebBusi();
	}

	public static WebBusi getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private WebBusi() {
	}

	/**
	 * 从服务端取回全部收藏并与本地合并，不可在主线程调用
	 *
	 * @return 同步成功为 true
	 */
	public boolean getAllFavorite() {
		final CountDownLatch done = new CountDownLatch(1);
		FavoriteSynchroTask task = new FavoriteSynchroTask();
		task.addObserver(new JobListener() {
			@Override
			public void onJobChanged(SynchroJob job) {
				// The first change notification releases the wait, so the result reflects whatever
				// state the job has at that moment.
				done.countDown();
			}
		});
		task.start();
		try {
			done.await(WAIT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		return task.getResult() == SynchroJob.STATE_SUCCESS;
	}
}
