/*
 * Callback that receives which top bar button was clicked, as a SUPERTOPBUTTONID value.
 */
package com.ellaza.android.mapbarmap.widget;

public interface TabBtnTopBarClickListener {
	public void onClick(SuperTopBar.SUPERTOPBUTTONID buttonID);
}
