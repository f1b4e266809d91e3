/*
 * Callback through which top bars report which button was tapped.
 */
package com.ellaza.android.mapbarmap.widget;

public interface SimpleTopBarClickListener {
	public void onClick(SuperTopBar.SUPERTOPBUTTONID id);
}
