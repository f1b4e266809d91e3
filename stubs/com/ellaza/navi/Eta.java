// Stand-in for the navigation engine's Eta: the remaining time of the current route, in seconds, from its remaining length at the route's speed (NaviSession's progress).
package com.ellaza.navi;

public class Eta {
	public int getRemainingTime() {
		return NaviSession.getInstance().remainingTime();
	}
}
