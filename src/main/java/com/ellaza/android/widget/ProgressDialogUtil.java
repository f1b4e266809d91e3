/*
 * Shows and hides one application-wide indeterminate progress dialog held in a static field. Each
 * show call reuses the dialog when it was built for the same Context and otherwise creates a new
 * one, so a show from another screen replaces it. Hide calls act on whichever dialog is current.
 * showDelayed pairs a show with a delayed hide through a Handler.
 */
package com.ellaza.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.mapbarmap.R;

/**
 * 提示"请稍后"的进度条对话框。
 */
public class ProgressDialogUtil {
	private static ProgressDialog sDialog = null;

	/**
	 * 显示等待圈，delay毫秒后关闭。
	 * 
	 * @param context
	 *            the context
	 * @param delay
	 *            the delay
	 */
	public static void showDelayed(final Context context, long delay) {
		// A Handler made with the no-argument constructor binds to the calling thread's Looper, so
		// showDelayed must be called from a thread that has one. After delay ms it hides whatever
		// dialog is current at that moment.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showLoading(context, false);
			}
		};
		showLoading(context, true);
		handler.sendEmptyMessageDelayed(0, delay);
	}

	/**
	 * 显示等待圈
	 * 
	 * @param context
	 * @param isShow
	 */
	public static void showLoading(Context context, boolean isShow) {
		if (isShow) {
			// A dialog built for a different Context is replaced. A null context returns here
			// without showing anything.
			if (sDialog == null || !sDialog.getContext().equals(context)) {
				if (context == null) {
					return;
				}
				sDialog = new ProgressDialog(context);
				sDialog.setIndeterminate(true);
				sDialog.setMessage(context.getString(R.string.please_wait));
				sDialog.setCancelable(true);
			}
			if (!sDialog.isShowing()) {
				try {
					sDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (sDialog != null && sDialog.isShowing()) {
				try {
					// Uses cancel rather than dismiss, so a registered OnCancelListener runs when
					// the dialog is hidden this way.
					sDialog.cancel();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 显示等待圈
	 * 
	 * @param context
	 * @param isShow
	 * @param listener
	 */
	public static void showLoading(Context context, boolean isShow, DialogInterface.OnCancelListener listener) {
		if (isShow) {
			if (sDialog == null || !sDialog.getContext().equals(context)) {
				if (context == null) {
					return;
				}
				sDialog = new ProgressDialog(context);
				sDialog.setIndeterminate(true);
				sDialog.setMessage(context.getString(R.string.please_wait));
				sDialog.setCancelable(true);
				// The listener is attached only when a new dialog is created; a reused dialog
				// keeps its earlier listener.
				sDialog.setOnCancelListener(listener);
			}
			if (!sDialog.isShowing()) {
				try {
					sDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (sDialog != null && sDialog.isShowing()) {
				try {
					sDialog.cancel();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 显示等待圈，带等待内容文字
	 * 
	 * @param context
	 * @param isShow
	 * @param resId
	 */
	public static void showLoading(Context context, boolean isShow, int resId) {
		if (isShow) {
			if (sDialog == null || !sDialog.getContext().equals(context)) {
				if (context == null) {
					return;
				}
				sDialog = new ProgressDialog(context);
				// The message is set only on creation, so a reused dialog still shows its earlier
				// text.
				sDialog.setMessage(context.getString(resId));
				sDialog.setIndeterminate(true);
				sDialog.setCancelable(true);
			}
			if (!sDialog.isShowing()) {
				try {
					sDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (sDialog != null && sDialog.isShowing()) {
				try {
					// dismiss does not fire the OnCancelListener, unlike the other two hide paths.
					sDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置等待圈关闭监听。
	 * 
	 * @param l
	 *            关闭监听
	 */
	public static void setOnCancelListener(DialogInterface.OnCancelListener l) {
		// Has no effect before any dialog exists.
		if (sDialog != null) {
			sDialog.setOnCancelListener(l);
		}
	}

	public ProgressDialog getDialog(Context context){
		// Creates a bare dialog with no message or indeterminate setting if none exists yet.
		// Otherwise it returns the shared dialog, whatever its Context.
		if(sDialog == null){
			sDialog = new ProgressDialog(context);
		}
		return sDialog;
	}
}
