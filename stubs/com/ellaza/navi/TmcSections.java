// Stand-in for the navigation engine's TmcSections: traffic states along a route.
package com.ellaza.navi;

public class TmcSections {
	public int length;
	public int mode;
	public int[] states = new int[0];
	public int[] pixels = new int[0];
}
