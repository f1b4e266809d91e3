/*
 * Callback contract for the confirm and cancel buttons of the route settings dialog.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.content.DialogInterface;

/**
 *	路线设置监听接口
 */
public interface RouteWayDialogClickListener {
	public void onConfirmClick(DialogInterface dialog, int whichButton);
	public void onCancelClick(DialogInterface dialog, int whichButton);
}
