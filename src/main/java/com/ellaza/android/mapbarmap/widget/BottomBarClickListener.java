/*
 * Single-method callback that receives a BottomBar.BUTTONID.
 */
package com.ellaza.android.mapbarmap.widget;

public interface BottomBarClickListener {
	void onClick(BottomBar.BUTTONID id);
}
