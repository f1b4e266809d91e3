/*
 * Base for dialog helpers: every instance registers itself with DialogManager when constructed and
 * wraps one CustomDialog that a subclass builds. show and dismiss act only when a dialog exists
 * and its showing state needs changing, so repeated calls are harmless. context and resources are
 * set by field initializers before any subclass constructor body runs, so a subclass can replace
 * context before building. The nested DialogBuilder gathers title, message, button texts and
 * listeners, then create copies whatever was set onto a new CustomDialog.
 */
package com.ellaza.android.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.widget.CustomDialog;

/**
 * 对话框帮助类的基类：子类在构造方法里用 {@link DialogBuilder} 建好 {@link #dialog}，
 * 这里负责显示、关闭。
 */
public class BaseDialog {

	/** 对话框依附的主界面 */
	protected Context context = GlobalUtil.getMainActivity();
	protected Resources resources = GlobalUtil.getResources();
	/**
	 * Null until a subclass builds it; every method here checks for null.
	 */
	protected CustomDialog dialog;

	public BaseDialog() {
		// Every instance, including each subclass instance, is registered; the manager holds it
		// only weakly.
		DialogManager.getInstance().add(this);
	}

	public void show() {
		// Showing an already visible dialog is skipped, as is dismissing a hidden one.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/** 关闭对话框 */
	public void onDismiss() {
		dismiss();
	}

	/** 取消对话框 */
	public void onCancel() {
		dismiss();
	}

	/**
	 * 按标题、内容、确定/取消按钮建一个 {@link CustomDialog}
	 */
	public static class DialogBuilder {
		private final Context context;
		private CharSequence title;
		/**
		 * Resource id fields use 0 to mean unset; a nonzero id beats the matching text field.
		 */
		private int titleRes;
		private CharSequence message;
		private int messageRes;
		private CharSequence positiveText;
		private int positiveTextRes;
		private CharSequence negativeText;
		private int negativeTextRes;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnDismissListener dismissListener;

		/**
		 * The context is used only when create runs.
		 */
		public DialogBuilder(Context context) {
			this.context = context;
		}

		public DialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * setTitle(int) and setTitleRes write the same field, so the later call wins.
		 */
		public DialogBuilder setTitle(int titleRes) {
			this.titleRes = titleRes;
			return this;
		}

		public DialogBuilder setTitleRes(int titleRes) {
			return setTitle(titleRes);
		}

		public DialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public DialogBuilder setMessageRes(int messageRes) {
			this.messageRes = messageRes;
			return this;
		}

		public DialogBuilder setPositiveText(String text) {
			this.positiveText = text;
			return this;
		}

		public DialogBuilder setPositiveTextRes(int textRes) {
			this.positiveTextRes = textRes;
			return this;
		}

		public DialogBuilder setNegativeText(String text) {
			this.negativeText = text;
			return this;
		}

		public DialogBuilder setNegativeTextRes(int textRes) {
			this.negativeTextRes = textRes;
			return this;
		}

		public DialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public DialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		/**
		 * For each of title, message, confirm text and cancel text, a nonzero resource id takes
		 * precedence over a string regardless of call order; setTitle("A") followed by
		 * setTitleRes(id) shows the resource title, and so does the reverse order. Elements never
		 * set keep whatever CustomDialog uses by default.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			if (titleRes != 0) {
				dialog.setTitle(titleRes);
			} else if (title != null) {
				dialog.setTitle(title);
			}
			if (messageRes != 0) {
				dialog.setMessageRes(messageRes);
			} else if (message != null) {
				dialog.setMessage(message);
			}
			if (positiveTextRes != 0) {
				dialog.setConfirmTextRes(positiveTextRes);
			} else if (positiveText != null) {
				dialog.setConfirmText(positiveText);
			}
			if (negativeTextRes != 0) {
				dialog.setCancelTextRes(negativeTextRes);
			} else if (negativeText != null) {
				dialog.setCancelText(negativeText);
			}
			// CustomDialog 的确认键（confirmText）执行其 negativeListener，取消键执行 positiveListener
			if (positiveListener != null) {
				dialog.setNegativeListener(positiveListener);
			}
			if (negativeListener != null) {
				dialog.setPositiveListener(negativeListener);
			}
			// The dismiss listener is installed only when one was given.
			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}
			return dialog;
		}
	}
}
