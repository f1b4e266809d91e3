/*
 * Shows a single-button dialog telling the user that the connection pushed from the car unit was
 * broken. Pressing the button closes the dialog and navigates back one page. The dialog's own
 * dismiss also clears the shared current-dialog holder.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CurrentDialogHolder;

/**
 * 车机推送断开连接（因为某种原因）的对话框
 */
public class ConnectBreakDialog extends BaseDialog{

	public ConnectBreakDialog() {
		dialog = new DialogBuilder(context)
			.setTitleRes(R.string.connect_break)
			.setMessageRes(R.string.send_failed_msg)
			.create();
		// The back key can cancel the dialog, but a touch outside cannot.
		dialog.setCancelable(true);
		dialog.setSingleListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface v, int which) {
				v.dismiss();
				// Dismissing first, then going back, leaves no dialog on screen over the page
				// being left.
				PageManager.back();
			}
		});
		dialog.setSingleTextRes(R.string.send_failed_confirm);
		dialog.setSingleTextColorValue(LayoutUtils.getColorById(R.color.dialog_sure_button_text_color_center));
		dialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void dismiss() {
		// The holder is cleared before the base class closes the dialog.
		CurrentDialogHolder.getInstance().setDialog(null);
		super.dismiss();
	}
}
