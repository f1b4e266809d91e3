/*
 * Single-button prompt dialog built once in its constructor on the viewer's context, titled with
 * the prompt string and with a "know" button. Each showMessage, showMessageRes or show(int) call
 * sets a new message on that same dialog and then shows it; the int overloads all go through
 * showMessageRes.
 */
package com.ellaza.android.util.dialog;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.viewer.BaseViewer2;

/**
 * 收藏相关的提示对话框（家/公司地址重复、同步超限），只有一个“知道了”按钮
 */
public class FavoriteDialog extends BaseDialog {

	public FavoriteDialog(BaseViewer2 viewer) {
		// Replaces the main-activity context from the base field initializer before the dialog is
		// built.
		context = viewer.getContext();
		dialog = new DialogBuilder(context).setTitleRes(R.string.mapbar_prompt).create();
		dialog.setSingleTextRes(R.string.know);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
	}

	public void showMessage(String message) {
		// If the dialog is already visible, show does nothing, but the new message still replaces
		// the old one in place.
		dialog.setMessage(message);
		show();
	}

	public void showMessage(int messageRes) {
		showMessageRes(messageRes);
	}

	public void showMessageRes(int messageRes) {
		dialog.setMessageRes(messageRes);
		show();
	}

	public void show(int messageRes) {
		showMessageRes(messageRes);
	}
}
