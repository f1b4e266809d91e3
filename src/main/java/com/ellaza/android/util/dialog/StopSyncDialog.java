/*
 * Asks the user to confirm stopping a data sync, and reports the choice through an optional
 * listener. The dialog cannot be cancelled by the back key or by an outside touch, so only its two
 * buttons close it.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.R;

public class StopSyncDialog extends BaseDialog{
	
	/**
	 * May stay null; both buttons then just dismiss.
	 */
	SyncActionListener listener;
	
	public StopSyncDialog() {
		dialog = new DialogBuilder(context).setMessageRes(R.string.stop_sync_data_msg).setNegativeTextRes(R.string.stop_sync_data_cancle).setNegativeListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel dismisses first and then notifies the listener, while confirm below
				// notifies the listener before dismissing.
				dialog.dismiss();
				if(listener != null ) {
					listener.onCancel();
				}
			}
		}).setPositiveTextRes(R.string.stop_sync_data_confirm).setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(listener != null ) {
					listener.onConfirm();
				}
				dialog.dismiss();
			}
		}).create();

		// The same colour and size are applied for both values of the flag argument, so the
		// message looks the same in either state.
		dialog.setMessageColorRes(R.color.FC29,false);
		dialog.setMessageColorRes(R.color.FC29,true);
		dialog.setMessageSizeDimen(R.dimen.F16,false);
		dialog.setMessageSizeDimen(R.dimen.F16,true);
		dialog.setMessageBold(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void setListener(SyncActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * onCancel follows the negative button and onConfirm follows the positive one.
	 */
	public interface SyncActionListener{
		void onCancel();
		void onConfirm();
	}
}
