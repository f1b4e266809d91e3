/*
 * Event carrying one ServerAppManagerEventType, set at construction through the base event's
 * setter.
 */
package com.ellaza.android.manager.transport;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class ServerAppManagerEvent extends BaseEventInfo<ServerAppManagerEventType> {
	public ServerAppManagerEvent(ServerAppManagerEventType type) {
		setEvent(type);
	}
}
