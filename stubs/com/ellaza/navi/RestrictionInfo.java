// Stand-in for the navigation engine's RestrictionInfo: restriction facts of a route.
package com.ellaza.navi;

public class RestrictionInfo {
	public int type;
	public String description;
}
