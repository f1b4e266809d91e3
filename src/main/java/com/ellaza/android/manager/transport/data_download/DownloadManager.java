/*
 * Singleton that runs download tasks, keeps each task's latest remaining-time estimate, and relays
 * task events to weakly held listeners stamped with the manager's task id. It also reports
 * progress back to the server at a reduced rate. addTask creates a DownloadTask wired by
 * createTask, stores it in tasks and starts it. The task's event listener forwards every event. On
 * DOADLOADING it stores the event as lastProgressInfo and notifies progressReducer, whose
 * onLowFrequency sends a GET to /datastore/download_progress. OVER, FAIL, cancelTask and stopAll
 * remove entries from both tasks and remainingTimes, and OVER also deletes temporary files once no
 * tasks remain.
 */
package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.AppConstants;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpExecutor;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.http.RequestConfigurator;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.manager.transport.command.FirstLinkCommand;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.reducer.ContinuousFrequencyReducer;
import com.ellaza.android.mapbarmap.util.reducer.FrequencyReducerListener;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class DownloadManager {
	private Map<Integer, DownloadTask> tasks = new Hashtable<Integer, DownloadTask>();
	/**
	 * Filled by each task's RemainingTimeListener; a missing entry is read as 0 by
	 * getRemainingTime.
	 */
	private Map<Integer, Long> remainingTimes = new HashMap<Integer, Long>();
	private WeakGenericListeners<DownloadEventInfo> listeners = new WeakGenericListeners<DownloadEventInfo>();
	
	/**
	 * The most recent DOADLOADING event, already stamped with its task id; it is shared across all
	 * tasks, so when the reducer fires only the latest task's progress is reported.
	 */
	private DownloadEventInfo lastProgressInfo;
	
	/**
	 * Progress events only call highFrequency() on this reducer, and the server report is sent
	 * from onLowFrequency(), so requests follow the reducer's 1000 interval rather than every
	 * event.
	 */
	private ContinuousFrequencyReducer progressReducer = new ContinuousFrequencyReducer(1000, new FrequencyReducerListener() {
		@Override
		public void onLowFrequency() {
			// Nothing to report until at least one progress event has arrived.
			if (lastProgressInfo == null)
				return;
			
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
				Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD,
						" -->> updateRomoteProgress ");
			}
			// 报告进度
			reportProgress(tasks.get(lastProgressInfo.getTaskId()),
					lastProgressInfo.getProgress(), getRemainingTime(lastProgressInfo.getTaskId()));
		}
	});
	/**
	 * Shared counter; ids start at 0, grow by one per addTask call, and are never reused.
	 */
	private static int nextTaskId = 0;

	public static DownloadManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * INSTANCE is created on the first getInstance call, when this holder class is initialized.
	 */
	private static final class InstanceHolder {
		private static final DownloadManager INSTANCE = new DownloadManager();
	}

	private DownloadManager() {
	}

	/**
	 * The id is returned even when start throws; in that case the task is already removed, and
	 * listeners receive a FAIL event carrying that id.
	 */
	public int addTask(JSONObject transferObject, String domain, String filePath) {
		int taskId = nextTaskId++;
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String log = " -->> task id = " + taskId;
			Log.d(LogTag.TRANSPORT_DOWNLOAD, log);
			LogUtil.printConsole(log);
		}
		
		DownloadTask task = createTask(taskId);
		// The task is stored before start so that events fired during start can find it.
		tasks.put(taskId, task);
		try {
			task.start(transferObject, domain, filePath);
		} catch (Exception e) {
			tasks.remove(taskId);
			remainingTimes.remove(taskId);
			DownloadEventInfo event = new DownloadEventInfo();
			event.setEvent(DownloadEventInfo.DownloadState.FAIL);
			event.setTaskId(taskId);
			listeners.conveyEvent(event);
		}
		return taskId;
	}

	/**
	 * Acts only when no tasks remain, deleting files in the data path whose names contain
	 * ".sending_" + key + "_"; while any task is present, all such files are kept.
	 */
	private void cleanTempFiles() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String log = " -->> tasks num = " + tasks.size();
			Log.d(LogTag.TRANSPORT_DOWNLOAD, log);
			LogUtil.printConsole(log);
		}

		if (tasks.isEmpty()) {
			File[] files = new File(AppPathUtil.getDataPath()).listFiles();
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				String log = " -->> files = " + Arrays.toString(files);
				Log.d(LogTag.TRANSPORT_DOWNLOAD, log);
				LogUtil.printConsole(log);
			}

			for (File file : files) {
				if (file.getName().contains(".sending_" + AppConstants.ANDROID_TRINITY_KEY + "_")) {
					file.delete();
					if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
						String log = " -->> delete : " + file.getName();
						Log.d(LogTag.TRANSPORT_DOWNLOAD, log);
						LogUtil.printConsole(log);
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when no estimate has been recorded or the task has been removed.
	 */
	public long getRemainingTime(int taskId) {
		return remainingTimes.get(taskId) == null ? 0 : remainingTimes.get(taskId);
	}
	
	/**
	 * Both listeners capture taskId, so every event and estimate from this task is keyed by the
	 * manager's id.
	 */
	private DownloadTask createTask(final int taskId) {
		DownloadTask task = new DownloadTask();
		task.setRemainingTimeListener(new DownloadTask.RemainingTimeListener() {
			@Override
			public void onRemainingTime(long surplusTime) {
				remainingTimes.put(taskId, surplusTime);
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String log = " -->> id = " + taskId + ","
							+ "surplusTime = " + surplusTime;
					Log.d(LogTag.TRANSPORT_DOWNLOAD, log);
					LogUtil.printConsole(log);
				}
			}
		});
		
		task.setEventListener(new Listener.GenericListener() {
			@Override
			public void onEvent(BaseEventInfo event) {
				handleEvent((DownloadEventInfo) event);
			}

			public void handleEvent(DownloadEventInfo event) {
				// Forwarding comes first, so listeners see OVER or FAIL before the task is removed
				// from the maps.
				forwardEvent(event);

				switch (event.getEvent()) {
				case DOADLOADING:
					if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
						String logMsg = " -->> progress = " + event.getProgress();
						Log.d(LogTag.TRANSPORT_DOWNLOAD, logMsg);
						LogUtil.printConsole(logMsg);
					}
					
					// The id is stamped onto the event so onLowFrequency can look up the task and
					// its remaining time.
					event.setTaskId(taskId);
					lastProgressInfo = event;
					
					progressReducer.highFrequency();
					break;
				case OVER:
					tasks.remove(taskId);
					remainingTimes.remove(taskId);
					cleanTempFiles();
					break;
				case FAIL:
					tasks.remove(taskId);
					remainingTimes.remove(taskId);
					break;
				}
			}

			// A fresh object is delivered, so listeners never share the instance held in
			// lastProgressInfo.
			private void forwardEvent(DownloadEventInfo event) {
				// Detail, extra, progress, event type and id are copied.
				DownloadEventInfo toDeliver = new DownloadEventInfo();
				toDeliver.setDetail(event.getDetail());
				toDeliver.setProgress(event.getProgress());
				toDeliver.setExtra(event.getExtra());
				toDeliver.setEvent(event.getEvent());
				toDeliver.setTaskId(taskId);
				listeners.conveyEvent(toDeliver);
			}
		});
		
		return task;
	}

	/**
	 * Throws RuntimeException for an unknown id, including one already removed after OVER or FAIL.
	 */
	public void cancelTask(int id) {
		DownloadTask task = tasks.get(id);
		if (task == null) {
			throw new RuntimeException("未找到任务");
		}
		task.cancel();
		tasks.remove(id);
		remainingTimes.remove(id);
	}

	/**
	 * Cancels every task, then empties both maps in one step.
	 */
	public synchronized void stopAll() {
		for (DownloadTask task : tasks.values()) {
			task.cancel();
		}
		tasks.clear();
		remainingTimes.clear();
	}

	public void addListener(Listener.GenericListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Incremented only when verbose logging is on, because the increment sits inside the log
	 * check.
	 */
	private int requestCount = 0;
	
	/**
	 * The task may be null if it was removed before the reducer fired; empty token headers are
	 * then sent.
	 */
	private void reportProgress(final DownloadTask task, final double progress, final long remainingTime) {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String log = " -->> 第" + requestCount++ + "次请求";
			Log.d(LogTag.TRANSPORT_DOWNLOAD, log);
			LogUtil.printConsole(log);
		}
		
		RequestConfigurator rc = new RequestConfigurator() {

			@Override
			public void onPrepare(HttpRequest req) {
				// Server info is read when the request is prepared, not when the progress was
				// recorded.
				ServerInfo serverInfo = ServerAppManager.getInstance().getServerInfo();
				String url = FirstLinkCommand.buildUrl(serverInfo, "/datastore/download_progress");
				req.setUrl(url);
				req.setMethod(HttpMethod.GET);
				req.addHeader("app_token", task != null ? task.getAppToken() : "");
				req.addHeader("mission_token", task != null ? task.getMissionToken() : "");
				// Values are sent as their string form, e.g. progress 0.5 becomes "0.5" and
				// remainingTime 1200 becomes "1200".
				req.addParam("progress", progress + "");
				req.addParam("remainingTime", remainingTime + "");
			}

			@Override
			public void onResponse(HttpResponse res) {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> 服务端更新进度成功");
					LogUtil.printConsole(" -->> 服务端更新进度成功");
				}
			}

			@Override
			public void onError(HttpError err) {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					Log.d(LogTag.TRANSPORT_DOWNLOAD, " -->> 服务端更新进度失败");
					LogUtil.printConsole(" -->> 服务端更新进度失败");
				}
			}
		};

		HttpExecutor.execute(rc);
	}
}
