/*
 * Warns before a download that no Wi-Fi is available, with buttons labelled to continue or cancel
 * the download. The only click handler is set on the negative button; it calls the
 * DownloadConfirmListener given to setCallback, if one is set.
 */
package com.ellaza.android.util.dialog;

import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.widget.CustomDialog;

/**
 * 无wifi时的下载提示框
 */
public class WifiDownloadDialog extends BaseDialog {
	
	private DownloadConfirmListener callback;
	
	public WifiDownloadDialog(){
		dialog = new CustomDialog(context);
		dialog.setButtonMode(CustomDialog.ButtonMode.confirmAndCancel);
		dialog.setTitle("注意");
		dialog.setMessageRes(R.string.datastore_nowifi);
		dialog.setNegativeListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Does nothing when no callback has been set.
				if(callback != null){
					callback.onConfirm();
				}
			}
		});
		dialog.setConfirmText("继续下载");
		dialog.setCancelText("取消下载");
	}
	
	/**
	 * 设置监听器
	 * 
	 * @param l
	 *            确认监听器
	 */
	public void setCallback(DownloadConfirmListener l) {
		// A later call replaces the earlier listener, and null turns the callback off.
		this.callback = l;
	}
	
	public interface DownloadConfirmListener {
		void onConfirm();
	}
}
