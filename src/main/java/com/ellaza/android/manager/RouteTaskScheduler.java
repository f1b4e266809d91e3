/*
 * Runs route tasks one at a time from a queue whose head is the task NaviSessionManager is
 * currently routing. addTask checks the points and starts the engine only if the queue was empty.
 * Engine events reach RouteTaskEventListener: STARTED is passed to the head task, while CANCELLED,
 * FAILED, COMPLETE and any other event remove the head, start the next task, and then notify the
 * removed one. A task that fails its point check gets FAILED with a code at once and is never
 * queued.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/**
 * 路线任务的调度器。<br>
 * 算路之间需要等待对方完成。 本类保存即将引用的任务。待之前已完成，
 * 就顺序引用任务。
 *
 */
public class RouteTaskScheduler {

	private static final class SingletonHolder {
		private static final RouteTaskScheduler INSTANCE = new RouteTaskScheduler();
	}

	/**
	 * Created before the constructor runs, so it exists when it is registered with the engine.
	 */
	private RouteTaskEventListener eventListener = new RouteTaskEventListener();
	
	public static RouteTaskScheduler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private NaviSessionManager routeEngine = NaviSessionManager.getInstance();

	private ArrayList<RouteTask> routeTasks = new ArrayList<RouteTask>();

	private RouteTaskScheduler() {
		routeEngine.addRouteStartListener(eventListener);
	}

	/**
	 * 取消给定的任务。 给定任务可能正在运行也可能正在队列中。 如果正在运行，则取消。 如果正在队列中，则从任务队列中删除自身并通知取消。
	 * 
	 * @return 是否取消或删除成功
	 */
	boolean cancelTask(RouteTask task) {
		boolean result = true;
		// Index 0 is the running task and any higher index is a waiting one.
		int at = routeTasks.indexOf(task);
		switch (at) {
		case -1:
			result = false;
			break;
		case 0:
			// 正在运行
			routeEngine.getNaviSession().cancelRouting();
			break;
		default:
			// 正在队列中
			routeTasks.remove(at);
			RouteEventInfo event = new RouteEventInfo();
			event.setEvent(RouteEventType.CANCELLED);
			task.notifyEvent(event);
		}
		return result;
	}

