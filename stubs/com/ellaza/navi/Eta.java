// Stand-in for the navigation engine's Eta: the remaining time of the current route.
package com.ellaza.navi;

public class Eta {
	public int getRemainingTime() {
		return 0;
	}
}
