/*
 * Result of a finder search: the main type, plus either a finder-specific enum value for SUB_EVENT
 * or a server for found results. The subEvent and found factories each fill one of the two, and
 * both server getters return the same field.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

/**
 * 查找器的事件，带找到的服务或查找器自己的子事件
 */
public class AppFinderEvent<T extends Enum<T>> extends BaseEventInfo<AppFinderEventType> {
	private T subEvent;
	private ServerInfo serverInfo;

	/**
	 * The plain constructor leaves both extras null, as used for NONE.
	 */
	public AppFinderEvent(AppFinderEventType type) {
		setEvent(type);
	}

	public static <T extends Enum<T>> AppFinderEvent<T> subEvent(T subEvent) {
		AppFinderEvent<T> event = new AppFinderEvent<T>(AppFinderEventType.SUB_EVENT);
		event.subEvent = subEvent;
		return event;
	}

	public static <T extends Enum<T>> AppFinderEvent<T> found(AppFinderEventType type, ServerInfo serverInfo) {
		AppFinderEvent<T> event = new AppFinderEvent<T>(type);
		event.serverInfo = serverInfo;
		return event;
	}

	public T getSubEvent() {
		return subEvent;
	}

	/** CHECK 事件中待确认的服务 */
	public ServerInfo getCheckingServerInfo() {
		return serverInfo;
	}

	/** CONNECTED 事件中已建立信任的服务 */
	public ServerInfo getConnectedServerInfo() {
		return serverInfo;
	}
}
