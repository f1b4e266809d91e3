/*
 * Holds one queued route request: its own copy of the route points and plan settings, the listener
 * to notify, and an optional NaviConfig for use after routing completes. cancel and isQueued
 * delegate to the RouteTaskScheduler singleton.
 */
package com.ellaza.android.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 任务，用于封装某次任务。
 */
public class RouteTask {

	/** 配置 : 用于算路之后的导航。 */
	private NaviConfig naviConfig;
	
	private RoutePoisInfo poisInfo;
	/** 算路监听 */
	private Listener.GenericListener<RouteEventInfo> listener;

	private boolean cancelled;

	/**
	 * The scheduler singleton, captured when the task is built.
	 */
	private final RouteTaskScheduler scheduler = RouteTaskScheduler.getInstance();

	/**
	 * 
	 * @param listener 不能为空，否则没有意义
	 */
	public RouteTask(@NonNull RoutePoisInfo poisInfo, @NonNull Listener.GenericListener<RouteEventInfo> listener) {
		
		// The plan settings are copied onto the clone explicitly, so the task routes with the
		// settings the caller had when it was built.
		this.poisInfo = RoutePoisInfo.clonePoisInfo(poisInfo);
		//复制路线规划参数
		this.poisInfo.getRoutePlan().setTransportationType(poisInfo.getRoutePlan().getTransportationType());
		this.poisInfo.getRoutePlan().setRoutePreference(poisInfo.getRoutePlan().getRoutePreference());
		this.poisInfo.getRoutePlan().enablePhysicalRestriction(poisInfo.getRoutePlan().isPhysicalRestrictionEnabled());
		this.poisInfo.getRoutePlan().enableRegulationCondition(poisInfo.getRoutePlan().isRegulationConditionEnabled());
		this.poisInfo.getRoutePlan().enableTimeCondition(poisInfo.getRoutePlan().isTimeConditionEnabled());
		// Vehicle info is copied only when present; otherwise the clone keeps its own value.
		if(poisInfo.getRoutePlan().getVehicleInfo()!=null){
			this.poisInfo.getRoutePlan().setVehicleInfo(poisInfo.getRoutePlan().getVehicleInfo());	
		}
		this.listener = listener;
	}
	
	/**
	 * 构造路线任务
	 * @param poisInfo 算路的具体点组合信息
	 * @param listener 算路监听，不能为空，否则没有意义
	 * @param naviConfig 导航参数设置
	 */
	public RouteTask(@NonNull RoutePoisInfo poisInfo, @NonNull Listener.GenericListener<RouteEventInfo> listener, @Nullable NaviConfig naviConfig) {
		this(poisInfo, listener);
		this.naviConfig = naviConfig;
	}

	/**
	 * 获取任务运行结束后，自动启动导航的一些参数配置
	 */
	public @Nullable
	NaviConfig getNaviConfig() {
		return naviConfig;
	}

	public @NonNull
	RoutePoisInfo getPoisInfo() {
		return poisInfo;
	}

	public @NonNull
	Listener.GenericListener<RouteEventInfo> getListener() {
		return listener;
	}

	/**
	 * 返回该给定任务是否已经被取消
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 取消当前任务。<br>
	 * 该方法会处理业务，并导致消息和页面改变。
	 */
	public boolean cancel() {
		// Returns false when the task is not in the scheduler. A queued task is removed and sent
		// CANCELLED; the running task has its routing cancelled instead.
		return scheduler.cancelTask(this);
	}

	/**
	 * 返回当前任务是否在队列之中
	 */
	public boolean isQueued() {
		// Also true for the task currently being routed, which sits at the head of the queue.
		return scheduler.containsTask(this);
	}

	/**
	 * 通知回调方法
	 */
	public void notifyEvent(RouteEventInfo event) {
		if (listener != null) {
			listener.onEvent(event);
		}
	}


}
