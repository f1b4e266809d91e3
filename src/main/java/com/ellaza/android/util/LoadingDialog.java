/*
 * Keeps one shared loading dialog for a queue of show requests. The dialog shows a message from a
 * request and is closed only when the queue runs empty. Each show queues a request keyed by its
 * listener's identity hash, or by a shared sentinel id when there is no listener. Dismiss removes
 * one request by that key and, if it was the head, shows the next request or closes the dialog.
 * The queue and the listener map are guarded by one lock, dialog work runs on the main thread, and
 * a user cancel notifies every listener and empties the queue.
 */
package com.ellaza.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.view.LoadingAnimationView;

import java.util.LinkedList;
import java.util.List;

public class LoadingDialog {

	/**
	 * Id shared by every listener-less request; containsId never reports it as present, so several
	 * such requests can queue at once and each dismiss() removes one.
	 */
	private static final int NULL_ID = -1988;
	private static final int INVALID_ID = -1;
	/**
	 * Used only as the "list is empty" size.
	 */
	private static final int DEFAULT_FLAG = 0;
	/** 默认的 info 的 Res 的 id */
	@StringRes
	private static final int pleaseWaitResId = R.string.please_wait;

	/**
	 * Inflated once by the first showDialog and reused for every later show.
	 */
	private static LinearLayout progressView;
	private static TextView messageView;
	private static LoadingAnimationView loadingView;

	/**
	 * Read once, when the class is initialised; used to build the dialog and to look up every
	 * message.
	 */
	private final static Context context = GlobalUtil.getMainActivity();

	/** 取消回调，以 requestId 为键 */
	private final static SparseArray<OnLoadingCancelListener> cancelListeners = new SparseArray<OnLoadingCancelListener>();

	/** 等待显示的 loading 请求队列 */
	private final static LinkedList<LoadingRequest>
			pendingRequests =
			new LinkedList<LoadingDialog.LoadingRequest>();
	private final static Object lock = new Object();