	/**
	 * 判断给定任务是否在队列中
	 */
	boolean containsTask(RouteTask task) {
		boolean result = true;
		// Any index of zero or more, including the running head, counts as contained.
		switch (routeTasks.indexOf(task)) {
		case -1:
			result = false;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 添加给定任务
	 */
	protected void addTask(RouteTask task) {
		RoutePoisInfo pois = task.getPoisInfo();
		if (pois.getEndPoi() == null) {
			// A missing end throws instead of producing a FAILED event.
			throw new RuntimeException("end is null");
		}
		if (checkPois(task)) {
			// This is computed before adding, because only a task added to an empty queue starts
			// the engine here; later tasks wait for finishCurrentTask.
			boolean isFirst = routeTasks.isEmpty();
			routeTasks.add(task);
			if (isFirst) {
				if(Log.isLoggable(LogTag.NAVI, Log.VERBOSE)) {
					Log.d(LogTag.NAVI, " -->> rule = " + pois.getRoutePlan().getRoutePreference());
				}
				routeEngine.startRoute(pois);
			}
		}
	}

	private boolean checkPois(RouteTask task) {
		RoutePoisInfo pois = task.getPoisInfo();
		// Checks run in the order start, vias, end, and the first failure stops them. The start
		// and end call checkAndSupplement before reporting; the vias do not.
		if (!pois.getStartPoi().getCouldUse()) {
			pois.getStartPoi().checkAndSupplement();
			notifyCheckFailed(task, STEP_START_POI);
			return false;
		}
		ArrayList<Poi> viaPois = pois.getViaPois();
		if (viaPois.size() > 0) {
			for (int i = 0; i < viaPois.size(); i++) {
				if (!viaPois.get(i).getCouldUse()) {
					notifyCheckFailed(task, STEP_VIA_POI);
					return false;
				}
			}
		}
		if (!pois.getEndPoi().getCouldUse()) {
			pois.getEndPoi().checkAndSupplement();
			notifyCheckFailed(task, STEP_END_POI);
			return false;
		}
		return true;
	}

	private void notifyCheckFailed(RouteTask task, int step) {
		RouteEventInfo event = new RouteEventInfo();
		event.setEvent(RouteEventType.FAILED);
		switch (step) {
		case STEP_START_POI:
			event.setFailureCode(100);
			break;
		case STEP_VIA_POI:
			event.setFailureCode(101);
			break;
		case STEP_END_POI:
			event.setFailureCode(102);
			break;
		}
		// The listener is called directly, without notifyEvent's null check; a start failure gives
		// code 100, a via failure 101 and an end failure 102.
		task.getListener().onEvent(event);
	}

	/**
	 * 开始第一个任务。或是添加新任务，或是当前任务完成。<br>
	 * 如果队列为空，则什么都不做。
	 */
	private void startFirstTask() {
		if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
			Log.i(LogTag.ROUTE, " -->> , routeTasks.size() = " + routeTasks.size());
		}
		if (routeTasks.size() > 0) {
			RouteTask task = currentTask();
			routeEngine.startRoute(task.getPoisInfo());
		}
	}

	/**
	 * 完成第一个任务，即当前任务。前提：队列至少已有一个任务。
	 */
	private void finishCurrentTask(RouteEventInfo event) {
		NaviSessionManager.getInstance().updateDataPreference();
		// Fails on an empty queue. The next task is started before the finished task is notified,
		// so a task its listener adds will queue behind the new head.
		RouteTask task = routeTasks.remove(0);
		startFirstTask();
		task.notifyEvent(event);
	}

	/**
	 * 获取当前正在处理的任务。当时仅当队列不为空时候才可以调用。
	 */
	private RouteTask currentTask() {
		return routeTasks.get(0);
	}

	private class RouteTaskEventListener implements Listener.GenericListener {
				
		public void handleEvent(RouteEventInfo eventInfo) {
			String info = null;
			if(Log.isLoggable(LogTag.ROUTE, Log.DEBUG)) {
				info = String.valueOf(eventInfo);
				Log.i(LogTag.ROUTE, " -->> , eventInfo = " + info);
			}
			switch (eventInfo.getEvent()) {
				case STARTED:{
					// STARTED is passed on without removing the head, since routing is still in
					// progress.
					currentTask().notifyEvent(eventInfo);
					VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(5);
					break;
				}
				case CANCELLED:	{
					finishCurrentTask(eventInfo);
					//打开目的地统计开关
					DestinationStatisticsManager.setEnabled(true);
					break;
				}
				case FAILED:{
					finishCurrentTask(eventInfo);
					//打开目的地统计开关
					DestinationStatisticsManager.setEnabled(true);
					VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(7);
					break;
				}
				case COMPLETE:{
					// The receiver gets a fresh clone of the finished task's points together with
					// its NaviConfig, both attached before the head is removed.
					eventInfo.setRoutePoisInfo(RoutePoisInfo.clonePoisInfo(currentTask().getPoisInfo()));
					eventInfo.setNaviConfig(currentTask().getNaviConfig());
					//开始目的地统计
					if (DestinationStatisticsManager.isEnabled()
							&& (NaviStatus.NAVIGATING.isActive())
							&& NaviStatus.REAL_NAVI.isActive()) {
						DestinationStatisticsManager.collectStartInfo();
					} else {
						DestinationStatisticsManager.setEnabled(true);
					}
					finishCurrentTask(eventInfo);
					VoiceControlImpl.InstanceHolder.INSTANCE.setVolume(6);
					break;
				}
				default:{
					// Any other event type also ends the current task and starts the next one.
					finishCurrentTask(eventInfo);
					break;
				}
			}
		}

		@Override
		public void onEvent(BaseEventInfo event) {
			handleEvent((RouteEventInfo) event);
		}
	}

	/**
	 * Step codes passed from checkPois to notifyCheckFailed, which turns them into failure codes.
	 */
	private final int STEP_START_POI = 1;
	private final int STEP_VIA_POI = 2;
	private final int STEP_END_POI = 3;
}
