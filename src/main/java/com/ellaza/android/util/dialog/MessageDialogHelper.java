/*
 * Wraps a prompt dialog with cancel and OK buttons, where OK calls the given listener, and its
 * message is supplied afterward through setMessage.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.R;

public class MessageDialogHelper extends BaseDialog {

	public MessageDialogHelper(DialogInterface.OnClickListener listener) {
		dialog = new DialogBuilder(context)
				.setTitle("提示")
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.button_text_ok)
				.setPositiveListener(listener)
				.create();
	}
	
	public void setMessage(String message) {
		dialog.setMessage(message);
	}
}
