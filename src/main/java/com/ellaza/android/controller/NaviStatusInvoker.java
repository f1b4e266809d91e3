package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;

/**
 * 向导航状态监听器发出一次通知
 */
public interface NaviStatusInvoker extends WeakFilterSuccinctListeners.Invoker<NaviStatusFilterListener> {
}
