// Stand-in for the navigation engine's TmcOptions: traffic update options of the session.
package com.ellaza.navi;

public class TmcOptions {
	public boolean enabled;
	public int rerouteCheckInterval;
	public int routeColorUpdateInterval;

	public TmcOptions(boolean enabled, int rerouteCheckInterval, int routeColorUpdateInterval) {
		this.enabled = enabled;
		this.rerouteCheckInterval = rerouteCheckInterval;
		this.routeColorUpdateInterval = routeColorUpdateInterval;
	}
}
