/*
 * Generic listener for app finder events; subclasses must also handle onServerFound with the info
 * of a found service.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 查找器的监听：接收 AppFinderEvent，找到服务时回调 onServerFound
 */
@SuppressWarnings("rawtypes")
public abstract class BaseAppFinderListener implements Listener.GenericListener {
	public abstract void onServerFound(ServerInfo serverInfo);
}
