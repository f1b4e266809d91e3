/*
 * Event payload, typed on NaviRouteEventType, that carries one NaviConfig; the config may be null,
 * as the Nullable annotations on its accessors mark.
 */
package com.ellaza.android.manager;

import android.support.annotation.Nullable;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class NaviConfigEventInfo extends BaseEventInfo<NaviRouteEventType> {
	private NaviConfig config;
	@Nullable public NaviConfig getConfig() {
	  return config;
  }
	public void setConfig(@Nullable  NaviConfig config) {
	  this.config = config;
  }

}