	/**
	 * Created lazily by the first showDialog, then reused; setup steps run only at creation.
	 */
	private static Dialog dialog = null;
	/** 取消监听，在用户取消 loading 提示框时触发，通知所有回调并清空队列 */
	private static DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		// Runs only when the dialog is cancelled, so never for uncancelable requests. Listeners
		// are called while the lock is held, then the queue is emptied so no pending request comes
		// back.
		public void onCancel(DialogInterface dialog) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "loading 被 cancle 了");
			}
			synchronized (lock) {
				final int size = cancelListeners.size();
				for (int i = 0; i < size; i++) {
					cancelListeners.valueAt(i).onCancel();
				}
				cancelListeners.clear();
				pendingRequests.clear();
			}
		}
	};

	/**
	 * Returns the listener's identity hash, to be passed to dismiss(int). Showing again with a
	 * listener that is still queued adds nothing and returns the same id.
	 */
	public static int show(@NonNull OnLoadingCancelListener listener, @StringRes int resId) {
		return showInternal(listener, resId, true);
	}

	public static int show(@NonNull OnLoadingCancelListener listener) {
		return show(listener, pleaseWaitResId);
	}

	/**
	 * Listener-less requests get NULL_ID and must be removed with dismiss() with no argument.
	 */
	public static void show(@StringRes int resId) {
		showInternal(null, resId, true);
	}

	/**
	 * Cancel flag false, so the user cannot cancel the dialog and no cancel listeners fire.
	 */
	public static void showUncancelable(@StringRes int resId) {
		showInternal(null, resId, false);
	}

	public static void show() {
		showInternal(null, pleaseWaitResId, true);
	}

	public static void showUncancelable() {
		showInternal(null, pleaseWaitResId, false);
	}

	/**
	 * Removes one listener-less request. The dialog moves on to the next request, or closes, only
	 * when that request was the head. A request whose show has not run yet is removed as well.
	 */
	public static void dismiss() {
		// True only when the removed request was the head; a non-head removal leaves the dialog as
		// it is.
		if (removeFromQueue(NULL_ID)) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "dismiss 掉的是第一个默认的，所以需要检查是否有等待显示的 loading 对话框");
			}
			showNextPending();
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "现在 dismiss 的不是第一个默认的，所以不需要检查后边是否还有内容等待显示");
			}
		}
	}

	/**
	 * Removing a non-head id drops it silently, and the dialog keeps showing the head's message.
	 */
	public static void dismiss(int requestId) {
		if (removeFromQueue(requestId)) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "dismiss 掉的是第一个非默认的，所以需要检查是否有等待显示的 loading 对话框");
			}
			showNextPending();
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "现在 dismiss 的不是第一个非默认的，所以不需要检查后边是否还有内容等待显示");
			}
		}
	}

	/**
	 * Queues first, then shows only if no dialog is visible; otherwise the request waits until the
	 * ones before it are dismissed.
	 */
	private static int showInternal(
			@Nullable final OnLoadingCancelListener listener,
			@StringRes final int resId,
			final boolean cancelable) {

		final int requestId = enqueue(listener, resId, cancelable);
		if (isShowing()) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "已有 loading 正在显示，将其入队，等待显示");
			}
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "当前没有在显示的，那就显示吧");
			}
			runOnMainThread(new Runnable() {

				@Override
				public void run() {
					synchronized (lock) {
						// If a dismiss emptied the queue before this posted task ran, nothing is
						// shown, so a quick show-then-dismiss from a worker thread leaves no
						// dialog open.
						if (pendingRequests.isEmpty()) {
							return;
						}
					}
					showDialog(resId, cancelable);
				}
			});
		}
		return requestId;
	}

	private static void showDialog(@StringRes final int resId, final boolean cancelable) {
		// Only logs; it does not switch threads, so callers go through runOnMainThread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (Log.isLoggable(LogTag.LOADING, Log.WARN)) {
				Log.e(LogTag.LOADING, "show 基础方法必须在主线程中调用!!!");
			}
		}
		String message = context.getString(resId);
		if (TextUtils.isEmpty(message)) {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "info 不可以为空或者空字符串");
			}
		}

		if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
			StringBuilder sb = new StringBuilder();
			sb.append("调用了最底层的显示方法").append("\r\n");
			if (cancelable) {
				sb.append("可以取消掉");
			} else {
				sb.append("不可以取消掉");
			}
			Log.i(LogTag.LOADING, sb.toString());
		}
		// One-time setup: transparent window background, the shared cancel listener, and touches
		// outside the dialog do not cancel it.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.centerDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setOnCancelListener(cancelListener);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (progressView == null) {
			progressView =
					(LinearLayout) View.inflate(GlobalUtil.getContext(),
																		 R.layout.lay_route_progress, null);
			loadingView = (LoadingAnimationView) progressView.findViewById(R.id.loading_view);
			messageView = (TextView) progressView.findViewById(R.id.favorite_synchronize_text);
		}
		if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
			Log.i(LogTag.LOADING, "message:" + message);
		}
		if (messageView != null) {
			messageView.setText(message);
		}
		// Content and cancel flag are reapplied on every call, so showing the next request takes
		// on its cancelable setting.
		dialog.setContentView(progressView);
		dialog.setCancelable(cancelable);
		// If already visible, only the text and cancel flag change; the animation starts only on a
		// fresh show.
		if (!isShowing()) {
			loadingView.start();
			dialog.show();
		}
	}

	/**
	 * Runs inline on the main thread; from any other thread it posts to the GlobalUtil handler and
	 * returns before the task runs.
	 */
	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "在主线程调用的 loading show");
			}
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "在子线程调用的 loading show");
			}
			GlobalUtil.getHandler().post(runnable);
		}
	}

	/**
	 * Called after the head was removed: shows the new head's message, or, if the queue is empty,
	 * clears listeners and closes the dialog.
	 */
	private static void showNextPending() {
		if (pendingRequests.size() > 0) {
			final LoadingRequest request = pendingRequests.peek();
			final boolean cancelable = request.cancelable;

			runOnMainThread(
					new Runnable() {

						@Override
						public void run() {
							showDialog(request.messageResId, cancelable);
						}
					}
			);

			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING,
							"还有需要显示的 loading，现在显示；loading 内容为:" + context.getResources().getString
									(request.messageResId));
			}
		} else {
			if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
				Log.i(LogTag.LOADING, "已经没有要显示的 loading 了，现在将 loading 对话框 dismiss 掉");
			}
			cancelListeners.clear();
			if (dialog != null) {
				// loadingView is set whenever dialog is, because both are first set in showDialog.
				loadingView.stop();
				dialog.dismiss();
			}
		}
	}

	private static int enqueue(
			@Nullable OnLoadingCancelListener listener, @StringRes int resId,
			boolean cancelable) {
		if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
			String message = context.getString(resId);
			Log.i(LogTag.LOADING, "入队的信息为：" + message);
		}
		synchronized (lock) {
			// Example: listener L with hash 12345 is queued once; a second show(L) while it waits
			// finds 12345, skips the add and still returns 12345.
			final int requestId = QueueHelper.identityIdOf(listener);
			LoadingRequest request = null;
			if (!QueueHelper.containsId(pendingRequests, requestId)) {
				request = LoadingRequest.create(requestId, resId, cancelable);
			}
			if (request != null) {
				pendingRequests.offer(request);
				if (listener != null) {
					cancelListeners.put(requestId, listener);
				}
			} else {
				if (Log.isLoggable(LogTag.LOADING, Log.DEBUG)) {
					Log.i(LogTag.LOADING, "已经加过此 cancel listener 了，此次不予添加");
				}
			}
			return requestId;
		}
	}

	/**
	 * The listener entry is removed even when the id is not queued. Example: with queue [NULL_ID,
	 * A], dismiss(A) drops index 1 and returns false; dismiss() then polls the head and returns
	 * true, leaving the queue empty.
	 */
	private static boolean removeFromQueue(int requestId) {
		synchronized (lock) {
			if (pendingRequests.size() == 0) {
				return false;
			} else {
				cancelListeners.remove(requestId);
				if (pendingRequests.peek().requestId == requestId) {
					pendingRequests.poll();
					return true;
				} else {
					int index = QueueHelper.indexOfId(pendingRequests, requestId);
					if (index != INVALID_ID) {
						pendingRequests.remove(index);
					}
					return false;
				}
			}
		}
	}

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Called when the user cancels the dialog, for every request still registered.
	 */
	public interface OnLoadingCancelListener {

		/** loading 框被用户取消时回调 */
		void onCancel();
	}

	private static class LoadingRequest {

		private int requestId;
		private int messageResId;
		/**
		 * The default is always overwritten by the constructor.
		 */
		private boolean cancelable = true;

		private LoadingRequest(int requestId, int messageResId, boolean cancelable) {
			this.requestId = requestId;
			this.messageResId = messageResId;
			this.cancelable = cancelable;
		}

		public static LoadingRequest create(int requestId, @StringRes int messageResId,
																				boolean cancelable) {
			return new LoadingRequest(requestId, messageResId, cancelable);
		}

	}

	private static class QueueHelper {

		/**
		 * Identity hashes of distinct listeners can collide, and a collision is then treated as
		 * the same request.
		 */
		private static int identityIdOf(Object item) {
			if (item == null) {
				return NULL_ID;
			} else {
				return System.identityHashCode(item);
			}
		}

		/**
		 * NULL_ID always yields false, so duplicate listener-less requests are allowed.
		 */
		private static boolean containsId(@NonNull List<LoadingRequest> items, int requestId) {
			final int size = items.size();
			if (size == DEFAULT_FLAG) return false;

			if (requestId != NULL_ID) {
				for (int i = 0; i < size; i++) {
					if (items.get(i).requestId == requestId) return true;
				}
				return false;
			} else {
				return false;
			}
		}

		/**
		 * Returns the first match, so with repeated NULL_ID entries the earliest one is removed.
		 */
		private static int indexOfId(@NonNull List<LoadingRequest> items, int requestId) {
			final int size = items.size();
			if (size == DEFAULT_FLAG) return INVALID_ID;
			for (int i = 0; i < size; i++) {
				if (items.get(i).requestId == requestId) return i;
			}
			return INVALID_ID;
		}

	}
}
