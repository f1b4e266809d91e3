// Stand-in for the navigation engine's CalloutStyle: how a mark's callout bubble looks.
package com.ellaza.map;

public class CalloutStyle {
	public Vector2DF anchor = new Vector2DF(0.5f, 0.5f);
	public int leftIcon;
	public int rightIcon;
	public int titleColor;
	public int subtitleColor;
}
