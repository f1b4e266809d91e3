// Stand-in for the navigation engine's GuidanceText: the next manoeuvre as text.
package com.ellaza.navi;

public class GuidanceText {
	public String action;
	public String name;
	public int turnIconId;
}
