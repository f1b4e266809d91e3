/*
 * Builds and immediately shows a cancelable spinner ProgressDialog with an optional title,
 * returning the shown dialog for the caller to dismiss.
 */
package com.ellaza.android.mapbarmap.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 创建各种dialog的工具类
 * 
 */
public class DialogUtil {

	/**
	 * 获取一个 cancelable = true,indeterminate = false的ProgressDialog
	 */
	public static ProgressDialog dialogProgress(final Context context,
			String title, String msg) {
		// The context must be able to host a window, such as an Activity, for show to succeed.
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		return mProgressDialog;
	}

	/**
	 * 获取一个 cancelable = true,indeterminate = false的ProgressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static ProgressDialog dialogProgress(final Context context,
			String msg) {
		// A null title leaves the dialog without one.
		return dialogProgress(context, null, msg);
	}
}
