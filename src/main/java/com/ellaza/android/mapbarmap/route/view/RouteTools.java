/*
 * Manages one static ProgressDialog that is shared by all callers. The dialog is reused while it
 * still belongs to the caller's context and rebuilt when the context differs. The
 * isProgressVisible overloads show it when aBl is true and hide it when aBl is false; they differ
 * in where the message comes from and in whether a cancel listener is set. showProgressLastTime
 * shows the dialog and hides it again after a delay through a Handler. Exceptions thrown while
 * showing or hiding are swallowed.
 */
package com.ellaza.android.mapbarmap.route.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class RouteTools {
	private static ProgressDialog mProgressDialog = null;

	/**
	 * Callers check mProgressDialog for null first. The context returned by the dialog may wrap
	 * the one it was built with, so the wrapper's base context is compared as well.
	 */
	private static boolean isBoundTo(Context aContext) {
		Context c = mProgressDialog.getContext();
		return c.equals(aContext)
				|| (c instanceof ContextWrapper && ((ContextWrapper) c).getBaseContext().equals(aContext));
	}

	public static void showProgressLastTime(final Context aContext, long time) {
		// The Handler is bound to the calling thread's looper, so the hide runs on that thread
		// after time milliseconds.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				isProgressVisible(aContext, false);
			}
		};
		isProgressVisible(aContext, true);
		mHandler.sendEmptyMessageDelayed(0, time);
	}

	public static void isProgressVisible(Context aContext, boolean aBl) {
		if (Log.isLoggable(LogTag.UI, Log.VERBOSE)) {
			Log.ds(LogTag.UI, " -->> 等待对话框" + (aBl ? "展示了" : "隐藏了"));
		}

		if (aBl) {
			// A dialog built for another context is replaced; with a null context the call returns
			// without showing anything.
			if (mProgressDialog == null || !isBoundTo(aContext)) {
				if (aContext == null) {
					return;
				}

				mProgressDialog = new ProgressDialog(aContext);
				mProgressDialog.setIndeterminate(true);

				mProgressDialog.setCancelable(true);
			}
			// The message is reset on every show, so a reused dialog does not keep text set by the
			// String overload.
			mProgressDialog.setMessage(aContext.getString(R.string.please_wait));

			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
				}
			}
		} else {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					try {
						// cancel, unlike dismiss, also fires the dialog's OnCancelListener.
						mProgressDialog.cancel();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static void isProgressVisible(Context aContext, boolean aBl, DialogInterface.OnCancelListener cancelListener) {

		if (aBl) {
			if (mProgressDialog == null || !isBoundTo(aContext)) {

				if (aContext == null) {
					return;
				}

				mProgressDialog = new ProgressDialog(aContext);
				mProgressDialog.setIndeterminate(true);

				mProgressDialog.setCancelable(true);
			}
			mProgressDialog.setMessage(aContext.getString(R.string.please_wait));
			// Replaces any listener set by an earlier call on the shared dialog.
			mProgressDialog.setOnCancelListener(cancelListener);

			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
				}
			}
		} else {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					try {
						mProgressDialog.cancel();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static void isProgressVisible(Context aContext, boolean aBl, String messageId) {

		if (aBl) {
			if (mProgressDialog == null || !isBoundTo(aContext)) {

				if (aContext == null) {
					return;
				}

				mProgressDialog = new ProgressDialog(aContext);
				mProgressDialog.setIndeterminate(true);

				mProgressDialog.setCancelable(true);
			}
			mProgressDialog.setMessage(messageId);

			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
				}
			}
		} else {
			if (mProgressDialog != null) {
				if (mProgressDialog.isShowing()) {
					try {
						// This overload hides with dismiss, so no OnCancelListener fires.
						mProgressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public static void isProgressVisible(Context aContext, boolean aBl, int messageId) {

		// The resource is resolved before delegating, so aContext must be non-null here even when
		// hiding.
		String str = aContext.getString(messageId);

		isProgressVisible(aContext, aBl, str);
	}

	/**
	 * Returns the shared static dialog; if none exists yet, it creates a plain one without the
	 * indeterminate and cancelable setup.
	 */
	public ProgressDialog getProgressDialog(Context aContext) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(aContext);
		}

		return mProgressDialog;

	}

	/**
	 * Has no effect until a dialog has been created.
	 */
	public static void setCancelListener(DialogInterface.OnCancelListener aListener) {
		if (mProgressDialog != null)
			mProgressDialog.setOnCancelListener(aListener);
	}
}
